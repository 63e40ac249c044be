/*
 * Loads the staff list for the manager's unit, lets the manager set each person's attendance, and
 * posts the whole list back to the server. onCreate reads the base URL, session key, login id and
 * unit id from the application object, then starts FetchAttendanceTask. That task decrypts the
 * returned list with the session key and fills an AttendanceAdapter, defaulting every row to
 * "Present". Tapping a row opens a dialog whose spinner choice overwrites that row's leave status
 * in the adapter. The submit button runs SubmitAttendanceTask, which turns the adapter rows into a
 * JSON array and posts it.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.AttendanceAdapter;
import com.valrivan.sonataconnect.model.ContactInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {

    /**
     * Base URL used only by SubmitAttendanceTask; FetchAttendanceTask builds its URL from a string
     * resource instead.
     */
    String postUrl;
    String managerId;
    Button submitButton;
    ListView attendanceList;
    GlobalEnvironment globalEnvironment;
    AesCipher responseDecryptor;
    /**
     * Created by FetchAttendanceTask and replaced on every fetch; the row dialog and
     * SubmitAttendanceTask both read it.
     */
    AttendanceAdapter adapter;
    Dialog leaveDialog;
    Button leaveSubmitButton;
    Spinner leaveTypeSpinner;
    /**
     * Row index of the last tapped item, kept in a field so the dialog's button listener can read
     * it later.
     */
    Integer selectedPosition;
    Integer unitId;
    /**
     * Holds the Att_Status of the last row parsed, because each loop pass overwrites it.
     */
    Integer attendanceStatus;
    String key;



    /**
     * Replaces the default back behaviour: instead of calling super, it posts a navigation to
     * MainActivity. FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the back stack and
     * clears activities above it, and finish removes this screen.
     */
    @Override
    public void onBackPressed(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent inc = new Intent(AttendanceActivity.this, MainActivity.class);
                inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inc);
                AttendanceActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        attendanceList = (ListView)findViewById(R.id.listViewLeaves);
        submitButton=(Button)findViewById(R.id.buttonSubmitLeave);
        globalEnvironment = ((GlobalEnvironment)getApplicationContext());
        postUrl = globalEnvironment.getBaseUrl();
        key= globalEnvironment.getSessionKey();
        managerId = globalEnvironment.getLoginId();
        unitId = globalEnvironment.getUnitId();


        // Each click starts a new task instance, since an AsyncTask can be executed only once.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SubmitAttendanceTask().execute();
            }
        });

        attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new dialog, spinner and button are built on every tap, overwriting the
                // previous ones held in the fields.
                leaveDialog = new Dialog(AttendanceActivity.this);
                leaveDialog.setContentView(R.layout.leavemasterlayout);
                leaveDialog.setTitle("Mark Attendance");
                leaveSubmitButton = (Button) leaveDialog.findViewById(R.id.buttonLeaveSubmit);
                leaveTypeSpinner = (Spinner) leaveDialog.findViewById(R.id.spinnerLeaveMaster);
                ArrayAdapter<CharSequence> leaveTypeAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.leavetypearray, android.R.layout.simple_spinner_item);
                leaveTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                leaveTypeSpinner.setAdapter(leaveTypeAdapter);
                selectedPosition = position;
                leaveSubmitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen label from leavetypearray is stored in the row's leave status,
                        // which SubmitAttendanceTask sends as "attendance".
                        String selectedLeaveType = leaveTypeSpinner.getSelectedItem().toString();
                        adapter.getItem(selectedPosition).setLeaveStatus(selectedLeaveType);
                        adapter.notifyDataSetChanged();
                        leaveDialog.dismiss();
                    }
                });
                leaveDialog.show();


            }
        });
        // The fetch starts after both listeners are set, so rows are tappable as soon as the
        // adapter arrives.
        new FetchAttendanceTask().execute();
    }

    public class FetchAttendanceTask extends AsyncTask<String ,Void ,String> {
        /**
         * Shown in onPreExecute and cancelled in onPostExecute, both on the UI thread.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(AttendanceActivity.this);
        @Override
        protected String doInBackground(String... strings) {
            try{

                HttpClient httpClient = new DefaultHttpClient();
                // The request body is {"Unit": unitId, "Region": managerId}.
                HttpPost uploadRequest = new HttpPost(getString(R.string.GenPostroute) + "GetAttendanceList");
                JSONObject holder = new JSONObject();
                holder.put("Unit", unitId);
                holder.put("Region", managerId);

                String payload = holder.toString();

                StringEntity se = new StringEntity(payload);

                uploadRequest.setEntity(se);

                HttpResponse response = httpClient.execute(uploadRequest);
                InputStream ips = response.getEntity().getContent();
                BufferedReader buf = new BufferedReader(new InputStreamReader(ips));

                StringBuilder sb= new StringBuilder();
                String s;
                // Lines are joined without separators, which is harmless for a JSON body.
                while(true)
                {
                    s = buf.readLine();
                    if(s==null)
                        break;
                    sb.append(s);

                }
                return sb.toString();

            }
            catch (Exception ex){
                ex.getLocalizedMessage();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            if (s == null) {
                Toast.makeText(AttendanceActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The response is nested: GetAttendanceListResult holds a JSON string whose "Val"
            // field carries the ciphertext, e.g. {"GetAttendanceListResult":"{\"Val\":\"...\"}"}.
            String jArray = "";
            try {
                JSONObject jObjResult = new JSONObject(s);
                jArray = jObjResult.getString("GetAttendanceListResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jArray != "") {
                try {
                    JSONObject jobj2 = new JSONObject(jArray);
                    String encrypted = jobj2.getString("Val");
                    String decrypted;
                    try {
                        // The list arrives encrypted with the session key
                        responseDecryptor = new AesCipher();

                        decrypted = responseDecryptor.decryptString(encrypted, key);
                        // The decrypted text is a JSON array; it is wrapped back under the same
                        // key so the next lines can parse it as an object. If decryption throws,
                        // jArray still holds the {"Val":...} text, getJSONArray fails, and the
                        // outer catch leaves the list unchanged.
                        jArray = "{\"GetAttendanceListResult\":" + decrypted + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jObjResult = new JSONObject(jArray);
                    JSONArray staffArray = jObjResult.getJSONArray("GetAttendanceListResult");

                    List<ContactInfo> staffList = new ArrayList<>();

                    for (int i = 0; i < staffArray.length(); i++) {
                        JSONObject oneObject = staffArray.getJSONObject(i);
                        ContactInfo contactInfo = new ContactInfo();
                        // Pulling items from the array
                        contactInfo.setStaffId(oneObject.getString("staffid"));
                        contactInfo.setName(oneObject.getString("staffname"));
                        contactInfo.setDesignation(oneObject.getString("designation"));
                        // Every row starts as "Present"; only rows changed through the dialog send
                        // anything else.
                        contactInfo.setLeaveStatus("Present");
                        attendanceStatus = oneObject.getInt("Att_Status");
                        staffList.add(contactInfo);


                    }

                    adapter = new AttendanceAdapter(
                            getApplicationContext(),
                            R.layout.attendancelayout,
                            staffList);
                    attendanceList.setAdapter(adapter);
                    // A last-row Att_Status of 0 disables submission for the whole list.
                    if(attendanceStatus.equals(0)){
                        submitButton.setText("Attendance Done");
                        submitButton.setEnabled(false);
                    }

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

    public class SubmitAttendanceTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(AttendanceActivity.this);
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Building a URL and concatenating it yields the same text as postUrl, so the
                // endpoint is base URL + "PostAttendance".
                URL webpage = new URL(postUrl);
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost uploadRequest = new HttpPost( webpage + "PostAttendance");
                // A single JSONObject is reused; each put overwrites the same keys, so toString
                // inside the loop gives the current row's values only.
                JSONObject holder = new JSONObject();
                // Builds a JSON array by hand, one object per staff row
                String req="[";
                for (int row = 0; row < adapter.getCount(); row++) {
                    holder.put("staffid", adapter.getItem(row).getStaffId());
                    holder.put("managerid", managerId);
                    holder.put("attendance", adapter.getItem(row).getLeaveStatus());
                    holder.put("attendanceDate", unitId);
                    // Att_Status is sent as the string "1" on every row.
                    holder.put("Att_Status", "1");

                    // getCount() - row > 1 holds for every row except the last.
                    if (adapter.getCount() - row > 1) {
                        req += holder.toString() + ",";
                    } else {
                        req += holder.toString() + "]";
                    }
                }

                StringEntity se = new StringEntity(req);

                uploadRequest.setEntity(se);
                HttpResponse response = httpClient.execute(uploadRequest);
                InputStream ips = response.getEntity().getContent();
                BufferedReader buf = new BufferedReader(new InputStreamReader(ips));

                StringBuilder sb = new StringBuilder();
                String s;
                while (true) {
                    s = buf.readLine();
                    if (s == null)
                        break;
                    sb.append(s);

                }
                return sb.toString();

            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(AttendanceActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The expected reply is {"PostAttendanceResult":"1"}; a parse failure leaves jArray
            // empty, so no toast appears and the button stays enabled, as it does for any value
            // other than "1".
            String jArray = "";
            try {
                JSONObject jObjResult = new JSONObject(result);
                jArray = jObjResult.getString("PostAttendanceResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jArray.equals("1")) {
                Toast.makeText(getApplicationContext(), "संदर्भ भेजा गया है", Toast.LENGTH_SHORT).show();
                // Disabling the button stops a second submission from this screen until it is
                // reopened and fetched again.
                submitButton.setText("Attendance Done");
                submitButton.setEnabled(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No message is set here, unlike the fetch task's dialog.
            progressDialog.show();
        }
    }
}
