/*
 * Input filter that accepts an edit only when the resulting text parses as an integer from 1 to
 * the given max, inclusive.
 */
package mironex.mobile368;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * Used to make a minimum/maximum for editText
 */
        class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    InputFilterMinMax(int max) {
        this.min = 1;
        this.max = max;
    }

    /**
     * Builds the would-be text by cutting dest from dstart to dend and inserting source there,
     * e.g. dest "12" with "3" typed at the end gives "123". Returning null keeps the edit and ""
     * discards it, so empty or non-numeric results, which fail to parse, are discarded.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String input = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            // Add the new string in
            input = input.substring(0, dstart) + source.toString() + input.substring(dstart);

            int inputVal = Integer.parseInt(input);

            if (isInRange(min, max, inputVal)) {
                return null;
            }
        } catch (NumberFormatException nfe) {
            Log.d("NFE ERROR", "NFE ERROR");
        }

        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
