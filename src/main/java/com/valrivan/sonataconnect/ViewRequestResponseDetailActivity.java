/*
 * Loads detail rows for a stored ID, shows them in a list, and lets the user answer one row
 * through a dialog with typed or spoken text and a star rating. onCreate starts LoadDetailTask
 * with the ID from the application object. Tapping a row overwrites complainId with that row's ID
 * and opens a fresh dialog whose views are bound into the activity's fields. The speech button
 * round-trips through the recognizer and onActivityResult into the dialog's text field. The send
 * button runs SendReplyTask, which snapshots the text and rating on the UI thread before posting
 * them together with complainId.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.FeedbackAdapter;
import com.valrivan.sonataconnect.model.ComplaintItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the detail items for one ID and lets the user send a reply with a rating for a tapped
 * item. The ID comes from GlobalEnvironment.getComplaintId(), which ViewRequestStatusActivity sets
 * just before it starts this activity.
 */
public class ViewRequestResponseDetailActivity extends AppCompatActivity {

    /**
     * complainId is replaced on each list tap. replyText and rating are filled on the UI thread in
     * SendReplyTask.onPreExecute so doInBackground can read them without touching views.
     */
    String complainId,rating,replyText;
    /**
     * The dialog view fields below are rebound on every row tap, so they point at the most
     * recently opened dialog; before the first tap they are null.
     */
    EditText responseInput;
    RatingBar ratingBar;
    ListView listView;
    FeedbackAdapter adapter;
    Button sendButton;
    GlobalEnvironment globalEnv;
    FloatingActionButton speechButton;
    TextView complainText;
    Dialog dialog;

    /**
     * Asks for free-form Hindi recognition (language tag hi) and uses request code 10, which
     * onActivityResult matches. If no installed activity handles the intent, only a toast is
     * shown.
     */
    public void startSpeechRecognition() {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.forLanguageTag("hi").toLanguageTag());
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(i,10);
        }
        else {
            Toast.makeText(this,"Your Device Don't Support Speech Input",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled recognition gives a non-OK result code and leaves the text field unchanged.
        // Results are ordered with the most likely match first, so element 0 replaces whatever
        // text was typed.
        if (requestCode==10 && resultCode==RESULT_OK && data !=null ) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            responseInput.setText(result.get(0));
        }
    }

    @Override
    public void onBackPressed() {
        // Posting to a Handler on the main thread runs the navigation after this callback returns.
        // super is not called, so the default back behaviour does not run and the activity ends
        // only through finish.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ViewRequestResponseDetailActivity.this,FeedbackActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // FeedbackActivity in the task.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_request_response_detail);
        listView = (ListView)findViewById(R.id.listRequest);
        globalEnv = (GlobalEnvironment)getApplicationContext();

        // The list screen stored this ID before starting the activity. The load task reads the
        // field, not the application object, so the field must be set before execute.
        complainId = globalEnv.getComplaintId();
        new LoadDetailTask().execute();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Replacing the field here means a later SendReplyTask posts the tapped row's ID,
                // not the one the list was loaded with.
                complainId=adapter.getItem(i).getComplainId();
                String complain = adapter.getItem(i).getComplain();
                dialog = new Dialog(ViewRequestResponseDetailActivity.this);
                dialog.setContentView(R.layout.viewfeedbackresponsedialog);
                dialog.setTitle("प्रतिक्रिया चिह्नित करें");
                dialog.show();
                sendButton = dialog.findViewById(R.id.buttonsend);
                responseInput = dialog.findViewById(R.id.editResponse);
                complainText = dialog.findViewById(R.id.textComplain);
                speechButton =dialog.findViewById(R.id.startSpeech);
                ratingBar = dialog.findViewById(R.id.ratingBar);
                complainText.setText(complain);
                speechButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSpeechRecognition();
                    }
                });
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each press starts a new task, since an AsyncTask instance can run only
                        // once; repeated presses send repeated replies.
                        new SendReplyTask().execute();
                    }
                });
            }
        });
    }
    /**
     * Posts the reply text, rating and item ID. The result is TRUE when the server answers with
     * status 200 and the body read finishes without an exception, and null otherwise.
     */
    public class SendReplyTask extends AsyncTask<Void,Void,Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(ViewRequestResponseDetailActivity.this);
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute)+ "PostFeedbackReply");


                JSONObject object = new JSONObject();
                // The reply text goes under the Status key. Rating is the RatingBar value as a
                // string, so 3.5 stars becomes "3.5".
                object.put("Status",replyText);
                object.put("ComplainID",complainId);
                object.put("Rating",rating);


                String message = object.toString();

                // Encoding as UTF-8 keeps non-Latin reply text, such as Hindi speech results,
                // intact in the body.
                post.setEntity(new StringEntity(message, "UTF-8"));

                HttpResponse httpResponse = client.execute(post);
                // Any non-200 status yields null, which onPostExecute reports as a failure in the
                // same way as an exception.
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
                // readLine strips line breaks, so lines are joined without separators. The text
                // itself does not affect the returned value.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
            return Boolean.TRUE;
        }
        @Override
        protected void onPostExecute(Boolean isSent) {
            super.onPostExecute(isSent);
            progressDialog.cancel();
            // Comparing against Boolean.TRUE treats the null failure result as not sent without
            // unboxing it.
            if(Boolean.TRUE.equals(isSent)) {
                Toast.makeText(ViewRequestResponseDetailActivity.this , "Send Sucessfully",Toast.LENGTH_SHORT).show();    
            }
            else {
                Toast.makeText(ViewRequestResponseDetailActivity.this , "Failed !. Please try after some time.",Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Sending Details");
            progressDialog.show();
            // responseInput and ratingBar are always bound before a send, because the send button
            // exists only inside a dialog that a row tap has set up.
            replyText= responseInput.getText().toString();
            rating=String.valueOf(ratingBar.getRating());
        }
    }

    /**
     * Fetches the detail rows for complainId. doInBackground returns the raw response body, or
     * null on an exception or a non-200 status, and onPostExecute turns the body into list items.
     */
    public class LoadDetailTask extends AsyncTask<String,Void,String> {
        private final ProgressDialog progressDialog = new ProgressDialog(ViewRequestResponseDetailActivity.this);
        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute)+ "FeedbackDetailID");


                JSONObject object = new JSONObject();
                object.put("StaffID",complainId);

                String message = object.toString();

                // Unlike the reply post, no charset is given here, so the body uses StringEntity's
                // default encoding.
                post.setEntity(new StringEntity(message));

                HttpResponse httpResponse = client.execute(post);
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
                // Lines are concatenated without separators. A JSON body stays parseable, because
                // line breaks between JSON tokens are only whitespace.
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
                Toast.makeText(ViewRequestResponseDetailActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing "FeedbackDetailIDResult" array or any missing field throws here. The
            // exception is caught, so no adapter is set and the list stays as it was.
            try {
                List<ComplaintItem> comList = new ArrayList<ComplaintItem>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("FeedbackDetailIDResult");
                // Every row must carry Complain, ComplainDate, ComplainID and Days. A body of
                // {"FeedbackDetailIDResult":[]} yields an empty list and still installs an
                // adapter.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    ComplaintItem complaintItem = new ComplaintItem();
                    complaintItem.setComplain(jsonObject1.getString("Complain"));
                    complaintItem.setComplainDate(jsonObject1.getString("ComplainDate"));
                    complaintItem.setComplainId(jsonObject1.getString("ComplainID"));
                    complaintItem.setDays(jsonObject1.getString("Days"));
                    // The flag is fixed at "0" for every row rather than read from the response.
                    complaintItem.setFlag("0");
                    comList.add(complaintItem);
                }

                // The adapter field is replaced together with the list's adapter, so row taps read
                // items from the list currently shown.
                adapter = new FeedbackAdapter(getApplicationContext(),R.layout.viewfeedbackdialog,comList);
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
