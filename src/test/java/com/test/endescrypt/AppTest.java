package com.test.endescrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPreferences2;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static MockWebServer server;

    /** Listens where the build points ApiServiceProvider's setting before App.onCreate asks. */
    @BeforeClass public static void startConfigServer() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"admobEnable\":1,\"adspaceid\":\"fb-int\","
                + "\"publisherid\":\"fb-ban\",\"youtube_api_key\":1,\"strSeparatorYT\":2,\"large\":3}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("null"));
        server.start(InetAddress.getByName("127.0.0.1"), 18089);
    }

    @AfterClass public static void stopConfigServer() throws Exception {
        server.shutdown();
    }

    @Test public void storesTheFetchedAdConfigAndKeepsItWhenAnAnswerFailsOrIsEmpty() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/Appios/json/admod?package=com.hide.photovideo.ksoft", request.getPath());
        AppPreferences2 prefs = new AppPreferences2(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && prefs.getBannerAdsShow() != 3; i++) Thread.sleep(100);
        assertStored(prefs);

        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        app.onCreate();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS) != null);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS) != null);
        Thread.sleep(500);
        assertStored(prefs);
    }

    private static void assertStored(AppPreferences2 prefs) {
        assertEquals(1, prefs.getAdmobEnable());
        assertEquals("fb-int", prefs.getFbInt());
        assertEquals("fb-ban", prefs.getFbBan());
        assertEquals(1, prefs.getPermission());
        assertEquals(2, prefs.getShowWeb());
        assertEquals(3, prefs.getBannerAdsShow());
    }
}
