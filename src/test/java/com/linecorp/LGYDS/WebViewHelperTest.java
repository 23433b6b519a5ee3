/*
 * Checks the in-game web view, its link routing and the external launches. A shadow records the
 * two native browser callbacks as strings in a shared list. Each test starts the activity fresh
 * and clears its queued launches, then calls the helpers, drains the main looper and inspects the
 * web view shadow, the activity's started intents, the clipboard and toasts. External apps are
 * simulated by registering resolvers or installing packages in the shadow package manager.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.linecorp.LGYDS.util.WebProtocolUtil;
import com.linecorp.LGYDSG.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewHelperTest.ShadowWebViewHelper.class)
public class WebViewHelperTest {
    /**
     * Static so the static shadow methods can append to it; cleared before each test.
     */
    static final List<String> natives = new ArrayList<>();

    @Implements(WebViewHelper.class)
    public static class ShadowWebViewHelper {
        @Implementation
        protected static void callBackBrowserClose() {
            natives.add("close");
        }

        @Implementation
        protected static void callBackBrowserLinkAction(String linkAction) {
            natives.add("link " + linkAction);
        }
    }

    private BULL bull;
    private ShadowActivity shadow;

    @Before
    public void startGame() {
        natives.clear();
        bull = Robolectric.buildActivity(BULL.class).setup().get();
        shadow = shadowOf(bull);
        // Drops any launches made during activity setup, so getNextStartedActivity sees only the
        // test's own.
        shadow.clearNextStartedActivities();
    }

    /**
     * Registers a resolver for a VIEW intent on exactly this URL, so with activity checking on,
     * only that URL can be started.
     */
    private void installViewer(String url) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(bull.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), viewer);
    }

    private WebView webView() {
        // Returns null once the web view has been removed from the layout, which is how the tests
        // detect a close.
        return bull.findViewById(R.id.webviewlayout_webview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewShowsClosesAndReportsTheClose() {
        WebViewHelper.showWebView("https://game.example/notice");
        idle();
        assertEquals("https://game.example/notice", shadowOf(webView()).getLastLoadedUrl());
        // The helper sends the Accept-Encoding header with its first load.
        assertEquals("gzip, deflate", shadowOf(webView()).getLastAdditionalHttpHeaders().get("Accept-Encoding"));

        WebViewHelper.closeWebView();
        idle();
        assertNull(webView());
        // Closing through the helper still reports one close to native.
        assertEquals(List.of("close"), natives);

        WebViewHelper.showWebView("https://game.example/notice");
        idle();
        View label = bull.findViewById(R.id.webviewlayout_closelabel);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // The centre of the label in window coordinates: a label at (100, 40) sized 60 by 20 gives
        // x 130 and y 50.
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        // A DOWN then UP pair at the same point is dispatched through the decor view, as a tap
        // would be.
        bull.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bull.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertNull(webView());
        assertEquals(List.of("close", "close"), natives);
    }

    @Test
    public void backKeyClosesTheWebViewWhenItCannotGoBack() {
        // With no web view shown, the helper does not consume the back key.
        assertFalse(WebViewHelper.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, null));
        WebViewHelper.showWebView("https://game.example/a");
        idle();
        // A freshly loaded page has no history, so back closes the view and the activity reports
        // the key as handled.
        assertTrue(bull.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertNull(webView());
        assertEquals(List.of("close"), natives);
    }

    @Test
    public void linksInsideTheWebViewGoToNativeTheClipboardOrOtherApps() {
        WebViewHelper.showWebView("https://game.example/event");
        idle();
        WebView webView = webView();
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "native://scene/shop"));
        assertEquals(List.of("link shop"), natives);

        // The query text after "?" is copied, and a toast from the string resources confirms it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "native://copy/?INVITE42"));
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) bull.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE42", clipboard.getText().toString());
        assertEquals(bull.getString(R.string.toast_copied_invitation_code), ShadowToast.getTextOfLatestToast());

        // Mail links start a SENDTO intent rather than loading in the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@game.example"));
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());

        // A link to another host is handed to an external viewer with the same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://snowmiku.com/goods"));
        assertEquals("https://snowmiku.com/goods", shadow.getNextStartedActivity().getDataString());

        // A link on the page's own host is loaded inside the web view and starts no activity, even
        // though the method returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://game.example/next"));
        assertEquals("https://game.example/next", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void externalAppLinksFallBackWhenTheAppIsMissing() {
        // With checking on, starting an activity that has no registered resolver fails, so only
        // the URLs installed below can open.
        shadowOf(bull.getApplication()).checkActivities(true);
        installViewer("https://twitter.com/intent/tweet?text=hello");
        installViewer("market://details?id=com.facebook.katana");
        // The app scheme cannot be resolved, so the helper falls back to the web URL, carrying
        // message=hello over as text=hello.
        assertTrue(WebProtocolUtil.openExternalUrl(bull, "twitter://post?message=hello"));
        assertEquals("https://twitter.com/intent/tweet?text=hello", shadow.getNextStartedActivity().getDataString());

        // For this scheme the fallback is the store page for the app's package.
        assertTrue(WebProtocolUtil.openExternalUrl(bull, "fb://share?text=hi"));
        assertEquals("market://details?id=com.facebook.katana", shadow.getNextStartedActivity().getDataString());

        // Plain https links are not treated as external-app links.
        assertFalse(WebProtocolUtil.openExternalUrl(bull, "https://game.example/"));
    }

    @Test
    public void runTaskWithUrlHandlesNativeAndExternalLinksOnly() {
        // Native links go to the link-action callback, here with the action "gacha".
        assertTrue(TaskHelper.runTaskWithUrl("native://scene/gacha"));
        assertEquals(List.of("link gacha"), natives);
        assertTrue(TaskHelper.runTaskWithUrl("https://line.me/R/ti/p/game"));
        assertEquals("https://line.me/R/ti/p/game", shadow.getNextStartedActivity().getDataString());
        // An ordinary web page is left unhandled.
        assertFalse(TaskHelper.runTaskWithUrl("https://game.example/page"));
    }

    @Test
    public void browserAndLobiOpenOutsideTheGame() {
        WebViewHelper.showDefaultBrowser("https://game.example/faq");
        WebViewHelper.openLobiOfficialCommunity("jumputi");
        idle();
        // getNextStartedActivity pops the most recent launch, so the community page, started
        // second, is read first. The id is appended as the last path segment of the community URL.
        assertEquals("https://web.lobi.co/special/community-lp/jumputi", shadow.getNextStartedActivity().getDataString());
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://game.example/faq", browser.getDataString());
    }

    @Test
    public void twitterShareNeedsTheAppAndGrantsReadingTheImage() throws Exception {
        // FileOutputStream creates no directories, so the tweetIamge folder must already exist
        // under filesDir.
        File image = new File(new File(bull.getFilesDir(), "tweetIamge"), "share.png");
        new FileOutputStream(image).close();
        // Without the share app's package installed, the helper returns false.
        assertFalse(WebViewHelper.postTwitter("I cleared it!", image.getPath()));

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        twitter.applicationInfo = new ApplicationInfo();
        twitter.applicationInfo.packageName = "com.twitter.android";
        twitter.applicationInfo.processName = "com.twitter.android";
        shadowOf(bull.getPackageManager()).installPackage(twitter);

        assertTrue(WebViewHelper.postTwitter("I cleared it!", image.getPath()));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The share is started for a result with request code 30000.
        assertEquals(30000, started.requestCode);
        Intent share = started.intent;
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals("I cleared it!", share.getStringExtra(Intent.EXTRA_TEXT));
        // The file is shared as a content URI from the app's file provider, with the tweetIamge
        // folder exposed under the "tweet" path.
        assertEquals(Uri.parse("content://com.linecorp.LGYDSG.fileprovider/tweet/share.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read-URI grant lets the receiving app open that content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
