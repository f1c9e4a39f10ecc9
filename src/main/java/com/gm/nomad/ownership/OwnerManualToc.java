/*
 * Shows the table of contents of a vehicle owner manual for one of the user's saved vehicle
 * profiles and lets the user filter it by typing. onCreate reads the validated profiles and picks
 * a make, model and year from the default profile, the only profile or the spinner. populateScreen
 * then loads the manual XML in a background task, either from a per-profile cache on external
 * storage or from the web service, and fills the list with one row per subsection plus a video
 * row. Typing in the search field replaces those rows with matching entries from every subsection,
 * and clearing the field restores the saved copy in m_original_orders. The flag
 * bEventFiredFromSrch is shared by the search field, the text watcher and the back key, and it
 * decides whether a tapped row opens the subsection screen or the web view.
 */
package com.gm.nomad.ownership;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.FileUtilities;
import com.gm.nomad.ownership.util.OwnManXmlUtil;
import com.gm.nomad.ownership.util.OwnerManualRestful;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.util.StringUtil;
import com.gm.nomad.ownership.vo.OwnerManualVO;
import com.gm.nomad.ownership.vo.ServinfoVO;
import com.gm.nomad.ownership.vo.SubsectionVO;
import com.gm.nomad.ownership.vo.VehProfileVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;

public class OwnerManualToc extends ListActivity implements View.OnKeyListener {

    /**
     * Static, so every instance shares it, and most methods overwrite it first thing; the
     * background task logs under whatever value it holds when its exception is caught.
     */
    private static String METHOD_NAME = "";
    private OwnerManualAdapter m_adapter;
    /**
     * Rows of the list being built; populateScreen and each search replace it with a new list.
     */
    private ArrayList<ServinfoVO> m_orders = null;

    protected String[] arrVehProf;

    /**
     * Validated vehicle profiles read from preferences in startupAction; the spinner shows them
     * after a placeholder entry, which is why spinner code subtracts one from its position.
     */
    protected ArrayList<VehProfileVO> alVehProfileVO = null;
    protected Context mContext = null;
    protected Spinner spinner = null;
    protected LinearLayout llOwnManForSpinner = null;
    /**
     * Make, model and year of the chosen profile; they key the web request and form the cache
     * directory name, so they must be set before populateScreen runs.
     */
    protected String sMake = "";
    protected String sModel = "";
    protected String sYear = "";
    /**
     * Parsed manual of the current profile; searchSection searches it and the subsection screen
     * receives it whole.
     */
    protected OwnerManualVO ownerManualVO = null;
    /**
     * Result of the last search that matched; a search without matches leaves it unchanged.
     */
    protected OwnerManualVO srchResultVO = null;
    ListView lv;

    /**
     * Lets the spinner listener skip its first selection callback, which the spinner delivers by
     * itself once it is laid out, so only a later selection reloads the manual.
     */
    protected boolean bFirstTimeIn = true;

    // Resources are not available before onCreate; the value is set there.
    private String NOT_SET = "";
    /**
     * Manual XML handed from the background step to onPostExecute; it holds either the service
     * reply or the cached file's content.
     */
    String xmlStr = "";

    private ProgressDialog mProgress = null; 
    private AlertDialog dialog = null;

    private String cachePath = "";

    private File cacheDir;

    // Disclaimer alert message
    AlertDialog.Builder disc_alt_bld = null;
    AlertDialog alertDisclaimer = null;

    AsyncTask<Void, Void, Void> svcCall;
    
    protected LinearLayout llResults;
    protected LinearLayout.LayoutParams layoutParamsAllResults; 
    protected LinearLayout.LayoutParams layoutParamsFewResults; 
    
    private EditText etSearch;
    
    Integer iObjSrchChrs;

    LinearLayout llOwnMan01;

    /**
     * Cleared in the background task when the service returns nothing or an error response;
     * onPostExecute then shows the not-available alert instead of building the list.
     */
    boolean bValidModelYear = true;
    
    Integer iObjOrigListSize = new Integer(0);
    
    /**
     * Spinner entries: the not-set placeholder first, then the nicknames added by bldProfileArray.
     */
    protected ArrayAdapter<CharSequence> mAdapter;
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        METHOD_NAME = "onCreate";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.owner_manual);

        mContext = this;
        // Read here because string resources are available only once the activity exists;
        // bldProfileArray uses it as the first spinner row.
        NOT_SET = getString(R.string.not_set);

        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_GLOBAL);

        layoutParamsAllResults = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
         layoutParamsAllResults.setMargins(10, 100, 10, 50); // left, top, right, bottom
         
         layoutParamsFewResults = new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
         layoutParamsFewResults.setMargins(10, 100, 10, 50); // left, top, right, bottom

        // Number of typed characters that triggers a search.
        iObjSrchChrs = new Integer((String) getText(R.string.srchChrs));

        llOwnMan01 = findViewById(R.id.llOwnMan01);
        
        // Alert shown when the owner manual is not available.
        disc_alt_bld = new AlertDialog.Builder(mContext);
        String sTitle = (String) getText(R.string.own_man_not_avail_title);
        String sMsg = (String) getText(R.string.own_man_not_avail_text);
        disc_alt_bld.setTitle(sTitle);
        disc_alt_bld.setMessage(sMsg)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            // Dismissing the alert also empties a list left from an earlier load,
                            // so no rows of another vehicle stay on screen after a manual failed
                            // to load.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (m_adapter != null) {
                                    m_adapter.clear();
                                }
                            }
                        });

        alertDisclaimer = disc_alt_bld.create();

        mProgress = new ProgressDialog(this);

        // Prompt to complete a vehicle profile.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage((String) getText(R.string.ownManProfileAlert));

        dialog.setButton(getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    // No manual can be loaded without a profile, so this screen closes and the
                    // profile list opens instead.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                        Intent myIntent = new Intent(OwnerManualToc.this,
                                CompleteProfileVehicleList.class);
                        startActivity(myIntent);
                    }
                });

        spinner = findViewById(R.id.spVehProfLst);
        spinner.setPromptId(R.string.ownManSpinPrompt);

        mAdapter = new ArrayAdapter<CharSequence>(
                this, android.R.layout.simple_spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(mAdapter);
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {

                if (bFirstTimeIn) {
                    bFirstTimeIn = false;
                } else {
                    int item = spinner.getSelectedItemPosition();
                    sMake = "";
                    sModel = "";
                    sYear = "";

                    // Called after the three values are emptied, so the title is blanked;
                    // populateScreen sets it again for the new vehicle.
                    setScreenLabelText();
                    // Position 0 is the placeholder and only clears the list; any other position n
                    // reads profile n - 1, for example position 2 reads alVehProfileVO.get(1).
                    if (item == 0) {
                        m_adapter.clear();
                    } else {
                        sMake = alVehProfileVO.get(item - 1).getMake();
                        sModel = alVehProfileVO.get(item - 1).getModel();
                        sYear = alVehProfileVO.get(item - 1).getYear();
                        populateScreen();
                    }

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        ImageView ivOwnManBtnCar = findViewById(R.id.ivOwnManBtnCar);
        ivOwnManBtnCar.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Rebuilds the spinner entries before opening it, so the entries reflect
                        // the profiles as they are now.
                        dspVehProfPckr();
                    }
                });

        // Setup the view for the TOC
        etSearch = findViewById(R.id.etOwnManSearch);
        
        
        etSearch.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View view) {
                    // Marks the list as showing search results, so a row tapped after this opens
                    // the web view for its URL instead of a subsection.
                    bEventFiredFromSrch = true;
                    
                    LinearLayout llOwnMan1 = findViewById(R.id.llOwnMan01);
                    int listBottom = llOwnMan1.getBottom();
                    int listTop = llOwnMan1.getTop();
                    int listLeft = llOwnMan1.getLeft();
                    int listRight = llOwnMan1.getRight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
                    layoutParams.setMargins(listLeft, listTop, listRight, listBottom);
                }
            });
            
            etSearch.addTextChangedListener(new SearchTextChanged());

            // startupAction returns true only for a profile marked as default vehicle. Otherwise
            // the profile count decides: none shows the profile prompt; exactly one is loaded with
            // the values startupAction copied, unless its nickname equals the not-set text; more
            // than one opens the picker.
            if (!startupAction()) {
                if (alVehProfileVO.size() < 1) { // no profiles: prompt for one
                    dialog.show();
                } else if (alVehProfileVO.size() == 1) {
                    setScreenLabelText();
                    populateScreen();
                } else {
                    setScreenLabelText();
                    dspVehProfPckr();
                }
            } else {
                populateScreen();
            }

    }

    /**
     * Shows year and model as the title, for example year Y and model M give "Y M"; with all
     * values empty the title is a single space.
     */
    private void setScreenLabelText() {

        METHOD_NAME = "setScreenLabelText";

        TextView tvOwnManModel = findViewById(R.id.tvTocTitle);
        tvOwnManModel.setText(sYear + " " + sModel);

        if (tvOwnManModel.getText() == null) {
            tvOwnManModel.setText("");
        }

        TextView tvOwnManInBrief = findViewById(R.id.tvTocTitle1);
        tvOwnManInBrief.setText(getString(R.string.ownManInBrief));

    }

    /**
     * Loads the profiles and picks the vehicle for the first load: the first profile whose
     * default-vehicle value equals On, ignoring case, wins and makes the result true. Any
     * exception in that scan is swallowed, and the result stays false.
     */
    private boolean startupAction() {

        METHOD_NAME = "startupAction";

        boolean bDefaultProf = false;
        boolean bCallService = false;

        readSavedPref();

        // Use the profile marked as default vehicle, if any.
        try {

            for (VehProfileVO vo : alVehProfileVO) {

                if (vo.getDefaultVehicle() != null) {

                    if (vo.getDefaultVehicle().equalsIgnoreCase("On")) {
                        sMake = vo.getMake();
                        sModel = vo.getModel();
                        sYear = vo.getYear();
                        bCallService = true;
                        bDefaultProf = true;
                        break;
                    }
                }

            }

        } catch (Exception e) {

        }

        // With a single profile, use it even if it is not marked as default.
        if (alVehProfileVO.size() == 1) {
            // A lone profile's values are copied even if it is not marked default, but the result
            // stays false, so onCreate loads it through its own one-profile branch.
            for (VehProfileVO vo : alVehProfileVO) {
                if (!getString(R.string.not_set).equals(vo.getNickName())) {
                    sMake = vo.getMake();
                    sModel = vo.getModel();
                    sYear = vo.getYear();
                    break;
                }
            }
        }

        return bCallService;

    }

    /**
     * performClick opens the spinner's dropdown as if the user had tapped it.
     */
    private void dspVehProfPckr() {

        METHOD_NAME = "dspVehProfPckr";

        bldProfileArray();

        spinner.performClick();

    }

    /**
     * An exception is only printed and leaves alVehProfileVO as it was, which is null before the
     * first successful read.
     */
    private void readSavedPref() {
        METHOD_NAME = "readSavedPref";
        try {

            alVehProfileVO = PreferenceUtils.readSavedValidatedVehPref(mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is cleared first so repeated openings do not duplicate entries.
     */
    private void bldProfileArray() {
        METHOD_NAME = "bldProfileArray";

        mAdapter.clear();
        mAdapter.add(NOT_SET);

        for (VehProfileVO vo : alVehProfileVO) {
            // Only profiles with a nickname and a validated VIN are offered; & evaluates both
            // operands, so isVinValidated is called even when the nickname is null.
            if (vo.getNickName() != null & vo.isVinValidated()) {
                mAdapter.add(vo.getNickName());
            }
        }
    }
    
    /**
     * Shows a progress dialog that cannot be cancelled, then runs the load in an AsyncTask:
     * doInBackground gets the XML off the main thread, and onPostExecute, back on the main thread,
     * builds the rows and installs the adapter.
     */
    private void populateScreen() {
        METHOD_NAME = "populateScreen";

        mProgress = ProgressDialog.show(this, "",
            getString(R.string.downloading_own_man_progress), true, false);

        mProgress.setInverseBackgroundForced(true);
        mProgress.setIndeterminate(true);


        setScreenLabelText();
        // Reset for each load so an earlier failure does not block this one.
        bValidModelYear = true;
        
        svcCall = new AsyncTask<Void, Void, Void>() { // Define the asynchronous service call.

        	protected Void doInBackground(Void... params) {
                try {
                    //add preference values to a map
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("make", sMake);
                    hm.put("model", sModel);
                    hm.put("year", sYear);

                    // Set up the name of the cache directory.
                    File defaultSaveDir = Environment.getExternalStorageDirectory();
                    String xmlDir = Constants.XMLDIR;
                    String htmlDir = Constants.HTMLDIR;
                    String imgDir = Constants.IMGDIR;
                    String fontDir = Constants.FONTDIR;

                    // The directory name joins make, model and year with no separator, for example
                    // make A, model B and year Y give nomad/ABY under external storage; cachePath
                    // is the same path as text for the next screens.
                    cacheDir = new File(defaultSaveDir, "/nomad/"
                        + sMake + sModel + sYear);
                    cachePath = defaultSaveDir + "/nomad/"
                        + sMake + sModel + sYear;

                    // Set up the cache directories for this profile.
                    File fXmlDir = new File(cacheDir, xmlDir);
                    File fHtmlDir = new File(cacheDir, htmlDir);
                    File fImgDir = new File(cacheDir, imgDir);
                    File fFontDir = new File(cacheDir, fontDir);

                    // Check to see if the cache directory exists, and if not make it.
                    if(!fXmlDir.exists())
                        fXmlDir.mkdirs();
                    // mkdirs also creates missing parent directories, so whichever call runs first
                    // creates the profile directory too.
                    if(!fHtmlDir.exists())   
                        fHtmlDir.mkdirs();
                    if(!fImgDir.exists())   
                        fImgDir.mkdirs();
                    if(!fFontDir.exists())   
                        fFontDir.mkdirs();


                    // Cached xml response for this profile.
                    File f = new File(cacheDir + xmlDir + "/response-" 
                        + Constants.LANGUAGE.toLowerCase() + "_" + Constants.COUNTRY.toLowerCase() + ".xml");

                    // The service is called only when the cached file is missing, empty or holds
                    // an error response, so a manual is downloaded once per profile, language and
                    // country; for example, language EN and country US name the file
                    // response-en_us.xml.
                    if (!f.exists() || f.length() == 0 
                        || FileUtilities.fileContainsString(f, "errorResponse")) {

                        OwnerManualRestful ownManRestful = new OwnerManualRestful(mContext, hm);
                        xmlStr = ownManRestful.ownerManualSvcCall();

                        // An empty reply, or one that contains an error response, is never cached
                        // and marks the model year as unavailable.
                        if (!xmlStr.equals("") && !xmlStr.contains("errorResponse")) {

                            // Save the xml file to the cache for future use.
                            StringUtil.saveFileToCache(f, StringEscapeUtils.unescapeJava(xmlStr));

                        } else {

                            bValidModelYear = false;

                        }


                    } else {

                        // The cache holds text that was unescaped before saving, and it is
                        // unescaped again here on read.
                        xmlStr = StringEscapeUtils.unescapeJava(StringUtil.readCachedFile(f));

                    }

                } catch (Exception e) {

                    bValidModelYear = true;

                    // The exception is only logged; onPostExecute then parses whatever xmlStr
                    // holds, and a failure there shows the not-available alert.
                    Log.d(METHOD_NAME, String.valueOf(e.getMessage()));
                }
                return null;
            }

            protected void onPostExecute(Void result) {

                try {

                    if (!bValidModelYear) {

                        mProgress.dismiss();
                        alertDisclaimer.show();

                    } else {

                    
                        // Parse the xml into the owner manual object.
                        ownerManualVO = OwnManXmlUtil.parseOwnerManualXml(xmlStr);
                      
                        m_orders = new ArrayList<ServinfoVO>();
                        // Each subsection becomes one row whose id is the subsection id and whose
                        // second and third constructor values are both the subsection name.
                        ArrayList<SubsectionVO> lst = (ArrayList<SubsectionVO>) ownerManualVO
                                .getsubsectionList();

                        m_orders = new ArrayList<ServinfoVO>();

                        // Create our custom adapter object
                        m_adapter = new OwnerManualAdapter(OwnerManualToc.this, R.layout.owner_manual_items, m_orders);

                        // One row per subsection.
                        ServinfoVO o1;
                        SubsectionVO ssvo;
                        for (Iterator<SubsectionVO> intr = lst
                                .iterator(); intr.hasNext();) {
                            ssvo = intr.next();
                            o1 = new ServinfoVO(
                                    ssvo.getsubsectionId(),
                                    ssvo.getsubsectionName(),
                                    ssvo.getsubsectionName());

                            m_orders.add(o1);
                        }

                        // A fixed last row for the profile video, built from string resources,
                        // follows the subsections.
                        o1 = new ServinfoVO(getString(R.string.ownManProfileVideoId), getString(
                                R.string.ownManProfileVideoLbl), getString(R.string.ownManProfileVideoLbl));
                        m_orders.add(o1);

                        // Set the loading dialog to gone as we are done loading. 

                        mProgress.dismiss();

                        m_adapter.notifyDataSetChanged();
                        
                        // Snapshot of the full TOC that afterTextChanged copies back when the
                        // search field is emptied; it is taken here because every row, including
                        // the video row, has been added.
                        m_original_orders.clear();
                        m_original_orders.addAll(m_orders);

                        setListAdapter(m_adapter);

                        lv = getListView();
                        lv.setTextFilterEnabled(true);
                        lv.setDivider(null);
                        // A cache color hint of 0 and a transparent background let the layout
                        // behind the list show through, also while scrolling.
                        lv.setCacheColorHint(0);
                        lv.setBackgroundColor(Color.TRANSPARENT);
                        lv.setTextFilterEnabled(true);
                        lv.bringToFront();
                        registerForContextMenu(lv);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {

                                OwnerManualAdapter adapter = (OwnerManualAdapter) parent.getAdapter();

                                // The adapter's current rows are the matching entries after a
                                // search, not TOC rows, so the same position means a different
                                // item.
                                ServinfoVO row = adapter.getItem(position);
                                
                                // only run if the event is coming from the TOC.
                                if ( !bEventFiredFromSrch ) {  
                                 
                                    // A TOC row opens the subsection screen and passes it the
                                    // chosen name, the title text, the whole parsed manual, the
                                    // row position and the cache path.
                                    Intent myIntent = new Intent(OwnerManualToc.this,
                                            OwnerManualSubsection.class);
                                    myIntent.putExtra("chosenSubsection", row.getservinfoName());
                                    myIntent.putExtra("yearAndModel", sYear + " " + sModel);
                                    myIntent.putExtra("objOwnerManualVO", ownerManualVO);
                                    myIntent.putExtra("objPosition", position);
                                    myIntent.putExtra("cachePath", cachePath);
                                    myIntent.putExtra("modelFromProfile", sModel);
                                    startActivity(myIntent);
                                }
                                
                                // only run if the event is coming from the search results.
                                if ( bEventFiredFromSrch ) {      
                                    
                                    // A search row opens its own URL in the web view, which also
                                    // gets cachePath to find the cached files.
                                    Intent myIntent = new Intent(OwnerManualToc.this,
                                            OwnerManualWebview.class);
                                    myIntent.putExtra("url", row.getUrl());
                                    myIntent.putExtra("cachePath", cachePath);
                                    startActivity(myIntent);
                                }

                                mProgress.dismiss();

                            }

                        });

                    }
                    
                } catch (Exception e) {

                	// Any failure while parsing or building the list ends the same way as an
                	// unavailable manual.
                	mProgress.dismiss();
                    alertDisclaimer.show();
                
                }

            }

        };

        // execute returns at once; the list appears later, in onPostExecute.
        svcCall.execute();

    }

    /**
     * Case-insensitive substring search over every servinfo name in the loaded manual, for example
     * "tire" matches "Tire Pressure" and "Spare Tire". Matches are grouped into new subsection
     * objects that keep the subsection id and name, and subsections without a match are left out.
     */
    private void searchSection( String criteria ) {

        METHOD_NAME = "searchSection";

        boolean bServinfo = false;
        boolean bOwnmanual = false;
               
        // Match the criteria against the servinfo names.
        String sCriteria = criteria.toLowerCase();

        ArrayList<ServinfoVO> lstServerInfo = new ArrayList<ServinfoVO>();
        ArrayList<SubsectionVO> lstSubsection = new ArrayList<SubsectionVO>();
        
        // ownerManualVO is null until the first load finishes; the caller reaches this only after
        // its m_adapter check, and m_adapter is created only after the manual is parsed.
        for ( SubsectionVO ssvo : (ArrayList<SubsectionVO>)ownerManualVO.getsubsectionList() ) {
            
            for ( ServinfoVO servvo : (ArrayList<ServinfoVO>)ssvo.getservinfoList() ) {

                if ( servvo.getservinfoName().toLowerCase().contains( sCriteria ) ) {
                    bServinfo = true;
                    bOwnmanual = true;
                    // Tells afterTextChanged that this run matched, since srchResultVO keeps the
                    // previous result when nothing matches.
                    bSearchResultPresent = true;

                    lstServerInfo.add( servvo );

                }

            }

            if ( bServinfo ) {
                
                SubsectionVO subsecVO = new SubsectionVO( 
                        ssvo.getsubsectionId(),
                        ssvo.getsubsectionName(),
                        lstServerInfo );

                lstSubsection.add( subsecVO );

                bServinfo = false;

                // Each subsection keeps its own matches.
                lstServerInfo = new ArrayList<ServinfoVO>();

            }
        }
        
        // srchResultVO is replaced only when at least one entry matched; it copies the model year,
        // make, model and both versions from the loaded manual.
        if ( bOwnmanual ) {
            srchResultVO = new OwnerManualVO(
                    ownerManualVO.getModelyear(),
                    ownerManualVO.getMake(),
                    ownerManualVO.getModel(),
                    ownerManualVO.getPubVersion(),
                    ownerManualVO.getAppVersion(),
                    lstSubsection );
            
        }
        
    }

    
    /**
     * Returns false so every key event goes on to the default handling.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Menu goes back to the main ownership screen, clearing activities above it, and passes
        // reverseIntent as true.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent();
            intent.setClassName(OwnerManualToc.this, Constants.OWNERSHIPMAIN_CLASS);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("reverseIntent",true);

            startActivity(intent);

            handled = true;
        } else if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) 
                && etSearch.getText().toString().length() > 0 ) {

            // Assume if back is clicked that the user wants to open the toc.
            etSearch.setText("");
            // Clearing the text makes afterTextChanged restore the TOC rows, and resetting the
            // flag makes taps open subsections again; this branch returns false without calling
            // super.
            bEventFiredFromSrch = false;

            handled = false;

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Shows each ServinfoVO by its name in owner_manual_items rows; items is the list given to the
     * ArrayAdapter constructor, and the search and reset code add rows to it directly.
     */
    private class OwnerManualAdapter extends ArrayAdapter<ServinfoVO> {
        private ArrayList<ServinfoVO> items;

        public OwnerManualAdapter(Context context, int textViewResourceId,
                ArrayList<ServinfoVO> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row view is reused; only when none is given is a new one inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.owner_manual_items, null);
            }
            ServinfoVO o = items.get(position);
            if (o != null) {
                TextView tt = v.findViewById(R.id.ownmantoctext);

                if (tt != null) {
                    tt.setText(o.getservinfoName());
                }

            }
            return v;
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    private class SearchTextChanged implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        public void afterTextChanged(Editable editable) {

            final String value = editable.toString();

            // Before a manual has loaded there is no list to search or restore.
            if (m_adapter == null) {
                return;
            }
            
            bSearchResultPresent = false;

            // Empty text puts the saved TOC snapshot back into the adapter's list.
            if (editable.length() == 0) {
                m_adapter.clear();
                m_adapter.items.addAll(m_original_orders);
                bEventFiredFromSrch = false;
                
                m_adapter.notifyDataSetChanged();
                m_adapter.notifyDataSetInvalidated();
                lv.invalidate();

            } else if ((editable.length() % iObjSrchChrs) == 0) {

                // Reached only when the length is a multiple of iObjSrchChrs; with a value of 3,
                // searches run at 3, 6 and 9 characters, and lengths in between keep the previous
                // rows.
                m_orders = new ArrayList<ServinfoVO>();
                
                searchSection( value );

                // Collect the matching servinfo rows of all subsections.
                ServinfoVO o1;
                if ( srchResultVO != null ) {
                    for ( int i = 0 ; i < srchResultVO.getsubsectionList().size() ; i++ ) {
                     
                        SubsectionVO ssvo = (SubsectionVO)srchResultVO.getsubsectionList().get(i);
                            for ( int ii = 0 ; ii < ssvo.getservinfoList().size() ; ii++ ) {
                                o1 = (ServinfoVO)ssvo.getservinfoList().get(ii);
                                m_orders.add(o1);
                            }

                    }
                }
                
                // Without a match in this run, srchResultVO may still hold an older result, so the
                // collected rows are dropped and the list shows empty.
                if ( !bSearchResultPresent ) {
                    
                    m_orders.clear();
                    
                }
                
                m_adapter.clear();
                m_adapter.items.addAll(m_orders);
                // The list now holds search results, also when the focusing tap on the field
                // fired no click.
                bEventFiredFromSrch = true;

                // The adapter is set again so the list view rebuilds with the new rows.
                setListAdapter(m_adapter);

                m_adapter.notifyDataSetChanged();
                m_adapter.notifyDataSetInvalidated();
                lv.invalidate();
                
            }

        }

    }

    public boolean onSearchRequested() {
        return false;
    }

    /**
     * Deletes the direct entries of the current profile's cache directory; File.delete fails on a
     * directory that still holds files, so such subdirectories and their contents remain. cacheDir
     * is set only once the background step of populateScreen has run.
     */
    public void clearCache() {
        final File[] files = cacheDir.listFiles();
        for (File f : files)
            f.delete();
    }
    
    /**
     * Full TOC rows saved in onPostExecute and copied back when the search text is emptied.
     */
    private ArrayList<ServinfoVO> m_original_orders = new ArrayList<ServinfoVO>();
    
    /**
     * True while the list shows search results; a tap on the search field or a search sets it, and
     * empty text or the back key clears it.
     */
    private boolean bEventFiredFromSrch = false;
    
    /**
     * Reset before each search; searchSection sets it when anything matched.
     */
    private boolean bSearchResultPresent = false;

}
