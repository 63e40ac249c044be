/*
 * Collects a five-question training review and posts it. onCreate reads the staff ID and base URL
 * from GlobalEnvironment and the training ID from the launching intent, fills all five spinners
 * from one ReviewResponse adapter, and starts a SubmitReviewTask on each submit. The task copies
 * the answers on the main thread, posts them as JSON to PostSaveReview, and shows a toast only
 * when the reply's SaveReferenceResult is "1".
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends AppCompatActivity {
      Spinner question1Spinner, question2Spinner,
            question3Spinner, question4Spinner,question5Spinner;
      /**
       * Copied from the spinners in onPreExecute and read by doInBackground; trainingId is set
       * once in onCreate.
       */
      String answer1,answer2,answer3,answer4,answer5,trainingId;
      String likedText,improvementText;
      EditText likedField,improvementField;
      Button submitButton;
      GlobalEnvironment globalEnv;
      String serverUrl;
      String staffId;

     /**
      * Returns the response body on status 200 and null on any other status or on an exception;
      * onPostExecute turns null into a failure toast and otherwise parses the body.
      */
     public class SubmitReviewTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(ReviewActivity.this);

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpEntityEnclosingRequestBase httpRequest = new HttpPost(serverUrl + "PostSaveReview");
                JSONObject review = new JSONObject();
                review.put("StaffID", staffId);
                review.put("TrainingID", trainingId);
                review.put("Q1", answer1);
                review.put("Q2", answer2);
                review.put("Q3", answer3);
                review.put("Q4", answer4);
                review.put("Q5", answer5);
                review.put("Liked",likedText);
                review.put("Imrovement",improvementText);

                String serialized = review.toString();
                StringEntity entity = new StringEntity(serialized);
                httpRequest.setEntity(entity);
                HttpResponse response = client.execute(httpRequest);
                // A non-200 status returns null, so it produces the same failure toast as a
                // network error.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream inStream = response.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                // Lines are joined without their line breaks; for a JSON reply this is harmless,
                // because line breaks between tokens are only whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                return stringBuilder.toString();

            } catch (Exception e) {
                e.getLocalizedMessage();

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getSelectedItem returns null when a spinner has no items, and toString would then
            // throw, so the ReviewResponse array must not be empty.
            answer1=question1Spinner.getSelectedItem().toString();
            answer2=question2Spinner.getSelectedItem().toString();
            answer3=question3Spinner.getSelectedItem().toString();
            answer4=question4Spinner.getSelectedItem().toString();
            answer5=question5Spinner.getSelectedItem().toString();
            likedText=likedField.getText().toString();
            improvementText=improvementField.getText().toString();
            progressDialog.setMessage("Saving Review..");
            // The dialog is shown after the fields are copied and before doInBackground starts.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String strJson) {
            progressDialog.cancel();
            if (strJson == null) {
                Toast.makeText(ReviewActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String message;
            try {
                JSONObject jsonObject=new JSONObject(strJson);
                // getString throws JSONException when the body is not a JSON object or lacks this
                // key; the catch sets message to "", which, like any value other than "1", shows
                // nothing.
                message=jsonObject.getString("SaveReferenceResult");
            } catch (JSONException e) {
                e.printStackTrace();
                message="";
            }
            // Only the exact string "1" gives a confirmation; for example, a reply whose
            // SaveReferenceResult is "0" ends silently with the dialog closed.
            if(message.equals("1"))
               {
                   Toast.makeText(ReviewActivity.this, "संदर्भ भेजा गया है", Toast.LENGTH_SHORT).show();
               }
        }
       }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        globalEnv=((GlobalEnvironment) getApplicationContext());
        staffId=globalEnv.getLoginId();
        serverUrl=globalEnv.getBaseUrl();
        // getExtras returns null when the intent has no extras, and the next line would then
        // throw, so launchers must always pass TrainingID.
        Bundle data=getIntent().getExtras();
        trainingId=data.getString("TrainingID");
        question1Spinner=findViewById(R.id.spinnerquestion1);
        question2Spinner=findViewById(R.id.spinnerquestion2);
        question3Spinner=findViewById(R.id.spinnerquestion3);
        question4Spinner=findViewById(R.id.spinnerquestion4);
        question5Spinner=findViewById(R.id.spinnerquestion5);
        likedField=findViewById(R.id.editTextTrainingLiked);
        improvementField=findViewById(R.id.editTextTrainingImprovement);
        submitButton=findViewById(R.id.buttonSubmitReview);

        // One adapter feeds all five spinners; each spinner still keeps its own selection.
        ArrayAdapter<CharSequence> reviewAdapter=ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.ReviewResponse,
                android.R.layout.simple_spinner_item);

        // The closed spinner uses simple_spinner_item, while its open list uses spinnerlayout
        // rows.
        reviewAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        question1Spinner.setAdapter(reviewAdapter);
        question2Spinner.setAdapter(reviewAdapter);
        question3Spinner.setAdapter(reviewAdapter);
        question4Spinner.setAdapter(reviewAdapter);
        question5Spinner.setAdapter(reviewAdapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is built on each click because an AsyncTask instance can execute only
                // once.
                new SubmitReviewTask ().execute();
            }
        });
    }
}
