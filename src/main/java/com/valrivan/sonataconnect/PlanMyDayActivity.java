/*
 * Records a staff member's day plan and asks the server to email saved plans for a date range. On
 * start it loads regions. Each spinner selection then starts the next lookup: a region loads its
 * units, and a unit loads its centers and its own coordinates. Lookup responses carry an encrypted
 * "Val" string, which is decrypted with the session key and rewrapped under the result key before
 * the array is read into a spinner adapter. Fields such as region, selectedUnit, centers,
 * centerListLoading and calendar carry state between listeners and tasks, and center and branch
 * coordinates are pushed into GlobalEnvironment.
 */
package com.valrivan.sonataconnect;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.model.StatusNote;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanMyDayActivity extends AppCompatActivity {
    /**
     * planDateInput and planTimeInput are filled only by pickers. fromDateInput, toDateInput and
     * emailInput stay null until the download dialog has been opened once.
     */
    EditText planDateInput, planTimeInput, fromDateInput, toDateInput, emailInput, otherInput;
    Spinner locationSpinner, branchSpinner,centerSpinner;
    Button submitPlanButton, editPlanButton, downloadPlanButton, downloadButton;
    /**
     * region is written by the location listener and again by SavePlanTask. branch and centerId
     * are written only when a save starts.
     */
    String region, branch, centerId;
    AesCipher responseDecryptor;
    private SimpleDateFormat dateFormat;
    /**
     * One Calendar is shared by every picker. Each picker opens on a fresh instance, and its
     * listener then writes into it, so this holds the last picked value.
     */
    private Calendar calendar;
    String dateFrom, dateTo, email;
    Dialog downloadDialog;
    GlobalEnvironment environment;
    /**
     * staffId, baseUrl and decryptKey are copied once in onCreate. planDate, planTime and other
     * are captured from the form when a save starts.
     */
    String staffId, baseUrl, planDate, planTime, other, decryptKey, selectedUnit;
    String[] regionNames;
    String[] unitNames, centerNames;
    /**
     * Index i of centers matches index i of centerNames and position i of centerSpinner, so a
     * spinner position can index straight into this list.
     */
    List<StatusNote> centers;
    /**
     * Becomes TRUE when a center request starts and FALSE after a center row is parsed. While it
     * is TRUE, the center handlers and the save path do not read centers.
     */
    Boolean centerListLoading = Boolean.FALSE;
    CheckBox wfhCheckBox;
    Double centerLatitude, centerLongitude;

    /**
     * Picker months are zero-based, the same as Calendar.MONTH, so the three values go straight
     * into the calendar before it is formatted.
     */
    DatePickerDialog.OnDateSetListener planDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updatePlanDate();
        }
    };

    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateFromDate();
        }
    };

    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateToDate();
        }
    };

    /**
     * Uses the 24-hour hour field, which matches the 24-hour picker opened on the time input.
     */
    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            updatePlanTime();
        }
    };

    private void updatePlanDate()
    {
        // Formats with dd-MM-yyyy, so day 5 with picker month index 2 prints as "05-03-" followed
        // by the four-digit year.
        planDateInput.setText(dateFormat.format(calendar.getTime()));
    }

    private void updatePlanTime()
    {
        // The hour and minute are not zero-padded, so 9:05 shows as "9 : 5". This text is sent as
        // PlanTime without change.
        planTimeInput.setText(""+calendar.get(Calendar.HOUR_OF_DAY) + " : " + calendar.get(Calendar.MINUTE));
    }

    private void updateFromDate()
    {
        fromDateInput.setText(dateFormat.format(calendar.getTime()));
    }

    private void updateToDate()
    {
        toDateInput.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Posts to a Handler so the navigation runs after the current callback. It opens MainActivity
     * with CLEAR_TOP and finishes this screen, and it does not call super, so the default back
     * behaviour is replaced.
     */
    @Override
    public void onBackPressed() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PlanMyDayActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                PlanMyDayActivity.this.finish();
            }
        });
    }

    /**
     * Views are bound and the environment values are read before any task starts, because every
     * task reads these fields. RegionListTask runs last, after all listeners are attached, so the
     * selection cascade it sets off finds them ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_my_day);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        planDateInput = findViewById(R.id.planDate);
        planTimeInput = findViewById(R.id.planTime);
        locationSpinner = findViewById(R.id.location);
        branchSpinner = findViewById(R.id.branch);
        centerSpinner = findViewById(R.id.center);
        otherInput = findViewById(R.id.other);
        submitPlanButton = findViewById(R.id.buttonSubmitPlan);
        editPlanButton = findViewById(R.id.buttonEditPlan);
        wfhCheckBox = findViewById(R.id.chkWFH);
        downloadPlanButton = findViewById(R.id.buttonDownloadPlan);
        // TYPE_NULL stops the soft keyboard, so these two fields change only through the picker
        // dialogs.
        planDateInput.setInputType(InputType.TYPE_NULL);
        planTimeInput.setInputType(InputType.TYPE_NULL);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // The application context is cast to GlobalEnvironment. This requires the app's
        // Application class to be that type.
        environment = (GlobalEnvironment) getApplicationContext();
        staffId = environment.getLoginId();
        baseUrl = environment.getBaseUrl();
        decryptKey = environment.getSessionKey();
        submitPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to save until the region and unit lists have loaded.
                if (locationSpinner.getSelectedItem() == null || branchSpinner.getSelectedItem() == null) {
                    return;
                }
                new SavePlanTask().execute();
            }
        });
        // Finishes this screen after starting EditPlanActivity, so going back from the edit screen
        // does not return here.
        editPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanMyDayActivity.this, EditPlanActivity.class);
                startActivity(intent);
                PlanMyDayActivity.this.finish();
            }
        });
        // Each click builds a new Dialog and rebinds the four dialog fields to its views, so
        // DownloadPlanTask reads from whichever dialog was opened last.
        downloadPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog = new Dialog(PlanMyDayActivity.this);
                downloadDialog.setContentView(R.layout.downloadplan);
                downloadDialog.setTitle("Download Plan");
                downloadDialog.show();
                fromDateInput = downloadDialog.findViewById(R.id.planFromDate);
                toDateInput = downloadDialog.findViewById(R.id.planToDate);
                emailInput = downloadDialog.findViewById(R.id.Email);
                downloadButton = downloadDialog.findViewById(R.id.buttonDownload);
                fromDateInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A fresh instance makes the picker open on the current day instead of an
                        // earlier choice.
                        calendar = Calendar.getInstance();
                        new DatePickerDialog(PlanMyDayActivity.this, fromDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
                toDateInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        calendar = Calendar.getInstance();
                        new DatePickerDialog(PlanMyDayActivity.this, toDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The task reads the two dates and the email from the dialog fields when
                        // it starts. None of them is checked here, so empty values are sent as
                        // they are.
                        new DownloadPlanTask().execute();
                    }
                });
            }
        });
        planDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                new DatePickerDialog(PlanMyDayActivity.this, planDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        planTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                // The last argument selects the 24-hour clock.
                new TimePickerDialog(PlanMyDayActivity.this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
        // Setting an adapter on the spinner selects its first item and calls this listener, so
        // loading regions also loads the units of the first region.
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                region = locationSpinner.getSelectedItem().toString();
                new UnitListTask().execute();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedUnit must be set before the two tasks start, because both send it in
                // their requests.
                selectedUnit = branchSpinner.getSelectedItem().toString();

                // The two requests run independently, and either may finish first.
                new CenterListTask().execute();
                new UnitLocationTask().execute();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        centerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the list is ready, the coordinate strings of the center at the spinner's
                // position are parsed and stored. A non-numeric string makes Double.parseDouble
                // throw a NumberFormatException here. While the list is loading, the environment
                // gets 0.0 for both coordinates.
                if (centerListLoading.equals(Boolean.FALSE))
                {
                    centerLatitude = Double.parseDouble(centers.get(centerSpinner.getSelectedItemPosition()).getLatitude());
                    centerLongitude = Double.parseDouble(centers.get(centerSpinner.getSelectedItemPosition()).getLongitude());
                    environment.setCenterLatitude(centerLatitude);
                    environment.setCenterLongitude(centerLongitude);
                }
                else {
                    environment.setCenterLatitude(0.0);
                    environment.setCenterLongitude(0.0);
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        new RegionListTask().execute();
    }

    /**
     * Reads the form on the UI thread in onPreExecute, posts it in the background, and shows a
     * toast with the outcome.
     */
    public class SavePlanTask extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(PlanMyDayActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Saving Your Plan");
            progressDialog.show();
            planDate = planDateInput.getText().toString();
            planTime = planTimeInput.getText().toString();
            // The region and unit are read again from the spinners, so the saved values match what
            // is on screen at save time.
            region = locationSpinner.getSelectedItem().toString();
            branch = branchSpinner.getSelectedItem().toString();
            other = otherInput.getText().toString();
            // When WFH is ticked, the free text is replaced by "WFH".
            if (wfhCheckBox.isChecked())
            {
                other = "WFH";
            }
            if (centerListLoading.equals(Boolean.FALSE))
            {
                // Uses the same spinner position as the center listener, so the id comes from the
                // row whose name is shown.
                centerId = centers.get(centerSpinner.getSelectedItemPosition()).getCenterId();
            }
            else
            {
                // center list still loading: fall back to a fixed center id
                centerId = "11";
            }


        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Any exception or error status returns null, which onPostExecute treats as failure.
            // The response body is read to the end but not inspected, so TRUE means the server
            // answered with status 200.
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The save endpoint is built on baseUrl from the environment, while the lookup
                // tasks build theirs on the GenPostroute string resource.
                HttpPost httpPost = new HttpPost(baseUrl+"PostMyPlan");

                // The server receives these seven keys. PlanDate is in dd-MM-yyyy form and
                // PlanTime is in the unpadded "H : M" form.
                JSONObject json = new JSONObject();
                json.put("ID", staffId);
                json.put("PlanDate", planDate);
                json.put("Branch", branch);
                json.put("Center", centerId);
                json.put("PlanTime", planTime);
                json.put("Other", other);
                json.put("Region", region);
                String jsonBody = json.toString();

                StringEntity entity = new StringEntity(jsonBody);
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                HttpEntity responseEntity = response.getEntity();

                InputStream inputStream = responseEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // Comparing with Boolean.TRUE.equals handles the null that doInBackground returns on
            // failure.
            if (Boolean.TRUE.equals(result))
            {
                Toast.makeText(PlanMyDayActivity.this, "Plan Saved Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(PlanMyDayActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The dialog from downloadPlanButton must be open, because onPreExecute reads the dialog's
     * fields.
     */
    public class DownloadPlanTask extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(PlanMyDayActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing");
            progressDialog.show();
            dateFrom = fromDateInput.getText().toString();
            dateTo = toDateInput.getText().toString();
            email = emailInput.getText().toString();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The endpoint name is used exactly as written here.
                HttpPost httpPost = new HttpPost(baseUrl+"PostDownloadPLan");

                JSONObject json = new JSONObject();
                // The key names differ from the save request, for example "staffid" here and "ID"
                // there.
                json.put("staffid", staffId);
                json.put("DateFrom", dateFrom);
                json.put("DateTo", dateTo);
                json.put("EmailID", email);

                String jsonBody = json.toString();

                StringEntity entity = new StringEntity(jsonBody);
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                // Like the save, success means only status 200, and the body is read but not
                // inspected.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                HttpEntity responseEntity = response.getEntity();

                InputStream inputStream = responseEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (Boolean.TRUE.equals(result))
            {
                // This success toast reflects the HTTP status only, not any content of the reply.
                Toast.makeText(PlanMyDayActivity.this, "Email Send Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(PlanMyDayActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Posts an empty JSON object to the GetRegion route and fills the region spinner from the
     * decrypted reply.
     */
    public class RegionListTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(PlanMyDayActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetRegion");

                JSONObject json = new JSONObject();

                String jsonBody = json.toString();

                StringEntity entity = new StringEntity(jsonBody);
                httpPost.setEntity(entity);

                // The status code is not checked, so any body the server returns goes on to
                // parsing.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();

                InputStream inputStream = responseEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // A null result means an exception in doInBackground. The toast is shown and the
            // spinner is left unchanged.
            if (result == null) {
                Toast.makeText(PlanMyDayActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            // First unwrap: the value under "GetRegionResult" is read as a string, which is itself
            // JSON text. If the key is missing, result becomes empty and the next step returns
            // quietly.
            try {
                JSONObject rootObject = new JSONObject(result);
                result = rootObject.getString("GetRegionResult");
            } catch (JSONException e) {
                e.printStackTrace();
                result = "";
            }
            String jsonString;
            // Second unwrap: the inner object's "Val" string is the encrypted payload. Without it,
            // the method returns and the spinner keeps its old adapter.
            try {
                JSONObject root = new JSONObject(result);
                jsonString = root.getString("Val");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            try {
                // the payload under "Val" is encrypted
                responseDecryptor = new AesCipher();
                // The decrypted text is wrapped under "GetRegionResult" so it can be read as an
                // array by key. If decryption throws, result keeps the text from the first unwrap,
                // and the array is looked up there instead.
                result = responseDecryptor.decryptString(jsonString, decryptKey);
                result = "{\"GetRegionResult\":" + result + "}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("GetRegionResult");
                regionNames = new String[jsonArray.length()];
                // Regions appear in the order the server returns them, taken from each element's
                // "regionName_".
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String regionName = obj.getString("regionName_");
                    regionNames[i] = regionName;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(PlanMyDayActivity.this, R.layout.spinnerlayout, regionNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting this adapter starts the selection cascade described at the location
                // listener.
                locationSpinner.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the current region and fills the unit spinner, following the same unwrap, decrypt and
     * rewrap steps as the region lookup.
     */
    public class UnitListTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(PlanMyDayActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetUnit");

                JSONObject json = new JSONObject();
                // region holds whatever the location listener last set, so this request uses the
                // region selected when the task was created.
                json.put("Region", region);

                String jsonBody = json.toString();

                StringEntity entity = new StringEntity(jsonBody);
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();

                InputStream inputStream = responseEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(PlanMyDayActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject rootObject = new JSONObject(result);
                result = rootObject.getString("GetUnitResult");
            } catch (JSONException e) {
                e.printStackTrace();
                result = "";
            }
            // The literal "" assigned in the catch above is what this test catches, so parsing is
            // skipped when the first unwrap failed.
            if(result != ""){
                try {
                    JSONObject root = new JSONObject(result);
                    String jsonString = root.getString("Val");
                    try {
                        responseDecryptor = new AesCipher();
                        result = responseDecryptor.decryptString(jsonString, decryptKey);
                        // If decryption throws, result still holds the text from the first unwrap.
                        // The array lookup below then fails inside the outer try, and the spinner
                        // keeps its old adapter.
                        result = "{\"GetUnitResult\":" + result + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("GetUnitResult");
                    unitNames = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Unit names come from each element's "Unitname_" in server order, and
                        // this name is what later requests send as selectedUnit.
                        String unitName = obj.getString("Unitname_");
                        unitNames[i] = unitName;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(PlanMyDayActivity.this, R.layout.spinnerlayout, unitNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting this adapter selects the first unit and calls the branch listener,
                    // which starts the center and unit-location requests for it.
                    branchSpinner.setAdapter(adapter);
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the selected unit name under the key "StaffID" and rebuilds centers and the center
     * spinner from the decrypted reply.
     */
    public class CenterListTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(PlanMyDayActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The flag is raised on the worker thread before the request, so taps on center or
                // save made during the load skip the centers list.
                centerListLoading = Boolean.TRUE;
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetCenterList");

                JSONObject json = new JSONObject();
                json.put("StaffID", selectedUnit);

                String jsonBody = json.toString();

                StringEntity entity = new StringEntity(jsonBody);
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();

                InputStream inputStream = responseEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(PlanMyDayActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject rootObject = new JSONObject(result);
                result = rootObject.getString("GetCenterListResult");
            } catch (JSONException e) {
                e.printStackTrace();
                result = "";
            }
            if(result != ""){
                try {
                    JSONObject root = new JSONObject(result);
                    String jsonString = root.getString("Val");
                    try {
                        responseDecryptor = new AesCipher();
                        result = responseDecryptor.decryptString(jsonString, decryptKey);
                        result = "{\"GetCenterListResult\":" + result + "}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("GetCenterListResult");
                    centerNames = new String[jsonArray.length()];
                    // A new list replaces the old one, so positions always refer to the latest
                    // reply.
                    centers = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each row keeps "Latitude", "Longitude" and "CenterID". The center
                        // selection handler and SavePlanTask read these fields back.
                        StatusNote statusNote = new StatusNote();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String centerName = obj.getString("CenterName");
                        statusNote.ignoreNote(obj.getString("CenterName"));
                        statusNote.setLatitude(obj.getString("Latitude"));
                        statusNote.setLongitude(obj.getString("Longitude"));
                        statusNote.setCenterId(obj.getString("CenterID"));
                        // getDouble throws if "Longitude" is not numeric. That stops the loop, and
                        // the spinner keeps its previous adapter while centers holds only the rows
                        // read so far.
                        if (obj.getDouble("Longitude") == 0.0)
                        {
                            statusNote.ignoreFlag(Boolean.FALSE);
                        }
                        centers.add(statusNote);
                        centerNames[i] = centerName;
                        // The flag is cleared inside the loop, so an empty array leaves it TRUE.
                        // Saving then falls back to the fixed center id, and the center listener
                        // writes 0.0 coordinates.
                        centerListLoading = Boolean.FALSE;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(PlanMyDayActivity.this, R.layout.spinnerlayout, centerNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting this adapter selects position 0 and calls the center listener, which
                    // stores that center's coordinates in the environment.
                    centerSpinner.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Requests the selected unit's coordinates, sending an empty Region, and stores them as the
     * branch location in the environment.
     */
    public class UnitLocationTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(PlanMyDayActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetUnitLocation");

                JSONObject json = new JSONObject();
                json.put("Unit", selectedUnit);
                json.put("Region", "");


                String jsonBody = json.toString();

                StringEntity entity = new StringEntity(jsonBody);
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();

                InputStream inputStream = responseEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // the request failed: the environment keeps its earlier branch coordinates
            if (result == null) {
                return;
            }
            try {
                JSONObject rootObject = new JSONObject(result);
                // This parse only checks that the key is there. result is not reassigned, so the
                // whole body is parsed again below.
                rootObject.getString("GetUnitLocationResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(result != ""){
                try {
                    JSONObject root = new JSONObject(result);
                    // Unlike the other lookups, this reply is not decrypted:
                    // "GetUnitLocationResult" is read as a nested object with numeric Longitude
                    // and Latitude.
                    Double unitLng = root.getJSONObject("GetUnitLocationResult").getDouble("Longitude");
                    Double unitLat = root.getJSONObject("GetUnitLocationResult").getDouble("Latitude");
                    // These writes happen only when both values parse. Any exception above leaves
                    // the earlier branch coordinates in place.
                    environment.setBranchLatitude(unitLat);
                    environment.setBranchLongitude(unitLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

}
