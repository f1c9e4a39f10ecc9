/*
 * Gives the app read access to a prebuilt SQLite file of lookup tables, and a way to write request
 * log rows into it. createDataBase must run first: it copies the asset into place only when no
 * readable file is found there. After that, each getter sends a query through openDataBase and
 * turns the cursor rows into value objects or strings. All methods reassign and close the single
 * myDataBase field, so calls on one instance must not overlap across threads. A reader that hits
 * an SQLiteException returns whatever it had collected, often an empty list or map, instead of
 * throwing.
 */
package com.gm.nomad.ownership.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gm.nomad.ownership.R;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.vo.ContMethodVO;
import com.gm.nomad.ownership.vo.DealerRadiusVO;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.ParkRemindAlarmVO;
import com.gm.nomad.ownership.vo.RestServVO;
import com.gm.nomad.ownership.vo.ServiceTypeVO;
import com.gm.nomad.ownership.vo.TitleVO;
import com.gm.nomad.ownership.vo.VinValidationVO;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Serves a prebuilt SQLite file shipped in the assets and copied to DB_PATH + DB_NAME. Each query
 * method opens its own read-only handle (insertEntry and updateEntry a writable one) and closes it
 * in finally, so no handle stays open between calls.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	
	//Directory holding the application database.
	private static String DB_PATH = Constants.NOMAD_DB_PATH;	
 
    /**
     * Used as the asset name, as the file name under DB_PATH, and as the helper's own database
     * name passed to super.
     */
    private static String DB_NAME = "ownership.db";
	
	/**
	 * Shared by every method. Each call overwrites it with a fresh handle, so it only ever refers
	 * to the most recently opened one.
	 */
	private SQLiteDatabase myDataBase; 
	
	private final Context myContext;
	
	private static String CLASS_NAME = "DataBaseHelper";
	
	/**
	 * Static and mutable. Only getDealers sets it, and only to build its log tags.
	 */
	private static String METHOD_NAME = "";
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context Context
	 */
	public DataBaseHelper(Context context) {	
		// Version 1 with empty onCreate and onUpgrade means the helper never builds or migrates a
		// schema. The tables come only from the copied asset.
		super(context, DB_NAME, null, 1);
		Log.d("Check Database", context + " | " + DB_NAME +" | " + DB_PATH +"|");
	 	this.myContext = context;
	}	
 
  /**
   * Creates a empty database on the system and rewrites it with your own database.
   * */
  public void createDataBase() throws IOException{
 
  	// When this is true nothing is copied, so a newer asset never replaces a file that is already
  	// there.
  	boolean dbExist = checkDataBase();
 
  	if(dbExist){
  		//do nothing - database already exist
  	}else{
  		// Opening through SQLiteOpenHelper makes it create its own file for DB_NAME before the
  		// copy writes. The returned handle is not kept.
  		this.getReadableDatabase();  
  		try {
  			copyDataBase();
  		} catch (IOException e) {  
  			e.printStackTrace();
  		// The IOException is turned into an unchecked Error. In practice a failed copy is never
  		// reported through this method's declared IOException.
  		throw new Error("Error copying database");

    	}
  	}
 
  }
  	 
  /**
   * Check if the database already exist to avoid re-copying the file each time you open the application.
   * @return true if it exists, false if it doesn't
   */
  private boolean checkDataBase(){
 
	   
	  SQLiteDatabase checkDB = null; 
	
	  try
	  {
		  // Any open failure, whether the file is missing or not a readable database, leaves
		  // checkDB null, and that leads to a copy.
		  checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
	  }
	  catch(SQLiteException e)
	  {
		  e.printStackTrace();
	  }

	  if(checkDB != null)
	  {
		  checkDB.close();
	  }
 
	  return checkDB != null ? true : false;
  }
	  	 
  /**
   * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
   * This is done by transferring byte stream.
   * */
  private void copyDataBase() throws IOException{
 
  	//Open your local db as the input stream
  	OutputStream  myOutput = null; 
  	InputStream myInput = null;
  	try
  	{
  	  myInput = myContext.getAssets().open(DB_NAME);
	  	
	  // Path to the just created empty db
	  	String outFileName = DB_PATH + DB_NAME;
	 	
	  //Open the empty db as the output stream
	  	 myOutput = new FileOutputStream(outFileName);
	  	 
	  //transfer bytes from the inputfile to the outputfile
	  	byte[] buffer = new byte[1024];
	  	int length;
	 	// read returns -1 at end of stream. The > 0 test also stops on a zero-length read. Only
	 	// the first length bytes of each 1024-byte chunk are written.
	 	while ((length = myInput.read(buffer))>0){
	    	myOutput.write(buffer, 0, length);
	    }		 	
	  
	  //Close the streams
	  	myOutput.flush();
	  	myOutput.close();
	  	myInput.close();
  	}
  	catch(Exception e)
  	{
  		// Passed on, so createDataBase reports the failed copy.
  		throw e;
  	}
  	finally
  	{
  		// The streams may already be closed by the try block. Closing them again here is harmless
  		// because the helpers ignore IOException.
  		safeCloseOS(myOutput);
  		safeCloseIS(myInput);
  	 
  	}
  }
 	
  /**
   * Closes quietly: a null stream is skipped, and an IOException from close is dropped.
   */
  public static void safeCloseOS(OutputStream bos) {
		if (bos != null) {
			try {
				bos.close();
			} catch (IOException ex) {
			}
		}

	}
  
  /**
   * Same as safeCloseOS, for input streams.
   */
  public static void safeCloseIS(InputStream bos) {
		if (bos != null) {
			try {
				bos.close();
			} catch (IOException ex) {
			}
		}

	}
  
  public void openDataBase() throws SQLException{
 
  	//Open the database
        String myPath = DB_PATH + DB_NAME;
    	// Opens a new read-only handle on each call, and the caller must close it.
    	// SQLiteException, a subclass of SQLException, is thrown if the file cannot be opened, and
    	// the getters catch it.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
  }
 
  @Override
	public synchronized void close() {
  
  	    // Closes the last handle held in myDataBase, then the helper's own database.
  	    if(myDataBase != null)
  		    myDataBase.close();
  	    	super.close();
	}

	/**
	 * Left empty because the schema comes from the copied file, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	
		
	}
 
	/**
	 * Empty, and the version is fixed at 1, so this is never called with a real upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		
		
	} 
	
	/**
	 * All three arguments are upper-cased before binding. Since = compares text case-sensitively,
	 * the stored brand, model and year must be upper case to match. A null argument throws
	 * NullPointerException. A non-numeric VALIDATE_F throws NumberFormatException, which is not
	 * caught here; the finally block still closes the handle.
	 */
	public ArrayList<VinValidationVO> getVinValidation(String argYear, String argBrand, String argModel) {
		ArrayList<VinValidationVO> al = new ArrayList<VinValidationVO>();
		try{
			openDataBase();
			Cursor cur = myDataBase.query("vValidate", new String[] {"VALIDATE_F","YEAR","BRAND","MODEL"}, "brand=? and model=? and year=?", new String[] {argBrand.toUpperCase(), argModel.toUpperCase(), argYear.toUpperCase()}, null, null, null);
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		VinValidationVO vo = new VinValidationVO(Integer.parseInt(cur.getString(0)),cur.getString(1),cur.getString(2),cur.getString(3));
		 		al.add(vo);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return al;
	}
	
	public ArrayList<ServiceTypeVO> getServiceType(String argLocale) {
		ArrayList<ServiceTypeVO> al = new ArrayList<ServiceTypeVO>();
		try{
			openDataBase();
			// String.valueOf turns a null locale into the text "null", which is then matched
			// literally. Rows come back ordered by id.
			Cursor cur = myDataBase.query("service_type", new String[] {"id","locale","desc"}, "locale=?", new String[] {String.valueOf(argLocale)}, null, null, "id");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		ServiceTypeVO vo = new ServiceTypeVO(Integer.parseInt(cur.getString(0)),cur.getString(1),cur.getString(2));
		 		al.add(vo);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
			return al;
		}
	
	/**
	 * Keeps the first occurrence of each year while keeping the descending order. For example,
	 * rows 2013, 2013, 2012 give [2013, 2012].
	 */
	public ArrayList<String> getModelYear() {
		ArrayList<String> al = new ArrayList<String>();
		try
		{
			openDataBase();
			Cursor cur = myDataBase.query("model_year", new String[] {"_id","year"}, null, null, null, null, "year desc");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		String s = cur.getString(1);
		 		if(!al.contains(s))
		 			al.add(s);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return al;
	}
	
	public ArrayList<String> getModelYear(String argModel) {
		ArrayList<String> al = new ArrayList<String>();
		try
		{
			openDataBase();
			// The brand is written into the SQL from the constant, and the model is bound.
			// upper(model) makes the model match ignore case. Grouping by year gives one row per
			// year, so no duplicate check is needed.
			Cursor cur = myDataBase.query("vValidate", new String[] {"YEAR"}, "brand='"+Constants.APP_MAKE.toUpperCase()+"' and upper(model)=?", new String[] {argModel.toUpperCase()}, "year", null, "year desc");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		al.add(cur.getString(0));
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return al;
	}
	
	public ArrayList<VinValidationVO> getModels(String argYear) {
		ArrayList<VinValidationVO> alReturn = new ArrayList<VinValidationVO>();
		// Loads every row for the app's make, then filters by year in memory. The year comparison
		// ignores case, and the brand test is repeated.
		ArrayList<VinValidationVO> al = getModels();
		Iterator i = al.iterator();
		while(i.hasNext()){
			VinValidationVO vo = (VinValidationVO) i.next();
			if(vo.getYear().equalsIgnoreCase(argYear) && vo.getBrand().equalsIgnoreCase(Constants.APP_MAKE))
				alReturn.add(vo);
		}
		return alReturn;
	}
	
	public ArrayList<VinValidationVO> getModels() {
		ArrayList<VinValidationVO> al = new ArrayList<VinValidationVO>();
		try
		{
			openDataBase();
			 System.out.println("vValidate");
			// Rows are limited to the make in Constants.APP_MAKE, upper-cased, and sorted by
			// MODEL.
			Cursor cur = myDataBase.query("vValidate", new String[] {"VALIDATE_F","YEAR","BRAND","MODEL"}, "brand='"+Constants.APP_MAKE.toUpperCase()+"'", null, null, null, "MODEL");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		VinValidationVO vo = new VinValidationVO(Integer.parseInt(cur.getString(0)),cur.getString(1),cur.getString(2),cur.getString(3));
		 		al.add(vo);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return al;
	}
	
	
	public ArrayList<TitleVO> getTitles(String argLocale) {
		ArrayList<TitleVO> al = new ArrayList<TitleVO>();
		try{
			openDataBase();
			// Returns titles for one locale in id order. A non-numeric id throws
			// NumberFormatException past the catch.
			Cursor cur = myDataBase.query("title", new String[]{"id","TITLE"},"locale=?", new String[] {String.valueOf(argLocale)}, null, null, "id");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		TitleVO vo = new TitleVO(Integer.parseInt(cur.getString(0)),cur.getString(1));
		 		al.add(vo);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		 catch(SQLiteException sqlEx)
		 {
		 	sqlEx.printStackTrace();
		 }
		 finally
		 {
			 if(myDataBase !=null)
				 myDataBase.close();
		 }
			return al;
		}
	
	
	public HashMap<String,Integer> getTitleIds() {
		HashMap<String,Integer> hm = new HashMap<String,Integer>();
		try
		{
			openDataBase();
			// Reads every locale with no ORDER BY. When the same title text appears more than
			// once, only the first row the cursor returns keeps its id.
			Cursor cur = myDataBase.query("title", new String[] {"id","TITLE"}, null, null, null, null, null);
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		if(!hm.containsKey(cur.getString(1)))
		 			hm.put(cur.getString(1), Integer.valueOf(cur.getString(0)));
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return hm;
	}
	
	public int insertEntry(RestServVO argObj){
		
		// Opened outside the try, so a failure to open propagates instead of returning -2.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			try
			{
			// Assign values for each row.
				ContentValues newValues = new ContentValues();
				newValues.put("REQUEST", argObj.getReqParm());
				newValues.put("RESPONSE", argObj.getReqResp());
				newValues.put("STATE", argObj.getReqState());
				newValues.put("LOCALE", argObj.getReqLocale());
				// A null request date throws NullPointerException here. This exception is not an
				// SQLiteException, so it escapes the method.
				newValues.put("DATE", (argObj.getReqDate()).toGMTString());
				// The row id returned by insert is not checked. A result of 1 only means that no
				// SQLiteException reached this method.
				myDataBase.insert("REST_SERVICE", null, newValues);
			}
			catch(SQLiteException sqlEx)
			{

			return -2;
			}
			finally
			{
				if(myDataBase !=null)
					myDataBase.close();
			}
		return 1;
	}
	
	/**
	 * Updates every REST_SERVICE row whose REQUEST equals the request parameter. It returns 1 even
	 * if no row matched.
	 */
	public int updateEntry(RestServVO argObj){
			
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			try
			{
			// Assign values for each row.
				ContentValues updatedValues = new ContentValues();
				updatedValues.put("RESPONSE", argObj.getReqResp());
				updatedValues.put("STATE", argObj.getReqState());
				updatedValues.put("LOCALE", argObj.getReqLocale());
				updatedValues.put("DATE", (argObj.getReqDate()).toGMTString());
				String where="REQUEST=?";
				myDataBase.update("REST_SERVICE", updatedValues,where,new String[] {String.valueOf(argObj.getReqParm())});
			}
			catch(SQLiteException sqlEx)
			{
			return -2;
			}
			finally
			{
				if(myDataBase !=null)
					myDataBase.close();
			}
			return 1;
		}
	
	
	/**
	 * Returns an open cursor that the caller must close. This method has no try/finally, so an
	 * exception from query leaves the handle open.
	 */
	public Cursor getModelYears() {
		openDataBase();
		String[] result_columns = new String[] {"_id","year"};
		Cursor cur = myDataBase.query("model_year", result_columns, null, null, null, null, "year desc");
		// getCount fills the cursor's window, so its rows stay readable once the database is closed.
		cur.getCount();
		if(myDataBase !=null)
			myDataBase.close();
		return cur;
	}
	
	public ArrayList<ContMethodVO> getContactMethods(String argLocale) {
		ArrayList<ContMethodVO> al = new ArrayList<ContMethodVO>();
		try
		{
			openDataBase();
			Cursor cur = myDataBase.query("cont_method", new String[] {"id","locale","desc"}, "locale=?", new String[] {String.valueOf(argLocale)}, null, null, "id");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		// Integer.valueOf is boxed into the constructor argument. A non-numeric id throws
		 		// NumberFormatException past the catch.
		 		ContMethodVO vo = new ContMethodVO(Integer.valueOf(cur.getString(0)),cur.getString(1),cur.getString(2));
		 		al.add(vo);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			
		 }
		finally{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return al;
	}
	
	public HashMap<String,Integer> getContactMethodIds() {
		HashMap<String,Integer> hm = new HashMap<String,Integer>();
		try
		{
			openDataBase();
			// Keyed by description across all locales. Only the first id seen for each description
			// is kept, and the cursor order is unspecified.
			Cursor cur = myDataBase.query("cont_method", new String[] {"id","desc"}, null, null, null, null, null);
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		if(!hm.containsKey(cur.getString(1))){
		 			hm.put(cur.getString(1), Integer.valueOf(cur.getString(0)));
		 			System.out.println(cur.getString(0)+"   "+cur.getString(1));
		 		}
		 		
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		System.out.println("hm : "+hm);
		return hm;
	}
	
	public ArrayList<ParkRemindAlarmVO> getParkRemindAlarm(String argLocale) {
		ArrayList<ParkRemindAlarmVO> al = new ArrayList<ParkRemindAlarmVO>();
		try
		{
			openDataBase();
			// Returns alarm choices for one locale in id order. An SQLiteException leaves the list
			// empty, or holding only the rows added so far, with nothing logged.
			Cursor cur = myDataBase.query("park_remind_alarm", new String[] {"id","locale","desc"}, "locale=?", new String[] {String.valueOf(argLocale)}, null, null, "id");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		ParkRemindAlarmVO vo = new ParkRemindAlarmVO(Integer.valueOf(cur.getString(0)),cur.getString(1),cur.getString(2));
		 		al.add(vo);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return al;
	}
	
	public ArrayList<DealerRadiusVO> getDealerRadius(String argLocale) {
		ArrayList<DealerRadiusVO> alDealerRadiusVO = new ArrayList<DealerRadiusVO>();
		try
		{
			openDataBase();
			// The radius is read as a string from radius_in_kms and passed through without
			// conversion.
			Cursor cur = myDataBase.query("dealer_radius", new String[] {"_id","radius_in_kms"}, "locale = ?", new String[] {String.valueOf(argLocale)}, null, null, "_id");
			System.out.println("cur : "+cur);
			Log.d(CLASS_NAME,"getDealerRadius"+cur);
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		DealerRadiusVO vo = new DealerRadiusVO(Integer.parseInt(cur.getString(0)),cur.getString(1));
		 		alDealerRadiusVO.add(vo);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
			System.out.println(sqlEx);
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
			return alDealerRadiusVO;
		}
	
	
public ArrayList<DealerVO> getDealers(String postalCode) {
		
		METHOD_NAME = "getDealers";
		Log.d(CLASS_NAME+" "+METHOD_NAME,"Entered");
		Log.d("Postal Code",String.valueOf(postalCode));
		ArrayList<DealerVO> alDealerVO = new ArrayList<DealerVO>();
		
		try
		{
			openDataBase();
			Cursor cur ;
			// Null, empty or a single space selects every dealer. Any other text, even two spaces,
			// is bound as an exact postal code match.
			if(postalCode!=null && !StringUtils.isEmpty(postalCode) && !postalCode.equalsIgnoreCase(" ")){
				Log.d("if block","entered");
				cur = myDataBase.query("dealer_address_details", new String[] {"dealer_name","address_1","city_name","province_code","postal_code","BAC_code"},"postal_code=?", new String[] {postalCode}, null, null, "postal_code");
			}else{
				Log.d("else block","entered");
				cur = myDataBase.query("dealer_address_details", new String[] {"dealer_name","address_1","city_name","province_code","postal_code","BAC_code"}, null, null, null, null, "postal_code");
			}
			System.out.println("cur : "+cur);
			Log.d("DataBaseHelper : ","getDealerRadius "+cur);
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		DealerVO vo = new DealerVO();
		 		vo.setDealerName(cur.getString(0));
		 		vo.setAddressLine1(cur.getString(1));
		 		vo.setCity(cur.getString(2));
		 		// Column indexes follow the projection: 3 is province_code, stored as the region,
		 		// 5 is BAC_code, stored as the dealer id, and 4 is postal_code.
		 		vo.setCityRegion(cur.getString(3));
		 		vo.setDealerId(cur.getString(5));
		 		vo.setPostalCode(cur.getString(4));
		 		
		 		alDealerVO.add(vo);
		 		System.out.println("alDealerVO : "+alDealerVO);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
			System.out.println(sqlEx);
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
			Log.d(CLASS_NAME+" "+METHOD_NAME,"Exiting");
			return alDealerVO;
		}
	public ArrayList<String> getFuelTypeForFuelStation(Context context) {
		ArrayList<String> alStrFuelType = new ArrayList<String>();		
			// Index 0 always holds the localized not-set entry. Table rows start at index 1, and
			// the entry stays even if the query fails.
			alStrFuelType.add(context.getResources().getString(R.string.not_set));
		try{
			
			openDataBase();
			Cursor cur = myDataBase.query("fuel_type", new String[] {"_id","fuel_type_name"}, null, null, null, null, "_id");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		alStrFuelType.add(cur.getString(1));
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
			System.out.println(sqlEx);
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return alStrFuelType;
	}

	public ArrayList<String> getRadiusForFuelStation(Context context) {
		ArrayList<String> alStrRadiusForFuelStn = new ArrayList<String>();		
		// The same placeholder-first layout as the fuel type list. Radius values are added as
		// strings in _id order.
		alStrRadiusForFuelStn.add(context.getResources().getString(R.string.not_set));
		try{
			
			openDataBase();
			Cursor cur = myDataBase.query("fuel_stn_radius", new String[] {"_id","fuel_stn_rad_value"}, null, null, null, null, "_id");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		alStrRadiusForFuelStn.add(cur.getString(1));
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
			System.out.println(sqlEx);
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
		return alStrRadiusForFuelStn;
	}
	
	public List<String> getStates(Context context) {
		List<String> alStrStates = new ArrayList<String>();
		alStrStates.add(context.getResources().getString(R.string.not_set));
		SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// Storing the saved country in the static Constants.COUNTRY_SELECTED affects other code
		// that reads it. If nothing is saved, the default comes from the Australia string
		// resource.
		Constants.COUNTRY_SELECTED = myPrefs.getString("Sel_Country", context.getResources().getString(R.string.hol_country_australia));
		String countrySel = "au_states";
		// Only "NEW ZEALAND", ignoring case, selects nz_states. Any other value, including an
		// unknown country, reads au_states. The table name is always one of these two fixed
		// strings.
		if(Constants.COUNTRY_SELECTED.equalsIgnoreCase("AUSTRALIA"))
			countrySel = "au_states";
		else if(Constants.COUNTRY_SELECTED.equalsIgnoreCase("NEW ZEALAND"))
			countrySel = "nz_states";
		try{
			
			openDataBase();
			Cursor cur = myDataBase.query(countrySel, new String[] {"_id","state_name"}, null, null, null, null, "_id");
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		alStrStates.add(cur.getString(1));
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
			return alStrStates;
		}
	
	public String  getPrice(String make, String engine, String year, String code)
	{
		ArrayList<String> al = new ArrayList<String>();
		try
		{
			openDataBase();
			// The make is matched as a prefix with LIKE, so % or _ inside it act as wildcards, and
			// ASCII letters match without regard to case. The other three values are compared
			// exactly.
			Cursor cur = myDataBase.query("price_matrix", new String[] {"price"}, "dealer_code = ? AND make LIKE ? AND engine_type = ? AND maintenance_year = ?", new String[] {String.valueOf(code), make+"%", String.valueOf(engine), String.valueOf(year)}, null, null, null);
			cur.moveToFirst();
		 	while (!cur.isAfterLast()) {
		 		String s = cur.getString(0);
		 		if(!al.contains(s))
		 			al.add(s);
		 		cur.moveToNext();
		 	}
		 	cur.close();
		}
		catch(SQLiteException sqlEx)
		{
			sqlEx.printStackTrace();
		 }
		finally
		{
			if(myDataBase !=null)
				myDataBase.close();
		}
			// Gives the first distinct price the cursor returns, or null when nothing matched or
			// the query failed. There is no ORDER BY, so when several prices match, which one is
			// returned is not fixed.
			return al.isEmpty() ?  null :  al.get(0);
	}
}
