/*
 * Checks a remote version.json for a newer app version and installs it by the first route that is
 * available. The routes, in order, are: the vendor runtime installing straight from a URL, a
 * downloaded APK handed to the vendor runtime, a PackageInstaller session when the app is device
 * owner or a system or privileged app, and an installer screen as a fallback. update drives that
 * sequence. The downloaded version, the last hand-off time and a pending flag live both in fields
 * and in shared preferences under "updater:" keys, and the constructor loads them once. Outcomes
 * come back as UpdateResult constants, some carrying an intent the caller must launch, and vendor
 * failures come back as UpdateException with a code.
 */
package co.ralvevik.cordova.plugin.updater;

import kotlin.Lazy;
import kotlin.LazyKt;

import vendor.VendorStatus;
import vendor.VendorRuntime;
import vendor.VendorRuntimeFactory;

import app.kiosk.KioskUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;
import co.ralvevik.cordova.plugin.system.DeviceHelper;

import device.SpeechiInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
    private final Context context;
    /**
     * Created on the first getUpdater call, so constructing the manager never touches the vendor
     * runtime factory.
     */
    private final Lazy<VendorRuntime> updater = LazyKt.lazy(UpdateManager::createUpdater);
    private final Lazy<SharedPreferences> preferences;
    /**
     * The installed versionName is read on first use and cached for the life of this object; it is
     * null when the package lookup fails.
     */
    private final Lazy<String> appVersion = LazyKt.lazy(this::getInstalledVersion);

    /**
     * Wall-clock millis of the last install hand-off, mirrored under "updater:time"; 0 when
     * nothing was stored.
     */
    private long lastCheckTime;

    /**
     * Version whose APK was last fully written to app.apk, mirrored under "updater:downloaded"; it
     * defaults to "0.0.0".
     */
    private String downloadedVersion;
    private boolean installPending;
    private boolean launchedInstall;

    /**
     * The three reads below force the preferences lazy, so preferences are opened during
     * construction and the context must already be usable.
     */
    public UpdateManager(Context context) {
        this.context = context;
        this.preferences = LazyKt.lazy(() -> PreferencesPlugin.openPreferences(this.context));
        this.downloadedVersion = this.readDownloadedVersion();
        this.installPending = this.readPendingFlag();
        this.lastCheckTime = this.readCheckTime();
    }

    private SharedPreferences getPreferences() {
        return this.preferences.getValue();
    }

    /**
     * Carries a machine-readable code alongside the message; the plugin forwards both to
     * JavaScript.
     */
    public static final class UpdateException extends Exception {
        private final String code;

        public final String getCode() {
            return this.code;
        }

        public UpdateException(String code, String message, Exception cause) {
            super(message, cause);
            this.code = code;
        }
    }

    /**
     * Each label is the string reported to JavaScript; SpeechiUpdate and AutoUpdate share the
     * label "autoUpdate" and differ only in whether an intent is attached.
     */
    public enum UpdateResult {
        Skip("skip", null),
        Cancelled("cancelled", null),
        UpToDate("upToDate", null),
        AutoUpdate("autoUpdate", null),
        SpeechiUpdate("autoUpdate", null),
        DefaultUpdate("defaultUpdate", null),
        Notify("notify", null);

        private Intent intent;
        private final String label;

        UpdateResult(final String label, final Intent intent) {
            this.label = label;
            this.intent = intent;
        }

        public final Intent getIntent() {
            return this.intent;
        }

        public final String getLabel() {
            return this.label;
        }

        /**
         * Stores the intent on the enum constant itself and returns that same constant, so the
         * intent stays attached to every later use of the constant until it is replaced.
         */
        public final UpdateResult withIntent(Intent intent) {
            this.intent = intent;
            return this;
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and then parses it; the reader, and with it the stream,
     * is closed on both paths, and a close failure after an error is attached to the original
     * throwable.
     */
    private JSONObject readJson(InputStream jsonStream) throws IOException, JSONException {
        var reader = new BufferedReader(new InputStreamReader(jsonStream, Charsets.UTF_8), 8192);
        try {
            var text = TextStreamsKt.readText(reader);
            CloseableKt.closeFinally(reader, null);
            return new JSONObject(text);
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                CloseableKt.closeFinally(reader, throwable);
            }
        }
    }

    /**
     * apply writes asynchronously, so the field is the value to trust within this process.
     */
    private void saveDownloadedVersion(String version) {
        this.downloadedVersion = version;

        final var preferences = this.getPreferences();
        final var editor = preferences.edit();
        editor.putString("updater:downloaded", version);
        editor.apply();
    }

    /**
     * Writes only when the value changes, so repeated calls with the same flag never touch
     * preferences.
     */
    private void savePending(boolean pending) {
        if (installPending != pending) {
            installPending = pending;

            final var preferences = this.getPreferences();
            final var editor = preferences.edit();
            editor.putBoolean("updater:pending", pending);
            editor.apply();
        }
    }

    private void saveCheckTime() {
        final long time = this.lastCheckTime = System.currentTimeMillis();

        final var preferences = this.getPreferences();
        final var editor = preferences.edit();
        editor.putLong("updater:time", time);
        editor.apply();
    }

    /**
     * Builds an ACTION_INSTALL_PACKAGE intent for app.apk through the FileProvider content URI
     * without starting it; the plugin starts it for a result. The read grant lets the installer
     * open the file, and the state is saved before the intent is ever launched.
     */
    private UpdateResult startPackageInstallIntent() {
        final var file = this.apkFile();
        final var uri = FileProvider.getUriForFile(this.context, "co.ralvevik.player.updater.provider", file);

        final var intent = new Intent();
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.putExtra("secrecy_key", 20150804);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        this.saveCheckTime();
        this.savePending(false);
        this.launchedInstall = false;

        return UpdateResult.SpeechiUpdate.withIntent(intent);
    }

    /**
     * Creates a full-install session for this package, streams app.apk into it and commits it.
     * Completion is reported by broadcasting INSTALL_COMPLETE. If the copy fails, the session is
     * abandoned and the IOException is rethrown unchecked.
     */
    private UpdateResult installWithSession() {
        try {
            final String packageName = this.context.getPackageName();
            final var packageManager = this.context.getPackageManager();
            final var packageInstaller = packageManager.getPackageInstaller();
            final var params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(packageName);

            int sessionId = packageInstaller.createSession(params);
            final var session = packageInstaller.openSession(sessionId);
            final var apkFile = this.apkFile();

            try (final InputStream sourceStream = new FileInputStream(apkFile)) {
                // Offset 0 and length -1 write the whole stream with its size left unknown.
                try (final OutputStream sessionStream = session.openWrite(packageName, 0, -1)) {
                    ByteStreamsKt.copyTo(sourceStream, sessionStream, 8192);
                    // Flushes the written bytes to storage before the session is committed.
                    session.fsync(sessionStream);
                }
            } catch (IOException e) {
                session.abandon();
                throw e;
            }

            // The state is recorded before commit, so it reflects the hand-off even though the
            // install result arrives later by broadcast.
            this.saveCheckTime();
            this.savePending(false);

            final var intent = new Intent("co.ralvevik.cordova.plugin.updater.INSTALL_COMPLETE");

            // Using sessionId as the request code gives each session its own PendingIntent instead
            // of reusing an earlier one.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this.context,
                    sessionId,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );

            session.commit(pendingIntent.getIntentSender());
            session.close();

            return UpdateResult.AutoUpdate;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Starts the package viewer itself and returns DefaultUpdate with no intent; NEW_TASK lets
     * startActivity run from any context.
     */
    private UpdateResult openApkViewer() {
        var file = this.apkFile();
        var uri = FileProvider.getUriForFile(
                this.context,
                "co.ralvevik.player.updater.provider",
                file
        );

        var intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        this.saveCheckTime();
        this.savePending(false);
        this.launchedInstall = false;

        this.context.startActivity(intent);

        return UpdateResult.DefaultUpdate;
    }

    /**
     * Fetches the versioned APK and overwrites app.apk with it. The version is saved only after
     * the full copy, so an interrupted download never matches the new version in
     * isAlreadyDownloaded and is fetched again.
     */
    private void downloadApk(String version) {
        try {
            var connection = this.openConnection(this.buildApkUrl(version));

            final var apkFile = this.apkFile();
            var parent = apkFile.getParentFile();
            if (parent != null) {
                // mkdir creates only the single updater folder; the files directory above it is
                // expected to exist.
                parent.mkdir();
            }

            final var inputStream = connection.getInputStream();
            // Reuses the stream if it is already buffered instead of wrapping it twice.
            final var inputBuffer = inputStream instanceof BufferedInputStream ? (BufferedInputStream) inputStream : new BufferedInputStream(inputStream, 8192);

            // The existing buffered stream is listed as a resource so it is closed together with
            // the file output.
            try (inputBuffer; final var output = new FileOutputStream(apkFile)) {
                ByteStreamsKt.copyTo(inputBuffer, output, 8192);
                output.flush();
            }

            this.saveDownloadedVersion(version);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * connect is called here so connection failures surface before any stream is read.
     */
    private URLConnection openConnection(String url) throws IOException {
        var connection = new URL(url).openConnection();
        connection.connect();
        return connection;
    }

    /**
     * Returns the "Version" string from version.json; IO and JSON errors are rethrown unchecked
     * and are not UpdateException.
     */
    private String fetchRemoteVersion() {
        try {
            var versionUrl = this.buildVersionUrl();
            var connection = this.openConnection(versionUrl);

            var jsonStream = connection.getInputStream();
            var json = this.readJson(jsonStream);

            return json.getString("Version");
        } catch (IOException | JSONException e) {
            throw rethrow(e);
        }
    }

    private File apkFile() {
        return new File(this.context.getFilesDir() + "/updater", "app.apk");
    }

    /**
     * A null result never equals a fetched version string, so every remote version then counts as
     * an update.
     */
    private String getInstalledVersion() {
        try {
            final var packageName = this.context.getPackageName();
            final var packageManager = this.context.getPackageManager();
            final var packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private String readDownloadedVersion() {
        return this.getPreferences().getString("updater:downloaded", "0.0.0");
    }

    private long readCheckTime() {
        return this.getPreferences().getLong("updater:time", 0);
    }

    private boolean readPendingFlag() {
        return this.getPreferences().getBoolean("updater:pending", false);
    }

    /**
     * The base comes from the "updater:url" preference and is joined without a separator, so it
     * must end in "/". Example: for a beta build and version "2.1.0", the URL is base +
     * "beta/v2.1.0/app.apk".
     */
    private String buildApkUrl(String version) {
        final var flavor = this.isBetaBuild() ? "beta/" : "";
        return this.getPreferences().getString("updater:url", "https://downloads.example/android/") +
                flavor + "v" + version + "/app.apk";
    }

    private String buildVersionUrl() {
        final var flavor = this.isBetaBuild() ? "beta/" : "";
        return this.getPreferences().getString("updater:url", "https://downloads.example/android/") +
                flavor + "version.json";
    }

    /**
     * Needs both a matching recorded version and the file on disk, so a deleted APK is downloaded
     * again.
     */
    private boolean isAlreadyDownloaded(String version) {
        return Objects.equals(downloadedVersion, version) && this.apkFile().exists();
    }

    /**
     * Any remote version that differs from the installed one by string comparison triggers an
     * install, including a lower one. A URL install skips the local download; otherwise the APK is
     * downloaded if needed and offered to the vendor, then to a session, then to the default
     * installer only when defaultMethod is true. If none applies, the result is Cancelled.
     */
    public UpdateResult update(boolean defaultMethod) throws UpdateException {
        var remoteVersion = this.fetchRemoteVersion();
        if (Objects.equals(remoteVersion, this.getAppVersion())) {
            return UpdateResult.UpToDate;
        }

        if (this.getUpdater().canInstallAppFromUrl()) {
            return this.installFromUrl(remoteVersion);
        }

        if (!this.isAlreadyDownloaded(remoteVersion)) {
            this.downloadApk(remoteVersion);
        }

        if (this.getUpdater().canInstallApp()) {
            return this.installDownloadedApp();
        }

        if (this.canSelfUpdate()) {
            return this.installWithSession();
        }

        if (defaultMethod) {
            return this.installByDefaultMethod();
        }

        return UpdateResult.Cancelled;
    }

    /**
     * SUCCESS becomes AutoUpdate. ERROR throws with the vendor code or "UPDATE_ERROR" and the
     * vendor message. Any other status, including null, throws with the vendor code or
     * "NOT_SUPPORTED".
     */
    private UpdateResult installDownloadedApp() throws UpdateException {
        final var apkFile = this.apkFile();
        final var result = this.getUpdater().installApp(apkFile.getAbsolutePath());

        if (result.status == VendorStatus.SUCCESS) {
            return UpdateResult.AutoUpdate;
        } else if (result.status == VendorStatus.ERROR) {
            throw new UpdateException(result.code == null ? "UPDATE_ERROR" : result.code, result.error, null);
        } else { // any other or missing status
            throw new UpdateException(result.code == null ? "NOT_SUPPORTED" : result.code, "method is not supported", null);
        }
    }

    /**
     * Maps the vendor status to the same codes as installDownloadedApp, using the same URL that
     * downloadApk would fetch.
     */
    private UpdateResult installFromUrl(String version) throws UpdateException {
        final var downloadUrl = this.buildApkUrl(version);
        final var result = this.getUpdater().installAppFromUrl(downloadUrl);

        if (result.status == VendorStatus.SUCCESS) {
            return UpdateResult.AutoUpdate;
        } else if (result.status == VendorStatus.ERROR) {
            throw new UpdateException(result.code == null ? "UPDATE_ERROR" : result.code, result.error, null);
        } else { // any other or missing status
            throw new UpdateException(result.code == null ? "NOT_SUPPORTED" : result.code, "method is not supported", null);
        }
    }

    /**
     * True when some route can install without the user, that is, every route in update except the
     * default method.
     */
    public boolean canAutoUpdate() {
        return this.canSelfUpdate() || this.getUpdater().canInstallApp() || this.getUpdater().canInstallAppFromUrl();
    }

    /**
     * Returns {"available":false}, or {"available":true,"info":{"version":...}}, from the same
     * comparison update uses; the network request runs on the calling thread.
     */
    public JSONObject checkForUpdates() throws JSONException {
        final var remoteVersion = this.fetchRemoteVersion();
        final var result = new JSONObject();

        if (Objects.equals(remoteVersion, this.getAppVersion())) {
            result.put("available", false);
        } else {
            final var info = new JSONObject();
            info.put("version", remoteVersion);
            result.put("available", true);
            result.put("info", info);
        }

        return result;
    }

    private boolean canSelfUpdate() {
        return this.isPrivileged() || this.hasSystemPrivileges();
    }

    private boolean hasSystemPrivileges() {
        return DeviceHelper.Companion.isSystemApp(this.context) ||
                DeviceHelper.Companion.isPrivilegedApp(this.context);
    }

    private boolean isPrivileged() {
        return KioskUtils.isDeviceOwner(this.context);
    }

    /**
     * Beta builds are recognized only by the ".beta" package suffix, which switches both URLs to
     * the beta folder.
     */
    private boolean isBetaBuild() {
        return this.context.getPackageName().endsWith(".beta");
    }

    private String getAppVersion() {
        return this.appVersion.getValue();
    }

    private VendorRuntime getUpdater() {
        return this.updater.getValue();
    }

    /**
     * On a Speechi device, returns the install intent for the caller to launch; on other devices,
     * opens the viewer directly.
     */
    public UpdateResult installByDefaultMethod() {
        return SpeechiInfo.isSpeechiDevice() ? this.startPackageInstallIntent() : this.openApkViewer();
    }

    private static VendorRuntime createUpdater() {
        return VendorRuntimeFactory.create();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception propagates unchanged; callers write
        // "throw rethrow(e)" so the compiler treats the branch as ending there.
        throw (T) thrown;
    }
}
