package org.dradenor.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.KeypadListener;

/**
 * Cette classe est la cible d'un clavier externe .
 * elle applique des restrictions
 * de chiffre .
 */
public class CustomEditText extends AppCompatEditText implements
        KeypadListener {

    private int maxIntegerDigits = 8;
    private int maxDecimalPlaces = 7;
    private int maxLength = 12;
    private boolean useNumericKeypad = false;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fields on the numeric keypad do not open the system keyboard.
     */
    public void setUseNumericKeypad(boolean useNumericKeypad) {
        this.useNumericKeypad = useNumericKeypad;
        setShowSoftInputOnFocus(!useNumericKeypad);
    }

    public boolean usesNumericKeypad() {
        return useNumericKeypad;
    }

    /**
     * on doit utiliser un insert text pour ne pas
     * remplacer .
     * @param text
     */
    public void insertText(String text) {
        // Splits the text at the selection start and rebuilds it, so the key is inserted and
        // nothing after the cursor is replaced. The selection end is not used.
        int selectionStart = getSelectionStart();
        String textBefore  = ( getText()).subSequence(0, selectionStart).toString();
        String textAfter = ( getText()).subSequence(selectionStart, length()).toString();
        String t = textBefore + text + textAfter;
        setText(t);
        setSelection(selectionStart +1);
    }


    @Override
    public void toggleThreeDKey() {

    }


    /**
     * Handle Backspace call.
     */
    @Override
    public void onDelete() {
        CharSequence textAfter = null;
        int cursSel = getSelectionStart();
        // With the cursor at the end, the last character is removed. The empty check keeps
        // subSequence(0, -1) from being reached.
        if (	cursSel == length()) {
            if(length() <= 0)
                return;
            setText( (getText()).subSequence(0,cursSel -1).toString());
            cursSel = ( getText()).length();
        } else {
            // With the cursor inside the text, the character just before it is dropped and the
            // cursor moves back onto its place. At the start nothing is dropped.
            CharSequence textBefore = (getText()).subSequence(0, Math.max(cursSel - 1, 0));

            textAfter =  (getText()).subSequence(cursSel, length());

            String text = textBefore.toString() + textAfter.toString();
            setText(text);
            cursSel = textBefore.length();

        }

        setSelection(cursSel);
    }

    @Override
    public void toggleDmsMode() {

    }

    @Override
    public void onPoints() {

    }

    @Override
    public void onKeyInput(String key) {
        String t = getText().toString();
        if(t.length() >= maxLength)
            return;
        //si pas de decimal alors  maxIntegerDigits
        if( t.indexOf('.') < 0){
            // Without a dot, 8 characters block every key, the dot included.
            if( t.length() >= maxIntegerDigits){
                return;
            }
        }else{
            // The count includes the dot: "12.345" gives 6 - 2 = 4. Keys are accepted up to 7, so
            // at most 7 decimals remain after the insert.
            int totDecimal = t. length() -t.indexOf('.');

            // A second dot is always refused.
            if(key.compareTo(".")==0 || totDecimal > maxDecimalPlaces) {
                return;
            }
        }
        insertText(key);
    }

}
