package online.calravia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {

    /** Robolectric has no WebView provider; this answers for the phone's service worker controller. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {}
            };
        }
    }

    private MainActivity activity;

    @Before
    public void launch() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchStartsBridgeWithUpdateLauncher() {
        assertNotNull(activity.getBridge().getPlugin("UpdateLauncher"));
    }

    @Test
    public void installHandsTheCachedFileToTheInstaller() throws Exception {
        write("calravia-update.apk", "apk");
        JSONObject reply = call("install", "{}");
        assertEquals(3, data(reply).getLong("bytes"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://online.calravia.app.fileprovider/cache/calravia-update.apk",
            intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void canInstallFollowsThePackageManager() throws Exception {
        assertFalse(data(call("canInstall", "{}")).getBoolean("allowed"));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(data(call("canInstall", "{}")).getBoolean("allowed"));
    }

    @Test
    public void sha256GivesLowercaseHexAndBytes() throws Exception {
        write("a.apk", "abc");
        JSONObject data = data(call("sha256", "{\"name\":\"a.apk\"}"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", data.getString("sha256"));
        assertEquals(3, data.getLong("bytes"));
    }

    @Test
    public void discardDeletesTheFile() throws Exception {
        File apk = write("a.apk", "abc");
        assertTrue(data(call("discard", "{\"name\":\"a.apk\"}")).getBoolean("deleted"));
        assertFalse(apk.exists());
        // Already gone still counts as deleted.
        assertTrue(data(call("discard", "{\"name\":\"a.apk\"}")).getBoolean("deleted"));
    }

    @Test
    public void rejectsNamesOutsideTheCacheAndMissingOrEmptyFiles() throws Exception {
        for (String method : new String[] {"install", "sha256", "discard"}) {
            assertRejected(call(method, "{\"name\":\"../x\"}"), "cache directory");
        }
        assertRejected(call("install", "{}"), "missing");
        assertRejected(call("sha256", "{}"), "no file");
        write("calravia-update.apk", "");
        assertRejected(call("install", "{}"), "empty");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private File write(String name, String content) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static JSONObject data(JSONObject reply) throws Exception {
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply.getJSONObject("data");
    }

    private static void assertRejected(JSONObject reply, String reason) throws Exception {
        assertFalse(reply.toString(), reply.getBoolean("success"));
        assertTrue(reply.toString(), reply.getJSONObject("error").getString("message").contains(reason));
    }

    /** Calls a plugin method the way the web page does and returns Capacitor's reply. */
    private JSONObject call(String method, String options) throws Exception {
        WebView webView = activity.getBridge().getWebView();
        MessageHandler bridge = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        bridge.postMessage("{\"type\":\"message\",\"callbackId\":\"1\",\"pluginId\":\"UpdateLauncher\","
            + "\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        // The plugin runs on Capacitor's handler thread, the reply is posted to the main one.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
    }
}
