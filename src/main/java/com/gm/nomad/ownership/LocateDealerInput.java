/*
 * Collects a dealer search term for one of three search types and hands it to WhereAmI in an
 * Intent. The "searchType" extra picks which label, hint and length filter the input field gets in
 * onCreate. The locate view's click listener then checks the same extra again to decide whether
 * the text must be non-empty and which extras to forward. The keyboard's done/Enter action and
 * taps on the header layout both reach that listener through performClick. The menu key and the
 * logo lead back to the ownership main screen.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.GpsUtil;
import com.gm.nomad.ownership.util.KeyboardUtil;

/**
 * Takes the user's dealer search input and passes it on to WhereAmI,
 * based on the requested search type.
 */
public class LocateDealerInput extends Activity  implements View.OnKeyListener{
	/**
	 * Shows the red-asterisk label for the chosen search type; it stays as the layout sets it for
	 * a location search.
	 */
	private TextView tvLocDealerLabel;
	/**
	 * Extras from the launching Intent; "searchType" is read from it both in onCreate and on every
	 * locate click.
	 */
	private Bundle extraBundle = null;
	protected Context ctx=null; 
	TextView tvSubmit=null;
	private ImageView ivLocDlrHdrWLogo = null;
	String mandatoryInd =  "<sup><small><font color='#FF0000'>*</font></small></sup>";
	private TextView tvLocDealerMandatoryInd = null;
	TextView tvLocateDlr = null;
	/**
     * Called when the activity is first created. 
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locate_dealer_input);
        extraBundle = getIntent().getExtras();
        EditText etInput=findViewById(R.id.etLocInput);
        ctx=this;
        //get a reference to the textview.
        tvLocDealerLabel = findViewById(R.id.tvLocDealerSearchLabel);
        tvLocDealerMandatoryInd =findViewById(R.id.tvLocDealerMandatoryInd);
        // Legend for the red asterisk used in the labels, rendered as small red HTML text "* =
        // <mandatory field text>".
        String mandatoryDef = "<small><font color='#FF0000'>* =" + getString(R.string.change_onwer_details_mandatory_field_ind) +" </font></small>";
        tvLocDealerMandatoryInd.setText(Html.fromHtml(mandatoryDef));
        // The dialog cannot be cancelled, so the user must press OK, which finishes this screen.
        // show() does not block, so the setup below still runs while the dialog is up.
        if(!GpsUtil.isGpsFunctioning(this)){
			
			 String sTitle = getString(R.string.unable_to_determine_loc);
			 String sMsg = getString(R.string.park_remind_gps_prob_text);
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setTitle(sTitle);
			 builder.setMessage(sMsg)
			    .setCancelable(false)
			    .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                 finish();
			           }
			       });
			 AlertDialog alert = builder.create();
			 alert.show();
			
		} 
       // The caller must supply "searchType"; it is compared case-sensitively here against the
       // three search-type strings, and any other value leaves the field as the layout defines it.
       String searchType =(String)extraBundle.get("searchType");
       if(searchType.equals(getString(R.string.locate_dlr_srchByZip))) {
    	   tvLocDealerLabel.setText(Html.fromHtml("<small><font color='#FF0000'>* </font> <font color='#000000'>Locate By City Name <font></small>" ));
	        		
    	   etInput = findViewById(R.id.etLocInput);
    	   etInput.setEnabled(true);
    	   etInput.setHint("City Name");
    	   etInput.setHintTextColor(getResources().getColor(R.color.gray));
    	   InputFilter[] filters = new InputFilter[1];
    	   // Input longer than 128 characters is dropped as it is typed; setFilters replaces any
    	   // filters the layout set.
    	   filters[0] = new InputFilter.LengthFilter(128); //Filter to 128 characters
    	   // Asks the soft keyboard to capitalize each word.
    	   etInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    	   etInput.setSingleLine(true);
    	   etInput.setFilters(filters);        
    	   etInput.performClick();
       } else if (searchType.equals(getString(R.string.locate_dlr_srchByLoc))) {
    	   // the input field is left unconfigured for a location search
       } else if (searchType.equals(getString(R.string.locate_dlr_srchByName))) {
    	   // Same setup as the city branch, with a dealer-name label and hint, and without the
    	   // performClick.
    	   tvLocDealerLabel.setText(Html.fromHtml("<small><font color='#FF0000'>* </font> <font color='#000000'>Locate By Dealer Name <font></small>" ));

    	   etInput = findViewById(R.id.etLocInput);
    	   etInput.setEnabled(true);
    	   etInput.setHint("Dealer Name");
    	   etInput.setHintTextColor(getResources().getColor(R.color.gray));
    	   InputFilter[] filters = new InputFilter[1];
    	   filters[0] = new InputFilter.LengthFilter(128); //Filter to 128 characters
    	   etInput.setSingleLine(true);
    	   etInput.setFilters(filters);    
    	   etInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
       }
       tvSubmit = findViewById(R.id.tvLocDlrBtnLocate);
	   // The locate control is a TextView styled as a button.
	   tvSubmit.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_SUBMIT));
	   tvSubmit.setText(getString(R.string.lbl_locate));
	   tvSubmit.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	   // Both resource strings must hold plain decimal integers or parseInt throws and onCreate
	   // fails.
	   tvSubmit.setTextColor(Integer.parseInt(getString(R.string.lbl_type_color)));
	   tvSubmit.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
       tvSubmit.setGravity(Gravity.CENTER);
       // Returning false leaves the touch unconsumed, so the normal click handling below still
       // fires.
       tvSubmit.setOnTouchListener(new View.OnTouchListener()
       {
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
							
			}
       });
       
       
       LinearLayout ll = findViewById(R.id.llLocDlrHdr);
        // A tap anywhere on the header row runs the same locate logic as the button.
        ll.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				
				tvSubmit.performClick();
			}
        });

        tvSubmit.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent myIntent = new Intent(LocateDealerInput.this, WhereAmI.class);
                myIntent.putExtra("searchType", (String)extraBundle.get("searchType"));
                
                EditText inputField = findViewById(R.id.etLocInput);
                inputField.setEnabled(true);
                // The search term is upper-cased and trimmed before validation and sending, e.g. "
                // main st " becomes "MAIN ST".
                String inputStr =  inputField.getText().toString().toUpperCase().trim();

                /* Hide the soft key board once the user presses on locate */
                KeyboardUtil.hideKeyboard(ctx,inputField);
                String sSrchType = (String)extraBundle.get("searchType");
                // This check ignores case, unlike the one in onCreate. A location search passes
                // on the coordinates its caller gave.
                if (sSrchType.equalsIgnoreCase(
                		getString(R.string.locate_dlr_srchByName)))
                {
                	// Name and city searches need at least one non-blank character. Otherwise an
                	// error dialog shows and the method returns without navigating.
                	if((inputStr == null) || (inputStr.trim().length() == 0) )
                	{
                		AlertDialog.Builder alt_bld = new AlertDialog.Builder(
                				LocateDealerInput.this);
                		
                		alt_bld.setMessage(getString(R.string.loc_dlr_input_dealer_name_error_msg)).setCancelable(
                		false).setPositiveButton("Ok",
                		new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			// Action for 'Ok' Button
                		dialog.dismiss();
                		}
                		});
                		AlertDialog alert = alt_bld.create();
                		// Title for AlertDialog
                		alert.setTitle(getString(R.string.loc_dlr_input_dealer_name_error_title));
                		alert.show();
                		return;
                	}
                	else { 
                		myIntent.putExtra("inputValue", inputStr);
                		startActivity(myIntent);
                	}
                	
                } else if (sSrchType.equalsIgnoreCase(
                		getString(R.string.locate_dlr_srchByZip)))
                {
                	if((inputStr == null) || (inputStr.trim().length() == 0) )
                	{
                		AlertDialog.Builder alt_bld = new AlertDialog.Builder(
                				LocateDealerInput.this);
                		alt_bld.setMessage(getString(R.string.loc_dlr_input_postal_code_error_msg)).setCancelable(
                		false).setPositiveButton("Ok",
                		new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			// Action for 'Ok' Button
                		dialog.dismiss();
                		}
                		});
                		AlertDialog alert = alt_bld.create();
                		// Title for AlertDialog
                		alert.setTitle(getString(R.string.loc_dlr_input_postal_code_error_title));
                		alert.show();
                		return;
                	}
                	else { 
                		myIntent.putExtra("inputValue", inputStr);
                		startActivity(myIntent);
                	}
                } else if (sSrchType.equalsIgnoreCase(
                		getString(R.string.locate_dlr_srchByLoc)))
                {
                	// A location search forwards every incoming extra, including "searchType", and
                	// ignores the typed text.
                	myIntent.putExtras(extraBundle);
                	startActivity(myIntent);
                }
            }
       });
        
        // etInput is the same view looked up at the start of onCreate. The listener field is
        // already set, because field initializers run when the object is built, before onCreate.
        etInput.setOnEditorActionListener(doneActionListener);
        final EditText etLocInput = findViewById(R.id.etLocInput);
        etLocInput.setFocusable(true);
        etLocInput.performClick();
		// Opens the soft keyboard when the window gets focus, so the user can type straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
        ivLocDlrHdrWLogo	= findViewById(R.id.ivLocDlrHdrWLogo);
		ivLocDlrHdrWLogo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//return to the ownership main screen
				Intent intent = new Intent();
				intent.setClassName(LocateDealerInput.this,Constants.OWNERSHIPMAIN_CLASS);
				// If the main screen is already in the task, the activities above it, including
				// this one, are closed instead of a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("reverseIntent",true);
				startActivity(intent);
			}
		});
    }


    // The keyboard "done" action or the Enter key triggers the locate button.
    private final TextView.OnEditorActionListener doneActionListener =
        new TextView.OnEditorActionListener() {
            // Both triggers route through tvSubmit.performClick, so validation and navigation stay
            // in one place.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
                // Locate only if the user hit the "done" action code
                // or if they hit the Enter key (only on full keyboards).
                
               if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tvSubmit.performClick();
                } else if (actionId == EditorInfo.IME_NULL &&
                        key.getAction() == KeyEvent.ACTION_DOWN) {
                	tvSubmit.performClick();
                }
                // Returning false marks the action as unhandled, so the editor's default handling
                // also runs.
                return false;
            }
        };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key is consumed (true) after navigating home; every other key gets the
    	// framework's default result.
    	boolean result = true;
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
	public boolean onKey(View view, int key, KeyEvent event)
	{
		return false;
	}
	

	@Override
	
	   public void onConfigurationChanged(Configuration newConfig) {
	     // Called only when the activity handles orientation changes itself. The activity is not
	     // recreated then, so the header drawable must be swapped by hand.
	     super.onConfigurationChanged(newConfig);
	     // Sets the header image that matches the new orientation.
	     ImageView iv = findViewById(Constants.IV_LOC_DLR_HDR_W_LOGO);
	     iv.setBackgroundResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
	    		 ? Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND : Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
	     
	 }
	
	@Override
	protected void onResume()
	{
		// The flag is static on ScheduleAService and is only read here. While it is true, this
		// screen closes each time it comes back to the front.
		super.onResume();
		// Close this screen while the schedule a service flow is active.
		if(ScheduleAService.dealerSelected)
		{
			this.finish();
		}
	}
	
	
    
}
