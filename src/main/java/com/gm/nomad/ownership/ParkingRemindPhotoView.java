package com.gm.nomad.ownership;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gm.nomad.ownership.constants.Constants;

/** Parking Reminder Photo View
 * @h1 ParkingRemindPhotoView
 * @p This activity is responsible for showing the photo of the saved parking, which is being captured and displayed using the Camera preview
 */
public class ParkingRemindPhotoView extends Activity implements View.OnKeyListener
{
	private ImageView ivParkRemindPhotoViewHdrWLogo = null;
	private Bundle extraBundle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_reminder_photo_view);
		//@p Getting the image path
		this.extraBundle = getIntent().getExtras();
		// ImageId is a file name in the external storage directory.
		String argImageName = this.extraBundle.getString("ImageId");
		//@p - Decode the image from file path
		Bitmap mBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + argImageName);
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		ImageView iv = findViewById(R.id.ivMeterRemindPhotoView01);
		// A missing or unreadable file decodes to null and leaves the view empty.
		if (mBitmap != null) {
			//@p Scale the camera taken image with the screen height as width and the screen width as height
			Bitmap m = Bitmap.createScaledBitmap(mBitmap, height, width, true);
		
			//@p - Apply a rotation matrix (0 degrees) to the scaled image
			Matrix matrix = new Matrix();
			// A 0 degree rotation leaves the pixels as scaled; this angle is the one place to turn the
			// image.
			matrix.postRotate(0);
			Bitmap m1 = Bitmap.createBitmap(m, 0, 0, m.getWidth(), m.getHeight(), matrix, true);
			iv.setImageBitmap(m1);
		}
		
		//@p - Header logo returns to the main Ownership screen
		ivParkRemindPhotoViewHdrWLogo = findViewById(R.id.ivParkRemindPhotoViewHdrWLogo);	
		
		ivParkRemindPhotoViewHdrWLogo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClassName(ParkingRemindPhotoView.this, Constants.OWNERSHIPMAIN_CLASS);
				// Removes the activities above an existing main screen from the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("reverseIntent", true);
				startActivity(intent);
			}
		});	
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		boolean handled = true;
		//@p If menu button is pressed, the main Ownership screen is brought back.
		if (keyCode == KeyEvent.KEYCODE_MENU) {	
					
			Intent intent = new Intent();
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		} 
		
		else
			handled = super.onKeyDown(keyCode, event);
		
		// return the value
		return handled;
	}
	/**
	 * Returns false so the key event is not consumed here.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
