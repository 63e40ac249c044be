/*
 * Fetches the signed-in staff member's checklist and binds it to the list view. onCreate stores
 * the login id and session key, then starts CheckListLoadTask. Its background step posts the id
 * and returns the raw body or null. Its UI-thread step closes the progress dialog, decrypts the
 * returned array and hands CheckListItem objects to a CheckListAdapter.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.CheckListAdapter;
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

/**
 * Lists the center checklist of the signed-in staff as check boxes.
 */
public class CheckListActivity extends AppCompatActivity {

    ListView checkList;
    /**
     * Set in onCreate before the task runs; the task reads them from its worker and UI threads.
     */
    String staffId,decryptKey;
    CheckListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        checkList =(ListView) findViewById(R.id.listCheckList);
        GlobalEnvironment env =(GlobalEnvironment) getApplicationContext();
        staffId = env.getLoginId();
        decryptKey = env.getSessionKey();
        new CheckListLoadTask().execute();
    }

    public class CheckListLoadTask extends AsyncTask<String,Void,String>
    {
        /**
         * Bound to the activity as context; it stays up from onPreExecute until onPostExecute
         * cancels it, whether or not the request worked.
         */
        private final ProgressDialog progressDialog =new ProgressDialog(CheckListActivity.this);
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
                HttpPost httpPost =new HttpPost(getString(R.string.GenPostroute)+"GetCheckList");
                JSONObject jsonObject =new JSONObject();
                // Only StaffID is sent, taken from the login id rather than getStaffId.
                jsonObject.put("StaffID",staffId);
                httpPost.setEntity(new StringEntity(jsonObject.toString()));
                HttpResponse httpResponse =httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader =new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder =new StringBuilder();
                String bufferedStrChunk;
                // Lines are appended without separators, which leaves a JSON body parseable.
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
            // Reached after any exception in the request, so onPostExecute gets null.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            try
            {
                // The list arrives encrypted under "Val", like the other lists of the app.
                String val =new JSONObject(new JSONObject(s).getString("GetCheckListResult")).getString("Val");
                // Decrypts with the session key; any parse or decrypt failure skips to the catch,
                // so no adapter is set and the list stays empty.
                JSONArray jsonArray =new JSONArray(new AesCipher().decryptString(val,decryptKey));
                List<CheckListItem> items =new ArrayList<>();
                for(int i=0;i<jsonArray.length();i++)
                {
                    CheckListItem item =new CheckListItem();
                    // Both getJSONObject calls return the same row; each row needs ID and Name,
                    // and one missing key drops the whole list.
                    item.setId(jsonArray.getJSONObject(i).getString("ID"));
                    item.setName(jsonArray.getJSONObject(i).getString("Name"));
                    items.add(item);
                }
                // The adapter is built once from the finished list rather than filled while
                // parsing.
                adapter =new CheckListAdapter(CheckListActivity.this,R.layout.checklistlayout,items);
                checkList.setAdapter(adapter);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
