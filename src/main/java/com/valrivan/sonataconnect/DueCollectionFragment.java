/*
 * Provides a fragment that inflates the due-collection layout. After the host activity is created,
 * it finds its pie chart, keeps the application object as GlobalEnvironment, and reads its base
 * URL and login ID. Attaching requires the host to implement DueCollectionFragmentListener.
 */
package com.valrivan.sonataconnect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;

public class DueCollectionFragment extends Fragment {

    private DueCollectionFragmentListener listener;
    /**
     * Set in onActivityCreated and null before that call.
     */
    GlobalEnvironment globalEnv;
    public DueCollectionFragment() {
// Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so pieDue_Coll from fragment_due_coll can be found through the
        // activity; a missing id yields null.
        PieChart piechart = (PieChart)getActivity().findViewById(R.id.pieDue_Coll);
        globalEnv = (GlobalEnvironment)getActivity().getApplicationContext();
        String url = globalEnv.getBaseUrl();
        String loginId = globalEnv.getLoginId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_due_coll, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface makes attachment throw a RuntimeException.
        if (context instanceof DueCollectionFragmentListener) {
            listener = (DueCollectionFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface DueCollectionFragmentListener {
    }
}
