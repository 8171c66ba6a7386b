/*
 * Android calls filter for every edit, with dest[dstart, dend) being replaced by source[start,
 * end). accepts rebuilds the text the edit would leave and checks it against the bounds. filter
 * then returns null to keep the edit or an empty string to drop it.
 */
package com.bravator.admin.vista.Attendance;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the whole text it leaves is a number from min to max, or empty.
 */
public class InputFilterMinMax implements InputFilter {

    private final double min, max;

    public InputFilterMinMax(String min, String max) {
        // The bounds are parsed once. A bound that is not a number throws NumberFormatException
        // here.
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return accepts(min, max, source, start, end, dest, dstart, dend) ? null : "";
    }

    static boolean accepts(double min, double max, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "4" with "5" typed at the end gives "45", which is kept for bounds 0 to
        // 50. Typing "6" after that gives "456", which is dropped.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return true;
        }
        try {
            // A lone "-" or "." does not parse, so typing a minus sign or a point first is
            // rejected.
            double value = Double.parseDouble(result);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
