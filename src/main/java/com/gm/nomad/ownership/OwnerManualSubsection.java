/*
 * Shows the owner-manual entries of one chosen subsection as a list, filters entries from every
 * subsection as the user types, and opens the tapped entry's URL in OwnerManualWebview. onCreate
 * reads the manual, the subsection name, the caption and the cache path from intent extras.
 * populateScreen then builds the adapter and fills it on the UI thread, and a snapshot of that
 * full list is kept in m_original_orders. SearchTextChanged runs searchSection only when the typed
 * length is a multiple of srchChrs, and the matches replace the adapter contents. An empty field
 * restores the snapshot.
 */
package com.gm.nomad.ownership;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.vo.OwnerManualVO;
import com.gm.nomad.ownership.vo.ServinfoVO;
import com.gm.nomad.ownership.vo.SubsectionVO;
import com.gm.nomad.ownership.vo.VehProfileVO;

import java.util.ArrayList;

/**
 * This class is the implementation of the Owner Manual Subsection screen
 *
 */
public class OwnerManualSubsection extends ListActivity implements View.OnKeyListener{
  
  //Method name, used for logging
  private static String METHOD_NAME = "";
  
  protected String[] arrVehProf;
  
  
  protected ArrayList<VehProfileVO> alVehProfileVO = null;
  
  protected Context mContext = null;
  protected OwnerManualVO ownerManualVO = null;
  
  
  private EditText etSearch; //search field
  private Bundle extraBundle = null;
  protected String sSubsectionHead = "";
  protected String sYearAndModel = "";
  
  protected OwnerManualVO srchResultVO = null;
  
  protected String cachePath = "";
 
  

  
  private boolean bSearchResultPresent = false;
  
  //Count of characters that are to be typed by the user before the search starts
  Integer iObjSrchChrs;
  
  //Original size of the list
  Integer iObjOrigListSize = new Integer(0);
  
  private OwnerManualAdapter m_adapter;
  private ArrayList<ServinfoVO> m_orders = null;
  private ArrayList<ServinfoVO> m_original_orders = new ArrayList<ServinfoVO>();
  ListView lv;
  LinearLayout llOwnMan01;
  
  
  /**
   * Called when the initial activity is loading.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  // METHOD_NAME is static, so all instances share it; each method overwrites it on entry, and
	  // only the log call in searchSection reads it.
	  METHOD_NAME = "onCreate";
    super.onCreate(savedInstanceState);
    setContentView(R.layout.owner_manual_subsection);
    mContext = this;
   

    
    // The srchChrs string resource must hold a decimal integer, and it must be nonzero because
    // afterTextChanged uses it as a modulus.
    iObjSrchChrs = new Integer((String)this.getText(R.string.srchChrs)); 
    
    // The launching intent must carry extras with objOwnerManualVO, chosenSubsection, yearAndModel
    // and cachePath; the bundle is dereferenced without a null check.
    extraBundle = this.getIntent().getExtras();
    cachePath = (String) extraBundle.get("cachePath");
    
    
    ownerManualVO = (OwnerManualVO) extraBundle.get("objOwnerManualVO");
    sSubsectionHead = extraBundle.getString("chosenSubsection");
    
    sYearAndModel = extraBundle.getString("yearAndModel");
    
    
    TextView tvTocTitleSubSect = this.findViewById(R.id.tvTocTitleSubSect);
    TextView tvTocTitle1SubSect = this.findViewById(R.id.tvTocTitle1SubSect);
      
    tvTocTitleSubSect.setText(sSubsectionHead);
    tvTocTitle1SubSect.setText(sYearAndModel);
   
    
    etSearch = this.findViewById(R.id.etOwnManSearchSubSect);

    etSearch.addTextChangedListener(new SearchTextChanged());
  
    
    // The watcher is attached before the list is filled, but populateScreen never touches
    // etSearch, so no search runs here.
    populateScreen();
    
  }

 
  /**
   * Called when the initial activity is loading.
   */
  private void getOwnerManualTocItems() {
	  METHOD_NAME = "getOwnerManualTocItems";
		try{
		 
			ArrayList<SubsectionVO> lst = (ArrayList<SubsectionVO>) ownerManualVO.getsubsectionList();
		
			
			m_orders = new ArrayList<ServinfoVO>();
			for (SubsectionVO ssvo : lst) {
				// Only subsections whose name equals the chosen heading exactly (case-sensitive)
				// contribute; if several share that name, all their entries are appended in order.
				if (ssvo.getsubsectionName().equals(this.sSubsectionHead)){
					ArrayList<ServinfoVO> lstSinfo = (ArrayList<ServinfoVO>) ssvo.getservinfoList();
					for (ServinfoVO ssvoResult : lstSinfo){
							// The copy puts the entry name in both the id and name slots, plus the
							// URL.
							ServinfoVO o1 = new ServinfoVO( ssvoResult.getservinfoName(), ssvoResult.getservinfoName(), ssvoResult.getUrl());
							m_orders.add(o1);	
					}
				}
			}
		
			m_adapter.notifyDataSetChanged();
			// add() appends to the adapter's own list, the one created in populateScreen, not to
			// m_orders, which was reassigned above.
			for(int i=0;i<m_orders.size();i++)
				m_adapter.add(m_orders.get(i));
			Log.d("ARRAY", ""+m_orders.size());
			// This snapshot of the unfiltered entries is what afterTextChanged puts back when the
			// search field becomes empty.
			m_original_orders.addAll(m_orders);
			
			
		
			
		} 
		catch (Exception e) 
		{
			Log.e("BACKGROUND_PROC", e.getMessage());
		}
		
	}

  
  private void populateScreen(){
	  METHOD_NAME = "populateScreen";

	  // This list becomes the adapter's backing list, and the adapter's items field refers to it
	  // for the life of the screen.
	  m_orders = new ArrayList<ServinfoVO>();
		this.m_adapter = new OwnerManualAdapter(this, R.layout.owner_manual_items, m_orders);
		setListAdapter(this.m_adapter);
	
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setDivider(null);
		lv.setCacheColorHint(0);
		lv.setBackgroundColor(Color.TRANSPARENT);
		lv.setTextFilterEnabled(true);
		lv.bringToFront();

		registerForContextMenu(lv);
		// Tapping a row passes its URL and the cache path to OwnerManualWebview.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	OwnerManualAdapter adapter = (OwnerManualAdapter) parent.getAdapter();
		    	ServinfoVO row = adapter.getItem(position);
		    	
		    	Intent myIntent = new Intent(OwnerManualSubsection.this, OwnerManualWebview.class);
            	
            	myIntent.putExtra("url",row.getUrl());
            	myIntent.putExtra("cachePath", cachePath);
            	startActivity(myIntent);
            
		    }
		});
 
		// Runs on the UI thread, so the list is full before onCreate returns.
		getOwnerManualTocItems();
		
  }
	
  
  
  /**
   * 
   * Calls the servinfoVO by invoking iteratively the subsectionVO which is retrieved by invoking the OwnerManualVO 
   *  
   * @param argStr
   */
  private void searchSection(String argStr){
	  METHOD_NAME = "searchSection";
	  boolean bServinfo = false;
	  boolean bOwnmanual = false;
	  // Matching is a case-insensitive substring test, so the query "oil" matches an entry named
	  // "Engine Oil".
	  argStr = argStr.toLowerCase();
	  ArrayList<ServinfoVO> lstServerInfo = new ArrayList<ServinfoVO>();
	  ArrayList<SubsectionVO> lstSubsection = new ArrayList<SubsectionVO>();
	  
	  
	  // Every subsection of the manual is searched, not only the one on screen.
	  for (SubsectionVO ssvo : (ArrayList<SubsectionVO>)ownerManualVO.getsubsectionList()){
		 for (ServinfoVO servvo : (ArrayList<ServinfoVO>)ssvo.getservinfoList()){
			 if (servvo.getservinfoName().toLowerCase().contains(argStr)){
				 bServinfo = true;
				 bOwnmanual = true;
				 bSearchResultPresent = true;
				 ServinfoVO servVO = new ServinfoVO( servvo.getservinfoId(), servvo.getservinfoName(), servvo.getUrl());
					
				 lstServerInfo.add(servvo);
			 }
		 }
		 
		  // A subsection is kept only if at least one of its entries matched. With subsection A
		  // having 2 matches and B none, lstSubsection holds just A with its 2 entries.
		  if (bServinfo){
    			SubsectionVO subVO=new SubsectionVO(ssvo.getsubsectionId(), ssvo.getsubsectionName(),lstServerInfo );
    			lstSubsection.add(subVO);
    			lstServerInfo = new ArrayList<ServinfoVO>(); //each subsection keeps its own matches
    			bServinfo = false;
		  }
		  
	  }
		 
	  // srchResultVO is replaced only when something matched; otherwise it still holds the
	  // previous search's result, which afterTextChanged discards through bSearchResultPresent.
	  if (bOwnmanual)
		  srchResultVO = new OwnerManualVO(ownerManualVO.getModelyear(),
				  ownerManualVO.getMake(),
				  ownerManualVO.getModel(),
				  ownerManualVO.getPubVersion(),
				  ownerManualVO.getAppVersion(),
				  lstSubsection);
	  
	  
	  Log.d(METHOD_NAME, "exiting");
	 
  }
  
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    boolean consumed = false;
    // The menu key returns to the main ownership screen, clearing the activities above it and
    // setting reverseIntent.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
        Intent intent = new Intent();
        intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("reverseIntent", true);
		startActivity(intent);
        return true;
    }
    else if(keyCode==KeyEvent.KEYCODE_BACK && ((event.getRepeatCount() == 0)) && (etSearch.getText().toString().length()>0))
    {
    	etSearch.setText("");
    	return false;
    }
    else{ //handle default keyevents behavior
    	consumed = super.onKeyDown(keyCode, event);
    }
    return consumed;
  }
	
  
  
  /**
   * 
   * Implementation of TextWatcher object that draws events when the input of keys change
   * in screen objects. 
   *
   */
  private class SearchTextChanged implements TextWatcher{
    
	
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
     
    	String value = arg0.toString();
    	
    	bSearchResultPresent = false; // reset for new value (global)
		
    	if (arg0.length() == 0){ //return to the original state of the entire result set
    		 m_adapter.clear();
    		 m_adapter.items.addAll(m_original_orders);
    		 m_adapter.notifyDataSetChanged();
    		 m_adapter.notifyDataSetInvalidated();
    	}
		else if (arg0.length()%iObjSrchChrs == 0){ //length typed is a multiple of srchChrs
			
			  m_orders = new ArrayList<ServinfoVO>();	
				
				searchSection(value); 
			
				if (srchResultVO != null){ //no search has matched yet
				// Flattens the matched subsections' entries into m_orders, in subsection order.
				for (int i=0; i<srchResultVO.getsubsectionList().size();i++){
					SubsectionVO ssvo = (SubsectionVO)srchResultVO.getsubsectionList().get(i);
					
					for (int ii=0; ii<ssvo.getservinfoList().size();ii++){
						m_orders.add((ServinfoVO) ssvo.getservinfoList().get(ii));
					} 
				}
				}
				if (bSearchResultPresent == false){ //user searched for a string that isn't a token in servinfoName
					m_orders.clear();
					
				}
				
				// clear() empties the adapter's backing list, which is items, so addAll on items
				// refills what the adapter shows.
				m_adapter.clear();
				m_adapter.items.addAll(m_orders);
				m_adapter.notifyDataSetChanged();
				
				// The same adapter is set again, so the list view binds to it afresh before the
				// change notifications.
				OwnerManualSubsection.this.setListAdapter(m_adapter);
				
				m_adapter.notifyDataSetChanged();
				m_adapter.notifyDataSetInvalidated();
			
				
			
	   	}
   
    }
  
     
  }
  

  @Override
  public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
    // Returns false, so any key reaching this listener falls through to default handling.
    return false;
  }
  
  /**
   * Returning false keeps the system search dialog from opening, which leaves etSearch as the way
   * to search.
   */
  public boolean onSearchRequested() {
    System.out.println("onSearchRequested()");
    return false;
  }
  
  
  private class OwnerManualAdapter extends ArrayAdapter<ServinfoVO> {

        /**
         * This is the same list that was given to the ArrayAdapter superclass, which lets
         * afterTextChanged refill it directly.
         */
        private ArrayList<ServinfoVO> items;

        public OwnerManualAdapter(Context context, int textViewResourceId, ArrayList<ServinfoVO> items) {
                super(context, textViewResourceId, items);
            this.items = items;
            
                }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled row view is reused, and a new one is inflated only when none is
                // given.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.owner_manual_items, null);
                }

                // Each row shows only the entry's name; the URL is read on click.
                ServinfoVO o = items.get(position);
                if (o != null) {
                        
                        TextView tt = v.findViewById(R.id.ownmantoctext);
                       
                        if(tt != null){
                              tt.setText(o.getservinfoName());
                              
                        	
                        }
                        
                }
                return v;
        }


}
  
 
}
