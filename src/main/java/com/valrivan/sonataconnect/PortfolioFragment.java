/*
 * Inflates the portfolio layout and requires the host activity to implement
 * OnPortfolioInteractionListener. Once the activity exists, it looks up the piePortfolio view as
 * an MPAndroidChart PieChart and reads the base URL and login id from GlobalEnvironment.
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

public class PortfolioFragment extends Fragment {

    private OnPortfolioInteractionListener listener;
    GlobalEnvironment environment;



    public PortfolioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if piePortfolio is not a PieChart; if the id is
        // absent, the lookup gives null and the cast passes.
        PieChart pieChart= (PieChart) getActivity().findViewById(R.id.piePortfolio);
        environment = (GlobalEnvironment) getActivity().getApplicationContext();
        environment.getBaseUrl();
        environment.getLoginId();


    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_portfolio, container,false);

        return v;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with a RuntimeException unless the host implements the interface.
        if (context instanceof OnPortfolioInteractionListener) {
            listener = (OnPortfolioInteractionListener) context;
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
     * Declares no methods; implementing it is all that onAttach checks.
     */
    public interface OnPortfolioInteractionListener {
    }
}
