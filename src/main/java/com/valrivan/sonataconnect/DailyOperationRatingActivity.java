/*
 * Shows a list of cases of one type, given by the TYPE extra, and lets the user rate the staff
 * member behind a tapped row. onCreate reads the login id and session key and starts
 * RatingDetailsTask, which posts them with the type, decrypts the list with AesCipher and fills
 * the ListView. Tapping a row stores that row's staff id and opens a feedback dialog whose views
 * become activity fields. The dialog's send button runs RatingSubmitTask, which reads those fields
 * and posts the rating, and speech input fills the comment box through onActivityResult.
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
import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.DailyRatingAdapter;
import com.valrivan.sonataconnect.model.ItemDetails;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class DailyOperationRatingActivity extends AppCompatActivity {

    /**
     * Copied from GlobalEnvironment in onCreate; staffId is sent with both requests and decryptKey
     * decrypts the list response.
     */
    String staffId,decryptKey;
    AesCipher responseDecryptor;
    GlobalEnvironment env;
    Button sendButton,backButton;
    TextView levelText,complainText;
    ListView listView;
    EditText responseEdit;
    DailyRatingAdapter adapter;
    Dialog feedbackDialog;
    FloatingActionButton speechButton;
    RatingBar ratingBar;
    /**
     * Shared between the UI thread and the tasks: caption is the TYPE extra sent with both
     * requests, rateToId is set on each row tap, and rating and comment are captured in
     * RatingSubmitTask.onPreExecute just before the post.
     */
    String caption,rateToId,rating,comment;

    /**
     * Launches the platform recognizer with the free-form model and the hi language tag under
     * request code 10, which onActivityResult matches; when no activity can handle the intent, a
     * toast is shown and nothing is launched.
     */
    public void startSpeechInput(){
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.forLanguageTag("hi").toLanguageTag());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 10);
        }
        else {
            Toast.makeText(this, "Your Device Don't Support Speech Input", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10 are used, and the first recognition alternative
        // replaces the comment text. responseEdit belongs to the most recently opened feedback
        // dialog, which is the only place the speech button lives.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            responseEdit.setText(res.get(0));


        }
    }
    @Override
    public void onBackPressed() {
        // Posting to a Handler runs the navigation on a later main-loop pass; CLEAR_TOP removes
        // activities above an existing DailyOperationsActivity in the task, and finish closes this
        // one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(DailyOperationRatingActivity.this, DailyOperationsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_operation_rating);
        env =(GlobalEnvironment) getApplicationContext();
        staffId = env.getLoginId();
        decryptKey =env.getSessionKey();
        levelText =(TextView) findViewById(R.id.textLevel);
        listView =(ListView) findViewById(R.id.listLevel);
        backButton =(Button) findViewById(R.id.buttonBack);
        // DailyOperationsActivity passes Mobile, Loan or Assign here; the value becomes the
        // heading, e.g. Loan Cases, and the Comments filter of the list request.
        caption=getIntent().getStringExtra("TYPE");
        levelText.setText(String.format("%s Cases",caption));
        // The list loads asynchronously, so adapter stays null until RatingDetailsTask binds it;
        // until then the list has no rows to tap.
        new RatingDetailsTask().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getSize returns the StaffID value that RatingDetailsTask stored, so this is the
                // id of the staff member being rated.
                rateToId =adapter.getItem(position).getSize();
                // A new dialog is built on every tap and its views overwrite the activity fields,
                // so the submit task and the speech result work on the latest dialog.
                feedbackDialog =new Dialog(DailyOperationRatingActivity.this);
                feedbackDialog.setContentView(R.layout.viewfeedbackresponsedialog);
                feedbackDialog.setTitle("प्रतिक्रिया चिह्नित करें");
                feedbackDialog.show();
                sendButton=(Button) feedbackDialog.findViewById(R.id.buttonsend);
                responseEdit=(EditText) feedbackDialog.findViewById(R.id.editResponse);
                complainText=(TextView) feedbackDialog.findViewById(R.id.textComplain);
                speechButton=(FloatingActionButton) feedbackDialog.findViewById(R.id.startSpeech);
                ratingBar=(RatingBar)  feedbackDialog.findViewById(R.id.ratingBar);
                complainText.setText(caption);
                speechButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSpeechInput();
                    }
                });

                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // execute calls onPreExecute on this thread before returning, so the
                        // rating and comment are read before cancel closes the dialog.
                        new RatingSubmitTask().execute();
                        feedbackDialog.cancel();
                    }
                });
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DailyOperationRatingActivity.this, DailyOperationsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }


    /**
     * Fetches the case list for staffId and caption; doInBackground returns the raw body or null
     * on any exception, and onPostExecute unwraps, decrypts and binds it.
     */
    public class RatingDetailsTask extends AsyncTask<String,Void,String>
    {
        private final ProgressDialog progressDialog =new ProgressDialog(DailyOperationRatingActivity.this);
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
                // The endpoint is the GenPostroute string plus the method name, and the body is a
                // JSON object with StaffID and Comments, e.g. Comments set to Loan.
                HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase =new HttpPost(getString(R.string.GenPostroute)+"GetStaffDailyPerformanceDetails");
                JSONObject jsonObject =new JSONObject();
                jsonObject.put("StaffID",staffId);
                jsonObject.put("Comments",caption);

                String data =jsonObject.toString();
                StringEntity entity =new StringEntity(data);
                httpEntityEnclosingRequestBase.setEntity(entity);

                HttpResponse httpResponse =httpClient.execute(httpEntityEnclosingRequestBase);
                HttpEntity httpEntity =httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();

                InputStreamReader inputStreamReader =new InputStreamReader(inputStream);
                BufferedReader bufferedReader =new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder =new StringBuilder();

                String bufferedStrChunk =null;

                // readLine drops line breaks, so a multi-line body is joined into one string,
                // which the JSON parser accepts.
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
            // Null tells onPostExecute that the request or the read threw.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            // On failure a toast is shown and no adapter is set, so the list stays empty.
            if (s == null) {
                Toast.makeText(DailyOperationRatingActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String val="";
            try {
                JSONObject jsonObject =new JSONObject(s);
                // The result key holds a JSON string whose Val member carries the ciphertext; if
                // the key is missing, val stays empty and nothing is bound.
                val = jsonObject.getString("GetStaffDailyPerformanceDetailsResult");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            if(val!="")
            {
                try
                {
                    JSONObject jsonObject =new JSONObject(val);
                    String encryptedVal=jsonObject.getString("Val");

                    // The list arrives encrypted; wrap the decrypted array back under the result key
                    try {
                        responseDecryptor =new AesCipher();
                        val =responseDecryptor.decryptString(encryptedVal,decryptKey);
                        // Re-wrapping lets the decrypted array be read under the same key, e.g. an
                        // array [ {...} ] becomes an object whose
                        // GetStaffDailyPerformanceDetailsResult member is that array.
                        val ="{\"GetStaffDailyPerformanceDetailsResult\":"+val+"}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonObject1 =new JSONObject(val);
                    JSONArray jsonArray =jsonObject1.getJSONArray("GetStaffDailyPerformanceDetailsResult");

                    List<ItemDetails> ratingList =new ArrayList<>();

                    // Each element maps server fields onto ItemDetails setters: CenterName to id,
                    // ClientID to color, ClientCode to weight and StaffID to size, which the row
                    // click reads back through getSize.
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject finalObject =jsonArray.getJSONObject(i);
                        ItemDetails rating = new ItemDetails();
                        rating.setId(finalObject.getString("CenterName"));
                        rating.setColor(finalObject.getString("ClientID"));
                        rating.setWeight(finalObject.getString("ClientCode"));
                        rating.setSize(finalObject.getString("StaffID"));
                        ratingList.add(rating);
                    }
                    // Each successful load replaces the adapter, and the click listener reads rows
                    // through this field.
                    adapter =new DailyRatingAdapter(DailyOperationRatingActivity.this,R.layout.dailyoperationratinglayout,ratingList);
                    listView.setAdapter(adapter);
                }

                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Posts one rating: onPreExecute copies the dialog's values on the UI thread, doInBackground
     * returns true or null, and onPostExecute reports the outcome by toast.
     */
    public class RatingSubmitTask extends AsyncTask<Void,Void,Boolean>
    {

        private final ProgressDialog progressDialog =new ProgressDialog(DailyOperationRatingActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getRating returns a float, so the rating is sent as text such as 3.5 or 4.0.
            rating =String.valueOf(ratingBar.getRating());
            comment =responseEdit.getText().toString();
        }
        @Override
        protected Boolean doInBackground(Void... voids) {

            try
            {
                HttpClient httpClient =new DefaultHttpClient();
                HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase =new HttpPost(getString(R.string.GenPostroute)+"PostStaffPerformanceRating");
                JSONObject jsonObject =new JSONObject();
                jsonObject.put("RateBY",staffId);
                jsonObject.put("RateTo",rateToId);
                jsonObject.put("Comment",comment);
                jsonObject.put("Rating",rating);
                jsonObject.put("Caption",caption);

                String data =jsonObject.toString();
                // The UTF-8 charset lets comments with characters outside Latin-1, the
                // StringEntity default, be encoded intact.
                StringEntity entity =new StringEntity(data, "UTF-8");
                httpEntityEnclosingRequestBase.setEntity(entity);

                HttpResponse httpResponse =httpClient.execute(httpEntityEnclosingRequestBase);
                // A non-200 status returns null, which onPostExecute treats the same as an
                // exception.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                HttpEntity httpEntity =httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();

                InputStreamReader inputStreamReader =new InputStreamReader(inputStream);
                BufferedReader bufferedReader =new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder =new StringBuilder();

                String bufferedStrChunk =null;

                while ((bufferedStrChunk=bufferedReader.readLine())!=null)
                {

                    stringBuilder.append(bufferedStrChunk);

                }
                // True means the server answered 200 and the body was read. The body's content is
                // not examined.
                return true;
            }

            catch (Exception e)
            {
                e.getLocalizedMessage();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            // Boolean.TRUE.equals accepts the null result without unboxing, so null and false both
            // lead to the failure toast.
            if(Boolean.TRUE.equals(s)) {

                Toast.makeText(DailyOperationRatingActivity.this, "Rating Assigned Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(DailyOperationRatingActivity.this,"Failed !. Please try after some time.",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
