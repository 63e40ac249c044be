/*
 * Shows a visit review form with six question spinners and reads the login ID and base URL from
 * the application object. Five spinners are filled from one choice list, and the fifth question's
 * spinner from a second list.
 */
package com.valrivan.sonataconnect;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

public class VisitReviewActivity extends AppCompatActivity {
    /**
     * Looked up in onCreate. Each spinner keeps its own selection, even where several share an
     * adapter.
     */
    Spinner question1Spinner,question2Spinner,question3Spinner,question4Spinner,question5Spinner,question6Spinner;
    GlobalEnvironment globalEnv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_review);

        globalEnv = (GlobalEnvironment)getApplicationContext();
        String loginId = globalEnv.getLoginId();
        String url = globalEnv.getBaseUrl();

        question1Spinner = (Spinner) findViewById(R.id.spinnerquestion1);
        question2Spinner = (Spinner) findViewById(R.id.spinnerquestion2);
        question3Spinner = (Spinner) findViewById(R.id.spinnerquestion3);
        question4Spinner = (Spinner) findViewById(R.id.spinnerquestion4);
        question5Spinner = (Spinner) findViewById(R.id.spinnerquestion5);
        question6Spinner = (Spinner) findViewById(R.id.spinnerquestion6);
        Button submitReviewButton = (Button)findViewById(R.id.buttonSubmitReview) ;
        // One adapter backs questions 1 to 4 and 6, so all five offer the VisitReview1 entries,
        // and a change to this adapter's data would show in all of them.
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.VisitReview1, android.R.layout.simple_spinner_item);
        // The closed spinner uses the platform simple_spinner_item, while the open list uses the
        // app's spinnerlayout.
        arrayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        question1Spinner.setAdapter(arrayAdapter);
        question2Spinner.setAdapter(arrayAdapter);
        question3Spinner.setAdapter(arrayAdapter);
        question4Spinner.setAdapter(arrayAdapter);
        question6Spinner.setAdapter(arrayAdapter);

        ArrayAdapter<CharSequence> arrayAdapter2 = ArrayAdapter.createFromResource(getApplicationContext(), R.array.VisitReview2, android.R.layout.simple_spinner_item);
        arrayAdapter2.setDropDownViewResource(R.layout.spinnerlayout);
        // Question 5 alone offers the VisitReview2 entries.
        question5Spinner.setAdapter(arrayAdapter2);

    }
}
