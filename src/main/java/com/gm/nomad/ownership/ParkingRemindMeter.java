/*
 * Lets the user set a parking meter time with a 24-hour TimePicker and a reminder choice from a
 * spinner, then returns both as text to the caller. The incoming extras seed two text fields and
 * the controls, and the picker and spinner listeners rewrite those fields as the user changes
 * them. The Done button copies the field texts into a result with code 2 and finishes. The header
 * logo and the Menu key both go back to the main Ownership screen.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gm.nomad.ownership.constants.Constants;
import com.google.android.maps.MapController;

/** Parking Meter reminder activity
 * @h1 ParkingRemindMeter
 * @p Lets the user pick the meter time and the reminder time.
 */
public class ParkingRemindMeter extends Activity implements View.OnKeyListener
{
	LinearLayout llMeterContainer;
	Context mContext = null;
	/**
	 * Same view as etParkRemindMeterTimeInputTime; it shows the meter time text.
	 */
	TextView tvMeterTime = null;
	protected ArrayAdapter<CharSequence> mAdapter;
	TimePicker tp = null;
	TextView tvPicksDone = null;
	
	private Bundle extraBundle = null;
	/**
	 * Lets the first spinner selection event restore the passed-in reminder instead of taking
	 * whatever item the spinner reports.
	 */
	private boolean bFirstTimeCall = true;
	/**
	 * Reminder text passed in by the caller, matched against the spinner items.
	 */
	String argRemind = "";
	private ImageView ivParkRemindHdrWLogo = null;
	MapController mapController;
	private TextView tvMeterTimeHrs = null;
	private TextView tvMeterTimeMins = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		mContext = this;
		llMeterContainer = findViewById(R.id.llMeterContainer);
		this.extraBundle = getIntent().getExtras();
		// The time, remind and whatclicked extras are all expected; time must look like -HH:MM:SS,
		// e.g. -01:30:00, and a missing whatclicked makes the equalsIgnoreCase check below throw.
		String argTime = this.extraBundle.getString("time");
		
		argRemind = this.extraBundle.getString("remind");
		String argWhatClicked = this.extraBundle.getString("whatclicked");
		setContentView(R.layout.parking_reminder_meter_time);
		
		tvMeterTimeHrs = findViewById(R.id.tvMeterTimeHrs);
		tvMeterTimeMins = findViewById(R.id.tvMeterTimeMins);
		
		
		Spinner vspinner01 = findViewById(R.id.Spinner01);
		
		// Create an ArrayAdapter using the string array and a default spinner layout
		mAdapter = ArrayAdapter.createFromResource(
	        				this,
	        				R.array.parkRemindAlarmArray,
						android.R.layout.simple_spinner_dropdown_item);
		
		// Set the adapter to the spinner and select the current reminder
		vspinner01.setAdapter(mAdapter);
		
		// Preselects the spinner item whose text equals the passed reminder; if none matches, the
		// adapter's default selection stays.
		for (int x=0; x< vspinner01.getAdapter().getCount(); x++)
		{
			String tmpStr = vspinner01.getAdapter().getItem(x).toString();
			if (tmpStr.equals(argRemind))
			{
				
				vspinner01.setSelection(x);
				break;
			}
		}
		
		
		
		tp = findViewById(R.id.TimePicker01);
		tp.setIs24HourView(true);
		
		tvMeterTime = findViewById(R.id.etParkRemindMeterTimeInputTime);
		tvPicksDone = findViewById(R.id.tvTimePickerDone);
		TextView etParkRemindMeterTimeInputTime = findViewById(R.id.etParkRemindMeterTimeInputTime);
		TextView etParkRemindAlarmInputTime = findViewById(R.id.etParkRemindAlarmInputTime);
	
		// tvMeterTime is this same view, so the next line overwrites this reminder text and the
		// field ends up showing the meter time.
		etParkRemindMeterTimeInputTime.setText(argRemind);
		tvMeterTime.setText(argTime);
			
		
		// A whatclicked of time shows the picker; any other value hides the picker and its labels
		// and calls performClick on the spinner while leaving it invisible.
		if (argWhatClicked.equalsIgnoreCase("time"))
		{
			etParkRemindAlarmInputTime.setText(argRemind);
			vspinner01.setVisibility(View.INVISIBLE);
			tp.setIs24HourView(true);
			tp.setVisibility(View.VISIBLE);
			tvPicksDone.setVisibility(View.GONE);
			tp.invalidate();
			
		}
		else
		{
			etParkRemindAlarmInputTime.setText(argRemind);
			tp.setVisibility(View.GONE);
			vspinner01.setVisibility(View.INVISIBLE);
			
			
			tvMeterTimeHrs.setVisibility(View.GONE);
			tvMeterTimeMins.setVisibility(View.GONE);
			
			tvPicksDone.setVisibility(View.GONE);
			tp.invalidate();
			vspinner01.performClick();
		}
		
		// Seeds the picker from the time text: characters 1-2 are hours and 4-5 are minutes, e.g.
		// -01:30:00 gives 1 and 30, and the seconds are ignored. The change listener is attached
		// only later, so seeding does not rewrite the meter field.
		if (argTime.equals("-00:00:00"))
		{
			
			tp.setCurrentHour(0);
			tp.setCurrentMinute(0);
			
		}
		else
		{
			tp.setCurrentHour(new Integer(argTime.substring(1, 3)));
			tp.setCurrentMinute(new Integer(argTime.substring(4, 6)));
		}
		
		TextView tvParkingRemindDoneTime = findViewById(R.id.tvParkingRemindDoneTime);
		tvParkingRemindDoneTime.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_DONE)); 
		tvParkingRemindDoneTime.setText(getString(R.string.lbl_done));
		tvParkingRemindDoneTime.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		tvParkingRemindDoneTime.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color)));
		tvParkingRemindDoneTime.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvParkingRemindDoneTime.setGravity(Gravity.CENTER);
		tvParkingRemindDoneTime.setOnClickListener(new View.OnClickListener()
		{
				
			public void onClick(View v) 
			{
				
					
				// Returns result code 2 with a fixed data URI; the two extras carry whatever the
				// meter and reminder fields show at that moment.
				Uri data = Uri.parse("content://metertime/1234");
				Intent result = new Intent(null, data);
				TextView etParkRemindMeterTimeInputTime = findViewById(R.id.etParkRemindMeterTimeInputTime);
				TextView etParkRemindAlarmInputTime = findViewById(R.id.etParkRemindAlarmInputTime);
				
				
				result.putExtra("CHOSEN_METER_TIME",etParkRemindMeterTimeInputTime.getText().toString());
				result.putExtra("CHOSEN_REMINDER_TIME",etParkRemindAlarmInputTime.getText().toString());
                setResult(2, result);
                finish();
			}
		}); 
		
		// Tapping the meter field shows the picker and its hour and minute labels again.
		etParkRemindMeterTimeInputTime.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) 
			{
				
					tp.setVisibility(View.VISIBLE);
					tvMeterTime.setVisibility(View.VISIBLE);
					tvPicksDone.setVisibility(View.GONE);
					tvMeterTimeHrs.setVisibility(View.VISIBLE);
					tvMeterTimeMins.setVisibility(View.VISIBLE);
					
				
			}
		});
		// Tapping the reminder field hides the picker and its labels and opens the reminder
		// dropdown.
		etParkRemindAlarmInputTime.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) 
			{
				
					tp.setVisibility(View.GONE);
					tvPicksDone.setVisibility(View.GONE);
					tvMeterTimeHrs.setVisibility(View.GONE);
					tvMeterTimeMins.setVisibility(View.GONE);
					vspinner01.performClick();
				
			}
		});
		// Each picker change rewrites the meter field, zero-padding both parts, e.g. 7 h 5 min
		// becomes -07:05:00; seconds are always 00.
		tp.setOnTimeChangedListener(
				new TimePicker.OnTimeChangedListener(){
			
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
							TimePicker tp = (TimePicker) ParkingRemindMeter.this.findViewById(R.id.TimePicker01);
							String sHr = tp.getCurrentHour().toString();
							String sMin = tp.getCurrentMinute().toString();
								
							if (sHr.length() < 2)
								sHr = "0" + sHr;
							if (sMin.length() < 2)
								sMin = "0" + sMin;
							
							String sMeterTime = "-" + sHr + ":" + sMin + ":00";
							TextView tv = (TextView) ParkingRemindMeter.this.findViewById(R.id.etParkRemindMeterTimeInputTime);
							tv.setText(sMeterTime);
							
							
					}
				}
		
		);
		// Generic done button used for both meter time and reminder time selection
        TextView tvTimePickerDone = findViewById(R.id.tvTimePickerDone);
        tvTimePickerDone.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_DONE)); 
        tvTimePickerDone.setText(getString(R.string.lbl_done));
        tvTimePickerDone.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        tvTimePickerDone.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color)));
        tvTimePickerDone.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
        tvTimePickerDone.setGravity(Gravity.CENTER);
        tvTimePickerDone.setVisibility(View.GONE);
        tvTimePickerDone.setOnClickListener(new View.OnClickListener()
        {
			
			public void onClick(View v) 
			{
				// Copies from whichever control is visible: the picker into the meter field and
				// the spinner choice into the reminder field. It then hides both controls and
				// itself.
				if (tp.getVisibility() == View.VISIBLE)
				{	
					TimePicker tp = (TimePicker) ParkingRemindMeter.this.findViewById(R.id.TimePicker01);
					String sHr = tp.getCurrentHour().toString();
					String sMin = tp.getCurrentMinute().toString();
						
					if (sHr.length() < 2)
						sHr = "0" + sHr;
					if (sMin.length() < 2)
						sMin = "0" + sMin;
					
					String sMeterTime = "-" + sHr + ":" + sMin + ":00";
					TextView tv = (TextView) ParkingRemindMeter.this.findViewById(R.id.etParkRemindMeterTimeInputTime);
					tv.setText(sMeterTime);
				}
				if (vspinner01.getVisibility() == View.VISIBLE)
				{
					String s = (String) vspinner01.getSelectedItem();
					etParkRemindAlarmInputTime.setText(s);
						
				}
				tp.setVisibility(View.GONE);
				tvTimePickerDone.setVisibility(View.GONE);
				vspinner01.setVisibility(View.INVISIBLE);
			}
		});
        
		
		
		vspinner01.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				String s = null;
				
				// The first event normally reports the initial selection, so it re-selects the
				// item equal to the passed reminder; if none matches, s stays null and the field
				// gets null text. Later events copy the chosen item.
				if (bFirstTimeCall)
				{
					bFirstTimeCall = false;
					for (int x=0; x< parent.getCount(); x++)
					{
						String tmpStr = parent.getItemAtPosition(x).toString();
						if (tmpStr.equals(argRemind))
						{
							vspinner01.setSelection(x);
							s = tmpStr;
							break;
						}
					}
				}
				else
					s = (String) vspinner01.getSelectedItem();
				
				etParkRemindAlarmInputTime.setText(s);
				
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Header logo returns to the main Ownership screen
		ivParkRemindHdrWLogo = findViewById(R.id.ivParkRemindHdrWLogo);	
		
		// Unlike the Menu key, this starts the main screen without FLAG_ACTIVITY_CLEAR_TOP.
		ivParkRemindHdrWLogo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClassName(ParkingRemindMeter.this, Constants.OWNERSHIPMAIN_CLASS);
				intent.putExtra("reverseIntent", true);
				startActivity(intent);
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		boolean handled = true;
		// Menu returns to the main screen with FLAG_ACTIVITY_CLEAR_TOP and reverseIntent set, and
		// reports the key as handled; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {	
					
			Intent intent = new Intent();
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		} 
		
		else
			handled = super.onKeyDown(keyCode, event);
		
		// return the value
		return handled;
	}
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		// Always returns false, so key events reaching this listener are not consumed.
		return false;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Sets the header drawable of the new orientation on every configuration change.
		ImageView iv = findViewById(Constants.IV_PARK_REMIND_HDR_W_LOGO); 
		// Landscape picks the landscape header drawable; every other orientation picks the
		// portrait one.
		iv.setBackgroundResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND : Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
		
	}
	
	

}
