/*
 * Fetches the list of requests for the signed-in staff member, shows them with their count, and
 * hands a tapped request on to the detail screen. onCreate reads the token once and starts
 * LoadRequestsTask. Its background step posts the login ID and that token, and its UI-thread step
 * parses the reply into a RequestAdapter. The adapter field is shared with the row click handler,
 * which stores the chosen ID in the application object before starting the detail activity. The
 * More button goes to the feedback screen instead.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.RequestAdapter;
import com.valrivan.sonataconnect.model.ComplaintItem;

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
import org.json.JSONObject;

/**
 * Lists requests and shows their count. Tapping a request stores its ID with setComplaintId and
 * opens ViewRequestResponseDetailActivity, which reads the ID back.
 */
public class ViewRequestStatusActivity extends AppCompatActivity {

    GlobalEnvironment globalEnv;
    /**
     * Copied from the application object in onCreate, before the load starts, and sent with the
     * list request.
     */
    String token;
    ListView listView;
    TextView countText;
    Button moreButton;
    RequestAdapter adapter;

    @Override
    public void onBackPressed() {
        // The Handler runs the navigation after this callback returns. super is not called, so
        // leaving happens only by starting MainActivity with CLEAR_TOP, which drops activities
        // above an existing MainActivity, and then finishing.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ViewRequestStatusActivity.this,MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_request_status);

        listView = (ListView)findViewById(R.id.listRequest);
        moreButton = (Button)findViewById(R.id.buttonMore);
        countText = (TextView)findViewById(R.id.txtCount);
        globalEnv = (GlobalEnvironment)getApplicationContext();
        token = globalEnv.getToken();

        new LoadRequestsTask().execute();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows exist only after LoadRequestsTask has set the adapter, so adapter is
                // non-null whenever a tap arrives.
                final String complainId =adapter.getItem(i).getComplainId();
                // The detail screen reads the ID back from the application object instead of an
                // intent extra, so this call must come before startActivity.
                globalEnv.setComplaintId(complainId);
                Intent nxtIntent = new Intent(ViewRequestStatusActivity.this,ViewRequestResponseDetailActivity.class);
                nxtIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This activity is not finished here, unlike with the More button. The detail
                // screen's own back press goes to FeedbackActivity.
                startActivity(nxtIntent);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ViewRequestStatusActivity.this,FeedbackActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Loads the request list. doInBackground returns the raw body, or null on any exception or error status.
     */
    public class LoadRequestsTask extends AsyncTask<String,Void,String> {
        /**
         * Built with the activity, since a dialog needs an activity window to show in.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ViewRequestStatusActivity.this);
        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute)+ "FeedbackListGet");


                JSONObject object = new JSONObject();
                // The login ID is read from the application object on the background thread at
                // send time. The token comes from the field copied in onCreate.
                object.put("StaffID",globalEnv.getLoginId());
                object.put("Token",token);

                String message = object.toString();

                post.setEntity(new StringEntity(message));

                HttpResponse httpResponse = client.execute(post);
                // A non-200 status is treated like an exception: null reaches onPostExecute, which
                // shows the failure toast.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    return null;
                }

                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();

                InputStreamReader inputStreamReader = new InputStreamReader(
                        inputStream);
                BufferedReader bufferedReader = new BufferedReader(
                        inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // Line breaks are dropped while joining, which does not affect JSON parsing.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                result = stringBuilder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(ViewRequestStatusActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any missing field throws. The exception is caught, and the list is left without a
            // new adapter.
            try {
                List<ComplaintItem> comList = new ArrayList<ComplaintItem>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("FeedbackListGetResult");
                // The count is written before the rows are parsed. If a row is missing a field,
                // the count still shows the array length, for example 5, while the list keeps its
                // old adapter.
                countText.setText(String.valueOf(jsonArray.length()));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    ComplaintItem complaintItem = new ComplaintItem();
                    complaintItem.setComplain(jsonObject1.getString("Complain"));
                    complaintItem.setComplainDate(jsonObject1.getString("ComplainDate"));
                    complaintItem.setComplainId(jsonObject1.getString("ComplainID"));
                    // Status is required here in addition to the four fields the detail screen
                    // reads.
                    complaintItem.setStatus(jsonObject1.getString("Status"));
                    complaintItem.setDays(jsonObject1.getString("Days"));
                    comList.add(complaintItem);
                }

                // Replacing the field along with the list's adapter keeps row taps reading from
                // the items currently shown.
                adapter = new RequestAdapter(getApplicationContext(),R.layout.viewrequestlayout,comList);
                listView.setAdapter(adapter);
            }
            catch (Exception ex) {
                ex.printStackTrace();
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
