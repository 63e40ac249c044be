/*
 * Lists the signed-in staff member's plans fetched from the server and lets the user edit one in a
 * dialog, then post the change back. onCreate reads the login id, session key, token and base URL
 * from the application object and starts PlansLoadTask. Tapping a row copies that plan's fields
 * into activity fields and opens the dialog. There the region, branch and center spinners fill in
 * a chain: RegionListTask, then UnitListTask for the selected region, then CenterListTask for the
 * selected branch. Each of the four list responses carries an encrypted payload under "Val" that
 * AesCipher decrypts with the session key. Submit runs PlanUpdateTask with the shared fields, and
 * Back returns to PlanMyDayActivity.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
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
import com.valrivan.sonataconnect.adapter.PlanEditAdapter;
import com.valrivan.sonataconnect.model.OrderRecord;
import com.valrivan.sonataconnect.model.StatusNote;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPlanActivity extends AppCompatActivity {
    /**
     * Read from GlobalEnvironment and used only by PlanUpdateTask; the list tasks read
     * R.string.GenPostroute into a local of the same name that hides this field.
     */
    String baseUrl;
    ListView planListView;
PlanEditAdapter planAdapter;
GlobalEnvironment globalEnvironment;
/**
 * Login id from the application object, posted as StaffID by PlansLoadTask together with token.
 */
String staffId;
/**
 * Session key handed to AesCipher.decryptString when each list response is unwrapped.
 */
String encryptionKey;
    String token;
    Dialog planDialog;
    Button submitButton;
    Button cancelButton;
    EditText planDateInput;
    EditText planTimeInput;
    EditText otherInput;
    EditText reasonInput;
    Spinner locationSpinner;
    Spinner branchSpinner;
    Spinner centerSpinner;
    /**
     * The tapped plan's values. region, branch, center and outStation are later overwritten by
     * spinner selections and by Submit, while status is posted back unchanged.
     */
    String planDate;
    String status;
    String planTime;
    AesCipher responseDecryptor;
    CheckBox wfhCheckBox;

    /**
     * Spinner contents rebuilt by each list task; the arrays are sized to the server's array
     * length.
     */
    String regionNames[];
    String unitNames[];
    String centerNames[];
    String branch;
    /**
     * Runs parallel to centerNames, so centerItems.get(i) holds the coordinates and id for spinner
     * position i; each CenterListTask replaces both.
     */
    List<StatusNote> centerItems;
    String center;
    String outStation;
    String reason;
    String region;
    /**
     * Set TRUE when CenterListTask's background work begins and back to FALSE once its parse loop
     * has read an entry. While it is TRUE the center listener does not read centerItems. A failed
     * request or an empty center list leaves it TRUE.
     */
    Boolean centerLoading = Boolean.FALSE;
    /**
     * Parsed coordinates of the selected center, also copied into GlobalEnvironment for use
     * elsewhere.
     */
    Double latitude;
    Double longitude;
    @Override
    public void onBackPressed() {
        // Does not call super, so the default back handling never runs. The posted runnable starts
        // PlanMyDayActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above
        // an existing instance of it, and then finishes this one.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent reIntent = new Intent(EditPlanActivity.this, PlanMyDayActivity.class);
                reIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(reIntent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_plan);
        // The session values are read before PlansLoadTask starts because its background thread
        // uses staffId and token.
        planListView = (ListView)findViewById(R.id.listViewEditPlan);
        globalEnvironment = (GlobalEnvironment)getApplicationContext();
        staffId = globalEnvironment.getLoginId();
        encryptionKey = globalEnvironment.getSessionKey();
        token = globalEnvironment.getToken();
        baseUrl = globalEnvironment.getBaseUrl();
        new PlansLoadTask().execute();

        // Rows exist only once PlansLoadTask has set planAdapter, so planAdapter is never null
        // when this runs.
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped plan into the activity fields that the dialog and the task
                // chain read and later overwrite. Another tap replaces them and builds a fresh
                // dialog.
                planDate = planAdapter.getItem(position).getPlanDate();
                status = planAdapter.getItem(position).getStatus();
                planTime = planAdapter.getItem(position).getPlanTime();
                region = planAdapter.getItem(position).getRegion();
                branch = planAdapter.getItem(position).getBranch();
                center = planAdapter.getItem(position).getCenter();
                outStation = planAdapter.getItem(position).getOutStation();

                // A new Dialog is made on every tap and the widget fields are rebound to it, so
                // listeners always act on the dialog that is currently showing.
                planDialog = new Dialog(EditPlanActivity.this);
                planDialog.setContentView(R.layout.editplandialog);
                planDialog.setTitle("Cutomize My Plan");
                planDialog.show();
                submitButton = (Button)planDialog.findViewById(R.id.buttonSubmitPlan);
                cancelButton = (Button)planDialog.findViewById(R.id.buttonCancelPlan);
                planDateInput = (EditText)planDialog.findViewById(R.id.planDate);
                planTimeInput = (EditText)planDialog.findViewById(R.id.planTime);
                locationSpinner = (Spinner)planDialog.findViewById(R.id.location);
                branchSpinner = (Spinner)planDialog.findViewById(R.id.branch);
                centerSpinner = (Spinner)planDialog.findViewById(R.id.center);
                otherInput = (EditText)planDialog.findViewById(R.id.other);
                reasonInput = (EditText)planDialog.findViewById(R.id.reason);
                wfhCheckBox = (CheckBox)planDialog.findViewById(R.id.chkWFH);

                // With TYPE_NULL no keyboard opens for date and time, so these fields only display
                // the plan. Their text is not sent in the update.
                planDateInput.setInputType(InputType.TYPE_NULL);
                planTimeInput.setInputType(InputType.TYPE_NULL);

                planDateInput.setText(planDate);
                planTimeInput.setText(planTime);
                // The outStation text is what Submit sends. The WFH check box mirrors a stored
                // "WFH" value, but its state is not read again in this class.
                otherInput.setText(outStation);
                if ("WFH".equals(outStation)){
                    wfhCheckBox.setChecked(true);
                }

                // Setting an adapter on a Spinner fires onItemSelected for its selected entry. Each
                // list that arrives selects the plan's stored region, branch or center (its first
                // entry when the list lacks it) and starts the next request. An empty list fires
                // nothing, so the chain stops there.
                new RegionListTask().execute();

                // Registering after RegionListTask.execute still works: its onPostExecute runs on
                // the main thread only after this tap handler returns, so the listener is in place
                // before the adapter is set.
                locationSpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0,
                                                       View arg1, int arg2, long id) {

                                // The chosen region name becomes the "Region" value that
                                // UnitListTask posts and the region_ value that PlanUpdateTask
                                // sends.
                                region = locationSpinner.getSelectedItem().toString();
                                new UnitListTask().execute();

                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                branchSpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0,
                                                       View arg1, int arg2, long id) {

                                // The chosen branch name is posted by CenterListTask under the key
                                // "StaffID" and sent as branch_ on update.
                                branch = branchSpinner.getSelectedItem().toString();
                                new CenterListTask().execute();
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                centerSpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0,
                                                       View arg1, int arg2, long id) {
                                // Once loading has finished, the spinner position indexes
                                // centerItems directly, because CenterListTask filled it in the
                                // same order as centerNames.
                                if (centerLoading.equals(Boolean.FALSE)){
                                    // The StatusNote latitude and longitude are kept as strings and
                                    // parsed here, so a non-numeric value throws at selection
                                    // time.
                                    latitude = Double.parseDouble(centerItems.get(centerSpinner.getSelectedItemPosition()).getLatitude());
                                    longitude = Double.parseDouble(centerItems.get(centerSpinner.getSelectedItemPosition()).getLongitude());
                                    globalEnvironment.setCenterLatitude(latitude);
                                    globalEnvironment.setCenterLongitude(longitude);
                                    center = centerItems.get(centerSpinner.getSelectedItemPosition()).getCenterId();}
                                else{
                                    globalEnvironment.setCenterLatitude(0.0);
                                    globalEnvironment.setCenterLongitude(0.0);
                                    center = "11";
                                }
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text fields are read at click time, while region, branch and center hold
                        // the latest spinner selections. The dialog stays open and the outcome is
                        // shown only as a toast.
                        outStation = otherInput.getText().toString();
                        reason = reasonInput.getText().toString();
                        new PlanUpdateTask().execute();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog only. The activity fields keep their values until the
                        // next row is tapped.
                        planDialog.cancel();
                    };
                });
            }
        });

    }
    /**
     * Posts StaffID and Token to GetPlansDetailNew and hands the raw body to onPostExecute, or
     * null when any exception occurs.
     */
    public class PlansLoadTask extends AsyncTask<String, Void, String> {


        /**
         * Created with the activity, shown in onPreExecute and cancelled first thing in
         * onPostExecute.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(EditPlanActivity.this);

        @Override
        protected String doInBackground(String... params) {
            try {

                // Making HTTP Request
                String baseUrl = getString(R.string.GenPostroute);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(baseUrl + "GetPlansDetailNew");

                JSONObject holder = new JSONObject();
                holder.put("StaffID", staffId);
                holder.put("Token", token);
                StringEntity se = new StringEntity(holder.toString());
                httppost.setEntity(se);

                HttpResponse response = httpclient.execute(httppost);
                InputStream content = response.getEntity().getContent();
                InputStreamReader inputStream = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStream);
                // Lines are joined without separators, which keeps a JSON body intact.
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            progressDialog.cancel();
            // null here means the request or the read failed, so no parsing is tried.
            if (result == null) {
                Toast.makeText(EditPlanActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String encryptedJson = "";
            try
            {
                // The outer object maps GetPlansDetailNewResult to a JSON string, itself an object
                // whose "Val" holds the ciphertext. If that key is absent, encryptedJson keeps its
                // initial literal.
                JSONObject encryptedObject = new JSONObject(result);
                encryptedJson=encryptedObject.getString("GetPlansDetailNewResult");
            }
            catch (JSONException e) {e.printStackTrace();}
            if (encryptedJson != "") {
                try {
                    JSONObject encData = new JSONObject(encryptedJson);
                    // The decrypted text is wrapped as {"GetPlansDetailNewResult": <text>} so the
                    // same key can be read as an array. If decryption throws, result stays the raw
                    // body, where that key holds a string, so getJSONArray throws and no list is
                    // shown.
                    String Enc = encData.getString("Val");
                    try {
                        responseDecryptor =  new AesCipher();
                        result = responseDecryptor.decryptString( Enc,encryptionKey);
                        result = "{\"GetPlansDetailNewResult\":" + result+"}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonOBJECTResult = new JSONObject(result);
                    JSONArray searchResult = jsonOBJECTResult.getJSONArray("GetPlansDetailNewResult");

                    // Each array element becomes one OrderRecord. getString throws on a missing
                    // key, which abandons the whole list at the catch below.
                    List<OrderRecord> plans = new ArrayList<OrderRecord>();
                    for (int i = 0; i < searchResult.length(); i++) {
                        JSONObject obj = searchResult.getJSONObject(i);
                        OrderRecord planItem = new OrderRecord();
                        planItem.setPlanDate(obj.getString("planDate_"));
                        planItem.setBranch(obj.getString("branch_"));
                        planItem.setCenter(obj.getString("center_"));
                        planItem.setPlanTime(obj.getString("planTime_"));
                        planItem.setOutStation(obj.getString("OutStation"));
                        // WFH plans show NA for region, branch and center. Otherwise the server
                        // values are used, overriding the branch and center set just above.
                        if ("WFH".equals(obj.getString("OutStation"))){
                            planItem.setBranch("NA");
                            planItem.setCenter("NA");
                            planItem.setRegion("NA");
                        }
                        else {
                            planItem.setRegion(obj.getString("region_"));
                            planItem.setBranch(obj.getString("branch_"));
                            planItem.setCenter(obj.getString("center_"));
                        }
                        planItem.setStatus(obj.getString("Status_"));

                        plans.add(planItem);
                    }
                    // The list is shown only after every element has parsed; on any error
                    // planListView keeps whatever adapter it had.
                    planAdapter = new PlanEditAdapter(getApplicationContext(), R.layout.editplanlayout, plans);
                    planListView.setAdapter(planAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
    }
    /**
     * Posts the edited fields as plain JSON to PostUpdatePLanNew. The reply is read without
     * decryption, and the task yields TRUE only on an accepted update.
     */
    public class PlanUpdateTask extends AsyncTask<Void, Void, Boolean> {


        private final ProgressDialog progressDialog = new ProgressDialog(EditPlanActivity.this);

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // Making HTTP Request

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(baseUrl + "PostUpdatePLanNew");

                JSONObject holder = new JSONObject();
                // Sends the current field values: the plan's stored region, branch and center
                // unless the user picked others (or a list lacked them).
                holder.put("branch_", branch);
                holder.put("center_", center);
                holder.put("Reason", reason);
                holder.put("OutStation", outStation);
                holder.put("region_", region);
                holder.put("Status_", status);
                StringEntity se = new StringEntity(holder.toString());
                httppost.setEntity(se);

                HttpResponse response = httpclient.execute(httppost);
                // A non-200 status counts as failure without reading the body.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream content = response.getEntity().getContent();
                InputStreamReader inputStream = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStream);
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                // The server answers "1" when it updated the plan; any other answer is a failure.
                if (!"1".equals(new JSONObject(builder.toString()).optString("PostUpdatePLanNewResult"))) {
                    return null;
                }
                return Boolean.TRUE;
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            // null stands for failure (an exception, an error status or a refused update).
            // onPostExecute uses Boolean.TRUE.equals, so null gets the failure toast.
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            progressDialog.cancel();

            if (Boolean.TRUE.equals(success)) {
                Toast.makeText(EditPlanActivity.this, "Plan Edited Sucessfully", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(EditPlanActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();

            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
    /**
     * Posts an empty JSON object to GetRegion and fills locationSpinner with the decrypted
     * regionName_ values.
     */
    public class RegionListTask extends AsyncTask<String, Void, String> {


        private final ProgressDialog progressDialog = new ProgressDialog(EditPlanActivity.this);

        @Override
        protected String doInBackground(String... params) {
            try {
                // Making HTTP Request
                String baseUrl = getString(R.string.GenPostroute);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(baseUrl + "GetRegion");

                JSONObject holder = new JSONObject();
                StringEntity se = new StringEntity(holder.toString());
                httppost.setEntity(se);

                HttpResponse response = httpclient.execute(httppost);
                InputStream content = response.getEntity().getContent();
                InputStreamReader inputStream = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStream);
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(EditPlanActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String encryptedJson = "";
            try
            {
                JSONObject encryptedObject = new JSONObject(result);
                encryptedJson=encryptedObject.getString("GetRegionResult");
            }
            catch (JSONException e) {e.printStackTrace();}
            // Unlike PlansLoadTask there is no empty check. A missing wrapper key leaves
            // encryptedJson empty, new JSONObject("") throws JSONException, and the catch at the
            // end leaves the spinner unfilled, so the chain stops.
            String Enc="";
            try
            {
                JSONObject encData = new JSONObject(encryptedJson);
                Enc=encData.getString("Val");
                try {
                    responseDecryptor =  new AesCipher();
                    result = responseDecryptor.decryptString( Enc,encryptionKey);
                    result = "{\"GetRegionResult\":" + result+"}";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject jsonOBJECTResult = new JSONObject(result);
                JSONArray searchResult = jsonOBJECTResult.getJSONArray("GetRegionResult");
                // A missing regionName_ in any element throws and the spinner gets no adapter.
                regionNames = new String[searchResult.length()];
                for (int i = 0; i < searchResult.length(); i++) {
                    JSONObject obj = searchResult.getJSONObject(i);
                    regionNames[i] = obj.getString("regionName_");
                }
                // spinnerlayout draws the closed spinner and the system dropdown item draws the
                // open list.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditPlanActivity.this, R.layout.spinnerlayout, regionNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Example: with regionNames ["A","B"] and region "B", indexOf gives 1 and "B" is
                // selected. A WFH plan's region "NA" gives -1, and Math.max turns that into 0, the
                // first region.
                locationSpinner.setAdapter(adapter);
                // Starts on the plan's own region, so an untouched spinner keeps it.
                locationSpinner.setSelection(Math.max(0, Arrays.asList(regionNames).indexOf(region)));

            }catch(JSONException e){e.printStackTrace();}
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
    }
    /**
     * Posts the current region as "Region" to GetUnit and fills branchSpinner with the decrypted
     * Unitname_ values, which in turn starts CenterListTask.
     */
    public class UnitListTask extends AsyncTask<String, Void, String> {


    private final ProgressDialog progressDialog = new ProgressDialog(EditPlanActivity.this);

    @Override
    protected String doInBackground(String... params) {
        try {
            // Making HTTP Request
            String baseUrl = getString(R.string.GenPostroute);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(baseUrl + "GetUnit");

            JSONObject holder = new JSONObject();
            holder.put("Region", region);
            StringEntity se = new StringEntity(holder.toString());
            httppost.setEntity(se);

            HttpResponse response = httpclient.execute(httppost);
            InputStream content = response.getEntity().getContent();
            InputStreamReader inputStream = new InputStreamReader(content);
            BufferedReader bufferedReader = new BufferedReader(inputStream);
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        progressDialog.cancel();
        if (result == null) {
            Toast.makeText(EditPlanActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            return;
        }
        String encryptedJson = "";
        try
        {
            JSONObject encryptedObject = new JSONObject(result);
            encryptedJson=encryptedObject.getString("GetUnitResult");
        }
        catch (JSONException e) {e.printStackTrace();}
        if (encryptedJson != "") {
            try{
            JSONObject encData = new JSONObject(encryptedJson);
            String Enc=encData.getString("Val");
            try {
                responseDecryptor =  new AesCipher();
                result = responseDecryptor.decryptString( Enc,encryptionKey);
                result = "{\"GetUnitResult\":" + result+"}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decrypted text is rewrapped under GetUnitResult, following the same steps as in
            // PlansLoadTask.
            JSONObject jsonOBJECTResult = new JSONObject(result);
            JSONArray searchResult = jsonOBJECTResult.getJSONArray("GetUnitResult");
            unitNames = new String[searchResult.length()];
            for (int i = 0; i < searchResult.length(); i++) {
                JSONObject obj = searchResult.getJSONObject(i);
                unitNames[i] = obj.getString("Unitname_");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditPlanActivity.this, R.layout.spinnerlayout, unitNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            branchSpinner.setAdapter(adapter);
            // Example: unitNames ["X","Y","Z"] with branch "Z" selects index 2. A branch not in
            // the list, such as "NA", falls back to 0.
            branchSpinner.setSelection(Math.max(0, Arrays.asList(unitNames).indexOf(branch)));
            progressDialog.cancel();
            }catch(Exception e){e.printStackTrace();}}
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Loading in Process");
        progressDialog.show();
    }
}
    /**
     * Posts the current branch to GetCenterList and builds centerNames and centerItems in step,
     * one entry per center.
     */
    public class CenterListTask extends AsyncTask<String, Void, String> {


        private final ProgressDialog progressDialog = new ProgressDialog(EditPlanActivity.this);

        @Override
        protected String doInBackground(String... params) {
            try {
                // Set on the background thread before the request, so a center selection made
                // before the new list arrives does not read the old centerItems.
                centerLoading=Boolean.TRUE;
                // Making HTTP Request
                String baseUrl = getString(R.string.GenPostroute);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(baseUrl + "GetCenterList");

                JSONObject holder = new JSONObject();
                holder.put("StaffID", branch);
                StringEntity se = new StringEntity(holder.toString());
                httppost.setEntity(se);

                HttpResponse response = httpclient.execute(httppost);
                InputStream content = response.getEntity().getContent();
                InputStreamReader inputStream = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStream);
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(EditPlanActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String encryptedJson = "";
            try
            {
                JSONObject encryptedObject = new JSONObject(result);
                encryptedJson=encryptedObject.getString("GetCenterListResult");
            }
            catch (JSONException e) {e.printStackTrace();}
            if (encryptedJson != "") {
            try{
            JSONObject encData = new JSONObject(encryptedJson);
            String Enc=encData.getString("Val");
            try {
                responseDecryptor =  new AesCipher();
                result = responseDecryptor.decryptString( Enc,encryptionKey);
                result = "{\"GetCenterListResult\":" + result+"}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jsonOBJECTResult = new JSONObject(result);
            JSONArray searchResult = jsonOBJECTResult.getJSONArray("GetCenterListResult");
            centerNames = new String[searchResult.length()];
            centerItems = new ArrayList<StatusNote>();
            // Position to select first: the entry whose CenterID equals center, or 0 when none
            // does; if several match, the last one wins. Unlike region and branch, the match is
            // made on the id, not the display name.
            int storedCenter = 0;
            for (int i = 0; i < searchResult.length(); i++) {
                // one entry per center, so each spinner position keeps its own coordinates
                StatusNote item = new StatusNote();
                JSONObject obj = searchResult.getJSONObject(i);
                String name = obj.getString("CenterName");
                item.ignoreNote(obj.getString("CenterName"));
                item.setLatitude(obj.getString("Latitude"));
                item.setLongitude(obj.getString("Longitude"));
                item.setCenterId(obj.getString("CenterID"));
                String id = obj.getString("CenterID");
                // Example: ids ["7","9"] with center "9" sets storedCenter to 1.
                if (id.equals(center)) {
                    storedCenter = i;
                }
                // getDouble needs a numeric Longitude; a non-numeric value throws JSONException
                // and the catch below abandons the whole list.
                if (obj.getDouble("Longitude") == 0){
                    item.ignoreFlag(Boolean.FALSE);
                }
                centerItems.add(item);
                centerNames[i] = name;
                // Cleared inside the loop, so it is FALSE once the first entry has been read; with
                // an empty array it is never cleared.
                centerLoading = Boolean.FALSE;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditPlanActivity.this, R.layout.spinnerlayout, centerNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter and selection makes the center listener read centerItems at
            // storedCenter, which sets center and the stored coordinates.
            centerSpinner.setAdapter(adapter);
            centerSpinner.setSelection(storedCenter);
            }catch(Exception e){e.printStackTrace();}
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
    }

}
