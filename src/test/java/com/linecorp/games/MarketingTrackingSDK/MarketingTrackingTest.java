/*
 * Tests deep-link tracking end to end against fake remote services, starting each test from a
 * fresh SDK state. Tracking data arrives through an activity launch intent, a click URL handed to
 * the manager, or a stored install referrer. Once the SDK is initialized, it sends an
 * acknowledgement POST to ACK and passes the answer, or an error code, to the game's callback. The
 * tests inspect the acknowledgement's headers and JSON body. A failed acknowledgement is also
 * reported to a log collector endpoint.
 */
package com.linecorp.games.MarketingTrackingSDK;

import static com.linecorp.pion.promotion.PionTestSupport.await;
import static com.linecorp.pion.promotion.PionTestSupport.requestsTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.linecorp.LGYDS.BULL;
import com.linecorp.pion.promotion.PionTestSupport;
import com.linecorp.pion.promotion.callback.TrackingDeeplinkCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
public class MarketingTrackingTest {
    private static final String ACK = "/tracking/v1.0/deeplink/ack/app1";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList, so callback appends and the reads inside await can overlap without
     * concurrent-modification errors.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        PionTestSupport.freshProcess();
    }

    private void initialize(Context context) throws InterruptedException {
        // Initialization must report exactly one "success". The callback logs received data as
        // "linkId campaign" and errors as "error code".
        assertEquals(List.of("success"), PionTestSupport.initialize(context, "user1", new TrackingDeeplinkCallback() {
            @Override
            public void onReceived(Map<String, Object> data) {
                received.add(data.get("trackingLinkId") + " " + data.get("campaign"));
            }

            @Override
            public void onError(int code, String message) {
                received.add("error " + code);
            }
        }));
    }

    private RemoteServices.Request ackFor(String linkId) throws InterruptedException {
        // Waits until an acknowledgement carrying this link id in its header arrives, then returns
        // the first such request.
        await(() -> requestsTo(ACK).stream().anyMatch(r -> linkId.equals(r.header("X-LGP-Tracking-LinkId"))));
        return requestsTo(ACK).stream().filter(r -> linkId.equals(r.header("X-LGP-Tracking-LinkId"))).findFirst().get();
    }

    @Test
    public void campaignLinkOpenedInBullIsAcknowledgedOnceInitialized() throws Exception {
        RemoteServices.answer("POST", ACK, 200, "{\"trackingId\":\"t-5\",\"trackingLinkId\":\"link-5\",\"campaign\":\"spring\"}");
        BULL bull = Robolectric.buildActivity(BULL.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lgydsg://event?trackingLinkId=link-5&trackingId=t-5"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The deep link is held until the SDK is initialized, so no acknowledgement has been sent
        // yet.
        assertTrue(requestsTo(ACK).isEmpty());

        initialize(bull);
        RemoteServices.Request ack = ackFor("link-5");
        assertEquals("t-5", ack.header("X-LGP-Tracking-Id"));
        // The last segment of the ACK path, app1, is also sent as the app id header.
        assertEquals("app1", ack.header("X-LINEGame-AppId"));
        assertTrue(ack.body.contains("\"wrapperName\":\"PROMOTION_SDK\"") && ack.body.contains("\"userKey\":\"user1\""));
        // The callback gets the link id and campaign from the answer registered above.
        await(() -> received.contains("link-5 spring"));
    }

    @Test
    public void trackingClickLinksAreAcknowledgedWithTheirTrackingIds() throws Exception {
        initialize(app);
        MarketingTrackingManager.getInstance().handleDeepLink(app,
                Uri.parse("https://release.tracking.example/tracking/v1.0/link/app1/link-7/click"));
        RemoteServices.Request ack = ackFor("link-7");
        // The click URL carries no tracking id, so one is generated for the acknowledgement.
        assertNotNull(ack.header("X-LGP-Tracking-Id"));
    }

    @Test
    public void trackingUriRules() {
        MarketingTrackingManager tracking = MarketingTrackingManager.getInstance();
        Uri click = tracking.toTrackingUri(Uri.parse("https://t.example/tracking/v1.0/link/app1/L1/click"));
        assertEquals("L1", click.getQueryParameter("trackingLinkId"));
        // A click path's link id is the segment before "click", and the generated tracking id is
        // 36 characters long.
        assertEquals(36, click.getQueryParameter("trackingId").length());

        Uri unknown = tracking.toTrackingUri(Uri.parse("https://t.example/other"));
        // A URI without tracking data becomes ORGANIC and keeps the original URL in the source
        // parameter.
        assertEquals("ORGANIC", unknown.getQueryParameter("trackingLinkId"));
        assertEquals("https://t.example/other", unknown.getQueryParameter("source"));

        Uri tagged = Uri.parse("lgydsg://x?trackingId=T&trackingLinkId=L");
        // A URI that already has both parameters is returned unchanged.
        assertEquals(tagged, tracking.toTrackingUri(tagged));
        // With only trackingId present, the URI is treated as untagged and its tracking id is
        // replaced by ORGANIC.
        assertEquals("ORGANIC", tracking.toTrackingUri(Uri.parse("lgydsg://x?trackingId=T")).getQueryParameter("trackingId"));

        // The referrer is parsed as bare query text, with no scheme or "?", and referrers without
        // tracking parameters fall back to ORGANIC.
        assertEquals("L2", tracking.parseReferrer(Uri.parse("trackingId=T2&trackingLinkId=L2")).getQueryParameter("trackingLinkId"));
        assertEquals("ORGANIC", tracking.parseReferrer(Uri.parse("utm_source=google-play")).getQueryParameter("trackingId"));
    }

    @Test
    public void installReferrerIsStoredAndReportedByTheNextInitialization() throws Exception {
        // The referrer broadcast is aimed at this app's own package, and draining the looper lets
        // the receiver store it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "trackingId=t-9&trackingLinkId=link-9"));
        shadowOf(Looper.getMainLooper()).idle();
        String stored = app.getSharedPreferences("PROMOTION_Cache", Context.MODE_PRIVATE).getString("DeferredDeeplink", "");
        // The stored deferred link keeps the tracking parameters and adds the raw referrer as
        // installReferrer.
        assertTrue(stored.contains("trackingLinkId=link-9") && stored.contains("installReferrer="));

        initialize(app);
        RemoteServices.Request ack = ackFor("link-9");
        assertEquals("t-9", ack.header("X-LGP-Tracking-Id"));
        assertTrue(ack.body.contains("\"installReferrer\""));
    }

    @Test
    public void failedAcknowledgementIsReportedToTheLogCollectorAndTheGame() throws Exception {
        initialize(app);
        // No answer is registered for ACK in this test, so the acknowledgement fails and a report
        // naming the Android SDK reaches /_store.
        await(() -> requestsTo("/_store").stream().anyMatch(r -> r.body.contains("MarketingTrackingSDK-Android")));
        RemoteServices.Request report = requestsTo("/_store").get(0);
        assertEquals("log-collector.example", report.host);
        // The report carries the error code -1005 and the exception name, and the same code
        // reaches the game callback below.
        assertTrue(report.body.contains("\"errorCode\":\"-1005\"") && report.body.contains("NotFoundException"));
        await(() -> received.contains("error -1005"));
    }
}
