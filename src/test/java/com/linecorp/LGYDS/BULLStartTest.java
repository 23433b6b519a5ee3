/*
 * Robolectric tests that start the BULL activity from deep-link intents and check what it sets up
 * at launch: the App and BULL instances, the image directory, the saved launch query, and the
 * launch path each link takes. ShadowLaunchHelper replaces LaunchHelper's three static launch
 * methods with recorders that write into one shared list. The list is cleared before each test, so
 * each assertion sees only that test's launches. The expectations say that multi and lobi links
 * pass on their code, and other links pass on the whole URI as a campaign.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BULLStartTest.ShadowLaunchHelper.class)
public class BULLStartTest {

    @Implements(LaunchHelper.class)
    public static class ShadowLaunchHelper {
        /**
         * Static so the shadow's static methods can write to it; the prefix on each entry shows
         * which method ran.
         */
        static final List<String> launches = new ArrayList<>();

        @Implementation
        protected static void launchFrom(String from) {
            launches.add("multi:" + from);
        }

        @Implementation
        protected static void launchFromLobi(String from) {
            launches.add("lobi:" + from);
        }

        @Implementation
        protected static void launchFromCampain(String campaign) {
            launches.add("campaign:" + campaign);
        }
    }

    @Before
    public void clear() {
        // Without this, launches from an earlier test would stay in the static list.
        ShadowLaunchHelper.launches.clear();
    }

    private BULL start(Intent intent) {
        // Drives the activity through create, start and resume with the given intent, so anything
        // BULL does in those callbacks has run by the time this returns.
        ActivityController<BULL> controller = Robolectric.buildActivity(BULL.class, intent).create().start().resume();
        BULL bull = controller.get();
        System.out.println("started " + App.getInstance().getClass().getName() + " and " + bull.getClass().getName()
                + " (created, started, resumed; data " + intent.getData() + ")");
        return bull;
    }

    @Test
    public void startsAppAndBullFromTheManifestAndSavesTheLaunchUri() {
        // BULL is expected to store only the query part of this URI under LaunchURI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lgydsg://?trtype=push&trid=42"));
        BULL bull = start(intent);

        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertSame(bull, BULL.getInstance());
        assertTrue(new File(bull.getFilesDir(), "tweetIamge").isDirectory());
        assertEquals("trtype=push&trid=42", bull.getSharedPreferences("trident.preferences", Context.MODE_PRIVATE)
                .getString("LaunchURI", null));
    }

    @Test
    public void multiLinkWithCodeReachesLaunchHelper() {
        // Here the code comes from an intent extra, not from the URI, and should be recorded as
        // multi:ABC123.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lgydsg://multi")).putExtra("code", "ABC123");
        start(intent);

        assertEquals(List.of("multi:ABC123"), ShadowLaunchHelper.launches);
    }

    @Test
    public void lobiCampaignAndViewLinksReachTheGameOnCreateAndOnNewIntent() {
        // setup runs the full lifecycle with the lobi link; each newIntent then delivers another
        // link to the running activity.
        ActivityController<BULL> controller = Robolectric.buildActivity(BULL.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lgydsg://lobi")).putExtra("code", "L1")).setup();
        // This time the multi code comes from the query instead of an extra.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lgydsg://multi?code=Q7")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lgydsg://event?trackingLinkId=link-5&trackingId=t-5")));
        // A lobi link without a code records nothing, which is why the expected list has three
        // entries, not four.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lgydsg://lobi")));

        assertEquals(List.of("lobi:L1", "multi:Q7", "campaign:lgydsg://event?trackingLinkId=link-5&trackingId=t-5"),
                ShadowLaunchHelper.launches);
        // The event link must also appear in the log under the MKT_M_Manager tag as an added
        // tracking link.
        assertTrue(ShadowLog.getLogsForTag("MKT_M_Manager").stream()
                .anyMatch(l -> l.msg.startsWith("Add tracking link : [lgydsg://event?trackingLinkId=link-5&trackingId=t-5")));
    }
}
