/*
 * Drives the two terms screens through Robolectric. Each test launches an activity with intent
 * extras, finds its web view and buttons by view tag, then checks the URL loaded, the button
 * labels and the result intent set when the user answers. start builds the activity fully before
 * any lookup, and result insists the activity finished with RESULT_OK before handing back its
 * intent. Agreement is read from the boolean extra termAgreement, with a default opposite to the
 * expected value, so a result that lacks the extra fails.
 */
package com.linecorp.trident.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    /**
     * setup() runs create, start and resume, so the content view exists and the web view has been
     * asked to load before this returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Both checks apply to cancel as well, so declining is expected to report RESULT_OK with
        // termAgreement false rather than RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    private static String label(Activity activity, String button) {
        // The tag is the shared prefix plus the suffix, so "allow" gives
        // auth.line.game.terms.button.allow. If no view has that tag the lookup returns null and
        // the call fails.
        return ((Button) activity.getWindow().getDecorView().findViewWithTag("auth.line.game.terms.button." + button)).getText().toString();
    }

    @Test
    public void termsPageAgreeAndCancelReturnTheAgreement() {
        Intent extras = new Intent().putExtra("termsUrl", "https://terms.example/tos").putExtra("langCode", "zh-Hant");
        LineGameTermsActivity agree = start(LineGameTermsActivity.class, extras);
        WebView page = agree.getWindow().getDecorView().findViewWithTag("auth.line.game.terms.webview");
        // The langCode extra is appended as a lang query parameter, so a URL with no query plus
        // zh-Hant ends in ?lang=zh-Hant.
        assertEquals("https://terms.example/tos?lang=zh-Hant", shadowOf(page).getLastLoadedUrl());
        assertEquals("Agree", label(agree, "allow"));
        assertEquals("Cancel", label(agree, "cancel"));
        agree.getWindow().getDecorView().findViewWithTag("auth.line.game.terms.button.allow").performClick();
        assertTrue(result(agree).getBooleanExtra("termAgreement", false));

        // A new activity is started because the first one has already finished.
        LineGameTermsActivity cancel = start(LineGameTermsActivity.class, extras);
        cancel.getWindow().getDecorView().findViewWithTag("auth.line.game.terms.button.cancel").performClick();
        assertFalse(result(cancel).getBooleanExtra("termAgreement", true));
    }

    @Test
    public void koreanTermsSetCookiesAndTheScriptReturnsItsResult() {
        Intent extras = new Intent().putExtra("termsUrl", "https://kr-terms.example/agree")
                .putExtra("token", "tok-1").putExtra("uuid", "uuid-9");
        LineGameKoreanTermsActivity korean = start(LineGameKoreanTermsActivity.class, extras);
        WebView page = korean.getWindow().getDecorView().findViewWithTag("auth.line.game.terms.webview");
        assertEquals("https://kr-terms.example/agree", shadowOf(page).getLastLoadedUrl());
        assertEquals("Cancel", label(korean, "cancel"));
        // Cookies are read back for the terms host, so the activity must set them on that domain:
        // token becomes lgac and uuid becomes deviceUuid.
        String cookies = CookieManager.getInstance().getCookie("kr-terms.example");
        assertTrue(cookies.contains("lgac=tok-1") && cookies.contains("deviceUuid=uuid-9"));

        ((LineGameKoreanTermsActivity.JSBinder) shadowOf(page).getJavascriptInterface("nativeInterface")).result("A1B2");
        // The page script calls result on the object registered as nativeInterface. Here that call
        // is made directly, and its argument must come back as termResult, with termAgreement
        // true.
        Intent agreed = result(korean);
        assertTrue(agreed.getBooleanExtra("termAgreement", false));
        assertEquals("A1B2", agreed.getStringExtra("termResult"));

        LineGameKoreanTermsActivity back = start(LineGameKoreanTermsActivity.class, extras);
        // The back key is handled in onKeyDown and must leave a result whose termAgreement is
        // false.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(back).getResultIntent().getBooleanExtra("termAgreement", true));
    }
}
