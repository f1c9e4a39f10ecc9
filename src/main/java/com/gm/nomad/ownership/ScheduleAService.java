/*
 * Shows a form for booking a vehicle service with a dealer, then hands the request to the phone
 * dialer or to an email app. On create it marks the required labels, loads the encrypted personal
 * profile and clears any previously selected dealer. It then either asks the user to create a
 * vehicle profile or shows the call layout. Each resume reloads the dealer, preferring a selected
 * dealer over the default one, and fills the name, address and phone fields that callDealer and
 * invokeMail later read. The mail layout from setupMail fills the spinners and defaults, and the
 * picker listeners write chosen dates and times into fields that the email body uses.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gm.gomobile.encryption.SimpleCipher;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.JsonFactory;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.PersProfileVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ScheduleAService extends Activity {
	
	/**
	 * Cleared to false at the end of every getDealerfrom run; this class only resets it.
	 */
	public static boolean dealerSelected=false;
	/**
	 * Profiles decoded by doesVehicleProfileExist. The vehicle spinner lists their nicknames in
	 * this same order, so vehSelector uses a spinner position directly as an index into this list.
	 */
	private ArrayList<VehProfileVO> alVehProfileVO = null;
	private PersProfileVO persProfileVO = null;
	/**
	 * Vehicle whose model goes into the email body; set by vehSelector, or by getDefaultVehProf
	 * when it finds a vehicle marked as default.
	 */
	private VehProfileVO currenVo = null;
	/**
	 * Dealer loaded by getDealerfrom on each resume, or null when neither stored dealer could be
	 * read; callDealer and invokeMail read its phone and email.
	 */
	private DealerVO dlrVO = null;
	private EditText etVehPickDropDetail;
	private Gson gson = new Gson();
	/**
	 * Tag of the last date or time button pressed. DSL and TSL compare it with preferedDate and
	 * preferedTime to decide whether a pick fills the preferred field or the alternative one.
	 */
	private String tag = null;
	private TextView tvCompleteProfileMandatoryInd = null;
	/**
	 * Date and time strings copied into the email body; dates use the d/M/yyyy form and times the
	 * hh:mm AM/PM form that the pickers build.
	 */
	private String prefDate = null;
	private String prefTime = null;
	private String altDate = null;
	private String altTime = null;
	/**
	 * HTML for a small red superscript asterisk, prepended to each required field label.
	 */
	String mandatoryInd = "<sup><small><font color='#FF0000'>*</font></small></sup>";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_a_service);
		tvCompleteProfileMandatoryInd = findViewById(R.id.tvCompleteProfileMandatoryInd);
		// Legend line that explains the asterisk, rendered from HTML like the labels.
		String mandatoryDef = "<small><font color='#FF0000'>* ="
				+ getString(R.string.change_onwer_details_mandatory_field_ind)
				+ " </font></small>";
		tvCompleteProfileMandatoryInd.setText(Html.fromHtml(mandatoryDef));
		/*Set Asterisk to label*/
		((TextView) findViewById(R.id.tvSchedSrvPrefDealer)).setText(Html
				.fromHtml(mandatoryInd
						+ getResources().getString(R.string.preferred_dealer)));
		((TextView) findViewById(R.id.tvSchedSrvvehicle)).setText(Html
				.fromHtml(mandatoryInd
						+ getResources().getString(R.string.chk_off_vehicle)));
		((TextView) findViewById(R.id.tvSchedSrvServiceType))
				.setText(Html.fromHtml(mandatoryInd
						+ getResources().getString(R.string.srch_srv_srv_type)));
		((TextView) findViewById(R.id.tvSchedSrvPrefDateTime))
				.setText(Html.fromHtml(mandatoryInd
						+ getResources().getString(R.string.srch_srv_pref_dt)));
		((TextView) findViewById(R.id.tvSchedServPrefDealer2))
				.setText(Html.fromHtml(mandatoryInd
						+ getResources().getString(R.string.srch_srv_pref_dlr)));

		// Loaded again by getDealerfrom on each resume.
		persProfileVO = getSavedPersProfile(this);
		// Clear the selected dealer preference
		String app_pref_name = (String) getText(R.string.profile_dealer_name);
		SharedPreferences myPrefs = this.getSharedPreferences(app_pref_name, MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// Removing the selected dealer here means the first resume falls back to the default
		// dealer. commit writes synchronously, so the key is already gone when onResume reads the
		// same preferences.
		prefsEditor.remove("selectedDealer");
		prefsEditor.commit();

		// Without a vehicle profile a blocking dialog appears; both of its buttons finish this
		// screen.
		if (!doesVehicleProfileExist()) {
			setPopUp(this, getString(R.string.vehicle_profile_required_dialog_title), getString(R.string.vehicle_profile_required_dialog_message), getString(R.string.vehicle_profile_required_dialog_positive_button), getString(R.string.vehicle_profile_required_dialog_negative_button), profilePositive, profileNegative);
		} else {
			setupCall();
		}
	}

	
	/**
	 * True when at least one installed activity can handle an ACTION_SEND with type text/html, the
	 * same kind of intent that invokeMail sends.
	 */
	public boolean isIntentAvailable() {
		PackageManager packageManager = getApplicationContext().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);    
		intent.setType("text/html");    
		List<ResolveInfo> list =  packageManager.queryIntentActivities(intent, 0);
		return list.size() > 0;
	}
	
	/**
	 * Opens the vehicle profile list and finishes this screen.
	 */
	DialogInterface.OnClickListener profilePositive = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent myIntent = new Intent(ScheduleAService.this,CompleteProfileVehicleList.class);
			startActivity(myIntent);
			ScheduleAService.this.finish();
			
		}		
	};
	
	/**
	 * Cancels the dialog and finishes the screen, because the form needs a vehicle to work.
	 */
	DialogInterface.OnClickListener profileNegative = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			ScheduleAService.this.finish();
			
		}		
	};

	/**
	 * Decrypts the JSON array stored under "preference" and keeps the result in alVehProfileVO as
	 * a side effect. Returns true only when at least one profile is decoded. A missing key, an
	 * empty string or a decryption failure leaves the result false.
	 */
	private boolean doesVehicleProfileExist() {

		String prefName = (String) getText(R.string.profile_vehicle_name);
		SharedPreferences myPrefs = this.getSharedPreferences(prefName, MODE_PRIVATE);
		boolean bVehProf = false;
		if (myPrefs != null) {
			String jsonPref = myPrefs.getString("preference", "");
			// The empty string is the default when the key is absent, so decoding is skipped in
			// that case.
			if (!jsonPref.equalsIgnoreCase("")) {
				try {
					alVehProfileVO = JsonFactory.decompileJsonArray(OwnershipCoreAppNew.getInstance(this).aesCiph.decrypt(jsonPref), VehProfileVO.class);
				} catch (SimpleCipher.EncryptionException e) {
					e.printStackTrace();
				}
				if(alVehProfileVO != null && alVehProfileVO.size()>0){
					bVehProf = true;
				}
			}
		}

		return bVehProf;
	}
	
	
	

	/**
	 * Builds and shows a non-cancelable dialog, so back or an outside tap cannot dismiss it and
	 * the user must press one of the two buttons.
	 */
	private void setPopUp(Context c, String title, String msg, String pButton,
			String nButton, DialogInterface.OnClickListener pListner,
			DialogInterface.OnClickListener nListner) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle(
				title).setMessage(msg).setCancelable(false).setPositiveButton(
				pButton, pListner).setNegativeButton(nButton, nListner);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Puts the form into call mode. Personal details, the VPDD block and the send button are
	 * hidden, while the call button and the vehicle and service-type block are shown.
	 */
	private void setupCall() {
		((LinearLayout) findViewById(R.id.llSchedServPersonDetails))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.VPDD)).setVisibility(View.GONE);

		((LinearLayout) findViewById(R.id.llSchedServVehSrvType))
		.setVisibility(View.VISIBLE);
		
		((TextView) findViewById(R.id.tvSchedServcall)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvSchedServBtnSend)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.etSchedSrvPrefDealer2)).setClickable(true);
	}
	
	/**
	 * Puts the form into mail mode, with the reverse visibility of setupCall. It then prepares
	 * what invokeMail reads: a 100-character limit on the VPDD detail, the service-type spinner,
	 * the default preferred date and time, the vehicle spinner and the dealer name.
	 */
	private void setupMail() {
		((LinearLayout) findViewById(R.id.llSchedServPersonDetails))
				.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.VPDD)).setVisibility(View.VISIBLE);

		((LinearLayout) findViewById(R.id.llSchedServVehSrvType))
		.setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.tvSchedServcall)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvSchedServBtnSend)).setVisibility(View.VISIBLE);	
		etVehPickDropDetail = findViewById(R.id.etSchedSrvServiceVPDD);
		etVehPickDropDetail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		Spinner servSpin = findViewById(R.id.spSchServType);
		ArrayList<String> servType = new ArrayList<String>();
		// Position 0 is the not-set entry; servTypeSelector clears the field for it, so
		// checkAllFieldsEntered fails until a real type is chosen.
		servType.add(0, getString(R.string.not_set));
		servType.add(1, getString(R.string.sched_serv_service_paid));
		servType.add(2, getString(R.string.sched_serv_service_free));
		servType.add(3, getString(R.string.sched_serv_service_repair));
		servType.add(4, getString(R.string.sched_serv_service_bodyshop));

		ArrayAdapter<String> mServiceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, servType);
		mServiceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		servSpin.setAdapter(mServiceAdapter);
		servSpin.setOnItemSelectedListener(servTypeSelector);
		// The default preferred slot is the next weekday at 02:00 PM, replacing any earlier pick
		// whenever mail mode is set up again.
		prefDate = getTomorrow();
		prefTime = "02:00 PM";
		((TextView) findViewById(R.id.etSchedSrvPrefTime)).setText(prefTime);
		((TextView) findViewById(R.id.etSchedSrvPrefDate)).setText(prefDate);
        
	
		// The vehicle block is filled only when profiles were decoded in onCreate.
		if (alVehProfileVO != null) {
			((TextView) findViewById(R.id.etSchedSrvvehicle))
					.setText(getDefaultVehProf().getNickName());
			Spinner vehSpin = findViewById(R.id.spSchVeh);
			ArrayAdapter<String> mvehAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getVehArray());

			mvehAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vehSpin.setAdapter(mvehAdapter);

			// Selects the spinner entry whose nickname matches the default vehicle, ignoring case;
			// if nicknames repeat, the last match wins.
			for (int i = 0; i < vehSpin.getAdapter().getCount(); i++) {
				String mod = vehSpin.getItemAtPosition(i).toString();
				if (mod.equalsIgnoreCase(getDefaultVehProf().getNickName())) {
					((TextView) findViewById(R.id.etSchedSrvvehicle))
							.setText(mod);
					vehSpin.setSelection(i);
				}
			}
			vehSpin.setOnItemSelectedListener(vehSelector);
		}
		
		if (dlrVO != null) {
			((TextView) findViewById(R.id.etSchedSrvPrefDealer)).setText(dlrVO.getDealerName());
		}
	}
	
	/**
	 * On Click event for edit profile
	 * @param v
	 */
	public void getPrefContact(View v) {
		Intent dealerIntent = new Intent(this, CompleteProfileVehicleList.class);
		startActivity(dealerIntent);
	}
	
	/**
	 * Opens the dealer locator. When the user returns, onResume reloads the dealer from
	 * preferences and prefers the selectedDealer key.
	 */
	public void getDealer(View v){
		Constants.IS_FROM_SELECT_DEALER = true;
		Intent LOCD = new Intent(this, LocateDealer.class);
		
		LOCD.putExtra("sched", "sched");
		
		startActivity(LOCD);
	}
	
	/**
	 * On Click event for Select Vehicle
	 * @param v
	 */
	public void getVehicles(View v){
		((Spinner) findViewById(R.id.spSchVeh)).performClick();
	}
	
	/**
	 * On Click event for Select Service Type
	 * @param v
	 */
	public void getServiceType(View v){
		((Spinner) findViewById(R.id.spSchServType)).performClick();
	}
	
	/**
	 * On Click event for Dealer
	 * @param v
	 */
	public void callDealer(View v){
		// Only getDealerfrom fills this field, so empty text means no dealer was loaded.
		if (TextUtils.isEmpty(((TextView) findViewById(R.id.etSchedSrvPrefDealer2)).getText())) {
			Toast.makeText(this, "Set Prefered Dealer",Toast.LENGTH_LONG).show();
		} else {
			String delims = "[+]";
			// Splits the stored number at each '+', drops the text before the first '+', and puts
			// '+' back on each remaining piece. For "+1 23 +4 56" the tokens are "", "1 23 ", "4
			// 56", which gives "+1 23 " and "+4 56".
			String []tokens = dlrVO.getPhoneNumber().split(delims);
			List<String> phoneList = new LinkedList<String>(Arrays.asList(tokens));
			phoneList.remove(0);	
			for(int i=0;i<phoneList.size();i++){
				String number = phoneList.get(i);
				phoneList.set(i, "+"+number);
			}
			CharSequence [] phoneNumbers = phoneList.toArray(new CharSequence[phoneList.size()]);
			// Two or more numbers open a chooser. With one number or none, the full text of the
			// phone field is dialled instead, so a number without any '+' still works.
			if(phoneList.size()>1){
				
				alertdialog_spinners(phoneNumbers);
			}else{
				String phNO = ((TextView) findViewById(R.id.etSchedSrvPHNO)).getText().toString();
				Intent dealerIntent = new Intent(Intent.ACTION_DIAL);
				dealerIntent.setData(Uri.parse("tel:" + phNO));
				startActivity(dealerIntent);
			}		
		}

	}
	
	/**
	 * on Click event for mail intent
	 * @param v
	 */
	public void invokeMail(View v) {
		if (checkAllFieldsEntered()) {
			// Two recipient slots: the second stays empty, and the first holds the dealer address
			// only when that address contains '@'.
			String email[] = new String[2];
			email[0] = "";
			email[1] = "";
			
			String fNameData = persProfileVO.getfName();
			String lNameData = persProfileVO.getlName();
			String titleData = persProfileVO.getTitle();
			String mtitle = getString(R.string.sched_serv_mail_by_mail);
			String mdata = persProfileVO.getEmail();
			String ptitle = getString(R.string.sched_serv_mail_by_phone);
			String pdata = persProfileVO.getPhone();
			if (dlrVO.geteMail() != null && StringUtils.contains(dlrVO.geteMail(), "@")) {
				email[0] = dlrVO.geteMail();
			}

			// Unpicked alternative values become empty strings, so string concatenation does not
			// write the word null into the body.
			if (altDate == null)
				altDate = "";
			if (altTime == null)
				altTime = "";
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
			
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.sched_serv_mail_subject));
			// The body is plain text with blank lines between entries: name, vehicle model,
			// service type, preferred and alternative slots, contact email and phone, and finally
			// the VPDD detail.
			String body = titleData
					+ " "
					+ fNameData
					+ " "
					+ lNameData
					+ "\n\n"
					+ getString(R.string.price_info_edit_car_line)
					+ " "
					+ currenVo.getModel()
					+ "\n\n"
					+ getString(R.string.srch_srv_srv_type)
					+ " "
					+ ((TextView) findViewById(R.id.etSchedSrvServiceType))
							.getText()
					+ "\n\n"
					+ getString(R.string.srch_srv_pref_dt)
					+ " "
					+ prefDate
					+ " " + prefTime
					+ "\n\n"
					+ getString(R.string.srch_srv_alt_dt)
					+ " "
					+ altDate
					+ " "
					+ altTime
					+ "\n\n"
					+ mtitle
					+ " "
					+ mdata
					+ "\n\n"
					+ ptitle
					+ " "
					+ pdata + "\n\n" + etVehPickDropDetail.getText();
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			// The chooser asks which mail app to use every time.
			startActivity(Intent.createChooser(emailIntent, "Email:"));
		} else {
			Toast.makeText(this,
					getString(R.string.application_enter_all_info),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * True only when the preferred time and date, vehicle, dealer and service type fields all hold
	 * text; the alternative date and time are optional.
	 */
	private boolean checkAllFieldsEntered() {
		return (!TextUtils.isEmpty(((TextView) findViewById(R.id.etSchedSrvPrefTime))
				.getText())
				&& !TextUtils.isEmpty(((TextView) findViewById(R.id.etSchedSrvPrefDate))
						.getText())
				&& !TextUtils.isEmpty(((TextView) findViewById(R.id.etSchedSrvvehicle))
						.getText())
				&& !TextUtils.isEmpty(((TextView) findViewById(R.id.etSchedSrvPrefDealer))
						.getText()) && !TextUtils
					.isEmpty(((TextView) findViewById(R.id.etSchedSrvServiceType))
						.getText()));
	}
	
	/**
	 * On click method for Pick Pref Date Button
	 * @param v
	 */
	public void prefDatePick(View v) {
		// Remembers which button opened the picker so DSL can route the chosen date.
		tag = v.getTag().toString();
		// The picker opens on tomorrow's date.
		callDatePicker(1);
	}

	/**
	 * On Click method for Pick Pref Time
	 * @param v
	 */
	public void timePick(View v) {
		tag = v.getTag().toString();
		Calendar cal = Calendar.getInstance();

		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// Opens on the current time in 12-hour mode, because the last argument turns off the
		// 24-hour view.
		new TimePickerDialog(this, TSL, hourOfDay, minute, false).show();
	}

	/**
	 * On Click method for Alternative Date Picker
	 * @param v
	 */
	public void altDatePick(View v) {
		tag = v.getTag().toString();
		callDatePicker(1);
	}

	/**
	 * Accepts only dates after today. 31 December of year Y reduces to Y*1000+365 (366 in a leap
	 * year), and 1 January of Y+1 reduces to (Y+1)*1000+1, which is larger.
	 */
	DatePickerDialog.OnDateSetListener DSL = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			Calendar cali = Calendar.getInstance();
			// Year and day of year combined so dates in the next year compare correctly
			int today = cali.get(Calendar.YEAR) * 1000 + cali.get(Calendar.DAY_OF_YEAR);

			// Selected
			cali.set(year, monthOfYear, dayOfMonth);
			int selectedDay = cali.get(Calendar.YEAR) * 1000 + cali.get(Calendar.DAY_OF_YEAR);
			
			// A selectedDay below today+1 means today or earlier; such a pick is rejected with a
			// toast and no field changes.
			if (selectedDay < today + 1) {
				Toast.makeText(
								ScheduleAService.this,
								getString(R.string.sched_serv_service_post_date),
								Toast.LENGTH_LONG).show();
			} else if (tag.equalsIgnoreCase("preferedDate")) {
				// Calendar months are 0-based, hence the +1: day 5 with monthOfYear 2 is stored as
				// 5/3/year.
				prefDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
				((TextView) findViewById(R.id.etSchedSrvPrefDate))
						.setText(prefDate);
			} else {
				// Any tag other than preferedDate is treated as the alternative date.
				altDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
				((TextView) findViewById(R.id.etSchedSrvAltDate))
						.setText(altDate);
			}

		}
	};

	TimePickerDialog.OnTimeSetListener TSL = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Any tag other than preferedTime fills the alternative time.
			if (tag.equalsIgnoreCase("preferedTime")) {
				prefTime = setTimeInAmPm(hourOfDay, minute);
				((TextView) findViewById(R.id.etSchedSrvPrefTime))
						.setText(prefTime);
			} else {
				altTime = setTimeInAmPm(hourOfDay, minute);

				((TextView) findViewById(R.id.etSchedSrvAltTime))
						.setText(altTime);
			}
		}
	};

	AdapterView.OnItemSelectedListener servTypeSelector = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Clearing the text for the not-set entry keeps checkAllFieldsEntered false.
			if (position == 0) {
				((TextView) findViewById(R.id.etSchedSrvServiceType))
						.setText(null);
			} else {
				((TextView) findViewById(R.id.etSchedSrvServiceType))
						.setText(parent.getItemAtPosition(position).toString());

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	AdapterView.OnItemSelectedListener vehSelector = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes alVehProfileVO directly because getVehArray lists the nicknames
			// in the same order.
			currenVo = alVehProfileVO.get(position);
			((TextView) findViewById(R.id.etSchedSrvvehicle)).setText(parent
					.getItemAtPosition(position).toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Switches the form to mail mode, which also resets the date, time and spinners to their
	 * defaults.
	 */
	DialogInterface.OnClickListener mailPositive = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setupMail();
			dialog.cancel();
		}
	};

	/**
	 * Keeps the form in call mode and dismisses the dialog.
	 */
	DialogInterface.OnClickListener mailNegative = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setupCall();
			dialog.cancel();
		}
	};

	DialogInterface.OnClickListener callPositive = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setupCall();
			dialog.cancel();
		}
	};

	/**
	 * Finishes the screen along with the dialog.
	 */
	DialogInterface.OnClickListener callNegative = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			ScheduleAService.this.finish();
		}
	};

	/**
	 * A single profile is returned without checking its flag and without setting currenVo. With
	 * several profiles, the first whose defaultVehicle is "On" (ignoring case) is stored in
	 * currenVo and returned; if none is marked, the result is null.
	 */
	private VehProfileVO getDefaultVehProf() {

		if (alVehProfileVO.size() == 1) {
			return alVehProfileVO.get(0);
		}
		for (VehProfileVO vo : alVehProfileVO) {
			if (vo.getDefaultVehicle() != null
					&& vo.getDefaultVehicle().equalsIgnoreCase("On")) {

				currenVo = vo;
				return vo;
			}
		}
		return null;
	}

	/**
	 * Returns the nicknames in list order; both branches build the same list, one entry per
	 * profile.
	 */
	private ArrayList<String> getVehArray() {
		ArrayList<String> vehicleType = new ArrayList<String>();
		if (alVehProfileVO.size() == 1) {
			vehicleType.add(0, alVehProfileVO.get(0).getNickName());
		} else {
			for (int i = 0; i < alVehProfileVO.size(); i++) {
				vehicleType.add(i, alVehProfileVO.get(i).getNickName());
			}
		}
		return vehicleType;
	}

	/**
	 * Reads the encrypted JSON stored under PersProf. A missing key gives a profile whose five
	 * constructor fields are null. A decryption or parse failure prints the trace and returns
	 * null.
	 */
	private PersProfileVO getSavedPersProfile(Context mContext) {
		PreferenceUtils pu = new PreferenceUtils();
		String jsonFromPref = pu.obtainPersonalProfile(mContext).getString(
				"PersProf", null);
		PersProfileVO persProfileVO = null;
		if (jsonFromPref != null) {
			try {
				persProfileVO = gson.fromJson(OwnershipCoreAppNew.getInstance(mContext).aesCiph
						.decrypt(jsonFromPref), PersProfileVO.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (SimpleCipher.EncryptionException e) {
				e.printStackTrace();
			}
		} else {
			persProfileVO = new PersProfileVO(null, null, null, null, null);
		}
		return persProfileVO;
	}

	/**
	 * Returns tomorrow's date as d/M/yyyy, moved to Monday when it falls on a weekend.
	 */
	private String getTomorrow() {
		 Calendar cali = Calendar.getInstance();
		    StringBuffer date = new StringBuffer("");
		    cali.add(Calendar.DATE, 1);
		    
			// Saturday plus two days and Sunday plus one day both land on Monday; run on a Friday,
			// tomorrow is Saturday and the result is the following Monday.
			if(cali.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
				cali.add(Calendar.DATE, 2);
			}else if(cali.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
				cali.add(Calendar.DATE, 1);
			}
		    // Parts are not zero-padded, so 3 February prints as 3/2/year, the same form DSL
		    // writes.
		    int month = cali.get(Calendar.MONTH) + 1;
			int year = cali.get(Calendar.YEAR);
			date.append(cali.get(Calendar.DAY_OF_MONTH));
			date.append("/");
		    date.append(month);
		    date.append("/");
		    date.append(year);
		
		    return date.toString(); 
		
	}
	
	/**
	 * Opens the date picker on today plus the given number of days; DSL checks the picked date.
	 */
	private void callDatePicker(int tomorrow) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, tomorrow);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		new DatePickerDialog(this, DSL, year, month, day).show();
	}

	/**
	 * Converts a 24-hour time to hh:mm with AM or PM: 14:05 becomes 02:05 PM, 12:00 becomes 12:00
	 * PM and 9:30 becomes 09:30 AM. Hour 0 stays 0, so 0:15 becomes 00:15 AM.
	 */
	protected String setTimeInAmPm(int hr, int min) {
		String finalHr = hr + "";
		String finalMin = min + "";
		String amPm = "AM";
		if (hr == 0)
			amPm = "AM";
		if (hr == 12)
			amPm = "PM";
		if (hr > 12) {
			finalHr = (hr - 12) + "";
			amPm = "PM";
		}
		// Only hours below 10 get a leading zero.
		if (Integer.parseInt(finalHr) < 10)
			finalHr = "0" + finalHr;
		if (min < 10)
			finalMin = "0" + finalMin;
		return finalHr + ":" + finalMin + " " + amPm;
	}

	/**
	 * Runs after onCreate and after returning from screens such as LocateDealer, so the dealer
	 * fields are refreshed each time.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		getDealerfrom();
		String phNO = ((TextView) findViewById(R.id.etSchedSrvPHNO)).getText().toString();
		// The call button is enabled only when a dealer phone number was loaded into the phone
		// field.
		if(TextUtils.isEmpty(phNO)){
			((Button)findViewById(R.id.tvSchedServcall)).setEnabled(false);
		}else{
			((Button)findViewById(R.id.tvSchedServcall)).setEnabled(true);
		}
	}
	
	/**
	 * Clears dlrVO and reloads the personal profile, then tries selectedDealer and, if that gives
	 * nothing, defaultDealer. A loaded dealer fills both dealer-name fields, the address and the
	 * phone. An exception in either branch is swallowed and leaves earlier field text in place.
	 */
	private void getDealerfrom() {
		dlrVO = null;
		persProfileVO = getSavedPersProfile(this);
		String app_pref_name = (String) getText(R.string.profile_dealer_name);
		SharedPreferences dlrPref = this.getSharedPreferences(app_pref_name, MODE_PRIVATE);
		/* Condition to show Overridden Dealer details */
		try {
			String jsonFromPref = dlrPref.getString("selectedDealer", null);
			if (jsonFromPref != null) {
				dlrVO = gson.fromJson(OwnershipCoreAppNew.getInstance(this).aesCiph.decrypt(jsonFromPref),
						DealerVO.class);
			}
			if (dlrVO != null) {
				((TextView) findViewById(R.id.etSchedSrvPrefDealer2))
						.setText(dlrVO.getDealerName());

				((TextView) findViewById(R.id.etSchedSrvAddress))
						.setText(dlrVO.getAddressLine1() + " "
								+ dlrVO.getCityRegion() + " " + dlrVO.getCity());
				((TextView) findViewById(R.id.etSchedSrvPHNO)).setText(dlrVO
						.getPhoneNumber());
				((TextView) findViewById(R.id.etSchedSrvPrefDealer))
						.setText(dlrVO.getDealerName());
			}
		} catch (Exception exception) { 
		}
		/* Condition to show Dealer provided during Purchase */
		if (dlrVO == null) {
			try {
				String jsonFromPref = dlrPref
						.getString("defaultDealer", null);
				if (jsonFromPref != null) {
					dlrVO = gson.fromJson(OwnershipCoreAppNew.getInstance(this).aesCiph.decrypt(jsonFromPref),
							DealerVO.class);
				}
				if (dlrVO != null) {
					((TextView) findViewById(R.id.etSchedSrvPrefDealer2))
							.setText(dlrVO.getDealerName());

					((TextView) findViewById(R.id.etSchedSrvAddress))
							.setText(dlrVO.getAddressLine1() + " "
									+ dlrVO.getCityRegion() + " "
									+ dlrVO.getCity());
					((TextView) findViewById(R.id.etSchedSrvPHNO)).setText(dlrVO.getPhoneNumber());
					((TextView) findViewById(R.id.etSchedSrvPrefDealer))
							.setText(dlrVO.getDealerName());
				}
			} catch (Exception exception) {
			}
		}
		/* reset the flag dealerSelected */
		dealerSelected = false;
	}
/**
 * Lists each number in a dialog. Tapping one opens the dialer prefilled with that number,
 * including its leading '+'.
 */
private void alertdialog_spinners(final CharSequence[] phoneNumbers) {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleAService.this);
		builder.setTitle("Make your selection");
		
		builder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				Intent dealerIntent = new Intent(Intent.ACTION_DIAL);
				dealerIntent.setData(Uri.parse("tel:" + String.valueOf(phoneNumbers[item])));
				startActivity(dealerIntent);
					}
				});
		AlertDialog alert = builder.create();
			alert.show();
		}
}
