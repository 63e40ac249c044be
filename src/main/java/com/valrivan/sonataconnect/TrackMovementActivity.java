/*
 * Lets a signed-in user pick a region, unit and staff member, or type a staff ID, and then opens a
 * map at that staff member's position if the server allows tracking. Four AsyncTasks post JSON to
 * endpoints named after the GenPostroute string, and the spinners chain them: a region selection
 * starts the unit load, a unit selection starts the staff load, and a staff selection fills the ID
 * field. The unit, staff and validation replies wrap an encrypted "Val" string, which is decrypted
 * with the session key from the application object. The tasks talk only through the activity's
 * fields, so each one relies on the fields set by the step before it.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.model.TaskItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

/**
 * Holds the state the nested tasks share: the login ID and session key taken in onCreate, the
 * current spinner selections, the parallel staffIds and staffNames arrays, and the last validation
 * result that is handed to the map screen.
 */
public class TrackMovementActivity extends AppCompatActivity {
    GlobalEnvironment globalEnvironment;
    Spinner regionSpinner,unitSpinner,staffSpinner;
    EditText staffIdField;
    Button trackButton;
    /**
     * staffIds and staffNames are filled together in StaffDetailTask with the same length and
     * order, so one spinner position indexes both.
     */
    String[] regions,units,staffIds,staffNames;
    /**
     * staffId is the signed-in user's login ID, while enteredStaffId is the ID typed or filled
     * into the text field when Track is pressed.
     */
    String selectedRegion,selectedUnit,enteredStaffId,staffId;
    AesCipher cipher;
    String encryptionKey;
    String staffName;
    Double latitude,longitude;
    /**
     * Overrides back navigation without calling super, so this screen always leaves by going to
     * MainActivity instead of the previous entry on the back stack.
     */
    @Override
    public void onBackPressed() {
        Handler handler = new Handler();
        // The switch is posted to the main thread's queue, so it runs after the current back event
        // has been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TrackMovementActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
                // the task instead of stacking a second copy, and finish() then drops this screen
                // as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_movement);
        trackButton = (Button) findViewById(R.id.buttonTrack);
        TextView textViewStaffname = (TextView) findViewById(R.id.textViewEmpName);
        staffIdField = (EditText) findViewById(R.id.editTextStaffID);
        regionSpinner = (Spinner) findViewById(R.id.spinnerRegion);
        unitSpinner = (Spinner) findViewById(R.id.spinnerUnit);
        staffSpinner = (Spinner) findViewById(R.id.spinnerStaff);

        //Global parameters
        globalEnvironment = (GlobalEnvironment)this.getApplicationContext();
        globalEnvironment.getBaseUrl();
        //Assign staffId and encryptionKey from globalEnvironment
        staffId = globalEnvironment.getLoginId();
        // The session key is read once here, and every decrypt below uses this copy, so a key
        // changed later in the application object is not seen until the activity is recreated.
        encryptionKey = globalEnvironment.getSessionKey();

        //Execute AsyncTask
        new RegionTask().execute();

        //OnClickListeners
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is refused; text made of spaces passes and is sent as typed.
                if(!staffIdField.getText().toString().isEmpty()){
                    enteredStaffId = staffIdField.getText().toString();
                    new TrackerValidationTask().execute();
                }else{
                    Toast.makeText(TrackMovementActivity.this, "Staff ID Required", Toast.LENGTH_SHORT).show();
                }

            }
        });

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs again for every region change, including the automatic first selection, and
                // each run overwrites selectedRegion, which UnitTask and StaffDetailTask both
                // read.
                selectedRegion = regionSpinner.getSelectedItem().toString();
                new UnitTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // StaffDetailTask sends both selectedUnit and selectedRegion, so a staff list
                // always belongs to the pair selected when that task started.
                selectedUnit = unitSpinner.getSelectedItem().toString();
                new StaffDetailTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight into staffIds because the adapter is built from
                // staffNames in the same order; picking a staff member therefore overwrites
                // whatever ID was typed before.
                staffIdField.setText(staffIds[staffSpinner.getSelectedItemPosition()]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    //AsyncTasks to handle requests

    public class RegionTask extends AsyncTask<String,Void,String> {
        /**
         * The dialog is built when the task object is created on the UI thread, so each execution
         * gets its own dialog.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(TrackMovementActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // Stays null on any exception in the request or read, and onPostExecute treats null as
            // a failed call and shows a toast.
            String response = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // The endpoint name is appended directly to the GenPostroute string resource, so
                // that string has to end with the separator the server expects.
                String url = getString(R.string.GenPostroute) + "GetStaffMobileRegion";
                HttpEntityEnclosingRequestBase request = new HttpPost(url);
                JSONObject jsonObject = new JSONObject();
                // The region list is requested for the signed-in user's ID.
                jsonObject.put("StaffID",staffId);
                String jsonText = jsonObject.toString();
                request.setEntity(new StringEntity(jsonText));
                HttpResponse getResponse = client.execute(request);
                HttpEntity getEntity = getResponse.getEntity();
                InputStream inputStream = getEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line body is joined into one string; JSON
                // parsing does not depend on those breaks.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                response = builder.toString();
            }
            catch (Exception e) {
                e.getLocalizedMessage();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            if (response == null) {
                Toast.makeText(TrackMovementActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Unlike the other three replies, the region reply is read as a plain array with
                // no encrypted wrapper; each element contributes its "regionName_" value.
                JSONArray jsonArray = jsonObject.getJSONArray("GetStaffMobileRegionResult");
                regions = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    String region = jsonArray.getJSONObject(i).getString("regionName_");
                    regions[i] = region;
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(TrackMovementActivity.this,
                        R.layout.spinnerlayout, regions); //view created in xml

                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter triggers a selection of the first region, which starts
                // UnitTask through the listener set in onCreate.
                regionSpinner.setAdapter(spinnerArrayAdapter);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    public class UnitTask extends AsyncTask<String,Void,String> {
        private final ProgressDialog progressDialog = new ProgressDialog(TrackMovementActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String url = getString(R.string.GenPostroute) + "GetUnit";
                HttpEntityEnclosingRequestBase request = new HttpPost(url);
                JSONObject jsonObject = new JSONObject();
                // Sends the region selected when this task starts.
                jsonObject.put("Region",selectedRegion);
                String jsonText = jsonObject.toString();
                request.setEntity(new StringEntity(jsonText));
                HttpResponse getResponse = client.execute(request);
                HttpEntity getEntity = getResponse.getEntity();
                InputStream inputStream = getEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                response = builder.toString();
            }
            catch (Exception e) {
                e.getLocalizedMessage();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            if (response == null) {
                Toast.makeText(TrackMovementActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String response_;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The outer reply holds a string under "GetUnitResult" that is itself JSON
                // carrying the encrypted "Val".
                response_ = jsonObject.getString("GetUnitResult");
            } catch (JSONException e) {
                e.printStackTrace();
                response_ = "";
            }
            // The JSONException branch assigns the literal "", and Java interns literals, so this
            // reference test is false on that branch and the unit list is left unchanged.
            if(response_ != ""){
                try {
                    // Pass encrypted data into decryptString method
                    // and assign decrypted data to response_
                    String Val = new JSONObject(response_).getString("Val");
                    try {
                        // decrypt Json data
                        cipher = new AesCipher();
                        response_ = cipher.decryptString(Val,encryptionKey);
                        // The decrypted text is wrapped back under the original key so the same
                        // lookup works: a decrypted [{"Unitname_":"A"}] becomes
                        // {"GetUnitResult":[{"Unitname_":"A"}]}. If decryption throws, response_
                        // still holds the wrapper with "Val", the array lookup fails and the outer
                        // catch leaves the spinner as it was.
                        response_ = "{\"GetUnitResult\":" + response_ + "}";
                    } catch (Exception e) {
                        // Print any errors to logcat.
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = new JSONObject(response_).getJSONArray("GetUnitResult");
                    units = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Any element missing "Unitname_" throws here, and the whole list is
                        // dropped by the outer catch instead of being shown in part.
                        String unit = jsonArray.getJSONObject(i).getString("Unitname_");
                        units[i] = unit;
                    }

                    ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<>(TrackMovementActivity.this,
                            R.layout.spinnerlayout, units); //view created in xml

                    spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Replacing the adapter selects the first unit, which starts StaffDetailTask
                    // for that unit.
                    unitSpinner.setAdapter(spinnerArrayAdapter1);
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class StaffDetailTask extends AsyncTask<String,Void,String> {
        private final ProgressDialog progressDialog = new ProgressDialog(TrackMovementActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String url = getString(R.string.GenPostroute) + "GetStaffMobileDetail";
                HttpEntityEnclosingRequestBase request = new HttpPost(url);
                JSONObject jsonObject = new JSONObject();
                // Both the unit and the region are sent because the staff list is looked up by the
                // pair.
                jsonObject.put("Unit",selectedUnit);
                jsonObject.put("Region",selectedRegion);
                String jsonText = jsonObject.toString();
                request.setEntity(new StringEntity(jsonText));
                HttpResponse getResponse = client.execute(request);
                HttpEntity getEntity = getResponse.getEntity();
                InputStream inputStream = getEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                response = builder.toString();
            }
            catch (Exception e) {
                e.getLocalizedMessage();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            if (response == null) {
                Toast.makeText(TrackMovementActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String response_;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Same layout as the unit reply: an outer string key holding JSON with an
                // encrypted "Val".
                response_ = jsonObject.getString("GetStaffMobileDetailResult");
            } catch (JSONException e) {
                e.printStackTrace();
                response_ = "";
            }
            if(response_ != ""){
                try {
                    // Pass encrypted data into decryptString method
                    // and assign decrypted data to response_
                    String Val = new JSONObject(response_).getString("Val");
                    try {
                        // decrypt Json data
                        cipher = new AesCipher();
                        response_ = cipher.decryptString(Val,encryptionKey);
                        // A decrypted array such as [{"Staff":"N","StaffID":"7",...}] becomes
                        // {"GetStaffMobileDetailResult":[...]} so the next lookup can read it by
                        // the original key.
                        response_ = "{\"GetStaffMobileDetailResult\":" + response_ + "}";
                    } catch (Exception e) {
                        // Print any errors to logcat.
                        e.printStackTrace();
                    }
                    JSONObject jsonObject1 = new JSONObject(response_);
                    JSONArray jsonArray = jsonObject1.getJSONArray("GetStaffMobileDetailResult");
                    ArrayList<TaskItem> tasklist = new ArrayList<TaskItem>();
                    staffIds = new String[jsonArray.length()];
                    staffNames = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject userdetail = jsonArray.getJSONObject(i);
                        // All four fields must be present in every element; a missing one throws
                        // and leaves both arrays only partly filled while the spinner keeps its
                        // old adapter.
                        String Designation = userdetail.getString("Designation");
                        String staffph = userdetail.getString("Phoneno");
                        String Staffname = userdetail.getString("Staff");
                        String StaffID = userdetail.getString("StaffID");

                        TaskItem taskItem = new TaskItem();
                        taskItem.setStaffName(Staffname);
                        taskItem.setDesignation(Designation);
                        taskItem.setPhoneNumber(staffph);
                        taskItem.setStaffId(StaffID);

                        staffIds[i] = StaffID;
                        staffNames[i] = Staffname;
                        tasklist.add(taskItem);
                    }

                    ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<>(TrackMovementActivity.this,
                            R.layout.spinnerlayout, staffNames); //view created in xml

                    spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting this adapter selects the first staff member, which copies that
                    // person's ID into the text field.
                    staffSpinner.setAdapter(spinnerArrayAdapter2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class TrackerValidationTask extends AsyncTask<String,Void,String> {
        private final ProgressDialog progressDialog = new ProgressDialog(TrackMovementActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String url = getString(R.string.GenPostroute) + "GETTrackerValidation";
                HttpEntityEnclosingRequestBase request = new HttpPost(url);
                JSONObject jsonObject = new JSONObject();
                // The signed-in user's ID goes under "Unit" and the ID from the field goes under
                // "Region", so the server sees the pair of viewer and viewed person under those
                // key names.
                jsonObject.put("Unit",staffId);
                jsonObject.put("Region",enteredStaffId);
                String jsonText = jsonObject.toString();
                request.setEntity(new StringEntity(jsonText));
                HttpResponse getResponse = client.execute(request);
                HttpEntity getEntity = getResponse.getEntity();
                InputStream inputStream = getEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                response = builder.toString();
            }
            catch (Exception e) {
                e.getLocalizedMessage();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            if (response == null) {
                Toast.makeText(TrackMovementActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String response_;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The validation reply uses the same wrapper: a string under
                // "GETTrackerValidationResult" that holds JSON with an encrypted "Val".
                response_ = jsonObject.getString("GETTrackerValidationResult");
            } catch (JSONException e) {
                e.printStackTrace();
                response_ = "";
            }
            if(response_ != ""){
                try {
                    JSONObject jsonObject = new JSONObject(response_);
                    String Val = jsonObject.getString("Val");
                    try {
                        // decrypt Json data
                        cipher = new AesCipher();
                        response_ = cipher.decryptString(Val,encryptionKey);
                        // Here the decrypted value is one object, not an array, so a decrypted
                        // {"chkTracker":"1",...} becomes
                        // {"GETTrackerValidationResult":{"chkTracker":"1",...}}.
                        response_ = "{\"GETTrackerValidationResult\":" + response_ + "}";
                    } catch (Exception e) {
                        // Print any errors to logcat.
                        e.printStackTrace();
                    }
                    JSONObject jsonObject1 = new JSONObject(response_);
                    // All four fields are required; a missing field or a non-numeric Latitude or
                    // Longitude throws, the outer catch swallows it and the user sees no message.
                    String chkTracker = jsonObject1.getJSONObject("GETTrackerValidationResult").getString("chkTracker");
                    latitude = jsonObject1.getJSONObject("GETTrackerValidationResult").getDouble("Latitude");
                    longitude = jsonObject1.getJSONObject("GETTrackerValidationResult").getDouble("Longitude");
                    staffName = jsonObject1.getJSONObject("GETTrackerValidationResult").getString("StaffName");

                    // Only a chkTracker that parses to exactly 1 opens the map; "0" or "2" shows
                    // the permission toast, and a non-numeric value throws NumberFormatException,
                    // which the outer catch swallows without a message.
                    if(Integer.parseInt(chkTracker) != 1 ){
                        Toast.makeText(TrackMovementActivity.this, "Please take permission to track this Staff ID", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(TrackMovementActivity.this, MapsActivity.class);
                        Bundle bundle = new Bundle();
                        // The Double fields are unboxed here; the keys "lati", "Longi" and "User"
                        // have to match what the map screen reads, including their mixed case.
                        bundle.putDouble("lati", latitude);
                        bundle.putDouble("Longi", longitude);
                        // The label is the name the server gives for the typed ID.
                        bundle.putString("User",staffName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // This screen is finished after the map opens, so going back from the map
                        // does not return here.
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
