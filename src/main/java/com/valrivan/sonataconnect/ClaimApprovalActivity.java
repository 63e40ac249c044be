/*
 * Shows the claims waiting for the logged-in approver and lets the approver approve or reject one.
 * onCreate reads the login id and base URL from the application object, starts LoadClaimsTask to
 * fill the list, and sets a row click handler that opens a detail dialog. The clicked row's tag
 * becomes requestId. The dialog's view button uses it to open the supporting image, and its submit
 * button sends it with ClaimApprovalSubmitTask. That task reads the checkbox and comment on the UI
 * thread before posting, and keeps them in the shared status and comment fields.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.ClaimApprovalAdapter;
import com.valrivan.sonataconnect.model.TransactionRecord;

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
import org.json.JSONObject;

public class ClaimApprovalActivity extends AppCompatActivity {


    Dialog claimDetailDialog;
    ListView  claimsListView;
    /**
     * Tag of the most recently clicked row. The view button builds the image name from it and the
     * submit task posts it as RequestID, so both act on whichever row was clicked last.
     */
    String requestId;
    CheckBox approveCheckBox;
    EditText commentEditText;
    EditText cabEditText;
    EditText dsaEditText;
    EditText foodingEditText;
    EditText fareEditText;
    EditText expenseEditText;
    EditText expenseAmountEditText;
    EditText expenseNarrationEditText;
    Button submitButton;
    Button viewButton;
    Button okButton;
    Dialog supportingDialog;
    ImageView supportingImageView;
    GlobalEnvironment environment;
    /**
     * Base for PostClaimApproval only; the claim list request is built from the GenPostroute
     * string resource instead.
     */
    String baseUrl;
    /**
     * status and comment are written by ClaimApprovalSubmitTask.onPreExecute on the UI thread and
     * read by its doInBackground, so they always carry the values from the latest submit.
     */
    String status;
    String comment;
    @Override
    public void onBackPressed() {
        // The switch to MainActivity is posted to run after this handler returns, and finish then
        // closes this screen; super.onBackPressed is not called, so the default back behaviour is
        // replaced rather than added to.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                Intent intent = new Intent(ClaimApprovalActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_approval);

        claimsListView= (ListView) findViewById(R.id.listViewClaims);
        environment=((GlobalEnvironment) getApplicationContext());
        // The login id becomes the only parameter of LoadClaimsTask and is sent as StaffID.
        String staffId=environment.getLoginId();
        baseUrl=environment.getBaseUrl();

        claimsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                TextView claimTextview=(TextView) view.findViewById(R.id.textViewStaffName);
                // Each row's staff-name view must carry the claim id as its tag; toString on a
                // missing tag would throw inside the click handler.
                requestId=claimTextview.getTag().toString();
                // A new dialog is built on every click, and the widget fields are reassigned to
                // its views, so they always refer to the most recently opened dialog.
                claimDetailDialog = new Dialog(ClaimApprovalActivity.this);
                claimDetailDialog.setContentView(R.layout.claimdetaildialoglayout);
                claimDetailDialog.setTitle("Claim  Approval");
                claimDetailDialog.show();
                submitButton = (Button) claimDetailDialog.findViewById(R.id.ClaimSubmit_button);
                approveCheckBox=(CheckBox) claimDetailDialog.findViewById(R.id.chkApprove);
                commentEditText= (EditText) claimDetailDialog.findViewById(R.id.claimComment);
                cabEditText=(EditText) claimDetailDialog.findViewById(R.id.CABEditText);
                dsaEditText=(EditText) claimDetailDialog.findViewById(R.id.DSAEditText);
                foodingEditText=(EditText) claimDetailDialog.findViewById(R.id.FoodingEditText);
                fareEditText=(EditText) claimDetailDialog.findViewById(R.id.FAREEditText);
                expenseEditText=(EditText) claimDetailDialog.findViewById(R.id.expenseEditText);
                expenseAmountEditText=(EditText) claimDetailDialog.findViewById(R.id.expenseAmountEditText);
                expenseNarrationEditText=(EditText) claimDetailDialog.findViewById(R.id.expenseNarrationEditText);
                viewButton=(Button)  claimDetailDialog.findViewById(R.id.ClaimView_button);
                viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportingDialog= new Dialog(ClaimApprovalActivity.this);
                        supportingDialog.setContentView(R.layout.claimsupportinglayout);
                        supportingDialog.setTitle("SUPPORTINGS");
                        supportingDialog.show();
                        okButton=(Button) supportingDialog.findViewById(R.id.buttonOK);
                        supportingImageView= (ImageView) supportingDialog.findViewById(R.id.ImageSupporting);
                        // The supporting dialog stays open until OK is pressed, while an
                        // ACTION_VIEW intent asks another app to open the claim's image, named
                        // requestId followed by .jpg; claim 57 gives 57.jpg.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://portal.example/?type=Claim&filename=" + requestId + ".jpg"));
                        intent.setPackage("com.android.");
                        startActivity(intent);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                supportingDialog.dismiss();
                            }
                        });
                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // execute runs onPreExecute on this thread before returning, so the
                        // checkbox and comment are read before the dialog is dismissed on the next
                        // line. A new task is made per press because an AsyncTask can run only
                        // once.
                        ClaimApprovalSubmitTask task=new ClaimApprovalSubmitTask();
                        task.execute();
                        claimDetailDialog.dismiss();
                    }
                });
            }
            });
        new LoadClaimsTask().execute(staffId);



        }
    /**
     * Posts the approver's staff id and lists the claims waiting for them. doInBackground returns
     * the raw body, or null when the request throws.
     */
    public class LoadClaimsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient=new DefaultHttpClient();
                // The endpoint is the GenPostroute string resource plus GetClaimApprovalList, not
                // baseUrl.
                HttpPost httpPost=new HttpPost(getString(R.string.GenPostroute) + "GetClaimApprovalList");
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.put("StaffID",params[0]);
                // The body is a JSON object such as {"StaffID":"E12"}. The response lines are
                // joined without separators, which leaves the JSON text valid.
                httpPost.setEntity(new StringEntity(jsonObjSend.toString()));
                HttpResponse httpResponse=httpClient.execute(httpPost);
                BufferedReader reader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuilder sb=new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            List<TransactionRecord> claims = new ArrayList<>();
            try {
                // Expects an object whose GetClaimApprovalListResult array holds ClaimID and
                // StaffName for each entry. Any failure, including the null body from a failed
                // request, is caught. Records parsed before the failure are kept, so the list can
                // show none, some or all of the claims.
                JSONArray data = new JSONObject(json).getJSONArray("GetClaimApprovalListResult");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject claim = data.getJSONObject(i);
                    TransactionRecord record = new TransactionRecord();
                    record.setClaimId(claim.getString("ClaimID"));
                    record.setStaffName(claim.getString("StaffName"));
                    claims.add(record);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The adapter is set whatever the parse outcome, so the list always shows exactly the
            // records gathered above.
            claimsListView.setAdapter(new ClaimApprovalAdapter(ClaimApprovalActivity.this, R.layout.claimapprovallayout, claims));
        }
    }
    /**
     * Posts requestId, status and comment. Returns true when the server answers 200, false on
     * another status and null on any exception.
     */
    public class ClaimApprovalSubmitTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(ClaimApprovalActivity.this);
        @Override
        protected Boolean doInBackground(Void... aVoid) {
            try {

                HttpClient httpClient;
                HttpEntityEnclosingRequestBase httpRequest;
                HttpResponse httpResponse;
                httpClient=new DefaultHttpClient();

                httpRequest=new HttpPost(baseUrl + "PostClaimApproval");
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.put("RequestID",requestId);
                jsonObjSend.put("Status",status);
                jsonObjSend.put("Comment",comment);

                StringEntity params =new StringEntity(jsonObjSend.toString());
                httpRequest.setEntity(params);
                httpResponse=httpClient.execute(httpRequest);
                // Any status other than 200 ends the task here without reading the body.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    return false;
                }
                // Fetch the response InputStream
                InputStream inputStream = null;
                inputStream=httpResponse.getEntity().getContent();

                // Read the response body
                InputStreamReader isr=new InputStreamReader(inputStream);
                BufferedReader reader=new BufferedReader(isr);
                StringBuilder sb=new StringBuilder();
                String line = null;
                // The body is drained but not parsed, so a 200 status counts as success as long
                // as no exception is thrown.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return true;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            progressDialog.cancel();
            // Boolean.TRUE.equals sends both false and the null from an exception to the failure
            // toast, and avoids unboxing a null.
            if(Boolean.TRUE.equals(success)) {
                Toast.makeText(ClaimApprovalActivity.this, "Submit sucessfully", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(ClaimApprovalActivity.this, "Something went wrong. Please try after some time", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unchecked means "Not Approved"; only a checked box sends "Approved".
            status="Not Approved";
            if(approveCheckBox.isChecked()){
                status="Approved";
            }
            comment=commentEditText.getText().toString();
        }
    }
}
