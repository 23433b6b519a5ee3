/*
 * Bridges game code to an in-app browser overlay and to outside apps: static entry points forward
 * to one shared instance, which posts each view change to the UI thread and calls into a single
 * WebViewLayout that init adds over the game's content. The layout builds its WebView lazily on
 * the first URL. Clicked links go to native handlers, to other apps or back into the same view,
 * and the view is torn down on close. Closing from the back key, the close button or closeWebView
 * all ends in the close listener, which reports to native code on the GL thread. init must run
 * before any other call, since the others use the activity and layout it stores.
 */
package com.linecorp.LGYDS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.linecorp.LGYDS.util.ActivityLifeCyclePropagator;
import com.linecorp.LGYDS.util.WebProtocolUtil;
import com.linecorp.LGYDSG.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WebViewHelper extends ActivityLifeCyclePropagator.SimpleLifeCycler {
    /**
     * One instance per process; every static method forwards to it, and its activity field is only
     * set once init runs.
     */
    private static final WebViewHelper instance = new WebViewHelper();

    /**
     * Static, so the instance and the Runnables reach the same layout by class name; it is null
     * until init runs.
     */
    private static WebViewLayout webviewLayout;

    /**
     * Implemented in native code; invoked on the GL thread after the browser closes.
     */
    public static native void callBackBrowserClose();

    public static native void callBackBrowserLinkAction(String linkAction);

    public static void closeWebView() {
        getInstance().closeWebViewCore();
    }

    public static WebViewHelper getInstance() {
        return instance;
    }

    public static void openLobiOfficialCommunity(String gameId) {
        getInstance().openLobiOfficialCommunityCore(gameId);
    }

    public static boolean postTwitter(String str, String pngImageAbsPath) {
        return getInstance().postTwitterCore(str, pngImageAbsPath);
    }

    public static void showDefaultBrowser(String str) {
        getInstance().showDefaultBrowserCore(str);
    }

    public static void showWebView(String str) {
        getInstance().showWebViewCore(str);
    }

    private Cocos2dxActivity activity;

    /**
     * Inflates the layout, wires the close listener and adds the layout over the whole content
     * area with MATCH_PARENT in both directions.
     */
    public void init(final Cocos2dxActivity activity) {
        this.activity = activity;
        webviewLayout = (WebViewLayout) activity.getLayoutInflater().inflate(R.layout.main, null);
        webviewLayout.setOnCloseListener(new WebViewLayout.OnCloseListener() {
            public void onClose(View webview) {
                // The close listener runs on the UI thread, so the native callback is posted to
                // the GL thread instead of being called directly.
                activity.runOnGLThread(new Runnable() {
                    public void run() {
                        WebViewHelper.callBackBrowserClose();
                    }
                });
            }
        });
        activity.addContentView(webviewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Consumes only the back key while a page is open: it steps back in history, or closes the
     * view when there is none. After close the WebView is null, so later back presses return false
     * and fall through to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView wv = webviewLayout.getWebView();
        if (keyCode != KeyEvent.KEYCODE_BACK || wv == null) {
            return false;
        }
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            closeWebViewCore();
        }
        return true;
    }

    public void openLobiOfficialCommunityCore(final String gameId) {
        // Views may only be touched on the UI thread, so each layout call here is posted with
        // runOnUiThread rather than run on the caller's thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                WebViewHelper.webviewLayout.openLobiCommunity(gameId);
            }
        });
    }

    /**
     * Unlike the other calls, this runs on the calling thread and returns whatever shareToTwitter
     * reports.
     */
    public boolean postTwitterCore(String str, String pngImageAbsPath) {
        return webviewLayout.shareToTwitter(str, pngImageAbsPath);
    }

    private void showDefaultBrowserCore(final String url) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Hands the URL to whichever app handles ACTION_VIEW for it; the overlay is not
                // involved.
                WebViewHelper.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    private void showWebViewCore(final String url) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                WebViewHelper.webviewLayout.showUrl(url);
            }
        });
    }

    private void closeWebViewCore() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // close() runs the close listener first, then input focus is given back to the GL
                // surface through the activity cast to BULL.
                webviewLayout.close();
                ((BULL) WebViewHelper.this.activity).requestFocusGLSurface();
            }
        });
    }



    /**
     * RelativeLayout that stays empty until the first showUrl; its child views, and with them the
     * webView, progressBar and closeButton fields, exist only between showUrl and close.
     */
    public static class WebViewLayout extends RelativeLayout {
        private LayoutInflater inflater;
        private OnCloseListener closeListener;

        public interface OnCloseListener {
            void onClose(View webview);
        }

        private ProgressBar progressBar;
        private ImageButton closeButton;
        private WebView webView;
        /**
         * Extra request headers, sent only on loads started by showUrl or initContents, not on
         * links loaded from shouldOverrideUrlLoading.
         */
        private Map<String, String> headers;

        public WebViewLayout(Context context) {
            super(context);
            initFields();
        }

        public WebViewLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initFields();
        }

        public WebViewLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initFields();
        }

        /**
         * Shared by all three constructors, so inflating from XML and building in code give the
         * same starting state.
         */
        private void initFields() {
            this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.headers = new HashMap<String, String>();
            this.headers.put("Accept-Encoding", "gzip, deflate");
        }

        private static boolean isAppInstalled(String packageName) {
            // Scans every installed application and compares the name with processName, which is
            // the package name unless the manifest sets another process.
            for (ApplicationInfo packageInfo : Cocos2dxActivity.getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (packageName.equals(packageInfo.processName)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isTwitterInstalled() {
            return isAppInstalled("com.twitter.android");
        }

        @SuppressLint({"SetJavaScriptEnabled"})
        private void initContents(String url) {
            // Inflating into this layout makes getChildCount() nonzero, which is how showUrl knows
            // to reuse the WebView next time.
            this.inflater.inflate(R.layout.web_view_layout_contents, this);
            this.webView = (WebView) findViewById(R.id.webviewlayout_webview);
            this.progressBar = (ProgressBar) findViewById(R.id.webviewlayout_progress);
            this.closeButton = (ImageButton) findViewById(R.id.webviewlayout_closebutton);
            this.webView.setWebChromeClient(new WebChromeClient() {
                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    String message = cmsg.message();
                    Log.v("WebViewLayout.WebChromeClient", message + " -- From line " + cmsg.lineNumber() + " of " + cmsg.sourceId());
                    return super.onConsoleMessage(cmsg);
                }

            });
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Clears the cache, disk files included, after every page, so each load
                    // fetches everything again.
                    view.clearCache(true);
                    progressBar.setVisibility(INVISIBLE);
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Context context = view.getContext();
                    Uri uri = Uri.parse(url);
                    if (((!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) || !"snowmiku.com".equals(uri.getHost()))) {
                        if (!WebProtocolUtil.handleNativeUrl(context, url) && !WebProtocolUtil.openExternalUrl(context, url)) {
                            view.loadUrl(url);
                        }
                        return true;
                    }else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        return true;
                    }
                }

            });
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.loadUrl(url, this.headers);
            this.closeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // close() nulls webView, so if the synthetic back key reaches
                    // WebViewHelper.onKeyDown it returns false and does not close a second time.
                    close();
                    Activity activity = (Activity) v.getContext();
                    if (activity != null) {
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                }
            });
        }

        /**
         * May be called when nothing is open: the WebView is torn down only when children exist,
         * but the fields are cleared and the listener runs every time.
         */
        public void close() {
            if (getChildCount() > 0) {
                removeAllViews();
                this.webView.stopLoading();
                this.webView.setWebChromeClient(null);
                this.webView.setWebViewClient(null);
                this.webView.destroy();
            }
            this.webView = null;
            this.progressBar = null;
            this.closeButton = null;
            if (this.closeListener != null) {
                this.closeListener.onClose(this);
            }
        }

        public void showUrl(String url) {
            // No children means either first use or a view closed earlier, so the contents are
            // rebuilt; otherwise the existing WebView loads the new URL with the headers.
            if (getChildCount() == 0) {
                initContents(url);
            } else {
                this.webView.loadUrl(url, this.headers);
            }
            requestFocus();
        }

        public boolean shareToTwitter(String text, String pngImagePath) {
            // Returns false only when the app is missing; past this point it returns true even if
            // no activity starts or the image cannot be attached.
            if (!isTwitterInstalled()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // An image is attached only for a nonempty path that FileProvider maps to a content
            // URI; any failure there is swallowed and the intent goes out with text only.
            if (pngImagePath != null && !pngImagePath.equals("")) {
                try {
                    Uri contentUri = FileProvider.getUriForFile(Cocos2dxActivity.getContext(), "com.linecorp.LGYDSG.fileprovider", new File(pngImagePath));
                    if (contentUri != null) {
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        // setFlags replaces earlier flags with the read grant, which lets the
                        // receiving app open the content URI; the task flags are then added on top
                        // of it.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                } catch (Exception e) {
                }
            }
            Context context = Cocos2dxActivity.getContext();
            try {
                ((Activity) context).startActivityForResult(intent, 30000);
            } catch (ActivityNotFoundException e2) {
            }
            return true;
        }

        public void openLobiCommunity(String gameId) {
            String uri;
            // When the package named here has no launch intent, the https landing page opens;
            // otherwise the custom-scheme link opens. Both are filled from the fixed string shown.
            if (getContext().getPackageManager().getLaunchIntentForPackage("com.kayac.nakamap") == null) {
                uri = String.format("https://web.lobi.co/special/community-lp/%s", "jumputi");
            } else {
                uri = String.format("lobi://game_community?gameId=%s", "jumputi");
            }
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            ContextCompat.startActivity(getContext(), viewIntent, null);
        }

        public WebView getWebView() {
            return this.webView;
        }

        /**
         * Only one listener is kept; a later call replaces the earlier one.
         */
        public void setOnCloseListener(OnCloseListener listener) {
            this.closeListener = listener;
        }
    }
}
