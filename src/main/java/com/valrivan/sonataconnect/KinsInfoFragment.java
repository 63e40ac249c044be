/*
 * Lists the employee's kins: onActivityCreated reads session key, staff id and token from the
 * application object and starts KinsFetchTask, which posts staff id and token to the GetKinsDetail
 * route. The reply's Val field is decrypted with the session key, wrapped as an array under
 * GetKinsDetailResult, and each element becomes a ServerAddress holding type, name, date of birth
 * and insurance. The resulting list is bound to the list view through a new KinsInfoAdapter on
 * every successful reply.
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
import com.valrivan.sonataconnect.adapter.KinsInfoAdapter;
import com.valrivan.sonataconnect.model.ServerAddress;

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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link KinsInfoFragment.OnFragmentInteractionListener} interface.
 */
public class KinsInfoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host activity, set in onAttach, which throws when the host lacks the interface.
     */
    private OnFragmentInteractionListener listener;
    AesCipher responseDecoder;

    /**
     * Application object that supplies session key, staff id and token.
     */
    GlobalEnvironment appEnvironment;
    String encryptionKey;
    /**
     * Found in this fragment's own view; receives a new adapter after each successful fetch.
     */
    ListView kinsListView;
    KinsInfoAdapter kinsAdapter;
    String staffId;
    String token;

    public KinsInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_kins_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated in onCreateView, so the list is looked up inside
        // this fragment only.
        kinsListView = (ListView)getView().findViewById(R.id.listViewKinsInfo);

        appEnvironment = (GlobalEnvironment) getActivity().getApplicationContext();
        // User data is loaded before the getters below read from it.
        appEnvironment.loadUserData();
        encryptionKey = appEnvironment.getSessionKey();
        staffId = appEnvironment.getStaffId();
        token = appEnvironment.getToken();
        // Started once all three fields it reads are set.
        new KinsFetchTask().execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    public class KinsFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Built with getActivity() when the task object is created, so it needs an attached
         * fragment.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            String result = null;

            try {
                // create HttpClient
                HttpClient httpclient = new DefaultHttpClient();

                // make POST request to the given URL
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetKinsDetail");
                String jsonString = "";

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("StaffID", staffId);
                jsonObject.put("Token", token);

                jsonString = jsonObject.toString();
                StringEntity se = new StringEntity(jsonString);
                httpPost.setEntity(se);

                HttpResponse httpResponse = httpclient.execute(httpPost);

                // receive response as inputStream
                inputStream = httpResponse.getEntity().getContent();

                // convert inputStream to string
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                result = builder.toString();

            } catch (Exception e) {
                e.getLocalizedMessage();
                // null marks a failed request for onPostExecute.
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before parsing so it closes on failure too.
            progressDialog.cancel();
            // Stays empty unless the reply holds GetKinsDetailResult, which skips the block below.
            String envelope = "";
            try {
                // a failed request leaves no response to parse
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    envelope = jsonObject.getString("GetKinsDetailResult");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (envelope != "") {

                String res = null;
                try {
                    JSONObject jsonObject = new JSONObject(envelope);
                    res = jsonObject.getString("Val");

                    String decrytedJsonString = null;
                    try {
                        responseDecoder = new AesCipher();
                        decrytedJsonString = responseDecoder.decryptString(res, encryptionKey);
                        // Wrapped so the decrypted array sits under GetKinsDetailResult; for
                        // example [{"kinstype":"X"}] becomes
                        // {"GetKinsDetailResult":[{"kinstype":"X"}]}.
                        decrytedJsonString = "{\"GetKinsDetailResult\":" + decrytedJsonString + "}";
                    } catch (Exception e) {

                        // If decryption throws, the string stays null, the parse below throws into
                        // the outer catch and the list keeps its old adapter.
                        e.printStackTrace();
                    }
                    JSONObject jsonObj = new JSONObject(decrytedJsonString);
                    // getJSONArray throws if the decrypted value is not an array, again leaving
                    // the list untouched.
                    JSONArray kinsInfoJsonArray = jsonObj.getJSONArray("GetKinsDetailResult");
                    List<ServerAddress> kinsList = new ArrayList<ServerAddress>();
                    // An empty array gives an empty adapter, which clears the list view.
                    for (int i = 0; i < kinsInfoJsonArray.length(); i++) {
                        JSONObject jobj = kinsInfoJsonArray.getJSONObject(i);
                        ServerAddress serverAddress = new ServerAddress();

                        // Each kin keeps its type, name, date of birth and insurance.
                        serverAddress.setKinsType(jobj.getString("kinstype"));
                        // Keys are read with the server's own casing; any missing key throws
                        // mid-loop, so no adapter is set for that reply.
                        serverAddress.setKinsName(jobj.getString("KinsName"));
                        serverAddress.setKinsDob(jobj.getString("KinsDOB"));
                        serverAddress.setKinsInsure(jobj.getString("KinsInsure"));
                        kinsList.add(serverAddress);

                    }
                    // A new adapter replaces any earlier one rather than updating it.
                    kinsAdapter = new KinsInfoAdapter(getActivity(), R.layout.kinsinfolayout, kinsList);
                    kinsListView.setAdapter(kinsAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
