/*
 * Applies InputFilterMinMax's check through its shared accepts method, taking double bounds
 * directly so nothing is parsed when the filter is built.
 */
package com.bravator.admin.vista.Attendance;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * InputFilterMinMax for decimal bounds, so computed values such as "50.0" pass.
 */
public class InputFilterMinMax1 implements InputFilter {

    private final double min, max;

    public InputFilterMinMax1(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return InputFilterMinMax.accepts(min, max, source, start, end, dest, dstart, dend) ? null : "";
    }
}
