/*
 * Lets the user add or edit one vehicle profile (nickname, purchase date, model, engine, VIN,
 * registration number and default flag) and stores it in the saved vehicle list. onCreate reads a
 * VehProfileVO, its list position and an action string from the launching intent, wires the form,
 * the tooltip buttons and the model and engine spinners, then fills the fields from the VO.
 * onPostCreate fills them again and may close the screen early. Done runs checkFields and then
 * setFields, which writes the whole list through PreferenceUtils, and returns the VO, its position
 * and the personal-profile string to the caller with RESULT_OK. Flags such as action, throughEdit,
 * bVinLoading and isFirstTimeDateSet carry state between the listeners.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.db.DataBaseHelper;
import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.util.StringUtil;
import com.gm.nomad.ownership.vo.VehProfileVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileVehicleEdit extends Activity implements View.OnKeyListener {

	/**
	 * Intent extras, read once in onCreate; every later use of the incoming values goes through
	 * the fields filled from this bundle.
	 */
	private Bundle extraBundle = null;
	/**
	 * The profile being added or edited; setFields writes the form into this same object, and Done
	 * and Later then put it in the result intent.
	 */
	protected VehProfileVO vehProfileVO = null;
	/**
	 * Index of the profile in the saved list; checkNmae skips this index when comparing names, and
	 * setFields replaces the entry at this index in edit mode.
	 */
	protected int vehPosition;
	protected AlertDialog dialogVin = null;
	/**
	 * Becomes true once the VIN text differs from sVinWhenEntered, ignoring case, and goes back to
	 * false if the text is typed back to that value.
	 */
	protected boolean bVinEdited = false;
	/**
	 * Starts true so the VIN watcher ignores the first text change, which is the one made while
	 * loading the stored VIN.
	 */
	protected boolean bVinLoading = true;
	/**
	 * Set once in onCreate when action is edit and never changed afterwards, so Done, Later,
	 * checkNmae and setFields stay on the edit path even after the engine spinner rewrites action.
	 */
	private boolean throughEdit = false;
	/**
	 * Position returned by the Later button; it stays 0 for a new profile and is set to
	 * vehPosition by setFields in edit mode.
	 */
	private int objPos = 0;
	/**
	 * Slot 0 gets a 17-character length limit in onCreate; the array is then handed to
	 * StringUtil.getSpecialCharFilter before it is installed on the VIN field.
	 */
	private InputFilter[] specCharfil = new InputFilter[2];

	/**
	 * Same two-slot layout as specCharfil, with an 11-character limit, installed on the
	 * registration field.
	 */
	private InputFilter[] specCharFilForReg = new InputFilter[2];
	protected boolean bInvalidVin = false;

	protected Context mContext = null;
	protected EditText etVehProfNicknameInput = null;

	protected TextView etVehProfPurchaseDt = null;
	protected EditText etVehProfVinInput = null;
	protected EditText etVehProfRegistrationNr = null;
	protected TextView etVehProfEngineInput = null;
	protected TextView etVehProfModelInput = null;
	protected TextView etVehProfBack = null;
	protected ToggleButton tbVehProfDefaultVeh = null;
	protected TextView tvVehProfBtnDone = null;
	/**
	 * Holds "1" or "0" to mirror the VO's vinValidated flag as it was when the screen loaded.
	 */
	protected EditText etBValidVin = null;
	HashMap<String, String> hmValidated = null;
	protected String vinToValidate = "";
	Dialog dCountrySelction;
	Cursor myCursor;
	AsyncTask<Void, Void, Void> svcCall;
	RestfulServiceException vinrse;
	private DataBaseHelper dbh;
	private Spinner spModels;

	private ArrayAdapter<String> mModelAdapter;
	private ArrayAdapter<String> mEngineAdapter;
	private Spinner spEngine;
	InputMethodManager mgr;

	/**
	 * True until a date is picked; while true the date dialog opens on the stored date or on
	 * today, and afterwards on the date shown in the field.
	 */
	private boolean isFirstTimeDateSet = true;

	private DatePickerDialog regDate;
	/**
	 * Snapshot of the date dialog taken right before it is shown; DK restores it when Back cancels
	 * the dialog.
	 */
	private Bundle DatePickState;
	TextView chngNickname = null;
	EditText chngVin = null;

	EditText chngRegNr = null;
	EditText chngVehModelYear = null;
	DatePicker dp = null;
	ToggleButton chngTbDefaultVehicle = null;

	/**
	 * VIN as loaded from the profile, upper-cased; the VIN watcher compares the current text
	 * against it to set bVinEdited.
	 */
	String sVinWhenEntered = "";
	String serviceExCode = "";
	String serviceExDesc = "";

	String sAppName = "";
	boolean bCallValSvc = false;
	private ArrayList<String> mModels = new ArrayList<String>();
	private ArrayList<String> mEngine = new ArrayList<String>();

	/**
	 * True when the incoming profile had no nickname; onPostCreate then keeps the screen open even
	 * when the later preference is set.
	 */
	private boolean bAddNew = false;
	/**
	 * Launch mode from the extras; the engine spinner turns edit into add after its first
	 * callback, so later checks of this field can see add for a profile opened for editing.
	 */
	private String action = "";

	/**
	 * Passed through untouched; it is read from the extra persProfObj but returned under the key
	 * persProfileObj.
	 */
	private String persProfObj = "";

	Button btnProfileVehEditVehISOVinIndIcon = null,
			btnProfileVehEditVehChassisIndIcon = null,
			btnProfileVehEditVehicleId = null,
			btnProfileVehEditVehModel = null, btnProfileVehEditVehEngine = null,
			btnProfileVehEditVehPdateIndIcon = null,
			btnProfileVehEditVehRegNo = null,
			btnProfileVehEditDefaultVeh = null;

	SharedPreferences sharedPrefCountrySel = null;

	private ImageView ivEditVehHdrWLogo = null;
	private TextView tvVehProfEtVNickname = null;
	private TextView tvVehProfRegistrationNr = null;
	private TextView tvVehProfVin = null;
	private TextView tvVehProfModel = null;
	private TextView tvCompleteProfileMandatoryInd = null;

	private TextView tvVehProfEngine = null;

	/**
	 * Red superscript asterisk prepended to each required label; Html.fromHtml turns the font,
	 * small and sup tags into styled text.
	 */
	String mandatoryInd = "<sup><small><font color='#FF0000'>*</font></small></sup>";

	// called by platform when activity first created
	@Override
	public void onCreate(Bundle savedInstanceState) {

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);
		this.mContext = this;

		this.extraBundle = getIntent().getExtras();
		// The launching intent must carry the VO under objNewRow; a null nickname on it later
		// marks the screen as adding a new vehicle.
		this.vehProfileVO = (VehProfileVO) this.extraBundle.get("objNewRow");
		this.vehPosition = this.extraBundle.getInt("objPosition"); // For checking
																// Nick Name &
																// for retaining
																// position

		this.action = this.extraBundle.getString("action");
		// The comparison ignores case, so EDIT or Edit also select the edit path.
		if (this.action.equalsIgnoreCase("edit")) {
			this.throughEdit = true;
		}

		this.persProfObj = this.extraBundle.getString("persProfObj");

		this.sAppName = this.mContext.getResources().getString(
				R.string.app_name);

		this.setContentView(R.layout.profile_vehicle_edit);

		this.chngTbDefaultVehicle = (ToggleButton) this
				.findViewById(R.id.tbVehProfDefaultVeh);

		this.tvCompleteProfileMandatoryInd = (TextView) this
				.findViewById(R.id.tvCompleteProfileMandatoryInd);
		// Legend explaining the red asterisk, built from the same HTML styling as mandatoryInd.
		String mandatoryDef = "<small><font color='#FF0000'>* ="
				+ this.getString(R.string.change_onwer_details_mandatory_field_ind)
				+ " </font></small>";
		this.tvCompleteProfileMandatoryInd.setText(Html.fromHtml(mandatoryDef));

		this.tvVehProfEtVNickname = (TextView) this
				.findViewById(R.id.tvVehProfEtVNickname);
		this.tvVehProfEtVNickname.setText(Html.fromHtml(mandatoryInd
				+ this.getResources().getString(R.string.prof_veh_edit_nick)));

		this.tvVehProfRegistrationNr = (TextView) this
				.findViewById(R.id.tvVehProfRegistrationNr);
		this.tvVehProfRegistrationNr.setText(Html.fromHtml(mandatoryInd
				+ this.getResources().getString(R.string.prof_veh_edit_reg_nr)));

		this.tvVehProfVin = this.findViewById(R.id.tvVehProfVin);
		this.tvVehProfVin.setText(Html.fromHtml(mandatoryInd
				+ this.getResources().getString(R.string.prof_veh_edit_vin)));

		this.tvVehProfModel = this.findViewById(R.id.tvVehProfModel);
		this.tvVehProfModel.setText(Html.fromHtml(mandatoryInd
				+ this.getResources().getString(R.string.prof_veh_edit_model)));

		this.tvVehProfEngine = (TextView) this
				.findViewById(R.id.tvVehProfEngine);
		this.tvVehProfEngine
				.setText(Html.fromHtml(mandatoryInd
						+ this.getResources().getString(
								R.string.prof_veh_edit_engine)));

		this.tvVehProfBtnDone = (TextView) this
				.findViewById(R.id.tvVehProfBtnDone);
		this.tvVehProfBtnDone.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// Colour and size come from string resources parsed as integers, so both must hold plain
		// decimal numbers or parseInt throws and onCreate stops.
		this.tvVehProfBtnDone.setTextColor(Integer.parseInt(this
				.getString(R.string.lbl_type_color)));
		this.tvVehProfBtnDone.setTextSize(Integer.parseInt(this
				.getString(R.string.lbl_type_size)));
		this.tvVehProfBtnDone.setGravity(Gravity.CENTER);
		this.tvVehProfBtnDone.setText(this.getString(R.string.done));

		// Each setSoftInputMode call passes a whole mode value, so each call replaces the mode set
		// by the one before it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.etVehProfEngineInput = (TextView) this
				.findViewById(R.id.etVehProfEngineInput);

		this.etVehProfModelInput = (TextView) this
				.findViewById(R.id.etVehProfModelInput);
		this.btnProfileVehEditVehChassisIndIcon = (Button) this
				.findViewById(R.id.btnProfileVehEditVehChassisIndIcon);

		// Each info button shows its tooltip string in a popup under the button;
		// setPopUpWindowSize picks the popup height from the text length.
		this.btnProfileVehEditVehChassisIndIcon
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						setPopUpWindowSize(
								getString(R.string.hol_iso_vin_desc),
								btnProfileVehEditVehChassisIndIcon);
					}
				});
		this.btnProfileVehEditVehicleId = (Button) this
				.findViewById(R.id.btnProfileVehEditVehicleId);

		this.btnProfileVehEditVehicleId
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						setPopUpWindowSize(
								getString(R.string.hol_vehichle_id_tool_tip),
								btnProfileVehEditVehicleId);
					}
				});
		this.btnProfileVehEditVehModel = (Button) this
				.findViewById(R.id.btnProfileVehEditVehModel);
		this.btnProfileVehEditVehModel
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						setPopUpWindowSize(getString(R.string.hol_vehichle_model_name_tool_tip),
								btnProfileVehEditVehModel);
					}
				});
		this.btnProfileVehEditVehEngine = (Button) this
				.findViewById(R.id.btnProfileVehEditVehEngine);

		this.btnProfileVehEditVehEngine
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						setPopUpWindowSize(
								getString(R.string.hol_vehichle_engine_tool_tip),
								btnProfileVehEditVehEngine);
					}
				});

		this.btnProfileVehEditVehPdateIndIcon = (Button) this
				.findViewById(R.id.btnProfileVehEditVehPdateIndIcon);

		this.btnProfileVehEditVehPdateIndIcon
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						setPopUpWindowSize(
								getString(R.string.hol_vehichle_purchase_date_tool_tip),
								btnProfileVehEditVehPdateIndIcon);
					}
				});

		this.btnProfileVehEditVehRegNo = (Button) this
				.findViewById(R.id.btnProfileVehEditVehRegNo);

		this.btnProfileVehEditVehRegNo
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						setPopUpWindowSize(
								getString(R.string.hol_vehichle_registration_tool_tip),
								btnProfileVehEditVehRegNo);
					}
				});

		this.btnProfileVehEditDefaultVeh = (Button) this
				.findViewById(R.id.btnProfileVehEditDefaultVeh);

		this.btnProfileVehEditDefaultVeh
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						setPopUpWindowSize(
								getString(R.string.hol_vehichle_default_veh_tool_tip),
								btnProfileVehEditDefaultVeh);
					}
				});

		// Builds the Later and Manual dialog into the field d; its buttons reuse setFields and the
		// VIN field, so they depend on the same state as the main form.
		dialog4button();

		TextView tvTitle = findViewById(R.id.tvEditVehHeader);
		// A null nickname means a new profile: the header switches to the add title and bAddNew is
		// set for onPostCreate.
		if (this.vehProfileVO.getNickName() == null) {
			tvTitle.setText(getString(R.string.add_vehicle));
			bAddNew = true;
		}

		// spVehcleModel
		this.dbh = new DataBaseHelper(this.mContext);

		this.spModels = this.findViewById(R.id.spModelsProfileEdit);
		// setId replaces the layout id with the one from Constants, so later lookups of this
		// spinner need Constants.SP_CI_MODELS.
		this.spModels.setId(Constants.SP_CI_MODELS);
		this.spModels.setTag(Constants.SP_CI_MODELS_TAG);
		// Index 0 holds the not-set placeholder and the rest is a fixed list of model names;
		// getPosition on the stored model finds its index in this list.
		mModels.add(0, getString(R.string.not_set));
		mModels.add(1, "Spark");
		mModels.add(2, "Aveo");
		mModels.add(3, "Aveo UVA");
		mModels.add(4, "Cruze");
		mModels.add(5, "Tavera");
		mModels.add(6, "Captiva 2.0I");
		mModels.add(7, "Captiva 2.2 I AWD AT");
		mModels.add(8, "Beat");
		mModels.add(9, "SAIL Hatchback");
		mModels.add(10, "SAIL Sedan");
		mModels.add(11, "Optra");
		mModels.add(12, "Enjoy");
		mModels.add(13, "Trailblazer");
		this.mModelAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mModels);
		this.mModelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spModels.setAdapter(this.mModelAdapter);
		this.spModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Outside edit mode a pick copies the name into the model text view, and the
			// placeholder or an empty item clears it; in edit mode the loaded text is left alone.
			public void onItemSelected(AdapterView adapter, View v, int i,
					long lng) {

				String s = (String) adapter.getItemAtPosition(i);
				if (!action.equalsIgnoreCase("edit")) {
					if (s.equalsIgnoreCase(getString(R.string.not_set))
							|| StringUtil.isEmptyStr(s)) {
						etVehProfModelInput.setText(null);
					} else {

						etVehProfModelInput.setText(s);

					}
				}

			}

			// Clears the model text only when it still shows the placeholder string.
			public void onNothingSelected(AdapterView<?> parentView) {

				if (etVehProfModelInput
						.getText()
						.toString()
						.equalsIgnoreCase(getString(R.string.not_set)))
					etVehProfModelInput.setText(null);

			}

		});
		this.spEngine = this.findViewById(R.id.spEngineProfileEdit);
		this.spEngine.setId(Constants.SP_CI_ENGINE);
		this.spEngine.setTag(Constants.SP_CI_ENGINE_TAG);
		mEngine.add(0, getString(R.string.not_set));
		mEngine.add(1, "Petrol");
		mEngine.add(2, "Diesel");
		mEngine.add(3, "LPG");
		mEngine.add(4, "CNG");
		this.mEngineAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mEngine);
		this.mEngineAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spEngine.setAdapter(this.mEngineAdapter);
		this.spEngine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Works like the model spinner, except that in edit mode the call switches action to
			// add; after that first callback, normally the selection applied while loading, engine
			// picks and model picks both update their text views.
			public void onItemSelected(AdapterView adapter, View v, int i,
					long lng) {

				String s = (String) adapter.getItemAtPosition(i);
				if (!action.equalsIgnoreCase("edit")) {
					if (s.equalsIgnoreCase(getString(R.string.not_set))
							|| StringUtil.isEmptyStr(s)) {
						etVehProfEngineInput.setText(null);
					} else {
						etVehProfEngineInput.setText(s);
					}
				} else {
					action = "add";
				}

			}

			// Clears the engine text only when it still shows the placeholder string.
			public void onNothingSelected(AdapterView<?> parentView) {
				if (etVehProfEngineInput
						.getText()
						.toString()
						.equalsIgnoreCase(getString(R.string.not_set)))
					etVehProfEngineInput.setText(null);

			}

		});

		this.etVehProfVinInput = (EditText) this
				.findViewById(R.id.etVehProfVinInput);
		this.etBValidVin = this.findViewById(R.id.etVehProfValidVin);

		this.etVehProfVinInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
		// Upper-case input flag, so letters typed into the VIN field appear as capitals.
		this.etVehProfVinInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// With a 17-character cap, shorter entries are still possible, which is why checkFields
		// tests for exactly 17.
		this.specCharfil[0] = new InputFilter.LengthFilter(17);
		StringUtil.getSpecialCharFilter(this.specCharfil);
		this.etVehProfVinInput.setFilters(this.specCharfil);

		// When the editor action code is 16 the keyboard is hidden and the event is consumed; mgr
		// is assigned further down in onCreate, which finishes before any editor action can
		// arrive.
		this.etVehProfVinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int keyCode,
					KeyEvent event) {
				boolean handled = false;
				if (keyCode == 16) {
					mgr.hideSoftInputFromWindow(
							etVehProfVinInput.getWindowToken(), 0);

					handled = true;
				}
				return handled;

			}
		});
		this.etVehProfRegistrationNr = (EditText) this
				.findViewById(R.id.etVehProfRegistrationNr);

		this.etVehProfRegistrationNr
				.setRawInputType(InputType.TYPE_CLASS_TEXT);
		this.etVehProfRegistrationNr
				.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// Registration input is capped at 11 characters, the same upper bound that checkFields
		// enforces.
		this.specCharFilForReg[0] = new InputFilter.LengthFilter(11);
		StringUtil.getSpecialCharFilter(this.specCharFilForReg);
		this.etVehProfRegistrationNr.setFilters(this.specCharFilForReg);

		this.etVehProfRegistrationNr
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int keyCode,
							KeyEvent event) {
						boolean handled = false;
						if (keyCode == 16) {
							mgr.hideSoftInputFromWindow(
									etVehProfRegistrationNr.getWindowToken(),
									0);

							handled = true;
						}
						return handled;

					}
				});

		// Shared by the editor-action, focus and Manual handlers to show or hide the keyboard.
		this.mgr = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		this.etVehProfNicknameInput = (EditText) this
				.findViewById(R.id.etVehProfNicknameInput);

		this.etVehProfNicknameInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});

		this.etVehProfPurchaseDt = (TextView) this
				.findViewById(R.id.etVehProfPurchaseDt);

		// Opens a date dialog whose starting date comes from the stored profile, today, or the
		// last picked date, depending on isFirstTimeDateSet.
		this.etVehProfPurchaseDt
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {

						int myMonth;
						int myYear, myDay;
						if (isFirstTimeDateSet) {
							if (!TextUtils.isEmpty(vehProfileVO
									.getRegistrationDate())) {
								// Stored dates are day/month/year text; the month is 1-based there
								// and 0-based in DatePickerDialog, hence the minus one.
								String str[] = vehProfileVO
										.getRegistrationDate().split("/");
								myDay = Integer.parseInt(str[0]);
								myMonth = Integer.parseInt(str[1]) - 1;
								myYear = Integer.parseInt(str[2]);
							} else {
								final Calendar c = Calendar.getInstance();
								myDay = c.get(Calendar.DAY_OF_MONTH);
								myMonth = c.get(Calendar.MONTH);
								myYear = c.get(Calendar.YEAR);
							}

							regDate = new DatePickerDialog(
									ProfileVehicleEdit.this, DSL, myYear,
									myMonth, myDay);
						} else {
							// After a pick the field holds text written by DSL in the same
							// day/month/year form, so it splits into three numbers the same way.
							String[] dmy = etVehProfPurchaseDt.getText()
									.toString().split("/");

							regDate = new DatePickerDialog(
									ProfileVehicleEdit.this, DSL,
									Integer.parseInt(dmy[2]),
									Integer.parseInt(dmy[1]) - 1,
									Integer.parseInt(dmy[0]));
						}
						// The state is saved before show so DK can restore the date the dialog
						// opened with when Back closes it.
						regDate.setOnKeyListener(DK);
						DatePickState = regDate.onSaveInstanceState();
						regDate.show();

					}

				});

		// The model and engine text views act as triggers: a tap opens the matching spinner's
		// dropdown, whose listener then writes the text back.
		this.etVehProfModelInput.setOnClickListener(new android.view.View.OnClickListener() {		
			public void onClick(View v) {
				spModels.performClick();
			}
		});
		
		this.etVehProfEngineInput.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				spEngine.performClick();
			}
		});

		// Gaining focus hides the keyboard; the Manual button in the dialog shows it explicitly
		// instead.
		this.etVehProfVinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mgr.hideSoftInputFromWindow(
							etVehProfVinInput.getWindowToken(), 0);
				}
			}
		});

		this.etVehProfRegistrationNr.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mgr.hideSoftInputFromWindow(
							etVehProfRegistrationNr.getWindowToken(), 0);
				}
			}
		});
		

		this.etVehProfVinInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The first call, caused by the load below, only clears bVinLoading; later calls
			// compare with the loaded VIN, ignoring case.
			public void afterTextChanged(Editable s) {
				if (bVinLoading) {
					bVinLoading = false;
				} else {

					if (sVinWhenEntered.equalsIgnoreCase(s.toString())) {
						bVinEdited = false;
					} else {
						bVinEdited = true;
					}

				}
			}
		});

		// Any exception in these loading steps stops the remaining ones without notice;
		// onPostCreate re-applies most of these values afterwards.
		try {

			if (this.vehProfileVO.getNickName() != null) {
				this.etVehProfNicknameInput.setText(this.vehProfileVO
						.getNickName());
			} else {
				// New profiles get a default nickname: the highest number found in saved names
				// matching the pattern, plus one, after the prefix and a space. Saved names with
				// numbers 2 and 5 plus one custom name give 6; with no match the number is 1.
				String prefix = this.getString(R.string.prof_settings_vehcile_id_prefix)
						+ " ";
				ArrayList<VehProfileVO> savedCars = PreferenceUtils
						.readSavedVehPref(this.mContext);
				// The pattern text is fixed here, independent of the prefix resource, so only
				// saved names of exactly that form count toward the next number.
				Pattern pattern = Pattern.compile("^Vehicle ([0-9]+)$");
				int vehicleID = 0;
				for (VehProfileVO car : savedCars) {
					Matcher matcher = pattern.matcher(car.getNickName());
					if (matcher.find()) {
						int id = Integer.parseInt(matcher.group(1));
						if (id > vehicleID) {
							vehicleID = id;
						}
					}
				}
				vehicleID++;
				this.etVehProfNicknameInput.setText(prefix + vehicleID);
			}
			if (this.vehProfileVO.getRegistrationDate() != null) {
				this.etVehProfPurchaseDt.setText(this.vehProfileVO
						.getRegistrationDate());
			} else {
				this.etVehProfPurchaseDt.setText(null);
				this.etVehProfPurchaseDt.invalidate();
			}
			if (this.vehProfileVO.getModel() != null) {
				this.etVehProfModelInput.setText(this.vehProfileVO.getModel());
				// Moves the spinner to the stored model's index in mModels so the dropdown opens
				// on it.
				this.spModels
						.setSelection(this.mModelAdapter.getPosition(this.vehProfileVO
								.getModel()));
			} else {
				this.etVehProfModelInput.setText(null);
				this.etVehProfModelInput.invalidate();
			}
			if (this.vehProfileVO.isVinValidated()) {
				etBValidVin.setText("1");
			} else {
				etBValidVin.setText("0");
			}

			// The stored VIN is shown upper-cased, and that text becomes the reference that the
			// VIN watcher compares against.
			if (this.vehProfileVO.getVin() != null) {
				this.etVehProfVinInput.setText(this.vehProfileVO.getVin()
						.toUpperCase());
				this.sVinWhenEntered = etVehProfVinInput.getText().toString();
			} else {
				this.etVehProfVinInput.setText(null);
			}

			if (this.vehProfileVO.getRegistrationNum() != null) {
				this.etVehProfRegistrationNr.setText(this.vehProfileVO
						.getRegistrationNum().toUpperCase());
			} else {
				this.etVehProfRegistrationNr.setText(null);
			}

		} catch (Exception e) {

		}

		// Done validates, saves and returns the profile to the caller.
		this.tvVehProfBtnDone.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				Log.d("", "");

				// The && short-circuits, so setFields, which writes the saved list, runs only
				// after every checkFields test passes.
				if (checkFields() && setFields()) {
					Intent returnIntent = new Intent(ProfileVehicleEdit.this,
							Constants.MainActivityClass);
					if (throughEdit) {
						returnIntent.putExtra("objNewRow", vehProfileVO);
						returnIntent.putExtra("objPosition", vehPosition);
						returnIntent.putExtra("persProfileObj", persProfObj);

					} else {
						// A new profile is reported at position 0, not at the index where
						// setFields appended it.
						returnIntent.putExtra("objNewRow", vehProfileVO);
						returnIntent.putExtra("objPosition", 0);
						returnIntent.putExtra("persProfileObj", persProfObj);
					}
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		});
		// Picks the header background drawable for the current orientation; onConfigurationChanged
		// repeats the same choice.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ImageView iv = findViewById(Constants.IV_EDIT_VEH_HDR_W_LOGO);
			iv.setBackgroundResource(Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ImageView iv = findViewById(Constants.IV_EDIT_VEH_HDR_W_LOGO);
			iv.setBackgroundResource(Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
		}

		this.ivEditVehHdrWLogo = (ImageView) this
				.findViewById(R.id.ivEditVehHdrWLogo);
		this.ivEditVehHdrWLogo
				.setOnClickListener(new android.view.View.OnClickListener() {

					// The header logo returns to the main ownership screen, clearing activities
					// above it, with reverseIntent set to true.
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClassName(ProfileVehicleEdit.this,
								Constants.OWNERSHIPMAIN_CLASS);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("reverseIntent", true);
						startActivity(intent);

					}
				});

	}

	/**
	 * Runs after onCreate and any restored instance state, and writes the profile's non-empty
	 * values into the fields again, so they win over restored text.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!TextUtils.isEmpty(this.vehProfileVO.getVin())) {
			this.etVehProfVinInput.setText(this.vehProfileVO.getVin());
		}
		if (!TextUtils.isEmpty(this.vehProfileVO.getRegistrationNum())) {
			this.etVehProfRegistrationNr.setText(this.vehProfileVO
					.getRegistrationNum());
		}
		if (!TextUtils.isEmpty(this.vehProfileVO.getEngineType())) {
			this.etVehProfEngineInput.setText(this.vehProfileVO.getEngineType());
		}
		// The engine spinner is moved to the stored engine's index in mEngine, which also fires
		// its selection listener.
		this.spEngine
				.setSelection(this.mEngineAdapter.getPosition(vehProfileVO.getEngineType()));
		
		if (!TextUtils.isEmpty(this.vehProfileVO.getModel())) {
			this.etVehProfModelInput.setText(this.vehProfileVO.getModel());
		}

		if (!TextUtils.isEmpty(this.vehProfileVO.getRegistrationDate())) {
			this.etVehProfPurchaseDt.setText(this.vehProfileVO
					.getRegistrationDate());
		}
		if (!TextUtils.isEmpty(this.vehProfileVO.getDefaultVehicle())) {
			// The comparison ignores case, so the On written by setFields turns the toggle on.
			if (this.vehProfileVO.getDefaultVehicle().equalsIgnoreCase("on")) {
				this.chngTbDefaultVehicle.setChecked(true);
			}
		}
		// In edit mode the form stays open; otherwise, when the later preference is set and the
		// profile already had a nickname, this screen finishes and the main screen is started on
		// top of a cleared stack.
		if (this.action.equalsIgnoreCase("edit")) {
			this.etVehProfModelInput.invalidate();
			this.etVehProfPurchaseDt.setEnabled(true);
		} else if (PreferenceUtils.isLaterChosen(this.mContext) && !bAddNew) {
			closeThisActivity();
			Intent intent = new Intent();
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		}
	}

	private void closeThisActivity() {
		finish();

	}

	/**
	 * Menu is swallowed; Back outside add and edit mode records the later preference and, when no
	 * vehicle profile exists, starts the main screen, then default handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& !action.equalsIgnoreCase("add")
				&& !action.equalsIgnoreCase("edit")) {
			if (!PreferenceUtils.isLaterChosen(this.mContext)) {
				PreferenceUtils.saveLater(this.mContext);
			}
			if (!PreferenceUtils.isVehicleProfile(this.mContext)) {
				Intent intent = new Intent();
				intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("reverseIntent", true);
				startActivity(intent);
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Writes the pick as day/month/year with no zero padding, raising the 0-based month by one to
	 * match the parsers in the date click handler.
	 */
	DatePickerDialog.OnDateSetListener DSL = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			etVehProfPurchaseDt.setText((dayOfMonth) + "/"
					+ (monthOfYear + 1) + "/" + (year));
			// From now on the date dialog starts from the field text instead of the stored date.
			isFirstTimeDateSet = false;
		}

	};
	DialogInterface.OnKeyListener DK = new DialogInterface.OnKeyListener() {

		// On Back the dialog is reset to the state saved before it was shown and cancelled, so DSL
		// does not run and the field keeps its text.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				regDate.onRestoreInstanceState(DatePickState);
				regDate.cancel();
				handled = true;
			}
			return handled;
		}

	};

	Dialog d;

	/**
	 * Builds dialog d: Later saves the form without the checkFields tests, and Manual moves the
	 * user to VIN entry.
	 */
	private void dialog4button() {

		this.d = new Dialog(this);

		// Only the FLAG_DIM_BEHIND bit is in the mask and -1 has every bit set, so the call turns
		// dimming on and leaves other flags alone.
		this.d.getWindow().setFlags(-1,

		WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		this.d.setContentView(R.layout.dialog_view);

		Button btnLater = (Button) this.d.findViewById(R.id.btnProfileLater);
		btnLater.setText(this.getString(R.string.later));
		Button btnManual = (Button) this.d.findViewById(R.id.btnProfileManual);
		btnManual.setText(this.getString(R.string.manual));

		btnLater.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Saves through setFields with no validation, then returns the VO and position
				// with RESULT_OK just like Done, but without the personal-profile extra.
				if (setFields()) {
					d.dismiss();
					Intent returnIntent = new Intent(ProfileVehicleEdit.this,
							Constants.MainActivityClass);
					if (throughEdit) {
						returnIntent.putExtra("objNewRow", vehProfileVO);
						returnIntent.putExtra("objPosition", vehPosition);
					} else {
						returnIntent.putExtra("objNewRow", vehProfileVO);
						returnIntent.putExtra("objPosition", objPos);
					}
					setResult(RESULT_OK, returnIntent);
					finish();

				}

			}
		});

		btnManual.setOnClickListener(new View.OnClickListener() {

			// Focuses the VIN field and asks for the keyboard several times, then once more after
			// 500 ms on a Handler.
			public void onClick(View v) {
				etVehProfVinInput.requestFocus();
				mgr.showSoftInput(etVehProfVinInput,
						InputMethodManager.SHOW_FORCED);
				mgr.showSoftInput(etVehProfVinInput,
						InputMethodManager.SHOW_IMPLICIT);
				mgr.showSoftInput(etVehProfVinInput,
						InputMethodManager.SHOW_FORCED);
				Handler handlerTimer = new Handler();
				handlerTimer.postDelayed(new Runnable() {
					public void run() {
						etVehProfVinInput.requestFocus();
						mgr.showSoftInput(etVehProfVinInput,
								InputMethodManager.SHOW_FORCED);
					}
				}, 500);
			}
		});

	}

	/**
	 * Checks run in order and only the first failure shows a toast: required nickname, model and
	 * engine, then VIN present, registration present, VIN of exactly 17 characters, registration
	 * of 5 to 11 characters, and a unique nickname.
	 */
	private boolean checkFields() {
		boolean check = false;
		if (!TextUtils.isEmpty(this.etVehProfNicknameInput.getText().toString())
				&& !TextUtils.isEmpty(this.etVehProfModelInput.getText()
						.toString())
				&& !TextUtils.isEmpty(this.etVehProfEngineInput.getText()
						.toString())) {
			if (TextUtils.isEmpty(this.etVehProfVinInput.getText().toString())) {
				Toast.makeText(this, R.string.application_enter_vin,
						Toast.LENGTH_LONG).show();

			} else if (TextUtils.isEmpty(this.etVehProfRegistrationNr.getText()
					.toString())) {
				Toast.makeText(this, R.string.application_enter_Reg_No,
						Toast.LENGTH_LONG).show();
			} else if (this.etVehProfVinInput.getText().toString().length() != 17) {
				Toast.makeText(this, R.string.application_enter_correct_vin,
						Toast.LENGTH_LONG).show();

			} else if (!(this.etVehProfRegistrationNr.getText().toString()
					.length() >= 5 && this.etVehProfRegistrationNr.getText()
					.toString().length() <= 11)) {
				Toast.makeText(this, R.string.application_enter_correct_Reg_No,
						Toast.LENGTH_LONG).show();

			} else if (!checkNmae()) {
				Toast.makeText(this, R.string.profile_same_name_error,
						Toast.LENGTH_LONG).show();
			} else {
				check = true;
			}
		} else {
			Toast.makeText(this, R.string.application_enter_all_info,
					Toast.LENGTH_LONG).show();
		}
		return check;
	}

	/**
	 * Returns false when another saved profile already has the entered nickname, ignoring case.
	 * Adding compares against every saved profile; editing compares only when exactly two are
	 * saved, skipping vehPosition. A failed read leaves the list null, and the method then returns
	 * true.
	 */
	private boolean checkNmae() {
		ArrayList<VehProfileVO> al = null;
		try {
			al = PreferenceUtils.readSavedVehPref(this.mContext);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (throughEdit == false && al != null) {

			for (VehProfileVO vehicle : al) {
				if (vehicle.getNickName().equalsIgnoreCase(
						etVehProfNicknameInput.getText().toString())) {
					return false;
				}

			}
			return true;
		} else {
			if (al != null && al.size() == 2) {
				for (int i = 0; i < 2; i++) {
					if (i != this.vehPosition) {
						if (al.get(i).getNickName()
								.equalsIgnoreCase(
										etVehProfNicknameInput.getText()
												.toString())) {
							return false;
						}
					}
				}
			}
			return true;
		}

	}

	/**
	 * Copies the form into vehProfileVO, writes it into the saved list and stores the list; it
	 * returns true in every case, so callers only gate on checkFields.
	 */
	private boolean setFields() {
		// The later preference is recorded on every save, which onKeyDown and onPostCreate read
		// afterwards.
		PreferenceUtils.saveLater(this.mContext);
		if (!this.throughEdit) {
			// The shared counter in Constants rises once per save of a new profile, including
			// saves made through the Later button.
			Constants.PROFILE_VEHICLE_ID++;
		}
		this.vehProfileVO.setNickName(etVehProfNicknameInput.getText()
				.toString());
		this.vehProfileVO
				.setRegistrationDate(etVehProfPurchaseDt.getText().toString());
		this.vehProfileVO.setMake(getString(R.string.makeName));
		this.vehProfileVO.setModel(etVehProfModelInput.getText().toString());
		this.vehProfileVO.setDesc(this.vehProfileVO.getModel());
		this.vehProfileVO.setEngineType(etVehProfEngineInput.getText()
				.toString());
		// The validated flag is cleared on each save, whatever etBValidVin held.
		this.vehProfileVO.setVinValidated(false);

		if (TextUtils.isEmpty(etVehProfVinInput.getText().toString())) {
			this.vehProfileVO.setVin("");
		} else {

			this.vehProfileVO.setVin(etVehProfVinInput.getText().toString()
					.toUpperCase());
		}
		if (TextUtils
				.isEmpty(etVehProfRegistrationNr.getText().toString())) {
			this.vehProfileVO.setRegistrationNum("");
		} else {
			this.vehProfileVO
					.setRegistrationNum(etVehProfRegistrationNr.getText()
							.toString().toUpperCase());

		}
		// Stored as On or Off; onPostCreate matches on ignoring case when it sets the toggle.
		if (chngTbDefaultVehicle.isChecked()) {
			this.vehProfileVO.setDefaultVehicle("On");
		} else {
			this.vehProfileVO.setDefaultVehicle("Off");
		}

		ArrayList<VehProfileVO> al = null;
		try {
			al = PreferenceUtils.readSavedVehPref(this.mContext);
			if (throughEdit) {
				// Edit replaces the entry in place so list order and every other position stay the
				// same; adding appends to the end.
				al.remove(this.vehPosition);
				al.add(this.vehPosition, this.vehProfileVO);
				this.objPos = this.vehPosition;
			} else {
				al.add(this.vehProfileVO);
			}
		} catch (Exception e) {
			
		}
		// The list is saved along with the nickname of the profile just written.
		PreferenceUtils.saveVehicleProfiles(this.mContext, al,
				this.vehProfileVO.getNickName());
		return true;
	}

	// called by platform when activity destroyed
	@Override
	public void onDestroy() {
		// Closes the cursor field when one is held; errors are ignored so super.onDestroy still
		// runs.
		try {
			if (this.myCursor != null) {
				this.myCursor.close();
			}
		} catch (Exception e) {
			
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Keeps the header background matching the new orientation whenever this callback is
		// delivered.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ImageView iv = findViewById(Constants.IV_EDIT_VEH_HDR_W_LOGO);
			iv.setBackgroundResource(Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ImageView iv = findViewById(Constants.IV_EDIT_VEH_HDR_W_LOGO);
			iv.setBackgroundResource(Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
		}
	}
	
	/**
	 * Shows toolTipText in a focusable popup under the given view, 250 dp wide and with a height
	 * chosen by text length, converted to pixels with the display density.
	 */
	private void setPopUpWindowSize(String toolTipText, View showPopUpAtViewPLace) {

		float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

	    int popupWidth = (int) (250 * scale);
	    float popupHeight = 0;
	    
	    // Lengths under 30 get 23 dp, 30 to 80 get 40 dp, 81 to 89 get 60 dp and 90 or more get 70
	    // dp; at density 2.0 a 45-character text gives 80 px by 500 px.
	    if(toolTipText.length() < 30) {
	    	popupHeight = (23 * scale);
	    }else if(toolTipText.length() > 80 && toolTipText.length() < 90) {
	    	popupHeight = (60 * scale);
	    }else if(toolTipText.length() >= 30 && toolTipText.length() <= 80) {
	    	popupHeight = (40 * scale);
	    }else if(toolTipText.length() >= 90) {
	    	popupHeight = (70 * scale);
	    }

	    final PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setWidth(popupWidth);
		popupWindow.setHeight((int) popupHeight);
		TextView textView = new TextView(mContext);
		popupWindow.setContentView(textView);
		popupWindow.setFocusable(true);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setText(toolTipText);

		popupWindow.showAsDropDown(showPopUpAtViewPLace);
	}

	/**
	 * Returning false leaves every key event to default handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {		
		return false;
	}
	
	
}
