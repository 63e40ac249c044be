/*
 * Shows a team visit plan in a list. onActivityCreated reads the login id, session key and token
 * from GlobalEnvironment and starts FetchVisitPlanTask, which POSTs {"StaffID","Token"} as JSON to
 * the GetVisitPlan route. On the UI thread the reply is unwrapped from GetVisitPlanResult and its
 * "Val" field is decrypted with the session key. Each array entry is then mapped into an
 * ItemDetails for a TeamAdapter. A request, decryption or parse failure leaves the list's current
 * adapter in place.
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

import androidx.fragment.app.Fragment;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.TeamAdapter;
import com.valrivan.sonataconnect.model.ItemDetails;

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

public class TeamMovementFragment extends Fragment {

    private OnTeamMovementInteractionListener listener;
    GlobalEnvironment environment;
    ListView listView;
    /**
     * staffId and token go into the request body; key is the session key used to decrypt the
     * reply. All three are read once in onActivityCreated.
     */
    String token,key,staffId;
    AesCipher decryptor;


    public TeamMovementFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        environment = (GlobalEnvironment) getActivity().getApplicationContext();
        staffId = environment.getLoginId();
        environment.getBaseUrl();
        key = environment.getSessionKey();
        token = environment.getToken();
        // Found through the activity window; it must be set before the task's onPostExecute uses
        // it.
        listView = (ListView) getActivity().findViewById(R.id.listViewTeam);
        // Started after every field it reads has been assigned.
        new FetchVisitPlanTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team_movement, container,false);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTeamMovementInteractionListener) {
            listener = (OnTeamMovementInteractionListener) context;
        } else {
            // Attaching fails unless the host implements OnTeamMovementInteractionListener.
            throw new RuntimeException(context.toString()
                    + " must implement OnTeamMovementInteractionListener");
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

    public interface OnTeamMovementInteractionListener {
    }


    /**
     * A non-static inner task; it reads the fragment's staffId, token, key and listView rather
     * than execute() arguments.
     */
    public class FetchVisitPlanTask extends AsyncTask<String, Void, String> {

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
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetVisitPlan");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("StaffID", staffId);
                // A null token makes JSONObject.put drop the Token key from the body.
                jsonObject.put("Token", token);

                String json = jsonObject.toString();
                StringEntity stringEntity = new StringEntity(json);
                httpPost.setEntity(stringEntity);

                // The HTTP status is not checked; an error body is handed on and fails later in
                // JSON parsing.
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
                // Nothing is logged; the method returns null, and onPostExecute then skips all
                // parsing.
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
                    // getString returns the wrapper's JSON text whether the server sends it as a
                    // string or as a nested object.
                    response = jsonObject.getString("GetVisitPlanResult");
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
                        response = decryptor.decryptString(encryptedValue, key);

                        // For example, decrypted [{"StaffName_":...}] becomes
                        // {"GetVisitPlanResult":[{"StaffName_":...}]}, so it can be read back as
                        // an array.
                        response = "{\"GetVisitPlanResult\":" + response + "}";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The dialog is already cancelled, so returning here only leaves the list
                        // unchanged.
                        return;
                    }

                    jsonResultObj = new JSONObject(response).getJSONArray("GetVisitPlanResult");

                    final List<ItemDetails> plans = new ArrayList<>();
                    for (int i = 0; i < jsonResultObj.length(); i++) {
                        JSONObject jsonObject1 = jsonResultObj.getJSONObject(i);
                        ItemDetails plan = new ItemDetails();
                        // The ItemDetails setters carry different fields: StaffName_ goes to id,
                        // branch_ to label, planTime_ to color, planDate_ to size and posting to
                        // weight. TeamAdapter has to read them back through these same properties.
                        plan.setId(jsonObject1.getString("StaffName_"));
                        // region_ is still required: if it is missing, getString throws and the
                        // whole list is dropped.
                        plan.ignoreExtra(jsonObject1.getString("region_"));
                        plan.setLabel(jsonObject1.getString("branch_"));
                        plan.setColor(jsonObject1.getString("planTime_"));
                        plan.setSize(jsonObject1.getString("planDate_"));
                        plan.setWeight(jsonObject1.getString("posting"));


                        plans.add(plan);
                    }

                    // Built only after every entry has parsed; an empty array gives an empty list.
                    TeamAdapter teamAdapter = new TeamAdapter(getActivity(),
                            R.layout.myteamlayout, plans);
                    listView.setAdapter(teamAdapter);
                }

                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }

}
