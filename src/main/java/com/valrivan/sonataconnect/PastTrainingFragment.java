/*
 * Lists the signed-in staff member's past trainings and opens ReviewActivity for the row the user
 * taps. onActivityCreated builds a GET URL from the base URL and staff id, runs
 * FetchPastTrainingTask, and registers the click listener. The task parses the JSON reply into
 * Product objects on the background thread, with no decryption step. onPostExecute then either
 * sets a PendingTrainingAdapter or shows a toast when nothing could be loaded. A tapped row passes
 * its training ID on as the tag of its textMode view.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.PendingTrainingAdapter;
import com.valrivan.sonataconnect.model.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastTrainingFragment extends Fragment {

    private OnPastTrainingInteractionListener listener;
    GlobalEnvironment environment;
    String baseUrl;
    ListView listView;


    public PastTrainingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        environment = (GlobalEnvironment) getActivity().getApplicationContext();
        environment.getLoginId();
        baseUrl = environment.getBaseUrl();
        // Found through the activity window; the task and the click listener both rely on this
        // field being set before they run.
        listView = (ListView) getActivity().findViewById(R.id.listViewTeam);
        // The task receives the full URL as its only parameter: the base URL with GetPastTraining
        // and the signed-in staff member's staff number appended.
        new FetchPastTrainingTask().execute(baseUrl + "GetPastTraining/" + environment.getStaffId());
        // Registered right after the task starts. Rows only exist, and so clicks only arrive,
        // after onPostExecute has set the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's textMode view must carry the training ID as its tag; the tag's string
                // form becomes the extra, and a missing tag makes toString throw.
                final String TrainingID=((TextView) view.findViewById(R.id.textMode)).getTag().toString();
                // A Handler created on the main thread posts to the main looper, so the activity
                // starts after this click dispatch has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ReviewActivity receives the ID as a String extra under the key
                        // "TrainingID".
                        Intent intent = new Intent(getActivity(),ReviewActivity.class);
                        intent.putExtra("TrainingID",TrainingID);
                        startActivity(intent);
                    }
                });


            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_past_training, container,false);

        return v;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPastTrainingInteractionListener) {
            listener = (OnPastTrainingInteractionListener) context;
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

    public interface OnPastTrainingInteractionListener {
    }


    /**
     * The connection and reader are fields so that the finally block can close them whichever path
     * doBackground takes.
     */
    public class FetchPastTrainingTask extends AsyncTask<String, String, List<Product>> {

        /**
         * Reused by only one run, because an AsyncTask instance can execute a single time.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.Loading));
            progressDialog.show();
        }
        @Override
        protected List<Product> doInBackground(String... params) {


            String myUrl = "";

            try {
                // params[0] is the full URL from onActivityCreated. With no argument the array
                // access throws, and the catch turns that into a null result.
                myUrl = params[0];
                URL url = new URL(myUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // HttpURLConnection sends a GET by default; for an HTTP error status,
                // getInputStream throws, which also ends in null.
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer stringBuffer = new StringBuffer();

                String line = "";

                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }

                String result = stringBuffer.toString();

                JSONObject jsonObject = new JSONObject(result);


                // The reply must be an object whose GetPastTrainingResult key holds an array; any
                // other shape throws here.
                JSONArray jsonResultObj = jsonObject.getJSONArray("GetPastTrainingResult");

                final List<Product> trainings = new ArrayList<>();
                // Each training keeps its Mode, Topic, Venue, FDate, Trainer and ID; To_date is
                // not kept.
                for (int i = 0; i < jsonResultObj.length(); i++) {
                    JSONObject jsonObject1 = jsonResultObj.getJSONObject(i);
                    Product training = new Product();
                    training.setMode(jsonObject1.getString("Mode"));
                    training.setTopic(jsonObject1.getString("Topic"));
                    training.setVenue(jsonObject1.getString("Venue"));
                    training.setFromDate(jsonObject1.getString("FDate"));
                    training.ignoreExtra(jsonObject1.getString("To_date"));
                    training.setTrainer(jsonObject1.getString("Trainer"));
                    training.setId(jsonObject1.getString("ID"));


                    trainings.add(training);
                }


                // An empty array returns an empty list, which shows an empty list rather than the
                // "No Schedule" toast.
                return trainings;

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // Reached after any failure, including a single entry missing one of the seven keys
            // read in the loop.
            return null;
        }

        protected void onPostExecute(List<Product> trainings) {
            super.onPostExecute(trainings);
            progressDialog.cancel();
            // Only a null result counts as "no schedule"; a parsed but empty list goes to the
            // adapter.
            if (trainings == null) {
                Toast.makeText(getActivity(), "No Schedule", Toast.LENGTH_SHORT).show();

            } else {
                PendingTrainingAdapter trainingAdapter = new PendingTrainingAdapter(getActivity(),
                        R.layout.pendingtraininglayout, trainings);
                listView.setAdapter(trainingAdapter);
            }

        }

    }
}
