package com.talvivel.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends FireTestBase {
    /**
     * The tests append the expected error text to this page URL as the error query value.
     */
    private static final String ERROR_PAGE = "file:///android_asset/networkError.html?error=";

    @Test
    public void startLoadsTheServerPageWhenProbeAndServerAnswer() throws Exception {
        HttpServer server = StubServer.start();
        try {
            // The regex escapes the dots and the question mark and needs digits after v, so a URL
            // like index.html?v3 matches.
            assertTrue(start().matches("http://127\\.0\\.0\\.1:8116/fire/index\\.html\\?v\\d+"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void startLoadsTheErrorPageWhenTheServerIsDown() throws Exception {
        HttpServer server = StubServer.start();
        String serverUrl = System.getProperty("fire.server");
        // Port 8117 has no listener, so the probe still reaches the stub server but the page
        // cannot load.
        System.setProperty("fire.server", "http://127.0.0.1:8117/fire/index.html");
        try {
            assertEquals(ERROR_PAGE + "服务器不在线", start());
        } finally {
            System.setProperty("fire.server", serverUrl);
            server.stop(0);
        }
    }

    @Test
    public void withoutTheProbeStartShowsNoNetworkAndAConnectivityChangeReportsTheState() throws Exception {
        // The server is not started yet, so start reports the no-network error.
        assertEquals(ERROR_PAGE + "网络连接不可用", start());
        FireApplication.isLogin = true;
        HttpServer server = StubServer.start();
        try {
            // With the server now up, the broadcast should report flag true.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals("javascript:receive('networkState','{\"flag\":\"true\"}')", awaitUrl("javascript:"));
        } finally {
            server.stop(0);
        }
        // The server has been stopped, so this broadcast should report flag false with an error
        // text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:receive('networkState','{\"flag\":\"false\",\"error\":\"网络连接不可用，请检查网络设置\"}')",
                awaitUrl("javascript:receive('networkState','{\"flag\":\"false\""));
    }
}
