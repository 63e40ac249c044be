/*
 * Shows a splash layout and, after a fixed delay, stores the session key and base URL from string
 * resources in GlobalEnvironment, then opens LoginActivity.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.ui.login.LoginActivity;

public class SplashActivity extends AppCompatActivity {
    // Global File
    GlobalEnvironment environment;

    // Splash Screen Delay to Login Screen
    private static int splashDelayMillis = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){

                // These values must be in place before later screens, such as the loan screen,
                // read them from the application object.
                environment = (GlobalEnvironment) getApplicationContext();
                environment.setSessionKey((String)SplashActivity.this.getText(R.string.Genkey));
                environment.setBaseUrl((String)SplashActivity.this.getText(R.string.Genroute));

                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }, splashDelayMillis);
    }
}
