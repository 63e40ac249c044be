/*
 * Shows the logged-in staff member's daily performance summary and opens three case lists.
 * onCreate takes the session key and login id from the application object and starts
 * SummaryLoadTask, which posts the id, decrypts the response with AesCipher and writes seven
 * values into text views. Each view button opens DailyOperationRatingActivity with TYPE set to
 * Mobile, Loan or Assign and finishes this activity, and back navigation returns to MainActivity
 * with CLEAR_TOP.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyOperationsActivity extends AppCompatActivity {

    GlobalEnvironment env;
    Button backButton,mobileButton,loanPendingButton,assignedClientButton;
    String staffId,decryptKey;
    AesCipher responseDecryptor;
    /**
     * Written only by SummaryLoadTask.onPostExecute; until a load succeeds they keep their layout
     * text.
     */
    TextView dateText,wrongMobileText,mobileCorrectedText,pendingProposalText,proposalFilledText,assignedClientText,loanRecoveredText;
    @Override
    public void onBackPressed() {
        // Posting to a Handler runs the navigation on a later main-loop pass; CLEAR_TOP removes
        // activities above an existing MainActivity in the task, and finish closes this one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(DailyOperationsActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_operations);
        backButton =(Button) findViewById(R.id.buttonBack);
        mobileButton =(Button) findViewById(R.id.buttonViewMobile);
        loanPendingButton =(Button) findViewById(R.id.buttonViewLoanPending);
        assignedClientButton =(Button) findViewById(R.id.buttonViewAssignedclient);
        dateText=(TextView) findViewById(R.id.txtDate);
        wrongMobileText=(TextView) findViewById(R.id.txtTotalWrongMobile);
        mobileCorrectedText=(TextView) findViewById(R.id.txtTotalMobileCorrected);
        pendingProposalText=(TextView) findViewById(R.id.txtTotalPendingProposal);
        proposalFilledText=(TextView) findViewById(R.id.txtTotalProposalFilled);
        assignedClientText=(TextView) findViewById(R.id.txtTotalAssignedClient);
        loanRecoveredText=(TextView) findViewById(R.id.txtTotalLoanRecoverd);

        env = (GlobalEnvironment) getApplicationContext();
        decryptKey =env.getSessionKey();
        staffId = env.getLoginId();
        // Started after decryptKey and staffId are read, because doInBackground and onPostExecute
        // use both.
        new SummaryLoadTask().execute();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DailyOperationsActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }

        });

        // Finishing here means the rating screen's back handling starts a new
        // DailyOperationsActivity, whose onCreate loads the summary again.
        mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DailyOperationsActivity.this, DailyOperationRatingActivity.class);
                i.putExtra("TYPE","Mobile");
                startActivity(i);
                finish();
            }

        });

        loanPendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DailyOperationsActivity.this, DailyOperationRatingActivity.class);
                i.putExtra("TYPE","Loan");
                startActivity(i);
                finish();
            }

        });

        assignedClientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DailyOperationsActivity.this, DailyOperationRatingActivity.class);
                i.putExtra("TYPE","Assign");
                startActivity(i);
                finish();
            }

        });
    }

    /**
     * Loads the summary for staffId; doInBackground returns the raw body or null on any exception,
     * and onPostExecute decrypts it and fills the text views.
     */
    public class SummaryLoadTask extends AsyncTask<String,Void,String>
    {
        private final ProgressDialog progressDialog =new ProgressDialog(DailyOperationsActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {

            try
            {
                HttpClient httpClient =new DefaultHttpClient();
                // The endpoint is the GenPostroute string plus the method name, and the body is a
                // JSON object holding only StaffID.
                HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase =new HttpPost(getString(R.string.GenPostroute)+"GetStaffDailyPerformance");
                JSONObject jsonObject =new JSONObject();
                jsonObject.put("StaffID",staffId);

                String data =jsonObject.toString();
                StringEntity entity =new StringEntity(data);
                httpEntityEnclosingRequestBase.setEntity(entity);

                HttpResponse httpResponse =httpClient.execute(httpEntityEnclosingRequestBase);
                HttpEntity httpEntity =httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();

                InputStreamReader inputStreamReader =new InputStreamReader(inputStream);
                BufferedReader bufferedReader =new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder =new StringBuilder();

                String bufferedStrChunk =null;

                while ((bufferedStrChunk=bufferedReader.readLine())!=null)
                {
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();
            }
            catch (Exception e)
            {
                e.getLocalizedMessage();
            }
            // Null tells onPostExecute that the request or the read threw, and it shows a toast.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            if (s == null) {
                Toast.makeText(DailyOperationsActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String val="";
            try {
                JSONObject jsonObject =new JSONObject(s);
                // The result key holds a JSON string with the ciphertext under Val; a missing key
                // leaves val empty and the text views untouched.
                val = jsonObject.getString("GetStaffDailyPerformanceResult");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            if(val!="")
            {
                try
                {
                    JSONObject jsonObject =new JSONObject(val);
                    String encryptedVal=jsonObject.getString("Val");

                    // The summary arrives encrypted; wrap the decrypted object back under the result key
                    try {
                        responseDecryptor =new AesCipher();
                        val =responseDecryptor.decryptString(encryptedVal,decryptKey);
                        // The decrypted payload here is a single object, not an array, so it is
                        // read below with getJSONObject.
                        val ="{\"GetStaffDailyPerformanceResult\":"+val+"}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonObject1 =new JSONObject(val);
                    // Server fields map to views as follows: AssignedClient to assigned clients,
                    // PerformedClient to loans recovered, TotalLoanClose to pending proposals,
                    // TotalLoanFill to proposals filled, totalWrongNo and totalNoVerified to the
                    // mobile counts, and Actiondate to the date; key names are case-sensitive.
                    assignedClientText.setText((jsonObject1.getJSONObject("GetStaffDailyPerformanceResult").getString("AssignedClient")));
                    loanRecoveredText.setText((jsonObject1.getJSONObject("GetStaffDailyPerformanceResult").getString("PerformedClient")));
                    pendingProposalText.setText((jsonObject1.getJSONObject("GetStaffDailyPerformanceResult").getString("TotalLoanClose")));
                    proposalFilledText.setText((jsonObject1.getJSONObject("GetStaffDailyPerformanceResult").getString("TotalLoanFill")));
                    wrongMobileText.setText((jsonObject1.getJSONObject("GetStaffDailyPerformanceResult").getString("totalWrongNo")));
                    mobileCorrectedText.setText((jsonObject1.getJSONObject("GetStaffDailyPerformanceResult").getString("totalNoVerified")));
                    dateText.setText((jsonObject1.getJSONObject("GetStaffDailyPerformanceResult").getString("Actiondate")));




                }

                catch (Exception e) {
                    // getString throws on a missing key, so views set before the failing key keep
                    // their new values and later ones keep their old text.
                    e.printStackTrace();
                }

            }
        }
    }






}
