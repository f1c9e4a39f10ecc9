/*
 * Lets the user look up a stored price for a car line, engine type and maintenance year at a
 * chosen dealer. onCreate decrypts the saved vehicle profiles, fills four spinners and preselects
 * the default profile's values, while onResume decrypts a dealer record and sets dealerCode. Each
 * spinner mirrors its choice into a paired TextView, which is set to null for the "not set" entry,
 * and tapping that TextView opens the spinner. The price button reads those TextViews plus
 * dealerCode as the form state and queries DataBaseHelper.getPrice. In the dealer preferences, a
 * "selectedDealer" entry wins over "defaultDealer" and is removed on create and on back.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gm.gomobile.encryption.SimpleCipher;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.db.DataBaseHelper;
import com.gm.nomad.ownership.util.JsonFactory;
import com.gm.nomad.ownership.util.StringUtil;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PriceInformation extends Activity {

	/**
	 * Shows the looked-up price followed by a fixed suffix character; nothing in this class reads
	 * it back.
	 */
	private TextView etPrice;

	private Spinner spIdSelect, spCarLine, spEngine,
			spMaintenanceYear;
	private ArrayAdapter<String> aIdSelectAdapter, aCarLineAdapter,
			aEngineAdapter, aYearAdapter;

	private TextView tvPriceVIDInput, tvCarLine, tvEngine,
			tvMaintenanceYear, tvDealerName;

	private TextView tvCompleteProfileMandatoryInd = null;

	private Button btnPrice,btnChangeDealer;
	/**
	 * Backing list of the profile spinner: index 0 is the "not set" entry and the rest are
	 * non-null nicknames in profile order, appended by getIds.
	 */
	private ArrayList<String> mVID = new ArrayList<String>();
	private ArrayList<String> mCarLine = new ArrayList<String>();
	private ArrayList<String> mEngine = new ArrayList<String>();
	private ArrayList<String> mMaintenanceYear = new ArrayList<String>();
	private Gson gson = new Gson();
	private DealerVO dlrVO = null;
	private DataBaseHelper dbh;
	private VehProfileVO deffVeh = null;
	/**
	 * Profiles decoded from preferences; the profile spinner's listener indexes this list with the
	 * spinner position minus one.
	 */
	private ArrayList<VehProfileVO> alVehProfileVO = new ArrayList<VehProfileVO>();
	/**
	 * Dealer id passed to getPrice; it stays null until onResume finds a dealer, and the price
	 * button refuses to query while it is empty.
	 */
	private String dealerCode = null;

	/**
	 * HTML for a small red superscript asterisk, prepended to each required field label below.
	 */
	String mandatoryInd = "<sup><small><font color='#FF0000'>*</font></small></sup>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_matrix);
		dbh = new DataBaseHelper(PriceInformation.this);
		// Removing selectedDealer here makes a fresh screen use defaultDealer in onResume until a
		// new selectedDealer is stored.
		String app_pref_name = (String) this
				.getText(R.string.profile_dealer_name);// The name of shared
														// preference
		SharedPreferences myPrefs = this.getSharedPreferences(app_pref_name,
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.remove("selectedDealer");
		prefsEditor.commit();

		tvCompleteProfileMandatoryInd = findViewById(R.id.tvCompleteProfileMandatoryInd);

		String mandatoryDef = "<small><font color='#FF0000'>* ="
				+ getString(R.string.change_onwer_details_mandatory_field_ind)
				+ " </font></small>";

		tvCompleteProfileMandatoryInd
				.setText(Html.fromHtml(mandatoryDef));

		tvPriceVIDInput = findViewById(R.id.tvPriceVIDInput);
		tvCarLine = findViewById(R.id.tvPriceCarLineInput);
		tvEngine = findViewById(R.id.tvPriceEngineInput);
		tvMaintenanceYear = findViewById(R.id.tvPriceMaintenanceInput);
		tvDealerName = findViewById(R.id.tvPriceDealerNameInput);
		
		((TextView) findViewById(R.id.tvPriceEtVID)).setText(Html
				.fromHtml(mandatoryInd
						+ getResources().getString(
								R.string.new_owner_vehicle_name)));
		((TextView) findViewById(R.id.tvPriceEtVCarLine)).setText(Html
				.fromHtml(mandatoryInd
						+ getResources().getString(R.string.price_info_edit_car_line)));
		((TextView) findViewById(R.id.tvPriceEngine)).setText(Html
				.fromHtml(mandatoryInd
						+ getResources().getString(R.string.price_info_edit_car_engine)));
		((TextView) findViewById(R.id.tvPriceMaintenance)).setText(Html
				.fromHtml(mandatoryInd
						+ getResources().getString(
								R.string.price_info_edit_car_yearly_maintenance)));
		((TextView) findViewById(R.id.tvPriceDealerName)).setText(Html
				.fromHtml(mandatoryInd
						+ getResources().getString(
								R.string.price_info_edit_car_dealer_name)));

		etPrice = findViewById(R.id.etPriceInput);

		spIdSelect = findViewById(R.id.spIdSelect);
		spCarLine = findViewById(R.id.spCarLineEdit);
		spEngine = findViewById(R.id.spEngineEdit);
		spMaintenanceYear = findViewById(R.id.spMaintenanceYearEdit);

		btnChangeDealer = findViewById(R.id.btnPriceChangeDealer);
		btnPrice = findViewById(R.id.btnPriceGetPrice);
		
		// Must run before getIds builds the profile list from alVehProfileVO and before
		// populateDefSelection reads deffVeh.
		setForDefaultVehicle();
		
		// setId replaces the layout id with a constant, so lookups by the layout id no longer find
		// this view.
		spIdSelect.setId(Constants.SP_CI_SVID);
		spIdSelect.setTag(Constants.SP_CI_SVID_TAG);

		aIdSelectAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getIds());

		aIdSelectAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spIdSelect.setAdapter(aIdSelectAdapter);
		spIdSelect
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// A blank or "not set" choice clears the nickname, car line and engine
						// texts and resets those three spinners to position 0; the maintenance
						// year is left alone.
						String s = (String) parent.getItemAtPosition(position);
						if (s.equalsIgnoreCase(getString(R.string.not_set))
								|| StringUtil.isEmptyStr(s)) {
							tvPriceVIDInput.setText(null);
							tvCarLine.setText(null);
							tvEngine.setText(null);
							spIdSelect.setSelection(0);
							spEngine.setSelection(0);
							spCarLine.setSelection(0);

						} else {
							// position 0 is the "not set" entry
							int item = spIdSelect.getSelectedItemPosition() -1;
							tvPriceVIDInput.setText(s);
							// Picking, say, position 2 reads profile index 1; its model and engine
							// are then matched case-insensitively against the spinner entries.
							String mod = alVehProfileVO.get(item).getModel();
							String eng = alVehProfileVO.get(item).getEngineType();
							// There is no break, so the last matching entry is selected; if none
							// matches, the car line text and spinner keep their previous values.
							for (int i = 0; i < spCarLine.getAdapter().getCount(); i++) {
								String mod2 = spCarLine.getItemAtPosition(i)
										.toString();
								if (mod2.equalsIgnoreCase(mod)) {
									tvCarLine.setText(mod2);
									spCarLine.setSelection(i);
								}
							}
							
							for (int i = 0; i < spEngine.getAdapter().getCount(); i++) {
								String eng2 = spEngine.getItemAtPosition(i)
										.toString();
								if (eng2.equalsIgnoreCase(eng)) {
									tvEngine.setText(eng2);
									spEngine.setSelection(i);
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		spCarLine.setId(Constants.SP_CI_PCL);
		spCarLine.setTag(Constants.SP_CI_PCL_TAG);

		// Entries are inserted at explicit indexes so position 0 is always "not set"; these labels
		// are matched against profile models and passed to getPrice as the car line.
		mCarLine.add(0, getString(R.string.not_set));
		mCarLine.add(1, "Spark");
		mCarLine.add(2, "Aveo");
		mCarLine.add(3, "Nouvelle Aveo");
		mCarLine.add(4, "Cruze");
		mCarLine.add(5, "Orlando");
		mCarLine.add(6, "Malibu");
		mCarLine.add(7, "Captiva");
		mCarLine.add(8, "Nouveau Captiva");
		mCarLine.add(9, "Volt");
		mCarLine.add(10, "Camaro");
		mCarLine.add(11, "Corvette");

		aCarLineAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mCarLine);

		aCarLineAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spCarLine.setAdapter(aCarLineAdapter);

		spCarLine
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						String s = (String) parent.getItemAtPosition(position);

						if (s.equalsIgnoreCase(getString(R.string.not_set))
								|| StringUtil.isEmptyStr(s)) {
							tvCarLine.setText(null);
						} else {

							tvCarLine.setText(s);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		spEngine.setId(Constants.SP_CI_PE);
		spEngine.setTag(Constants.SP_CI_PE_TAG);

		// Engine labels here are what tvEngine shows and what the price button passes to getPrice.
		mEngine.add(0, getString(R.string.not_set));
		mEngine.add(1, "Essence");
		mEngine.add(2, "Diesel");
		mEngine.add(3, "GPL");
		mEngine.add(4, "Electrique");

		aEngineAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mEngine);

		aEngineAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spEngine.setAdapter(aEngineAdapter);

		spEngine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String s = (String) parent.getItemAtPosition(position);

				if (s.equalsIgnoreCase(getString(R.string.not_set))
						|| StringUtil.isEmptyStr(s)) {
					tvEngine.setText(null);
				} else {

					tvEngine.setText(s);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spMaintenanceYear.setId(Constants.SP_CI_PMY);
		spMaintenanceYear.setTag(Constants.SP_CI_PMY_TAG);

		// Each year label is the localized prefix, a space and the year number; the price button
		// splits on the space to recover the number.
		mMaintenanceYear.add(0, getString(R.string.not_set));
		mMaintenanceYear.add(1, getString(R.string.price_info_year) + " 1");
		mMaintenanceYear.add(2, getString(R.string.price_info_year) + " 2");
		mMaintenanceYear.add(3, getString(R.string.price_info_year) + " 3");

		aYearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mMaintenanceYear);

		aYearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spMaintenanceYear.setAdapter(aYearAdapter);

		spMaintenanceYear
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						String s = (String) parent.getItemAtPosition(position);

						if (s.equalsIgnoreCase(getString(R.string.not_set))
								|| StringUtil.isEmptyStr(s)) {
							tvMaintenanceYear.setText(null);
						} else {
							tvMaintenanceYear.setText(s);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Tapping a text view opens its spinner's dropdown, so the text view acts as the visible
		// field.
		tvPriceVIDInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spIdSelect.performClick();
			}
		});
		tvCarLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spCarLine.performClick();
			}
		});

		tvEngine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spEngine.performClick();
			}
		});

		tvMaintenanceYear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spMaintenanceYear.performClick();
			}
		});
		
		btnChangeDealer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any dealer the opened screen stores under selectedDealer is read back in
				// onResume when this activity resumes.
				Intent LOCD = new Intent(PriceInformation.this,
						LocateDealer.class);
				LOCD.putExtra("price","price");
				startActivity(LOCD);
			}
		});
		
		btnPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four values must be non-empty; the text views hold null whenever "not set"
				// is chosen, so any unset field leads to the error toast.
				if (!TextUtils.isEmpty(tvCarLine.getText().toString())
						&& !TextUtils.isEmpty(tvEngine.getText().toString())
						&& !TextUtils.isEmpty(tvMaintenanceYear.getText()
								.toString())
						&& !TextUtils.isEmpty(dealerCode)) {
					
					// the year number follows the label, e.g. "<label> 2"
					String year = tvMaintenanceYear.getText().toString();
					// y[1] is the second space-separated token and is passed to getPrice as the
					// year argument.
					String[] y = year.split(" ");
					String mPrice = dbh.getPrice(tvCarLine
							.getText().toString(), tvEngine.getText().toString(),
							y[1], dealerCode);
					// A null result means no stored price for that combination, so a toast is
					// shown and the price field is left unchanged.
					if(mPrice != null){
					etPrice.requestFocusFromTouch();
					etPrice.setText(mPrice+"\uFFFD");
					}else {
						Toast.makeText(PriceInformation.this,
								getString(R.string.price_info_no),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(PriceInformation.this,
							getString(R.string.price_info_all_fields_error),
							Toast.LENGTH_LONG).show();
				}

			}
		});
		populateDefSelection();
	}

	/**
	 * Applies deffVeh after the adapters exist: nickname, model and engine each select the last
	 * case-insensitive match and update the paired text. It does nothing without a default
	 * profile, and the maintenance year stays unset.
	 */
	private void populateDefSelection() {
		if(deffVeh != null){
		String id = deffVeh.getNickName();
		String mod = deffVeh.getModel();
		String eng = deffVeh.getEngineType();
		for (int i = 0; i < spIdSelect.getAdapter().getCount(); i++) {
			String id2 = spIdSelect.getItemAtPosition(i)
					.toString();
			if (id2.equalsIgnoreCase(id)) {
				tvPriceVIDInput.setText(id);
				spIdSelect.setSelection(i);
			}
		}
		
		for (int i = 0; i < spCarLine.getAdapter().getCount(); i++) {
			String mod2 = spCarLine.getItemAtPosition(i)
					.toString();
			if (mod2.equalsIgnoreCase(mod)) {
				tvCarLine.setText(mod2);
				spCarLine.setSelection(i);
			}
		}
		
		for (int i = 0; i < spEngine.getAdapter().getCount(); i++) {
			String eng2 = spEngine.getItemAtPosition(i)
					.toString();
			if (eng2.equalsIgnoreCase(eng)) {
				tvEngine.setText(eng2);
				spEngine.setSelection(i);
			}
		}
		
		}
	}

	/**
	 * Decrypts the stored JSON array of vehicle profiles. If decryption throws, the list keeps its
	 * previous value, at first empty. The last profile whose default flag equals "on" (ignoring
	 * case) becomes deffVeh.
	 */
	private void setForDefaultVehicle(){
			String prefName = (String) this.getText(R.string.profile_vehicle_name);// The name of shared preference
			SharedPreferences myPrefs = this.getSharedPreferences(prefName,MODE_PRIVATE);
			if (myPrefs != null) {
				String jsonPref = myPrefs.getString("preference", "");
				try {
					alVehProfileVO = JsonFactory
							.decompileJsonArray(OwnershipCoreAppNew.getInstance(
									PriceInformation.this).aesCiph
									.decrypt(jsonPref), VehProfileVO.class);
				} catch (SimpleCipher.EncryptionException e) {
					e.printStackTrace();
				}

				// When no profile is flagged "on", deffVeh stays null and populateDefSelection
				// then leaves every spinner at "not set".
				for (VehProfileVO vo : alVehProfileVO) {
					
						if (vo.getDefaultVehicle().equalsIgnoreCase("on")) {
							deffVeh = vo;
						}
				}
			}
	}
	
	/**
	 * Builds and returns mVID: "not set" at index 0, then each non-null nickname, with i tracking
	 * the next free slot; since it appends to the field, it expects mVID to start empty.
	 */
	private ArrayList<String> getIds() {

		mVID.add(0, getString(R.string.not_set));
		int i = 1;

		for (VehProfileVO vo : alVehProfileVO) {
			if (vo.getNickName() != null) {
				mVID.add(i, vo.getNickName());
				i++;
			}

		}
		return mVID;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// dlrVO is cleared on each resume so the fallback below runs whenever no selected dealer
		// decodes; dealerCode is not cleared, so it keeps the last value found.
		dlrVO = null;
		String app_pref_name = (String) this
				.getText(R.string.profile_dealer_name);// The name of shared preference
		SharedPreferences dlrPref = this.getSharedPreferences(app_pref_name,
				MODE_PRIVATE);
		String jsonFromPref = null;

		try {
			// Exceptions from reading, decrypting or parsing are swallowed here; dlrVO then stays
			// null and the defaultDealer entry is tried next.
			jsonFromPref = dlrPref.getString("selectedDealer", null);
			if (jsonFromPref != null) {
				dlrVO = gson
						.fromJson(
								OwnershipCoreAppNew
										.getInstance(PriceInformation.this).aesCiph
										.decrypt(jsonFromPref),
								DealerVO.class);
			}

			if (dlrVO != null) {
				tvDealerName.setText(dlrVO.getDealerName());
				dealerCode = dlrVO.getDealerId();
			}

		} catch (Exception e) {
		}

		// fall back to the default dealer when none was selected
		if (dlrVO == null) {
			try {
				jsonFromPref = dlrPref.getString("defaultDealer", null);
				if (jsonFromPref != null) {
					dlrVO = gson
							.fromJson(
									OwnershipCoreAppNew
											.getInstance(PriceInformation.this).aesCiph
											.decrypt(jsonFromPref),
									DealerVO.class);
				}

				if (dlrVO != null) {
					tvDealerName.setText(dlrVO.getDealerName());
					dealerCode = dlrVO.getDealerId();
				}

			} catch (Exception e) {
			}
		}
		// Static flag on another class, cleared on every resume whichever dealer was found.
		ScheduleAService.dealerSelected = false;
	}

	@Override
	public void onBackPressed() {
		// Removes the selected dealer when leaving by back so the next visit starts from the
		// default dealer; commit writes synchronously.
		super.onBackPressed();
		String app_pref_name = (String) this
				.getText(R.string.profile_dealer_name);// The name of shared preference
		SharedPreferences myPrefs = this.getSharedPreferences(app_pref_name,
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.remove("selectedDealer");
		prefsEditor.commit();
	}

	@Override
	protected void onPause() {
		// Only calls through; no state is saved on pause.
		super.onPause();
	}

}
