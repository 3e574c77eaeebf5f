package com.talvivel.fire;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/**
 * Starts the app under Robolectric with the stub web service up and prints what the WebView
 * loaded. Not part of the test suite: mvn -q test -Dtest=Launch
 */
public class Launch extends FireTestBase {
    @Test
    public void launch() throws Exception {
        HttpServer server = StubServer.start();
        try {
            System.out.println("WebView loaded: " + start());
        } finally {
            server.stop(0);
        }
    }
}
