/*
 * Sends a COVID report for the logged-in staff member. onCreate reads the login ID from
 * GlobalEnvironment and wires the submit button to start a SubmitCovidTask. The task reads both
 * checkboxes on the main thread, posts them with the staff ID as JSON to the PostCovid route,
 * whose base comes from a string resource, and reports the outcome in a toast. Back returns to
 * MainActivity.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ReportCovidActivity extends AppCompatActivity {
    Button submitButton;
    CheckBox selfCheckBox,otherCheckBox;
    /**
     * Boxed flags written in onPreExecute and read in doInBackground; they stay null until the
     * first submit.
     */
    Boolean selfCovid,otherCovid;

    GlobalEnvironment globalEnv;
    String staffId;

    /**
     * Returns the response body on status 200 and null on any other status or on an exception, so
     * onPostExecute only has to test for null.
     */
    public class SubmitCovidTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(ReportCovidActivity.this);

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                // The base URL here comes from the GenPostroute string resource rather than from
                // GlobalEnvironment.
                HttpEntityEnclosingRequestBase httpRequest = new HttpPost(getString(R.string.GenPostroute) + "PostCovid");
                JSONObject covidReport = new JSONObject();
                covidReport.put("StaffID", staffId);
                covidReport.put("Password", selfCovid);
                covidReport.put("Device", otherCovid);
                String serialized = covidReport.toString();
                StringEntity entity = new StringEntity(serialized);
                httpRequest.setEntity(entity);
                HttpResponse response = client.execute(httpRequest);
                // A non-200 status returns null, just like an exception, so the user sees the same
                // failure message for both.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream inStream = response.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                // Any non-null body, even an empty one, counts as success; the content is not
                // parsed.
                return stringBuilder.toString();

            } catch (Exception e) {
                e.getLocalizedMessage();

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Saving in Process");
            progressDialog.show();
            // Both flags are reset before the checkboxes are read, so values from an earlier
            // submit never carry over; for example, ticking only the first box sends true and
            // false.
            selfCovid = otherCovid = false;

            if(selfCheckBox.isChecked())
                selfCovid=true;
            if(otherCheckBox.isChecked())
                otherCovid=true;

        }

        @Override
        protected void onPostExecute(final String strJson) {
            super.onPostExecute(strJson);
            progressDialog.cancel();
            // Null is the only failure signal from doInBackground.
            if (strJson == null) {
                Toast.makeText(ReportCovidActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(ReportCovidActivity.this, "Data send sucessfully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent skipIntent = new Intent(ReportCovidActivity.this, MainActivity.class);
                skipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(skipIntent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_covid);
        globalEnv=((GlobalEnvironment) getApplication().getApplicationContext());
        staffId=globalEnv.getLoginId();
        selfCheckBox=findViewById(R.id.checkSelfcovid);
        otherCheckBox=findViewById(R.id.checkOthercovid);
        submitButton=findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can run only once, so each click builds a new one.
                new  SubmitCovidTask ().execute();
            }
        });
    }
}
