/*
 * Posts a JSON body with StaffID and Password to the PostLogin route on a background thread, then
 * decrypts the reply. The click listener refuses empty fields before starting LoginTask. The task
 * captures both fields when created, shows a progress dialog and posts. Back on the main thread it
 * unpacks PostLoginResult and decrypts its Val with GlobalEnvironment's session key. It stores the
 * resulting staff JSON there and opens MainActivity, and every failure along that path ends in one
 * toast.
 */
package com.valrivan.sonataconnect.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.MainActivity;
import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.RegisterActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Signs a staff member in with staff id and password. The reply carries the staff member's
 * values, which GlobalEnvironment keeps for the other screens.
 */
public class LoginActivity extends AppCompatActivity {

    EditText staffIdText;
    EditText passwordText;
    Button loginButton;
    GlobalEnvironment environment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        staffIdText = (EditText) findViewById(R.id.editTextStaffId);
        passwordText = (EditText) findViewById(R.id.editTextPassword);
        loginButton = (Button) findViewById(R.id.buttonLogin);
        // The cast requires the application object to be GlobalEnvironment, which supplies the
        // session key and keeps the staff detail after sign-in.
        environment = (GlobalEnvironment) getApplicationContext();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked untrimmed, so a value made only of spaces passes and is
                // sent to the server.
                if (staffIdText.getText().toString().isEmpty() || passwordText.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter Staff ID and Password", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is created on each click, since an AsyncTask instance can be
                    // executed only once.
                    new LoginTask().execute();
                }
            }
        });
    }

    /**
     * Opens RegisterActivity on top of the login, which stays open so back returns to it.
     * AccountTest reaches it through the buttonOpenRegister view.
     */
    public void openRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /** Posts the staff id and password; the reply is {"PostLoginResult": ...}, "0" when refused. */
    public class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * Built with the activity as context, so the dialog belongs to this screen.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        /**
         * Field initializers run when the task is constructed on the main thread. The values are
         * captured before doInBackground starts, and later edits do not affect this request.
         */
        String staffId = staffIdText.getText().toString();
        String password = passwordText.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.Loading));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                // The URL is the GenPostroute string resource with the method name PostLogin
                // appended.
                HttpPost post = new HttpPost(getString(R.string.GenPostroute) + "PostLogin");
                JSONObject jsn = new JSONObject();
                jsn.put("StaffID", staffId);
                jsn.put("Password", password);
                // StringEntity sends the JSON text as the body; no content type header is set on
                // the request here.
                post.setEntity(new StringEntity(jsn.toString()));

                HttpResponse response = client.execute(post);
                // Lines are joined without separators, which leaves JSON intact because its line
                // breaks are only whitespace.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();
            } catch (Exception ex) {
                // Any network or I/O error returns null. onPostExecute then fails to parse null
                // and shows the invalid-credentials toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The dialog is closed before parsing so it goes away on every outcome, success or
            // failure.
            progressDialog.cancel();
            try {
                // PostLoginResult holds a JSON object encoded as a string, hence two parses. A
                // refused login, whose result is not an object with Val, throws here and lands in
                // the catch below.
                String val = new JSONObject(new JSONObject(json).getString("PostLoginResult")).getString("Val");
                // Val is ciphertext, decrypted with the session key held by GlobalEnvironment; the
                // decrypted text must itself be a JSON object.
                String staff = new AesCipher().decryptString(val, environment.getSessionKey());
                environment.setStaffDetail(new JSONObject(staff));
                Intent main = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(main);
                // finish removes the login from the back stack, so back from MainActivity does not
                // return here.
                finish();
            } catch (Exception e) {
                // Network, parsing and decryption failures all show this same message.
                Toast.makeText(LoginActivity.this, "Invalid Staff ID or Password", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
