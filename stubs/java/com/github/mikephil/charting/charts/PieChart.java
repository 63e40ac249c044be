// Stand-in for the MPAndroidChart pie chart: a plain view that draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub is a plain View with no data or drawing methods; the MPAndroidChart pie chart is a
 * ViewGroup-based chart.
 */
public class PieChart extends View {
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
