/*
 * Text view fed by an external keypad through KeypadListener: keys are appended at the end of the
 * text after length and decimal-place checks, delete drops the last character, and the other
 * keypad callbacks do nothing.
 */
package org.dradenor.common.keypad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.KeypadListener;

public class TextView3 extends AppCompatTextView implements
        KeypadListener
{
    /**
     * These caps are checked only in onKeyInput; appendText adds its key without checking them.
     */
    private int maxLength = 12;
    private int maxIntegerDigits = 8;
    private int maxDecimalPlaces = 7;

 @Override
 public void toggleThreeDKey() {

 }

 @Override
 public void onDelete() {

  if(getText().toString().length() > 0 )
   setText(getText().toString().substring(0,getText().length()-1));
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
         // Without a dot, 8 characters block every key, the dot included, so "12345678" cannot
         // become "12345678.5".
         if( t.length() >= maxIntegerDigits){
             return;
         }
     }else{
      // Counts the dot as well, as in CustomEditText: "1.5" gives 3 - 1 = 2.
      int totDecimal = t. length() -t.indexOf('.');

         if(key.compareTo(".")==0 || totDecimal > maxDecimalPlaces)
      return;
     }
     appendText(key);
 }
 public void appendText(String key){
  setText(getText().toString()+ key);
 }

 public TextView3(Context context) {
  super(context);
 }

 public TextView3(Context context, AttributeSet attrs) {
  super(context, attrs);
 }
}
