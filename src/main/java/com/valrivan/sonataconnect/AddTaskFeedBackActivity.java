/*
 * Shows a list of items fetched from the server for the logged-in staff member, filtered by a
 * staff spinner, and lets the user act on one item through a popup menu. The user can either
 * reassign the item to another staff member or post a reply with a day count and a status, and can
 * view an attached document image that can be pinch-zoomed. Every server call is an AsyncTask that
 * posts a JSON body, reads the whole response on a background thread and updates views in
 * onPostExecute. Listeners and tasks talk through activity fields: an item click stores the item's
 * id, text and document flag, each dialog stores its views, and the tasks read both later.
 * AssignStaffTask must have filled staffIds before any spinner selection is turned into an id.
 */
package com.valrivan.sonataconnect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.FeedbackAdapter;
import com.valrivan.sonataconnect.model.ComplaintItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddTaskFeedBackActivity extends AppCompatActivity {

    /**
     * Each button is reassigned whenever its dialog is built, so it always refers to the view in
     * the most recently opened dialog.
     */
    Button sendButton, backButton, downloadButton;
    ListView feedbackList;
    GlobalEnvironment globalEnv;
    FloatingActionButton speechButton;
    TextView countText;
    ImageView documentImage;
    //Dialog
    Dialog assignDialog, documentDialog;
    /**
     * These refer to the views of whichever dialog was opened last; onActivityResult and
     * SendResponseTask read them from there. Only the reply dialog sets daysField.
     */
    EditText responseField, daysField;
    //Spinner
    Spinner staffSpinner, assignStaffSpinner, statusSpinner;
    /**
     * Values handed from listeners to tasks. complainId, complainText and docStatus come from the
     * last clicked list item. token holds the id picked in staffSpinner, or "0" before any pick.
     * responseText, days and status are copied from the reply dialog just before sending.
     */
    String responseText, days, status, docStatus, staffId, token, assignToStaffId, complainId, complainText;
    /**
     * Ids from the last staff list loaded, in the same order as the names shown in the spinner;
     * null until AssignStaffTask first parses a list.
     */
    String[] staffIds;
    FeedbackAdapter feedbackAdapter;
    /**
     * Decides which spinner AssignStaffTask fills: false sends the list to staffSpinner, true
     * sends it to the assign dialog's spinner. It also makes every staffSpinner selection after
     * the first reload the item list.
     */
    boolean assignDialogOpen = false;
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom of the document image, kept across gestures and across document dialogs and held
     * between 0.1 and 10 by ScaleListener.
     */
    private float scaleFactor = 1.f;

    /**
     * Launches the platform speech recognizer for free-form speech with the "hi" language tag,
     * under request code 10, which onActivityResult matches. When no activity can handle the
     * intent, only a toast is shown.
     */
    public void startSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.forLanguageTag("hi").toLanguageTag());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 10);
        } else {
            Toast.makeText(this, "Your Device Don't Support Speech Input", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Puts the first recognized phrase into responseField and replaces any typed text; the
     * recognizer lists its results best match first, so index 0 is its top guess. The speech
     * buttons that start recognition belong to a dialog that has already assigned responseField,
     * so the field points at that dialog's text box.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> resultArray = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    responseField.setText(resultArray.get(0));
                }
                break;
        }
    }

    /**
     * Returns to MainActivity instead of the default back behaviour. FLAG_ACTIVITY_CLEAR_TOP
     * reuses a MainActivity already in the task and closes the activities above it, and finish
     * removes this screen. The work is posted to a Handler on the main looper, so it runs after
     * the current key event has been handled; super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(AddTaskFeedBackActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        };

        handler.post(r);
    }

    /**
     * Loads the items and the staff list at once, then wires the staff filter and the item popup
     * menu. staffId comes from the application object and is sent with every request here except
     * the document download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task_feed_back);

        staffSpinner = findViewById(R.id.SpinnerStaff);
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        feedbackList = findViewById(R.id.Listfeedback);
        countText = findViewById(R.id.txtCount);
        globalEnv = (GlobalEnvironment) getApplicationContext();
        staffId = globalEnv.getLoginId();
        // "0" is the token sent until a staff member is picked from staffSpinner.
        token = "0";
        new LoadFeedbackTask().execute();
        // assignDialogOpen is still false here, so this first staff list fills staffSpinner.
        new AssignStaffTask().execute();

        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // staffIds is filled before the adapter is set, so the array already exists when a
                // selection fires.
                token = staffIds[staffSpinner.getSelectedItemPosition()];

                // The first selection comes from filling the spinner; only later ones reload the list
                if (assignDialogOpen)
                    new LoadFeedbackTask().execute();
                // The flag stays true from here on, so later AssignStaffTask results go to the
                // assign dialog's spinner rather than this one.
                assignDialogOpen = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The chosen item's id, text and document flag are kept in fields because the
                // popup actions and the tasks they start read them later. Clicking another item
                // overwrites them.
                complainId = feedbackAdapter.getItem(position).getComplainId();
                complainText = feedbackAdapter.getItem(position).getComplain();
                docStatus = feedbackAdapter.getItem(position).getDocStatus();
                // The menu is anchored to the list view as a whole, not to the clicked row.
                PopupMenu popupMenu = new PopupMenu(AddTaskFeedBackActivity.this, feedbackList);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Toast.makeText(AddTaskFeedBackActivity.this, "You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show();
                        // Actions are told apart by title text, so the menu resource's title must
                        // be exactly "Assign Anyone" for this branch to run. Any other item opens
                        // the reply dialog.
                        if (item.getTitle().equals("Assign Anyone")) {
                            assignDialog = new Dialog(AddTaskFeedBackActivity.this);
                            assignDialog.setContentView(R.layout.samadhantasassigndialog);
                            assignDialog.setTitle("कर्मचारि का चयन");
                            assignDialog.show();
                            sendButton = assignDialog.findViewById(R.id.buttonsend);
                            speechButton = assignDialog.findViewById(R.id.startSpeech);
                            responseField = assignDialog.findViewById(R.id.editResponse);
                            assignStaffSpinner = (Spinner) assignDialog.findViewById(R.id.spinnerStaff);
                            // Set before the task starts so that its onPostExecute fills this
                            // dialog's spinner instead of staffSpinner.
                            assignDialogOpen = true;
                            new AssignStaffTask().execute();
                            speechButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    startSpeechInput();
                                }
                            });
                            sendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Until the staff list has loaded no one is selected to send.
                                    if (assignStaffSpinner.getSelectedItemPosition() >= 0)
                                        new ReassignTask().execute();
                                }
                            });
                        } else {
                            // Reply dialog: collects a response text, a day count and a status,
                            // and offers the item's attached document.
                            assignDialog = new Dialog(AddTaskFeedBackActivity.this);
                            assignDialog.setContentView(R.layout.samadhanresponsedialog);
                            assignDialog.setTitle("समाधान प्रदान");
                            assignDialog.show();
                            sendButton = assignDialog.findViewById(R.id.buttonsend);
                            speechButton = assignDialog.findViewById(R.id.startSpeech);
                            responseField = assignDialog.findViewById(R.id.editResponse);
                            daysField = assignDialog.findViewById(R.id.editDays);
                            statusSpinner = (Spinner) assignDialog.findViewById(R.id.SpinnerRequestStatus);
                            downloadButton = assignDialog.findViewById(R.id.buttonDownload);
                            CheckBox checkBox = (CheckBox) assignDialog.findViewById(R.id.chkDocStatus);
                            // parseBoolean returns true only for "true" in any letter case. Any
                            // other value, null included, leaves the box unchecked, and the
                            // download button then shows a toast instead of loading.
                            checkBox.setChecked(Boolean.parseBoolean(docStatus));
                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                                    R.array.requestStatusArray, android.R.layout.simple_spinner_item);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            statusSpinner.setAdapter(adapter);
                            // The check box is read at click time, so toggling it in the dialog
                            // changes whether the download runs.
                            downloadButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (checkBox.isChecked()) {
                                        documentDialog = new Dialog(AddTaskFeedBackActivity.this);
                                        documentDialog.setContentView(R.layout.viewdocumentdownloaddialog);
                                        documentDialog.setTitle("समाधान प्रदान");
                                        documentDialog.show();
                                        backButton = documentDialog.findViewById(R.id.buttonBack);
                                        documentImage = documentDialog.findViewById(R.id.imageDownload);
                                        // Touches on the dialog go to its own window, not to the
                                        // activity, so the image hands them to the pinch detector.
                                        documentImage.setOnTouchListener((v, event) -> scaleDetector.onTouchEvent(event));
                                        // The task decodes into documentImage, which was assigned
                                        // just above, so the bitmap lands in this dialog's image.
                                        new DownloadDocumentTask().execute();
                                        backButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                documentDialog.cancel();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(AddTaskFeedBackActivity.this, "डाउनलोड करने के लिए कोई दस्तावेज़ नहीं है।",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            speechButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    startSpeechInput();
                                }
                            });
                            sendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // SendResponseTask copies the dialog fields in onPreExecute,
                                    // so it sends the values present at the moment of the click.
                                    new SendResponseTask().execute();
                                }
                            });
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
    }

    /**
     * Touches that reach the activity window go to the pinch detector. Returning true consumes
     * every such event.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Turns pinch gestures into a zoom of documentImage by scaling the view on both axes alike.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Before any document dialog has opened there is no image to scale.
            if (documentImage == null)
                return true;
            // Each gesture step multiplies the running zoom, which is then clamped. Starting at
            // 1.0, repeated steps of 1.5 give 1.5, 2.25, 3.375, 5.06 and 7.59, then 11.39, which
            // is clamped to 10.0. A step of 0.5 from 0.15 gives 0.075, which is clamped to 0.1.
            // The factor is not reset when a new document dialog opens, so a new image shows at
            // its default size until the next step applies the stored factor.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));
            documentImage.setScaleX(scaleFactor);
            documentImage.setScaleY(scaleFactor);
            return true;
        }
    }

    /**
     * Fetches the item list for staffId filtered by token, then replaces the list adapter and the
     * count label. It runs from onCreate and again on each later staffSpinner selection.
     */
    public class LoadFeedbackTask extends AsyncTask<String, Void, String> {
        /**
         * Dialog is created along with the task object, so the task is constructed on the UI
         * thread, as every execute call here is.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(AddTaskFeedBackActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        String responseString;

        @Override
        protected String doInBackground(String... params) {

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                // The base address comes from the GenPostroute string resource, and the endpoint
                // name is appended to it.
                HttpPost post = new HttpPost(getString(R.string.GenPostroute) + "FeedbackDetailForResponse");
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("StaffID", staffId);
                jsonobj.put("Token", token);
                String jsonstring = jsonobj.toString();
                post.setEntity(new StringEntity(jsonstring));

                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                // readLine strips line breaks, so a multi-line body is joined into one line; JSON
                // parses the same either way.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                responseString = stringBuilder.toString();
                return responseString;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                // Any failure while requesting or reading returns null, which onPostExecute cannot
                // parse.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();

            // A null or unparsable result, or a missing key, ends in the catch and leaves the list
            // as it was.
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("FeedbackDetailForResponseResult");
                List<ComplaintItem> data = new ArrayList<>();
                // The count is shown before the items are parsed. If a later item lacks a key, the
                // label shows the new count while the list keeps its old adapter.
                countText.setText(String.valueOf(jsonArray.length()));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                    ComplaintItem complaintItem = new ComplaintItem();
                    complaintItem.setComplain(jsonObject2.getString("Complain"));
                    complaintItem.setComplainDate(jsonObject2.getString("ComplainDate"));
                    complaintItem.setComplainId(jsonObject2.getString("ComplainID"));
                    complaintItem.setStatus(jsonObject2.getString("Status"));
                    complaintItem.setDocStatus(jsonObject2.getString("DocStatus"));
                    // Every item gets the same code, "1001".
                    complaintItem.setCode("1001");
                    data.add(complaintItem);
                }

                // Each load builds a new adapter, so the list shows only the latest result.
                feedbackAdapter = new FeedbackAdapter(getApplicationContext(), R.layout.viewfeedbackdialog, data);
                feedbackList.setAdapter(feedbackAdapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    /**
     * Loads the staff members for staffId as id and name pairs and shows the names in one of the
     * two spinners, chosen by assignDialogOpen. It runs once from onCreate and again each time the
     * assign dialog opens.
     */
    public class AssignStaffTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(AddTaskFeedBackActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        String responseString;

        @Override
        protected String doInBackground(String... params) {


            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute) + "SamadhanAssignStaff");
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("StaffID", staffId);
                String jsonstring = jsonobj.toString();
                post.setEntity(new StringEntity(jsonstring));

                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                responseString = stringBuilder.toString();
                return responseString;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("SamadhanAssignStaffResult");
                // staffIds is replaced before the entries are parsed. If an entry lacks a key, the
                // array keeps null slots and no adapter is set, so the spinner keeps its earlier
                // names while its positions now index this new array.
                staffIds = new String[jsonArray.length()];
                String[] staffNames = new String[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                    // The id and the name are read from the "ComplainID" and "Complain" keys of
                    // each entry.
                    String staffID = jsonObject2.getString("ComplainID");
                    String staffName = jsonObject2.getString("Complain");

                    // staffIds and staffNames are filled in the same order, so spinner position i
                    // maps to staffIds[i]. Both spinners index this one array, which each load
                    // replaces.
                    staffIds[i] = staffID;
                    staffNames[i] = staffName;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, staffNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                if (assignDialogOpen)
                    assignStaffSpinner.setAdapter(adapter);
                else
                    staffSpinner.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Sends the clicked item and its text to the staff member chosen in the assign dialog, marked
     * "Assigned". Only a non-200 status or an exception counts as a failure; any 200 answer shows
     * the success toast.
     */
    public class ReassignTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(AddTaskFeedBackActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();

            // Read here on the UI thread before the request. The send button starts this task only
            // when a position is selected, so the index is at least 0.
            assignToStaffId = staffIds[assignStaffSpinner.getSelectedItemPosition()];
        }

        String responseString;

        @Override
        protected String doInBackground(String... params) {

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                // This request uses the Genroute base address, while the other requests here use
                // GenPostroute.
                HttpPost post = new HttpPost(getString(R.string.Genroute) + "PostReassignFeedback");
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("staff_id", staffId);
                jsonobj.put("Complain", complainText);
                jsonobj.put("ComplainOF", "Assigned");
                jsonobj.put("assigntoStaffID", assignToStaffId);
                jsonobj.put("ReAssignComplainID", complainId);
                String jsonstring = jsonobj.toString();
                // The body is encoded as UTF-8, so text in any script goes out as UTF-8 bytes.
                post.setEntity(new StringEntity(jsonstring, "UTF-8"));

                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() != 200)
                    return null;
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                responseString = stringBuilder.toString();
                return responseString;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // doInBackground returns null on a non-200 status or on any exception.
            if (result == null) {
                Toast.makeText(AddTaskFeedBackActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(AddTaskFeedBackActivity.this, "Request Send Sucessfully", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Posts the reply text, day count and status for the clicked item, then shows the server's
     * verdict in a toast.
     */
    public class SendResponseTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(AddTaskFeedBackActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Sending Details");
            progressDialog.show();
            // Views may only be read on the UI thread, so the dialog values are copied into fields
            // here for doInBackground. The day count is sent as typed, without parsing, so an
            // empty entry is sent as an empty string.
            responseText = responseField.getText().toString();
            days = daysField.getText().toString();

            status = statusSpinner.getSelectedItem().toString();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute) + "PostSamadhanReply");
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("StaffID", staffId);
                jsonobj.put("ComplainID", complainId);
                jsonobj.put("Complain", responseText);
                jsonobj.put("Days", days);
                jsonobj.put("Status", status);
                String jsonstring = jsonobj.toString();
                post.setEntity(new StringEntity(jsonstring, "UTF-8"));

                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() != 200)
                    return null;
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // The server answers "1" when it has saved the reply; any other answer is a failure.
                // Any exception returns null.
                return "1".equals(new JSONObject(stringBuilder.toString()).optString("PostSamadhanReplyResult"));
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // Boolean.TRUE.equals treats both false and null as failure, so an HTTP error, an
            // exception and an answer other than "1" all show the same toast.
            if (Boolean.TRUE.equals(result)) {
                Toast.makeText(AddTaskFeedBackActivity.this, "Send Sucessfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddTaskFeedBackActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the clicked item's document as a Base64 string and shows it as a bitmap in the open
     * document dialog.
     */
    public class DownloadDocumentTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(AddTaskFeedBackActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        String responseString;

        @Override
        protected String doInBackground(String... params) {


            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.GenPostroute) + "PostDocumentRequest");
                JSONObject jsonobj = new JSONObject();
                // The item id is sent under the "StaffID" key; this request carries no staff id.
                jsonobj.put("StaffID", complainId);
                String jsonstring = jsonobj.toString();
                post.setEntity(new StringEntity(jsonstring));

                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                responseString = stringBuilder.toString();
                return responseString;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();


            // Decode the Base64 document image from the response
            try {
                // A null result, bad JSON or a missing key falls back to an empty string.
                JSONObject jsonObject = new JSONObject(result);
                responseString = jsonObject.getString("PostDocumentRequestResult");
            } catch (Exception e) {
                e.printStackTrace();
                responseString = "";
            }

            // An empty string decodes to zero bytes, and decodeByteArray returns null for those
            // and for bytes in no known image format. setImageBitmap(null) then clears the image
            // instead of throwing.
            byte[] decodedString = android.util.Base64.decode(responseString, android.util.Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            // documentImage is the image of the document dialog that started this task, unless
            // another document dialog has opened since.
            documentImage.setImageBitmap(decodedByte);


        }
    }

}
