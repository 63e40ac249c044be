/*
 * Shows the claims of the signed-in staff member. onCreate wires the New Claim button and starts
 * LoadClaimsTask with the login id as its one parameter. The task posts that id and returns the
 * raw body. On the UI thread it turns the unencrypted GetClaimListResult array into
 * TransactionRecord rows for a ClaimRequestAdapter.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.ClaimRequestAdapter;
import com.valrivan.sonataconnect.model.TransactionRecord;

import java.io.BufferedReader;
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

/**
 * Lists the signed-in staff member's claims with their status. New Claim opens ClaimDeatilActivity,
 * whose back returns here.
 */
public class ClaimRequestActivity extends AppCompatActivity {

    ListView claimListView;
    Button newClaimButton;
    /**
     * Cast from the application context, so GlobalEnvironment must be the app's Application class
     * or the cast throws.
     */
    GlobalEnvironment environment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_request);
        claimListView = (ListView) findViewById(R.id.listViewClaimRequest);
        newClaimButton = (Button) findViewById(R.id.buttonNewClaim);
        environment = (GlobalEnvironment) getApplicationContext();
        newClaimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClaimRequestActivity.this, ClaimDeatilActivity.class));
            }
        });
        // The login id is read once here and reaches the task as params[0].
        new LoadClaimsTask().execute(environment.getLoginId());
    }

    /**
     * Posts the staff id and fills the list from the reply. doInBackground returns the raw body, or
     * null when the request throws.
     */
    public class LoadClaimsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute) + "GetClaimList");
                JSONObject jsn = new JSONObject();
                jsn.put("StaffID", params[0]);
                post.setEntity(new StringEntity(jsn.toString()));
                HttpResponse response = client.execute(post);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                // A null result means the request failed; onPostExecute still runs with it.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Created before the try so it exists for the adapter even when parsing fails.
            List<TransactionRecord> claims = new ArrayList<>();
            try {
                // Unlike the other lists, this reply is not encrypted: the result key holds the
                // array directly.
                JSONArray data = new JSONObject(json).getJSONArray("GetClaimListResult");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject claim = data.getJSONObject(i);
                    TransactionRecord record = new TransactionRecord();
                    record.setClaimId(claim.getString("ClaimID"));
                    // The EmailID field is stored as the record's comment.
                    record.setComment(claim.getString("EmailID"));
                    record.setStatus(claim.getString("Status"));
                    // Amounts stay strings exactly as the server sends them; nothing is parsed
                    // into numbers.
                    record.setTravelAmount(claim.getString("Train_BusFare"));
                    record.setFoodAmount(claim.getString("Fooding"));
                    record.setDsaAmount(claim.getString("DSA"));
                    record.setCabAmount(claim.getString("CAB"));
                    claims.add(record);
                }
            } catch (Exception ex) {
                // A failure part way keeps the rows parsed before it, since the list is not
                // cleared.
                ex.printStackTrace();
            }
            // Runs outside the try, so the list gets an adapter whether parsing succeeded, stopped
            // part way or never began.
            claimListView.setAdapter(new ClaimRequestAdapter(ClaimRequestActivity.this, R.layout.claimrequestlayout, claims));
        }
    }
}
