/*
 * Shows a list of holidays fetched from the server. onCreate reads the session key from the
 * application object and starts LoadHolidaysTask. That task POSTs an empty JSON object to the
 * GetHolidays route on a worker thread and hands back the raw body, or null if anything throws. On
 * the UI thread the task unwraps the response, decrypts the holiday payload with the session key,
 * turns each entry into a CheckListItem and binds the list to the ListView through
 * HolidayListAdapter. Pressing back goes to MainActivity.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.HolidayListAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayActivity extends AppCompatActivity {

    ListView holidayListView;
    HolidayListAdapter holidayAdapter;

    /**
     * Session key read once in onCreate; onPostExecute decrypts the holiday payload with it.
     */
    String decryptionKey;

    AesCipher responseDecryptor;
    GlobalEnvironment environment;
    @Override
    public void onBackPressed() {
        // The navigation is posted to this thread's queue and runs after the callback returns.
        // super.onBackPressed is not called, so finish() is what closes this screen, and CLEAR_TOP
        // removes activities above an existing MainActivity in the task.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent main = new Intent(HolidayActivity.this, MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);

        holidayListView = (ListView) findViewById(R.id.listViewHolidayInfo);
        environment=((GlobalEnvironment) this.getApplicationContext());

        // Read before the task starts, since onPostExecute needs it for decryption.
        decryptionKey= environment.getSessionKey();

        new LoadHolidaysTask().execute();

    }

    public class LoadHolidaysTask extends AsyncTask<String, Void, String>
    {
        /**
         * Built together with the task object, which onCreate creates on the UI thread.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(HolidayActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                progressDialog.setMessage("Loading in Process");
                progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String result="";
            try{
                HttpClient client = new DefaultHttpClient();
                String url =getString(R.string.GenPostroute) +"GetHolidays";
                HttpPost post = new HttpPost(url);
                // Nothing is put into the object, so the body sent is the text {}.
                JSONObject jsn = new JSONObject();

                String json = jsn.toString();
                StringEntity se = new StringEntity(json);
                post.setEntity(se);

                HttpResponse response = client.execute(post);
                InputStream inputStream = response.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);


                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;

                // readLine drops line breaks, so a body of several lines is joined into one string
                // without them.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                result = stringBuilder.toString();
            }
            catch (Exception ex) {
                ex.getLocalizedMessage();
                // null rather than an empty string tells onPostExecute to show the failure toast.
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.cancel();
            if (json == null) {
                Toast.makeText(HolidayActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            String holidaysResult="";

                try {
                    // The outer member is itself JSON text holding an object whose Val field
                    // carries the encrypted holidays. If parsing throws, the trace is printed and
                    // holidaysResult keeps its initial value.
                    JSONObject responseObject = new JSONObject(json);

                    holidaysResult =  responseObject.getString("GetHolidaysResult");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            if(holidaysResult!="")
            {
                List<CheckListItem> holidayList = new ArrayList<>();
                try{
                    String wrapPrefix="{\"GetHolidaysResult\":";
                    JSONObject envelope = new JSONObject(holidaysResult);
                    holidaysResult =  envelope.getString("Val");



                    try {
                        responseDecryptor=new AesCipher();
                        json=responseDecryptor.decryptString(holidaysResult,decryptionKey);
                        // The decrypted text is a bare array. Wrapping it turns [{...}] into
                        // {"GetHolidaysResult":[{...}]} so it can be read back as a named member
                        // below.
                        json = wrapPrefix + json + "}";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    JSONObject responseJson = new JSONObject(json);
                    JSONArray data = responseJson.getJSONArray("GetHolidaysResult");

                    // Every entry needs holiday_p, hdate_p and hday_p. A missing key throws, which
                    // abandons the whole list, and no new adapter is set.
                    for(int i=0; i<data.length(); i++){
                        JSONObject jsonList = data.getJSONObject(i);
                        CheckListItem c = new CheckListItem();
                        c.setName(jsonList.getString("holiday_p"));
                        c.setDate(jsonList.getString("hdate_p"));
                        c.setDay(jsonList.getString("hday_p"));
                        holidayList.add(c);

                    }
                    holidayAdapter = new HolidayListAdapter(getApplicationContext(), R.layout.leave_layout, holidayList);
                    holidayListView.setAdapter(holidayAdapter);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
}
