/*
 * Registers a new account through several chained asynchronous steps. The register button first
 * asks FirebaseAuth whether the email already has sign-in methods. Only when it has none does
 * registerUser create the account and store a RequestPayload under Users/<uid> in the Realtime
 * Database. Once that write succeeds, it posts the staff ID, email and password to the server's
 * PostRegistration endpoint through SaveRegistrationTask and sends a verification email. Fields
 * such as currentUser, userId and serverUrl are set by earlier steps and read by later ones, so
 * the steps must run in this order.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.model.RequestPayload;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    FirebaseAuth firebaseAuth;
    DatabaseReference usersRef;
    ProgressDialog progressDialog;
    CircleImageView profileImage;
    TextView emailField, usernameField, passwordField;
    Button registerButton;
    /**
     * Set in registerUser's success callback and read by later steps; sendVerificationEmail relies
     * on currentUser having been set there first.
     */
    String userId;
    FirebaseUser currentUser;
    RequestPayload userInfo;
    GlobalEnvironment globalEnv;
    /**
     * Filled from GlobalEnvironment's base URL in onCreate; endpoint names are appended with no
     * separator, so the base value must carry any trailing slash it needs.
     */
    String serverUrl;
    String email, password, staffId;
    StorageReference imageRef;


    /**
     * Posts the registration to the server off the main thread. It returns true for status 200,
     * false for any other status and null when an exception is thrown; onPostExecute treats both
     * false and null as an error.
     */
    public class SaveRegistrationTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(RegisterActivity.this);



        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httpRequest = new HttpPost(serverUrl + "PostRegistration");
                // The request body is a JSON object with the keys StaffID, EmailID and Password,
                // filled from fields set in onPreExecute.
                JSONObject registration = new JSONObject();
                registration.put("StaffID", staffId);
                registration.put("EmailID", email);
                registration.put("Password", password);
                httpRequest.setEntity(new StringEntity(registration.toString()));
                HttpResponse response = client.execute(httpRequest);
                // A non-200 status ends the task before the body is read.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return false;
                }
                InputStream inStream = response.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                // The body is read to the end into stringBuilder, but the result depends only on
                // the status code.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }


                return true;

            } catch (Exception e) {
                e.getLocalizedMessage();

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the views are read
            // here and the background step only uses the copied strings.
            email = emailField.getText().toString();
            password = passwordField.getText().toString();
            staffId = usernameField.getText().toString();

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            progressDialog.cancel();

            // a failed request yields null, an error status false; both count as an error
            if (Boolean.TRUE.equals(success)) {
                Toast.makeText(RegisterActivity.this, "Registered Data Saved sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(RegisterActivity.this, "Something went wrong. Inform IT Team", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The activity closes unless request code 1 comes back with exactly one result and that
        // result is a granted permission; a denial, an empty result or a different code all call
        // finish.
        if (requestCode != 1 || grantResults.length != 1
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    private void sendVerificationEmail() {
        // When the email is sent, the user sees a toast, the screen closes and the new user is
        // signed out, so a user who has not yet verified is not left signed in.
        currentUser.sendEmailVerification()

                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(RegisterActivity.this,
                                "Email has been send for verification",
                                Toast.LENGTH_SHORT).show();
                        finish();
                        firebaseAuth.signOut();


                    }


                    ;
                });

    }



    public void registerUser() {

        // This dialog stays up across account creation and the database write; every path below
        // dismisses it.
        progressDialog.setMessage("Registration is in Process");
        progressDialog.show();
        firebaseAuth.createUserWithEmailAndPassword(emailField.getText().toString(),
                passwordField.getText().toString())
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // After a successful createUserWithEmailAndPassword, getCurrentUser
                        // returns the newly created account, whose uid keys the database record.
                        currentUser = firebaseAuth.getCurrentUser();
                        userId  = currentUser.getUid();
                        // Built from the email and staff ID fields and the new uid; the other
                        // arguments are fixed values.
                        userInfo =
                                new RequestPayload(emailField.getText().toString(), usernameField.getText().toString(), null, "Robin", "na","na","na",userId);
                        // The record is keyed by uid, so writing again for the same user
                        // overwrites the same node.
                        usersRef.child(userId)
                                .setValue(userInfo)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            progressDialog.dismiss();

                                            Toast.makeText(RegisterActivity.this, "Registered sucessfully", Toast.LENGTH_SHORT).show();
                                            // The server post and the verification email start
                                            // together, and only after the database write
                                            // succeeds; the email's success callback closes the
                                            // activity whether or not the post has finished.
                                            new SaveRegistrationTask ().execute();
                                            sendVerificationEmail();
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(RegisterActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                });


                        imageRef.child(userId + ".jpg");

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Any failure to create the account lands here, and the database and server
                    // steps are then skipped.
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        profileImage = findViewById(R.id.imageProfile);
        registerButton = findViewById(R.id.buttonRegister);
        firebaseAuth = FirebaseAuth.getInstance();
        emailField = findViewById(R.id.email);
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        // This dialog is shared by the email check in onCreate and by registerUser.
        progressDialog = new ProgressDialog(this);

        // Initialize firebase info retriever
        FirebaseDatabase firebaseDb = FirebaseDatabase.getInstance();
        // All user records live under the Users child of the database root.
        usersRef = firebaseDb.getReference().child("Users");

        imageRef =
                FirebaseStorage.getInstance()
                        .getReference()
                        .child("user_images");

        // This cast works only when the app's application class is GlobalEnvironment; otherwise it
        // throws ClassCastException.
        globalEnv = ((GlobalEnvironment) getApplicationContext());

        serverUrl = globalEnv.getBaseUrl();

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launching the activity to retrieve the profile image
                Intent pickPhoto = new Intent();
                pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                pickPhoto.setType("image/*");
                // The picker's result comes back under request code 12.
                startActivityForResult(pickPhoto, 12);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Checking Email");
                progressDialog.show();
                firebaseAuth.fetchSignInMethodsForEmail(emailField.getText().toString())
                        .addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                            @Override
                            public void onComplete(Task<SignInMethodQueryResult> task) {
                                if (task.isSuccessful()) {
                                    progressDialog.dismiss();
                                    // A non-empty list of sign-in methods means an account already
                                    // exists; for example, a list holding only "password" blocks
                                    // registration and shows the toast below.
                                    boolean emailExists = !task.getResult().getSignInMethods().isEmpty();
                                    if (!emailExists) {
                                       registerUser();
                                    } else {
                                        Toast.makeText(RegisterActivity.this, "Email ID Already registered", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // If the check itself fails, registration is not attempted and
                                    // the user is asked to try later.
                                    progressDialog.dismiss();
                                    Toast.makeText(RegisterActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });


    }


}
