/*
 * Lets a staff member pick a client from a list sent by the server and record the device's current
 * location against that client. onCreate reads the session key and login id from the application
 * object, starts LoadClientsTask and wires up the spinner and the mapping button. LoadClientsTask
 * fetches the staff member's clients, decrypts them and fills four parallel arrays plus the
 * spinner. The spinner listener copies the chosen entry into the text views and selectedClientId.
 * The button reads a location into latitude and longitude, asks AddressResolver for an address
 * reported to LocationHandler, and starts SaveClientLocationTask to post the client id and
 * coordinates.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.Service.AddressResolver;
import com.valrivan.sonataconnect.Service.LocationTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ILClientMappingActivity extends AppCompatActivity {

    Spinner clientSpinner;
    Button clientMappingButton;
    TextView clientNameView;
    TextView clientCodeView;
    TextView mobileView;
    /**
     * These are parallel arrays filled in the same loop, so index i in each one describes the same
     * client, and a spinner position indexes all four.
     */
    String[] clientNames;
    String[] clientIds;
    String[] clientPhones;
    String[] clientCodes;

    String staffId;
    /**
     * Null until the spinner reports a selection; the mapping button does nothing while it is
     * null.
     */
    String selectedClientId;
    /**
     * Assigned by the button handler just before SaveClientLocationTask starts, and read by that
     * task on its worker thread.
     */
    Double latitude;
    Double longitude;

    String decryptionKey;

    GlobalEnvironment environment;
    AesCipher responseDecryptor;

    public void showLocationSettingsDialog() {
        //Show dialog box and on clicking Settings opens location settings
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("SETTINGS");
        alertDialogBuilder.setMessage("Enable Location Provider! Go to settings menu?");
        alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system screen for choosing location sources.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // Posts the move to CenterActivity. CLEAR_TOP removes activities above an existing
        // CenterActivity in the task, and finish() closes this screen.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent main = new Intent(ILClientMappingActivity.this, CenterActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_l_client_mapping);

        clientMappingButton = (Button) findViewById(R.id.ClientMapping);
        clientSpinner = (Spinner) findViewById(R.id.SpinnerILClient);
        clientNameView = (TextView) findViewById(R.id.name);
        clientCodeView = (TextView) findViewById(R.id.customerCode);
        mobileView = (TextView) findViewById(R.id.Mobile);

        environment=((GlobalEnvironment) this.getApplicationContext());
        decryptionKey= environment.getSessionKey();

        // Sent as StaffID by LoadClientsTask.
        staffId = environment.getLoginId();

        new LoadClientsTask().execute();

        clientMappingButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // No client is chosen until a client list with clients has loaded
               if (selectedClientId == null) {
                   return;
               }
               LocationTracker gps = new LocationTracker(ILClientMappingActivity.this);
               Location location=null;
               gps.fetchLastLocation(LocationManager.NETWORK_PROVIDER,ILClientMappingActivity.this);
               location = gps.fetchLastLocation(LocationManager.NETWORK_PROVIDER,ILClientMappingActivity.this);

               if (location != null) {
                   // Getting Current Location
                   latitude = location.getLatitude();
                   longitude = location.getLongitude();
                   // The resolved address only feeds a toast and a log line in LocationHandler.
                   // SaveClientLocationTask sends just the coordinates and the client id.
                   AddressResolver.resolveAddress(latitude,longitude, ILClientMappingActivity.this, new LocationHandler());

                   // latitude and longitude must be assigned before this execute, because
                   // doInBackground reads those fields.
                   new SaveClientLocationTask().execute();
               }
               else{
                   // can't get location
                   // Ask user to enable the location provider in settings
                   showLocationSettingsDialog();
               }
           }
       });


        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // pos comes from an adapter built over clientNames. All four arrays share that
                // length, so any position offered is in range for each of them.
                clientNameView.setText(clientNames[pos]);
                clientCodeView.setText(clientCodes[pos]);
                mobileView.setText(clientPhones[pos]);
                selectedClientId = clientIds[pos];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    // handle call back of address resolver
    private class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            // Code 1 carries the address under the bundle key "address". Any other code leaves
            // locationAddress null, so nothing is shown or logged.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    Toast.makeText(ILClientMappingActivity.this, "IL CLient Location: " +locationAddress, Toast.LENGTH_LONG).show();
                    break;
                default:
                    locationAddress = null;
            }
            if(locationAddress != null)
            Log.e("location Address=", locationAddress);
        }
    }

    public class LoadClientsTask extends AsyncTask<String, Void, String>
    {
        /**
         * Built with the task on the UI thread, in onCreate.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ILClientMappingActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                HttpClient client = new DefaultHttpClient();
                String url =getString(R.string.GenPostroute) + "GetILClientforMapping";
                HttpPost post = new HttpPost(url);
                JSONObject jsn = new JSONObject();
                // The only request field is StaffID, the login id read in onCreate.
                jsn.put("StaffID", staffId);
                String json = jsn.toString();
                StringEntity se = new StringEntity(json);
                post.setEntity(se);

                HttpResponse response = client.execute(post);
                InputStream inputStream = response.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                result = stringBuilder.toString();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                // null tells onPostExecute to show the failure toast and skip parsing.
                return null;
            }
            return result;

        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.cancel();
            if (json == null) {
                Toast.makeText(ILClientMappingActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            String resultText="";

            try {
                JSONObject envelope = new JSONObject(json);

                // This member is JSON text holding an object whose Val field carries the encrypted
                // client list.
                resultText =  envelope.getString("GetILClientforMappingResult");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(resultText!="")
            {
                try{
                    String resultPrefix="{\"GetILClientforMappingResult\":";
                    JSONObject resultObject = new JSONObject(resultText);
                    resultText =  resultObject.getString("Val");



                    try {
                        responseDecryptor=new AesCipher();
                        json=responseDecryptor.decryptString(resultText,decryptionKey);
                        // The decrypted text is a bare array. Wrapping gives
                        // {"GetILClientforMappingResult":[...]} so getJSONArray can read it back.
                        json = resultPrefix + json + "}";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    JSONObject responseJson = new JSONObject(json);
                    JSONArray resultArray = responseJson.getJSONArray("GetILClientforMappingResult");

                    // The arrays are replaced rather than appended to. All four take the array's
                    // length, so three entries give four arrays of length 3.
                    clientNames = new String[resultArray.length()];
                    clientIds = new String[resultArray.length()];
                    clientPhones = new String[resultArray.length()];
                    clientCodes = new String[resultArray.length()];

                    for(int i=0; i<resultArray.length(); i++) {
                        JSONObject jsonList = resultArray.getJSONObject(i);
                        // Every entry needs ClientName, ClientID, PhoneNo and ClientCode. A
                        // missing key throws, the catch prints it, and no new adapter is set.
                        String name = jsonList.getString("ClientName");
                        String id = jsonList.getString("ClientID");
                        String mobile = jsonList.getString("PhoneNo");
                        String clientCode = jsonList.getString("ClientCode");

                        clientNames[i] = name;
                        clientIds[i] = id;
                        clientPhones[i] = mobile;
                        clientCodes[i] = clientCode;
                    }

                    // Only names are displayed. A selection maps back to the id, phone and code
                    // through the same position.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnerlayout, clientNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    clientSpinner.setAdapter(adapter);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    public class SaveClientLocationTask extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(ILClientMappingActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Saving Your Client Location");
            progressDialog.show();
        }



        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = getString(R.string.GenPostroute) + "PostILClientLocation";
                HttpPost post = new HttpPost(url);
                JSONObject jsn = new JSONObject();

                // The selected client's id goes under the CenterName key. The coordinates are sent
                // as strings, so a latitude of 12.97 is sent as "12.97".
                jsn.put("CenterName", selectedClientId);
                jsn.put("Latitude", String.valueOf(latitude));
                jsn.put("Longitude", String.valueOf(longitude));

                String json = jsn.toString();
                StringEntity se = new StringEntity(json);
                post.setEntity(se);

                HttpResponse httpResponse = httpClient.execute(post);
                // A non-200 status returns before the body is read.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                // Only a 200 answer whose result is "1" returns true. An error status, any other
                // result and any exception return null.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                if (!"1".equals(new JSONObject(stringBuilder.toString()).optString("PostILClientLocationResult"))) {
                    return null;
                }

            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            progressDialog.cancel();
            // Boolean.TRUE.equals treats null like false, so every failure path ends in the
            // failure toast.
            if(Boolean.TRUE.equals(res)) {
                Toast.makeText(ILClientMappingActivity.this, "Client Location Updated Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(ILClientMappingActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
