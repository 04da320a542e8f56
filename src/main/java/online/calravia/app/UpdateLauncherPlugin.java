/*
 * Gives JavaScript four calls on a downloaded APK in the app's cache: check install permission,
 * hash the file, open the system installer, and delete it. Every call that takes a file name
 * passes it through cacheFile, which refuses names that resolve outside the cache directory. The
 * calls share no state except the file itself, and the code enforces no order among them.
 */
package online.calravia.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hands a downloaded APK to Android's package installer.
 */
@CapacitorPlugin(name = "UpdateLauncher")
public class UpdateLauncherPlugin extends Plugin {

    private static final String TAG = "UpdateLauncher";

    @PluginMethod
    public void install(PluginCall call) {
        // The same default name is used in sha256 and discard, so calls that omit "name" all act
        // on the same file.
        String name = call.getString("name", "calravia-update.apk");

        // Look the file up in the app's own cache directory.
        File apk = cacheFile(name);
        // Null means the name resolved outside the cache directory or to the directory itself,
        // e.g. "../x.apk".
        if (apk == null) {
            call.reject("the file name must refer to a file in the app's cache directory");
            return;
        }
        if (!apk.exists()) {
            call.reject("the downloaded file is missing (looked for " + apk.getAbsolutePath() + ")");
            return;
        }
        // Only an empty file is caught here; the size is not compared with any expected value.
        if (apk.length() == 0) {
            call.reject("the downloaded file is empty - it did not finish");
            return;
        }

        Uri uri;
        try {
            // Share the file through the FileProvider rather than a file:// URI.
            uri = FileProvider.getUriForFile(
                getContext(), getContext().getPackageName() + ".fileprovider", apk);
        } catch (IllegalArgumentException e) {
            call.reject("this file cannot be shared with the installer: " + e.getMessage());
            return;
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets startActivity succeed when the context is not an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this grant, the installer cannot open the content URI.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            getContext().startActivity(install);
            // Resolving here only means the installer was opened, not that the update was
            // installed.
            Log.i(TAG, "handed " + apk.length() + " bytes to the package installer");
            JSObject result = new JSObject();
            result.put("bytes", apk.length());
            call.resolve(result);
        } catch (ActivityNotFoundException e) {
            call.reject("this phone has no app that can install updates");
        } catch (SecurityException e) {
            // This is the path "Install unknown apps" not being granted takes.
            call.reject("Android has not allowed this app to install updates. "
                + "Turn on Settings > Apps > Special access > Install unknown apps > Calravia.");
        }
    }

    /**
     * Whether Android currently allows this app to open the installer at all.
     */
    @PluginMethod
    public void canInstall(PluginCall call) {
        JSObject result = new JSObject();
        boolean allowed;
        try {
            // Reflects whether the user has granted this app the "Install unknown apps" special
            // access.
            allowed = getContext()
                .getPackageManager()
                .canRequestPackageInstalls();
        } catch (Throwable t) {
            // Any failure to ask is reported as not allowed.
            allowed = false;
        }
        result.put("allowed", allowed);
        call.resolve(result);
    }

    /**
     * SHA-256 of the download, as lowercase hex.
     */
    @PluginMethod
    public void sha256(PluginCall call) {
        String name = call.getString("name", "calravia-update.apk");

        File apk = cacheFile(name);
        if (apk == null) {
            call.reject("the file name must refer to a file in the app's cache directory");
            return;
        }
        if (!apk.exists()) {
            call.reject("there is no file to check in the cache");
            return;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Reading in 8 KB chunks keeps a large APK out of memory.
            byte[] buffer = new byte[8192];
            try (FileInputStream in = new FileInputStream(apk)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Only the bytes actually read are hashed, so a short final chunk does not add
                    // stale buffer data.
                    digest.update(buffer, 0, read);
                }
            }
            StringBuilder hex = new StringBuilder(64);
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, high nibble first; the mask stops
                // sign extension, so byte -1 (0xFF) gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            JSObject result = new JSObject();
            result.put("sha256", hex.toString());
            // The size is returned alongside the hash so the caller can compare both with the
            // expected download.
            result.put("bytes", apk.length());
            call.resolve(result);
        } catch (NoSuchAlgorithmException e) {
            call.reject("this device has no SHA-256, which should be impossible: " + e);
        } catch (IOException e) {
            call.reject("could not read the download to check it: " + e.getMessage());
        }
    }

    /**
     * Remove the download from the cache.
     */
    @PluginMethod
    public void discard(PluginCall call) {
        String name = call.getString("name", "calravia-update.apk");
        File apk = cacheFile(name);
        if (apk == null) {
            call.reject("the file name must refer to a file in the app's cache directory");
            return;
        }
        // A file that is already missing counts as deleted, so repeated calls resolve true; the
        // result is false only when delete fails.
        boolean removed = !apk.exists() || apk.delete();
        JSObject result = new JSObject();
        result.put("deleted", removed);
        call.resolve(result);
    }

    /**
     * Resolves a name to a file inside the cache directory, or null if it points elsewhere.
     */
    private File cacheFile(String name) {
        try {
            // Canonical paths resolve "..", "." and symbolic links, so the check below compares
            // real locations.
            File base = getContext().getCacheDir().getCanonicalFile();
            File file = new File(base, name).getCanonicalFile();
            // Path.startsWith compares whole name elements, so a sibling such as "cache2" does not
            // match "cache"; equals rejects names like "" or "." that resolve to the directory
            // itself.
            if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
