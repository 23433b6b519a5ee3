/*
 * Shows a terms page in a WebView in the language the caller asks for and returns Allow or Cancel
 * as an activity result. onCreate switches the app resources to langCode while it inflates the
 * layout and wires the buttons, then puts the saved locale back before it returns. The page is
 * loaded with the language added as a query parameter. The chrome client copies the page title
 * into the top bar and moves the progress bar, and the web client shows the bar while a page
 * loads. Allow, Cancel and the back key each return RESULT_OK with a termAgreement boolean.
 */
package com.linecorp.trident.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

public class LineGameTermsActivity extends Activity {
    @SuppressWarnings("unused")
    private static final String TAG = "LineGameTermsActivity";

	/**
	 * Shared by both buttons: the first tap on either one wins, and later taps on both are
	 * ignored.
	 */
	private boolean clickButtonDone = false;
	private String termsUrl	= null;
	private String langCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		termsUrl = extras.getString("termsUrl");
		// langCode is required, because the locale mapping below calls equals on it.
		langCode = extras.getString("langCode");

		//change locale
		final Resources resources           = getResources();
		final Configuration configuration   = resources.getConfiguration();
		// Saved so the app's locale can be restored once the views are built.
		final Locale saveLocale 			= configuration.locale;
		// "zh-Hans" maps to zh_CN and "zh-Hant" to zh_TW. Any other value is used as a bare
		// language with no country; for example "ja" gives Locale("ja").
		if(langCode.equals("zh-Hans"))
        {
            configuration.locale = new Locale("zh", "CN");
        }
        else if(langCode.equals("zh-Hant"))
        {
            configuration.locale = new Locale("zh", "TW");
        }
		else
        {
            configuration.locale = new Locale(langCode);
        }
		// Updating the configuration before inflating makes strings in the layout resolve in the
		// chosen language.
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

		View view = LayoutInflater.from(this).inflate(getResources().getIdentifier("line_game_terms", "layout", getPackageName()),  null);
		setContentView(view);

		WebView	  webView = (WebView) 	  view.findViewWithTag("auth.line.game.terms.webview");
		ProgressBar progressHorizontal = (ProgressBar) view.findViewWithTag("auth.line.game.terms.progressbar");
		TextView  topBarView = (TextView) view.findViewWithTag("auth.line.game.terms.topbar");
		webView.setWebViewClient(new CustomWebClient(progressHorizontal));
		webView.setWebChromeClient(new CustomWebChromeClient(topBarView, progressHorizontal));

		if( webView != null ) {
			// langCode is added unencoded as the only query text; for example "zh-Hant" gives
			// termsUrl + "?lang=zh-Hant".
			webView.loadUrl(termsUrl + "?lang=" + langCode);
		}

		clickButtonDone = false;
		Button allow  = (Button) view.findViewWithTag("auth.line.game.terms.button.allow");
		allow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( !clickButtonDone ) {
					// Once set, both buttons do nothing, so only one result and one finish happen.
					clickButtonDone = true;
					Bundle bundle 	= new Bundle();
					bundle.putBoolean("termAgreement", true);
					Intent intent 	= new Intent();
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

		});

		Button cancel = (Button) view.findViewWithTag("auth.line.game.terms.button.cancel");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( !clickButtonDone ) {
					clickButtonDone = true;
					Bundle bundle 	= new Bundle();
					bundle.putBoolean("termAgreement", false);
					Intent intent 	= new Intent();
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

		});

		//revert locale
		configuration.locale = saveLocale;
		resources.updateConfiguration(configuration, getResources().getDisplayMetrics());
	}

	/**
	 * Only sets a refusal result before super's normal back handling, so the result is in place if
	 * the activity then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//back key
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			Bundle bundle 	= new Bundle();
			bundle.putBoolean("termAgreement", false);
			Intent intent 	= new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	private class CustomWebChromeClient extends WebChromeClient {
		private TextView topBarView = null;
		private ProgressBar progressHorizontal = null;

		public CustomWebChromeClient(TextView topBarView, ProgressBar progressHorizontal) {
			this.topBarView = topBarView;
			this.progressHorizontal = progressHorizontal;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if( progressHorizontal != null ) {
				progressHorizontal.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if( topBarView != null ) {
				// The top bar shows the title the loaded page declares, not a string resource.
				topBarView.setText(title);
			}
		}

	}

	private class CustomWebClient extends WebViewClient {
		private ProgressBar progressHorizontal = null;

		public CustomWebClient(ProgressBar progressHorizontal) {
			this.progressHorizontal = progressHorizontal;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// INVISIBLE rather than GONE keeps the bar's space, so the page does not shift.
			if( progressHorizontal != null ) {
				progressHorizontal.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if( progressHorizontal != null ) {
				progressHorizontal.setVisibility(View.VISIBLE);
			}
		}

	}

}
