/*
 * Loads a list of entries from a server and lets the user record symptom details against one of
 * them. On start, CovidLoadTask posts an empty JSON body, takes the "Val" text from the reply,
 * decrypts it with the session key and turns the resulting array into BookRecord rows for
 * CovidEntryAdapter. Tapping a row saves its ID in affectedId and opens a dialog of spinners, text
 * fields and a check box, whose submit button runs CovidSubmitTask. The widgets and the string
 * fields are shared activity state: onPreExecute copies widget values into fields on the UI
 * thread, and doInBackground then reads only those fields.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.CovidEntryAdapter;
import com.valrivan.sonataconnect.model.BookRecord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidEntryActivity extends AppCompatActivity {

    /**
     * userId and decryptKey come from the application at creation; affectedId is set on each row
     * tap and is sent with the next submit.
     */
    String userId,decryptKey,affectedId;
    GlobalEnvironment appEnv;
    ListView covidList;
    CovidEntryAdapter covidAdapter;
    Dialog detailsDialog;
    Button submitButton;
    AesCipher decryptor;
    Spinner coughSpinner, healthSpinner;
    EditText temperatureInput, oxygenInput;
    CheckBox hospitalCheck;
    /**
     * Snapshot of the dialog's inputs, written in CovidSubmitTask.onPreExecute and read in its
     * doInBackground, so the background thread reads no widgets.
     */
    String coughStatus,sickStatus,temperatureValue,oxygenValue,hospitalised;

    @Override
    public void onBackPressed() {

        // The return to MainActivity runs as a posted message rather than inside the back-press
        // callback, and the default back handling is not called. FLAG_ACTIVITY_CLEAR_TOP reuses an
        // existing MainActivity in the task and finishes the activities above it, and finish()
        // closes this screen as well.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent passInt = new Intent(CovidEntryActivity.this, MainActivity.class);
                passInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(passInt);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_entry);

        // The cast requires the app's Application class to be GlobalEnvironment; otherwise it
        // throws ClassCastException here.
        appEnv = (GlobalEnvironment) CovidEntryActivity.this.getApplication().getApplicationContext();
        userId = appEnv.getLoginId();
        decryptKey = appEnv.getSessionKey();
        covidList = (ListView) findViewById(R.id.listCovid);
        // Loading starts right away. covidAdapter stays null until the task's onPostExecute
        // installs it, and the list has no rows to tap before that, so the click handler can rely
        // on it.
        CovidLoadTask task = new CovidLoadTask();
        task.execute();

        covidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The server's "ID" value is stored through setStaffId, and it is the key sent as
                // AffectedID.
                affectedId = covidAdapter.getItem(position).getStaffId();

                // A new dialog and new widget references are created on every tap, replacing those
                // of any earlier tap.
                detailsDialog= new Dialog(CovidEntryActivity.this);
                detailsDialog.setContentView(R.layout.covidentrydialog);
                detailsDialog.setTitle("Patient's Details");
                detailsDialog.show();

                submitButton=detailsDialog.findViewById(R.id.buttonSubmit);
                coughSpinner = detailsDialog.findViewById(R.id.spinnerCough);
                healthSpinner = detailsDialog.findViewById(R.id.spinnerHealth);
                temperatureInput = detailsDialog.findViewById(R.id.temperature);
                oxygenInput = detailsDialog.findViewById(R.id.oxygen);
                hospitalCheck = detailsDialog.findViewById(R.id.checkhospital);

                // Each spinner lists a string-array resource, and the chosen item's text is what
                // gets submitted.
                ArrayAdapter<CharSequence> coughAdapter = ArrayAdapter.createFromResource(getApplicationContext(),
                        R.array.CoughStatus, android.R.layout.simple_spinner_item);
                coughAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                coughSpinner.setAdapter(coughAdapter);

                ArrayAdapter<CharSequence> healthAdapter = ArrayAdapter.createFromResource(getApplicationContext(),
                        R.array.HealthStatus, android.R.layout.simple_spinner_item);
                healthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                healthSpinner.setAdapter(healthAdapter);

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CovidSubmitTask covidTask=new CovidSubmitTask() ;
                        covidTask.execute();
                        // AsyncTask.execute runs onPreExecute synchronously on this thread before
                        // returning, so the widget values are copied into fields before the dialog
                        // is cancelled.
                        detailsDialog.cancel();
                    }
                });
            }
        });
    }


    /**
     * Posts the captured dialog values. It yields true once a status 200 response body has been
     * read, whatever its content, false on another status and null on any exception.
     */
    public class CovidSubmitTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * One progress dialog per task instance, shown in onPreExecute and cancelled in
         * onPostExecute.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(CovidEntryActivity.this);


        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The endpoint is the GenPostroute string resource with the operation name
                // appended; CovidLoadTask uses the same base.
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "PostCovidDetail");
                JSONObject jsonParam = new JSONObject();

                // Keys are written as they stand here, spelling and casing included. Every value
                // is a string, and isHospitalised is "true" or "false".
                jsonParam.put("AffectedID", affectedId);
                jsonParam.put("UpdatedBY", userId);
                jsonParam.put("SickStatus", sickStatus);
                jsonParam.put("Temprature", temperatureValue);
                jsonParam.put("Oxygen", oxygenValue);
                jsonParam.put("cough", coughStatus);
                jsonParam.put("isHospitalised", hospitalised);

                String jsonString = jsonParam.toString();
                StringEntity se = new StringEntity(jsonString);
                httpPost.setEntity(se);
                HttpResponse response = httpclient.execute(httpPost);
                // Any status other than 200 ends the task with false before the body is read.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return false;
                }
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader streamReader = new BufferedReader(inputStreamReader);
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);

                return true;

            } catch (Exception e) {
                String exc = e.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            progressDialog.cancel();
            // Boolean.TRUE.equals treats both false (bad status) and null (exception) as failure,
            // so both show the same retry toast.
            if (Boolean.TRUE.equals(success)) {
                Toast.makeText(CovidEntryActivity.this, "Covid Saved Sucessfully", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(CovidEntryActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Updating Covid Detail");
            this.progressDialog.show();
            // Runs on the UI thread while the dialog's widgets are still attached. Temperature and
            // oxygen are taken as raw text, so an empty field is sent as an empty string.
            coughStatus=coughSpinner.getSelectedItem().toString();
            sickStatus=healthSpinner.getSelectedItem().toString();
            temperatureValue=temperatureInput.getText().toString();
            oxygenValue=oxygenInput.getText().toString();
            hospitalised=String.valueOf(hospitalCheck.isChecked());
        }

    }

    /**
     * Fetches the entry list and returns the raw reply body as one string, or null when the
     * request or the reading throws. Lines are joined with no separator, which leaves JSON text
     * parseable. onPostExecute decodes the result and replaces the list's adapter.
     */
    public class CovidLoadTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(CovidEntryActivity.this);

        @Override
        protected String doInBackground(String... voids) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetCovidDetail");
                // The request body is the empty object, "{}".
                JSONObject jsonParam = new JSONObject();

                String jsonString = jsonParam.toString();
                StringEntity se = new StringEntity(jsonString);
                httpPost.setEntity(se);
                // The body is returned whatever the status code; a body that is not the expected
                // JSON ends up in the parse-failure path of onPostExecute.
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader streamReader = new BufferedReader(inputStreamReader);
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);

                return responseStrBuilder.toString();

            } catch (Exception e) {
                String exc = e.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String covidJSONString) {
            super.onPostExecute(covidJSONString);
            progressDialog.cancel();
            // null means the background step threw, and this is the only path that shows a failure
            // toast.
            if (covidJSONString == null) {
                Toast.makeText(CovidEntryActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            // If the reply is not JSON or lacks GetCovidDetailResult, the exception is printed and
            // overallRST keeps the initial empty literal, which skips the block below, so the list
            // stays as it was and no message is shown.
            JSONObject covidJSON = null;
            String overallRST = "";

            try {
                covidJSON = new JSONObject(covidJSONString);
                overallRST = covidJSON.getString("GetCovidDetailResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (overallRST != "") {

                try {
                    // GetCovidDetailResult is itself JSON text for an object whose "Val" member
                    // holds the encrypted payload.
                    String valRST = new JSONObject(overallRST).getString("Val");
                    // Decrypt the "Val" payload and wrap it back into a result object
                    try {
                        decryptor = new AesCipher();
                        overallRST = decryptor.decryptString(valRST, decryptKey);
                        // The decrypted text must be a JSON array. It is wrapped so the same key
                        // can be read again: decrypted [{...}] becomes
                        // {"GetCovidDetailResult":[{...}]}. If decryption throws, overallRST still
                        // holds the undecrypted object text for the array read that follows.
                        overallRST = "{\"" + "GetCovidDetailResult" + "\":" + overallRST + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray covidRST = new JSONObject(overallRST).getJSONArray("GetCovidDetailResult");

                    List<BookRecord> listData = new ArrayList<>();

                    // Each entry must carry all seven keys. One missing key throws JSONException,
                    // which the outer catch prints, and then no adapter is set for any entry.
                    for (int counter = 0; counter < covidRST.length(); counter++) {
                        JSONObject currentEntry = covidRST.getJSONObject(counter);
                        BookRecord bookRecord = new BookRecord();

                        bookRecord.setStaffName(currentEntry.getString("Name"));
                        // The "Other" value is passed to ignoreIdent as it stands.
                        bookRecord.ignoreIdent(currentEntry.getString("Other"));
                        bookRecord.setLocation(currentEntry.getString("Region"));
                        bookRecord.setUpdatedOn(currentEntry.getString("ReportOn"));
                        bookRecord.setIsSelf(currentEntry.getString("Self"));
                        bookRecord.setStaffId(currentEntry.getString("ID"));
                        bookRecord.setSubLocation(currentEntry.getString("Unit"));


                        listData.add(bookRecord);
                    }

                    // A fresh adapter replaces any earlier one, and row positions in the click
                    // handler index into this listData.
                    covidAdapter=new CovidEntryAdapter(getApplicationContext(),R.layout.covidentrylayout,listData);
                    covidList.setAdapter(covidAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Loading in Process");
            // Shown before doInBackground starts and cancelled at the top of onPostExecute, on
            // both the success and failure paths.
            this.progressDialog.show();
        }
    }


}
