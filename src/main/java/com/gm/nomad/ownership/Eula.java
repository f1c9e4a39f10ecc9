/*
 * Picks a title resource and an HTML string resource from one int extra, then puts the title in
 * the header and renders the string in the WebView.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;

/**
 * Shows the EULA, the privacy statement or the about text, as the "param1" extra asks.
 */
public class Eula extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula);

		// A missing extra, or any value other than the privacy or about code, leaves the EULA
		// title with app_disclaimer as the text.
		int which = getIntent().getIntExtra("param1", Constants.MENU_EULA);
		int titleId = R.string.eula_title;
		int textId = R.string.app_disclaimer;
		if (which == Constants.MENU_PRIVACY) {
			titleId = R.string.privacy_title;
			textId = R.string.privacy_html;
		} else if (which == Constants.MENU_ABOUT) {
			titleId = R.string.about_title;
			textId = R.string.msg_about;
		}
		((TextView) findViewById(R.id.tvEulaHeader)).setText(titleId);
		((WebView) findViewById(R.id.wvEulaWebView)).loadData(getString(textId), "text/html", "utf-8");
	}
}
