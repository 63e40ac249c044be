/*
 * Loads one list of center assignments from the server and shows it. onCreate reads the login id,
 * session key and the "Option" extra into fields, then starts FeedbackLoadTask. The task posts
 * them on a worker thread and returns the raw reply. Back on the UI thread it unwraps the reply
 * and decrypts its payload with the session key. Each row becomes an AddressRecord, and a
 * CenterPreAssignAdapter is set on the list.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.CenterPreAssignAdapter;
import com.valrivan.sonataconnect.model.AddressRecord;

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

/**
 * Lists the center assignments: every one ("Option" ALL) or those the signed-in staff made
 * ("Master"), each with its clients' figures.
 */
public class CenterAssignFeedbackActivity extends AppCompatActivity {

    ListView feedbackList;
    /**
     * Filled in onCreate before the task starts; doInBackground reads staffId and option, and
     * onPostExecute reads decryptKey.
     */
    String staffId,decryptKey,option;
    CenterPreAssignAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_assign_feedback);
        feedbackList =(ListView) findViewById(R.id.listFeedback);
        GlobalEnvironment env =(GlobalEnvironment) getApplicationContext();
        staffId = env.getLoginId();
        decryptKey = env.getSessionKey();
        // A missing extra gives null, and putting null into a JSONObject drops the key, so the
        // request then carries no Option.
        option = getIntent().getStringExtra("Option");
        new FeedbackLoadTask().execute();
    }

    public class FeedbackLoadTask extends AsyncTask<String,Void,String>
    {
        /**
         * Created with the activity as its context so the dialog belongs to this screen; shown
         * before the request and cancelled as the first step of onPostExecute.
         */
        private final ProgressDialog progressDialog =new ProgressDialog(CenterAssignFeedbackActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            try
            {
                HttpClient httpClient =new DefaultHttpClient();
                HttpPost httpPost =new HttpPost(getString(R.string.GenPostroute)+"GetCenterAssignedFeedback");
                JSONObject jsonObject =new JSONObject();
                // StaffID carries the login id from GlobalEnvironment, not getStaffId.
                jsonObject.put("StaffID",staffId);
                jsonObject.put("Option",option);
                httpPost.setEntity(new StringEntity(jsonObject.toString()));
                HttpResponse httpResponse =httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader =new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder =new StringBuilder();
                String bufferedStrChunk;
                // readLine strips line breaks, so the body is joined without them; JSON parsing is
                // unaffected.
                while ((bufferedStrChunk=bufferedReader.readLine())!=null)
                {
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();
            }
            catch (Exception e)
            {
                e.getLocalizedMessage();
            }
            // Reached when anything in the request throws, so onPostExecute then receives null.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            try
            {
                // The result key holds a JSON string, not an object, so it is parsed a second time
                // before Val, the Base64 cipher text, is read.
                String val =new JSONObject(new JSONObject(s).getString("GetCenterAssignedFeedbackResult")).getString("Val");
                // Decrypts with the session key read in onCreate; any failure here or in the
                // parsing lands in the catch below, and the list keeps no adapter.
                JSONArray jsonArray =new JSONArray(new AesCipher().decryptString(val,decryptKey));
                List<AddressRecord> records =new ArrayList<>();
                // Every row needs all five keys; one missing key makes getString throw and drops
                // the whole list, not only that row.
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject object =jsonArray.getJSONObject(i);
                    AddressRecord record =new AddressRecord();
                    record.setName(object.getString("Name"));
                    record.setCenterName(object.getString("CenterName"));
                    record.setResolved(object.getString("Resolved"));
                    record.setCollected(object.getString("Collected"));
                    record.setTotal(object.getString("Total"));
                    records.add(record);
                }
                adapter =new CenterPreAssignAdapter(CenterAssignFeedbackActivity.this,R.layout.centerpreassignlayout,records);
                feedbackList.setAdapter(adapter);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
