/*
 * Lets a staff member mark attendance, first a login and then a time-out, from the location that
 * LocationTracker returns for the network provider, checked against a stored office location.
 * onCreate reads session values from the GlobalEnvironment application object and starts
 * RegionListTask. Picking a region runs UnitListTask, which fills the unit spinner, and picking a
 * unit runs UnitLocationTask. AttendanceStatusTask sets the button from the server's log status,
 * and the button runs AttendancePostTask once the distance check passes. The tasks share the
 * activity's fields: onPostExecute writes them on the UI thread, and doInBackground reads them.
 */
package com.valrivan.sonataconnect;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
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
import androidx.core.app.ActivityCompat;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.Service.AddressResolver;
import com.valrivan.sonataconnect.Service.DistanceCalculator;
import com.valrivan.sonataconnect.Service.LocationTracker;
import com.valrivan.sonataconnect.Service.TrackerService;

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

public class MarkAttendanceActivity extends AppCompatActivity implements LocationListener {
    /**
     * Application-wide session holder. It supplies URLs, the login id, the unit and its
     * coordinates, the registration status and the session key, and it receives the tracking flag
     * after a post.
     */
    GlobalEnvironment globalEnvironment;
    Button locationButton;
    TextView unitNameView,statusView;
    /**
     * logStatus holds the server's DivId as a string ("0", "1" or "3"). AttendancePostTask reads
     * it to pick the TYPE it sends and to decide what to do after a successful post.
     */
    String staffId,attendanceType,selectedUnit,serviceUrl,selectedRegion,logStatus,divisionName,registrationStatus;
    /**
     * selectedUnitId starts as the session unit and changes only when the user confirms a unit
     * change in UnitLocationTask.
     */
    Integer selectedUnitId,attendanceStatus;
    LocationTracker locationHelper;
    Location lastLocation;
    double currentLatitude;
    double currentLongitude;
    /**
     * Reference point for the distance check. It starts from the session's unit coordinates and is
     * replaced by serverLatitude/serverLongitude only on a confirmed unit change.
     */
    double unitLatitude;
    double unitLongitude;
    /**
     * Coordinates of the unit chosen in the spinner, held until the user confirms the change;
     * until then they play no part in the distance check.
     */
    double serverLongitude;
    double serverLatitude;
    Spinner unitSpinner,regionSpinner;
    /**
     * unitNames and unitIds are filled in the same loop, so index i of each describes the same
     * unit; the confirm handler depends on this to map the spinner position to an id.
     */
    String[] unitNames,regionNames,unitIds;
    AesCipher responseDecryptor;
    /**
     * Session key passed to AesCipher to decrypt the "Val" payloads in the unit-list and status
     * responses.
     */
    String decryptionKey;
    /**
     * True means the next UnitLocationTask result only clears the flag and shows no confirmation.
     * It starts true and is set true again on every region pick, so the unit that is auto-selected
     * when a list loads is not treated as a user change.
     */
    boolean skipUnitChangePrompt=true;

    /**
     * Called when no location is available. The positive button opens the system location-source
     * settings; the user must come back and press the button again, because nothing retries on
     * return.
     */
    public void showLocationSettingsPrompt() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("SETTINGS");
        // set dialog message
        alertDialogBuilder.setMessage("Enable Location Provider! Go to settings menu?");
        alertDialogBuilder.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                Intent callGPSSettingIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Does not call super, so the default back behaviour never runs. The posted runnable goes back
     * to MainActivity and finishes this activity.
     */
    @Override
    public void onBackPressed() {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent mHomeIntent = new Intent(MarkAttendanceActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing MainActivity in the task
                // and drop the activities above it, instead of stacking a new copy.
                mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mHomeIntent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        unitNameView=(TextView) findViewById(R.id.textViewLongitude);
        statusView=(TextView) findViewById(R.id.textViewRemember);
        locationButton = (Button) this.findViewById(R.id.buttonGetLocation);
        unitSpinner = (Spinner) this.findViewById(R.id.spinnerUnit);
        regionSpinner = (Spinner) this.findViewById(R.id.spinnerRegion);

        // The cast assumes the manifest declares GlobalEnvironment as the application class;
        // otherwise it throws ClassCastException.
        globalEnvironment = ((GlobalEnvironment)getApplicationContext());
        serviceUrl = globalEnvironment.getBaseUrl();
        staffId = globalEnvironment.getLoginId();
        selectedUnitId = globalEnvironment.getUnitId();
        unitLatitude=globalEnvironment.getUnitLatitude();
        unitLongitude=globalEnvironment.getUnitLongitude();
        registrationStatus=globalEnvironment.getDeviceRegistrationStatus();
        decryptionKey=globalEnvironment.getSessionKey();

        // Asks for fine location with request code 1. No result callback is handled here, and the
        // button does not wait for the grant.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        // Region loading starts before the listeners are attached. This is safe because the
        // adapter is set only in onPostExecute, on the UI thread, after onCreate has returned.
        RegionListTask fillSpinner=new RegionListTask();
        fillSpinner.execute();
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each region pick reloads the units. The flag is reset after execute() but before
                // the task's result can arrive, because onPostExecute also runs on the UI thread.
                selectedRegion = regionSpinner.getSelectedItem().toString();
                UnitListTask fillUnits = new UnitListTask();
                fillUnits.execute();
                skipUnitChangePrompt=true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires for the auto-selected first item when UnitListTask sets a new adapter, and
                // again for every user pick.
                selectedUnit = unitSpinner.getSelectedItem().toString();
                UnitLocationTask getUnit = new UnitLocationTask();
                getUnit.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationHelper = new LocationTracker(MarkAttendanceActivity.this);
                // Only the second call's result is kept; a null result leads to the settings
                // prompt instead of a post.
                lastLocation = locationHelper.fetchLastLocation(LocationManager.NETWORK_PROVIDER, MarkAttendanceActivity.this);
                lastLocation = locationHelper.fetchLastLocation(LocationManager.NETWORK_PROVIDER, MarkAttendanceActivity.this);
                if(lastLocation!= null){
                    currentLatitude = lastLocation.getLatitude();
                    currentLongitude = lastLocation.getLongitude();
                    AddressResolver.resolveAddress(currentLatitude,currentLongitude,MarkAttendanceActivity.this,new AddressHandler());
                    DistanceCalculator calculateDistance = new DistanceCalculator();
                    // The check uses the session or confirmed unit coordinates, not the spinner's
                    // pending server coordinates. Either sign beyond 0.5 counts as far away. For
                    // example, 0.3 posts straight away, while 0.7 goes on to the unit-id check.
                    Double distanceInKilometer = calculateDistance.calculateDistance( unitLatitude,unitLongitude,currentLatitude,currentLongitude,"K");

                    if(distanceInKilometer>=0.5 || distanceInKilometer<=-0.5){

                        // For unit ids 1 and 3286 only, a second check against fixed coordinates
                        // with a 0.2 threshold can still allow the post. For example, unit 3286 at
                        // 0.7 from its unit point but 0.1 from the fixed point posts; at 0.25 it
                        // shows the toast.
                        if(selectedUnitId.equals(1) || selectedUnitId.equals(3286))
                        {
                            Double distanceInKilometer1 = calculateDistance.calculateDistance( 26.889143,80.8589646,currentLatitude,currentLongitude,"K");
                            if(distanceInKilometer1>=0.2 || distanceInKilometer1<=-0.2){
                                Toast.makeText(MarkAttendanceActivity.this,"ऐसा लगता है कि आप कार्यालय के पास नहीं हैं। कृपया समय पर अपनी उपस्थिति सुनिश्चित करें।", Toast.LENGTH_SHORT).show();
                            }
                            else{

                                new AttendancePostTask().execute();
                            }

                        }
                        else{
                            // Any other unit more than 0.5 away only gets a toast, and nothing is
                            // sent.
                            Toast.makeText(MarkAttendanceActivity.this,"ऐसा लगता है कि आप कार्यालय के पास नहीं हैं। कृपया समय पर अपनी उपस्थिति सुनिश्चित करें।", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        AttendancePostTask performAttendance = new AttendancePostTask();
                        performAttendance.execute();
                    }

                }
                else {
                    showLocationSettingsPrompt();
                }
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // registrationStatus must parse as an integer, or parseInt throws NumberFormatException
        // and onCreate fails. 2 enables the button, shows a dialog and loads the status; 0 and 3
        // disable the button and load no status; any other value loads the status without a
        // dialog.
        if (Integer.parseInt(registrationStatus)==2){

            alertDialogBuilder
                    .setMessage("धन्यवाद! डिवाइस पंजीकृत किया गया है। उपस्थिति को चिह्नित करने के लिए हमेशा अपने मोबाइल का उपयोग करें।");
            locationButton.setEnabled(true);
            alertDialogBuilder.setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();

            AttendanceStatusTask updateDisplay = new AttendanceStatusTask();
            updateDisplay.execute();
        }
        else if(Integer.parseInt(registrationStatus)==0) {
            alertDialogBuilder
                    .setMessage("कृपया अपने स्वयं के मोबाइल का उपयोग करें, इस उपकरण का पंजीकरण बेमेल है।");
            // With the button disabled and no status task, this screen sends no attendance for
            // this value.
            locationButton.setEnabled(false);
            alertDialogBuilder.setCancelable(true)
                    .setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
        else  if (Integer.parseInt(registrationStatus)==3)
        {
            alertDialogBuilder
                    .setMessage("यह मोबाइल पहले से ही अन्य उपयोगकर्ता के साथ पंजीकृत है। आप उपस्थिति को चिह्नित नहीं कर सकते।");
            locationButton.setEnabled(false);
            alertDialogBuilder.setCancelable(true)
                    .setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
        else{

            // The button's enabled state is left as the layout sets it. AttendanceStatusTask
            // enables it only for statuses 0 and 1.
            AttendanceStatusTask updateDisplay = new AttendanceStatusTask();
            updateDisplay.execute();
        }
    }

    /**
     * The activity is registered as a LocationListener, but its callbacks are empty. The position
     * is read on demand in the button handler instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Fetches the region names for staffId and binds them to the region spinner. Setting the
     * adapter triggers the region listener, which starts the unit chain.
     */
    public class RegionListTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(MarkAttendanceActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient client = new DefaultHttpClient();
                // Region, unit, unit-location and status requests use the GenPostroute string
                // resource as their base. Only the attendance post uses serviceUrl from the
                // session.
                String getURL = getString(R.string.GenPostroute)+ "GetStaffMobileRegion";
                HttpPost postReq = new HttpPost(getURL);
                JSONObject postData = new JSONObject();
                postData.put("StaffID" , staffId);
                String data = postData.toString();
                StringEntity stringEntity = new StringEntity(data);
                postReq.setEntity(stringEntity);
                HttpResponse postResponse = client.execute(postReq);
                InputStream is = postResponse.getEntity().getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String ln;
                // readLine drops line breaks, so a multi-line body is joined into one string. That
                // is enough for JSON.
                while ((ln=reader.readLine())!=null){
                    builder.append(ln);
                }
                return  builder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                // Any network or read failure becomes null, which onPostExecute reports as a
                // toast.
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(MarkAttendanceActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            try{
                JSONObject jObject = new JSONObject(result);
                // Expects an array of objects, each with regionName_. A missing key or a parse
                // error is only printed, and the spinner keeps its previous adapter.
                JSONArray regionArray = jObject.getJSONArray("GetStaffMobileRegionResult");
                regionNames = new String[regionArray.length()];
                for (int i = 0; i < regionArray.length(); i++) {
                    String name=regionArray.getJSONObject(i).getString("regionName_");
                    regionNames[i]=name;

                }
                ArrayAdapter<String> adapter =  new ArrayAdapter<>(MarkAttendanceActivity.this, R.layout.spinnerlayout, regionNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                regionSpinner.setAdapter(adapter);    } catch (JSONException e) {
                e.printStackTrace();
            }




        }
    }


    /**
     * Loads the units for selectedRegion. The response wraps an encrypted payload, which must be
     * decrypted before the list can be read.
     */
    public class UnitListTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(MarkAttendanceActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient client = new DefaultHttpClient();
                String getURL = getString(R.string.GenPostroute)+ "GetUnit";
                HttpPost postReq = new HttpPost(getURL);
                JSONObject postData = new JSONObject();
                postData.put("Region" , selectedRegion);
                String data = postData.toString();
                StringEntity stringEntity = new StringEntity(data);
                postReq.setEntity(stringEntity);
                HttpResponse postResponse = client.execute(postReq);
                InputStream is = postResponse.getEntity().getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String ln;
                while ((ln=reader.readLine())!=null){
                    builder.append(ln);
                }
                return  builder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        /**
         * The outer JSON carries GetUnitResult as a string that is itself JSON with a "Val" field.
         * If that key is missing, responseVal keeps its initial value and the later parse fails
         * into the catch.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(MarkAttendanceActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseJSON;
            String responseVal="";
            try {
                responseJSON = new JSONObject(result);
                responseVal = responseJSON.getString("GetUnitResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the result value is only parsed once it has been decrypted
            String tmp = responseVal;
            if (responseVal != "") {
                try {
                    String encryptedVal = new JSONObject(responseVal).getString("Val");
                    try{
                        responseDecryptor =new AesCipher();
                        // Decryption uses the session key. On any failure the method returns,
                        // leaving the unit spinner and both unit arrays unchanged.
                        tmp = responseDecryptor.decryptString(encryptedVal, decryptionKey);
                        // The decrypted text must be a JSON array; it is wrapped so that it can be
                        // read back with getJSONArray under the same key.
                        tmp="{\"GetUnitResult\":"+tmp+"}";
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                        return;
                    }

                    JSONObject jObject = new JSONObject(tmp);
                    JSONArray unitArray = jObject.getJSONArray("GetUnitResult");
                    unitNames = new String[unitArray.length()];
                    unitIds = new String[unitArray.length()];
                    // Builds both arrays in step: for example, element 2's Unitname_ and UnitID
                    // both land at index 2, which the unit-change confirmation relies on.
                    for (int i = 0; i < unitArray.length(); i++) {
                        JSONObject unitJObject = unitArray.getJSONObject(i);
                        String name = unitJObject.getString("Unitname_");
                        String id = unitJObject.getString("UnitID");
                        unitNames[i] = name;
                        unitIds[i] = id;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MarkAttendanceActivity.this, R.layout.spinnerlayout, unitNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    unitSpinner.setAdapter(adapter);
                    progressDialog.cancel();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the coordinates of the selected unit by name, with an empty Region, and then asks
     * the user whether to mark attendance at that unit instead.
     */
    public class UnitLocationTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(MarkAttendanceActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient client = new DefaultHttpClient();
                String getURL = getString(R.string.GenPostroute)+ "GetUnitLocation";
                HttpPost postReq = new HttpPost(getURL);
                JSONObject postData = new JSONObject();
                postData.put("Unit" , selectedUnit);
                postData.put("Region" , "");

                String data = postData.toString();
                StringEntity stringEntity = new StringEntity(data);
                postReq.setEntity(stringEntity);
                HttpResponse postResponse = client.execute(postReq);
                InputStream is = postResponse.getEntity().getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String ln;
                while ((ln=reader.readLine())!=null){
                    builder.append(ln);
                }
                return  builder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // Stored as pending values only; unitLatitude and unitLongitude stay unchanged
                    // unless the user presses yes.
                    serverLongitude = jObject.getJSONObject("GetUnitLocationResult").getDouble("Longitude");
                    serverLatitude = jObject.getJSONObject("GetUnitLocationResult").getDouble("Latitude");
                    // First result after a region pick or at start: the flag is cleared silently,
                    // so only later unit picks in the same region get a dialog.
                    if(!skipUnitChangePrompt){

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MarkAttendanceActivity.this); // new alert dialog
                        alertDialogBuilder.setMessage("क्या आप सुनिश्चित हैं, कि आप अपनी उपस्थिति कार्यालय का स्थान बदलना चाहते हैं?");


                        alertDialogBuilder.setPositiveButton("yes" , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                Toast.makeText(MarkAttendanceActivity.this,"आपकी उपस्थिति चयनित शाखा पर अंकित की जाएगी।", Toast.LENGTH_LONG).show();
                                // Confirming switches the distance reference and the posted Unitid
                                // to the spinner's unit. The id comes from unitIds at the current
                                // spinner position, parsed as an integer.
                                unitLongitude= serverLongitude;
                                unitLatitude=serverLatitude;
                                selectedUnitId=Integer.parseInt(unitIds[unitSpinner.getSelectedItemPosition()]);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Declining keeps the previous reference coordinates and unit id;
                                // only a toast is shown.
                                Toast.makeText(MarkAttendanceActivity.this,"उपस्थिति के लिए आपकी चयनित शाखा रद्द कर दी गई है। अब अपनी पोस्टिंग शाखा या पिछली चयनित शाखा से अपनी उपस्थिति को चिह्नित करें।", Toast.LENGTH_LONG).show();
                            }
                        });
                        alertDialogBuilder.show();

                    }
                    else{
                        skipUnitChangePrompt=false;
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else {
                Toast.makeText(MarkAttendanceActivity.this, "Network Issue. Please Try Again."
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the staff member's current attendance state and sets the button colour, label, enabled
     * state and status text. It also sets logStatus, which AttendancePostTask depends on.
     */
    public class AttendanceStatusTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(MarkAttendanceActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient client = new DefaultHttpClient();
                String getURL = getString(R.string.GenPostroute)+ "GetAttendanceLogStatus";
                HttpPost postReq = new HttpPost(getURL);
                JSONObject postData = new JSONObject();
                postData.put("StaffID" , staffId);
                String data = postData.toString();
                StringEntity stringEntity = new StringEntity(data);
                postReq.setEntity(stringEntity);
                HttpResponse postResponse = client.execute(postReq);
                InputStream is = postResponse.getEntity().getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String ln;
                while ((ln=reader.readLine())!=null){
                    builder.append(ln);
                }
                return  builder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(MarkAttendanceActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseJSON;
            String responseVal="";
            try {
                responseJSON = new JSONObject(result);
                responseVal = responseJSON.getString("GetAttendanceLogStatusResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the result value is only parsed once it has been decrypted
            String tmp=responseVal;
            if (responseVal != "") {
                try {
                    String encryptedVal = new JSONObject(responseVal).getString("Val");
                    try{
                        responseDecryptor =new AesCipher();
                        tmp = responseDecryptor.decryptString(encryptedVal, decryptionKey);
                    // The decrypted object is wrapped under GetUnitLocationResult and must contain
                    // an integer DivId and a string divName.
                    tmp ="{\"GetUnitLocationResult\":"+ tmp+"}";
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    return;
                }
                    JSONObject unitDetailObject = new JSONObject(tmp);
                    // DivId is read with getInt and turned into a string, so it is a decimal
                    // number here; that value becomes both logStatus and attendanceStatus.
                    logStatus = Integer.toString(unitDetailObject.getJSONObject("GetUnitLocationResult").getInt("DivId"));
                    divisionName = unitDetailObject.getJSONObject("GetUnitLocationResult").getString("divName");
                    unitNameView.setText(divisionName);
                    if (logStatus.equals(""))
                        logStatus="1";
                    attendanceStatus=Integer.parseInt(logStatus);
                    // 0 shows a red LOGIN button, 3 shows TIME OUT DONE, and 1 shows TIME OUT
                    // PENDING. Only 0 and 1 enable the button; any other value leaves the button
                    // as it was.
                    if (attendanceStatus.equals(0)){
                        locationButton.setBackgroundColor(getResources().getColor(R.color.red));
                        locationButton.setText("LOGIN");
                        statusView.setText("LOGIN PENDING");

                        locationButton.setEnabled(true);

                    }
                    else if(attendanceStatus.equals(3)){
                        locationButton.setBackgroundColor(getResources().getColor(R.color.green));
                        locationButton.setText("TIME OUT DONE");
                        statusView.setText("ATTENDANCE DONE");

                    }
                    else if(attendanceStatus.equals(1)) {
                        locationButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        locationButton.setText("TIME OUT PENDING");
                        statusView.setText("TIME OUT PENDING");
                        locationButton.setEnabled(true);
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }



        }
    }

    /**
     * Sends one attendance event and reports success as TRUE, a rejected request as FALSE, and a
     * failure as null.
     */
    public class AttendancePostTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(MarkAttendanceActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Attendance Procedure in Process");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                HttpClient client = new DefaultHttpClient();
                // Unlike the other requests, this one goes to the session's base URL.
                String getURL = serviceUrl+ "PostAttendanceLog";
                HttpPost postReq = new HttpPost(getURL);
                JSONObject postData = new JSONObject();
                // Runs on the background thread and reads logStatus, which AttendanceStatusTask
                // set. "0" sends TYPE "I"; any other status sends "U".
                if(logStatus.equals("0"))
                    attendanceType="I";
                else
                    attendanceType="U";

                postData.put("Staff" , staffId);
                postData.put("Unitid" , selectedUnitId);
                postData.put("Longitude" , currentLongitude);
                postData.put("Latitude" , currentLatitude);
                postData.put("TYPE" , attendanceType);
                String data = postData.toString();
                StringEntity stringEntity = new StringEntity(data);
                postReq.setEntity(stringEntity);
                HttpResponse postResponse = client.execute(postReq);
                // A status other than 200 returns null without reading the body, so onPostExecute
                // shows the failure toast.
                if (postResponse.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream is = postResponse.getEntity().getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String ln;
                while ((ln=reader.readLine())!=null){
                    builder.append(ln);
                }

                // Success only when the result string is exactly "1"; any other value gives FALSE.
                return  new JSONObject(builder.toString()).getString("PostAttendanceLogResult").equals("1");
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // Boolean.TRUE.equals treats both null and FALSE as failure without unboxing a null.
            if (Boolean.TRUE.equals(result)) {
                // After a time-out (status 1 or 3), it stops TrackerService and clears the
                // tracking flag. After a login, it turns tracking on and sets logStatus to "1".
                // For example, a first press at "0" sends "I" and moves to "1"; the next press
                // sends "U" and stops the service.
                if(logStatus.equals("1") || (logStatus.equals("3"))) {
                    stopService(new Intent(MarkAttendanceActivity.this, TrackerService.class));
                    locationButton.setBackgroundColor(getResources().getColor(R.color.green));
                    locationButton.setText("TIME OUT DONE");
                    statusView.setText("ATTENDANCE DONE");
                    globalEnvironment.setTrackingEnabled(false);
                    Toast.makeText(MarkAttendanceActivity.this, "LOG OUT Sucessfully"
                            , Toast.LENGTH_SHORT).show();
                }
                else{
                    locationButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    locationButton.setText("TIME OUT PENDING");
                    statusView.setText("TIME OUT PENDING");


                    globalEnvironment.setTrackingEnabled(true);
                    Toast.makeText(MarkAttendanceActivity.this, "LOG IN Sucessfully"
                            , Toast.LENGTH_SHORT).show();
                    logStatus="1";
                    attendanceStatus=1;}
            }

            else {
                Toast.makeText(MarkAttendanceActivity.this, "Failed ! Please try again."
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Receives the result of AddressResolver.resolveAddress. With what == 1 it reads the "address"
     * string from the message bundle; any other code gives null.
     */
    private class AddressHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            final String addressString;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    addressString = bundle.getString("address");
                    break;
                default:
                    addressString = null;
            }
            // The address is only logged; it is not shown on screen or sent with the attendance.
            Log.e("location Address=",addressString);
        }
    }
}
