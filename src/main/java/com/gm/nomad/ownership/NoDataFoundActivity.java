package com.gm.nomad.ownership;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.gm.nomad.ownership.constants.Constants;

/**
 * Reports RESULT_OK to the caller and closes right away.
 */

public class NoDataFoundActivity extends Activity implements View.OnKeyListener
{

    /** Called when the activity is first created. */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller gets OK with no data, and the screen never shows.
        setResult(RESULT_OK,null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = true;
    	// The menu key is consumed here and returns to the ownership main screen.
    	if (keyCode == KeyEvent.KEYCODE_MENU)
    	{
			//return to the ownership main screen
			Intent intent = new Intent();
			intent.setClassName(this,Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reverseIntent",true);
			startActivity(intent);

    	} else  {
    		result = super.onKeyDown(keyCode, event);
    	}
    	return result;
    }
    @Override
    public boolean onKey(View view, int arg1, KeyEvent arg2) {
        return false;

     }
}
