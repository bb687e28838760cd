/*
 * Starts the activity under Robolectric, checks that its web view is on the local origin, then
 * asks the local server for the root page and expects it to contain "Hello".
 */
package com.valtaro.parent;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import java.lang.reflect.Proxy;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void servesWebApp() throws Exception {
        var webView = new PackageInfo();
        webView.packageName = "webview";
        webView.versionName = "120";
        // Makes WebView.getCurrentWebViewPackage return this package during activity setup.
        ShadowWebView.setCurrentWebViewPackage(webView);
        var bridge = Robolectric.setupActivity(MainActivity.class).getBridge();
        Assert.assertEquals("http://localhost", bridge.getWebView().getUrl());
        // The proxy answers getUrl with the root URL and every other method with an empty map,
        // which is enough for header lookups.
        var request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { WebResourceRequest.class },
            (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse("http://localhost/") : java.util.Map.of());
        var page = bridge.getLocalServer().shouldInterceptRequest((WebResourceRequest) request).getData();
        Assert.assertTrue(new String(page.readAllBytes()).contains("Hello"));
    }
}
