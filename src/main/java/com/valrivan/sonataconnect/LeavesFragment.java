/*
 * Shows the signed-in staff member's leave records in a list and their CLeave, ELeave and MLeave
 * counts in three text views. Once the activity exists, the fragment reads the login id and
 * session key from the application-wide GlobalEnvironment and starts two separate background
 * tasks. Each task POSTs {"StaffID": id} as JSON to a route built from the GenPostroute string
 * resource. Back on the UI thread, each unwraps its named result, decrypts the "Val" field with
 * the session key and fills its own views. The tasks share only the fields set in
 * onActivityCreated; neither waits for the other.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.HolidayCalendarAdapter;
import com.valrivan.sonataconnect.model.CheckListItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeavesFragment extends Fragment {

    /**
     * Set in onAttach from the host activity; the interface declares no methods, so any host that
     * declares it can attach.
     */
    private OnLeavesInteractionListener listener;
    ListView listView;
    GlobalEnvironment environment;
    String sessionKey,staffId;
    AesCipher decryptor;
    /**
     * Looked up through the activity window rather than this fragment's view, so a missing id
     * leaves the field null.
     */
    TextView cLeaveView,mLeaveView,eLeaveView;
    String cLeave,mLeave,eLeave;
    HolidayCalendarAdapter leaveAdapter;

    public LeavesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        listView = (ListView) getView().findViewById(R.id.listViewLeaves);
        // The activity window includes this fragment's view once it is attached, so these ids can
        // live in fragment_leave or in the host layout.
        cLeaveView = (TextView) getActivity().findViewById(R.id.txtCL);
        eLeaveView = (TextView) getActivity().findViewById(R.id.txtEL);
        mLeaveView = (TextView) getActivity().findViewById(R.id.txtML);
        environment = (GlobalEnvironment) getActivity().getApplicationContext();
        environment.getBaseUrl();
        // The background work reads staffId and the result handling reads sessionKey, so both are set
        // before either task starts.
        staffId = environment.getLoginId();
        sessionKey = environment.getSessionKey();
        // execute() runs onPreExecute at once on this thread, so both progress dialogs appear
        // together. On the default serial executor the detail request's background work finishes
        // before the allotment request's starts.
        new FetchLeavesDetailTask().execute();
        new FetchAllotedLeavesTask().execute();

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_leave, container,false);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the RuntimeException stops the fragment
        // from attaching.
        if (context instanceof OnLeavesInteractionListener) {
            listener = (OnLeavesInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * Has no methods; implementing it is the only requirement onAttach places on the host.
     */
    public interface OnLeavesInteractionListener {
    }


    /**
     * A non-static inner task, so it reads staffId and sessionKey and calls getString on the
     * enclosing fragment; it takes nothing from execute().
     */
    public class FetchLeavesDetailTask extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is constructed, so the fragment must be attached at that
         * point or getActivity() gives null.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {


            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The route name is appended directly to the resource value, so that value must
                // already end with whatever separator the route needs.
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetLeavesDetail");
                JSONObject jsonObject = new JSONObject();
                // If staffId is null, JSONObject.put removes the key, so the body becomes {}.
                jsonObject.put("StaffID", staffId);

                String json = jsonObject.toString();
                // StringEntity(String) uses the default text/plain content type and ISO-8859-1
                // charset; no JSON content-type header is set.
                StringEntity stringEntity = new StringEntity(json);
                httpPost.setEntity(stringEntity);

                // The HTTP status is not checked, so an error response body is returned here too
                // and handled later as a JSON parse failure.
                InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String responseString = "";
                // readLine strips line terminators, so a multi-line reply is joined into one
                // string with no newlines, which JSON parsing tolerates.
                while ((responseString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseString);
                }

                return stringBuilder.toString();

            } catch (Exception ex) {
                // The exception is not logged; control falls through to return null, which
                // onPostExecute treats as having no response.
                ex.getLocalizedMessage();
            }

            return null;
        }

        /**
         * Runs on the UI thread and unwraps the response in layers. The outer key
         * GetLeavesDetailResult holds a JSON string. Its "Val" field holds ciphertext, which is
         * decrypted with the session key into a JSON array.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is cancelled first, so it closes on every later path, including the early
            // return after a failed decryption.
            progressDialog.cancel();


            // Stays empty when the request failed (result null) or the outer JSON could not be
            // read.
            String response = "";

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString coerces a nested object to its JSON text, so this reads the
                    // wrapper whether the server sends it as a string or as an object.
                    response = jsonObject.getString("GetLeavesDetailResult");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONArray jsonResultObj = null;
            String encryptedValue = "";
            if (response != "") {
                try {
                    JSONObject jsonVal = new JSONObject(response);
                    encryptedValue = jsonVal.getString("Val");
                    // "Val" holds the encrypted result; nothing is shown if it cannot be decrypted
                    try {
                        decryptor = new AesCipher();
                        response = decryptor.decryptString(encryptedValue, sessionKey);

                        // Re-wraps the decrypted text so that it can be read as an array; for
                        // example, decrypted [{"leavetype":"CL",...}] becomes
                        // {"GetLeavesDetailResult":[{"leavetype":"CL",...}]}.
                        response = "{\"GetLeavesDetailResult\":" + response + "}";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Returns without touching the list, which keeps any adapter that was set
                        // before.
                        return;
                    }

                    // Throws if the decrypted text is not an array; the outer catch then leaves
                    // the list unchanged.
                    jsonResultObj = new JSONObject(response).getJSONArray("GetLeavesDetailResult");

                    final List<CheckListItem> items = new ArrayList<>();
                    // Each entry must have leavetype, LeaveDate and leavepurpose. One missing key
                    // makes getString throw, which discards the whole list before the adapter is
                    // set.
                    for (int i = 0; i < jsonResultObj.length(); i++) {
                            JSONObject jsonObject1 = jsonResultObj.getJSONObject(i);
                             CheckListItem item = new CheckListItem();
                            item.setType(jsonObject1.getString("leavetype"));
                            item.setDate(jsonObject1.getString("LeaveDate"));
                            item.setPurpose(jsonObject1.getString("leavepurpose"));
                            items.add(item);
                        }

                        // A new adapter replaces the old one on each run; an empty array gives an
                        // empty list.
                        leaveAdapter = new HolidayCalendarAdapter(getActivity(), R.layout.leave_layout, items);
                        listView.setAdapter(leaveAdapter);
                    }

                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
    }

    /**
     * Follows the same request and decryption path as the detail task, but against
     * GetAllotedLeaves. Its decrypted value is a single object holding three counts rather than an
     * array.
     */
    public class FetchAllotedLeavesTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {


            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Uses the same GenPostroute prefix as the detail request, with only the route
                // name changed.
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetAllotedLeaves");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("StaffID", staffId);

                String json = jsonObject.toString();
                StringEntity stringEntity = new StringEntity(json);
                httpPost.setEntity(stringEntity);

                InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String responseString = "";
                while ((responseString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseString);
                }

                return stringBuilder.toString();

            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();


            String response = "";

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    response = jsonObject.getString("GetAllotedLeavesResult");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONObject jsonResultObj = null;
            String encryptedValue = "";
            if (response != "") {
                try {
                    JSONObject jsonVal = new JSONObject(response);
                    encryptedValue = jsonVal.getString("Val");
                    // "Val" holds the encrypted result; nothing is shown if it cannot be decrypted
                    try {
                        decryptor = new AesCipher();
                        response = decryptor.decryptString(encryptedValue, sessionKey);

                        // For example, decrypted {"CLeave":8,"ELeave":12,"MLeave":5} becomes
                        // {"GetAllotedLeavesResult":{"CLeave":8,...}}; getString then returns "8",
                        // "12" and "5".
                        response = "{\"GetAllotedLeavesResult\":" + response + "}";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }

                    jsonResultObj = new JSONObject(response);

                            // All three reads happen before any setText, so if any key is missing
                            // none of the three views changes.
                            cLeave = jsonResultObj.getJSONObject("GetAllotedLeavesResult").getString("CLeave");
                            eLeave = jsonResultObj.getJSONObject("GetAllotedLeavesResult").getString("ELeave");
                            mLeave = jsonResultObj.getJSONObject("GetAllotedLeavesResult").getString("MLeave");
                            // Runs on the UI thread, as onPostExecute does, so the text views can
                            // be updated directly.
                            cLeaveView.setText(cLeave);
                    eLeaveView.setText(eLeave);
                    mLeaveView.setText(mLeave);
                    }

                        catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }

    }
