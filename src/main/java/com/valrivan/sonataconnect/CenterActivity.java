/*
 * Shows a staff member's centers and lets them record a center's location from the device. On
 * start, FetchCentersTask posts the staff ID, decrypts the returned center list with the session
 * key and fills the spinner, the mapped/unmapped counts and the progress bar and text. The map
 * button reads the last network-provider location into the latitude and longitude fields, starts
 * an address lookup whose reply goes to LocationAddressHandler, and runs SaveCenterLocationTask.
 * SaveCenterLocationTask reads centerIds at the spinner's position, so it relies on a completed
 * fetch having filled both centerIds and the spinner adapter.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.Service.AddressResolver;
import com.valrivan.sonataconnect.Service.LocationTracker;
import com.valrivan.sonataconnect.model.StatusNote;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterActivity extends AppCompatActivity {
    Spinner centerSpinner;
    Button mapButton;
    ImageButton checkListButton,centerPathButton,reminderButton;
    TextView centerText,netCentersText;
        ProgressBar progressBar;
        /**
         * Used as the AES key that decrypts the center list in FetchCentersTask.
         */
        String sessionKey;
        String staffId;
        String baseUrl;
        String selectedCenterId;
        /**
         * Parallel arrays filled by FetchCentersTask: index i holds the name and ID of the center
         * shown at spinner position i.
         */
        String[] centerNames, centerIds;


        GlobalEnvironment globalEnvironment;
        AesCipher decryptor;
    List<StatusNote> centers;
    /**
     * These counters start at zero and are only ever incremented, once per center in the fetch
     * loop.
     */
    Integer mappedCount=0;
    Integer unmappedCount=0;
    /**
     * Written on the UI thread in the map button handler before SaveCenterLocationTask starts,
     * then read by that task's background thread.
     */
    double latitude, longitude ;
    Button assignRecoveryButton,centerRecoveryButton,ilMapButton;

    /**
     * Shown by the map button when no last known location is available; the positive button opens
     * the system location-source settings and the negative button only dismisses the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("SETTINGS");
        builder.setMessage("Enable Location Provider! Go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                CenterActivity.this.startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Replaces the default back behaviour: super is not called, so back always opens MainActivity
     * with CLEAR_TOP and finishes this screen, with the work posted to the main thread's message
     * queue.
     */
    @Override
    public void onBackPressed()
    {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(CenterActivity.this,
                        MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }

        });
    }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_center);
            centerSpinner=(Spinner) findViewById(R.id.spinnerCenter);
            mapButton=(Button) findViewById(R.id.buttonMapCenter);
            checkListButton=(ImageButton)findViewById(R.id.imageCheckList);
            centerPathButton=(ImageButton)findViewById(R.id.imageCenterPath);
            reminderButton=(ImageButton) findViewById(R.id.imageReminder);
            centerText=(TextView)findViewById(R.id.textCenter);

            netCentersText=(TextView)findViewById(R.id.textNetCenters);
          progressBar=(ProgressBar)findViewById(R.id.progressBarCenter);
            assignRecoveryButton = (Button) findViewById(R.id.AssignRecovery);
            centerRecoveryButton = (Button) findViewById(R.id.CenterRecovery);
            ilMapButton = (Button) findViewById(R.id.ILMAP);
            // These three navigation buttons finish this activity after launching, so back from
            // the target screen does not return here.
            assignRecoveryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(CenterActivity.this,
                            AssignedLoanClientActivity.class);
                    startActivity(i);
                    finish();

                }
            });
            centerRecoveryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CenterActivity.this,
                            CenterAssignActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            ilMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CenterActivity.this,
                            ILClientMappingActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            // The cast requires the application class to be GlobalEnvironment; the URL, session
            // key and login ID are read once here and are not refreshed later.
            globalEnvironment =(GlobalEnvironment)getApplicationContext();
            baseUrl=globalEnvironment.getBaseUrl();
            sessionKey =globalEnvironment.getSessionKey();
            staffId=globalEnvironment.getLoginId();

            // Runs asynchronously, so the spinner stays empty and has no selection until
            // onPostExecute sets its adapter.
            new FetchCentersTask().execute();



            // Unlike the recovery buttons, the checklist and reminder buttons do not finish this
            // activity, so it stays on the back stack.
            checkListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CenterActivity.this, CheckListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });


            // Only shows a short toast message; it does not navigate anywhere.
            centerPathButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(CenterActivity.this, "कृपया सभी केंद्र मार्ग मैपिंग तक प्रतीक्षा करें।", Toast.LENGTH_SHORT).show();
                }
            });

            reminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CenterActivity.this, ManageTaskActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No center is selected until a center list with centers has loaded
                    if (centerSpinner.getSelectedItemPosition() < 0) {
                        return;
                    }
                    LocationTracker locationTracker = new LocationTracker(CenterActivity.this);
                    locationTracker.fetchLastLocation(LocationManager.NETWORK_PROVIDER, CenterActivity.this);
                    // Only the result of this second call is used, and a null result falls through
                    // to the settings dialog.
                    Location location = locationTracker.fetchLastLocation(LocationManager.NETWORK_PROVIDER, CenterActivity.this);
                    if (location != null) {
                         latitude = location.getLatitude();
                         longitude = location.getLongitude();
                        // The address lookup and the save run independently: the save does not
                        // wait for the address, and it sends the raw coordinates just read.
                        AddressResolver.resolveAddress(latitude, longitude, CenterActivity.this, new CenterActivity.LocationAddressHandler());
                        new SaveCenterLocationTask().execute();

                    }
                       else
                        showSettingsAlert();



                }
            });


        }
    /**
     * Receives the address lookup's reply: what == 1 carries the address under the "address" key
     * and shows it in a long toast; any other code leaves the address null.
     */
    private class LocationAddressHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {

            String locationAddress;
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                     locationAddress = bundle.getString("address");
                    Toast.makeText(CenterActivity.this, "Center Location: "+ locationAddress, Toast.LENGTH_LONG).show();
                    break;
                default:
                    locationAddress = null;
            }
            Log.e("location Address=", locationAddress);
        }
    }

        /**
         * Fetches and displays the center list; a ProgressDialog is shown from onPreExecute until
         * onPostExecute cancels it.
         */
        public class FetchCentersTask extends AsyncTask<String, Void, String> {
            private final ProgressDialog progressDialog = new ProgressDialog(CenterActivity.this);
            @Override
            protected String doInBackground(String... params) {

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Unlike SaveCenterLocationTask, this URL comes from a string resource rather
                    // than baseUrl, and the request body is {"StaffID": staffId}.
                    HttpEntityEnclosingRequestBase request = new HttpPost(getString(R.string.GenPostroute) + "GetCentersENC");
                    JSONObject json = new JSONObject();
                    json.put("StaffID", staffId);

                    String jsonin = json.toString();
                    StringEntity entity = new StringEntity(jsonin);
                    request.setEntity(entity);
                    HttpResponse response = httpClient.execute(request);
                    InputStream inputStream = response.getEntity().getContent();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String bufferedStrChunk;
                    // Lines are joined without separators, which is enough because the body is
                    // parsed as JSON.
                    while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                        stringBuilder.append(bufferedStrChunk);
                    }
                    return stringBuilder.toString();
                } catch (Exception e) {
                    // Any failure, including a network error, is swallowed and the task yields
                    // null; the HTTP status code is not checked.
                    e.getLocalizedMessage();
                }
                return null;


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.cancel();
                Integer total, progress;
                String decryptedText = "";
                // A failed request yields no response; treat it as an empty result
                if (s == null) {
                    s = "";
                }
                try {
                    // The response wraps a JSON string under GetCentersENCResult; a missing key or
                    // an unparsable body resets s to "" and skips the display code.
                    JSONObject jsonObject = new JSONObject(s);
                    s = jsonObject.getString("GetCentersENCResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                    s = "";
                }
                if (s != "") {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String encryptedValue = jsonObject.getString("Val");

                        // Decrypt the center list with the session key and wrap it as a JSON object
                        try {
                            decryptor = new AesCipher();
                            decryptedText = decryptor.decryptString(encryptedValue, sessionKey);
                            // The decrypted text is expected to be a JSON array, which is wrapped
                            // as {"GetCentersResult": [...]} so it can be read with getJSONArray
                            // below.
                            s = "{\"GetCentersResult\":" + decryptedText + "}";

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // If decryption threw, s still holds the inner object with "Val", so
                        // getJSONArray fails with a JSONException, the outer catch takes it, and
                        // the screen stays empty.
                        JSONObject json = new JSONObject(s);
                        JSONArray jsonMainNode = json.getJSONArray("GetCentersResult");
                        centerNames=new String[jsonMainNode.length()];
                        centerIds=new String[jsonMainNode.length()];
                        centers = new ArrayList<StatusNote>();
                        StatusNote aCenter = new StatusNote();
                        for (int i = 0; i < jsonMainNode.length(); i++) {
                            JSONObject jobject = jsonMainNode.getJSONObject(i);

                            String centerName = jobject.getString("CenterName");
                            aCenter.ignoreNote(jobject.getString("CenterName"));
                            aCenter.setLatitude(jobject.getString("Latitude"));
                            aCenter.setLongitude(jobject.getString("Longitude"));
                            aCenter.setCenterId(jobject.getString("CenterID"));
                            String centerId=jobject.getString("CenterID");

                            // A longitude of exactly 0 counts the center as unmapped; any other
                            // value counts it as mapped. A Longitude that is not numeric throws
                            // and aborts the whole display.
                            double longitude = jobject.getDouble("Longitude");

                            if (longitude == 0) {
                                aCenter.ignoreFlag(false);
                                unmappedCount++;
                            }
                            else {
                                aCenter.ignoreFlag(true);
                                mappedCount++;
                            }
                            centers.add(aCenter);
                            centerNames[i]=centerName;
                            centerIds[i]=centerId;


                        }


                        // Written before the percentage, so these counts still appear even if the
                        // division below fails.
                        netCentersText.setText("Center Mapped : "+mappedCount+" | "+unmappedCount);
                        total = mappedCount + unmappedCount;


                        // Integer percentage that rounds down: for example, 3 mapped and 7
                        // unmapped give 300/10 = 30, and 1 of 3 gives 33. An empty list makes
                        // total 0, so the ArithmeticException reaches the catch below and the
                        // spinner gets no adapter.
                        progress=(mappedCount*100)/total;
                        centerText.setText(progress.toString() + " %");

                        // The text keeps "0 %" but the bar is set to 2 so a small sliver stays
                        // visible.
                        if(progress.equals(0))
                        {progress = 2;}

                        progressBar.setProgress(progress);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, centerNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        centerSpinner.setAdapter(adapter);


                    } catch (Exception e) {
                        // Every parse, decryption-format or arithmetic failure ends here, leaving
                        // the views as they were.
                        e.printStackTrace();
                    }





                }
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                progressDialog.setMessage("Loading in Process");
                progressDialog.show();
            }
        }
    /**
     * Posts the selected center's coordinates and reports success or failure in a toast; the
     * selection is captured in onPreExecute on the UI thread before the background work starts.
     */
    public class SaveCenterLocationTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(CenterActivity.this);
        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The base URL comes from GlobalEnvironment, read in onCreate.
                HttpEntityEnclosingRequestBase request = new HttpPost(baseUrl + "PostCenterLocation");
                JSONObject json = new JSONObject();
                // The selected center's ID is sent under the CenterName key, and the coordinates
                // are sent as strings through String.valueOf.
                json.put("CenterName",selectedCenterId);
                json.put("Latitude",String.valueOf(latitude));
                json.put("Longitude",String.valueOf(longitude));
                String jsonin = json.toString();
                StringEntity entity = new StringEntity(jsonin);
                request.setEntity(entity);
                HttpResponse response = httpClient.execute(request);
                // Any status other than 200 yields null, and onPostExecute shows the failure toast
                // for it.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream inputStream = response.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // TRUE means the server answered 200 and a response body was read; the body's
                // content is not checked.
                return Boolean.TRUE;
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;


        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // Null from a non-200 status or an exception fails this check, so only an explicit
            // TRUE shows the success toast.
            if(Boolean.TRUE.equals(result)){
                Toast.makeText(CenterActivity.this, "Center Location Updated Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(CenterActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();


            }

        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage("Saving Your Center Location");
            progressDialog.show();
            // Requires centerIds to be filled and a spinner selection to exist; the map button
            // returns early while the position is below 0.
            selectedCenterId= centerIds[centerSpinner.getSelectedItemPosition()];
        }
    }

}
