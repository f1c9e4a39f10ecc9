package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.apache.commons.net.io.CopyStreamListener;

/**
 * Displays the owner manual web pages, caching them locally.
 */

public class OwnerManualWebview extends Activity implements Runnable, View.OnKeyListener

{
	/** The context. */
	protected Context mContext = null;
	private Bundle extraBundle = null;
	private String cachePath = "";

	private ProgressDialog myDialog = null;
	
	String sCachedUrl = "";
	String sUrl = "";
	WebView wv = null;

	/** @see android.app.Activity#onCreate(android.os.Bundle)
	 *  Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The activity is being created
		setContentView(R.layout.owner_manual_webview);
		this.mContext = this;
		extraBundle = getIntent().getExtras();
		sUrl = (String) extraBundle.get("url");

		if (extraBundle.containsKey("lnd"))
		{
			// Text to be displayed on the Webview screen
			TextView titleView = findViewById(R.id.tvOwnManWebView);
			titleView.setText(extraBundle.getString("lnd"));
		}

		cachePath = (String) extraBundle.get("cachePath");
		// sUrl is replaced by the full remote address once a page is fetched, so the relative page
		// name is kept here for loading the local copy.
		sCachedUrl = sUrl;

		wv = findViewById(R.id.wvOwnManWebView);
		
		// Sets the background of the webview 
		wv.setBackgroundColor(Color.TRANSPARENT);

		// Loads the given address directly. No progress dialog or worker thread is used, so
		// myDialog stays null on this path.
		if (extraBundle.containsKey("OwnerUrl"))
		{
			// The OwnerUrl would be set only when the user clicks on the "My Manual" button
			wv.loadUrl(extraBundle.getString("OwnerUrl"));			
		}
		else
		{
			// Otherwise the page is fetched and cached on a background thread
			myDialog = ProgressDialog.show(
				OwnerManualWebview.this, "",
				getString(R.string.retrieving_data), true, false);

			myDialog.setInverseBackgroundForced(true);
			myDialog.setIndeterminate(true);

			// Will create the thread
			Thread thread = new Thread(this);
			
			// Now thread will be started
			thread.start();
		}
	}

	/** On Key down event for the Menu Key */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// If Menu key pressed, bring back the main Ownership screen
			
			Intent intent = new Intent();
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			// Removes the activities above an existing main screen from the stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		} 

		else
			handled = super.onKeyDown(keyCode, event);

		// return the value of handled
		return handled;
	}

	/**
	 * Always returns false so key events are not consumed here.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		return false;
	}

	private static final int DEFAULT_COPY_BUFFER_SIZE = 2048;

	/**
	 * Copy the contents of the given InputStream to the given OutputStream.
	 * I/O errors are printed and end the copy.
	 * @param in the stream to copy from
	 * @param out the stream to copy to
	 * @param bufferSize the size of the copy buffer
	 * @return the number of bytes copied
	 */
	public static final long copyStream(InputStream in, OutputStream out,
			int bufferSize) 
	{
		// A size of -1 marks the stream length as unknown; with no listener it is never read.
		return copyStream(in, out, bufferSize, -1, null);
	}

	public static final long copyStream(InputStream in, OutputStream out,
			int bufferSize, long streamSize, CopyStreamListener listener) 
	{
		// A zero size makes every buffered read return 0, so all bytes then go through the
		// single-byte path below.
		byte [] buffer = new byte[bufferSize];
		long bytesCopied = 0;
		long bytesThisTime;
		try 
		{
			while (true) 
			{
				bytesThisTime = in.read(buffer);
				if (bytesThisTime == -1) 
				{
					break; // EOF
				}
				// A zero-byte read is followed by one single-byte read so the loop does not spin
				// without progress.
				if (bytesThisTime == 0) 
				{
					// Nothing read this time. Try a single read.
					int oneByte = in.read();
					if (oneByte < 0) 
						break;
					else 
					{
						// OK, the single read worked...
						out.write(oneByte);
						out.flush();
						bytesThisTime = 1;
					}
				} 

				else 
				{
					// OK, we actually read some bytes...
					out.write(buffer, 0, (int)bytesThisTime);
					out.flush();
				}

				bytesCopied += bytesThisTime;
				if (listener != null) 
				{
					// The cast cannot overflow, since one read returns at most bufferSize bytes.
					listener.bytesTransferred(bytesCopied, (int)bytesThisTime, streamSize);
				}
			}
		}
		catch (IOException e)
		{
			// An I/O error ends the copy and the count so far is returned, so a partial copy looks
			// the same as a complete one to the caller.
			e.printStackTrace();
		} 

		return bytesCopied;
	}

	/**
	 * Copy the contents of the given InputStream to the given OutputStream
	 * using the default buffer size.
	 * @param in the stream to copy from
	 * @param out the stream to copy to
	 * @return the number of bytes copied
	 */
	public static final long copyStream(InputStream in, OutputStream out) 
	{
		return copyStream(in, out, DEFAULT_COPY_BUFFER_SIZE);
	}

	/** Method to fetch the HTML Pages */
	private void processWebRequest()
	{
		InputStream is = null;
		// sUrl is the relative page name from the intent, e.g. "a.htm" gives cachePath/html/a.htm.
		File fileTestExist = new File(cachePath + "/html/" + sUrl);
		
		// Pages are only written to and loaded from inside the html cache folder
		if (!isInCacheFolder(fileTestExist))
		{
			return;
		}
		
		// Cache the webpages
		if (!(fileTestExist.exists()))
		{
			StringUtil stringUtil = new StringUtil();
			stringUtil.saveStringUrlToCache(Constants.BRAND_MANUAL_HTML + sUrl, cachePath + "/html/" + sUrl);
			// From here on sUrl holds the full remote address; the cache lookup below depends on
			// that.
			sUrl = Constants.BRAND_MANUAL_HTML + sUrl;
			stringUtil.parseHtmlJsoup(sUrl, cachePath);
			CacheManager.CacheResult cache_result = CacheManager.getCacheFile(sUrl, new HashMap());
			
			// The page is fetched over the network only when the WebView cache has no entry for
			// the address.
			if(cache_result == null)
			{
				try
				{
					URL aURL = new URL(sUrl);
					URLConnection conn = aURL.openConnection();
					conn.connect();
					is = conn.getInputStream();
					cache_result = new CacheManager.CacheResult();
					OwnerManualWebview.copyStream(is, cache_result.getOutputStream());
					CacheManager.saveCacheFile(sUrl, cache_result);
				}
				catch (Exception e)
				{
				}
				finally 
				{
					// is stays null if the connection failed before a stream was opened; safeClose
					// allows that.
					safeClose(is);
				}
			}
		}
		
		// This runs on the worker thread, and the WebView takes calls on the UI thread only.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Falls back to the remote address if loading the local file throws.
				try
				{
					// Uses the relative name so the file written above is shown rather than the
					// remote page.
					wv.loadUrl("file://" + cachePath + "/html/" + sCachedUrl);
				}
				catch (Exception e)
				{
					wv.loadUrl(Constants.BRAND_MANUAL_HTML + sCachedUrl);
				}
			}
		});
	}
	
	// Checks that the given file lies within the html cache folder
	private boolean isInCacheFolder(File file)
	{
		try
		{
			// Canonical paths resolve ".." and links before the two paths are compared.
			String base = new File(cachePath + "/html").getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling folder from matching by prefix, e.g. base
			// /c/html rejects /c/html2/a.htm. The folder itself is rejected too.
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	// Closes the stream usually called the finally{} block
	public static void safeClose(InputStream fis) 
	{
		if(fis != null) 		// no exception if that's null
		{
			try 
			{
				fis.close();
			} 
			catch (IOException e) 
			{
			}
		}
	}	

	public void run()
	{
		backgroundThreadProcessing();
	}
	
	/**
	 * Runs on the worker thread. The dialog is dismissed even when the page lies outside the cache
	 * folder.
	 */
	private void backgroundThreadProcessing()
	{
		// Fetch the HTML Pages
		processWebRequest();

		// Dismiss the myDialog for ProgressDialog
		myDialog.dismiss();
	}
}
