package com.gm.nomad.ownership;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.vo.OwnerManualVO;
import com.gm.nomad.ownership.vo.ServinfoVO;
import com.gm.nomad.ownership.vo.SubsectionVO;
import com.gm.nomad.ownership.vo.VehProfileVO;

import java.util.ArrayList;

/**
 * This class is the implementation of the Owner Manual Search Result screen
 */
public class OwnerManualSrchResult extends ListActivity {

	protected String[] arrVehProf;

	private Runnable viewOrders;

	private ArrayList<ServinfoVO> m_orders = null;


	//ArrayAdapter to populate rows
	private OwnerManualAdapter m_adapter;


	//Progressbar shown until list population is completed

	private ProgressDialog m_ProgressDialog = null;

	protected ArrayList<VehProfileVO> alVehProfileVO = null;

	protected Context mContext = null;


	protected OwnerManualVO ownerManualVO = null;  //table of content for the sections / subsections

	private Bundle extraBundle = null;

	protected String cachePath = "";

	/**
	 * 
	 * Called when the initial activity is loading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_manual_srch_result);
		mContext = this;
		extraBundle = this.getIntent().getExtras();
		// The launching intent must supply the manual under "objNewRow" and the path under
		// "cachePath"; the path is passed on to the web view unchanged.
		ownerManualVO = (OwnerManualVO) extraBundle.get("objNewRow");
		cachePath = (String) extraBundle.get("cachePath");



		populateScreen();
	}


	/**
	 * 
	 * Reads the entire SubsectionVO element from the OwnerManualVO object,
	 * then reads the entire ServinfoVO object from each SubsectionVO object, and sleeps for 2 seconds.
	 * These file names are eventually displayed on the screen as table of contents through the OwnerManualAdapter
	 * 
	 * 
	 */
	private void getOwnerManualTocItems() {
		try{

			// Flattens every subsection into one list, so the rows show all entries of the manual,
			// grouped by subsection order.
			ArrayList<SubsectionVO> lst = (ArrayList<SubsectionVO>) ownerManualVO.getsubsectionList();

			m_orders = new ArrayList<ServinfoVO>();
			for (SubsectionVO ssvo : lst) {
				ArrayList<ServinfoVO> lstSinfo = (ArrayList<ServinfoVO>) ssvo.getservinfoList();
				for (ServinfoVO ssvoResult : lstSinfo){
					// The copy takes the name as both its first argument and its name, so these
					// rows carry no original id.
					ServinfoVO o1 = new ServinfoVO(ssvoResult.getservinfoName(),ssvoResult.getservinfoName(),ssvoResult.getUrl());
					m_orders.add(o1);
				}



			}

			if (m_orders.size() <2) System.out.println("reduce");

			// The worker thread waits two seconds before posting the rows, so the progress dialog
			// stays up at least that long.
			Thread.sleep(2000);
		} 
		catch (Exception e) 
		{
			Log.e("BACKGROUND_PROC", e.getMessage());
		}
		
		// This runs outside the try, so the dialog is dismissed even when reading fails, with
		// whatever rows were collected.
		runOnUiThread(this.returnRes);
	}


	
	//Runs on the UI thread after the background thread has read the data from the VO,
	//since a non-UI thread can't update the UI; adds the rows to the adapter
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			// m_orders was replaced by the worker thread, so adding here fills the adapter's own
			// list (created in populateScreen) without duplicating rows.
			if(m_orders != null && m_orders.size() > 0){
				for(int i=0;i<m_orders.size();i++)
					m_adapter.add(m_orders.get(i));
			}
			// The dialog is assigned in populateScreen after the thread starts. This runnable is
			// queued to the UI thread and cannot run before onCreate returns, so the dialog
			// already exists here.
			m_ProgressDialog.dismiss();
			m_adapter.notifyDataSetChanged();
		}
	};






	private void populateScreen(){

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
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				OwnerManualAdapter adapter = (OwnerManualAdapter) parent.getAdapter();
				ServinfoVO row = adapter.getItem(position);


				Intent myIntent = new Intent(OwnerManualSrchResult.this, OwnerManualWebview.class);

				myIntent.putExtra("url",row.getUrl());
				myIntent.putExtra("cachePath", cachePath);
				startActivity(myIntent);

			}



		});




		viewOrders = new Runnable(){

			@Override
			public void run() {
				getOwnerManualTocItems();
			}
		};
		// The list is read on a background thread; only returnRes touches the adapter.
		Thread thread =  new Thread(null, viewOrders, "MagentoBackground");
		thread.start();
		m_ProgressDialog = ProgressDialog.show(OwnerManualSrchResult.this,    
				getString(R.string.please_wait), getString(R.string.retrieving_data), true);



	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		ImageView iv = findViewById(Constants.IV_OWN_MAN_SRCH_RESULT_HDR_W_LOGO);
		// The header image of the new orientation is set on every configuration change.
		iv.setBackgroundResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND : Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);

	}



	private class OwnerManualAdapter extends ArrayAdapter<ServinfoVO> 
	{

		private ArrayList<ServinfoVO> items;


		public OwnerManualAdapter(Context context, int textViewResourceId, ArrayList<ServinfoVO> items) 
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// Recycled row views are reused; a new one is inflated only when none is given.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.owner_manual_items, null);
			}

			//the file name of this row is shown in the row's text view
			ServinfoVO o = items.get(position);
			if (o != null) 
			{

				TextView tt = v.findViewById(R.id.ownmantoctext);
				if(tt != null){
					tt.setText(o.getservinfoName());
				
				}

			}
			return v;
		}

	}


}
