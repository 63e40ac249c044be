/*
 * Provides a fragment that inflates the disbursement layout. Once the host activity exists, it
 * looks up two pie charts and four text views and reads the base URL and login ID from the
 * application object. The host activity must implement DisbursementFragmentListener, which is
 * checked when the fragment attaches.
 */
package com.valrivan.sonataconnect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;

public class DisbursementFragment extends Fragment {
    private DisbursementFragmentListener listener;

    public DisbursementFragment() {
    // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without setArguments, so the
        // lookups are guarded.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run when this is called, so the chart and text view ids from
        // fragment_disbursement resolve through the activity's view tree. findViewById returns
        // null for any id not present there.
        PieChart disbursementChart = (PieChart)getActivity().findViewById(R.id.disbursementPie);
        PieChart ilChart = (PieChart)getActivity().findViewById(R.id.ILPie);
        TextView jlgF = (TextView)getActivity().findViewById(R.id.textViewJlgFresh);
        TextView jlgO = (TextView)getActivity().findViewById(R.id.textViewJlgOld);
        TextView ilF = (TextView)getActivity().findViewById(R.id.textViewILFresh);
        TextView ilO = (TextView)getActivity().findViewById(R.id.textViewILOld);
        // The cast holds only if the application class is GlobalEnvironment; otherwise it throws
        // ClassCastException.
        GlobalEnvironment globalEnv = (GlobalEnvironment)getActivity().getApplicationContext();
        String url = globalEnv.getBaseUrl();
        String loginId = globalEnv.getLoginId();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_disbursement, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment throws a RuntimeException when the host context does not implement the
        // listener, so any activity that adds this fragment must implement it.
        if (context instanceof DisbursementFragmentListener) {
            listener = (DisbursementFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public interface DisbursementFragmentListener {
    }
}
