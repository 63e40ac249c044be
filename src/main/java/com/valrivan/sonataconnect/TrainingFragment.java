/*
 * Inflates the training layout and requires the host activity to implement
 * OnTrainingInteractionListener. Once the activity exists, it reads the login id and base URL from
 * GlobalEnvironment and looks up listViewTeam into a local variable; no request is started here.
 */
package com.valrivan.sonataconnect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

public class TrainingFragment extends Fragment {

    private OnTrainingInteractionListener listener;
    GlobalEnvironment environment;


    public TrainingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        environment = (GlobalEnvironment) getActivity().getApplicationContext();
        environment.getLoginId();
        environment.getBaseUrl();
        // Held only in a local variable, so the lookup ends with this method.
        ListView listView = (ListView) getActivity().findViewById(R.id.listViewTeam);

    }

    /**
     * attachToRoot is false because the fragment manager adds the view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_training, container,false);

        return v;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with a RuntimeException unless the host implements the interface.
        if (context instanceof OnTrainingInteractionListener) {
            listener = (OnTrainingInteractionListener) context;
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
     * Declares no methods; the host only has to implement it for onAttach to succeed.
     */
    public interface OnTrainingInteractionListener {
    }
}
