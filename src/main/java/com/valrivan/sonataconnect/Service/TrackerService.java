/*
 * A started service that runs a self-rescheduling Runnable on a Handler created with the service,
 * on the main thread. Each tick reads the last network-provider location through LocationTracker,
 * hands it to an AsyncTask that posts it as JSON, and queues the next tick. onStartCommand and
 * onDestroy both clear pending ticks, so only one chain runs at a time and stopping the service
 * ends it.
 */
package com.valrivan.sonataconnect.Service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Runs while attendance tracking is on (from log in to time out). Every few minutes it sends the
 * device's last known location, which the server keeps as the staff member's last place.
 */
public class TrackerService extends Service {
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long INTERVAL = 5 * 60 * 1000;
    private final Handler handler = new Handler();
    private final Runnable sendLocation = new Runnable() {
        @Override
        public void run() {
            Location location = new LocationTracker(TrackerService.this).fetchLastLocation(LocationManager.NETWORK_PROVIDER, TrackerService.this);
            if (location != null) {
                new LocationPostTask().execute(location);
            }
            // The next tick is queued whether or not a location was found, so a missing fix skips
            // only this tick's post.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing first stops repeated startService calls from starting a second chain of ticks.
        // The first tick runs as soon as the main thread is free.
        handler.removeCallbacks(sendLocation);
        handler.post(sendLocation);
        // START_STICKY asks the system to recreate the service after it is killed, and that calls
        // onStartCommand again, which restarts the ticks.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sendLocation);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started and stopped.
        return null;
    }

    public class LocationPostTask extends AsyncTask<Location, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Location... locations) {
            try {
                // The application object is cast to GlobalEnvironment to get the server base URL
                // and the logged-in staff id.
                GlobalEnvironment globalEnv = (GlobalEnvironment) getApplicationContext();
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(globalEnv.getBaseUrl() + "PostTrackerLocation");
                JSONObject jsn = new JSONObject();
                jsn.put("StaffID", globalEnv.getLoginId());
                jsn.put("Latitude", locations[0].getLatitude());
                jsn.put("Longitude", locations[0].getLongitude());
                // The body is the JSON text with the fields StaffID, Latitude and Longitude.
                post.setEntity(new StringEntity(jsn.toString()));
                HttpResponse response = client.execute(post);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // The reply is read to its end and discarded, so success means only that no
                // exception was thrown.
                while (bufferedReader.readLine() != null) {
                }
                return true;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                // Any failure, whether from the network or from JSON, yields null rather than
                // false.
                return null;
            }
        }
    }
}
