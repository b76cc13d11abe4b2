/*
 * Runs the application's start-up against a local MockWebServer playing the ad-config endpoint,
 * then checks which JSON fields end up in AppSettings. The dispatcher reads answerCode and
 * answerBody on the server's own thread, so each answer() call must come before the onCreate() it
 * is meant for. answer() also drains and path-checks every request recorded so far. The fetch runs
 * asynchronously, so the test polls the stored values instead of asserting right after onCreate().
 */
package com.test.endescrypt;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static MockWebServer server;
    /** What the config server answers now: an HTTP code and a body. */
    private static volatile int answerCode = 404;
    /**
     * Both fields are volatile because the test thread writes them while the server's dispatcher
     * thread reads them.
     */
    private static volatile String answerBody = "";

    /** Listens where the build points ApiServiceProvider's setting. */
    @BeforeClass public static void startConfigServer() throws Exception {
        server = new MockWebServer();
        // Every request gets the current answer whatever its path; the path is checked later, in
        // answer().
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(answerCode).setBody(answerBody);
            }
        });
        // Binding to a fixed loopback port fails if the port is already in use, and that fails
        // every test in the class.
        server.start(InetAddress.getByName("127.0.0.1"), 18089);
    }

    @AfterClass public static void stopConfigServer() throws Exception {
        server.shutdown();
    }

    @Test public void storesTheFetchedAdConfigAndKeepsItWhenAnAnswerFailsOrIsEmpty() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        AppSettings prefs = new AppSettings(app);
        answer(200, "{\"admobEnable\":1,\"adspaceid\":\"fb-int\",\"publisherid\":\"fb-ban\","
                + "\"youtube_api_key\":1,\"strSeparatorYT\":2,\"large\":3}");
        app.onCreate();
        // Polls up to 200 times at 100 ms, about 20 s, until getBannerAdsShow() reads 3. If that
        // never happens the loop just ends, and assertStored reports the mismatch.
        for (int i = 0; i < 200 && prefs.getBannerAdsShow() != 3; i++) Thread.sleep(100);
        assertStored(prefs);

        // A server error and then a body of JSON null must both leave the earlier values in place;
        // the 500 ms sleep gives those fetches time to run.
        answer(500, "");
        app.onCreate();
        answer(200, "null");
        app.onCreate();
        Thread.sleep(500);
        assertStored(prefs);
    }

    /** Drains the requests made so far, then sets the answer for the next one. */
    private static void answer(int code, String body) throws Exception {
        RecordedRequest request;
        // takeRequest waits up to 300 ms and returns null once nothing arrives, which also gives
        // an in-flight fetch from the last onCreate time to land before the answer changes.
        while ((request = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null) {
            assertEquals("/Appios/json/admod?package=com.hide.photovideo.ksoft", request.getPath());
        }
        answerCode = code;
        answerBody = body;
    }

    private static void assertStored(AppSettings prefs) {
        assertEquals(1, prefs.getAdmobEnable());
        assertEquals("fb-int", prefs.getFbInt());
        assertEquals("fb-ban", prefs.getFbBan());
        assertEquals(1, prefs.getPermission());
        assertEquals(2, prefs.getShowWeb());
        assertEquals(3, prefs.getBannerAdsShow());
    }
}
