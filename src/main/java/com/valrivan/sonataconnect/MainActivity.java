package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The hub every screen's back leads to. Each button names in its tag the screen it opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openScreen(View view) {
        try {
            startActivity(new Intent(this, Class.forName(getPackageName() + "." + view.getTag())));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
