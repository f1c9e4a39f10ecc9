/*
 * Shows six buttons, each tied to a link held in a string resource. A tap builds an ACTION_VIEW
 * intent for that link and hands it to showAlertOpenBrowser, which asks the user to confirm before
 * any app is launched. setContentView must run before the buttons are looked up, and the dialog is
 * the only place here where startActivity is called.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class CompleteCare extends Activity {
	
	/**
	 * Each button field is set once in onCreate and is used there only to attach its listener.
	 */
	Button btnCompleteCare = null;
	Button btnRoadside = null;
	Button btnServiceRental = null;
	Button btnUfirst = null;
	Button btnPromise = null;
	Button btnSubtitle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.complete_care);
		
		// Each id must name a Button in complete_care, or the assignment throws; an id absent from the
		// layout gives null, and setOnClickListener then throws.
		btnCompleteCare = findViewById(R.id.completecaretext);
    	btnCompleteCare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The link is read from resources at tap time; Uri.parse does no validation, so
				// the string is passed on as it stands.
				Uri warrantyLink = Uri.parse(getResources().getString(R.string.complete_care_warranty_link));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, warrantyLink);
				showAlertOpenBrowser(launchBrowser);
			}
		});
    	
    	btnRoadside = findViewById(R.id.completecaretext2);
    	btnRoadside.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

					Uri roadsideLink = Uri.parse(getResources().getString(R.string.complete_care_roadside_link));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, roadsideLink);
				showAlertOpenBrowser(launchBrowser);
			}
		});
    	btnServiceRental = findViewById(R.id.completecaretext3);
    	btnServiceRental.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Uri serviceRentalLink = Uri.parse(getResources().getString(R.string.complete_care_service_link));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, serviceRentalLink);
				showAlertOpenBrowser(launchBrowser);
			}
		});
    	btnUfirst = findViewById(R.id.completecaretext4);
    	btnUfirst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					Uri ufirstLink = Uri.parse(getResources().getString(R.string.complete_care_ufirst_link));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, ufirstLink);
				showAlertOpenBrowser(launchBrowser);
			}
		});
    	btnPromise = findViewById(R.id.completecaretext5);
    	btnPromise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Uri promiseLink = Uri.parse(getResources().getString(R.string.complete_care_promise_link));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, promiseLink);
				showAlertOpenBrowser(launchBrowser);
			}
		});
    	btnSubtitle = findViewById(R.id.completecaretext6);
    	btnSubtitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Uri subtitleLink = Uri.parse(getResources().getString(R.string.complete_care_subtitle_link));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, subtitleLink);
				showAlertOpenBrowser(launchBrowser);
			}
		});
	}
	/**
	 * Wraps the intent in a confirmation dialog. OK dismisses the dialog and then starts the
	 * intent, and Cancel only dismisses it, so nothing opens unless the user agrees. The intent is
	 * final so both anonymous listeners can capture it.
	 */
	private void showAlertOpenBrowser(final Intent intent) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title comes from the same resource that the other link screen uses, while the button
        // labels are fixed English text.
        builder.setTitle(getString(R.string.connect_chevrolet_open_browser));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If no installed activity can handle the intent, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                startActivity(intent);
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
