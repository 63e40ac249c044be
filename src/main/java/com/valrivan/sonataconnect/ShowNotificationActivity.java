/*
 * Shows a static notification layout; pressing back opens LoginActivity with CLEAR_TOP and closes
 * this screen.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.ui.login.LoginActivity;

public class ShowNotificationActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // The navigation is posted to the main thread's queue rather than left to the default back
        // handling.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ShowNotificationActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notification);
    }


}
