/*
 * Robolectric tests drive the public promotion manager against stub remote services and check what
 * a game would see. They cover initialize results and stored keys, promotion status and its error
 * codes, and the trigger flow that opens NavigationActivity with a web view. They also cover UI
 * configuration and per-promotion frame styling, in-page link handling, tracking tokens and error
 * reports. Before each test the SDK state is reset and a new Activity acts as the game. The
 * trigger and status callbacks append strings to one shared answers list, and tests wait on its
 * size and index into it, so the order of answers matters.
 */
package com.linecorp.pion.promotion;

import static com.linecorp.pion.promotion.PionTestSupport.await;
import static com.linecorp.pion.promotion.PionTestSupport.initialize;
import static com.linecorp.pion.promotion.PionTestSupport.requestsTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.linecorp.pion.promotion.callback.PromotionStatusCallback;
import com.linecorp.pion.promotion.callback.TriggerCallback;
import com.linecorp.pion.promotion.data.NewsIndexStatus;
import com.linecorp.pion.promotion.data.PromotionStatus;
import com.linecorp.pion.promotion.exception.ConfigurationException;
import com.linecorp.pion.promotion.internal.channel.NavigationActivity;
import com.linecorp.pion.promotion.internal.dao.WebViewDaoImpl;
import com.linecorp.pion.promotion.internal.data.DeviceUtil;
import com.linecorp.pion.promotion.internal.database.MetadataDatabase;
import com.linecorp.pion.promotion.internal.database.PromotionDatabase;
import com.linecorp.pion.promotion.internal.model.PromotionData;
import com.linecorp.pion.promotion.internal.network.model.WebViewReq;
import com.linecorp.pion.promotion.internal.service.PromotionServiceImpl;
import com.linecorp.pion.promotion.internal.ui.LandscapeCustomConstraintLayout;
import com.linecorp.pion.promotion.internal.ui.LandscapeWebViewFrameLayout;
import com.linecorp.pion.promotion.internal.util.PromotionAdvertisingId;
import com.linecorp.pion.promotion.internal.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
public class PromotionManagerTest {
    private static final String STATUS = "/promotion-channel/v3.0/promotions/status";
    private static final String INSPECT = "/promotion-channel/v3.0/promotions/inspect-with-app";
    /**
     * Default inspect answer: a portrait app with webview promotion p1 and banner promotion p2.
     * Only p1 is expected in the screen's web view URL.
     */
    private static final String INSPECT_ANSWER = "{\"app\":{\"orientation\":\"portrait\"},\"promotions\":["
            + "{\"promotionId\":\"p1\",\"channel\":\"webview\",\"frameType\":\"POSTER\",\"frame\":\"{}\"},"
            + "{\"promotionId\":\"p2\",\"channel\":\"banner\",\"frameType\":\"POSTER\"}]}";

    /**
     * The singleton reference is kept across tests; freshProcess resets the state behind it, not
     * the reference itself.
     */
    private final PromotionManager manager = PromotionManager.sharedInstance();
    private Activity game;
    /**
     * Filled by the trigger and status callbacks and by some tests directly. Copy-on-write because
     * answers may be added from SDK threads while the test thread reads them.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * Runs before every test so SDK state from an earlier test cannot leak in. setup() moves the
     * game activity through create, start and resume.
     */
    @Before
    public void freshProcess() throws Exception {
        PionTestSupport.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Trigger messages are recorded as "code message", e.g. "1001 WebView Shown" when the screen
     * is shown. Errors are recorded as "error code".
     */
    private final TriggerCallback trigger = new TriggerCallback() {
        @Override
        public void onTriggerMessage(int code, String message) {
            answers.add(code + " " + message);
        }

        @Override
        public void onTriggerError(int code, String message) {
            answers.add("error " + code);
        }
    };

    /**
     * Formats only the first news index entry as "templateId name total/new/unreadNew", e.g. "t1
     * News 5/2/1"; errors become "error code".
     */
    private final PromotionStatusCallback status = new PromotionStatusCallback() {
        @Override
        public void onSuccess(PromotionStatus promotionStatus) {
            NewsIndexStatus news = promotionStatus.getNewsIndex().get(0);
            answers.add(news.getTemplateId() + " " + news.getName() + " " + news.getContentCountOfTotal() + "/"
                    + news.getContentCountOfNew() + "/" + news.getContentCountOfUnreadNew());
        }

        @Override
        public void onError(int code, String message) {
            answers.add("error " + code);
        }
    };

    /**
     * Waits for at least count answers, so a caller passes the running total it expects, not the
     * number of new answers.
     */
    private void awaitAnswers(int count) throws InterruptedException {
        await(() -> answers.size() >= count);
    }

    private void showPromotions() throws InterruptedException {
        showPromotions(INSPECT_ANSWER);
    }

    /**
     * Initializes user1, queues the inspect answer and then triggers the lobby placement. The
     * answer is queued before triggerChannel so the inspect request made by the trigger finds it.
     * The method returns after the first trigger answer.
     */
    private void showPromotions(String inspectAnswer) throws InterruptedException {
        initialize(game, "user1");
        RemoteServices.answer("GET", INSPECT, 200, inspectAnswer);
        manager.triggerChannel(game, "lobby", "en", trigger);
        awaitAnswers(1);
    }

    /**
     * Reads the service's private triggerInProgress flag and waits for it to clear before
     * triggering again, so the new trigger does not overlap the previous one while it is still
     * finishing.
     */
    private void triggerAgain() throws Exception {
        AtomicBoolean inProgress = (AtomicBoolean) PionTestSupport.field(PromotionServiceImpl.class,
                PromotionServiceImpl.getInstance(), "triggerInProgress");
        await(() -> !inProgress.get());
        manager.triggerChannel(game, "lobby", "en", trigger);
    }

    /**
     * Robolectric only records the started intent, so the test builds NavigationActivity from that
     * intent itself. getNextStartedActivity consumes the intent, which means each recorded screen
     * can be opened only once.
     */
    private NavigationActivity openedScreen() throws InterruptedException {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(NavigationActivity.class, shown).setup().get();
    }

    /**
     * Resolves the id by resource name in the activity's package and returns the view cast to
     * whatever type the caller expects.
     */
    private static <T extends android.view.View> T view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * The app id must be stored both in shared preferences and in the metadata database, together
     * with the phase name. The deferred deeplink lookup for app1 is awaited separately because it
     * is requested after the success callback, and it must reach the tracking host exactly once.
     */
    @Test
    public void initializeStoresTheKeysAndLooksUpTheDeferredDeeplink() throws Exception {
        assertEquals(List.of("success"), initialize(game, "user1"));

        assertTrue(manager.isInitialized());
        assertEquals("1.6.1", manager.getVersion());
        assertEquals("app1", game.getSharedPreferences("PROMOTION_Cache", Context.MODE_PRIVATE).getString("appId", null));
        MetadataDatabase metadata = new MetadataDatabase(game);
        assertEquals("app1", metadata.getString("appId"));
        assertEquals("RELEASE", metadata.getString("phase"));
        await(() -> requestsTo("/tracking/v1.0/deeplink/deferred/app1").size() == 1);
        assertEquals(PionTestSupport.TRACKING, requestsTo("/tracking/v1.0/deeplink/deferred/app1").get(0).host);
    }

    /**
     * A null user key produces error code -1 with the userKey message and leaves the manager
     * uninitialized.
     */
    @Test
    public void initializeWithoutAUserKeyAnswersAnError() throws Exception {
        List<String> result = initialize(game, null);
        assertTrue(result.get(0).startsWith("-1 Invalid parameter: userKey"));
        assertFalse(manager.isInitialized());
    }

    /**
     * Inserts two rows for user1: one with receivedAt three days back (3*24*3600 ints times 1000L
     * gives 259,200,000 ms as a long) and one stamped now. A restart with the same user leaves one
     * row, while a restart with user2 leaves none.
     */
    @Test
    public void initializeClearsPromotionsOfAnotherUserAndPurgesOldOnes() throws Exception {
        initialize(game, "user1");
        PromotionDatabase promotions = new PromotionDatabase(game);
        ContentValues old = new ContentValues();
        old.put("promotion", "old");
        old.put("trigger", "t");
        old.put("receivedAt", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        promotions.executeInsertQuery(old);
        ContentValues recent = new ContentValues(old);
        recent.put("promotion", "recent");
        recent.put("receivedAt", System.currentTimeMillis());
        promotions.executeInsertQuery(recent);

        PionTestSupport.freshProcess();
        initialize(game, "user1");
        assertEquals(1, promotions.executeSelectQuery(null, null).getCount());

        PionTestSupport.freshProcess();
        initialize(game, "user2");
        assertEquals(0, promotions.executeSelectQuery(null, null).getCount());
    }

    /**
     * Status requested before initialize fails with -2. After initialize a 200 answer is parsed,
     * and the request query must carry the trigger, language and userKey. Answers 404, 500 and 204
     * then map to -3, -4 and -5, so a 204 with an empty body is an error as well.
     */
    @Test
    public void promotionStatusComesFromTheServiceOrMapsItsError() throws Exception {
        manager.getPromotionStatus(game, "lobby", "ja", status);
        awaitAnswers(1);
        assertEquals("error -2", answers.get(0));

        initialize(game, "user1");
        RemoteServices.answer("GET", STATUS, 200, "{\"newsIndex\":[{\"id\":\"t1\",\"name\":\"News\","
                + "\"totalContentCount\":5,\"newContentCount\":2,\"unreadNewContentCount\":1}]}");
        manager.getPromotionStatus(game, "lobby", "ja", status);
        awaitAnswers(2);
        assertEquals("t1 News 5/2/1", answers.get(1));
        String query = requestsTo(STATUS).get(0).query;
        assertTrue(query.contains("trigger=lobby") && query.contains("language=ja") && query.contains("userKey=user1"));

        RemoteServices.answer("GET", STATUS, 404, "");
        manager.getPromotionStatus(game, "lobby", "ja", status);
        awaitAnswers(3);
        RemoteServices.answer("GET", STATUS, 500, "");
        manager.getPromotionStatus(game, "lobby", "ja", status);
        awaitAnswers(4);
        RemoteServices.answer("GET", STATUS, 204, "");
        manager.getPromotionStatus(game, "lobby", "ja", status);
        awaitAnswers(5);
        assertEquals(List.of("error -3", "error -4", "error -5"), answers.subList(2, 5));
    }

    @Test
    public void triggerShowsTheWebViewPromotionsUntilTheScreenCloses() throws Exception {
        // A Turkish default locale changes how letters such as i are upper- or lowercased. The
        // first trigger runs under it, and finally restores the US locale so later tests are
        // unaffected.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            showPromotions();
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals("1001 WebView Shown", answers.get(0));
        assertEquals("app1", requestsTo(INSPECT).get(0).header("X-LINEGame-AppId"));

        // Triggering again and opening the recorded screen must not add an answer; the size check
        // below expects answers to still hold one entry.
        manager.triggerChannel(game, "lobby", "en", trigger);
        NavigationActivity screen = openedScreen();
        WebView page = view(screen, "promotion_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded page is the v3.1 webview channel URL for p1; the banner promotion p2 is not
        // loaded here.
        assertTrue(url.startsWith("https://release.promotion.example/promotion-channel/v3.1/channels/webview?"));
        assertTrue(url.contains("promotionId=p1"));
        assertEquals(1, answers.size());

        // The close button must have been laid out with a non-zero size. Clicking it finishes the
        // activity at once, while the 1002 dismissed message arrives asynchronously and is
        // awaited.
        View close = view(screen, "promotion_btn_close");
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertTrue(screen.isFinishing());
        awaitAnswers(2);
        assertEquals("1002 WebView Dismissed", answers.get(1));
    }

    /**
     * An application context has no activity task of its own, so the recorded intent must carry
     * FLAG_ACTIVITY_NEW_TASK. Masking the flags checks that bit alone, whatever other flags are
     * set.
     */
    @Test
    public void triggerFromTheApplicationContextOpensTheScreenInANewTask() throws Exception {
        initialize(game, "user1");
        RemoteServices.answer("GET", INSPECT, 200, INSPECT_ANSWER);
        manager.triggerChannel(game.getApplicationContext(), "lobby", "en", trigger);
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Intent shown = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void requestsParcelWithoutScreenValuesAndOperatorCodesKeepTheirLeadingZero() {
        Parcel parcel = Parcel.obtain();
        // A request built with only promotionId must survive a Parcel round trip with its screen
        // width and scale still null. setDataPosition(0) rewinds the parcel before reading.
        WebViewReq.builder().promotionId("p1").build().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WebViewReq request = WebViewReq.CREATOR.createFromParcel(parcel);
        assertEquals("p1", request.getPromotionId());
        assertNull(request.getScreenWidth());
        assertNull(request.getScale());

        // Operator code 45005 must come back as the same string, so its leading zero in 05 is not
        // lost to a numeric conversion.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45005");
        assertEquals("45005", DeviceUtil.getInstance().getMc(game));
    }

    @Test
    public void promotionLookupsCloseTheirCursors() {
        List<android.database.Cursor> cursors = new ArrayList<>();
        // The subclass records every cursor the database hands out. One lookup finds p1 and one
        // misses p2, and both cursors must be closed afterwards, including the one behind the null
        // result.
        PromotionDatabase database = new PromotionDatabase(game) {
            @Override
            public android.database.Cursor executeSelectQuery(String where, String[] args) {
                android.database.Cursor cursor = super.executeSelectQuery(where, args);
                cursors.add(cursor);
                return cursor;
            }
        };
        WebViewDaoImpl dao = new WebViewDaoImpl(database);
        dao.insertPromotionData(PromotionData.builder().promotion("p1").trigger("lobby").allowCache(true).build());
        assertEquals("p1", dao.selectPromotionData("p1", "lobby").getPromotion());
        assertNull(dao.selectPromotionData("p2", "lobby"));
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }

    @Test
    public void advertisingIdIsEnabledWhenTrackingIsNotLimited() throws Exception {
        // The binder answers every transaction with no exception followed by int 0. The SDK must
        // read that reply as tracking not limited, so the callback reports enabled true.
        Binder playServices = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
        };
        // Robolectric hands this binder to the SDK when it binds a service with this action and
        // package.
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), playServices);
        PromotionAdvertisingId.getASIdentifierEnabledAsyc(game, enabled -> answers.add("enabled " + enabled));
        awaitAnswers(1);
        assertEquals("enabled true", answers.get(0));
    }

    /**
     * Checking "Don't show today" before closing stores a notShowUntil for p1 at 00:00 local time.
     * A later trigger then finds nothing for the placement, answers code 1 and starts no activity.
     */
    @Test
    public void dontShowTodayHidesThePromotionUntilMidnight() throws Exception {
        showPromotions();
        NavigationActivity screen = openedScreen();
        CheckBox dontShow = view(screen, "promotion_checkbox");
        // The expected label begins with a space, so the text is compared exactly as the SDK sets
        // it.
        assertEquals(" Don't show today", dontShow.getText().toString());
        dontShow.setChecked(true);
        PromotionManagerTest.<android.view.View>view(screen, "promotion_btn_close").performClick();
        awaitAnswers(2);

        android.database.Cursor row = new PromotionDatabase(game).executeSelectQuery("promotion = ?", new String[]{"p1"});
        row.moveToFirst();
        Calendar until = Calendar.getInstance();
        until.setTimeInMillis(row.getLong(row.getColumnIndex("notShowUntil")));
        assertEquals(0, until.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, until.get(Calendar.MINUTE));

        triggerAgain();
        awaitAnswers(3);
        assertEquals("1 Promotion not found for given placement.", answers.get(2));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * From an afternoon time of 15:30, getTimestampAtNextDay must give 00:00 of the next calendar
     * day, not the same time 24 hours later.
     */
    @Test
    public void nextDayIsMidnightEvenInTheAfternoon() {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2026, Calendar.MARCH, 10, 15, 30, 0);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(new TimeUtil().getTimestampAtNextDay(afternoon.getTimeInMillis()));
        assertEquals(11, next.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void uiConfigurationStylesTheScreenAndRejectsInvalidValues() throws Exception {
        // An unknown color name is rejected with the exact message asserted below, and a
        // configuration holding only BOARD is also rejected. After those failures the valid POSTER
        // configuration must still register.
        manager.registerUIConfigurationFile(game, "pion_ui.json");
        try {
            manager.registerUIConfiguration(game, "{\"BOARD\":{},\"POSTER\":{\"window\":{\"backgroundColor\":\"purple-ish\"}}}");
            fail();
        } catch (ConfigurationException e) {
            assertEquals("Error : Init Custom Configuration :Unknown Color : purple-ish", e.getMessage());
        }
        try {
            manager.registerUIConfiguration(game, "{\"BOARD\":{}}");
            fail();
        } catch (ConfigurationException expected) {
        }
        manager.registerUIConfiguration(game, "{\"BOARD\":{},\"POSTER\":{\"window\":{\"backgroundColor\":\"#ff010203\"},"
                + "\"header\":{\"height\":48},\"footer\":{\"paddingTop\":4},\"titleLabel\":{\"text\":\"Events\","
                + "\"textColor\":\"#ffffcc00\",\"textSize\":18,\"textStyle\":\"bold\"},"
                + "\"showCheckbox\":{\"textColor\":\"#ff00ff7f\"},\"titleImage\":{\"image\":\"push_icon\",\"marginLeft\":6}}}");

        showPromotions();
        NavigationActivity screen = openedScreen();
        // Sizes in the configuration are dp, so header height 48 becomes (int)(48*density), e.g.
        // 96 px at density 2. Text size 18 scales by scaledDensity instead, and the title image
        // name must resolve to a drawable background.
        float density = screen.getResources().getDisplayMetrics().density;
        assertEquals(0xff010203, ((ColorDrawable) view(screen, "promotion_window").getBackground()).getColor());
        assertEquals((int) (48 * density), view(screen, "promotion_header").getLayoutParams().height);
        assertEquals((int) (4 * density), view(screen, "promotion_footer").getPaddingTop());
        TextView title = view(screen, "promotion_header_text");
        assertEquals("Events", title.getText().toString());
        assertEquals(0xffffcc00, title.getCurrentTextColor());
        assertEquals(18 * screen.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
        assertEquals(android.graphics.Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals(0xff00ff7f, PromotionManagerTest.<CheckBox>view(screen, "promotion_checkbox").getCurrentTextColor());
        View titleImage = view(screen, "promotion_header_title_image");
        assertNotNull(titleImage.getBackground());
        assertEquals((int) (6 * density), ((ViewGroup.MarginLayoutParams) titleImage.getLayoutParams()).leftMargin);
    }

    @Test
    public void promotionFramesStyleTheirPageAndImagesComeFromTheCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 PNG is served at the title image path. p1's frame is a JSON object that styles the
        // page, while p5's frame string is not JSON.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        RemoteServices.answer("GET", "/img/autumn-title.png", 200, png.toByteArray());
        showPromotions("{\"app\":{\"orientation\":\"portrait\"},\"promotions\":["
                + "{\"promotionId\":\"p1\",\"channel\":\"webview\",\"frameType\":\"POSTER\",\"frame\":{"
                + "\"windowBackgroundColor\":\"#ff202020\",\"headerBackgroundColor\":\"#ff884400\",\"titleText\":\"Autumn Fair\","
                + "\"titleTextColor\":\"#ffff8800\",\"hideCheckbox\":true,\"closeMarginRight\":7,\"titleImageHeight\":20,"
                + "\"titleImage\":\"https://release.promotion.example/img/autumn-title.png\"}},"
                + "{\"promotionId\":\"p5\",\"channel\":\"webview\",\"frameType\":\"POSTER\",\"frame\":\"not json\"}]}");
        NavigationActivity screen = openedScreen();
        float density = screen.getResources().getDisplayMetrics().density;
        assertEquals(0xff202020, ((ColorDrawable) view(screen, "promotion_window").getBackground()).getColor());
        assertEquals(0xff884400, ((ColorDrawable) view(screen, "promotion_header").getBackground()).getColor());
        TextView title = view(screen, "promotion_header_text");
        assertEquals("Autumn Fair", title.getText().toString());
        assertEquals(0xffff8800, title.getCurrentTextColor());
        assertEquals(View.GONE, view(screen, "promotion_checkbox").getVisibility());
        View close = view(screen, "promotion_btn_close");
        assertEquals((int) (7 * density), ((ViewGroup.MarginLayoutParams) close.getLayoutParams()).rightMargin);
        View titleImage = view(screen, "promotion_header_title_image");
        assertEquals((int) (20 * density), titleImage.getLayoutParams().height);
        // The title image loads asynchronously, so its background is awaited instead of being
        // checked at once.
        await(() -> titleImage.getBackground() != null);

        // The first close does not finish the screen; it shows the second promotion. That page's
        // unparseable frame leaves the default styling: a 0xcc000000 window, an empty title and a
        // visible checkbox. The second close dismisses the screen.
        close.performClick();
        assertEquals(0xcc000000, ((ColorDrawable) view(screen, "promotion_window").getBackground()).getColor());
        assertEquals("", PromotionManagerTest.<TextView>view(screen, "promotion_header_text").getText().toString());
        assertEquals(View.VISIBLE, view(screen, "promotion_checkbox").getVisibility());
        PromotionManagerTest.<View>view(screen, "promotion_btn_close").performClick();
        awaitAnswers(2);

        // Reopening p1 must show the title image again while its path was requested only once, so
        // the second image comes from the cache.
        triggerAgain();
        screen = openedScreen();
        assertNotNull(view(screen, "promotion_header_title_image").getBackground());
        assertEquals(1, requestsTo("/img/autumn-title.png").size());
    }

    @Test
    public void templateLinksOpenADerivedPageThatGoesBack() throws Exception {
        showPromotions();
        NavigationActivity screen = openedScreen();
        WebView page = view(screen, "promotion_webview");
        assertEquals(View.GONE, view(screen, "promotion_btn_back").getVisibility());
        // A template link with channel banner is consumed. A link with channel webview loads a
        // derived page carrying its templateId plus the current promotionId, and its URL-encoded
        // frame sets the header text.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "line3rdp://templatelink?templateId=t8&frameType=POSTER&channel=banner"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "line3rdp://templatelink?templateId=t9"
                + "&frameType=POSTER&channel=webview&frame=" + Uri.encode("{\"titleText\":\"Details\"}")));

        WebView derived = view(screen, "promotion_webview");
        String url = shadowOf(derived).getLastLoadedUrl();
        assertTrue(url.contains("templateId=t9") && url.contains("promotionId=p1"));
        assertEquals("Details", PromotionManagerTest.<TextView>view(screen, "promotion_header_text").getText().toString());
        View back = view(screen, "promotion_btn_back");
        assertEquals(View.VISIBLE, back.getVisibility());
        // Back returns to a page without templateId and hides the back button again. The system
        // back press after it closes the whole screen with the dismissed message.
        back.performClick();
        assertFalse(shadowOf((WebView) view(screen, "promotion_webview")).getLastLoadedUrl().contains("templateId"));
        assertEquals(View.GONE, view(screen, "promotion_btn_back").getVisibility());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        awaitAnswers(2);
        assertEquals("1002 WebView Dismissed", answers.get(1));
    }

    @Test
    public void pageLinksCloseOpenOrLaunchByTheirHost() throws Exception {
        showPromotions();
        NavigationActivity screen = openedScreen();
        WebView page = view(screen, "promotion_webview");
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An ordinary https page is left to the web view (false). line3rdp links are consumed and
        // dispatched by host.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://release.promotion.example/event"));

        // The link host opens the decoded url parameter in another activity and keeps the screen
        // open. The close host finishes the screen, which also sends the dismissed message.
        assertTrue(client.shouldOverrideUrlLoading(page, "line3rdp://link?url=https%3A%2F%2Fnews.example%2F1"));
        assertEquals("https://news.example/1", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(page, "line3rdp://close"));
        assertTrue(screen.isFinishing());
        awaitAnswers(2);
        assertEquals("1002 WebView Dismissed", answers.get(1));

        triggerAgain();
        screen = openedScreen();
        page = view(screen, "promotion_webview");
        // The applink host launches the decoded androidScheme URI. Because closeAfterLaunch is
        // true, the screen also finishes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "line3rdp://applink?androidScheme=game2%3A%2F%2Fopen&googleplayUrl=market%3A%2F%2Fdetails&closeAfterLaunch=true"));
        assertEquals("game2://open", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void landscapeAndFullBoardPromotionsUseTheirLayouts() throws Exception {
        // A landscape app orientation with a FULL_BOARD frame must use the landscape constraint
        // layout and mark the web view frame as full board.
        showPromotions("{\"app\":{\"orientation\":\"landscape\"},\"promotions\":["
                + "{\"promotionId\":\"p3\",\"channel\":\"webview\",\"frameType\":\"FULL_BOARD\"}]}");
        NavigationActivity screen = openedScreen();
        assertTrue(view(screen, "promotion_frame") instanceof LandscapeCustomConstraintLayout);
        LandscapeWebViewFrameLayout frame = view(screen, "promotion_webview_framelayout");
        assertTrue(frame.isFullBoard);
    }

    @Test
    public void webUiEventsReachTheRegisteredHandler() throws Exception {
        List<String> events = new ArrayList<>();
        // A JavaScript alert from the page must reach the registered handler as event PRMWEB_0001
        // with the alert text. The alert must also be confirmed, which JsResult reports to its
        // receiver.
        manager.registerWebUIEventHandler((event, message) -> events.add(event + " " + message));
        showPromotions();
        WebView page = view(openedScreen(), "promotion_webview");

        List<String> confirmed = new ArrayList<>();
        JsResult result = new JsResult(r -> confirmed.add(r.getResult() ? "confirmed" : "cancelled"));
        assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, "https://x", "Reward sent", result));
        assertEquals(List.of("PRMWEB_0001 Reward sent"), events);
        assertEquals(List.of("confirmed"), confirmed);
    }

    @Test
    public void trackingTokensAreQueuedUntilInitializedAndSentOnce() throws Exception {
        String log = "/promotion-channel/v3.0/log";
        // Tokens sent before initialize must not be posted, and the empty token must not be posted
        // at all. The 100 ms sleep gives an unwanted request time to appear before the check.
        manager.sendTrackingToken(game, "token-1");
        manager.sendTrackingToken(game, "");
        Thread.sleep(100);
        assertTrue(requestsTo(log).isEmpty());

        // After initialize the queued token-1 is posted once, in a tracking-token header, with the
        // user key in the body.
        initialize(game, "user1");
        await(() -> requestsTo(log).size() == 1);
        assertEquals("token-1", requestsTo(log).get(0).header("X-LGP-Tracking-Token"));
        assertTrue(requestsTo(log).get(0).body.contains("\"userKey\":\"user1\""));

        // Sending token-1 again must be skipped because it was already sent, while token-2 is
        // posted. The sleep before counting lets any extra request show up, so the count of two
        // really holds.
        manager.sendTrackingToken(game, "token-1");
        manager.sendTrackingToken(game, "token-2");
        await(() -> requestsTo(log).size() == 2);
        Thread.sleep(100);
        assertEquals("token-2", requestsTo(log).get(1).header("X-LGP-Tracking-Token"));
        assertEquals(2, requestsTo(log).size());
    }

    @Test
    public void serviceErrorsAreReportedToTheLogCollector() throws Exception {
        initialize(game, "user1");
        // A 500 on status (error -4) must also produce a report to the log collector's /_store
        // path with project PION and level ERROR. Other reports may be recorded too, so the
        // matching one is chosen by its error code.
        RemoteServices.answer("GET", STATUS, 500, "");
        manager.getPromotionStatus(game, "lobby", "ja", status);
        await(() -> requestsTo("/_store").stream().anyMatch(r -> r.body.contains("\"errorCode\":\"-4\"")));
        RemoteServices.Request report = requestsTo("/_store").stream()
                .filter(r -> r.body.contains("\"errorCode\":\"-4\"")).findFirst().get();
        assertEquals("log-collector.example", report.host);
        assertTrue(report.body.contains("\"projectName\":\"PION\"") && report.body.contains("\"logLevel\":\"ERROR\""));
    }
}
