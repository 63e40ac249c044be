/*
 * Lets a user pick a staff member, then one of that staff member's centers, then one client of
 * that center, and posts an assignment of the client to the staff member. Each pick drives the
 * next. StaffLoadTask fills the staff spinner, and a staff selection starts CenterLoadTask. A
 * center selection starts ClientListTask, and a client selection fills the detail views and
 * selectedClientId, which the assign button needs before AssignClientTask runs. Each loading task
 * posts JSON, decrypts the Val field of the result with the session key, and fills parallel arrays
 * indexed by spinner position.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.model.StatusNote;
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

/**
 * All selection state lives in fields shared by the inner tasks: onPostExecute writes them on the
 * UI thread, and doInBackground reads the selected ids on a worker thread.
 */
public class AssignedLoanClientActivity extends AppCompatActivity {

    /**
     * Detail views, filled from the client arrays at the selected customer spinner position.
     */
    TextView clientNameView, clientCodeView, mobileView, closingDateView;
    Spinner staffSpinner, centerSpinner, customerSpinner;
    Button assignButton;
    /**
     * serverUrl is used only by AssignClientTask; the loading tasks build their URLs from the
     * GenPostroute string resource. staffId is the logged-in user's id, sent as StaffID in the
     * assignment.
     */
    String serverUrl, staffId;
    /**
     * The staff spinner fires its first selection event when StaffLoadTask sets its adapter. This
     * flag starts true, so that event too loads the centers of the first staff member, who is
     * already selected and cannot be picked again.
     */
    Boolean initialSelectionDone = true;
    /**
     * staffIds[i] belongs to staffNames[i], the i-th entry of the staff spinner; StaffLoadTask
     * rebuilds both together.
     */
    String[] staffIds,clientIds;
    String[] staffNames;
    /**
     * Holds client phone numbers from ClientListTask, shown in mobileView, not staff numbers.
     */
    String[] phoneNumbers;
    /**
     * centerIds[i] pairs with centerNames[i], the i-th center spinner entry; both are replaced on
     * each CenterLoadTask result.
     */
    String[] centerNames, centerIds;
    /**
     * These, with clientcenternames, closedates and phoneNumbers, are sized from the same response
     * array and indexed by customer spinner position.
     */
    String[] clientNames,clientCodes;
    List<StatusNote> centerList;
    /**
     * After a staff selection whose encryption succeeds, selectedStaffId holds the encrypted id,
     * which CenterLoadTask and AssignClientTask both send. selectedClientId stays null until a
     * client of the current center is selected.
     */
    String sessionKey, selectedStaffId, selectedCenterId, selectedClientId;
    /**
     * A new AesCipher is assigned here before each encrypt or decrypt call.
     */
    AesCipher cryptoHelper;
    String[] clientcenternames,closedates;
    /**
     * The application object cast to GlobalEnvironment; onCreate reads the base URL, login id and
     * session key from it.
     */
    GlobalEnvironment globalEnvironment;

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it opens CenterActivity and finishes this
        // one. Posting the runnable runs that after the current back event has been handled.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AssignedLoanClientActivity.this, CenterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_loan_client);
        // Find Controls
        staffSpinner = (Spinner) findViewById(R.id.spinnerStaff);
        centerSpinner = (Spinner) findViewById(R.id.spinnerCenter);
        customerSpinner = (Spinner) findViewById(R.id.spinnerCustomer);
        clientNameView = (TextView) findViewById(R.id.txtClientName);
        clientCodeView = (TextView) findViewById(R.id.txtClientCode);
        mobileView = (TextView) findViewById(R.id.txtMobile);
        closingDateView = (TextView) findViewById(R.id.txtClosingDate);

        assignButton= (Button)findViewById(R.id.buttonAssign);
        // The cast requires the app's Application class to be GlobalEnvironment; otherwise it
        // throws ClassCastException here.
        globalEnvironment = (GlobalEnvironment) getApplicationContext();
        serverUrl = globalEnvironment.getBaseUrl();
        staffId = globalEnvironment.getLoginId();
        // These three values are copied into fields once, so this screen does not see later
        // changes made through GlobalEnvironment.
        sessionKey = globalEnvironment.getSessionKey();
// Load Staff List
        StaffLoadTask staffLoadTask=new StaffLoadTask();
        // Only the staff list is loaded at start. Centers and clients load from the selection
        // listeners as each spinner receives its adapter.
        staffLoadTask.execute();
        assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No client is chosen until the current center's client list has loaded
                if (selectedClientId == null) {
                    return;
                }
                // Save and Push the Assignment
                AssignClientTask assignClientTask=new AssignClientTask();
                assignClientTask.execute();
            }
        });
//  When Staff Is Selected
        staffSpinner.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every selection event loads centers, the first one from setting the adapter too
                    if (initialSelectionDone==true) {
                        // The plain id is stored first, so if encryption throws, CenterLoadTask
                        // sends the plain id instead.
                        selectedStaffId=staffIds[staffSpinner.getSelectedItemPosition()];
                        // The previous staff member's client is no longer assignable
                        selectedClientId=null;
                        try {
                           cryptoHelper = new AesCipher();
                            // The encrypted id overwrites the plain one in the same field.
                            // AssignClientTask later sends this encrypted value as
                            // AssignedStaffID.
                            selectedStaffId= cryptoHelper.encryptString(selectedStaffId,sessionKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A new task starts on each selection and earlier ones are not cancelled,
                        // so whichever finishes last sets the center spinner.
                        CenterLoadTask centerLoadTask=new CenterLoadTask();
                        centerLoadTask.execute();

                    }else{
                        initialSelectionDone=true;
                    }
                }
                public void onNothingSelected(AdapterView<?> adapterView) {
                    return;
                }
             }
        );
// When Center is Selected
        centerSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Setting the center adapter also fires this for position 0, so a new
                        // center list at once loads the first center's clients.
                        selectedCenterId=centerIds[centerSpinner.getSelectedItemPosition()];
                        // Cleared so the assign button ignores clicks until the new client list
                        // has produced a selection.
                        selectedClientId=null;
                        ClientListTask clientListTask=new ClientListTask();
                        clientListTask.execute();
                    }
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                }
        );
// When Client is Selected
        customerSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes all six client arrays. ClientListTask replaces them
                        // before setting the adapter, so they match the list shown.
                        selectedClientId=clientIds[position];
                        clientNameView.setText(clientNames[position]);
                        clientCodeView.setText(clientCodes[position]);
                        mobileView.setText(phoneNumbers[position]);
                        // The center name and close date share one view, joined as "X | Y".
                        closingDateView.setText(String.format("%s | %s", clientcenternames[position], closedates[position]));

                    }
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                }
        );


    }


    /**
     * Fetches the staff list from GetStaffMobileDetail and fills the staff spinner. It runs once,
     * from onCreate.
     */
    public class StaffLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Built with the task on the UI thread, shown in onPreExecute, and cancelled at the start
         * of onPostExecute whatever the result.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(AssignedLoanClientActivity.this);
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetStaffMobileDetail");
                JSONObject nameValue = new JSONObject();
                // The unit and region are fixed values, so the request body never varies with the
                // logged-in user.
                nameValue.put("Unit", "SIRATHU");
                nameValue.put("Region", "KAUSHAMBI");
                String postParameters = nameValue.toString();
                //add post parameters to post request
                httpPost.setEntity(new StringEntity(postParameters));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder st = new StringBuilder();
                String line;
                // Lines are joined without separators. This leaves a JSON body's meaning
                // unchanged.
                while ((line = reader.readLine()) != null) {
                    st.append(line);
                }
                return st.toString();
            } catch (final Exception e) {
                // Any network or read failure returns null, which onPostExecute reports with a
                // toast before parsing anything.
                e.getLocalizedMessage();
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(AssignedLoanClientActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stays empty if the response is not JSON or lacks the result key.
            String jsResult = "";
            try {
                JSONObject jObject = new JSONObject(result);
                // The result value is itself JSON text, an object whose Val field carries the
                // encrypted list.
                jsResult = jObject.getString("GetStaffMobileDetailResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsResult != "") {
                List<TaskItem> staffItems = new ArrayList<TaskItem>();
                try {
                    JSONObject lstdata = new JSONObject(jsResult);
                    String val = lstdata.getString("Val");
                    // Starts as the undecrypted wrapper. If decryption throws, that wrapper is
                    // what gets parsed below in place of the staff array.
                    String decryptedstring = jsResult;
                    try {
                         cryptoHelper = new AesCipher();
                        decryptedstring = cryptoHelper.decryptString(val, sessionKey);
                        // The decrypted text is a bare JSON array, and wrapping it under the
                        // original key lets getJSONArray read it. Example: [{...}] becomes
                        // {"GetStaffMobileDetailResult":[{...}]}.
                        decryptedstring="{\"GetStaffMobileDetailResult\":" + decryptedstring + "}";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jSONObject1 = new JSONObject(decryptedstring);
                    JSONArray array = jSONObject1.getJSONArray("GetStaffMobileDetailResult");
                    // Sized from the response, so an empty array yields an empty adapter; no staff
                    // gets selected and no centers load.
                    staffIds=new String[array.length()];
                    staffNames = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String designation = object.getString("Designation");
                        String staff = object.getString("Staff");
                        String phoneNo = object.getString("Phoneno");
                        String staffId = object.getString("StaffID");
                        TaskItem taskItem = new TaskItem();
                        taskItem.setStaffName(staff);
                        taskItem.setDesignation(designation);
                        taskItem.setPhoneNumber(phoneNo);
                        taskItem.setStaffId(staffId);
                        staffIds[i]=staffId;
                        staffNames[i]=staff;
                        staffItems.add(taskItem);
                    }
                    // The adapter shows staffNames, so spinner position i maps back to staffIds[i]
                    // in the selection listener.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AssignedLoanClientActivity.this.getApplicationContext(),
                            R.layout.spinnerlayout, staffNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter triggers the first selection event, which loads the
                    // first staff member's centers.
                    staffSpinner.setAdapter(adapter);
                    progressDialog.cancel();
                } catch (Exception e) {
                    // A missing field or parse error ends here, and the staff spinner is left
                    // without a new adapter.
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Loads the selected staff member's centers from GetCentersENC and fills the center spinner.
     * The staff selection listener starts it each time.
     */
    public class CenterLoadTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(AssignedLoanClientActivity.this);
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetCentersENC");
                JSONObject nameValue = new JSONObject();
                // selectedStaffId is read when the background work runs, normally the encrypted
                // form set by the staff listener.
                nameValue.put("StaffID", selectedStaffId);
                String postParameters = nameValue.toString();
                //add post parameters to post request
                httpPost.setEntity(new StringEntity(postParameters));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder st = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    st.append(line);
                }
                return st.toString();
            } catch (final Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // On failure the center spinner keeps the previous staff member's centers, while
            // selectedClientId stays null from the staff listener.
            if (result == null) {
                Toast.makeText(AssignedLoanClientActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String jsResult = "";
            try {
                JSONObject jObject = new JSONObject(result);
                jsResult = jObject.getString("GetCentersENCResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsResult != "") {
                try {
                    JSONObject lstdata = new JSONObject(jsResult);
                    String val = lstdata.getString("Val");
                    String decryptedstring = jsResult;
                    try {
                        cryptoHelper = new AesCipher();
                        decryptedstring = cryptoHelper.decryptString(val, sessionKey);
                        // The decrypted array is wrapped under GetCentersResult rather than the
                        // response key GetCentersENCResult, and the next lines read that same
                        // name.
                        decryptedstring="{\"GetCentersResult\":" + decryptedstring + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jSONObject1 = new JSONObject(decryptedstring);
                    JSONArray array = jSONObject1.getJSONArray("GetCentersResult");
                    // centerNames and centerIds are replaced together before the adapter is set,
                    // so the center listener always indexes arrays of the shown length.
                    centerNames = new String[array.length()];
                    centerIds = new String[array.length()];
                    centerList = new ArrayList<StatusNote>();
                    StatusNote center = new StatusNote();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String centerName = object.getString("CenterName");
                        String centerLattitude = object.getString("Latitude");
                        String centerLongitude = object.getString("Longitude");
                        String centerId = object.getString("CenterID");
                        center.ignoreNote(centerName);
                        center.setLatitude(centerLattitude);
                        center.setLongitude(centerLongitude);
                        center.setCenterId(centerId);
                        centerList.add(center);
                        centerNames[i]=centerName;
                         centerIds[i]=centerId;
                        }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AssignedLoanClientActivity.this.getApplicationContext(),
                            R.layout.spinnerlayout, centerNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter fires the center listener for position 0, which starts
                    // ClientListTask for the first center.
                    centerSpinner.setAdapter(adapter);
                } catch (Exception e) {
                    // A parse failure leaves the center spinner and both center arrays as they
                    // were before this result, unless the arrays were already replaced above.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loads the selected center's clients from PostClientForAssignRequest and fills the customer
     * spinner. The center selection listener starts it each time.
     */
    public class ClientListTask extends AsyncTask<String, String, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(AssignedLoanClientActivity.this);
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+ "PostClientForAssignRequest");
                JSONObject nameValue = new JSONObject();
                // The selected center id is sent in the field named StaffID.
                nameValue.put("StaffID", selectedCenterId);
                String postParameters = nameValue.toString();
                httpPost.setEntity(new StringEntity(postParameters));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder st = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    st.append(line);
                }
                return st.toString();
            } catch (final Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the other tasks, this message comes from a string resource.
            progressDialog.setMessage(getString(R.string.Loading));
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(AssignedLoanClientActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            String jsResult = "";
            try {
                JSONObject jObject = new JSONObject(result);
                jsResult = jObject.getString("PostClientForAssignRequestResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsResult != "") {
                try {
                    JSONObject lstdata = new JSONObject(jsResult);
                    String val = lstdata.getString("Val");
                    String decryptedstring = jsResult;
                    try {
                        cryptoHelper = new AesCipher();
                        decryptedstring = cryptoHelper.decryptString(val, sessionKey);
                        // Same wrapping as the other tasks: the bare decrypted array is placed
                        // under the response key so getJSONArray can read it.
                        decryptedstring="{\"PostClientForAssignRequestResult\":" + decryptedstring + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jSONObject1 = new JSONObject(decryptedstring);
                    JSONArray array = jSONObject1.getJSONArray("PostClientForAssignRequestResult");
                    // All six arrays are replaced before setAdapter, so every array has one entry
                    // per client shown.
                    clientCodes = new String[array.length()];
                    clientNames = new String[array.length()];
                    clientcenternames = new String[array.length()];
                    phoneNumbers = new String[array.length()];
                    closedates= new String[array.length()];
                    clientIds = new String[array.length()];

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String clientName = object.getString("ClientName");
                        String  clientId= object.getString("ClientID");
                        String clientCode  = object.getString("ClientCode");
                        String centerName = object.getString("CenterName");
                        String phoneNo = object.getString("PhoneNo");
                        String closeDate = object.getString("CloseDate");
                        clientNames[i]=clientName;
                         clientCodes[i]=clientCode;
                        clientcenternames[i]=centerName;
                        clientIds[i]=clientId;
                        closedates[i]=closeDate;
                        phoneNumbers[i]=phoneNo;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AssignedLoanClientActivity.this.getApplicationContext(),
                            R.layout.spinnerlayout, clientNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter selects position 0, whose listener sets selectedClientId
                    // and fills the detail views. An empty list leaves selectedClientId null, so
                    // the assign button does nothing.
                    customerSpinner.setAdapter(adapter);
                    progressDialog.cancel();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts the chosen assignment and reports the outcome with a toast. Unlike the loading tasks,
     * it builds its URL from serverUrl.
     */
    public class AssignClientTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(AssignedLoanClientActivity.this);
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUrl + "PostAssignClient");
                JSONObject nameValue = new JSONObject();
                // StaffID is the logged-in user's plain id, while AssignedStaffID is
                // selectedStaffId as the staff listener left it, normally encrypted.
                nameValue.put("StaffID", staffId);
                nameValue.put("AssignedStaffID", selectedStaffId);
                // Never null here, because the click listener returns before starting this task
                // when no client is selected.
                nameValue.put("ClientID", selectedClientId);
                nameValue.put("Comments", "");
                // convert parameters into a JSON string
                String postParameters = nameValue.toString();
                httpPost.setEntity(new StringEntity(postParameters));
                // True only when the server answers 200 with the result "1"; anything else fails.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // A non-200 status returns null before the body is read.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder st = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    st.append(line);
                }
                // optString gives an empty string when the key is absent, so a missing result also
                // fails. Example: {"PostAssignClientResult":"1"} passes,
                // {"PostAssignClientResult":"0"} returns null.
                if (!"1".equals(new JSONObject(st.toString()).optString("PostAssignClientResult"))) {
                    return null;
                }
            } catch (final Exception e) {
                e.getLocalizedMessage();
                return null;
            }
            // Reached only after the status check and the result check both pass.
            return true;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Saving Your Assignment");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog closes before either toast, so the user sees the outcome whatever the
            // result.
            progressDialog.cancel();
            // Boolean.TRUE.equals accepts the null returned on failure, where unboxing would
            // throw.
            if (Boolean.TRUE.equals(result)) {
                Toast.makeText(AssignedLoanClientActivity.this, "Client Assigned Sucessfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AssignedLoanClientActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
