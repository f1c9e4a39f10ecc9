/*
 * Shows six labelled icons that each open an external page or app, plus a header logo that closes
 * the screen. onCreate wires each icon's click to iconEvent, passing the String tag set on that
 * view. iconEvent picks the link by tag and hands an intent to showAlertOpenBrowser for
 * confirmation. arrangeIcons restyles the same views from resources in onPostCreate and again in
 * every onResume.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;

import java.util.List;

public class ConnectWithHolden extends Activity {
	
	Context mContext = null;
	
	ImageView ivConnectWithHoldenHdrWLogo = null;
	
	// Main Menu Buttons
	private TextView btnHoldenHome = null;
	/**
	 * These fields are reassigned on every arrangeIcons call and point at the same views as the
	 * cwhIcon locals in onCreate; cwhIcon3 is held as btnHoldenHome and cwhIcon4 as btnHoldenBlog.
	 */
	private TextView btnHoldenFacebook = null;
	private TextView btnHoldenYouTube = null;
	private TextView btnHoldenBlog = null;
	private TextView btnHoldenLinkedIn = null;
	private TextView btnHoldenWap = null;
	private TextView btnHoldenGoogle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.connect_with_holden);
		
		mContext = this;
		
		// The locals are final so the anonymous listeners can read them. A listener sends the
		// view's tag, not its id, to iconEvent, so the layout's tag decides which link opens. A
		// tag that is not a String throws ClassCastException at the cast.
		final TextView cwhIcon1 = findViewById(R.id.cwhIcon1);
        final TextView cwhIcon2 = findViewById(R.id.cwhIcon2);
        
        final TextView cwhIcon3 = findViewById(R.id.cwhIcon3);
        final TextView cwhIcon4 = findViewById(R.id.cwhIcon4); 
        final TextView cwhIcon5 = findViewById(R.id.cwhIcon5);
        
        final TextView cwhIcon7 = findViewById(R.id.cwhIcon7);
        
        cwhIcon1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	iconEvent((String)cwhIcon1.getTag());
            }});
        
        cwhIcon2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	iconEvent((String)cwhIcon2.getTag());
            }});
        
        cwhIcon3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	iconEvent((String)cwhIcon3.getTag());
            }});
        
        cwhIcon4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	iconEvent((String)cwhIcon4.getTag());
            }
        });
        
        cwhIcon5.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	iconEvent((String)cwhIcon5.getTag());
            }
        });
        
        cwhIcon7.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	iconEvent((String)cwhIcon7.getTag());
            }});
        
        // Tapping the header logo finishes the activity and returns to the previous one on the
        // back stack.
        ivConnectWithHoldenHdrWLogo = findViewById(R.id.ivConnectWithHoldenHdrWLogo);
		ivConnectWithHoldenHdrWLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConnectWithHolden.this.finish();
			}
		});
        
	}
	
	/**
	 * onPostCreate runs after onStart and before onResume, so on a fresh launch arrangeIcons runs
	 * twice; each later return to the screen runs it once through onResume.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		arrangeIcons();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		arrangeIcons();
	}
	
	/*
	 * Sets background, label, font and gravity of each main menu button.
	 */
	private void arrangeIcons(){
		
		// The label size is a string resource parsed as an int, so a non-numeric value throws
		// NumberFormatException. setTextSize reads the number as scaled pixels, so a resource of
		// "12" gives 12sp labels on all six icons.
		int menuTxtSize = Integer.parseInt(getString(R.string.lbl_type_size));
		
		// Only the background drawable and the label string differ per icon; the typeface style
		// from Constants.FONT_WEIGHT, the size, the gravity and the colour are the same for all of
		// them.
		btnHoldenFacebook = findViewById(R.id.cwhIcon1);
		btnHoldenFacebook.setBackgroundResource(R.drawable.hol_btn_connect_facebook_87x105);
		btnHoldenFacebook.setText(getString(R.string.lbl_sub_mnu_holden_facbook));
		btnHoldenFacebook.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT);
		btnHoldenFacebook.setTextSize(menuTxtSize);
		// Bottom, horizontally centred gravity puts the label along the lower edge of the
		// background image rather than over its middle.
		btnHoldenFacebook.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btnHoldenFacebook.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		btnHoldenYouTube = findViewById(R.id.cwhIcon2);
		btnHoldenYouTube.setBackgroundResource(R.drawable.hol_btn_connect_you_tube_87x105);
		btnHoldenYouTube.setText(getString(R.string.lbl_sub_mnu_holden_youtube));
		btnHoldenYouTube.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT);
		btnHoldenYouTube.setTextSize(menuTxtSize);
		btnHoldenYouTube.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btnHoldenYouTube.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		btnHoldenBlog = findViewById(R.id.cwhIcon4);
		btnHoldenBlog.setBackgroundResource(R.drawable.che_btn_home_blog);
		btnHoldenBlog.setText(getString(R.string.lbl_sub_mnu_holden_blog));
		btnHoldenBlog.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT);
		btnHoldenBlog.setTextSize(menuTxtSize);
		btnHoldenBlog.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btnHoldenBlog.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		btnHoldenHome = findViewById(R.id.cwhIcon3);
		btnHoldenHome.setBackgroundResource(R.drawable.che_btn_home_web);
		btnHoldenHome.setText(getString(R.string.lbl_sub_mnu_holden_home));
		btnHoldenHome.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT);
		btnHoldenHome.setTextSize(menuTxtSize);
		btnHoldenHome.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btnHoldenHome.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		btnHoldenLinkedIn = findViewById(R.id.cwhIcon5); 
		btnHoldenLinkedIn.setBackgroundResource(R.drawable.che_btn_home_linked_in);
		btnHoldenLinkedIn.setText(getString(R.string.lbl_sub_mnu_holden_linked_in));
		btnHoldenLinkedIn.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT);
		btnHoldenLinkedIn.setTextSize(menuTxtSize);
		btnHoldenLinkedIn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btnHoldenLinkedIn.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		btnHoldenGoogle = findViewById(R.id.cwhIcon7);
		btnHoldenGoogle.setBackgroundResource(R.drawable.hol_btn_connect_google_87x105);
		btnHoldenGoogle.setText(getString(R.string.lbl_sub_mnu_holden_google));
		btnHoldenGoogle.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT);
		btnHoldenGoogle.setTextSize(menuTxtSize);
		btnHoldenGoogle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btnHoldenGoogle.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
	}
	
	
	/**
	 * Compares the tag with each branch's name ignoring case, so "CWHICON3" still takes the
	 * cwhIcon3 branch. The checks are separate ifs, so every one is tested, but distinct tags mean
	 * at most one matches. An unmatched tag does nothing, and a null argIcon throws
	 * NullPointerException at the first check.
	 */
	private void iconEvent(String argIcon){
	    	
	    	if(argIcon.equalsIgnoreCase("cwhIcon1")){//Facebook
	            Uri holFacebookUrl = Uri.parse(getResources().getString(R.string.holden_facebook_url));
	            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holFacebookUrl);
	            showAlertOpenBrowser(launchBrowser);
	           }
		if(argIcon.equalsIgnoreCase("cwhIcon2")){//You Tube
                Uri holYouTubeUrl = Uri.parse(getResources().getString(R.string.holden_youtube_url));
                final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holYouTubeUrl);
                // Prefer the YouTube app when it can handle the link
                List<ResolveInfo> youtubeInfoList = getPackageManager().queryIntentActivities(launchBrowser, PackageManager.MATCH_DEFAULT_ONLY);
                // queryIntentActivities lists the activities that can take the VIEW intent, and
                // the loop picks the first whose class name starts with the YouTube package
                // prefix. For example, with a browser listed first and the YouTube app second, the
                // browser is skipped and the app's activity is chosen.
                for(ResolveInfo info:youtubeInfoList){
                    if(info.activityInfo.name.toString().startsWith("com.google.android.youtube")){
                        // The explicit intent names that activity by package and class while
                        // keeping the same data Uri, so it goes straight to that activity instead
                        // of being resolved again.
                        final Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        in.setData(holYouTubeUrl);
                        in.addCategory(Intent.CATEGORY_LAUNCHER);
                        in.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        showAlertOpenBrowser(in);
                        // Returning keeps the fallback below from opening a second dialog for the
                        // same tap.
                        return;
                    }
                }
                // No YouTube activity matched, which includes an empty list, so the plain VIEW
                // intent is confirmed and left for the system to resolve.
                showAlertOpenBrowser(launchBrowser);
            }
		if(argIcon.equalsIgnoreCase("cwhIcon3")){//Home
	               Uri holHomeUrl = Uri.parse(getResources().getString(R.string.holden_home_url));
	               Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holHomeUrl);
	               showAlertOpenBrowser(launchBrowser);
	            }
		
		if(argIcon.equalsIgnoreCase("cwhIcon4")){//Blog
               Uri holBlogUrl = Uri.parse(getResources().getString(R.string.holden_blog_site));
               Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holBlogUrl);
               showAlertOpenBrowser(launchBrowser);
            }
			if(argIcon.equalsIgnoreCase("cwhIcon5")){//Linkedin
               Uri holLinkedInUrl = Uri.parse(getResources().getString(R.string.holden_linked_in_site));
               Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holLinkedInUrl);
               showAlertOpenBrowser(launchBrowser);
            }
			if(argIcon.equalsIgnoreCase("cwhIcon7")){//Google
               Uri holGoogleUrl = Uri.parse(getResources().getString(R.string.holden_google_plus_site));
               Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holGoogleUrl);
               showAlertOpenBrowser(launchBrowser);
            }
	    }
	
	/**
	 * OK dismisses the dialog and then starts argIntent, and Cancel only dismisses it. Both the
	 * explicit YouTube intent and the plain VIEW intents reach the user through this dialog.
	 */
	private void showAlertOpenBrowser(final Intent argIntent) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.connect_chevrolet_open_browser));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If no installed activity can handle argIntent, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                startActivity(argIntent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }	
	
}
