/*
 * Checks that starting BULL initializes the Facebook SDK and that FacebookHelper's private
 * purchase tracking logs a purchase event with its amount and currency.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {

    @Test
    public void sdkStartsWithBullAndPurchasesAreLogged() throws Exception {
        Robolectric.buildActivity(BULL.class).setup();
        assertTrue(FacebookSdk.isInitialized());
        // Debug mode together with APP_EVENTS logging makes the SDK write its events to the log,
        // where the assertion looks for them.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // The method is private, so the test reaches it through reflection; the null receiver
        // means it is called as a static method.
        Method purchase = FacebookHelper.class.getDeclaredMethod("sendTrackingPurchase", double.class, String.class);
        purchase.setAccessible(true);
        purchase.invoke(null, 480.0, "JPY");

        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("fb_mobile_purchase")
                && l.msg.contains("\"_valueToSum\":480") && l.msg.contains("\"fb_currency\":\"JPY\"")));
    }
}
