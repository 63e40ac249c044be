/*
 * Lets a logged-in staff member choose a region, then a unit, load the matching staff list and
 * place a phone call to a chosen entry, logging each call to the server. onCreate starts
 * RegionLoadTask with the login id, and the region it fills in drives UnitLoadTask through the
 * region spinner's selection listener. The submit button captures the chosen unit and runs
 * StaffDetailTask. Tapping a staff row reads its number and id, passes the CALL_PHONE check and
 * reaches placeCall, which dials and starts CallLogTask. The tasks share state through activity
 * fields (region, selectedUnit, phoneNumber, callToId) that UI callbacks write before each task
 * starts. The unit and staff responses carry a "Val" payload that is decrypted with the session
 * key; the region response is read as plain JSON.
 */
package com.valrivan.sonataconnect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.CallerAdapter;
import com.valrivan.sonataconnect.model.TaskItem;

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

public class CallerActivity extends AppCompatActivity {
    ListView staffListView;
    GlobalEnvironment environment;
    Spinner regionSpinner;
    Spinner unitSpinner;
    /**
     * Region name last picked in regionSpinner. It is set on the UI thread before UnitLoadTask
     * starts, and both UnitLoadTask and StaffDetailTask read it from their background threads.
     */
    String region;
    /**
     * staffId is the login id, sent with the region request and with every call log. callToId
     * comes from the tag of the tapped staff row and is sent only with the call log.
     */
    String staffId, callToId;
    /**
     * These arrays are rebuilt from scratch each time the matching response is parsed, and they
     * are sized to that response's array length.
     */
    String[] regionNames;
    String[] staffIds;
    String[] staffNames;
    String[] unitNames;
    /**
     * Number text from the tapped row, without any country prefix. It stays in this field so the
     * permission callback can dial it after the asynchronous grant.
     */
    String phoneNumber;
    Button submitButton;
    /**
     * Unit text captured when submit is clicked, so the background request does not read the
     * spinner off the UI thread.
     */
    String selectedUnit;
    /**
     * A new AesCipher is created for each decryption, in both UnitLoadTask and StaffDetailTask.
     */
    AesCipher responseDecryptor;
    /**
     * Key read once in onCreate and passed to decryptString for every encrypted response.
     */
    String sessionKey;

    /**
     * Callers check CALL_PHONE on API 23 and above before they reach this method, and the
     * annotation silences lint's missing-check warning for the ACTION_CALL start.
     */
    @SuppressLint("MissingPermission")
    protected void placeCall(String phoneNo) {
        // ACTION_CALL starts the call directly instead of only opening the dialer with the number
        // filled in.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The fixed "+91" text is put in front of the row's digits, so "12345" becomes the URI
        // "tel:+9112345".
        callIntent.setData(Uri.parse("tel:+91"+phoneNo));
        startActivity(callIntent);
        // The log is posted as soon as the call intent is started, without waiting for the call to
        // connect or end, and it sends the current callToId and phoneNumber fields.
        new CallLogTask().execute();
    }
    /**
     * Posts one call record. The result is true once the server answers with status 200 and the
     * response is read, and null on an error status or any exception.
     */
    public class CallLogTask extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(CallerActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(final Void... param) {
            try {
                // Send POST request to server
                HttpClient httpClient = new DefaultHttpClient();
                // The endpoint is the Genroute string resource with "PostCallLog" appended, which
                // is a different base from the GenPostroute used by the three loading tasks.
                HttpPost httpPost = new HttpPost(getString(R.string.Genroute)+"PostCallLog");
                JSONObject json = new JSONObject();
                // Builds the body as a JSON object, for example
                // {"Staff":"S1","CallToID":"7","Phoneno":"12345"}.
                json.put("Staff", staffId);
                json.put("CallToID", callToId);
                json.put("Phoneno", phoneNumber);
                String jsonString = json.toString();
                StringEntity jsonStringEntity = new StringEntity(jsonString);
                httpPost.setEntity(jsonStringEntity);
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                // Retrieve and convert response to string
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // The body is read through to the end, but its content is not used; only reaching
                // this point decides success.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return true;
            } catch (Exception exception) {
                exception.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            progressDialog.cancel();

            // Boolean.TRUE.equals treats a null result as failure without unboxing, so failures
            // show no toast.
            if(Boolean.TRUE.equals(success)) {
                Toast.makeText(CallerActivity.this, "Send Sucessfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Three outcomes: if the permission is already granted it dials at once; if it was refused
     * before, a rationale dialog asks again through its OK button; otherwise it requests the
     * permission directly. Both request paths deliver their answer to onRequestPermissionsResult
     * under code 123.
     */
    protected void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {android.Manifest.permission.CALL_PHONE};
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.CALL_PHONE)) {
                    // For example if the user has previously denied the permission.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Call Phone permission is required.");
                    builder.setTitle("Please grant permission");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(CallerActivity.this,
                                            new String[]{android.Manifest.permission.CALL_PHONE},
                                            123);
                                }
                            });
                    // Cancel only dismisses the dialog, so no request is made and no call is
                    // placed.
                    builder.setNeutralButton("Cancel", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS, 123);
                }
            }
            else
            {
                placeCall(phoneNumber);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int id, String[] permissions,
                                           int[] grantResults) {
        // The code 123 must match the one used in requestCallPermission. Only the first grant
        // result is checked because just CALL_PHONE is requested, and an empty result array (an
        // interrupted request) does not dial.
        if (id == 123 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Dials the number saved when the row was tapped, since the grant arrives later
            // through this callback.
            placeCall(phoneNumber);
        }
    }

    /**
     * Replaces the default back handling (super is not called) with navigation to MainActivity.
     */
    @Override
    public void onBackPressed() {
        // Call new activity
        Handler h=new Handler();

        // The navigation is posted to the main thread's queue, so it runs after the current key
        // event has been handled.
        h.post(new Runnable()
        {
            public void run ()
            {
                Intent intent = new Intent(CallerActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                // activities above it are removed; finish() then closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller);
        submitButton= (Button)findViewById(R.id.buttonSubmit);
        staffListView= (ListView) findViewById(R.id.listViewStaffDialer);
        regionSpinner=(Spinner)findViewById(R.id.spinnerRegion);
        unitSpinner=(Spinner)findViewById(R.id.spinnerUnit);
        // The application object is cast to GlobalEnvironment, which holds the login id and
        // session key for the session.
        environment=(GlobalEnvironment) getApplication().getApplicationContext();
        staffId=environment.getLoginId();
        sessionKey = environment.getSessionKey();
        environment.getBaseUrl();
        // Starts the chain: the regions fill regionSpinner, its selection listener loads the
        // units, and the submit button then loads the staff.
        RegionLoadTask regionLoadTask=new RegionLoadTask();
        regionLoadTask.execute();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits for a loaded unit list, since getSelectedItem() returns null when there are
                // no items. The unit is captured on the UI thread at click time and sent together
                // with the current region.
                if (unitSpinner.getSelectedItem() == null) {
                    return;
                }
                selectedUnit=unitSpinner.getSelectedItem().toString();
                StaffDetailTask staffDetailTask=new StaffDetailTask();
                staffDetailTask.execute();
            }
        });
        // Setting an adapter on regionSpinner and each later pick land here, so every region
        // change refetches the units for that region.
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The field is set before the task starts so that doInBackground sends this
                    // region.
                    region=regionSpinner.getSelectedItem().toString();
                UnitLoadTask unitLoadTask=new UnitLoadTask();
                unitLoadTask.execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries the phone number as the text of txtDay_v and the staff id as
                // that same view's tag.
                TextView txtPhoneNo= (TextView)view.findViewById(R.id.txtDay_v);
                phoneNumber=txtPhoneNo.getText().toString();
                callToId=txtPhoneNo.getTag().toString();
                // Before API 23 there is no runtime permission step, so the call is placed
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCallPermission();
                }
                else {
                    placeCall(phoneNumber);
                }
            }
        });
    }
    /**
     * Fetches the staff of the chosen unit and region and shows them in staffListView through a
     * CallerAdapter.
     */
    public class StaffDetailTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(CallerActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                // Send POST request to server
                HttpClient httpClient = new DefaultHttpClient();
                // The body has the form {"Unit":selectedUnit,"Region":region}, posted to the
                // GenPostroute base with "GetStaffMobileDetail" appended.
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetStaffMobileDetail");
                JSONObject json = new JSONObject();
                json.put("Unit", selectedUnit);
                json.put("Region",region);
                String jsonString = json.toString();
                StringEntity jsonStringEntity = new StringEntity(jsonString);
                httpPost.setEntity(jsonStringEntity);
                HttpResponse response = httpClient.execute(httpPost);
                // Retrieve and convert response to string
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                // A null return from a thrown exception is what onPostExecute treats as a failed
                // request.
                return stringBuilder.toString();
            } catch (Exception exception) {
                exception.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            // A null response means the request threw, and the user is told to retry.
            if (response == null) {
                Toast.makeText(CallerActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseJsonObject = null;
            String responseString="";
            try {
                responseJsonObject = new JSONObject(response);
                // The outer value is itself a JSON text holding a "Val" field. If the key is
                // missing or the body is not JSON, responseString keeps its starting empty value.
                responseString = responseJsonObject.getString("GetStaffMobileDetailResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(responseString!="") {
                List<TaskItem> staffList = new ArrayList<TaskItem>();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String responseVal = jsonObject.getString("Val");
                    try {
                        responseDecryptor = new AesCipher();
                        // The decrypted text is expected to be a JSON array of staff objects, and
                        // it is wrapped under the original key so it can be parsed as an object.
                        // If decryption throws, responseString still holds the {"Val":...} text,
                        // getJSONArray then fails, and the outer catch leaves the list unchanged.
                        responseString = responseDecryptor.decryptString(responseVal, sessionKey);
                        responseString = "{\"GetStaffMobileDetailResult\":" + responseString + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Parse JSON

                    JSONObject respObjData = new JSONObject(responseString);
                    JSONArray jsonArray = respObjData.getJSONArray("GetStaffMobileDetailResult");
                    staffIds = new String[jsonArray.length()];
                    staffNames = new String[jsonArray.length()];
                    // Each element must contain Designation, Phoneno, Staff and StaffID. A missing
                    // key throws and aborts the whole list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject individualObject = jsonArray.getJSONObject(i);
                        String designation = individualObject.getString("Designation");
                        String phoneNo = individualObject.getString("Phoneno");
                        String staffName = individualObject.getString("Staff");
                        String staffId = individualObject.getString("StaffID");
                        TaskItem item = new TaskItem();
                        item.setStaffName(staffName);
                        item.setDesignation(designation);
                        item.setPhoneNumber(phoneNo);
                        item.setStaffId(staffId);
                        staffIds[i] = staffId;
                        staffNames[i] = staffName;
                        staffList.add(item);
                    }
                    // A new adapter replaces whatever list was shown before, so an empty array
                    // clears the list.
                    CallerAdapter staffAdapter = new CallerAdapter(CallerActivity.this, R.layout.callerview, staffList);
                    staffAdapter.getCount();
                    staffListView.setAdapter(staffAdapter);
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads the unit names for the current region into unitSpinner. It follows the same request,
     * decrypt and rewrap steps as StaffDetailTask under the key GetUnitResult.
     */
    public class UnitLoadTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(CallerActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                // Send POST request to server
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetUnit");
                JSONObject json = new JSONObject();
                // Only the region is sent, for example {"Region":"North"}.
                json.put("Region",region);
                String jsonString = json.toString();
                StringEntity jsonStringEntity = new StringEntity(jsonString);
                httpPost.setEntity(jsonStringEntity);
                HttpResponse response = httpClient.execute(httpPost);
                // Retrieve and convert response to string
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } catch (Exception exception) {
                exception.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            if (response == null) {
                Toast.makeText(CallerActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseJsonObject = null;
            String responseString="";
            try {
                responseJsonObject = new JSONObject(response);
                // The outer value must be a JSON text with a "Val" field holding the encrypted
                // unit array.
                responseString = responseJsonObject.getString("GetUnitResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(responseString!="") {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String responseVal = jsonObject.getString("Val");
                    try {
                        responseDecryptor = new AesCipher();
                        responseString = responseDecryptor.decryptString(responseVal, sessionKey);
                        // The decrypted array is wrapped as {"GetUnitResult":[...]} so that it can
                        // be read back with getJSONArray.
                        responseString = "{\"GetUnitResult\":" + responseString + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Parse JSON

                    JSONObject respObjData = new JSONObject(responseString);
                    JSONArray jsonArray = respObjData.getJSONArray("GetUnitResult");
                    unitNames = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject individualObject = jsonArray.getJSONObject(i);
                        // Only the "Unitname_" field of each element is kept. The spinner shows
                        // these names in server order, and the first one is selected by default.
                        String unitName = individualObject.getString("Unitname_");
                        unitNames[i] = unitName;
                    }
                    ArrayAdapter unitAdapter = new ArrayAdapter(CallerActivity.this, R.layout.spinnerlayout, unitNames);
                    unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Replacing the adapter drops the previous unit selection, and submit then
                    // sends the first unit of the new list unless the user picks another.
                    unitSpinner.setAdapter(unitAdapter);
                    progressDialog.cancel();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Loads the regions available to the logged-in staff id and fills regionSpinner. Unlike the
     * other two loaders, it parses the response directly without decryption.
     */
    public class RegionLoadTask extends AsyncTask<String, Void, String>
    {

        private final ProgressDialog progressDialog = new ProgressDialog(CallerActivity.this);

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(final String... params)
        {
            try
            {
                // Send POST request to server
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetStaffMobileRegion");
                JSONObject json = new JSONObject();
                // The body has the form {"StaffID":staffId}, using the login id read in onCreate.
                json.put("StaffID", staffId);
                String jsonString = json.toString();
                StringEntity jsonStringEntity = new StringEntity(jsonString);
                httpPost.setEntity(jsonStringEntity);
                HttpResponse response = httpClient.execute(httpPost);
                // Retrieve and convert response to string
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            }
            catch (Exception exception)
            {
                exception.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String response)
        {
            super.onPostExecute(response);
            progressDialog.cancel();
            // A null response means the request threw, so regionSpinner stays empty and no unit
            // load follows.
            if (response == null) {
                Toast.makeText(CallerActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseJsonObject = null;
            try {
                responseJsonObject = new JSONObject(response );

                // The response's GetStaffMobileRegionResult is parsed directly as an array, with
                // no "Val" wrapper.
                JSONArray jsonArray = responseJsonObject.getJSONArray("GetStaffMobileRegionResult");
                regionNames = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject individualObject = jsonArray.getJSONObject(i);
                    // This local variable shadows the region field, which is set only by the
                    // region spinner's selection listener.
                    String region = individualObject.getString("regionName_");
                    regionNames[i] = region;
                    }
                    ArrayAdapter regionAdapter = new ArrayAdapter(CallerActivity.this, R.layout.spinnerlayout, regionNames);
                    regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Once this adapter is set, the spinner's selection listener starts
                    // UnitLoadTask for the selected region.
                    regionSpinner.setAdapter(regionAdapter);
                }
             catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
