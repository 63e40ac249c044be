/*
 * Shows a grid of portfolio entries and opens a detail dialog when one is tapped. The click
 * handler builds a new dialog from its own layout, shows it and keeps references to the dialog and
 * its inner grid in fields, along with the tapped position as a 1-based number. Back returns to
 * MainActivity.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PortfolioStrengthActivity extends AppCompatActivity {
    Dialog dialog;
    GridView portfolioGrid,dialogGrid;
    /**
     * The 1-based index of the last tapped cell; it is null until the first tap.
     */
    Integer selectedPosition;
    @Override
    public void onBackPressed() {
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent skipIntent = new Intent(PortfolioStrengthActivity.this, MainActivity.class);
                skipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(skipIntent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_strength);

        portfolioGrid = (GridView) findViewById(R.id.gridViewPortfolio);
        TextView portfolioMsg = (TextView) findViewById(R.id.textViewPortfolioMsg);

        portfolioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // A new Dialog is built on every tap and replaces the one held in the field.
                  // setContentView must come before findViewById, because the inner grid exists
                  // only once that layout is inflated.
                  dialog=new Dialog(PortfolioStrengthActivity.this);
                  dialog.setContentView(R.layout.portfoliostrengthlayout);
                  dialog.setTitle("Portfolio Detail");
                  dialog.show();
                  // The adapter position is 0-based, so the first cell gives 1.
                  selectedPosition=position+1;
                  dialogGrid = (GridView) dialog.findViewById(R.id.gridViewPortfolioDialog);
            }
        });
    }
}
