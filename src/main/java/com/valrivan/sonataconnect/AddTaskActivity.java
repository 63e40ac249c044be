/*
 * Collects a new task's name, details, date, priority and receiver from a form and posts it as
 * JSON to the PostNewTask endpoint; speech input can fill the details box. Choosing a non-self
 * assignment opens a dialog whose three spinners load in a chain: RegionLoadTask fills the regions
 * for the logged-in staff id, each region selection runs UnitLoadTask, each unit selection runs
 * StaffLoadTask, and each staff selection records that person's id. Listeners and background tasks
 * share state through the activity's fields, with the selection handlers writing selectedRegion,
 * selectedUnit and selectedStaffId for later tasks to read. Unit and staff lists come back
 * encrypted and are decrypted with the session key before parsing, while the region list is read
 * as plain JSON. Back navigation returns to the task management screen.
 */
package com.valrivan.sonataconnect;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Implements OnDateSetListener so the DatePickerDialog opened from taskDateButton reports the
 * chosen date straight to onDateSet.
 */
public class AddTaskActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    EditText taskNameInput;
    EditText taskDetailsInput;
    EditText staffNameInput;
    EditText taskDateInput;
    Button submitTaskButton;
    Button taskDateButton;
    RadioGroup taskTypeGroup;
    RadioGroup priorityGroup;
    Button dialogSubmitButton;
    Button dialogCancelButton;
    /**
     * unitSpinner is the layout's spinnerRegion and regionSpinner its spinnerDivision: the layout
     * ids name them the other way round.
     */
    Spinner unitSpinner;
    Spinner regionSpinner;
    Spinner staffSpinner;
    EditText designationInput;
    Dialog assignDialog;
    /**
     * staffIds, staffNames and designations are parallel arrays rebuilt together by each
     * StaffLoadTask, so one staff spinner position indexes the same person in all three.
     */
    String[] staffIds;
    String[] staffNames;
    String[] regionNames;
    String[] unitNames;
    String[] designations;
    /**
     * Set by the region spinner's selection handler and read by UnitLoadTask and StaffLoadTask on
     * their background threads.
     */
    String selectedRegion;
    /**
     * Set by the unit spinner's selection handler; StaffLoadTask sends it together with
     * selectedRegion.
     */
    String selectedUnit;
    /**
     * Login id from the global environment: sent as FromStaffID, used as the key for the region
     * lookup, and used as the receiver for self-assigned tasks.
     */
    String currentStaffId;
    /**
     * Receiver of the task: either the id at the chosen staff spinner position, or currentStaffId
     * when TaskSubmitTask finds the task self assigned.
     */
    String selectedStaffId;
    /**
     * Holds "Self" after the self-assigned radio is checked and is cleared when a staff member is
     * confirmed in the dialog; TaskSubmitTask reads it to pick the receiver.
     */
    String assignmentType;
    /**
     * taskName, taskDetails and taskDate are snapshots of the form, copied in
     * TaskSubmitTask.onPreExecute on the UI thread so that doInBackground never reads views.
     */
    String taskName;
    String taskDetails;
    String taskDate;
    /**
     * High, Medium or Low from the priority radio group; stays null until a priority button is
     * checked.
     */
    String taskPriority;
    /**
     * Base URL for the task submission endpoint, from the global environment; the three lookup
     * tasks instead prefix their routes with the GenPostroute string resource.
     */
    String taskApiBaseUrl;
    /**
     * Session key passed to AesCipher to decrypt the unit and staff lists.
     */
    String secretKey;
    AesCipher responseDecryptor;
    GlobalEnvironment globalEnvironment;
    FloatingActionButton speechButton;
    /**
     * Today's date, with the month zero-based as Calendar gives it; used only to open the picker
     * on the current day.
     */
    Integer year;
    Integer month;
    Integer day;
    /**
     * Asks an installed recognizer for free-form speech with the language tag "hi" (Hindi);
     * request code 10 is the value onActivityResult matches. Checking resolveActivity first means
     * that, when no recognizer exists, a toast is shown instead of startActivityForResult failing
     * to find an activity.
     */
    public void startSpeechInput(){
        Intent intent=new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.forLanguageTag("hi").toLanguageTag());
        if(intent.resolveActivity(getPackageManager())!=null){
            startActivityForResult(intent,10);
        }
        else{
            Toast.makeText(this,"Your Device Don't Support Speech Input", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Only request code 10 with RESULT_OK and non-null data is handled. The first entry of
     * EXTRA_RESULTS, the recognizer's top match, replaces the whole details text rather than being
     * appended to it.
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 10:
                if(resultCode==RESULT_OK&&data!=null){
                    ArrayList<String> result=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    taskDetailsInput.setText(result.get(0));
                    break;
                }
        }
    }
    @Override
    public void onBackPressed() {

        // A Handler created here uses the main looper, so the switch runs after the current event
        // finishes. CLEAR_TOP brings back an existing ManageTaskActivity and drops the activities
        // above it, and finish removes this screen; the default back handling from super is not
        // invoked.
        Handler mainHandler = new Handler();
        mainHandler.post(() -> {
            Intent manageTasksActivity = new Intent(AddTaskActivity.this, ManageTaskActivity.class);
            manageTasksActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(manageTasksActivity);
            finish();
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);

        taskTypeGroup=findViewById(R.id.RadioGroupTask);
        priorityGroup=findViewById(R.id.RadioGroupTPriorty);
        taskNameInput=findViewById(R.id.editTaskName);
        taskDetailsInput=findViewById(R.id.editTaskDetails);
        staffNameInput=findViewById(R.id.editTaskStaffName);
        taskDateInput=findViewById(R.id.editTaskDate);
        submitTaskButton=findViewById(R.id.buttonSubmitTask);
        taskDateButton=findViewById(R.id.buttonTaskDate);
        speechButton=findViewById(R.id.floatingActionSpeech);
        // The Application object is the GlobalEnvironment, which supplies the login id, the base
        // URL and the session key; all three are read once here.
        globalEnvironment=(GlobalEnvironment)getApplication().getApplicationContext();
        currentStaffId=globalEnvironment.getLoginId();
        taskApiBaseUrl=globalEnvironment.getBaseUrl();
        secretKey=globalEnvironment.getSessionKey();
        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechInput();
            }
        });
        taskTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // findViewById returns null when the group is cleared (checked id -1), and then
                // neither branch runs. Matching uses the button's visible text: "Self Assigned"
                // marks a self task, and any other checked button opens the assignment dialog.
                RadioButton radioButton=radioGroup.findViewById(i);
                if(radioButton!=null&&radioButton.getText().equals("Self Assigned")){
                    assignmentType="Self";
                    staffNameInput.setText("Self");

                }
                else if(radioButton!=null){
                    // A new Dialog with fresh views and listeners is built each time a non-self
                    // button is checked, and its region list is fetched again from scratch.
                    assignDialog = new Dialog(AddTaskActivity.this);
                    assignDialog.setContentView(R.layout.assignstafftaskdialog);
                    assignDialog.setTitle("Verify Stock");
                    assignDialog.show();
                    dialogSubmitButton=assignDialog.findViewById(R.id.buttonSubmit);
                    dialogCancelButton=assignDialog.findViewById(R.id.buttonCancel);
                    unitSpinner=assignDialog.findViewById(R.id.spinnerRegion);
                    regionSpinner=assignDialog.findViewById(R.id.spinnerDivision);
                    staffSpinner=assignDialog.findViewById(R.id.spinnerStaff);
                    designationInput=assignDialog.findViewById(R.id.Designation);
                    // The region load starts only after the spinner references above are taken,
                    // because its onPostExecute sets regionSpinner's adapter, and that starts the
                    // region, unit and staff chain.
                    AddTaskActivity.RegionLoadTask regionLoadTask=new AddTaskActivity.RegionLoadTask();
                    regionLoadTask.execute();
                    dialogSubmitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Indexes staffNames by spinner position; until the staff list has
                            // loaded with someone in it, no position is selected and the dialog stays.
                            if(staffSpinner.getSelectedItemPosition()<0){
                                Toast.makeText(AddTaskActivity.this,"Please fill all the fields",Toast.LENGTH_LONG).show();
                                return;
                            }
                            staffNameInput.setText(staffNames[staffSpinner.getSelectedItemPosition()]);
                            // The staff member chosen replaces an earlier self assignment.
                            assignmentType=null;
                            // cancel only dismisses the dialog; selectedStaffId keeps the value
                            // already set by the staff spinner handler, which TaskSubmitTask
                            // sends.
                            assignDialog.cancel();
                        }
                    });
                    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing without submitting leaves staffNameInput and assignmentType
                            // untouched, but any selectedStaffId already set by a staff selection
                            // stays set.
                            assignDialog.cancel();
                        }
                    });
                    regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Each region selection, including the automatic first one after the
                            // adapter is set, starts a new unit load for that region.
                            selectedRegion=regionSpinner.getSelectedItem().toString();
                            AddTaskActivity.UnitLoadTask unitLoadTask=new AddTaskActivity.UnitLoadTask();
                            unitLoadTask.execute();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Each unit selection, including the first one made when the unit list
                            // loads, fetches the staff for that unit and the current
                            // selectedRegion.
                            selectedUnit=unitSpinner.getSelectedItem().toString();
                            AddTaskActivity.StaffLoadTask staffLoadTask=new AddTaskActivity.StaffLoadTask();
                            staffLoadTask.execute();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i reads the ith entry of the parallel arrays from the
                            // latest StaffLoadTask, filling the designation field and the receiver
                            // id together.
                            designationInput.setText(designations[staffSpinner.getSelectedItemPosition()]);
                            selectedStaffId=staffIds[staffSpinner.getSelectedItemPosition()];
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }
        });
        priorityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton=radioGroup.findViewById(i);
                // The texts "High Priority" and "Medium Priority" map to High and Medium, and any
                // other checked button maps to Low; a cleared group leaves taskPriority unchanged.
                if(radioButton!=null&&radioButton.getText().equals("High Priority")){
                    taskPriority="High";
                }
                else if(radioButton!=null&&radioButton.getText().equals("Medium Priority")){
                    taskPriority="Medium";
                }
                else if(radioButton!=null){
                    taskPriority="Low";
                }
            }
        });
        taskDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
                // adjustment is needed when opening it.
                Calendar c = Calendar.getInstance();
                year  = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                // Passing the activity as the listener sends the picked date to onDateSet, which
                // overwrites taskDateInput.
                new DatePickerDialog(AddTaskActivity.this,AddTaskActivity.this, year,month, day).show();
            }
        });
        submitTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name and the details are required here; the date, priority and receiver
                // are sent as they stand.
                if(!taskNameInput.getText().toString().isEmpty()&&!taskDetailsInput.getText().toString().isEmpty()){
                    AddTaskActivity.TaskSubmitTask taskSubmitTask=new AddTaskActivity.TaskSubmitTask();
                    taskSubmitTask.execute();
                }
                else{
                    Toast.makeText(AddTaskActivity.this,"Please fill all the fields",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Picker months are zero-based, hence +1; the date is written as dd/MM/yyyy, the form the task
     * list and the calendar read, so monthOfYear 0 and day 7 give "07/01/<year>".
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String date=String.format(Locale.ENGLISH,"%02d/%02d/%d",dayOfMonth,monthOfYear+1,year);
        taskDateInput.setText(date);
    }
    /**
     * Posts the selected unit and region to GetStaffMobileDetail, decrypts the returned list with
     * the session key, and rebuilds the three parallel staff arrays and the staff spinner. Each
     * execution creates its own progress dialog and closes it in onPostExecute.
     */
    public class StaffLoadTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog=new ProgressDialog(AddTaskActivity.this);
        protected  void onPreExecute(){
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        /**
         * Returns the whole response body with its line breaks dropped, or null on any exception,
         * including network failures; the HTTP status is not consulted.
         */
        protected String doInBackground(String... param) {
            String data="";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetStaffMobileDetail");
                JSONObject obj = new JSONObject();
                // The body is a JSON object with Unit and Region; org.json removes a key whose
                // value is null, so an unset selection is sent without that field.
                obj.put("Unit",selectedUnit);
                obj.put("Region",selectedRegion);
                data = obj.toString();
                httpPost.setEntity(new StringEntity(data));
                HttpResponse response=httpClient.execute(httpPost);
                HttpEntity entity=response.getEntity();
                InputStream inputStream=entity.getContent();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder= new StringBuilder();
                String bufferedStrChunk=null;

                while((bufferedStrChunk = bufferedReader.readLine()) != null){
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();
            } catch (Exception ex){
                ex.getLocalizedMessage();
                return null;
            }
        }
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            // A null result means the request failed in doInBackground; the toast is the only
            // feedback, and the spinner keeps whatever list it had.
            if (response == null) {
                Toast.makeText(AddTaskActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String responseData="";
            try {
                JSONObject responseObject = new JSONObject(response);
                // If the outer object lacks this key, responseData keeps its initial value and the
                // list is not parsed.
                responseData=responseObject.getString("GetStaffMobileDetailResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (responseData!="") {
                ArrayList<JSONObject> jsonList = new ArrayList<>();
                try {
                    JSONObject obj = new JSONObject(responseData);
                    // The result field is itself a JSON object string whose Val member holds the
                    // ciphertext.
                    String encryptedData=obj.getString("Val");
                    // The list arrives encrypted; wrap the decrypted array under the result key again
                    try{
                        responseDecryptor=new AesCipher();
                        responseData = responseDecryptor.decryptString(encryptedData,secretKey);
                        // For example, a decrypted text of the form [{"Staff":...}] becomes
                        // {"GetStaffMobileDetailResult":[...]}, so the same key lookup below reads
                        // it.
                        responseData="{\"GetStaffMobileDetailResult\":"+responseData+"}";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // If decryption threw, responseData is still the object holding Val, so
                    // getJSONArray fails and the outer catch skips the adapter update.
                    JSONObject resultObject=new JSONObject(responseData);
                    JSONArray jsonArray = resultObject.getJSONArray("GetStaffMobileDetailResult");
                    // The arrays are sized to the list length, so an empty list gives empty arrays
                    // and an adapter with no items, which leaves no selected position for the
                    // dialog's submit.
                    staffIds=new String[jsonArray.length()];
                    staffNames = new String[jsonArray.length()];
                    designations =new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each item must carry Designation, Staff and StaffID; a missing key
                        // throws and abandons the loop before the adapter is set.
                        JSONObject jo_inside = jsonArray.getJSONObject(i);
                        String designation = jo_inside.getString("Designation");
                        String staffName=jo_inside.getString("Staff");
                        String staffId=jo_inside.getString("StaffID");
                        staffIds[i]=staffId;
                        staffNames[i]=staffName;
                        designations[i]=designation;
                    }
                    ArrayAdapter arrayAdapter=new ArrayAdapter(AddTaskActivity.this,R.layout.spinnerlayout,staffNames);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting an adapter with items selects position 0, which fires the staff
                    // selection handler and records that person's id and designation.
                    staffSpinner.setAdapter(arrayAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Fetches units for selectedRegion and fills unitSpinner, whose first selection then
     * triggers the staff load.
     */
    public class UnitLoadTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog=new ProgressDialog(AddTaskActivity.this);
        protected  void onPreExecute(){
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        /**
         * Follows the same request and read pattern as StaffLoadTask, posting only the region to
         * GetUnit and returning null on any exception.
         */
        protected String doInBackground(String... param) {
            String data="";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetUnit");
                JSONObject obj = new JSONObject();
                obj.put("Region",selectedRegion);
                data = obj.toString();
                httpPost.setEntity(new StringEntity(data));
                HttpResponse response=httpClient.execute(httpPost);
                HttpEntity entity=response.getEntity();
                InputStream inputStream=entity.getContent();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder= new StringBuilder();
                String bufferedStrChunk=null;

                while((bufferedStrChunk = bufferedReader.readLine()) != null){
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();
            } catch (Exception ex){
                ex.getLocalizedMessage();
                return null;
            }
        }
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            if (response == null) {
                Toast.makeText(AddTaskActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            String responseData="";
            try {
                JSONObject responseObject = new JSONObject(response);
                responseData=responseObject.getString("GetUnitResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (responseData!="") {
                try {
                    JSONObject obj = new JSONObject(responseData);
                    String encryptedData=obj.getString("Val");
                    // The list arrives encrypted; wrap the decrypted array under the result key again
                    try{
                        responseDecryptor=new AesCipher();
                        responseData = responseDecryptor.decryptString(encryptedData,secretKey);
                        responseData="{\"GetUnitResult\":"+responseData+"}";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    JSONObject resultObject=new JSONObject(responseData);
                    JSONArray jsonArray = resultObject.getJSONArray("GetUnitResult");
                    unitNames = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo_inside = jsonArray.getJSONObject(i);
                        // Each item's Unitname_ becomes the spinner text and, through
                        // selectedUnit, the Unit sent in the staff request.
                        String unitName = jo_inside.getString("Unitname_");
                        unitNames[i]=unitName;
                    }
                    ArrayAdapter arrayAdapter=new ArrayAdapter(AddTaskActivity.this,R.layout.spinnerlayout,unitNames);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A list with items selects its first unit, which starts a StaffLoadTask.
                    unitSpinner.setAdapter(arrayAdapter);
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Fetches the regions available to the logged-in staff id and fills regionSpinner. Unlike the
     * unit and staff lists, this response is read as plain JSON, with the array directly under
     * GetStaffMobileRegionResult.
     */
    public class RegionLoadTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog=new ProgressDialog(AddTaskActivity.this);
        protected  void onPreExecute(){
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        protected String doInBackground(String... param) {
            String data="";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetStaffMobileRegion");
                JSONObject obj = new JSONObject();
                // Regions are keyed by currentStaffId alone, so they do not depend on any earlier
                // selection.
                obj.put("StaffID",currentStaffId);
                data = obj.toString();
                httpPost.setEntity(new StringEntity(data));
                HttpResponse response=httpClient.execute(httpPost);
                HttpEntity entity=response.getEntity();
                InputStream inputStream=entity.getContent();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder= new StringBuilder();
                String bufferedStrChunk=null;

                while((bufferedStrChunk = bufferedReader.readLine()) != null){
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();
            } catch (Exception ex){
                ex.getLocalizedMessage();
                return null;
            }
        }
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            if (response == null) {
                Toast.makeText(AddTaskActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject obj = new JSONObject(response);
                JSONArray jsonArray = obj.getJSONArray("GetStaffMobileRegionResult");
                regionNames = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);
                    // Each item's regionName_ is shown in the spinner and is later sent as Region
                    // in the unit and staff requests.
                    String regionName = jo_inside.getString("regionName_");
                    regionNames[i]=regionName;
                }
                ArrayAdapter arrayAdapter=new ArrayAdapter(AddTaskActivity.this,R.layout.spinnerlayout,regionNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Filling regionSpinner selects its first region and so starts the unit load.
                regionSpinner.setAdapter(arrayAdapter);
            } catch (JSONException e) {
                // A malformed response is only logged; the region spinner gets no new adapter, so
                // no unit load starts from this response.
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the form as one PostNewTask request and reports the outcome with a toast. The result
     * is true for HTTP 200 with a readable body, and null in every other case.
     */
    public class TaskSubmitTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog=new ProgressDialog(AddTaskActivity.this);

        @Override
        protected  void onPreExecute(){
            super.onPreExecute();
            // For a self-assigned task the receiver becomes the sender's own id; otherwise
            // selectedStaffId keeps the choice made in the dialog.
            if(assignmentType=="Self"){
                selectedStaffId= String.valueOf(currentStaffId);
            }
            // Views are read here on the UI thread, because doInBackground runs on a worker thread
            // where views must not be touched.
            taskDate=taskDateInput.getText().toString();
            taskName=taskNameInput.getText().toString();
            taskDetails=taskDetailsInput.getText().toString();
        }
        protected Boolean doInBackground(Void... params) {
            String data ="";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Unlike the lookups, this route is built on taskApiBaseUrl from the global
                // environment.
                HttpPost httpPost = new HttpPost(taskApiBaseUrl+"PostNewTask");
                JSONObject obj = new JSONObject();
                obj.put("FromStaffID",currentStaffId);
                obj.put("ToStaffID",selectedStaffId);
                // taskDate is the dd/MM/yyyy text written by onDateSet, or whatever else the date
                // field holds.
                obj.put("taskDate",taskDate);
                obj.put("TaskName",taskName);
                obj.put("TaskDetail",taskDetails);
                obj.put("TaskPriority",taskPriority);
                data = obj.toString();
                // Encoding the body as UTF-8 keeps non-ASCII text, such as Hindi from speech
                // input, intact.
                httpPost.setEntity(new StringEntity(data, "UTF-8"));
                HttpResponse response=httpClient.execute(httpPost);
                // Any status other than 200 counts as failure, and the body is not read.
                if(response.getStatusLine().getStatusCode()!=200){
                    return null;
                }
                HttpEntity entity=response.getEntity();
                InputStream inputStream=entity.getContent();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder= new StringBuilder();
                String bufferedStrChunk=null;

                // The body is drained but not inspected, so success depends on the status code
                // alone.
                while((bufferedStrChunk = bufferedReader.readLine()) != null){
                    stringBuilder.append(bufferedStrChunk);
                }
                return true;
            } catch (Exception ex){
                ex.getLocalizedMessage();
                return null;
            }
        }
        protected void onPostExecute( Boolean response) {
            super.onPostExecute(response);
            progressDialog.cancel();
            int duration= Toast.LENGTH_SHORT;
            // Boolean.TRUE.equals treats the null failure result as false without unboxing it.
            CharSequence text=Boolean.TRUE.equals(response)?"Task Save | Send Sucessfully":"Failed !. Please try after some time.";
            Toast.makeText(AddTaskActivity.this,text,duration).show();
        }
    }
}
