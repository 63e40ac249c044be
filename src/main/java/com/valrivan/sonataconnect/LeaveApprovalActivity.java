/*
 * Lists the leave requests awaiting this user's approval and submits a decision for the one
 * tapped. onCreate reads the base URL from the application object, wires the list's item click and
 * starts LeaveListTask, which fetches and decrypts the pending requests into a
 * LeaveApprovalAdapter. Tapping a row stores that row's request id and opens a dialog with an
 * approve check box and a comment field; its submit button runs SubmitApprovalTask. The fields
 * requestId, status and comment carry the choice from the UI thread to that task's worker thread,
 * and a successful submit reloads the list.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.LeaveApprovalAdapter;
import com.valrivan.sonataconnect.model.CheckListItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveApprovalActivity extends AppCompatActivity {

    /**
     * Prefix for the submit route only; the list request builds its URL from the GenPostroute
     * string resource instead.
     */
    String baseUrl;
    /**
     * Taken from the tapped row's tag and sent as RequestID.
     */
    String requestId;
    ListView leaveListView;

    Dialog dialog;
    Button submitButton;
    CheckBox approvedCheckBox;
    EditText commentField;

    /**
     * status and comment are filled in SubmitApprovalTask.onPreExecute and read in its
     * doInBackground.
     */
    String status;
    String comment;

    GlobalEnvironment environment;

    @Override
    public void onBackPressed() {

        // The intent is started without FLAG_ACTIVITY_CLEAR_TOP, so it uses the default launch
        // behaviour before this screen finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent main = new Intent(LeaveApprovalActivity.this, MainActivity.class);
                startActivity(main);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);

        leaveListView = (ListView) findViewById(R.id.listViewLeaves);

        environment=((GlobalEnvironment) this.getApplicationContext());

        baseUrl = environment.getBaseUrl();


        leaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView staffNameTV = (TextView) view.findViewById(R.id.textViewStaffName);
                // The row's staff-name view carries the request id as its tag, and toString gives
                // the value later sent as RequestID.
                requestId = staffNameTV.getTag().toString();

                // A new dialog is made for each tap. The field keeps only the latest one, which
                // the submit listener dismisses.
                dialog = new Dialog(LeaveApprovalActivity.this);
                dialog.setContentView(R.layout.leaveapprovaldetaillayout);
                dialog.setTitle("Leave  Requests");

                dialog.show();

                submitButton = (Button) dialog.findViewById(R.id.LeaveApprovalSubmit_button);
                approvedCheckBox = (CheckBox) dialog.findViewById(R.id.CheckLeaveApprove);
                commentField = (EditText) dialog.findViewById(R.id.editTextComment);

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // execute runs onPreExecute synchronously on this thread, so the check box
                        // and comment are read before the dialog is dismissed below.
                        new SubmitApprovalTask().execute();
                        dialog.dismiss();
                    }
                });
            }
        });
        new LeaveListTask().execute();
    }

    /**
     * Loads the leave requests waiting for this approver's decision into the list.
     */
    public class LeaveListTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(LeaveApprovalActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute) + "GetLeaveRequestForApproval");
                JSONObject jsn = new JSONObject();
                // The login id is sent as StaffID, read from the application object on the worker
                // thread.
                jsn.put("StaffID", environment.getLoginId());
                post.setEntity(new StringEntity(jsn.toString()));
                HttpResponse httpResponse = client.execute(post);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                // A null result makes onPostExecute throw inside its try, so a failed load only
                // prints a stack trace and shows no toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            try {
                // The outer GetLeaveRequestForApprovalResult member is JSON text whose Val field
                // is the encrypted payload. Unlike the holiday and client screens, the decrypted
                // text here is parsed directly as an array, with no wrapping.
                String encrypted = new JSONObject(new JSONObject(result).getString("GetLeaveRequestForApprovalResult")).getString("Val");
                JSONArray requests = new JSONArray(new AesCipher().decryptString(encrypted, environment.getSessionKey()));
                List<CheckListItem> leaves = new ArrayList<>();
                for (int i = 0; i < requests.length(); i++) {
                    JSONObject request = requests.getJSONObject(i);
                    CheckListItem leave = new CheckListItem();
                    // Each request needs LeaveID, StaffName, leavetype, LeaveDate and
                    // leavepurpose. One missing key aborts the whole list, leaving the previous
                    // adapter in place.
                    leave.setId(request.getString("LeaveID"));
                    leave.setName(request.getString("StaffName"));
                    leave.setType(request.getString("leavetype"));
                    leave.setDate(request.getString("LeaveDate"));
                    leave.setPurpose(request.getString("leavepurpose"));
                    leaves.add(leave);
                }
                // A new adapter over a freshly built list, so a reload replaces all rows.
                leaveListView.setAdapter(new LeaveApprovalAdapter(LeaveApprovalActivity.this, R.layout.leaveapprovallayout, leaves));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SubmitApprovalTask extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(LeaveApprovalActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Defaults to Not Approved; only a checked box gives Approved.
            status = "Not Approved";
            if(approvedCheckBox.isChecked()) {
                status = "Approved";
            }
            comment = commentField.getText().toString();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                HttpClient client = new DefaultHttpClient();

                // Uses baseUrl from the application object, not the string resource the list
                // request uses.
                String url =baseUrl + "PostLeaveApproval";
                HttpPost post = new HttpPost(url);
                JSONObject jsn = new JSONObject();

                jsn.put("RequestID", requestId);
                jsn.put("Status", status);
                jsn.put("Comment", comment);
                String json = jsn.toString();
                StringEntity se = new StringEntity(json);
                post.setEntity(se);
                HttpResponse httpResponse = client.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                // The response content is discarded. true means only that the POST was answered
                // with status 200, and null means an error status or that it threw.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            progressDialog.cancel();
            // On success the list is fetched again, so the decided request can drop out if the
            // server no longer returns it.
            if(Boolean.TRUE.equals(res)) {
                Toast.makeText(LeaveApprovalActivity.this, "Submit sucessfully", Toast.LENGTH_SHORT).show();
                new LeaveListTask().execute();
            }
            else
            {
                Toast.makeText(LeaveApprovalActivity.this, "Something went wrong. Please try after some time", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
