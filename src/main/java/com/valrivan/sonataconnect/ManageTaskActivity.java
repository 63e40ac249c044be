/*
 * Loads the signed-in staff member's task list, sorts it into groups and shows the count for each.
 * onCreate reads the login id and session key from the application object and starts TaskListTask.
 * That task posts the id, decrypts the returned task array with the session key and fills four
 * lists: all tasks, tasks assigned by "Self", tasks assigned by others, and tasks dated today.
 * Each floating button opens a dialog listing one of those lists, and the bottom navigation opens
 * the calendar or add-task screens.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.TaskListAdapter;
import com.valrivan.sonataconnect.adapter.TaskAdapter;
import com.valrivan.sonataconnect.adapter.TaskFilterAdapter;
import com.valrivan.sonataconnect.adapter.SelfTaskAdapter;
import com.valrivan.sonataconnect.model.Customer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageTaskActivity extends AppCompatActivity {
    FloatingActionButton todayFab;
    FloatingActionButton scheduleFab;
    FloatingActionButton assignedFab;
    FloatingActionButton allTaskFab;
    Dialog scheduleDialog;
    Dialog assignedDialog;
    Dialog allTaskDialog;
    Dialog todayDialog;
    /**
     * The four groups are filled by onPostExecute, which replaces each with a new list before
     * adding to it.
     */
    ArrayList<Customer> scheduledTasks = new ArrayList<Customer>();
    ArrayList<Customer> assignedTasks = new ArrayList<Customer>();
    ArrayList<Customer> todayTasks = new ArrayList<Customer>();
    ArrayList<Customer> allTasks = new ArrayList<Customer>();
    String staffId;
    String sessionKey;
    GlobalEnvironment globalEnv;
    AesCipher responseDecoder;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    /**
     * todayCount, scheduleCount and assignedCount are incremented once per matching task, while
     * allCount is set to the array length.
     */
    Integer todayCount = 0;
    Integer scheduleCount = 0;
    Integer assignedCount = 0;
    Integer allCount = 0;


    private TextView messageView;
    private TextView todayCountView;
    private TextView scheduleCountView;
    private TextView assignedCountView;
    private TextView allCountView;

    public void onBackPressed() {
        // Return to the main screen, clearing the activities above it.
        Handler handle = new Handler();
        handle.post(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent;
                mainIntent=new Intent(ManageTaskActivity.this,MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);

                finish();
            }
        });
    }



    /**
     * Handles the bottom navigation: the home item shows "Calender" and opens
     * TaskCalenderActivity, and the dashboard item shows "Add Task" and opens AddTaskActivity.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {


        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    messageView.setText("Calender");


                  // The screen opens only if the tapped item's title is exactly this text.
                  if (  item.getTitle().equals("Calender") ){
                      Intent mainIntent;
                      mainIntent=new Intent(ManageTaskActivity.this,TaskCalenderActivity.class);
                      mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      startActivity(mainIntent);

                      finish();
                  }






                case R.id.navigation_dashboard:
                    messageView.setText("Add Task");

                    if (  item.getTitle().equals("Add Task") ){
                        Intent mainIntent;
                        mainIntent=new Intent(ManageTaskActivity.this,AddTaskActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);

                        finish();
                    }

                case R.id.navigation_notifications:
                    messageView.setText("Delete");
                    return true;
            }
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_task);
        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.nav_view);
        messageView = (TextView)findViewById(R.id.message);
        navView.setOnNavigationItemSelectedListener(navListener);
        todayCountView = (TextView)findViewById(R.id.txtTodayTask);
        scheduleCountView = (TextView)findViewById(R.id.txtScheduleTask);
        assignedCountView = (TextView)findViewById(R.id.txtAssignedTask);
        allCountView = (TextView)findViewById(R.id.txtAllTask);
        todayFab = (FloatingActionButton)findViewById(R.id.buttonToday);
        scheduleFab = (FloatingActionButton)findViewById(R.id.buttonSchedule);
        assignedFab = (FloatingActionButton)findViewById(R.id.buttonAssigned);
        allTaskFab = (FloatingActionButton)findViewById(R.id.buttonAllTask);
        // Each click builds a new dialog. The buckets stay empty until onPostExecute fills them, so
        // what a dialog shows depends on whether the load has finished.
        todayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayDialog = new Dialog(ManageTaskActivity.this);
                todayDialog.setContentView(R.layout.taskdialog);
                todayDialog.setTitle("Today Task");
                todayDialog.show();
                ListView dialogTaskList = (ListView)todayDialog.findViewById(R.id.listViewTasks);
                Button dialogSubmit = (Button)todayDialog.findViewById(R.id.buttonSubmit);
                dialogSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        todayDialog.cancel();
                    }
                });
                TaskListAdapter taskAdapter = new TaskListAdapter(ManageTaskActivity.this,R.layout.taskdialogview,todayTasks);
                dialogTaskList.setAdapter(taskAdapter);
            }
        });

        scheduleFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDialog = new Dialog(ManageTaskActivity.this);
                scheduleDialog.setContentView(R.layout.taskdialog);
                scheduleDialog.setTitle("Scheduled Task");
                scheduleDialog.show();
                ListView dialogTaskList = (ListView)scheduleDialog.findViewById(R.id.listViewTasks);
                Button dialogSubmit = (Button)scheduleDialog.findViewById(R.id.buttonSubmit);
                dialogSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scheduleDialog.cancel();
                    }
                });
                // The groups share the row layout but each uses its own adapter class.
                SelfTaskAdapter taskAdapter = new SelfTaskAdapter(ManageTaskActivity.this,R.layout.taskdialogview,scheduledTasks);
                dialogTaskList.setAdapter(taskAdapter);
            }
        });

        assignedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignedDialog = new Dialog(ManageTaskActivity.this);
                assignedDialog.setContentView(R.layout.taskdialog);
                assignedDialog.setTitle("Assigned Task");
                assignedDialog.show();
                ListView dialogTaskList = (ListView)assignedDialog.findViewById(R.id.listViewTasks);
                Button dialogSubmit = (Button)assignedDialog.findViewById(R.id.buttonSubmit);
                dialogSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assignedDialog.cancel();
                    }
                });
                TaskFilterAdapter taskAdapter = new TaskFilterAdapter(ManageTaskActivity.this,R.layout.taskdialogview,assignedTasks);
                dialogTaskList.setAdapter(taskAdapter);
            }
        });

        allTaskFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTaskDialog = new Dialog(ManageTaskActivity.this);
                allTaskDialog.setContentView(R.layout.taskdialog);
                allTaskDialog.setTitle("All Task");
                // setContentView has already inflated the layout, so the button can be found and
                // wired before show().
                Button dialogSubmit = (Button)allTaskDialog.findViewById(R.id.buttonSubmit);
                dialogSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allTaskDialog.cancel();
                    }
                });
                allTaskDialog.show();
                ListView dialogTaskList = (ListView)allTaskDialog.findViewById(R.id.listViewTasks);
                TaskAdapter taskAdapter = new TaskAdapter(ManageTaskActivity.this,R.layout.taskdialogview,allTasks);
                dialogTaskList.setAdapter(taskAdapter);
            }
        });

        // These session values must be read before the task starts. The request uses staffId, and
        // onPostExecute uses sessionKey as the decryption key.
        globalEnv = (GlobalEnvironment)getApplication().getApplicationContext();
        staffId = globalEnv.getLoginId();
        sessionKey = globalEnv.getSessionKey();
        new TaskListTask().execute();
    }
    /**
     * Fetches the task list in the background and parses it on the main thread. doInBackground
     * returns the raw reply text, or null if building, sending or reading the request throws.
     */
    public class TaskListTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(ManageTaskActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelled first thing in onPostExecute, so it closes on both the
            // success and the failure path.
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(final String... params) {
            try {
                HttpClient client=new DefaultHttpClient();
                // The endpoint comes from a string resource, not from the environment's base URL.
                HttpPost method=new HttpPost(getString(R.string.GenPostroute)+"GetTaskList");
                JSONObject object=new JSONObject();
                object.put("StaffID",staffId);
                String returned = object.toString();
                StringEntity se = new StringEntity(returned);
                method.setEntity(se);
                InputStream is = client.execute(method).getEntity().getContent();
                InputStreamReader ins=new InputStreamReader(is);
                BufferedReader bReader=new BufferedReader(ins);
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                // readLine drops line endings, so the lines are joined directly; the JSON parsing
                // below does not need them.
                while((line=bReader.readLine())!=null){
                    responseBuilder.append(line);
                }
                return responseBuilder.toString();
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // On a null result only the toast is shown; the lists, counters and screen stay as
            // they were.
            if (result == null) {
                Toast.makeText(ManageTaskActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseObject;
            String responseJSON = "";
            String decodeJSON = "";
            JSONObject taskObject;
            JSONArray taskArray;
            String taskAssignedBy;
            String taskDate;
            String taskName;
            String taskDetail;
            String taskPriority;
            try {
                // The reply is an object whose "GetTaskListResult" value is itself JSON text; if
                // parsing fails here, responseJSON stays empty.
                responseObject = new JSONObject(result);
                responseJSON = responseObject.getString("GetTaskListResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (responseJSON !=""){
                // The dialog adapters built earlier keep their old lists, and later button clicks
                // pick up these new ones.
                allTasks = new ArrayList<Customer>();
                scheduledTasks = new ArrayList<Customer>();
                assignedTasks = new ArrayList<Customer>();
                todayTasks = new ArrayList<Customer>();
                try {
                    JSONObject newObject = new JSONObject(responseJSON);
                    decodeJSON = newObject.getString("Val");
                    // The task list arrives encrypted under "Val"; decrypt it and wrap it back into an object.
                    try {
                        responseDecoder = new AesCipher();
                        responseJSON = responseDecoder.decryptString(decodeJSON,sessionKey);
                        // Wrapping the decrypted array under "GetTaskListResult" lets getJSONArray
                        // below read it. If decryption throws, responseJSON still holds the object
                        // with "Val", so getJSONArray throws and the outer catch skips the screen
                        // update.
                        responseJSON = "{\"GetTaskListResult\":"+responseJSON+"}";
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    taskObject =  new JSONObject(responseJSON); // setup the base object.
                    taskArray = taskObject.getJSONArray("GetTaskListResult");
                    // allCount is set from the array length, unlike the other counters, which grow
                    // one task at a time.
                    allCount = taskArray.length();
                    for (int index = 0; index< taskArray.length(); index++){
                        taskObject = taskArray.getJSONObject(index);
                        taskAssignedBy = taskObject.getString("TaskAssignedBY");
                        taskDate = taskObject.getString("taskDate");
                        taskDetail = taskObject.getString("TaskDetail");
                        taskName = taskObject.getString("TaskName");
                        taskPriority = taskObject.getString("TaskPriority");
                        Customer taskCustomer = new Customer();
                        taskCustomer.setAssignedBy(taskAssignedBy);
                        taskCustomer.setTaskDate(taskDate);
                        taskCustomer.setTaskDetail(taskDetail);
                        taskCustomer.setTaskName(taskName);
                        taskCustomer.setTaskPriority(taskPriority);
                        // Only the exact text "Self" counts as scheduled; every other assigner,
                        // including an empty one, goes to assigned.
                        if (taskAssignedBy.equals("Self")){
                            scheduleCount++;
                            scheduledTasks.add(taskCustomer);
                        }else{
                            assignedCount++;
                            assignedTasks.add(taskCustomer);
                        }
                        calendar = Calendar.getInstance();
                        // Compare the task date with today's date.
                        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        if (taskDate.equals(dateFormat.format(calendar.getTime()))){
                            todayCount++;
                            todayTasks.add(taskCustomer);
                        }

                        // Every task lands in allTasks, and a task dated today is also in one of
                        // the self or assigned groups.
                        allTasks.add(taskCustomer);

                    }
                    // The counters are written only after the whole loop finishes, so a missing
                    // field in any task skips this update and setTasks.
                    todayCountView.setText(String.valueOf(todayCount));
                    scheduleCountView.setText(String.valueOf(scheduleCount));
                    assignedCountView.setText(String.valueOf(assignedCount));
                    allCountView.setText(String.valueOf(allCount));
                    // Hands the full list to the application object.
                    globalEnv.setTasks(allTasks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
