/*
 * Sets up a list screen and a back button, and reads the login id and base URL from the
 * application at creation. Pressing back returns to MainActivity and closes this screen.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.BaseEntryAdapter;

public class CustomerGrievanceActivity extends AppCompatActivity {

    ListView grievanceList;
    BaseEntryAdapter grievanceAdapter;
    Button backButton;
    String userId,baseUrl;
    GlobalEnvironment appEnv;

    @Override
    public void onBackPressed() {

        // The default back handling is not called. A posted runnable starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above an existing instance of it,
        // and then finishes this one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent passInt = new Intent(CustomerGrievanceActivity.this, MainActivity.class);
                passInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(passInt);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_grievance);

        grievanceList = (ListView) findViewById(R.id.listViewGrievance);
        backButton=(Button)findViewById(R.id.buttonBack);
        // The cast requires the app's Application class to be GlobalEnvironment; otherwise it
        // throws ClassCastException here.
        appEnv = (GlobalEnvironment) CustomerGrievanceActivity.this.getApplication().getApplicationContext();
        userId = appEnv.getLoginId();
        baseUrl = appEnv.getBaseUrl();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        grievanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grievanceAdapter.getEntry(position);
                throw null;
            }
        });


    }
}
