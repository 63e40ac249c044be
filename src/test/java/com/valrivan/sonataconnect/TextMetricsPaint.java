// The host's font metrics: Robolectric's default graphics answer 0 for a paint's ascent and descent; this gives them from the text size, as a typical font's are.
package com.valrivan.sonataconnect;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

@Implements(Paint.class)
public class TextMetricsPaint extends ShadowPaint {

    @Implementation
    protected float ascent() {
        // Ascent is negative because it is measured upward from the baseline. A text size of 20
        // gives -18 here and 5 from descent, 23 in all.
        return -0.9f * getTextSize();
    }

    @Implementation
    protected float descent() {
        return 0.25f * getTextSize();
    }
}
