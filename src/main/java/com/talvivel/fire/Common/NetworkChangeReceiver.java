/*
 * Checks connectivity when a broadcast arrives or networkTry is called, and reports the outcome to
 * the WebView. On a new thread it checks the active network, then a probe URL, then the server
 * URL, and the first check that fails picks the error text. When FireApplication.isLogin is true,
 * the result goes to the page's JavaScript receive function as a networkState JSON string.
 * Otherwise the WebView loads the server page or the bundled networkError page. Every WebView call
 * is posted rather than made from the worker thread.
 */
package com.talvivel.fire.Common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvivel.fire.FireApplication;
import com.talvivel.fire.MainActivity;

import java.net.URL;
import java.util.Random;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent is not inspected, so any broadcast this receiver gets triggers a full check.
        networkTry();
    }

    public static void networkTry(){
        // The reachability checks do blocking network I/O, which Android does not allow on the
        // main thread, so they run on a new thread for each call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) FireApplication.getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A null result means there is no active network, which takes the same
                    // not-available path as a failed probe.
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        // The fire.probe system property can override the default probe URL, which
                        // checks general internet access before the server is tried.
                        String probeUrl = System.getProperty("fire.probe", "https://www.baidu.com/");
                        if (isUrlReachable(probeUrl)) {
                            // The fire.server system property overrides the server page URL. The
                            // variable is never reassigned, which lets the posted runnable below
                            // read it.
                            String serverUrl = System.getProperty("fire.server", "http://203.0.113.10:8116/fire/index.html");
                            if (isUrlReachable(serverUrl)) {
                                // The login flag decides the channel: a logged-in page gets a
                                // JavaScript callback, and a page that is not logged in is
                                // replaced by navigation.
                                if (FireApplication.isLogin) {
                                    // WebView methods must run on the WebView's own thread, so
                                    // each load is queued with post instead of called here.
                                    MainActivity.getWebView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.getWebView().loadUrl("javascript:receive('networkState','{\"flag\":\"true\"}')");
                                        }
                                    });
                                } else {
                                    MainActivity.getWebView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Random random = new Random();
                                            // nextInt(100) gives 0 to 99. For example, 42 loads
                                            // the server URL with ?v42 appended, so successive
                                            // loads request differing URLs.
                                            MainActivity.getWebView().loadUrl(serverUrl + "?v" + random.nextInt(100));
                                        }
                                    });
                                }
                            } else {
                                //服务器不在线
                                if (FireApplication.isLogin) {
                                    MainActivity.getWebView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.getWebView().loadUrl("javascript:receive('networkState','{\"flag\":\"false\",\"error\":\"服务器不在线，请联系管理员\"}')");
                                        }
                                    });
                                } else {
                                    MainActivity.getWebView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The error text is passed to the bundled page as an
                                            // error query parameter.
                                            MainActivity.getWebView().loadUrl("file:///android_asset/networkError.html?error=服务器不在线"); //服务器不在线
                                        }
                                    });
                                }
                            }
                        } else {
                            //网络连接不可用
                            if (FireApplication.isLogin) {
                                MainActivity.getWebView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.getWebView().loadUrl("javascript:receive('networkState','{\"flag\":\"false\",\"error\":\"网络连接不可用，请检查网络设置\"}')");
                                    }
                                });
                            } else {
                                MainActivity.getWebView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.getWebView().loadUrl("file:///android_asset/networkError.html?error=网络连接不可用");
                                    }
                                });
                            }
                        }
                    } else {
                        //网络连接不可用
                        if (FireApplication.isLogin) {
                            // This branch, for no active network, sends the same message as the
                            // failed-probe branch above.
                            MainActivity.getWebView().post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.getWebView().loadUrl("javascript:receive('networkState','{\"flag\":\"false\",\"error\":\"网络连接不可用，请检查网络设置\"}')");
                                }
                            });
                        } else {
                            MainActivity.getWebView().post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.getWebView().loadUrl("file:///android_asset/networkError.html?error=网络连接不可用");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Returns true only when a stream to the URL opens. The stream is closed right away without
     * being read.
     */
    private static boolean isUrlReachable(String testUrl) {
        try {
            //创建一个URL对象
            URL url = new URL(testUrl);
            //打开一个URL连接
            url.openStream().close();
            // Any exception, such as a malformed URL, an I/O failure or an HTTP error status,
            // skips this return and yields false.
            return true;
        } catch (Exception e) {
        }
        return false;

    }
}
