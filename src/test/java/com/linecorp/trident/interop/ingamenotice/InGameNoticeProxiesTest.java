/*
 * Tests three notice proxies: a fetch-info call, a paged document list and a new-count query.
 * Their native callbacks are replaced by shadows that flatten each result into one text line in
 * natives. configure sets up the notice service and a game activity. Each test registers HTTP
 * answers with RemoteServices, calls a proxy with a context and an id, awaits the callback and
 * compares the line. Some tests also inspect the recorded request path and query. The last test
 * shows that a proxy built with a null activity answers at once with error code -99 and empty
 * results.
 */
package com.linecorp.trident.interop.ingamenotice;

import static jp.quatenex.common.android.notice.NoticeTestSupport.BASE;
import static jp.quatenex.common.android.notice.NoticeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.model.NoticeOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InGameNoticeProxiesTest.ShadowFetch.class, InGameNoticeProxiesTest.ShadowDocuments.class,
        InGameNoticeProxiesTest.ShadowNewCount.class})
public class InGameNoticeProxiesTest {
    static final List<String> natives = new CopyOnWriteArrayList<>();

    // Each category is written as code:name=count, separated by spaces, with the final space
    // trimmed. An empty list gives an empty string, shown as [] in the lines.
    private static String counts(List<NewCountWithCategory> counts) {
        StringBuilder text = new StringBuilder();
        for (NewCountWithCategory count : counts) {
            text.append(count.getCategoryCode()).append(':').append(count.getCategoryCodeStr()).append('=')
                    .append(count.getNewCount()).append(' ');
        }
        return text.toString().trim();
    }

    @Implements(TridentInGameNoticeDelegateProxy.class)
    public static class ShadowFetch {
        @Implementation
        protected static void nativeFechedInfoCallback(long ctx, long id, boolean success, int newCount,
                                                       List<NewCountWithCategory> counts, int errorCode, String errorMessage) {
            // The error message is left out, so tests compare only success, the total, the
            // categories and the code.
            natives.add("fetch " + success + " " + newCount + " [" + counts(counts) + "] " + errorCode);
        }
    }

    @Implements(TridentInGameNoticeDocumentDelegateProxy.class)
    public static class ShadowDocuments {
        @Implementation
        protected static void nativeDocumentListCallback(long ctx, long id, boolean success, int count, long nextSeq,
                                                         List<DocumentContentWithAttr> documents, int errorCode, String errorMessage) {
            StringBuilder text = new StringBuilder();
            // Each document is written as id/title/category/landing URL. The category and URL come
            // from the lgAtcAttr object in the JSON answer.
            for (DocumentContentWithAttr document : documents) {
                text.append(document.getDocumentId()).append('/').append(document.getTitle()).append('/')
                        .append(document.getDocumentCategory()).append('/').append(document.getLandingUrl()).append(' ');
            }
            natives.add("documents " + success + " " + count + " " + nextSeq + " [" + text.toString().trim() + "] " + errorCode);
        }
    }

    @Implements(TridentInGameNoticeNewCountDelegateProxy.class)
    public static class ShadowNewCount {
        @Implementation
        protected static void nativeDocumentNewCountCallback(long ctx, long id, boolean success, int newCount,
                                                             List<NewCountWithCategory> counts, int errorCode, String errorMessage) {
            natives.add("newCount " + success + " " + newCount + " [" + counts(counts) + "] " + errorCode);
        }
    }

    private Activity game;

    @Before
    public void configure() throws Exception {
        natives.clear();
        NoticeTestSupport.configure();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fetchInfoHandsEachCategorysNewCountToNative() throws Exception {
        NoticeTestSupport.answerNotices();
        new TridentInGameNoticeDelegateProxy(1L, 2L, game).getFetchInfo(true, new NoticeOption());
        await(() -> !natives.isEmpty());
        // The total 3 is the sum of the two listed counts, 2 and 1, with their category codes 0
        // and 4 in front.
        assertEquals("fetch true 3 [0:Event=2 4:Maintenance=1] 0", natives.get(0));
        // Six categories are requested as one comma-joined value, URL-encoded so each comma
        // becomes %2C.
        assertTrue(RemoteServices.requests().stream().anyMatch(r -> r.path.equals(BASE + "/board/newcount")
                && r.query.equals("categories=Event%2CImportant%2CCampaign%2CUpdate%2CMaintenance%2COthers")));
    }

    @Test
    public void boardListPagesThroughDocumentsWithTheirAttributes() throws Exception {
        RemoteServices.answer("GET", BASE + "/board", 200, "{\"count\":1,\"nextSeq\":41,\"documents\":[{\"id\":\"d1\","
                + "\"title\":\"Spring event\",\"newBadge\":true,\"lgAtcAttr\":{\"noticeCategory\":\"Event\","
                + "\"landingUrl\":\"https://game.example/spring\"}}]}");
        ArrayList<String> events = new ArrayList<>();
        events.add("Event");
        // 40 is the sequence to page from and is sent as nextSeq=40. The server's nextSeq of 41 is
        // handed back to native for the next page.
        new TridentInGameNoticeDocumentDelegateProxy(1L, 3L, game).getDocumentList(40L, events);
        await(() -> !natives.isEmpty());
        assertEquals("documents true 1 41 [d1/Spring event/Event/https://game.example/spring] 0", natives.get(0));
        // The query holds nextSeq first, then categories, with the list joined into one value.
        assertEquals("nextSeq=40&categories=Event", RemoteServices.requests().get(0).query);
    }

    @Test
    public void boardNewCountAndAnUnreachableService() throws Exception {
        RemoteServices.answer("GET", BASE + "/board/newcount", 200, NoticeTestSupport.NEW_COUNT);
        TridentInGameNoticeNewCountDelegateProxy newCount = new TridentInGameNoticeNewCountDelegateProxy(1L, 5L, game);
        newCount.getDocumentNewCount();
        await(() -> !natives.isEmpty());
        assertEquals("newCount true 3 [0:Event=2 4:Maintenance=1] 0", natives.get(0));

        // A 404 from the same endpoint reaches native as a failure with total 0, no categories and
        // error code -3.
        RemoteServices.answer("GET", BASE + "/board/newcount", 404, "");
        newCount.getDocumentNewCount();
        // The same proxy instance serves both calls, so it must handle repeat requests.
        await(() -> natives.size() == 2);
        assertEquals("newCount false 0 [] -3", natives.get(1));
    }

    @Test
    public void requestsWhoseActivityIsGoneAnswerNativeWithAnError() {
        new TridentInGameNoticeDelegateProxy(1L, 2L, null).getFetchInfo(true, new NoticeOption());
        // This overload is called without a category list.
        new TridentInGameNoticeDocumentDelegateProxy(1L, 3L, null).getDocumentList(40L);
        new TridentInGameNoticeNewCountDelegateProxy(1L, 5L, null).getDocumentNewCount();
        assertEquals(List.of("fetch false 0 [] -99", "documents false 0 0 [] -99", "newCount false 0 [] -99"), natives);
    }
}
