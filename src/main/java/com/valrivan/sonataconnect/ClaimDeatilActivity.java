/*
 * Lets the logged-in employee enter cab, fare, fooding and DSA amounts with a comment and submit
 * them as a claim, and separately pick and upload a supporting image. onCreate reads the login id,
 * base URL and plan id from the application object and wires three buttons. The request button
 * parses the fields into the amount fields, shows their total and, when the total is not zero,
 * starts ClaimSubmitTask, which posts those fields. The choose button opens a picker whose result
 * sets imageUri and the preview in onActivityResult. The upload button then resolves imageUri to a
 * file path and sends it with a multipart upload.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ClaimDeatilActivity extends AppCompatActivity {

        Button buttonChoose;
        Button buttonUpload;
        ImageView imageView;

        Button requestButton;
        /**
         * Amounts start at 0 and are read again from their fields on each press of the request
         * button.
         */
        Integer cabAmount=0;
        Integer trainBusFareAmount=0;
        Integer foodingAmount=0;
        Integer dsaAmount=0;
        GlobalEnvironment environment;
        String baseUrl;
        String planId;
        String employeeId;
        String comment;

        /**
         * Request code that onActivityResult matches to recognise the picker's result.
         */
        private int PICK_IMAGE_REQUEST = 1;

        /**
         * Holds the last picked image and is replaced by each later successful pick.
         */
        private Uri imageUri;

        private Bitmap bitmap;

        EditText cabEditText;
        EditText fareEditText;
        EditText foodingEditText;
        EditText dsaEditText;
        EditText commentEditText;
        TextView amountTextView;
        /**
         * Opens a system chooser for any image type; the choice comes back through
         * onActivityResult tagged with PICK_IMAGE_REQUEST.
         */
        private void openImageChooser() {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        }
        
        // Resolves the document id of the picked image to a file path via MediaStore
        public String getImagePath(Uri uri) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String documentId = cursor.getString(0);
            // Column 0 is taken as the document id and everything up to its last colon is dropped,
            // so image:42 becomes 42. An id without a colon is kept whole, because lastIndexOf
            // returns -1 and the substring starts at 0.
            documentId = documentId.substring(documentId.lastIndexOf(":") + 1);
            cursor.close();

            // Finds the row with that _ID in external MediaStore images and returns its DATA
            // column. An empty cursor makes getString throw, and uploadImage turns that into a
            // toast.
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.Media._ID + " = ? ", new String[]{documentId}, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();

            return path;
        }
        public void uploadImage(){
            // A fresh random id per call, so each press starts a separate upload.
            String uploadId = UUID.randomUUID().toString();
            // An image must be picked first. This call sits inside the try, so its failures are
            // turned into a toast.
            try {
                String path=getImagePath(imageUri);
                // Uploads to baseUrl plus PostUploadKyc. The file goes in the part named Image_
                // and employeeId is sent as the name parameter, with at most 2 retries.
                MultipartUploadRequest uploadRequest = new MultipartUploadRequest(this,uploadId, baseUrl + "PostUploadKyc");
                uploadRequest.addFileToUpload(path,"Image_");
                uploadRequest.addParameter("name", String.valueOf(employeeId));
                uploadRequest.setNotificationConfig(new UploadNotificationConfig());
                uploadRequest.setMaxRetries(2);
                uploadRequest.startUpload();
        }catch (Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT ).show();
        }
        }
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Ignores cancelled picks, other request codes and results without a data URI, so the
            // earlier image stays in place.
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
                imageUri = data.getData();
                try {
                    // If decoding fails, imageUri already holds the new pick while the preview
                    // keeps the previous bitmap, so an upload sends the new file.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    imageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBackPressed() {
            // Returns to ClaimRequestActivity. CLEAR_TOP removes any activities above an existing
            // instance of it in the task, and finish closes this screen.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    Intent intent = new Intent(ClaimDeatilActivity.this, ClaimRequestActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_claim_deatil);

            cabEditText = findViewById(R.id.CABEditText);
            fareEditText= findViewById(R.id.FAREEditText);
            foodingEditText= findViewById(R.id.FoodingEditText);
            dsaEditText= findViewById(R.id.DSAEditText);
            commentEditText= findViewById(R.id.claimComment);
            amountTextView=findViewById(R.id.AmountTextView);
            imageView = findViewById(R.id.imageUpload);
            environment = ((GlobalEnvironment) getApplicationContext());
             employeeId = environment.getLoginId();
             baseUrl = environment.getBaseUrl();
             // The plan id is read once here and posted as PLANID with every claim.
             planId=environment.getPlanId();
             requestButton=(Button) findViewById(R.id.buttonClaimRequest);
        buttonChoose = (Button) findViewById(R.id.PhotocopyChoose_button);
        buttonUpload = (Button) findViewById(R.id.PhotocopySubmit_button);
        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageChooser();

            }
        });
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            uploadImage();
        }});

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is shown as "0" and counts as 0. Text that is not a number, or is
                // out of range, makes parseInt throw; the request then stops with a toast.
                try {
                    // For fields 100, empty, 50 and empty, the fare and DSA fields are set to show
                    // 0, the total reads 150 and the task starts. If fare held abc instead, cab
                    // would already be 100 while the other amounts kept their values from the
                    // previous press.
                    if(cabEditText.getText().toString().isEmpty()){
                        cabEditText.setText("0");
                        cabAmount = 0;

                    }
                    else {
                        cabAmount = Integer.parseInt(cabEditText.getText().toString());
                    }
                    if(fareEditText.getText().toString().isEmpty()){
                        fareEditText.setText("0");
                        trainBusFareAmount = 0;
                    }
                    else {
                        trainBusFareAmount = Integer.parseInt(fareEditText.getText().toString());
                    }
                    if(foodingEditText.getText().toString().isEmpty()){
                        foodingEditText.setText("0");
                        foodingAmount = 0;
                    }
                    else {
                        foodingAmount = Integer.parseInt(foodingEditText.getText().toString());
                    }
                    if(dsaEditText.getText().toString().isEmpty()){
                        dsaEditText.setText("0");
                        dsaAmount = 0;
                    }
                    else {
                        dsaAmount = Integer.parseInt(dsaEditText.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(ClaimDeatilActivity.this, "Please Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The total is shown even when it is 0, before the zero check below.
                amountTextView.setText(String.valueOf(cabAmount+trainBusFareAmount+foodingAmount+dsaAmount));
                // The comment text is sent as EmailID.
                comment = commentEditText.getText().toString();
                // Nothing is sent when the four amounts sum to 0, which includes the case where
                // every field was empty.
                if((cabAmount+trainBusFareAmount+foodingAmount+dsaAmount) == 0){
                    Toast.makeText(ClaimDeatilActivity.this, "Claims cannot be 0", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A new task per press, since an AsyncTask instance can run only once.
                    ClaimSubmitTask task=new ClaimSubmitTask();
                    task.execute();
            }

            }});
        }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 123 is handled. The first grant result decides the message, and an
        // empty result counts as denied.
        if (requestCode == 123) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Posts the amounts as the click handler read them just before execute. Returns true when the
     * server answers 200, false on another status and null on any exception.
     */
    public class ClaimSubmitTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(ClaimDeatilActivity.this);
        @Override
        protected Boolean doInBackground(Void... aVoid) {
            try {

                HttpClient httpClient;
                HttpEntityEnclosingRequestBase httpRequest;
                HttpResponse httpResponse;
                httpClient=new DefaultHttpClient();

                // Posts JSON to baseUrl plus PostClaim with PLANID, CAB, Train_BusFare, Fooding,
                // DSA and EmailID; the four amounts go as JSON numbers.
                httpRequest=new HttpPost(baseUrl + "PostClaim");
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.put("PLANID",planId);
                jsonObjSend.put("CAB",cabAmount);
                jsonObjSend.put("Train_BusFare",trainBusFareAmount);
                jsonObjSend.put("Fooding",foodingAmount);
                jsonObjSend.put("DSA",dsaAmount);
                jsonObjSend.put("EmailID",comment);
                StringEntity params =new StringEntity(jsonObjSend.toString());
                httpRequest.setEntity(params);
                httpResponse=httpClient.execute(httpRequest);
                // Any status other than 200 returns false without reading the body.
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
                // The body is read but not parsed, so a 200 status counts as success unless an
                // exception is thrown.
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
            // Both false and the null from an exception reach the failure toast, and no null is
            // unboxed.
            if(Boolean.TRUE.equals(success)) {
                Toast.makeText(ClaimDeatilActivity.this, "Submit sucessfully", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(ClaimDeatilActivity.this, "Something went wrong. Please try after some time", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
