/*
 * Turns the alarm broadcast into a start of NotificationActivity, and none of the broadcast
 * intent's extras are passed on.
 */
package com.gm.myChevroletIndiaV2.nomad.ownership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the parking meter alarm that ParkingRemind sets and opens the alarm screen.
 */
public class ParkingReminderBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alarmIntent = new Intent(context, NotificationActivity.class);
		// A receiver's context is not an Activity, so Android refuses startActivity unless
		// FLAG_ACTIVITY_NEW_TASK is set.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);
	}
}
