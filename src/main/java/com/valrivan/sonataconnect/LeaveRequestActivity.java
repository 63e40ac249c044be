/*
 * Lets a staff member build a list of leave dates and send the checked ones to the server. Each
 * date picked in the date dialog is added to the list as a checked row. The rows are rebuilt from
 * the current row views, so check states the user changed earlier carry over. On submit, the check
 * states are read into leaveDates, with an empty string for each unchecked row. A background task
 * then posts one JSON array holding an object per checked date, using the base URL and login id
 * read from the application object in onCreate.
 */
package com.valrivan.sonataconnect;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.LeaveRequestAdapter;
import com.valrivan.sonataconnect.model.NameFlag;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LeaveRequestActivity extends AppCompatActivity {
    Button submitButton;
    Button addButton;
    ListView leaveListView;
    EditText reasonInput;
    EditText emailInput;
    Calendar calendar;
    /**
     * One slot per list row, filled by collectCheckedLeaves: the row's date text when checked,
     * otherwise an empty string, which the submit task skips.
     */
    String[] leaveDates;
    String reason;
    String staffId;
    String baseUrl;
    NameFlag lastLeave;
    /**
     * Shared loop cursor for both row-reading methods; each resets it to 0 before its loop.
     */
    Integer rowIndex = 0;
    GlobalEnvironment globalEnv;

    /**
     * Reads every row in position order, so leaveDates.length equals the row count and slot i
     * matches row i.
     */
    public void collectCheckedLeaves(){
        ArrayList<NameFlag> leaves = new ArrayList<NameFlag>();
        View row;
        Integer count = 0;
        Integer totalCount;
        String leaveDate;
        totalCount = leaveListView.getCount();
        // Reallocated on each call, so entries from an earlier submit never carry into this one.
        leaveDates = new String[totalCount];

        rowIndex = 0;
        while (rowIndex < totalCount){
            // getChildAt takes an index among the visible children, so the adapter position is
            // shifted by the first visible position; for example, row 7 with first visible
            // position 5 is child 2.
            row = leaveListView.getChildAt(rowIndex - leaveListView.getFirstVisiblePosition());
            if (row == null) {
                // A row scrolled out of sight has no child view; the adapter builds it from its date.
                row = leaveListView.getAdapter().getView(rowIndex, null, leaveListView);
            }
            TextView leaveView = (TextView) row.findViewById(R.id.textViewLeave);
            CheckBox leaveBox = (CheckBox) row.findViewById(R.id.checkBoxViewLeave);
            leaveDate = leaveView.getText().toString();
            if (leaveBox.isChecked()){
                leaveDates[rowIndex] = leaveView.getText().toString();
                lastLeave = new NameFlag(leaveDate,true);
                leaves.add(lastLeave);
                count++;
            }else{
                leaveDates[rowIndex] = "";
                lastLeave = new NameFlag(leaveDate,false);
                leaves.add(lastLeave);
            }

            rowIndex++;
        }
    }

    /**
     * Rebuilds the list with every existing row plus one new checked row for the picked date.
     * Dates and check states are copied from the row views first, because the new adapter is built
     * only from this list and would otherwise lose the user's check changes.
     */
    public void refreshLeaveList(int year,int month,int dayOfMonth){
        View row;
        Integer count = 0;
        Integer totalCount;
        String leaveDate;
        totalCount = leaveListView.getCount();
        ArrayList<NameFlag>leaves=new ArrayList<NameFlag>();

        rowIndex = 0;
        while (rowIndex < totalCount){
            row = leaveListView.getChildAt(rowIndex - leaveListView.getFirstVisiblePosition());
            if (row == null) {
                // A row scrolled out of sight has no child view; the adapter builds it from its date.
                row = leaveListView.getAdapter().getView(rowIndex, null, leaveListView);
            }
            TextView leaveView = (TextView) row.findViewById(R.id.textViewLeave);
            CheckBox leaveBox = (CheckBox) row.findViewById(R.id.checkBoxViewLeave);
            leaveDate = leaveView.getText().toString();
            if (leaveBox.isChecked()){
                lastLeave = new NameFlag(leaveDate,true);
                leaves.add(lastLeave);
                count++;
            }else{
                lastLeave = new NameFlag(leaveDate,false);
                leaves.add(lastLeave);
            }

            rowIndex++;
        }
        // DatePicker months are zero-based, so 1 is added; month 0 and day 5 give a text starting
        // "1/5/" followed by the year, in month/day/year order without zero padding.
        Integer newMonth = month+1;
        leaveDate = newMonth.toString() + "/" + Integer.toString(dayOfMonth) + "/" + Integer.toString(year);
        lastLeave = new NameFlag(leaveDate,true);
        leaves.add(lastLeave);


        // A new adapter replaces the old one on each pick, so the list shows the copied rows in
        // their old order with the new date last.
        ArrayAdapter<NameFlag> adapter=new LeaveRequestAdapter(this, R.layout.leaverequestlayout, leaves);

        leaveListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        // Return to the main screen, clearing the activities above it.
        Handler handle = new Handler();
        // Posting defers the screen switch until the current back event has finished being
        // handled.
        handle.post(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent;
                mainIntent=new Intent(LeaveRequestActivity.this,MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);

                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);

        submitButton = (Button)findViewById(R.id.buttonSubmitLeaves);
        addButton = (Button)findViewById(R.id.buttonAddLeaves);
        leaveListView = (ListView)findViewById(R.id.listViewLeaves);
        reasonInput = (EditText)findViewById(R.id.leaveReason);
        emailInput = (EditText)findViewById(R.id.leaveEmail);
        // The application object holds the session values; baseUrl and staffId are read once here
        // and used later by the submit task.
        globalEnv = (GlobalEnvironment)getApplicationContext();
        baseUrl = globalEnv.getBaseUrl();
        staffId = globalEnv.getLoginId();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar supplies today's date as the picker's starting value, and
                // dateSetListener later writes the picked date into this same object.
                calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(LeaveRequestActivity.this,dateSetListener,calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must finish before execute so the task's background work reads the current
                // check states from leaveDates.
                collectCheckedLeaves();
                new LeaveSubmitTask().execute();
            }
        });
    }

    /**
     * Runs when the user confirms a date: it stores the date in calendar and appends it to the
     * list through refreshLeaveList.
     */
    DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,month);
            calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            refreshLeaveList(year,month,dayOfMonth);
        }
    };


    /**
     * Posts the checked dates. It yields true once a status 200 response body has been fully read,
     * or null on an error status or any exception, so the toast appears only on success.
     */
    public class LeaveSubmitTask extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(LeaveRequestActivity.this);
        String emailAddress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the text fields are read here rather than
            // in doInBackground.
            reason=reasonInput.getText().toString();
            emailAddress=emailInput.getText().toString();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            try {
                HttpClient client=new DefaultHttpClient();
                HttpPost method=new HttpPost(baseUrl+"PostLeaveRequestForApproval");
                // All checked leave dates are sent as one JSON array.
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                // One JSONObject is reused; each put overwrites the previous date's values, and
                // toString captures the text before the next pass, so every array element is
                // separate.
                JSONObject object=new JSONObject();

                // If nothing was checked, the body is just "[]" and it is still posted.
                for(int index = 0; index <= leaveDates.length-1; index++){
                    if (!leaveDates[index].equals("")) {

                        object.put("staffid", staffId);
                        object.put("Email_ID", emailAddress);
                        object.put("LeaveDate", leaveDates[index]);
                        object.put("reason", reason);

                        // A comma is needed only before the second and later elements; until the
                        // first one is appended, sb holds only "[".
                        if (sb.length() > 1) {
                            sb.append(",");
                        }
                        sb.append(object.toString());
                    }
                }
                sb.append("]");
                StringEntity se = new StringEntity(sb.toString());
                method.setEntity(se);
                HttpResponse response = client.execute(method);
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                InputStream is = response.getEntity().getContent();
                InputStreamReader ins = new InputStreamReader(is);
                BufferedReader bReader = new BufferedReader(ins);
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = bReader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                // The response text is collected but not inspected; any exchange answered with
                // status 200 counts as success.
                return true;
            } catch (Exception e) {
                e.getLocalizedMessage();
                return null;
            }
        }
        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // Boolean.TRUE.equals accepts the null result from a failed request without unboxing
            // it.
            if (Boolean.TRUE.equals(result)) {

                Toast.makeText(LeaveRequestActivity.this,"Send Sucessfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
