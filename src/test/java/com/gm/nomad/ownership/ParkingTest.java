/*
 * Exercises the parking reminder from the main menu onward: picking meter and warning times,
 * saving and clearing a reminder, the countdown, alarm scheduling and ringing, photos and
 * directions. Screens are built with Robolectric, and results are read from shadows of the alarm
 * manager, vibrator, media player and dialogs. A saved reminder lives in the reminder's
 * SharedPreferences, so a second openParking in the same test opens the screen in its saved state.
 * The main field is created once per test and reused, and the parking field holds the latest
 * screen's controller for lifecycle steps.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gm.myChevroletIndiaV2.nomad.ownership.NotificationActivity;
import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.util.AlarmHelper;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

public class ParkingTest extends AppTestBase {

	/**
	 * The car's coordinates for the first fix; directionsFromFixToCar expects these exact decimals
	 * in the maps URL.
	 */
	static final double CAR_LAT = 28.6139, CAR_LON = 77.209;

	/**
	 * Set by the first openParking of a test and reused by every later call in the same test.
	 */
	OwnershipMain main;
	ActivityController<ParkingRemind> parking;

	/** Main menu icon2 opens Parking Reminder; the host's location then gets its first fix. */
	ParkingRemind openParking(double lat, double lon) {
		if (main == null) {
			main = startApp().get();
			shadowOf(main).getNextStartedActivityForResult(); // the first-run vehicle editor
		}
		// Clearing drops earlier started intents, so the next started activity is the one icon2
		// launches.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.icon2).performClick();
		parking = Robolectric.buildActivity(ParkingRemind.class, shadowOf(main).getNextStartedActivity()).setup();
		ParkingRemind pr = parking.get();
		// A GPS fix stamped with the current time is simulated after setup, then the main looper
		// is idled so the screen handles it.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		return pr;
	}

	/** Fills the two fields as ParkingRemindMeter returns them (result code 2), then presses Done. */
	static void done(ParkingRemind pr, String meter, String warning) {
		pr.findViewById(R.id.etParkRemindMeterTimeInput).performClick();
		// The meter field asks for a result from ParkingRemindMeter; done answers that request
		// itself and never builds the meter screen.
		Intent toMeter = shadowOf(pr).getNextStartedActivityForResult().intent;
		shadowOf(pr).receiveResult(toMeter, 2,
				new Intent().putExtra("CHOSEN_METER_TIME", meter).putExtra("CHOSEN_REMINDER_TIME", warning));
		pr.findViewById(R.id.tvParkingRemindDone).performClick();
	}

	/** Clicks a field of ParkingRemind and builds the ParkingRemindMeter it starts. */
	static ParkingRemindMeter meterFor(ParkingRemind pr, int field, String whatclicked) {
		pr.findViewById(field).performClick();
		Intent toMeter = shadowOf(pr).getNextStartedActivityForResult().intent;
		// whatclicked tells the meter which picker to show: "time" for the meter field and "alarm"
		// for the warning field.
		assertEquals(whatclicked, toMeter.getStringExtra("whatclicked"));
		ParkingRemindMeter meter = Robolectric.buildActivity(ParkingRemindMeter.class, toMeter).setup().get();
		idle();
		return meter;
	}

	/** The meter's Done; its result goes back to ParkingRemind. */
	static void back(ParkingRemind pr, ParkingRemindMeter meter) {
		meter.findViewById(R.id.tvParkingRemindDoneTime).performClick();
		// Hands the meter's own result code and intent back to ParkingRemind, as the framework
		// would on return.
		shadowOf(pr).receiveResult(meter.getIntent(), shadowOf(meter).getResultCode(), shadowOf(meter).getResultIntent());
	}

	/** The countdown's Timer ticks on its own thread and posts each tick to the main thread. */
	static String countdown(ParkingRemind pr) throws InterruptedException {
		// Tries up to 100 times at 20 ms each, about 2 seconds. The field keeps a value such as
		// "-01:30:00" until the first tick replaces it with the remaining time without the minus.
		for (int i = 0; i < 100 && text(pr, R.id.etParkRemindMeterTimeInput).startsWith("-"); i++) {
			Thread.sleep(20);
			idle();
		}
		return text(pr, R.id.etParkRemindMeterTimeInput);
	}

	static List<Marker> markers(FragmentActivity a) {
		// Reads the markers on the map fragment held at R.id.myParkRemindMapView.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.myParkRemindMapView)).getMap().getMarkers();
	}

	SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(context.getString(R.string.park_remind_pref_name), 0);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The host's media store, which Robolectric lacks: a scanned file keeps its own file Uri. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Every call answers with the file Uri of arg under EXTRA_STREAM; every other operation
		 * returns null or 0.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void setReminderReopenAndClear() throws Exception {
		ParkingRemind pr = openParking(CAR_LAT, CAR_LON);
		// The first marker sits at the car's latitude.
		assertEquals(CAR_LAT, markers(pr).get(0).getPosition().latitude, 1e-9);
		// the warning starts at what an empty one is saved as
		assertEquals(context.getString(R.string.five_mins_before), text(pr, R.id.etParkRemindAlarmInput));

		// Opening the meter screen from the meter field shows a time picker; picking 1:30 comes
		// back as "-01:30:00", where the minus marks a time that is chosen but not running.
		ParkingRemindMeter meter = meterFor(pr, R.id.etParkRemindMeterTimeInput, "time");
		TimePicker picker = (TimePicker) meter.findViewById(R.id.TimePicker01);
		picker.setHour(1);
		picker.setMinute(30);
		back(pr, meter);
		assertEquals("-01:30:00", text(pr, R.id.etParkRemindMeterTimeInput));

		meter = meterFor(pr, R.id.etParkRemindAlarmInput, "alarm");
		// From the warning field the same meter screen hides the time picker and offers a list
		// dialog, whose item 3 gives "15 minutes before".
		assertEquals(View.GONE, meter.findViewById(R.id.TimePicker01).getVisibility());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		back(pr, meter);
		assertEquals("15 minutes before", text(pr, R.id.etParkRemindAlarmInput));
		((EditText) pr.findViewById(R.id.etParkRemindNoteInput)).setText("Level 2, pillar B");

		pr.findViewById(R.id.tvParkingRemindDone).performClick();
		assertTrue(pr.isFinishing());
		// The meter time is saved as the picked text with its minus, and the latitude is saved as
		// Double.toString text.
		assertEquals("-01:30:00", prefs().getString("alarm_reminder_time", null));
		assertEquals(Double.toString(CAR_LAT), prefs().getString("car_latitude", null));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm fires at the meter time minus the warning: 90 minus 15 gives 75 minutes from
		// now, allowed 5 seconds of slack.
		assertEquals(75 * 60000L, alarm.triggerAtTime - System.currentTimeMillis(), 5000);

		// An empty park2.jpg file in external storage; clearing the reminder must delete it.
		File photo = new File(Environment.getExternalStorageDirectory(), "park2.jpg");
		new FileOutputStream(photo).close();
		// Reopening with a saved reminder shows the find-my-car header and the saved warning and
		// note.
		ParkingRemind again = openParking(CAR_LAT, CAR_LON);
		assertEquals(context.getString(R.string.find_my_car), text(again, R.id.tvParkRemindHeader));
		assertEquals("15 minutes before", text(again, R.id.etParkRemindAlarmInput));
		assertEquals("Level 2, pillar B", text(again, R.id.etParkRemindNoteInput));
		// "01:29:" shows the countdown started from the saved 1:30 and less than a minute has
		// passed.
		assertTrue(countdown(again).startsWith("01:29:"));
		// With a saved reminder the map holds two markers, against one on the first open.
		assertEquals(2, markers(again).size());
		TextView clear = (TextView) again.findViewById(R.id.tvParkingRemindDone);
		assertEquals(context.getString(R.string.lbl_clear), clear.getText().toString());

		// Clear asks for confirmation; accepting finishes the screen, empties the preferences,
		// deletes the photo and cancels the alarm.
		clear.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(again.isFinishing());
		assertTrue(prefs().getAll().isEmpty());
		assertFalse(photo.exists());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void doneRefusesZeroMeterAndWarningLongerThanMeter() {
		ParkingRemind pr = openParking(CAR_LAT, CAR_LON);
		// Done with no meter time is refused with the invalid-time dialog.
		pr.findViewById(R.id.tvParkingRemindDone).performClick();
		assertEquals(context.getString(R.string.park_remind_invalid_time_text), message(ShadowAlertDialog.getLatestAlertDialog()));

		// A 10-minute meter with a 15-minute warning would alarm before parking began, so it is
		// refused: nothing is saved or scheduled and the screen stays open.
		done(pr, "-00:10:00", "15 minutes before");
		assertEquals(context.getString(R.string.park_remind_expire_before_alarm), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(pr.isFinishing());
		assertTrue(prefs().getAll().isEmpty());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void countdownRunsFromTheSavedMeterTime() throws Exception {
		// A warning of "none" saves the reminder but schedules no alarm.
		done(openParking(CAR_LAT, CAR_LON), "-12:30:00", context.getString(R.string.none));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		ParkingRemind pr = openParking(CAR_LAT, CAR_LON);
		assertTrue(countdown(pr).startsWith("12:29:"));
		// leaving the screen stops its countdown
		parking.pause().stop().destroy();
		idle();
		// The value is read after destroy; if it is unchanged 1.5 seconds later, the Timer no
		// longer posts ticks.
		String shown = text(pr, R.id.etParkRemindMeterTimeInput);
		Thread.sleep(1500);
		idle();
		assertEquals(shown, text(pr, R.id.etParkRemindMeterTimeInput));
	}

	@Test
	public void photoTakenShownViewedAndDeleted() throws Exception {
		// Storage must be mounted and MediaStoreStandIn registered under the MediaStore authority
		// before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		ParkingRemind pr = openParking(CAR_LAT, CAR_LON);
		pr.findViewById(R.id.tvParkRemindPhoto1).performClick();
		IntentForResult camera = shadowOf(pr).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera request names its output file; the test writes a real 640 by 480 JPEG there
		// in place of a camera.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK comes with null data, so the screen must read the photo from the file it
		// named.
		shadowOf(pr).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ImageView thumb = (ImageView) pr.findViewById(R.id.ivAddPhoto1);
		// Once a photo exists, the thumbnail replaces the add-photo label.
		assertEquals(View.VISIBLE, thumb.getVisibility());
		assertNotNull(thumb.getDrawable());
		assertEquals(View.GONE, pr.findViewById(R.id.tvParkRemindPhoto1).getVisibility());

		thumb.performClick();
		Intent view = shadowOf(pr).getNextStartedActivity();
		// The viewer is given the photo's file name, park1.jpg, not its path.
		assertEquals("park1.jpg", view.getStringExtra("ImageId"));
		ParkingRemindPhotoView pv = Robolectric.buildActivity(ParkingRemindPhotoView.class, view).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) pv.findViewById(R.id.ivMeterRemindPhotoView01)).getDrawable()).getBitmap();
		// Robolectric describes a decoded bitmap by its source, so this prefix shows the viewer
		// decoded the captured file.
		assertTrue(shadowOf(shown).getDescription().startsWith("Bitmap for file:" + photo.getPath()));

		// A long click is consumed, deletes the photo file and brings the add-photo label back.
		assertTrue(thumb.performLongClick());
		assertFalse(photo.exists());
		assertEquals(View.VISIBLE, pr.findViewById(R.id.tvParkRemindPhoto1).getVisibility());
		// the viewer opened on the deleted photo shows nothing; a phone decodes a missing file to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		pv = Robolectric.buildActivity(ParkingRemindPhotoView.class, view).setup().get();
		assertNull(((ImageView) pv.findViewById(R.id.ivMeterRemindPhotoView01)).getDrawable());
	}

	@Test
	public void alarmRingsUntilStop() {
		// The default ringtone is registered with a 30-second duration so the shadow player can
		// prepare and play it; the listener collects every player created.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		done(openParking(CAR_LAT, CAR_LON), "-00:30:00", "10 minutes before");

		shadowOf(main).clearNextStartedActivities();
		// Firing the scheduled alarm starts NotificationActivity, and the start is recorded on
		// main's shadow.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
		Intent toAlarm = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), toAlarm.getComponent().getClassName());
		NotificationActivity na = Robolectric.buildActivity(NotificationActivity.class, toAlarm).setup().get();
		Intent toHelper = shadowOf(na).getNextStartedService();
		assertEquals(AlarmHelper.class.getName(), toHelper.getComponent().getClassName());
		// NotificationActivity starts AlarmHelper; the service is run by hand with flags 0 and
		// start id 1, and the newest player is the ringtone.
		ServiceController<AlarmHelper> helper = Robolectric.buildService(AlarmHelper.class, toHelper).create().startCommand(0, 1);
		MediaPlayer ringtone = players.get(players.size() - 1);
		assertTrue(ringtone.isPlaying());
		ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
		// The vibrator runs for 30000 ms along with the ringtone.
		assertEquals(30000, vibrator.getMilliseconds());
		assertTrue(vibrator.isVibrating());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(com.gm.myChevroletIndiaV2.nomad.ownership.R.string.Alarm_expiration_title),
				shadowOf(dialog).getTitle().toString());
		// Accepting the expiration dialog stops AlarmHelper. Robolectric only records the stop, so
		// the test destroys the service itself, and that teardown cancels the vibration.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(AlarmHelper.class.getName(), shadowOf(na).getNextStoppedService().getComponent().getClassName());
		helper.destroy();
		assertTrue(vibrator.isCancelled());
		// The notification screen then returns to ParkingRemind and finishes.
		assertEquals(ParkingRemind.class.getName(), shadowOf(na).getNextStartedActivity().getComponent().getClassName());
		assertTrue(na.isFinishing());
	}

	@Test
	public void directionsFromFixToCar() {
		// Saves a reminder at the car's coordinates, then reopens the screen with a different fix.
		done(openParking(CAR_LAT, CAR_LON), "-01:00:00", "5 minutes before");
		ParkingRemind pr = openParking(28.62, 77.215);
		pr.findViewById(R.id.tvParkingRemindGetDirection).performClick();
		// Confirming the directions dialog starts an ACTION_VIEW maps intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent maps = shadowOf(pr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The start address is the current fix and the destination is the saved car; on failure
		// the assertion prints the whole URL.
		assertTrue(maps.getDataString(), maps.getDataString().contains("saddr=28.62,77.215&daddr=28.6139,77.209&"));
	}
}
