/*
 * A menu with two buttons, each starting another activity: ViewRequestStatusActivity for request
 * status and AddTaskFeedBackActivity for responding; neither Intent carries any data.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The grievance hub: opens the requests I raised and the complaints assigned to me.
 */
public class FeedbackActivity extends AppCompatActivity {

    Button requestStatusButton, respondButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Both views come from activity_feedback, so setContentView must run first or findViewById
        // returns null.
        requestStatusButton = (Button)findViewById(R.id.buttonRequestStatus);
        respondButton = (Button)findViewById(R.id.buttonRespond);

        requestStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FeedbackActivity.this,ViewRequestStatusActivity.class));
            }
        });

        respondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished, so it stays on the back stack beneath the one
                // started.
                startActivity(new Intent(FeedbackActivity.this,AddTaskFeedBackActivity.class));
            }
        });
    }
}
