/*
 * A text view that receives keypad events and builds a number string from them, capping its total
 * length, its integer digits and its decimal places; delete drops the last character, and the DMS,
 * 3D and points keys do nothing here.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class CalcDisplay extends AppCompatTextView implements KeypadListener {

    private int maxIntDigits = 8;
    private int maxDecimals = 7;
    private int maxLength = 12;

    public CalcDisplay (Context c) {
        super(c);
    }

    @Override
    public void toggleDmsMode() {
    }

    @Override
    public void onDelete() {
        if (getText().toString().length() > 0) {
            setText(getText().toString().substring(0, getText().length() - 1));
        }
    }

    @Override
    public void toggleThreeDKey() {

    }

    @Override
    public void onPoints() {

    }

    @Override
    public void onKeyInput(String digit) {
        String text = getText().toString();
        // At most 12 characters are kept in all, whether or not a point is present.
        if(text.length() >= maxLength) return;
        final int dot = text.indexOf('.');
        if (dot < 0) {
            // Without a point, 8 digits stop all further input, a point included, so "12345678"
            // cannot become "12345678.5".
            if (text.length() >= maxIntDigits) {
                return;
            }
        } else {
            // fractionLength counts the point: "2.123456" gives 7 and takes one more digit, "2.1234567"
            // gives 8 and stops.
            final int fractionLength = text.length() - text.indexOf('.');
            if ((digit.compareTo(".") == 0) || fractionLength > maxDecimals) {
                return;
            }
        }
        appendText(digit);
    }

    public void appendText(String text) {
    	setText(getText().toString() + text);
    }
}
