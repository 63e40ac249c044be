/*
 * Lets a user pick a region, unit, staff member and center from four chained spinners, each filled
 * by a POST to a web service, and then opens a route in the Google Maps app. Each spinner's
 * selection listener starts the AsyncTask that fills the next spinner, so data moves from region
 * to unit to staff to centers. Each task writes shared fields that the next one reads:
 * selectedRegion, selectedUnit, selectedStaffId and aesCipher. Unit, staff and center replies
 * carry an encrypted payload that is decrypted with the session key. The "Load" extra picks the
 * mode: a route through every loaded center, or a route from the device's last location to one
 * chosen center.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.Service.LocationTracker;
import com.valrivan.sonataconnect.model.StatusNote;
import com.valrivan.sonataconnect.model.TaskItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterRouteActivity extends AppCompatActivity {

    Spinner spinnerCenter, regionSpinner, staffSpinner, unitSpinner;
    Button trackButton;
    GlobalEnvironment globalEnvironment;
    String loginStaffId, cipherKey;
    AesCipher aesCipher;
    TextView captionText;
    /**
     * Parallel arrays filled by the load tasks. Within one task, index i of each array comes from
     * the same reply row, and it also equals the spinner position, because each adapter is built
     * from its names array in reply order.
     */
    String[] staffIds, unitNames, regionNames, centerIds, centerNames, staffNames, centerCoordinates;
    /**
     * selectedRegion and selectedUnit are display strings that are sent back as request values,
     * while selectedStaffId is an ID looked up by position. routePath holds the suffix appended to
     * the maps directions URL.
     */
    String selectedRegion, selectedUnit, selectedStaffId, routePath;
    LocationTracker locationService;
    /**
     * Read once from the "Load" intent extra; true chooses the all-centers route mode and false
     * the single-center mode.
     */
    Boolean loadFlag;
    TextInputLayout inputLayout;

    @Override
    public void onBackPressed() {

        // Posting to the main thread's queue runs the navigation after the current back event has
        // been handled. super is not called, so the default back handling never runs and the
        // activity closes only through finish.
        new Handler().post(() -> {
            Intent intent = new Intent(CenterRouteActivity.this, RouteMasterActivity.class);
            // If RouteMasterActivity is already in the task, CLEAR_TOP clears the activities above
            // it instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            CenterRouteActivity.this.finish();
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_route);
        trackButton = findViewById(R.id.buttonTrack);

        regionSpinner = findViewById(R.id.spinnerRegion);
        unitSpinner = findViewById(R.id.spinnerUnit);
        staffSpinner = findViewById(R.id.spinnerStaff);
        spinnerCenter = findViewById(R.id.spinnerCenter);
        inputLayout = findViewById(R.id.TL);
        captionText = findViewById(R.id.txtCaption);

        globalEnvironment = (GlobalEnvironment) getApplicationContext();
        // User data must be loaded before the staff ID and session key are read. loginStaffId goes
        // into the region request, and cipherKey is the key for every encrypt and decrypt call
        // below.
        globalEnvironment.loadUserData();
        loginStaffId = globalEnvironment.getStaffId();
        cipherKey = globalEnvironment.getSessionKey();

        Bundle bundle = getIntent().getExtras();
        // getBoolean returns false when the extra is absent, so a missing "Load" extra selects the
        // single-center mode.
        loadFlag = bundle.getBoolean("Load");
        if (loadFlag.equals(Boolean.TRUE)) {
            // INVISIBLE hides the input layout but keeps its space in the screen layout.
            inputLayout.setVisibility(View.INVISIBLE);
            captionText.setText("BRO  C E N T E R   R O U T E");
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            captionText.setText("C E N T E R  L O C A T I O N");
        }

        // put name list into adapter
        new RegionLoadTask().execute();

        // Setting an adapter makes a spinner report its first item as selected, so each load
        // task's adapter starts the next level's load without user action. A later pick by the
        // user reloads every level below it.
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The region's display text itself is the value sent to GetUnit and
                // GetStaffMobileDetail.
                selectedRegion = regionSpinner.getSelectedItem().toString();
                new UnitLoadTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each unit pick reloads the staff list, and the staff selection that follows then
                // reloads the centers.
                selectedUnit = unitSpinner.getSelectedItem().toString();
                new StaffLoadTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // staffIds is in the same order as the staff spinner, so the position maps to the
                // ID; for example, picking the third name sends staffIds[2].
                selectedStaffId = staffIds[staffSpinner.getSelectedItemPosition()];
                // CenterLoadTask encrypts this ID with aesCipher, which the unit and staff
                // decoding steps have already created, so centers can load only after those steps
                // have run.
                new CenterLoadTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Picking a center does nothing here; the track button reads the center's position when it
        // is clicked.
        spinnerCenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Route mode reuses the routePath built by CenterLoadTask, which has one /lat,lng
                // segment per center in reply order.
                if (loadFlag.equals(Boolean.TRUE)) {
                    openMapsRoute(routePath);
                } else {
                    // Nothing to route to until the chosen staff member's centers have loaded.
                    if (spinnerCenter.getSelectedItemPosition() < 0) {
                        return;
                    }
                    // The origin comes from LocationTracker's last location for the network
                    // provider; when that is null, the origin segment stays empty.
                    locationService = new LocationTracker(CenterRouteActivity.this);
                    Location location = locationService.fetchLastLocation(LocationManager.NETWORK_PROVIDER,
                            CenterRouteActivity.this);
                    // Builds /origin/destination. A fix of 12.9,77.6 and a center stored as
                    // 13.0,77.5 give /12.9,77.6/13.0,77.5; with no fix, the result is //13.0,77.5.
                    routePath = "/";
                    if (location != null) {
                        Double latitude = location.getLatitude();
                        Double longitude = location.getLongitude();
                        routePath = routePath + latitude + "," + longitude;
                    }
                    // CenterLoadTask filled centerCoordinates in the order of the center spinner.
                    routePath = routePath + "/" + centerCoordinates[spinnerCenter.getSelectedItemPosition()];
                    openMapsRoute(routePath);
                }
            }
        });


    }

    /**
     * Appends routePath to the maps directions URL, so each slash-separated segment becomes a stop
     * in order. setPackage limits the VIEW intent to the Google Maps app, and startActivity throws
     * ActivityNotFoundException if no activity can handle the intent.
     */
    public void openMapsRoute(String routePath) {
        String nURL = "https://www.google.co.in/maps/dir";
        String inURL = nURL + routePath;
        Uri mapsUri = Uri.parse(inURL);
        Intent nIntent = new Intent(Intent.ACTION_VIEW, mapsUri);
        nIntent.setPackage("com.google.android.apps.maps");
        // NEW_TASK lets the maps app open in its own task rather than on top of this activity's
        // task.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nIntent);
    }

    /**
     * Loads the region names for the logged-in staff member into regionSpinner; the resulting
     * selection then starts UnitLoadTask.
     */
    public class RegionLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Created when the task object is built on the main thread, shown in onPreExecute, and
         * cancelled in onPostExecute whether or not the request succeeded.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(CenterRouteActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        /**
         * Runs off the main thread. It POSTs {"StaffID": loginStaffId} as JSON to the base URL
         * from the GenPostroute string plus the method name, then joins the reply into one string.
         * Any exception during the request or the read makes the result null.
         */
        @Override
        protected String doInBackground(String... strings) {
            String webreply, urlString;
            StringBuilder stringBuilder;

            try {
                urlString = getString(R.string.GenPostroute);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urlString + "GetStaffMobileRegion");
                JSONObject AddDetail = new JSONObject();

                AddDetail.put("StaffID", loginStaffId);

                StringEntity stringEntity = new StringEntity(AddDetail.toString());

                httpPost.setEntity(stringEntity);

                HttpResponse response = httpclient.execute(httpPost);


                InputStream is = response.getEntity().getContent();
                InputStreamReader is_reader = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(is_reader);
                stringBuilder = new StringBuilder();

                // readLine strips line endings, so a multi-line reply is joined into one line;
                // JSON parsing does not depend on the lost breaks.
                while ((webreply = bufferedReader.readLine()) != null) {
                    stringBuilder.append(webreply);
                }
                webreply = stringBuilder.toString();
            } catch (Exception e) {
                String error = e.getLocalizedMessage();
                return null;
            }
            return webreply;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            // the request failed, nothing to parse
            if (s == null) {
                return;
            }

            try {
                // This reply is read unencrypted, as {"GetStaffMobileRegionResult":
                // [{"regionName_": ...}, ...]}. A missing key or field throws JSONException before
                // setAdapter runs, so the spinner keeps its previous adapter.
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray(
                        "GetStaffMobileRegionResult");

                // An empty array gives an empty adapter, so no region selection follows and no
                // unit load is started.
                regionNames = new String[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String regionName = object.getString("regionName_");


                    regionNames[i] = regionName;

                }
                // spinnerlayout draws the closed spinner, while simple_spinner_dropdown_item draws
                // the rows of the open list.
                ArrayAdapter<String> nameArrayAdapter =
                        new ArrayAdapter<>(CenterRouteActivity.this, R.layout.spinnerlayout,
                                regionNames);
                nameArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                regionSpinner.setAdapter(nameArrayAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the unit names for selectedRegion. Its reply wraps an encrypted list.
     */
    public class UnitLoadTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(CenterRouteActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String webreply, urlString;
            StringBuilder stringBuilder;

            try {
                urlString = getString(R.string.GenPostroute);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urlString + "GetUnit");
                JSONObject AddDetail = new JSONObject();

                AddDetail.put("Region", selectedRegion);

                StringEntity stringEntity = new StringEntity(AddDetail.toString());

                httpPost.setEntity(stringEntity);

                HttpResponse response = httpclient.execute(httpPost);


                InputStream is = response.getEntity().getContent();
                InputStreamReader is_reader = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(is_reader);
                stringBuilder = new StringBuilder();

                while ((webreply = bufferedReader.readLine()) != null) {
                    stringBuilder.append(webreply);
                }
                webreply = stringBuilder.toString();
            } catch (Exception e) {
                String error = e.getLocalizedMessage();
                return null;
            }

            return webreply;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.cancel();
            // the request failed, nothing to parse
            if (s == null) {
                return;
            }
            // respons stays as this empty literal when the outer parse fails, and the check below
            // then skips decoding.
            String respons = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                // GetUnitResult holds a string rather than an array, which is why it is parsed
                // again as an object below.
                respons = jsonObject.getString("GetUnitResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (respons != "") {

                try {
                    // Decoding takes two steps. The result string is a JSON object whose "Val"
                    // holds ciphertext, and the decrypted text is a JSON array that is wrapped as
                    // {"GetUnitResult": ...} so the same key can read it.
                    JSONObject jsonObject = new JSONObject(respons);
                    String encryptedUnits = jsonObject.getString("Val");
                    try {
                        // aesCipher is a shared field, and this instance is the one CenterLoadTask
                        // later uses for encryption.
                        aesCipher = new AesCipher();
                        String decryptedString = aesCipher.decryptString(encryptedUnits, cipherKey);
                        decryptedString = "{\"GetUnitResult\":" + decryptedString + "}";
                        respons = decryptedString;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = new JSONObject(respons).getJSONArray(
                            "GetUnitResult");

                    unitNames = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // Names are stored as shown, and the selected display text becomes the
                        // Unit value in the staff request.
                        String unitName = object.getString("Unitname_");

                        unitNames[i] = unitName;
                    }

                    ArrayAdapter<String> nameArrayAdapter =
                            new ArrayAdapter<>(CenterRouteActivity.this,
                                    R.layout.spinnerlayout,
                                    unitNames);
                    nameArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    unitSpinner.setAdapter(nameArrayAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads staff for the selected unit and region. The names fill staffSpinner, and the IDs kept
     * in staffIds are what CenterLoadTask sends.
     */
    public class StaffLoadTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(CenterRouteActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String webreply, urlString;
            StringBuilder stringBuilder;

            try {
                urlString = getString(R.string.GenPostroute);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urlString + "GetStaffMobileDetail");
                JSONObject AddDetail = new JSONObject();

                AddDetail.put("Unit", selectedUnit);
                AddDetail.put("Region", selectedRegion);

                StringEntity stringEntity = new StringEntity(AddDetail.toString());

                httpPost.setEntity(stringEntity);

                HttpResponse response = httpclient.execute(httpPost);


                InputStream is = response.getEntity().getContent();
                InputStreamReader is_reader = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(is_reader);
                stringBuilder = new StringBuilder();

                while ((webreply = bufferedReader.readLine()) != null) {
                    stringBuilder.append(webreply);
                }
                webreply = stringBuilder.toString();
            } catch (Exception e) {
                String error = e.getLocalizedMessage();
                return null;
            }

            return webreply;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.cancel();
            // the request failed, nothing to parse
            if (s == null) {
                return;
            }
            String respons = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                respons = jsonObject.getString("GetStaffMobileDetailResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (respons != "") {
                List<TaskItem> taskItemList = new ArrayList<TaskItem>();
                try {
                    JSONObject jsonObject = new JSONObject(respons);
                    String encryptedStaff = jsonObject.getString("Val");
                    try {
                        aesCipher = new AesCipher();
                        String decryptedString = aesCipher.decryptString(encryptedStaff, cipherKey);
                        // Uses the same two-step decoding as the unit reply: decrypt the "Val"
                        // ciphertext, then wrap the array under the result key.
                        decryptedString = "{\"GetStaffMobileDetailResult\":" + decryptedString + "}";
                        respons = decryptedString;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = new JSONObject(respons).getJSONArray(
                            "GetStaffMobileDetailResult");

                    // staffIds and staffNames are replaced together at the reply's length and
                    // filled at the same index. This keeps each ID aligned with its name for the
                    // position lookup in the staff listener.
                    staffIds = new String[jsonArray.length()];
                    staffNames = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String designation = object.getString("Designation");
                        String phoneNo = object.getString("Phoneno");
                        String staff = object.getString("Staff");
                        String staffId = object.getString("StaffID");
                        TaskItem taskItem = new TaskItem();
                        taskItem.setStaffName(staff);
                        taskItem.setDesignation(designation);
                        taskItem.setPhoneNumber(phoneNo);
                        taskItem.setStaffId(staffId);
                        taskItemList.add(taskItem);

                        staffIds[i] = staffId;
                        staffNames[i] = staff;
                    }

                    ArrayAdapter<String> nameArrayAdapter =
                            new ArrayAdapter<>(CenterRouteActivity.this,
                                    R.layout.spinnerlayout,
                                    staffNames);
                    nameArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    staffSpinner.setAdapter(nameArrayAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the selected staff member's centers. It stores names for the spinner, coordinates for
     * single-center routing, and a full multi-stop routePath for route mode.
     */
    public class CenterLoadTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(CenterRouteActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String webreply, urlString;
            StringBuilder stringBuilder;

            try {
                urlString = getString(R.string.GenPostroute);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urlString + "GetCentersENC");
                JSONObject AddDetail = new JSONObject();

                // Unlike the values in the other requests, the staff ID is encrypted before
                // sending. An exception here is caught below like a network failure, so the task
                // returns null.
                AddDetail.put("StaffID", aesCipher.encryptString(selectedStaffId, cipherKey));

                String jsonData = AddDetail.toString();


                StringEntity stringEntity = new StringEntity(jsonData);

                httpPost.setEntity(stringEntity);

                HttpResponse response = httpclient.execute(httpPost);


                InputStream is = response.getEntity().getContent();
                InputStreamReader is_reader = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(is_reader);
                stringBuilder = new StringBuilder();

                while ((webreply = bufferedReader.readLine()) != null) {
                    stringBuilder.append(webreply);
                }
                webreply = stringBuilder.toString();
            } catch (Exception e) {
                String error = e.getLocalizedMessage();
                return null;
            }

            return webreply;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.cancel();
            // the request failed, nothing to parse
            if (s == null) {
                return;
            }

            String respons = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                respons = jsonObject.getString("GetCentersENCResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (respons != "") {

                try {
                    JSONObject jsonObject = new JSONObject(respons);
                    String encryptedCenter = jsonObject.getString("Val");
                    try {
                        aesCipher = new AesCipher();
                        String decryptedString = aesCipher.decryptString(encryptedCenter, cipherKey);
                        // The decrypted array is wrapped under GetCentersResult rather than the
                        // reply's GetCentersENCResult key, and the lookup below uses the same
                        // name.
                        decryptedString = "{\"GetCentersResult\":" + decryptedString + "}";
                        respons = decryptedString;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = new JSONObject(respons).getJSONArray(
                            "GetCentersResult");

                    centerNames = new String[jsonArray.length()];
                    centerIds = new String[jsonArray.length()];
                    StatusNote statusNote = new StatusNote();
                    centerCoordinates = new String[jsonArray.length()];
                    // routePath is rebuilt from empty on every center load, so it does not carry
                    // stops from a previously selected staff member.
                    routePath = "";


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String centerName = object.getString("CenterName");
                        statusNote.ignoreNote(object.getString("CenterName"));
                        statusNote.setLatitude(object.getString("Latitude"));
                        statusNote.setLongitude(object.getString("Longitude"));
                        statusNote.setCenterId(object.getString("CenterID"));
                        String latitude = object.getString("Latitude");
                        String longitude = object.getString("Longitude");
                        String centerId = object.getString("CenterID");

                        centerNames[i] = centerName;
                        centerIds[i] = centerId;
                        // Coordinates are kept as the reply's strings without parsing; for
                        // example, Latitude "13.0" and Longitude "77.5" are stored as "13.0,77.5".
                        centerCoordinates[i] = latitude + "," + longitude;
                        // Each center adds one stop. Centers at 13.0,77.5 and 13.1,77.6 give
                        // /13.0,77.5/13.1,77.6, which openMapsRoute turns into a two-stop
                        // directions URL.
                        routePath = routePath + "/" + latitude + "," + longitude;


                    }


                    ArrayAdapter<String> nameArrayAdapter =
                            new ArrayAdapter<>(CenterRouteActivity.this,
                                    R.layout.spinnerlayout,
                                    centerNames);
                    nameArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting this adapter selects the first center; its listener does nothing, so
                    // routing waits for the track button.
                    spinnerCenter.setAdapter(nameArrayAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
