/*
 * Shows the stock layout and looks up its list view, while the back button returns to
 * AdminActivity.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class AdminStockActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Back is replaced by a posted switch to AdminActivity. FLAG_ACTIVITY_CLEAR_TOP closes
        // activities above an existing AdminActivity rather than adding another one.
        new Handler().post(new Runnable() {
            public void run() {
                Intent intent = new Intent(AdminStockActivity.this, AdminActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_stock);

        ListView listView = (ListView)findViewById(R.id.listViewStock);



    }
}
