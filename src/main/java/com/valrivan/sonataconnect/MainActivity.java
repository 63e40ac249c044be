/*
 * Hub screen that opens other screens by reflection: openScreen resolves a view's tag to a class
 * name under the app package. It then either swaps a fragment into the hub container or starts an
 * activity.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The hub every screen's back leads to. Each button names in its tag the screen it opens; a
 * fragment is shown in the hub itself.
 */
public class MainActivity extends AppCompatActivity implements TrainingFragment.OnTrainingInteractionListener,
        PastTrainingFragment.OnPastTrainingInteractionListener, PortfolioFragment.OnPortfolioInteractionListener,
        DisbursementFragment.DisbursementFragmentListener, DueCollectionFragment.DueCollectionFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openScreen(View view) {
        try {
            // A tag of "RouteMasterActivity" resolves to the package name plus
            // ".RouteMasterActivity"; an unknown or missing tag throws ClassNotFoundException,
            // which is caught below.
            Class<?> screen = Class.forName(getPackageName() + "." + view.getTag());
            if (Fragment.class.isAssignableFrom(screen)) {
                // newInstance needs a public no-argument constructor; replace drops whichever
                // fragment the container held.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.hubFragment, (Fragment) screen.newInstance()).commit();
            } else {
                startActivity(new Intent(this, screen));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
