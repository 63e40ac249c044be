/*
 * Admin menu screen whose image buttons open other admin screens while closing this one, and whose
 * back press returns to MainActivity.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class AdminActivity extends AppCompatActivity {
    ImageButton stockButton,requestButton,statusButton,verifyButton;
    @Override
    public void onBackPressed() {

        // Back is deferred through a Handler and opens MainActivity with CLEAR_TOP, replacing the
        // default back behaviour.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AdminActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        // The button ids come from activity_admin, and each field is used only to attach its click
        // listener.
        stockButton=(ImageButton) findViewById(R.id.imagebuttonStock);
        requestButton=(ImageButton) findViewById(R.id.imagebuttonrequest);
        statusButton=(ImageButton) findViewById(R.id.imagebuttonStatus);
        verifyButton=(ImageButton) findViewById(R.id.imagebuttonVerify);
        // The stock, request and verify buttons each start their screen with CLEAR_TOP and finish
        // this activity, so it does not stay on the back stack.
        stockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminActivity.this, AdminStockActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminActivity.this, AdminRequestActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminActivity.this, AdminVerifyStockActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
