/*
 * Runs one scrolling screen that shows the stored vehicle profiles, a contact-details form and the
 * preferred dealer, and saves the contact details once they pass validation. buildScreen rebuilds
 * the whole screen from storage each time it runs: it reloads the vehicle list, adds one card per
 * vehicle, an add row, the contact form filled from the encrypted personal profile, and either the
 * chosen dealer or three ways to find one. Vehicle cards and the add row start an edit activity
 * for a result, and onActivityResult merges the returned profile into alVehProfileVO.
 * savePreferences encrypts that list into shared preferences on each pause. Contact fields are
 * looked up again by tag whenever they are read, so the add row and the dealer buttons write them
 * to storage before leaving, since the next rebuild refills the form from storage. A hidden
 * spinner supplies localized titles from the database, and a location lookup with a ten-second
 * timeout feeds the map-based dealer search.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gm.gomobile.encryption.SimpleCipher;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.customcontrols.TextViewEx;
import com.gm.nomad.ownership.db.DataBaseHelper;
import com.gm.nomad.ownership.util.GpsUtil;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.util.StringUtil;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.PersProfileVO;
import com.gm.nomad.ownership.vo.TitleVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the LocationListener for both location lookups, so onLocationChanged is the
 * single place where a new fix arrives; the OnKeyListener side returns false and passes every key
 * on.
 */
public class CompleteProfileVehicleList extends Activity implements LocationListener, OnKeyListener {

	/**
	 * Request code for editing an existing vehicle; its result carries the list position to
	 * replace.
	 */
	private static final int REQUEST_CODE = 101;
	/**
	 * Request code for adding a vehicle from the tap-to-add row; its result is appended rather
	 * than placed at a position.
	 */
	private static final int REQUEST_CODE_NEW = 102;

	/**
	 * Request code whose result both refreshes the dealer section in place and may append a
	 * returned vehicle.
	 */
	private static final int REQUEST_DEFAULT_DEALER = 103;

	private LayoutInflater mInflater;

	private ArrayAdapter<String> mTitleAdapter;

	Button tmpBtn;

	AlertDialog dialog = null;

	AlertDialog alertDialog = null;
	
	/**
	 * Working copy of the vehicle profiles; buildScreen replaces it from storage through
	 * readSavedPref, and savePreferences writes it back.
	 */
	protected ArrayList<VehProfileVO> alVehProfileVO = null;

	protected LinearLayout vehProfilesLL = null;

	protected TextView etNickname = null;

	protected TextView etDesc = null;

	protected TextView etVin = null;

	protected TextView etNotif = null;

	protected TextView etVehProfBack = null;

	private Gson gson = new Gson();

	ListView lv = null;

	/**
	 * Nickname of the profile last returned with its default flag set to On; savePreferences turns
	 * the flag Off on every other profile.
	 */
	String sDefaultProfNickName = "";

	protected ArrayList<PersProfileVO> alPersProfileVO = new ArrayList<PersProfileVO>();

	Context mContext = null;

	LinearLayout llExistingVeh = null;

	LocationManager locationManagerQuick;

	/**
	 * Latest fix shared by the quick lookup, the timed lookup and onLocationChanged; displMap
	 * reads it and needs it non-null.
	 */
	Location location = null;

	/**
	 * Progress dialog shown while the current location is resolved; dismissed by the quick path,
	 * by the timeout task or by onLocationChanged.
	 */
	private ProgressDialog myDialog = null;

	/**
	 * Stored default dealer; genPrefDealer reads it, so it must be loaded before that builder
	 * runs.
	 */
	DealerVO dealerVo = null;

	protected boolean bFirstTimeIn = true;

	InputMethodManager mgr;

	Spinner spTitles = null;

	/**
	 * Contact profile loaded by genContactInfo during buildScreen and used at the end of onCreate
	 * to preselect the title spinner.
	 */
	PersProfileVO persProfileVO = null;

	// contact info row dimensions
	private int height = 53;

	/**
	 * Left row margin in raw pixels; genContactInfo recomputes the top and bottom margins from
	 * screen density but keeps this one.
	 */
	private int left_margin = 15;

	private int right_margin = 0;

	private int top_margin = 2;

	private int bottom_margin = 2;

	private TextView tvLater = null;

	private ArrayList<String> mTitles = new ArrayList<String>();

	/**
	 * Set to "edit" by genContactInfo; the spinner listener branches on it, though both branches
	 * fill or clear the title field the same way.
	 */
	private String action = "";

	private EditText etTitleInput = null;
	
	boolean bFirstTimeSpinner = true;

	private int btn_text_size=0;
	private int btn_text_color=0;

	/**
	 * Maps title text to its database id, as filled by getTitles; genContactInfo uses it to map a
	 * saved title to the current language.
	 */
	private HashMap<String, Integer> hmTitles = new HashMap<String, Integer>();

	private ArrayList<TitleVO> alTitles = new ArrayList<TitleVO>();

	private DataBaseHelper dbh;

	boolean bFirstTimeContTypesSpinner = true;
	
	private EditText etFname = null;

	private EditText etLname = null;

	private EditText etPhoneNumber = null;

	private EditText etEmail = null;
	
	/**
	 * HTML prefix that renders a small red asterisk before each mandatory field label once passed
	 * through Html.fromHtml.
	 */
	private String mandatoryInd="<sup><small><font color='#FF0000'>*</font></small></sup>";
	
	private ImageView ivVehProfHdrWLogo;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window flag is set before super.onCreate and setContentView so the keyboard stays
		// hidden when the form first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.complete_profile_master);

		mContext = getBaseContext();

		mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		dbh = new DataBaseHelper(mContext);

		etVehProfBack = findViewById(R.id.tvVehProfBtnBack);
		etVehProfBack.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		etVehProfBack.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color)));
		// The size comes from a string resource parsed as an integer; a value that is not a whole
		// number would throw NumberFormatException here.
		etVehProfBack.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		etVehProfBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etVehProfBack.getApplicationWindowToken(), 0);
				finish();
			}
		});

		btn_text_size = Integer.parseInt(getString(R.string.lbl_type_size));
		btn_text_color = Color.parseColor(getString(R.string.btn_text_color));
		
		tvLater = findViewById(R.id.tvCompleteProfileBtnLater);

		// alert dialog box
		dialog = new AlertDialog.Builder(this).create();
		// Prepared two-button dialog offering a scanner activity started by intent action or
		// manual entry; the manual button only closes the dialog.
		dialog.setMessage(getString(R.string.vin_input_with_speech_method_prompt));
		dialog.setButton(getString(R.string.scanner), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent myIntent = new Intent("com.gm.nomad.ownership.scanner.client.android.SCAN");
				CompleteProfileVehicleList.this.startActivity(myIntent);
			}
		});
		dialog.setButton2(getString(R.string.manual), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// do nothing, just exit
			}
		});

		// Reusable OK-only dialog; title and message start empty and are meant to be filled before
		// showing.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage("");
		alertDialog.setButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		// The title spinner is built in code and kept invisible; tapping the title field selects
		// the matching entry and opens its dropdown, so the visible value lives in the EditText.
		spTitles = new Spinner(this);
		spTitles.setId(Constants.SP_CI_TITLESSPINNER);
		spTitles.setVisibility(View.INVISIBLE);
		spTitles.setTag(Constants.SP_CI_TITLES_TAG);

		// getTitles must run first: it fills mTitles for the adapter below and hmTitles for
		// genContactInfo during buildScreen.
		getTitles();
		mTitleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mTitles);
		mTitleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTitles.setAdapter(mTitleAdapter);

		// Copies the picked spinner entry into the title field found by its id, or clears the
		// field when the not_set entry is chosen, so a title of not_set is never saved.
		spTitles.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {

				EditText et = findViewById(Constants.ET_CI_TITLE);
				String s = (String) adapter.getItemAtPosition(i);

				if (action.equalsIgnoreCase("edit")) {
					String tmps = (String) adapter.getItemAtPosition(i);
					if (tmps.equals(getString(R.string.not_set))) {
						et.setText(null);
					} else {
						et.setText((String) adapter.getItemAtPosition(i));
						et.invalidate();
					}
				} else {

					if (s.equalsIgnoreCase(getString(R.string.not_set))) {
						et.setText(null);
					} else {

						String tmps = (String) adapter.getItemAtPosition(i);
						if (tmps.equals(getString(R.string.not_set))) {
							et.setText(null);
						} else {
							et.setText((String) adapter.getItemAtPosition(i));
							et.invalidate();
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With no selection, a field that still shows the not_set text is cleared, so
				// validation treats it as missing.
				EditText et = findViewById(Constants.ET_CI_TITLE);
				if (et.getText().toString().equalsIgnoreCase(getString(R.string.not_set)))
					et.setText(null);
			}

		});
		tvLater.setText(getString(R.string.save_lc));
		tvLater.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		tvLater.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color)));
		tvLater.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvLater.setGravity(Gravity.CENTER);
		// Save button: checks title, first name, last name, email format (only if an email was
		// typed), then phone, each failure showing one toast and stopping; the first failing check
		// decides the message.
		tvLater.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					EditText et = llExistingVeh.findViewWithTag(getString(R.string.ET_CI_FNAME));
					String sFname = et.getText().toString();

					et = llExistingVeh.findViewWithTag(getString(R.string.ET_CI_LNAME));
					String sLname = et.getText().toString();

					et = llExistingVeh.findViewWithTag(Constants.ET_CI_TITLE);
					String sTitle = et.getText().toString();
					if (StringUtil.isEmptyStr(sTitle)) {
						Toast.makeText(getApplicationContext(), R.string.prof_pers_enter_title, Toast.LENGTH_SHORT).show();
					} else if (StringUtil.isEmptyStr(sFname)) {
						Toast.makeText(getApplicationContext(), R.string.prof_pers_enter_fName, Toast.LENGTH_SHORT).show();
					} else if (StringUtil.isEmptyStr(sLname)) {
						Toast.makeText(getApplicationContext(), R.string.prof_pers_enter_lName, Toast.LENGTH_SHORT).show();
					} else if (!(StringUtil.isEmptyStr(etEmail.getText().toString()))
							&& !validateEmail(etEmail.getText().toString())) {
						Toast.makeText(getApplicationContext(), R.string.prof_pers_enter_email, Toast.LENGTH_SHORT).show();
					} else if (!StringUtil.isEmptyStr(etPhoneNumber.getText().toString())
							&& etPhoneNumber.getText().toString().trim().length() == 14) {
						if (StringUtil.isEmptyStr(etEmail.getText().toString())) {
							Toast.makeText(getApplicationContext(), R.string.prof_pers_enter_email, Toast.LENGTH_SHORT).show();
						} else {
							// Saves the form under the "Later" mode and closes the screen; any
							// exception in this handler is printed and the screen stays open.
							PreferenceUtils.saveComplProfile(mContext, buildPersProfObj(), "Later");
							finish();
						}
					} else {
						// Covers an empty phone field and any phone length other than 14, for
						// example a nine-digit entry that formats to 12 characters.
						Toast.makeText(getApplicationContext(), R.string.prof_pers_enter_phone, Toast.LENGTH_SHORT).show();
					}
				}

				catch (Exception e) {
					e.printStackTrace();
					System.out.println("to check :");
				}

			}

		});

		tmpBtn = new Button(getBaseContext());
		etNickname = new TextView(getBaseContext());
		// Builds the screen; this also loads persProfileVO, which the selection step below reads.
		buildScreen();
		tvLater.requestFocus();
		
		ivVehProfHdrWLogo=findViewById(R.id.ivVehProfHdrWLogo);
		ivVehProfHdrWLogo.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		// Moves the hidden spinner to the saved title so that opening it later starts at the
		// current value.
		if(!TextUtils.isEmpty(persProfileVO.getTitle())){
			spTitles.setSelection(mTitleAdapter.getPosition(persProfileVO.getTitle()));
		}
		
	}
	
	/**
	 * Rebuilds the whole list from storage; it is called again after deletions and edit results,
	 * so any field edits not yet saved are replaced by stored values.
	 */
	private void  buildScreen(){
		readSavedPref();
		// list all values obtained from the preferences
		llExistingVeh = findViewById(R.id.llScrollView);

		// Clearing first prevents duplicate sections when the screen is rebuilt.
		llExistingVeh.removeAllViews();
		
		llExistingVeh.addView(genVehInfoHead());
		
		// Each vehicle card is followed by an empty TextView that acts as a spacer between cards.
		for (VehProfileVO vo : alVehProfileVO) {
			llExistingVeh.addView(genVehProf(vo));
			llExistingVeh.addView(new TextView(mContext));
		}
		llExistingVeh.addView(genTapToAdd());
		llExistingVeh.addView(genContactInfoHead());
		llExistingVeh.addView(genContactInfo());
		
		boolean bPrefDlrExists;
		// The dealer section depends on whether a default dealer is stored: a dealer card, or the
		// three search buttons.
		if(PreferenceUtils.isDefaultDlr(mContext)){
			dealerVo = PreferenceUtils.getDefaultDlr(mContext);
			bPrefDlrExists = true;
		} else {
			bPrefDlrExists = false;
		}
		
		llExistingVeh.addView(genPrefDealerSetupHead(bPrefDlrExists));
		
		if(bPrefDlrExists) {
			llExistingVeh.addView(genPrefDealer());
		} else {
			llExistingVeh.addView(genPrefDealerSetup());	
		}
		
		// The invisible spinner must sit in the layout so performClick can open its dropdown.
		llExistingVeh.addView(spTitles);
	}

	/**
	 * Opened by long press on a vehicle card; the header and the delete target come from the
	 * card's view tagged "nickname", so the card must have been built by genVehProf.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		TextViewEx tmpTv = v.findViewWithTag("nickname");
		final String strNickname = tmpTv.getText().toString();
		menu.setHeaderTitle(strNickname);

		MenuItem miDelete = menu.add(getString(R.string.delete));
		miDelete.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Deletes the first profile whose nickname matches the card, stores the list and
				// rebuilds; with no match the list is saved unchanged.
				if (alVehProfileVO != null) {
					int index = 0;
					for (VehProfileVO vo : alVehProfileVO) {
						if (!vo.getNickName().equals(strNickname)) {
							index++;
							continue;
						}

						alVehProfileVO.remove(index);

						// Adjusts the shared vehicle counter after a delete. Example: with the
						// counter at 2 and the first profile removed, the remaining profile is
						// renamed "Vehicle 1" and the counter drops to 1.
						if (index == 0 && Constants.PROFILE_VEHICLE_ID == 2) {
							if (alVehProfileVO.get(0) != null) {
								alVehProfileVO.get(0).setNickName("Vehicle 1");
							}
							Constants.PROFILE_VEHICLE_ID--;

						} else if (index == 0 && Constants.PROFILE_VEHICLE_ID == 1) {

							Constants.PROFILE_VEHICLE_ID--;
						} else if (index == 1 && (Constants.PROFILE_VEHICLE_ID == 1 || Constants.PROFILE_VEHICLE_ID == 2)) {

							Constants.PROFILE_VEHICLE_ID--;
						}

						break;
					}
					// Stores the shortened list through PreferenceUtils with an empty mode and
					// redraws from it.
					PreferenceUtils.saveVehicleProfiles(mContext, alVehProfileVO, "");
					buildScreen();
				}

				return true;
			}

		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Edit result: the profile at the returned position is replaced in place so the card order
		// stays the same, then everything is saved.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				VehProfileVO veh = (VehProfileVO) data.getSerializableExtra("objNewRow");
				int pos = data.getIntExtra("objPosition", -1);
				// A position of -1 (no position sent back) skips the replacement, but the screen
				// is still rebuilt below.
				if (pos >= 0) {
					alVehProfileVO.remove(pos);
					alVehProfileVO.add(pos, veh);
					if (veh.getDefaultVehicle().equalsIgnoreCase("On")) {
						sDefaultProfNickName = veh.getNickName();
					}

					savePreferences();

				}

			}
			// Runs for any result code, so a cancelled edit also rebuilds from storage.
			buildScreen();
		} else if (requestCode == REQUEST_CODE_NEW) {
			if (resultCode == RESULT_OK) {
				VehProfileVO veh = (VehProfileVO) data.getSerializableExtra("objNewRow");
				alVehProfileVO.add(veh);
				if (veh.getDefaultVehicle().equalsIgnoreCase("On")) {
					sDefaultProfNickName = veh.getNickName();
				} else {
					sDefaultProfNickName = "";
				}
				// The appended profile is followed by a reload from storage, so the rebuilt list
				// matches what PreferenceUtils holds.
				readSavedPref();
				buildScreen();
			}
		} else if (requestCode == REQUEST_DEFAULT_DEALER) {
			super.onActivityResult(requestCode, resultCode, data);

			// Dealer result: when a default dealer is now stored, only the two tagged dealer
			// containers are emptied and refilled, leaving the contact fields as the user left
			// them.
			if (PreferenceUtils.isDefaultDlr(mContext)) {
				LinearLayout llPrefDlrButtonsHeading = llExistingVeh.findViewWithTag("preferred_dealer_buttons_heading");
				llPrefDlrButtonsHeading.removeAllViews();
				dealerVo = PreferenceUtils.getDefaultDlr(mContext);
				llPrefDlrButtonsHeading.addView(genPrefDealerSetupHead(true));
				
				LinearLayout llPrefDlrButtons = llExistingVeh.findViewWithTag("preferred_dealer_buttons");
				llPrefDlrButtons.removeAllViews();
				llPrefDlrButtons.addView(genPrefDealer());

				llExistingVeh.invalidate();
			}

			// A successful result may also carry a vehicle profile, which is appended and may set
			// the default nickname.
			if (resultCode == RESULT_OK) {
				VehProfileVO veh = (VehProfileVO) data.getSerializableExtra("objNewRow");
				alVehProfileVO.add(veh);
				if (veh.getDefaultVehicle().equalsIgnoreCase("On")) {
					sDefaultProfNickName = veh.getNickName();
				} else {
					sDefaultProfNickName = "";
				}
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Saves the vehicle list on each pause so edits survive leaving the screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		savePreferences();
	}

	/**
	 * Writes the vehicle list as encrypted JSON under the key "preference" in the preferences file
	 * named by the profile_vehicle_name string.
	 */
	private void savePreferences() {
		SharedPreferences myPrefs = this.getSharedPreferences((String) getText(R.string.profile_vehicle_name), MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// save the array in persistence
		// check for the default setting. if it is on, then set the rest to off
		int i = 0;
		for (i = 0; i < alVehProfileVO.size(); i++) {
			VehProfileVO obj = alVehProfileVO.get(i);
			if (obj.getDefaultVehicle() != null && obj.getDefaultVehicle().equalsIgnoreCase("On")) {

				// When a default nickname is recorded, every other profile flagged On is switched
				// Off, so only the profile with that nickname keeps the flag.
				if (sDefaultProfNickName != "" && !obj.getNickName().equals(sDefaultProfNickName)) {
					obj.setDefaultVehicle("Off");
					alVehProfileVO.remove(i);
					alVehProfileVO.add(i, obj);
				}
			}
		}
		
		try {
			// Serializes with Gson and encrypts with the application cipher; if encryption throws,
			// the key is left unchanged but commit still runs.
			prefsEditor.putString("preference", OwnershipCoreAppNew.getInstance(this).aesCiph.encrypt(gson.toJson(alVehProfileVO)));
		} catch (SimpleCipher.EncryptionException e) {
			e.printStackTrace();
		}
		prefsEditor.commit();
	}

	/**
	 * Replaces alVehProfileVO with the stored list; on any exception the previous list is kept and
	 * the error printed.
	 */
	private void readSavedPref() {
		try {
			alVehProfileVO = PreferenceUtils.readSavedVehPref(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * List adapter that draws each vehicle profile as a nickname and description row, recycling
	 * row views through ViewHolder.
	 */
	private class CustomAdapter extends ArrayAdapter<VehProfileVO> {
		private List<VehProfileVO> vehProfList = null;

		public CustomAdapter(Context context, int resource, int textViewResourceId, List<VehProfileVO> objects) {
			super(context, resource, textViewResourceId, objects);
			vehProfList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VehProfileVO rowData = vehProfList.get(position);
			ViewHolder holder = null;
			// Inflates and tags a row only when no recycled view is supplied; a recycled view
			// already carries its holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.complete_vehicle_profile_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			TextView nickName = holder.getNickName();

			nickName.setText(rowData.getNickName());

			TextView desc = holder.getDesc();
			desc.setText(rowData.getDesc());

			convertView.setClickable(false);
			return convertView;
		}

		@Override
		public int getCount() {
			return vehProfList.size();
		}

		@Override
		public VehProfileVO getItem(int position) {
			return vehProfList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Caches the two row text views so findViewById runs at most once per row view.
	 */
	private class ViewHolder {
		private View mRow;
		private TextView nickName;
		private TextView desc;

		public ViewHolder(View row) {
			mRow = row;
		}

		public TextView getNickName() {
			if (null == nickName) {
				nickName = mRow.findViewById(R.id.etVehProfNicknameInput);
			}
			return nickName;
		}

		public TextView getDesc() {
			if (null == desc) {
				desc = mRow.findViewById(R.id.etLinearVehProfDescInput);
			}
			return desc;
		}
	}

	
	/**
	 * Returning false means this listener consumes no key event.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Swaps the header image between landscape and portrait drawables; Android calls this only for
	 * configuration changes the activity handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ImageView iv = findViewById(Constants.IV_VEH_PROF_HDR_W_LOGO);
			iv.setBackgroundResource(Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ImageView iv = findViewById(Constants.IV_VEH_PROF_HDR_W_LOGO);
			iv.setBackgroundResource(Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
		}
	}

	/**
	 * Returns an all-null profile when nothing is stored, and also when decryption or JSON parsing
	 * fails.
	 */
	private PersProfileVO getSavedPersProfile(Context mContext) {
		// The parameter and this local hide the fields of the same names; genContactInfo stores
		// the result in the field.
		PersProfileVO persProfileVO = new PersProfileVO(null, null, null, null, null);
		PreferenceUtils pu = new PreferenceUtils();
		String jsonFromPref = pu.obtainPersonalProfile(mContext).getString("PersProf", null);
		try {
			if (jsonFromPref != null) {
				persProfileVO = gson.fromJson(OwnershipCoreAppNew.getInstance(mContext).aesCiph.decrypt(jsonFromPref), PersProfileVO.class);
			} else {
				persProfileVO = new PersProfileVO(null, null, null, null, null);

			}
		} catch (SimpleCipher.EncryptionException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return persProfileVO;
	}

	/**
	 * Builds one vehicle card with a nickname row and a description row, each with an info button;
	 * tapping the card opens it for editing and a long press opens the delete menu.
	 */
	private LinearLayout genVehProf(final VehProfileVO argVo) {
		LinearLayout l1 = new LinearLayout(this);
		l1.setId(Constants.VEHICLE_PROFILE_LIST_LAYOUT);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		l1.setGravity(Gravity.CENTER_VERTICAL);
		l1.setBackgroundResource(Constants.CUSTOM_CELL_BACKGROUND);

		LinearLayout r11 = new LinearLayout(this);
		LinearLayout.LayoutParams ll1parms = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll1parms.setMargins(0, 10, 0, 10);
		r11.setLayoutParams(ll1parms);

		TextView tv = new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.LEFT);
		tv.setText(R.string.lin_veh_prof_nickname);
		tv.setFocusable(false);
		tv.setTextAppearance(mContext, R.style.profile_labeltext);
		tv.setPadding(10, 5, 10, 0);
		r11.addView(tv);

		// Info button that shows the vehicle-id tooltip in a popup sized by setPopUpWindowSize.
		final Button btnToolTipVehichleId = new Button(this);
		btnToolTipVehichleId.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnToolTipVehichleId.setHeight(10);
		btnToolTipVehichleId.setBackgroundDrawable(getResources().getDrawable(R.drawable.hol_info_icon));
		btnToolTipVehichleId.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setPopUpWindowSize(getString(R.string.hol_vehichle_id_tool_tip), btnToolTipVehichleId);
			}
		});
		r11.addView(btnToolTipVehichleId);

		r11.setFocusableInTouchMode(true);
		r11.setFocusable(true);
		r11.setClickable(true);

		// Tagged "nickname" so both the context menu and this card's click handler can read which
		// profile the card shows.
		final TextViewEx tvEx = new TextViewEx(this);
		tvEx.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tvEx.setTextAppearance(mContext, R.style.profile_edittext);
		tvEx.setGravity(Gravity.RIGHT);

		tvEx.setText(argVo.getNickName());
		tvEx.setTag("nickname");
		tvEx.setPadding(10, 0, 10, 0);
		r11.addView(tvEx);

		l1.addView(r11);

		LinearLayout r12 = new LinearLayout(this);
		LinearLayout.LayoutParams llparms = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llparms.setMargins(0, 10, 0, 10);
		TextView tv1 = new TextView(this);
		tv1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		tv1.setGravity(Gravity.LEFT);
		tv1.setText(R.string.lin_veh_prof_desc);
		tv1.setFocusable(false);
		tv1.setTextAppearance(mContext, R.style.profile_labeltext);
		tv1.setPadding(10, 5, 10, 0);
		r12.addView(tv1);

		final Button btnToolTipVehichleDesc = new Button(this);
		btnToolTipVehichleDesc.setBackgroundResource(R.drawable.hol_info_icon);
		btnToolTipVehichleDesc.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnToolTipVehichleDesc.setGravity(Gravity.LEFT);
		btnToolTipVehichleDesc.setHeight(10);
		btnToolTipVehichleDesc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setPopUpWindowSize(getString(R.string.hol_vehichle_desc_tool_tip), btnToolTipVehichleDesc);
			}
		});
		r12.addView(btnToolTipVehichleDesc);

		TextViewEx tvEx1 = new TextViewEx(this);
		tvEx1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		tvEx1.setTextAppearance(mContext, R.style.profile_edittext);
		tvEx1.setGravity(Gravity.RIGHT);
		tvEx1.setText(argVo.getDesc());
		tvEx1.setPadding(10, 0, 10, 0);
		r12.setLayoutParams(llparms);

		r12.addView(tvEx1);

		l1.addView(r12);

		// Registering each card gives it the long-press context menu built in onCreateContextMenu.
		registerForContextMenu(l1);

		// Returning false leaves the long press unconsumed, so the context menu still opens.
		l1.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		// Finds the profile by nickname in a freshly read stored list and starts the editor with
		// the profile, its index and action "edit".
		l1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				final String strNickname = tvEx.getText().toString();

				ArrayList<VehProfileVO> al = null;

				// A failed read leaves the list null, and then the tap does nothing.
				try {
					al = PreferenceUtils.readSavedVehPref(mContext);
				} catch (Exception e) {
				}

				if (al != null) {
					int index = 0;
					for (VehProfileVO vo : al) {
						if (!vo.getNickName().equals(strNickname)) {
							index++;
							continue;
						}

						Intent myIntent = new Intent(CompleteProfileVehicleList.this, ProfileVehicleEdit.class);
						System.out.println("========CompleteProfileVehicleList=========2");
						myIntent.putExtra("objNewRow", vo);
						myIntent.putExtra("objPosition", index);
						myIntent.putExtra("action", "edit");
						startActivityForResult(myIntent, REQUEST_CODE);
						break;
					}
					// Writes the list back unchanged after the search, whether or not a match was
					// found.
					PreferenceUtils.saveVehicleProfiles(mContext, al, "");
				}
			}
		});
		return l1;
	}

	/**
	 * Builds the add row; tapping it starts the editor with an empty profile, position -1 and
	 * action "add".
	 */
	private LinearLayout genTapToAdd() {
		LinearLayout l1 = new LinearLayout(this);
		l1.setTag("TAP_TO_ADD_LAYOUT");
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		l1.setPadding(0, 24, 0, 24);
		l1.setGravity(Gravity.CENTER_VERTICAL);
		l1.setBackgroundResource(Constants.CUSTOM_CELL_BACKGROUND);

		TextView tv = new TextView(mContext);
		tv.setText(R.string.tap_to_add_vehicle);
		tv.setTextAppearance(mContext, R.style.profile_edittext);
		tv.setGravity(Gravity.CENTER);
		l1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				VehProfileVO row = new VehProfileVO();

				// and then call that activity and wait for a result
				Intent myIntent = new Intent(CompleteProfileVehicleList.this, ProfileVehicleEdit.class);
				System.out.println("========CompleteProfileVehicleList=============1");
				myIntent.putExtra("objNewRow", row);
				myIntent.putExtra("objPosition", -1);
				myIntent.putExtra("action", "add");
				// The contact form is saved first because buildScreen after the result refills the
				// form from storage; a failed save is ignored.
				persProfileVO = buildPersProfObj();
				try {
					PreferenceUtils.saveComplProfile(mContext, buildPersProfObj(), "Later");
				} catch (Exception e) {

				}
				startActivityForResult(myIntent, REQUEST_CODE_NEW);
			}
		});

		l1.addView(tv);
		return l1;
	}

	/**
	 * Builds the contact section heading followed by a red legend explaining the asterisk.
	 */
	private LinearLayout genContactInfoHead() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.setPadding(0, 24, 0, 24);

		TextView tv = new TextView(mContext);
		tv.setText(R.string.contact_information);
		tv.setTextAppearance(mContext, R.style.complete_profile_subheading);
		ll.addView(tv);
		
		
		TextView tvCompleteProfileMandatoryInd=new TextView(mContext);
		// The legend text is HTML so the asterisk and label render small and red like the field
		// markers.
		String mandatoryDef="<small><font color='#FF0000'>* ="+getString(R.string.change_onwer_details_mandatory_field_ind)+" </font></small>";
		tvCompleteProfileMandatoryInd.setText(Html.fromHtml(mandatoryDef));
		ll.addView(tvCompleteProfileMandatoryInd);
		return ll;
	}
	
	/**
	 * Builds the heading that opens the vehicle section.
	 */
	private LinearLayout genVehInfoHead() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.setPadding(0, 0, 0, 24);

		TextView tv = new TextView(mContext);
		tv.setText(R.string.vehicles);
		tv.setTextAppearance(mContext, R.style.complete_profile_subheading);
		ll.addView(tv);

		return ll;
	}
	
	
	/**
	 * Builds the contact form from the stored personal profile: title, first name, last name,
	 * phone and email rows, each a fixed-height row with the label on the left and the value on
	 * the right.
	 */
	private LinearLayout genContactInfo() {
		persProfileVO = getSavedPersProfile(mContext);
		// Switches the title spinner listener to its edit branch.
		action = "edit";

		LinearLayout l1 = new LinearLayout(this);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		l1.setBackgroundResource(R.drawable.hol_custom_cell_background_with_line_300x225);
		// This height from the background image is replaced a few lines below by a density-based
		// value.
		height = l1.getBackground().getIntrinsicHeight() / 7;

		LinearLayout l2 = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		l2.setOrientation(LinearLayout.VERTICAL);
		l2.setGravity(Gravity.CENTER_VERTICAL);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Rows are 44 dp tall with 2 dp top and bottom margins; for example at density 2.0 that
		// gives 88 px rows with 4 px margins.
		height = (int) (44 * metrics.density);

		top_margin = (int) (2 * metrics.density);
		bottom_margin = (int) (2 * metrics.density);
		layoutParams.setMargins(left_margin, top_margin, right_margin, bottom_margin);
		layoutParams.height = height;
		l2.setLayoutParams(layoutParams);

		// relative LL for contact person title
		RelativeLayout r1 = new RelativeLayout(this);

		r1.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rlparms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlparms.addRule(RelativeLayout.CENTER_VERTICAL);
		r1.setLayoutParams(rlparms);

		etTitleInput = new EditText(this);
		etTitleInput.setId(Constants.ET_CI_TITLE);
		etTitleInput.setTag(Constants.ET_CI_TITLE);
		mgr.hideSoftInputFromWindow(etTitleInput.getWindowToken(), 0);
		etTitleInput.setTextAppearance(mContext, R.style.schedserv_edittext);

		etTitleInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Resolves the saved title: null becomes not_set, and a title missing from hmTitles
		// becomes not_set with the profile title cleared.
		String savedTitle = persProfileVO.getTitle();
		if (savedTitle == null)
			savedTitle = getString(R.string.not_set);

		Integer iTitleId = hmTitles.get(savedTitle);
		if (iTitleId == null) {
			savedTitle = getString(R.string.not_set);
			// set profile title to null inorder to let save
			persProfileVO.setTitle(null);
		}
		// check to make sure title is in this language
		if (isTitleInThisLanguage(savedTitle) == false) {
			// A title not found in the current language list is swapped for the title with the
			// same id in that list; with no id, as in the not_set case, getCorrectTitleDesc
			// returns an empty string.
			persProfileVO.setTitle(getCorrectTitleDesc(iTitleId));
		}

		etTitleInput.setText(persProfileVO.getTitle());
		RelativeLayout.LayoutParams tvExparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		etTitleInput.setLayoutParams(tvExparams);
		etTitleInput.setBackgroundColor(Color.TRANSPARENT);
		// The title cannot take focus or typing; it changes only through the spinner.
		etTitleInput.setFocusable(false);

		// Selects the spinner entry equal to the field text, then opens the dropdown; with no
		// match the spinner keeps its current selection.
		etTitleInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etTitleInput.clearFocus();
				mgr.hideSoftInputFromWindow(etTitleInput.getWindowToken(), 0);

				for (int i = 0; i < mTitles.size(); i++) {
					if (mTitles.get(i).equals(etTitleInput.getText().toString())) {
						spTitles.setSelection(i);
						break;
					}
				}
				spTitles.postInvalidate();
				spTitles.performClick();
			}
		});

		etTitleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mgr.hideSoftInputFromWindow(etTitleInput.getWindowToken(), 0);
				}
			}
		});

		etTitleInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		try {
			r1.addView(etTitleInput);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams tvExparams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// Label and value share one RelativeLayout aligned on the baseline, so the left-gravity
		// label and the right-gravity value appear on one line.
		tvExparams1.addRule(RelativeLayout.ALIGN_BASELINE, etTitleInput.getId());
		tv.setLayoutParams(tvExparams1);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setText(Html.fromHtml(mandatoryInd+getResources().getString(R.string.prof_pers_pref_title)));
		tv.setFocusable(false);
		tv.setTextAppearance(mContext, R.style.profile_labeltext);
		r1.addView(tv);
		l2.addView(r1);

		l1.addView(l2);

		// row2
		LinearLayout l21 = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		l21.setOrientation(LinearLayout.HORIZONTAL);
		l21.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams1.setMargins(left_margin, top_margin, right_margin, bottom_margin);
		layoutParams1.height = height;
		l21.setLayoutParams(layoutParams1);

		// relative LL for first name
		RelativeLayout r11 = new RelativeLayout(this);
		r11.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rlparms1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		r11.setLayoutParams(rlparms1);

		// Each contact field is tagged with a string resource so buildPersProfObj and the save
		// button can find it with findViewWithTag.
		etFname = new EditText(this);
		etFname.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		etFname.setId(Constants.ET_CI_FNAME);
		etFname.setTag(getString(R.string.ET_CI_FNAME));
		etFname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etFname.setTextAppearance(mContext, R.style.schedserv_edittext);
		etFname.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		etFname.setText(persProfileVO.getfName());
		RelativeLayout.LayoutParams tvExparams2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		etFname.setLayoutParams(tvExparams2);
		etFname.setBackgroundColor(Color.TRANSPARENT);

		etFname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});
		etFname.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		r11.addView(etFname);

		TextView tv1 = new TextView(this);
		RelativeLayout.LayoutParams tvExparams3 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tvExparams3.addRule(RelativeLayout.ALIGN_BASELINE, etFname.getId());
		tv1.setLayoutParams(tvExparams3);
		tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv1.setText(Html.fromHtml(mandatoryInd+getResources().getString(R.string.prof_pers_fname)));
		tv1.setFocusable(false);
		tv1.setTextAppearance(mContext, R.style.profile_labeltext);
		r11.addView(tv1);
		l21.addView(r11);
		l1.addView(l21);

		// Last name
		LinearLayout l22 = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		l22.setOrientation(LinearLayout.HORIZONTAL);
		l22.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams2.setMargins(left_margin, top_margin, right_margin, bottom_margin);
		layoutParams2.height = height;
		l22.setLayoutParams(layoutParams2);

		// relative LL for last name
		RelativeLayout r12 = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlparms2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlparms2.addRule(RelativeLayout.CENTER_VERTICAL);
		r12.setLayoutParams(rlparms2);

		etLname = new EditText(this);
		etLname.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		etLname.setId(Constants.ET_CI_LNAME);
		etLname.setTag(getString(R.string.ET_CI_LNAME));
		etLname.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		etLname.setTextAppearance(mContext, R.style.schedserv_edittext);
		etLname.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		etLname.setText(persProfileVO.getlName());
		etLname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etLname.setBackgroundColor(Color.TRANSPARENT);

		etLname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});

		etLname.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		r12.addView(etLname);

		TextView tv2 = new TextView(this);
		RelativeLayout.LayoutParams tvExparams4 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tvExparams4.addRule(RelativeLayout.ALIGN_BASELINE, etLname.getId());
		tv2.setLayoutParams(tvExparams4);
		tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv2.setText(Html.fromHtml(mandatoryInd+getResources().getString(R.string.prof_pers_lname)));
		tv2.setFocusable(false);
		tv2.setTextAppearance(mContext, R.style.profile_labeltext);
		r12.addView(tv2);
		l22.addView(r12);

		l1.addView(l22);

		// phone
		LinearLayout l23 = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		l23.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams3.setMargins(left_margin, top_margin, right_margin, bottom_margin);
		layoutParams3.height = height;
		l23.setLayoutParams(layoutParams3);

		// relative LL for phone number
		RelativeLayout r13 = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlparms3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlparms3.addRule(RelativeLayout.CENTER_VERTICAL);
		r13.setLayoutParams(rlparms3);

		// Phone field limited to one line and phone-style input; the watcher below spaces the
		// digits into pairs.
		etPhoneNumber = new EditText(this);
		etPhoneNumber.setId(Constants.ET_CI_PHONE);
		etPhoneNumber.setTag(getString(R.string.ET_CI_PHONE));
		etPhoneNumber.setMaxLines(1);
		etPhoneNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		etPhoneNumber.setRawInputType(InputType.TYPE_CLASS_PHONE);
		// insert separating spaces while the number is typed
		etPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Inserts a space before the third, fifth, seventh and ninth digit as the user types.
			// Typing 1234567890 gives "12 3", then "12 34 5", "12 34 56 7", "12 34 56 78 9" and
			// finally "12 34 56 78 90", exactly 14 characters.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 3) {
					char[] dest = new char[1];
					s.getChars(2, 3, dest, 0);
					if (Character.isWhitespace(dest[0]) == false)
						s.insert(2, " ");
				} else if (s.length() == 6) {
					char[] dest = new char[1];
					s.getChars(5, 6, dest, 0);
					if (Character.isWhitespace(dest[0]) == false)
						s.insert(5, " ");
				} else if (s.length() == 9) {
					char[] dest = new char[1];
					s.getChars(8, 9, dest, 0);
					if (Character.isWhitespace(dest[0]) == false)
						s.insert(8, " ");
				} else if (s.length() == 12) {
					char[] dest = new char[1];
					s.getChars(11, 12, dest, 0);
					if (Character.isWhitespace(dest[0]) == false)
						s.insert(11, " ");
				}
			}
		});
		etPhoneNumber.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The 14-character cap matches ten digits plus four spaces, the length the save button
		// requires.
		etPhoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
		etPhoneNumber.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		etPhoneNumber.setTextAppearance(mContext, R.style.schedserv_edittext);
		etPhoneNumber.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		etPhoneNumber.setText(persProfileVO.getPhone());
		etPhoneNumber.setBackgroundColor(Color.TRANSPARENT);

		etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});

		etPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		r13.addView(etPhoneNumber);

		TextView tv3 = new TextView(this);
		RelativeLayout.LayoutParams tvExparams5 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tvExparams5.addRule(RelativeLayout.ALIGN_BASELINE, etPhoneNumber.getId());
		tv3.setLayoutParams(tvExparams5);
		tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv3.setText(Html.fromHtml(mandatoryInd+getResources().getString(R.string.prof_pers_phone)));
		tv3.setFocusable(false);
		tv3.setTextAppearance(mContext, R.style.profile_labeltext);
		r13.addView(tv3);

		l23.addView(r13);

		l1.addView(l23);

		LinearLayout l24 = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		l24.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams4.setMargins(left_margin, top_margin, right_margin, bottom_margin);
		layoutParams4.height = height;
		l24.setLayoutParams(layoutParams4);

		// relative LL for etEmail
		RelativeLayout r14 = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlparms4 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlparms4.addRule(RelativeLayout.CENTER_VERTICAL);
		r14.setLayoutParams(rlparms4);

		// Email is right-aligned and ends the IME chain with a Done action.
		etEmail = new EditText(this);
		etEmail.setId(Constants.ET_CI_EMAIL);
		etEmail.setTag(getString(R.string.ET_CI_EMAIL));
		etEmail.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		etEmail.setTextAppearance(mContext, R.style.schedserv_edittext);
		etEmail.setGravity(Gravity.RIGHT);
		etEmail.setText(persProfileVO.getEmail());
		etEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etEmail.setBackgroundColor(Color.TRANSPARENT);
		// Sets only the email variation flag; the field's input class is not set here.
		etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});

		etEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		r14.addView(etEmail);

		TextView tv4 = new TextView(this);
		RelativeLayout.LayoutParams tvExparams6 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tvExparams6.addRule(RelativeLayout.ALIGN_BASELINE, etEmail.getId());
		tv4.setLayoutParams(tvExparams6);
		tv4.setGravity(Gravity.LEFT);
		tv4.setText(Html.fromHtml(mandatoryInd+getResources().getString(R.string.prof_pers_email)));
		tv4.setFocusable(false);
		tv4.setTextAppearance(mContext, R.style.profile_labeltext);
		r14.addView(tv4);
		l24.addView(r14);
		l1.addView(l24);

		LinearLayout l25 = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		l25.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams5.setMargins(left_margin, top_margin, right_margin, bottom_margin);
		layoutParams5.height = height;
		l25.setLayoutParams(layoutParams5);
		RelativeLayout r15 = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlparms5 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlparms5.addRule(RelativeLayout.CENTER_VERTICAL);
		r15.setLayoutParams(rlparms5);

		// Returns the form container.
		return l1;

	}

	/**
	 * Runs after the layout exists; isFormComplete reads the form fields, and either outcome sets
	 * the button label to save_lc.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		tvLater = findViewById(R.id.tvCompleteProfileBtnLater);

		if (isFormComplete()) {
			tvLater.setText(getString(R.string.save_lc));
		} else {
			tvLater.setText(getString(R.string.save_lc));
		}
	}
	
	
	/**
	 * Builds the dealer heading inside a container tagged so onActivityResult can refill it: a
	 * single heading when a dealer is stored, or a heading plus "choose how" text.
	 */
	private LinearLayout genPrefDealerSetupHead(boolean argbPrefDlr) {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setTag("preferred_dealer_buttons_heading");
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.setPadding(0, 24, 0, 24);

		TextView tv = new TextView(mContext);
		if(argbPrefDlr) {
			tv.setText(R.string.preferred_dealer);
			tv.setTextAppearance(mContext, R.style.complete_profile_subheading);
			ll.addView(tv);
		} else {
			tv.setText(R.string.preferred_dealer_setup);
			tv.setTextAppearance(mContext, R.style.complete_profile_subheading);
			ll.addView(tv);
			
			TextView tv1 = new TextView(mContext);
			tv1.setText(R.string.choose_how);
			tv1.setTextAppearance(mContext, R.style.complete_profile_subheading_regular);
			ll.addView(tv1);
		}
		
		return ll;
	}

	/**
	 * Builds three buttons for finding a dealer, inside a container tagged so onActivityResult can
	 * replace it: current location, postal code search and dealer name search.
	 */
	private LinearLayout genPrefDealerSetup() {
		LinearLayout l1 = new LinearLayout(this);
		l1.setTag("preferred_dealer_buttons");
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		l1.setGravity(Gravity.CENTER);

		TextView tvCurLoc = new TextView(mContext);
		tvCurLoc.setTag("By Location");
		tvCurLoc.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_LOC_DLR_CUR_LOC));
		tvCurLoc.setText(getString(R.string.lbl_use_current_location));
		tvCurLoc.setGravity(Gravity.CENTER);
		tvCurLoc.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvCurLoc.setTextSize(btn_text_size);
		tvCurLoc.setTextColor(btn_text_color);
		tvCurLoc.setGravity(Gravity.CENTER);
		tvCurLoc.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvCurLoc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Saves the contact form before any lookup, since the activities started next
				// leave this screen.
				saveProfileState();

				myDialog = ProgressDialog.show(CompleteProfileVehicleList.this, getString(R.string.progress_msg_working),
						getString(R.string.aquiring_location), true, false);
				myDialog.setInverseBackgroundForced(true);
				myDialog.setIndeterminate(true);

				// check for proper gps settings.
				if (!(GpsUtil.isGpsFunctioning(mContext))) {
					// When GPS is not usable the progress dialog is closed and an alert shown
					// whose OK button closes this screen.
					myDialog.dismiss();
					String sTitle = getString(R.string.park_remind_gps_prob_title);
					String sMsg = getString(R.string.park_remind_gps_prob_text);
					AlertDialog.Builder builder = new AlertDialog.Builder(CompleteProfileVehicleList.this);
					builder.setTitle(sTitle);
					builder.setMessage(sMsg).setCancelable(false)
							.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Tries a cached fix first; only when none exists does the timed lookup start.
					getDeviceLocQuick();
					myDialog.dismiss();

					// Without a cached fix, getDeviceLoc waits up to ten seconds for an update;
					// with one, the map opens at once.
					if (location == null) {
						getDeviceLoc();
					} else {
						displMap();
					}
				}

			}
		});

		TextView tvByZip = new TextView(mContext);
		tvByZip.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_LOC_DLR_BY_ZIP));
		tvByZip.setText(getString(R.string.lbl_search_by_postal_code));
		tvByZip.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvByZip.setTextColor(btn_text_color);
		tvByZip.setTextSize(btn_text_size);
		tvByZip.setGravity(Gravity.CENTER);
		tvByZip.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Postal code and name searches open the same input activity, told apart only by the
		// searchType extra.
		tvByZip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveProfileState();
				Intent myIntent = new Intent(CompleteProfileVehicleList.this, LocateDealerInput.class);
				myIntent.putExtra("searchType", getString(R.string.locate_dlr_srchByZip));
				startActivity(myIntent);
			}
		});

		TextView tvByName = new TextView(mContext);
		tvByName.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_LOC_DLR_BY_NAME));
		tvByName.setText(getString(R.string.lbl_search_by_dealer_name));
		tvByName.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvByName.setTextColor(btn_text_color);
		tvByName.setTextSize(btn_text_size);
		tvByName.setGravity(Gravity.CENTER);
		tvByName.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvByName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveProfileState();
				Intent myIntent = new Intent(CompleteProfileVehicleList.this, LocateDealerInput.class);
				myIntent.putExtra("searchType", getString(R.string.locate_dlr_srchByName));
				startActivity(myIntent);
			}
		});

		l1.addView(tvCurLoc);
		l1.addView(tvByZip);
		l1.addView(tvByName);

		return l1;
	}

	/**
	 * Builds the stored dealer card with name, address lines, optional email and phone; tapping it
	 * opens the dealer locator.
	 */
	private LinearLayout genPrefDealer() {
		LinearLayout l1 = new LinearLayout(this);
		l1.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		l1.setLayoutParams(layoutParams);		
		l1.setBackgroundResource(Constants.IV_PREF_DEALER_BCKGRND);
		l1.setGravity(Gravity.CENTER);

		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextAppearance(mContext, R.style.complete_profile_dealer_text_bold);
		StringBuffer sbDlr = new StringBuffer();
		sbDlr.append(StringUtil.toTitleCase(dealerVo.getDealerName()));
		tv.setText(sbDlr.toString());
		l1.addView(tv);
		
		TextView tv1 = new TextView(mContext);		
		tv1.setGravity(Gravity.CENTER);
		tv1.setTextAppearance(mContext, R.style.complete_profile_dealer_text);
		StringBuffer sbDlr1 = new StringBuffer();
		sbDlr1.append(StringUtil.toTitleCase(dealerVo.getAddressLine1()));
		sbDlr1.append("\n");
		// addressLine2 is optional
		if (dealerVo.getAddressLine2() != null) {
			sbDlr1.append(StringUtil.toTitleCase(dealerVo.getAddressLine2()));
			sbDlr1.append("\n");
		}
		// City is trimmed before title-casing and the region code is upper-cased, for example "ab"
		// becomes "AB".
		sbDlr1.append(StringUtil.toTitleCase(dealerVo.getCity().trim()) + ", " +  dealerVo.getRegionCode().toUpperCase() + " " + dealerVo.getPostalCode());
		sbDlr1.append("\n");
		tv1.setText(sbDlr1.toString());
		l1.addView(tv1);

		// The email line is added only when the dealer email is non-null and not blank, and it is
		// linkified as an address.
		if (dealerVo.geteMail() != null && dealerVo.geteMail().trim().length() > 0) {
			LinearLayout l2 = new LinearLayout(this);
			l2.setOrientation(LinearLayout.HORIZONTAL);
			l2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			l2.setGravity(Gravity.CENTER);

			TextView tv2 = new TextView(mContext);
			tv2.setText(getString(R.string.loc_dlr_dtl_email) + " ");
			tv2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv2.setTextAppearance(mContext, R.style.complete_profile_dealer_text_bold);
			l2.addView(tv2);

			TextView tv3 = new TextView(this);
			tv3.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv3.setTextAppearance(mContext, R.style.complete_profile_dealer_text_bold);
			tv3.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			StringBuffer sbDlr2 = new StringBuffer();
			sbDlr2.append(dealerVo.geteMail());
			tv3.setText(sbDlr2.toString());
			l2.addView(tv3);

			l1.addView(l2);
		}

		LinearLayout l2 = new LinearLayout(this);
		l2.setOrientation(LinearLayout.HORIZONTAL);
		l2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		l2.setGravity(Gravity.CENTER);

		TextView tv2 = new TextView(mContext);
		tv2.setText(getString(R.string.loc_dlr_dtl_phone) + " ");
		tv2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv2.setTextAppearance(mContext, R.style.complete_profile_dealer_text_bold);
		l2.addView(tv2);

		// The label text set first is replaced by the dealer phone number, which is linkified as a
		// phone number.
		TextView tv3 = new TextView(this);
		tv3.setText(R.string.loc_dlr_dtl_phone);
		tv3.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv3.setTextAppearance(mContext, R.style.complete_profile_dealer_text_bold);
		tv3.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		System.out.println("dealerVo EMAIL==================================" + dealerVo.geteMail());
		StringBuffer sbDlr2 = new StringBuffer();
		sbDlr2.append(dealerVo.getPhoneNumber());
		tv3.setText(sbDlr2.toString());
		l2.addView(tv3);

		l1.addView(l2);

		// Saves the contact form before opening the dealer locator.
		l1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveProfileState();
				
				Intent myIntent = new Intent(CompleteProfileVehicleList.this, LocateDealer.class);
				startActivity(myIntent);
			}
		});

		return l1;
	}

	/**
	 * Reads the five contact fields by their tags and returns them in constructor order first,
	 * last, phone, email, title; the form must already be built, since each lookup assumes its
	 * field exists.
	 */
	private PersProfileVO buildPersProfObj() {
		EditText et = llExistingVeh.findViewWithTag(getString(R.string.ET_CI_FNAME));
		String sFname = et.getText().toString();

		et = llExistingVeh.findViewWithTag(getString(R.string.ET_CI_LNAME));
		String sLname = et.getText().toString();

		et = llExistingVeh.findViewWithTag(getString(R.string.ET_CI_PHONE));
		String sPhone = et.getText().toString();

		et = llExistingVeh.findViewWithTag(getString(R.string.ET_CI_EMAIL));
		String sEmail = et.getText().toString();

		et = llExistingVeh.findViewWithTag(Constants.ET_CI_TITLE);
		String sTitle = et.getText().toString();

		return new PersProfileVO(sFname, sLname, sPhone, sEmail, sTitle);

	}

	/**
	 * The menu key opens the main activity with CLEAR_TOP and a reverseIntent flag instead of
	 * showing a menu; every other key uses the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Intercept menu button to do our own actions
			Intent intent = new Intent();
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Check if any vehicle profile, personal profile, and preferred dealer are
	 * present
	 * 
	 * @return true if all three present
	 */
	private boolean isFormComplete() {
		boolean bComplete = false;
		boolean bVinPresent = false;
		boolean bDlrPresent = false;
		boolean bPersProfPresent = false;

		bVinPresent = PreferenceUtils.isAnyVehicleProfile(mContext);

		bDlrPresent = PreferenceUtils.isDefaultDlr(mContext);
		PersProfileVO vo = buildPersProfObj();
		// Lengths are checked untrimmed, so a field holding only spaces counts as filled; the
		// title is not part of this check.
		if (vo.getlName().length() > 0 && vo.getfName().length() > 0 && vo.getPhone().length() > 0 && vo.getEmail().length() > 0) {
			bPersProfPresent = true;
		}
		if (bVinPresent && bDlrPresent && bPersProfPresent) {
			bComplete = true;
		}
		return bComplete;
	}

	/**
	 * Opens the map with the current fix as extras; location must be non-null here.
	 */
	private void displMap() {
		Intent myIntent = new Intent(this, WhereAmI.class);
		myIntent.putExtra("searchType", getString(R.string.locate_dlr_srchByLoc));
		myIntent.putExtra("longitude", location.getLongitude());
		myIntent.putExtra("latitude", location.getLatitude());
		startActivity(myIntent);
	}

	// Quickly take the last known location, from gps or else from the network
	protected void getDeviceLocQuick() {
		// Reads the GPS provider's cached fix, falling back to the network provider's cached fix
		// when GPS has none.
		String contextQuick = Context.LOCATION_SERVICE;
		locationManagerQuick = (LocationManager) getSystemService(contextQuick);

		String providerQuick = LocationManager.GPS_PROVIDER;
		location = locationManagerQuick.getLastKnownLocation(providerQuick);

		updateWithNewLocationQuick(location);

		// First look for gps, if no fix, get the network one
		locationManagerQuick.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

		// Updates are registered and removed within this call, so only cached fixes are returned
		// here.
		location = locationManagerQuick.getLastKnownLocation(providerQuick);

		if (location == null) {
			providerQuick = LocationManager.NETWORK_PROVIDER;
			location = locationManagerQuick.getLastKnownLocation(providerQuick);
		}
		locationManagerQuick.removeUpdates(this);
	}

	private void updateWithNewLocationQuick(Location argLocation) {
		location = argLocation;
	}

	private LocationManager mLocationManager;

	/**
	 * Ten-second timer for getDeviceLoc; onLocationChanged cancels it when a fix arrives first.
	 */
	AsyncTask<Void, Void, Void> timeout;

	/**
	 * Starts a live lookup: takes the best enabled provider's cached fix, listens to network
	 * updates, and starts a timer that ends the wait after ten seconds.
	 */
	protected void getDeviceLoc() {
		// Any exception during setup is swallowed, in which case no timer starts.
		try {
			// Get the location manager
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Retrieve the best location provider
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Criteria prefer fine accuracy at low power with cost allowed; the true argument
			// limits the choice to enabled providers.
			String provider = mLocationManager.getBestProvider(criteria, true);
			// Request for the last known location then register for location updates
			location = mLocationManager.getLastKnownLocation(provider);
			// Updates are requested from the network provider whatever provider was chosen above.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			// Create a task to time out the dialog
			timeout = new AsyncTask<Void, Void, Void>() {
				// Sleeps off the main thread; cancel(true) from onLocationChanged interrupts the
				// sleep, and a cancelled task does not run onPostExecute.
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// On timeout, updates stop and the dialog closes; an error dialog appears only
					// when no fix at all was obtained.
					mLocationManager.removeUpdates(CompleteProfileVehicleList.this);
					myDialog.dismiss();
					if (location == null) {
						// Display failure message
						AlertDialog.Builder b = new AlertDialog.Builder(CompleteProfileVehicleList.this);
						DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// nothing needs to be done here
							}
						};
						b.setPositiveButton(getString(R.string.button_ok), ocl);
						b.setTitle(getString(R.string.error));
						b.setMessage(getString(R.string.unable_to_determine_loc));
						b.create().show();
					}
				}
			};
			timeout.execute();
		} catch (Exception e) {
		}
	}
	
	/**
	 * First fix from either lookup: stops the timer and updates, closes the progress dialog and
	 * opens the map; it uses mLocationManager, which only getDeviceLoc assigns.
	 */
	public void onLocationChanged(Location loc) {
		if (timeout != null) {
			timeout.cancel(true);
		}
		mLocationManager.removeUpdates(this);
		myDialog.dismiss();
		location = loc;
		displMap();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Loads the title id map and the titles for the current language into mTitles, which backs the
	 * spinner adapter.
	 */
	private void getTitles() {

		hmTitles = dbh.getTitleIds();

		// Only the first two characters of the locale string are compared, so a locale such as
		// fr_CA also loads the fr_FR titles; any other language gets en_US.
		if (Locale.getDefault().toString().substring(0, 2).equalsIgnoreCase("fr")) {
			alTitles = dbh.getTitles("fr_FR");
		} else {
			alTitles = dbh.getTitles("en_US");
		}

		mTitles.clear();
		for (TitleVO vo : alTitles) {
			mTitles.add(vo.getTitle());
		}
	}

	/**
	 * Case-insensitive check against the titles for the current language.
	 */
	private boolean isTitleInThisLanguage(String argString) {
		boolean bExists = false;
		for (String s : mTitles) {
			if (s.equalsIgnoreCase(argString)) {
				bExists = true;
				break;
			}
		}
		return bExists;
	}

	/**
	 * Returns the current-language title for a title id, or an empty string when the id is null or
	 * not found.
	 */
	private String getCorrectTitleDesc(Integer argId) {
		String sTitle = "";
		if (argId != null) {
			for (TitleVO vo : alTitles) {
				if (argId.equals(vo.getTitleId())) {
					sTitle = vo.getTitle();
					break;
				}
			}
		}
		return sTitle;
	}

	/**
	 * Stores the contact form under the "Later" mode, ignoring any exception so navigation goes
	 * ahead.
	 */
	private void saveProfileState() {
		try {
			PreferenceUtils.saveComplProfile(mContext, buildPersProfObj(), "Later");
		} catch (Exception e) {
		}
	}

	public boolean validateEmail(String email) {

		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	/**
	 * Shows a tooltip popup under the given view, 250 dp wide with a height chosen by text length.
	 */
	private void setPopUpWindowSize(String toolTipText, View showPopUpAtViewPLace) {
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;

		// display width and height
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int popupWidth = 0, popupHeight = 0;

		// ---Setting the pop up instructions view width------
		popupWidth = (int) (250 * scale); // calculate the scaling ratio values
		// ---Setting the pop up instructions view height-----

		if (toolTipText.length() < 30) {
			// Heights: under 30 characters 23 dp, 30 to 80 characters 40 dp, 81 to 89 characters
			// 60 dp, 90 or more 70 dp. At density 1.5 a 45-character tip gets 375 px by 60 px.
			popupHeight = (int) (23 * scale);
		} else if (toolTipText.length() > 80 && toolTipText.length() < 90) {
			popupHeight = (int) (60 * scale);
		} else if (toolTipText.length() >= 30 && toolTipText.length() <= 80) {
			popupHeight = (int) (40 * scale);
		} else if (toolTipText.length() >= 90) {
			popupHeight = (int) (70 * scale);
		}

		// Initializing a pop up window
		PopupWindow popupWindow = new PopupWindow(mContext);
		// The popup uses the base context and a plain TextView, so the text takes default styling.
		popupWindow.setWidth(popupWidth);
		popupWindow.setHeight(popupHeight);
		TextView textView = new TextView(mContext);
		popupWindow.setContentView(textView);
		popupWindow.setFocusable(true);
		// ---To display the tool tip text inside the textview---
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setText(toolTipText);
		// displaying pop up window around the view used
		popupWindow.showAsDropDown(showPopUpAtViewPLace);

	}

}
