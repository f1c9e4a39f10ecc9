/*
 * Shows a non-cancelable alarm dialog when a parking reminder expires. It starts the AlarmHelper
 * service on creation, and the stop button stops that service. The Intent is kept in a field so
 * the stop handler can pass the same object to stopService before returning the user to
 * ParkingRemind and finishing this activity.
 */
package com.gm.myChevroletIndiaV2.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.gm.nomad.ownership.ParkingRemind;
import com.gm.nomad.ownership.util.AlarmHelper;

public class NotificationActivity extends Activity {

	Intent playbackServiceIntent;

	DialogInterface.OnClickListener onStopClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			stopService(playbackServiceIntent);
			Intent i = new Intent(NotificationActivity.this, ParkingRemind.class);
			// CLEAR_TOP reuses an existing ParkingRemind in the task and closes the activities
			// above it, instead of stacking a new copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			dialog.cancel();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create an alert to notify the user that time to move.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		playbackServiceIntent = new Intent(this, AlarmHelper.class);
		startService(playbackServiceIntent);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setTitle(R.string.Alarm_expiration_title)
				.setPositiveButton(getString(R.string.button_stop), onStopClickListener);

		AlertDialog alert = builder.create();
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

		alert.show();
	}
}
