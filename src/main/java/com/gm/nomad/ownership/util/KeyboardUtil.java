package com.gm.nomad.ownership.util;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    private static String METHOD_NAME = "";
    
    /**hides the keyboard 
     * @param context
     * @param editText
     * description sets hiding keyboard focus to nothing
     */
    public static void hideKeyboard(Context context, EditText editText) {
        METHOD_NAME = "hideKeyboard";
        Log.i(METHOD_NAME, "hiding keyboard enter");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
