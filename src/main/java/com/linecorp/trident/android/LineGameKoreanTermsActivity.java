/*
 * Shows a terms page in a WebView and reports the user's answer to the caller as an activity
 * result. onCreate reads termsUrl, token and uuid from the launching intent and builds the layout.
 * It wires a progress bar into both web clients, exposes JSBinder to the page as
 * "nativeInterface", sets the cookies and then loads the page. The page can answer through
 * JSBinder.result or JSBinder.cancel, and the user can also answer with the cancel button or the
 * back key. Every path sets RESULT_OK with a boolean termAgreement extra; only the page's result
 * call adds termResult.
 */
package com.linecorp.trident.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import java.net.MalformedURLException;
import java.net.URL;

public class LineGameKoreanTermsActivity extends Activity {
	/**
	 * Stops repeated taps on the cancel button from sending more than one result and finish; the
	 * JSBinder callbacks do not check it.
	 */
	private boolean clickButtonDone = false;
	private String termsUrl = null;
	private String token    = null;
    private String uuid     = null;

	/**
	 * Must run after the fields are read from the extras and before loadUrl, so the first request
	 * to the terms host already carries the cookies. Below Lollipop the cookies go through
	 * CookieSyncManager, which is started here and flushed at the end. From Lollipop on,
	 * third-party cookies are enabled for this WebView.
	 */
	private void setupCookies(WebView webView) {
		CookieSyncManager.createInstance(this);
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
		{
			CookieSyncManager.getInstance().startSync();
		}
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
		{
			cm.setAcceptThirdPartyCookies(webView, true);
		}

		try {
			// Cookies are keyed by the host alone, so the scheme, port, path and query of termsUrl
			// play no part.
			URL url = new URL(termsUrl);
			String domain = url.getHost();
			// Each present extra becomes one name=value cookie. A null extra is skipped rather
			// than stored as text.
			if (token != null) {
				cm.setCookie(domain, "lgac=" + token);
			}
            if (uuid != null) {
                cm.setCookie(domain, "deviceUuid=" + uuid);
            }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// termsUrl is required here; token and uuid may be absent, because setupCookies skips them
		// when they are null.
		Bundle extras   = getIntent().getExtras();
		termsUrl        = extras.getString("termsUrl");
		token           = extras.getString("token");
        uuid            = extras.getString("uuid");

		// The layout is found by its resource name in the running app's package, so only a layout
		// called line_game_kr_terms has to exist there.
		View view = LayoutInflater.from(this).inflate(getResources().getIdentifier("line_game_kr_terms", "layout", getPackageName()),  null);

		//set view
		setContentView(view);

		WebView webView = (WebView) view.findViewWithTag("auth.line.game.terms.webview");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		// One progress bar is shared by both clients: the chrome client sets its value and the web
		// client shows or hides it.
		ProgressBar progressHorizontal = (ProgressBar) view.findViewWithTag("auth.line.game.terms.progressbar");
		webView.setWebViewClient(new CustomWebClient(progressHorizontal));
		webView.setWebChromeClient(new CustomWebChromeClient(progressHorizontal));

		if( webView != null ) {
			// Lets page script call nativeInterface.result(code) and nativeInterface.cancel(). It
			// is registered before loadUrl so the first page load already sees it.
			webView.addJavascriptInterface(new JSBinder(), "nativeInterface");
			setupCookies(webView);
			webView.loadUrl(termsUrl);
		}

		clickButtonDone = false;
		Button cancel = (Button) view.findViewWithTag("auth.line.game.terms.button.cancel");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( !clickButtonDone ) {
					clickButtonDone = true;
					Bundle bundle   = new Bundle();
					bundle.putBoolean("termAgreement", false);
					Intent intent 	= new Intent();
					intent.putExtras(bundle);
					// A refusal still uses RESULT_OK, so the caller must read termAgreement to
					// tell agreeing from refusing.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

		});
	}

	class JSBinder
	{
		@JavascriptInterface
		public void result(String code)
		{
			Bundle bundle 	= new Bundle();
			bundle.putBoolean("termAgreement", true);
			// The code string from the page is passed to the caller unchanged.
			bundle.putString("termResult", code);
			Intent intent 	= new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@JavascriptInterface
		public void cancel()
		{
			Bundle bundle 	= new Bundle();
			bundle.putBoolean("termAgreement", false);
			Intent intent 	= new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Only sets a refusal result; super then does the normal back handling, so the result is
	 * already in place if the activity finishes.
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
		private ProgressBar progressHorizontal = null;

		public CustomWebChromeClient(ProgressBar progressHorizontal) {
			this.progressHorizontal = progressHorizontal;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// findViewWithTag gives null when the layout has no view with that tag, so the bar is
			// optional.
			if( progressHorizontal != null ) {
				progressHorizontal.setProgress(newProgress);
			}

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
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
			if( progressHorizontal != null ) {
				// INVISIBLE keeps the bar's layout space, so the page does not shift when loading
				// ends.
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
