/*
 * Shows one marker on a map at a position passed in through the launching intent and says who was
 * last seen there. onCreate copies the "lati", "Longi" and "User" extras into fields and then asks
 * for the map asynchronously, so onMapReady, which runs later, always finds those fields filled.
 * Pressing back returns to MainActivity rather than to the previous screen.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback{

    private GoogleMap map;
    SupportMapFragment mapFragment;
    /**
     * Both start at 0.0 and are overwritten in onCreate; Bundle.getDouble returns 0.0 for a
     * missing key, so an absent extra puts the marker at latitude 0, longitude 0.
     */
    Double latitude=0.0,longitude=0.0;
    String lastSeenUser;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map=googleMap;
        // The marker and the camera use the same coordinates, so the marker is always at the
        // centre of the first view.
        LatLng latLng=new LatLng(latitude,longitude);
        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(new LatLng(latitude,longitude));
        markerOptions.title("Employee Location");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sonatafav));
        map.addMarker(markerOptions);
        // centre the camera on the employee's position
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,16f));
        Toast.makeText(MapsActivity.this,"Last seen at: "+ lastSeenUser,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Posting to the main-thread queue runs the navigation after the current back event has
        // finished. super.onBackPressed is never called, so the default back behaviour is
        // replaced. FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and drops the
        // activities above it, and finish closes this one.
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent skipIntent = new Intent(MapsActivity.this, MainActivity.class);
                skipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(skipIntent);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);
        // getExtras returns null when the intent carried no extras, and the next line would then
        // throw, so callers must always supply them.
        Bundle data=getIntent().getExtras();
        latitude=data.getDouble("lati");
        longitude=data.getDouble("Longi");
        lastSeenUser=data.getString("User");
        mapFragment=(SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }
}
