/*
 * Shows staff waiting for address verification and lets the signed-in user review one and submit a
 * result. onCreate starts VerificationListTask to load the list. Tapping a row stores that staff
 * member's ids and name in fields, opens a dialog, and starts VerificationDetailTask to fill it.
 * The dialog's submit button starts SubmitVerificationTask. The tasks share activity fields
 * instead of taking parameters, so the row fields and dialog views must be assigned before the
 * detail and submit tasks run. List and detail replies carry an encrypted Val string, which is
 * decrypted with the session key before parsing.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.VerificationAdapter;
import com.valrivan.sonataconnect.model.Location2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressVerificationActivity extends AppCompatActivity {
    ListView verificationList;
    /**
     * Login id of the signed-in user. It is sent as StaffID in the list request and in the
     * submission.
     */
    String staffId;
    /**
     * verifyStaffId, selectedName and masterVerifyId belong to the most recently tapped row and
     * are overwritten on each tap. social is filled from the spinner just before submitting.
     */
    String verifyStaffId,selectedName,baseUrl,social,masterVerifyId;
    VerificationAdapter verificationAdapter;
    Dialog verificationDialog;
    Button submitButton;
    CheckBox checkName,checkCurrentAddress,checkPermanentAddress,checkSpouse,checkChildren;
    TextView nameView,addressView,cityView,pinView,stateView,spouseView,childrenView;
    TextView currentAddressView,currentCityView,currentPinView,currentStateView;
    EditText remarkEdit;
    RadioGroup maritalGroup;
    Spinner socialSpinner;
    /**
     * Filled by VerificationDetailTask from the decrypted detail reply and then shown in the
     * dialog.
     */
    String presentAddress, presentCity, presentPin, presentState;
    String permanentAddress, permanentCity, permanentPin, permanentState;
    String children, spouseName;
    /**
     * Checkbox states as the strings "true" or "false", plus the remark text.
     * SubmitVerificationTask.onPreExecute captures them on the UI thread, so doInBackground only
     * reads plain strings.
     */
    String nameChecked,presentChecked,permanentChecked,spouseChecked,childrenChecked,remark;
    String maritalStatus;
    GlobalEnvironment appEnvironment;
    /**
     * Session key from GlobalEnvironment, used to decrypt the Val field of list and detail
     * replies.
     */
    String encryptionKey;
    AesCipher responseCipher;

    @Override
    public void onBackPressed() {

        // Posting to a Handler defers the navigation to a later pass of the current thread's
        // message loop. super.onBackPressed is not called, so back opens MainActivity, and
        // CLEAR_TOP removes any activities above an existing MainActivity instance.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AddressVerificationActivity.this,
                        MainActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_verification);
        verificationList=(ListView) findViewById(R.id.listViewVerification);
        // The Application object is cast to GlobalEnvironment, which supplies the session key,
        // base URL and login id that the tasks use.
        appEnvironment = (GlobalEnvironment) getApplication().getApplicationContext();
        encryptionKey = appEnvironment.getSessionKey();
        baseUrl = appEnvironment.getBaseUrl();
        staffId=appEnvironment.getLoginId().toString();
        // The list loads asynchronously, so rows, and with them the click handler below, only
        // exist once VerificationListTask has set the adapter.
        new VerificationListTask().execute();

        verificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's values are kept in fields because VerificationDetailTask and
                // SubmitVerificationTask read them instead of taking arguments.
                verifyStaffId = verificationAdapter.getItem(position).getStaffId();
                selectedName = verificationAdapter.getItem(position).getName();
                masterVerifyId = verificationAdapter.getItem(position).getMasterVerifyId();
                // A new Dialog is built on each tap and every view field below is reassigned to
                // it, so later task callbacks write to and read from the most recently opened
                // dialog.
                verificationDialog = new Dialog(AddressVerificationActivity.this);
                verificationDialog.setContentView(R.layout.addressverificationdialog);
                verificationDialog.setTitle(" V E R I F I C A T I O N");
                verificationDialog.show();
                // Views are looked up on the dialog rather than the activity, because they belong
                // to the dialog layout set above.
                submitButton = (Button) verificationDialog.findViewById(R.id.Submit);
                socialSpinner = (Spinner) verificationDialog.findViewById(R.id.Social);
                nameView = (TextView) verificationDialog.findViewById(R.id.Name);
                addressView = (TextView) verificationDialog.findViewById(R.id.Address);
                cityView = (TextView) verificationDialog.findViewById(R.id.City);
                pinView = (TextView) verificationDialog.findViewById(R.id.PIN);
                stateView = (TextView) verificationDialog.findViewById(R.id.State);
                spouseView = (TextView) verificationDialog.findViewById(R.id.Spouse);
                childrenView = (TextView) verificationDialog.findViewById(R.id.Children);
                currentAddressView = (TextView) verificationDialog.findViewById(R.id.CurrentAddress);
                currentCityView = (TextView) verificationDialog.findViewById(R.id.CurrentCity);
                currentPinView = (TextView) verificationDialog.findViewById(R.id.CurrentPIN);
                currentStateView = (TextView) verificationDialog.findViewById(R.id.currentState);
                checkName = (CheckBox) verificationDialog.findViewById(R.id.CheckName);
                checkCurrentAddress = (CheckBox) verificationDialog.findViewById(R.id.CheckCurrentAddress);
                checkPermanentAddress = (CheckBox) verificationDialog.findViewById(R.id.CheckPermanentAddress);
                checkSpouse = (CheckBox) verificationDialog.findViewById(R.id.CheckSpouse);
                checkChildren = (CheckBox) verificationDialog.findViewById(R.id.CheckChildren);
                remarkEdit=(EditText)verificationDialog.findViewById(R.id.remark);
                maritalGroup = (RadioGroup) verificationDialog.findViewById(R.id.radioMartial);
                // The spinner choices come from the SocialStatus string array, and the chosen text
                // is later sent as Social.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.SocialStatus, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                socialSpinner.setAdapter(adapter);
                // Fetches the detail for verifyStaffId. Its onPostExecute fills the TextViews
                // found above, so they must be assigned before this call.
                new VerificationDetailTask().execute();
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the marital status is read here, and nothing is sent until one is
                        // chosen. The other inputs are captured in
                        // SubmitVerificationTask.onPreExecute.
                        int selectedButtonId = maritalGroup.getCheckedRadioButtonId();
                        RadioButton selectedButton = (RadioButton) verificationDialog.findViewById(selectedButtonId);
                        // With no radio button chosen, the checked id is -1 and findViewById
                        // returns null.
                        if (selectedButton == null) {
                            return;
                        }
                        // The chosen button's label text itself is sent as MaritalStatus.
                        maritalStatus = selectedButton.getText().toString();
                        new SubmitVerificationTask().execute();
                    }
                });


            }
        });

    }

    /**
     * Fetches the rows awaiting verification for staffId and binds them to the list.
     */
    public class VerificationListTask extends AsyncTask<String, Void, String> {

        /**
         * One ProgressDialog per task instance. onPreExecute shows it and onPostExecute cancels
         * it, whatever the outcome.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(
                AddressVerificationActivity.this);

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The list and detail endpoints are built from the GenPostroute string resource,
                // while the submission uses baseUrl.
                HttpEntityEnclosingRequestBase postRequest = new HttpPost(
                        getString(R.string.GenPostroute) + "GetVerifingList");
                JSONObject jsonObject = new JSONObject();
                // The request body is a JSON object with the single key StaffID.
                jsonObject.put("StaffID", staffId);
                String json = jsonObject.toString();
                StringEntity paramEntity = new StringEntity(json);
                postRequest.setEntity(paramEntity);
                HttpResponse response = httpClient.execute(postRequest);
                InputStream is = response.getEntity().getContent();
                InputStreamReader isReader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isReader);
                // Lines are concatenated without newlines, giving the whole body as one string.
                StringBuilder sb = new StringBuilder();
                String readlnLoc = null;
                while ((readlnLoc = br.readLine()) != null) {
                    sb.append(readlnLoc);
                }
                return sb.toString();
            } catch (Exception e) {
                String error = e.getLocalizedMessage();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cancelled first so the progress dialog closes on every outcome, including the early
            // null return.
            progressDialog.cancel();
            // Only doInBackground's catch produces null. This task does not check the status code,
            // so an HTTP error status still passes its body on for parsing.
            if (s == null) {
                Toast.makeText(AddressVerificationActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray jsonArray;
            JSONObject jsonObject = null;
            String result = "";
            try {
                JSONObject object = new JSONObject(s);
                // The GetVerifingListResult value is read as text holding JSON whose Val field is
                // the encrypted payload. If the key is missing, result stays the empty literal and
                // the block below is skipped.
                result = object.getString("GetVerifingListResult");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result != "") {

                List<Location2> staffList = new ArrayList<Location2>();
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    String Encrypted = jsonObject2.getString("Val");

                    String Decrypted;
                    responseCipher = new AesCipher();
                    try {
                        Decrypted = responseCipher.decryptString(Encrypted, encryptionKey);
                        // The decrypted text is wrapped so it can be read back under the same key,
                        // so it must be a JSON array. For example, decrypted [{...}] becomes
                        // {"GetVerifingListResult":[{...}]}.
                        result = "{\"GetVerifingListResult\":" + Decrypted + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject1 = new JSONObject(result);
                    jsonArray = jsonObject1.getJSONArray("GetVerifingListResult");
                    // Each row keeps its StaffName, StaffID, Designation, Unit_DOJ and
                    // MasterVerifyID. getString throws on a missing key, so one incomplete row discards the
                    // whole list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Location2 staffItem = new Location2();
                        staffItem.setName(jsonObject.getString("StaffName"));
                        staffItem.setStaffId(jsonObject.getString("StaffID"));
                        staffItem.setDesignation(jsonObject.getString("Designation"));
                        staffItem.setUnitJoiningDate(jsonObject.getString("Unit_DOJ"));
                        staffItem.setMasterVerifyId(jsonObject.getString("MasterVerifyID"));
                        staffList.add(staffItem);
                    }
                    // A new adapter replaces the old one on each load, and the click handler reads
                    // rows from it by position.
                    verificationAdapter = new VerificationAdapter(AddressVerificationActivity.this, R.layout.verificationlayout, staffList);
                    verificationList.setAdapter(verificationAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
    }

    /**
     * Fetches the detail for the tapped row's staff member and writes it into the currently open
     * dialog.
     */
    public class VerificationDetailTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(
                AddressVerificationActivity.this);

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpEntityEnclosingRequestBase postRequest = new HttpPost(
                        getString(R.string.GenPostroute) + "GetVerifingDetail");
                JSONObject jsonObject = new JSONObject();
                // The item click sets verifyStaffId before it starts this task.
                jsonObject.put("StaffID", verifyStaffId);
                String json = jsonObject.toString();
                StringEntity paramEntity = new StringEntity(json);
                postRequest.setEntity(paramEntity);
                HttpResponse response = httpClient.execute(postRequest);
                InputStream is = response.getEntity().getContent();
                InputStreamReader isReader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isReader);
                StringBuilder sb = new StringBuilder();
                String readlnLoc = null;
                while ((readlnLoc = br.readLine()) != null) {
                    sb.append(readlnLoc);
                }
                return sb.toString();
            } catch (Exception e) {
                String error = e.getLocalizedMessage();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            if (s == null) {
                Toast.makeText(AddressVerificationActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String result="";
            try {
                    JSONObject object = new JSONObject(s);
                    result = object.getString("GetVerifingDetailResult");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result != "") {
                List<Location2> staffList = new ArrayList<Location2>();
                try {
                    String Decrypted;
                    JSONObject jsonObject2 = new JSONObject(result);
                    String Encrypted =  jsonObject2.getString("Val");
                    responseCipher = new AesCipher();
                    try {
                        Decrypted = responseCipher.decryptString(Encrypted, encryptionKey);
                         // Same wrapping as in the list task, but here the decrypted text must be
                         // a single JSON object, because the values are read through
                         // getJSONObject.
                         result= "{\"GetVerifingDetailResult\":" + Decrypted + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject1 = new JSONObject(result);
                    // All ten values are read before any setText call. A missing key therefore
                    // throws into the catch and leaves every dialog view unset.
                    presentAddress=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PresentAdd");
                    presentCity=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PresentCity");
                    presentPin=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PresentPin");
                    presentState=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PresentState");
                    permanentAddress=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PermanentAdd");
                    permanentCity=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PermanentCity");
                    permanentPin=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PermanentPin");
                    permanentState=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("PermanentState");
                    children=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("Children");
                    spouseName=jsonObject1.getJSONObject("GetVerifingDetailResult").getString("SpouseName");
                    // The name comes from the tapped row, not from this reply. Present* values go
                    // to the Address, City, PIN and State views, and Permanent* values go to the
                    // Current* views.
                    nameView.setText(selectedName);
                    addressView.setText(presentAddress);
                    cityView.setText(presentCity);
                    pinView.setText(presentPin);
                    stateView.setText(presentState);
                    currentAddressView.setText(permanentAddress);
                    currentCityView.setText(permanentCity);
                    currentPinView.setText(permanentPin);
                    currentStateView.setText(permanentState);
                    childrenView.setText(children);
                    spouseView.setText(spouseName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
    }
    /**
     * Posts the review to baseUrl + "PostVerificationDetail". true means the server answered with
     * status 200 and its body was read; null means an error status or an exception.
     */
    public class SubmitVerificationTask extends AsyncTask<Void,Void,Boolean>
    {
        private final ProgressDialog progressDialog = new ProgressDialog(AddressVerificationActivity.this);

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpEntityEnclosingRequestBase postRequest = new HttpPost(baseUrl+"PostVerificationDetail");
                JSONObject jsonObject=new JSONObject();
                // StaffID is the reviewer's login id, while VerifyStaff and MasterVerifyID
                // identify the reviewed row.
                jsonObject.put("StaffID",staffId);
                jsonObject.put("MasterVerifyID",masterVerifyId);
                jsonObject.put("VerifyStaff",verifyStaffId);
                // Each check value is the string "true" or "false" captured in onPreExecute.
                jsonObject.put("Name",nameChecked);
                jsonObject.put("Present",presentChecked);
                jsonObject.put("Permanent",permanentChecked);
                jsonObject.put("Spouse",spouseChecked);
                jsonObject.put("Children",childrenChecked);
                jsonObject.put("MaritalStatus",maritalStatus);
                jsonObject.put("Remark",remark);
                jsonObject.put("Social",social);
                String json = jsonObject.toString();
                StringEntity paramEntity = new StringEntity(json);
                postRequest.setEntity(paramEntity);
                HttpResponse response = httpClient.execute(postRequest);
                // Any status other than 200 skips reading the body and reports failure.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream is = response.getEntity().getContent();
                InputStreamReader isReader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isReader);
                StringBuilder sb = new StringBuilder();
                String readlnLoc = null;
                while ((readlnLoc = br.readLine()) != null) {
                    sb.append(readlnLoc);
                }
                return true;
            } catch (Exception e) {
                String error = e.getLocalizedMessage();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            // Boolean.TRUE.equals treats the null failure result as false without unboxing it.
            if(Boolean.TRUE.equals(s))
            {
                Toast.makeText(AddressVerificationActivity.this,"Verification has been submitted sucessfully",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(AddressVerificationActivity.this,"Failed !. Please try after some time.",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground, so the widget state is copied into
            // string fields that the background thread then reads. checkCurrentAddress feeds
            // Present and checkPermanentAddress feeds Permanent.
            nameChecked=String.valueOf(checkName.isChecked());
            presentChecked=String.valueOf(checkCurrentAddress.isChecked());
            permanentChecked=String.valueOf(checkPermanentAddress.isChecked());
            spouseChecked=String.valueOf(checkSpouse.isChecked());
            childrenChecked=String.valueOf(checkChildren.isChecked());
            remark=remarkEdit.getText().toString();
            // getSelectedItem returns the chosen SocialStatus entry, and its text is sent as
            // Social.
            social=socialSpinner.getSelectedItem().toString();

        }
    }
}
