/*
 * Sets up three progress bars with maximums of 30, 10 and 100 and red track tints, and loads the
 * user's data into the shared application object. Pressing back returns to MainActivity.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

public class ChartActivity extends AppCompatActivity {

    ProgressBar netIncreaseBar, ilNetIncreaseBar, collectionBar;
    GlobalEnvironment globalEnvironment;

    @Override
    public void onBackPressed() {

        // Posting defers the switch to MainActivity until the back event has been handled; super
        // is not called, so the activity closes only through finish.
        new Handler().post(() -> {
            Intent intent = new Intent(ChartActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ChartActivity.this.finish();
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        netIncreaseBar = findViewById(R.id.progressBarNetIncrease);
        ilNetIncreaseBar = findViewById(R.id.progressBarILNetIncrease);
        collectionBar = findViewById(R.id.progressBarCollection);

        TextView textNetIncrease = findViewById(R.id.textNetIncrease);
        TextView textIlNetIncrease = findViewById(R.id.textILNetIncrease);
        TextView textCollection = findViewById(R.id.textCollection);

        // Each maximum sets its bar's scale: a progress of 15 would fill half of netIncreaseBar
        // but only 15% of collectionBar.
        netIncreaseBar.setMax(30);
        ilNetIncreaseBar.setMax(10);
        collectionBar.setMax(100);

        // The background tint colors the unfilled track, so red marks the part of each bar not yet
        // reached.
        netIncreaseBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.RED));
        ilNetIncreaseBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.RED));
        collectionBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.RED));

        globalEnvironment = (GlobalEnvironment) getApplicationContext();
        globalEnvironment.loadUserData();

    }
}
