/*
 * Sends both buttons to the same CenterRouteActivity, so the boolean extra is all that tells the
 * two modes apart; no other data goes with either Intent.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Route menu: opens CenterRouteActivity for a staff member's route through all their centers
 * ("Load" true) or for the way from here to one center ("Load" false).
 */
public class RouteMasterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_master);
        // Held in locals because nothing outside onCreate touches the buttons once their listeners
        // are set.
        Button centerRouteButton = (Button) findViewById(R.id.buttonCenterRoute);
        Button centerLocationButton = (Button) findViewById(R.id.buttonCenterLocation);
        centerRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouteMasterActivity.this, CenterRouteActivity.class);
                // Each Intent is built on click, so every launch gets its own extra.
                intent.putExtra("Load", true);
                startActivity(intent);
            }
        });
        centerLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouteMasterActivity.this, CenterRouteActivity.class);
                intent.putExtra("Load", false);
                startActivity(intent);
            }
        });
    }
}
