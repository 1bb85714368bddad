/*
 * Checks that HeaderInterceptor, added to a real OkHttp client, stamps each outgoing request with
 * the app's identifying headers. The test fakes an active Wi-Fi connection through Robolectric's
 * ConnectivityManager shadow. It starts a JDK HttpServer on a free local port that records the
 * request headers it receives, then sends one request through the client. Each recorded header is
 * then checked against the emulated locale and density, the faked network and the version the test
 * supplies.
 */
package com.velbeno.gifshow.whatsappsticker.framework.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.velbeno.gifshow.whatsappsticker.framework.App;
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs;
import com.velbeno.gifshow.whatsappsticker.framework.network.AppVersionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    @Test
    @Config(qualifiers = "fr-rFR-xhdpi")
    public void requestCarriesTheAppHeaders() throws Exception {
        // The device id is made and stored on first use.
        AppPrefs.getPreferences().edit().clear().commit();
        // The connectivity service comes from App.INSTANCE, so the shadowed manager is the same
        // one the interceptor's code reaches through the application.
        ConnectivityManager cm = (ConnectivityManager) App.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written into the NetworkInfo field directly, because the network header
        // is expected to equal exactly "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        AtomicReference<Headers> seen = new AtomicReference<>();
        // Port 0 lets the system choose a free port. The real port is read back from getAddress()
        // when the URL is built, so parallel runs do not collide.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler runs on the server's own thread, so the headers are handed back through
            // an AtomicReference and read after execute() has returned.
            seen.set(ex.getRequestHeaders());
            // A 204 status with length -1 sends no body, so the client's response has nothing to
            // read and close() returns at once.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(new AppVersionProvider() {
                @Override
                public String getAppVersion() {
                    return "1.5.3";
                }
            })).build();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sticker/tags";
            // The request already carries app-name "Other". The assertion below expects the single
            // value Sticker, so the interceptor must replace that header rather than add a second
            // value.
            client.newCall(new Request.Builder().url(url).header("app-name", "Other").build()).execute().close();
        } finally {
            // Stopping in finally frees the port even when the call throws. Delay 0 stops without
            // waiting for open exchanges.
            server.stop(0);
        }
        Headers h = seen.get();
        // String.valueOf on the header's value list gives "[Sticker]" only when exactly one
        // app-name value arrived.
        assertEquals("[Sticker]", String.valueOf(h.get("app-name")));
        assertEquals("1.5.3", h.getFirst("app-version"));
        assertEquals("WIFI", h.getFirst("network"));
        assertEquals("15", h.getFirst("os-version"));
        assertTrue(h.getFirst("device-id"), h.getFirst("device-id").matches("[0-9a-f]{1,32}"));
        // lang and density follow the @Config qualifiers fr-rFR-xhdpi, with the region written as
        // a hyphenated tag "fr-FR".
        assertEquals("fr-FR", h.getFirst("lang"));
        assertEquals("xhdpi", h.getFirst("density"));
    }
}
