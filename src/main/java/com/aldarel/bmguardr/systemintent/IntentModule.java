/*
 * Bridges React Native JavaScript, as the native module "RNIntents", to Android system features:
 * settings screens, GPS and Wi-Fi state, app version, APK download and install, a file picker and
 * screen brightness. The two methods that start activities for a result, show and
 * requestSettingsPermission, return nothing directly. Their results come back through
 * onActivityResult, which the constructor registers, and are emitted to JS as "IntentEvent".
 * Download progress goes out separately as "DOWNLOAD_EVENT". Brightness reads and writes depend on
 * the WRITE_SETTINGS grant checked by hasSettingsPermission.
 */
package com.aldarel.bmguardr.systemintent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.aldarel.bmguardr.FileDownloader;
import com.aldarel.bmguardr.JsonConverter;
import com.aldarel.bmguardr.utility.AppSettingsOpener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own activity event listener, so activity results for its two request codes come back
 * here; results with any other request code are ignored.
 */
public class IntentModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private static final String TAG = "IntentModule";
    /**
     * Used to get system services, start activities and look up the JS event emitter.
     */
    private ReactApplicationContext context;
    /**
     * Fetched on the first call to sendEvent(WritableMap) and reused after that; the two-argument
     * sendEvent looks the emitter up on every call.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter emitter = null;

    /**
     * These request codes tell onActivityResult whether a result came from the file chooser or
     * from the write-settings screen.
     */
    private final static int REQUEST_LAUNCH_FILE_CHOOSER = 100001;
    private final static int REQUEST_WRITE_SETTINGS_CODE = 100002;
    /**
     * BRIGHTNESS_MIN is only used as a sentinel, which setBrightness replaces with BRIGHTNESS_MAX.
     */
    private static final int BRIGHTNESS_MIN = 0;
    private static final int BRIGHTNESS_MAX = 255;

    public IntentModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
        // Without this registration onActivityResult would never run, and picker and permission
        // results would never reach JS.
        context.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "RNIntents";
    }

    /**
     * Copies the picked content into the activity's cache directory under its display name and
     * returns that path. It returns "error" when the name can't be read, the copy fails or
     * anything throws. For example, "report.pdf" becomes "<cacheDir>/report.pdf", and a later pick
     * with the same name overwrites that copy.
     */
    private String getFileFromUri(Activity activity, Uri uri) {
        // save file on cache directory and return file path
        try {
            String cacheDir = activity.getCacheDir().toString();
            String fileName = getFileNameFromUri(activity, uri);
            // keep only the last path segment so the copy stays inside the cache directory
            String path = cacheDir + "/" + new File(fileName).getName();

            // The name check comes first, so no copy is attempted after the name lookup has
            // failed.
            if (!fileName.equals("error") && saveFileOnCache(path, activity, uri))
                return path;
        } catch (Exception e) {
        }

        return "error";
    }

    @ReactMethod
    public void downloadApk(String apkUrl) {
        // Downloads into the app's internal files directory. Each listener callback becomes a
        // DOWNLOAD_EVENT whose "state" field tells JS which stage was reached.
        FileDownloader.download(apkUrl, context.getFilesDir().getAbsolutePath(), new FileDownloader.ProgressListener() {
            @Override
            public void onProgress(int step) {
                WritableMap eventData = Arguments.createMap();
                // "PADDING" is the progress state string JS receives, and the step value is passed
                // through unchanged.
                eventData.putString("state", "PADDING");
                eventData.putInt("step", step);
                sendEvent("DOWNLOAD_EVENT", eventData);
            }

            @Override
            public void onSuccess(String apkPath) {
                WritableMap eventData = Arguments.createMap();
                eventData.putString("state", "SUCCESS");
                eventData.putString("apkPath", apkPath);
                sendEvent("DOWNLOAD_EVENT", eventData);
            }

            @Override
            public void onFailure() {
                WritableMap eventData = Arguments.createMap();
                eventData.putString("state", "FAILURE");
                sendEvent("DOWNLOAD_EVENT", eventData);
            }
        });
    }

    @ReactMethod
    public void installApk(String path) {

        File file = new File(path);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is required because the activity is started from an application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            // Older versions accept the raw file URI together with the APK MIME type.
            Uri uri =  Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @ReactMethod
    public void isGPSEnabled(Promise promise) {
        // call this from js : NativeModules.RNIntents.isGPSEnabled()
        Map<String, Object> constants = new HashMap<>();

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        constants.put("isEnableGps", gpsEnabled);

        promise.resolve(JsonConverter.toWritableMapFromObject(constants));
    }

    /**
     * Get device location info
     *
     * @param promise
     */
    @ReactMethod
    public void getLocationInfo(Promise promise) {

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;

        // 获取 gps 定位开关状态
        try {
            // Any exception from the provider check leaves the result at false.
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        promise.resolve(gpsEnabled);

    }

    /**
     * Get device wifi info
     *
     * @param promise response
     */
    @ReactMethod
    public void getWifiInfo(Promise promise) {

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Map<String, Object> constants = new HashMap<>();
        if (wifiManager != null) {

            int wifiState = wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                constants.put("state", "enable");

                // getSSID wraps the name in double quotes, so the first and last characters are
                // dropped: "\"HomeNet\"" becomes HomeNet. An unreadable SSID is reported as
                // <unknown ssid>, which becomes "unknown ssid" after stripping and is then left
                // out.
                String ssid = wifiManager.getConnectionInfo().getSSID().substring(1, wifiManager.getConnectionInfo().getSSID().length() - 1);
                if (!ssid.equals("unknown ssid")) {
                    constants.put("ssid", ssid);
                }

                int frequency = wifiManager.getConnectionInfo().getFrequency();
                constants.put("frequency", frequency);
            } else {
                constants.put("state", "disable");
            }
        }
        promise.resolve(JsonConverter.toWritableMapFromObject(constants));
    }

    /**
     * Open system wifi settings
     */
    @ReactMethod
    public void openWifiSettings() {

        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Checking resolveActivity first avoids ActivityNotFoundException on devices without this
        // screen; in that case the call does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Open system gps settings
     */
    @ReactMethod
    public void openGPSSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Open system settings
     */
    @ReactMethod
    public void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @ReactMethod
    public void openGpsSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @ReactMethod
    public void openAppInfoSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "package:" URI chooses this app's own details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @ReactMethod
    public void getAppInfo(Promise promise){
        Map<String, Object> constants = new HashMap<>();
        try {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo != null) {
                constants.put("versionName", packageInfo.versionName);
            } else {
                constants.put("versionName", "");
            }
        } catch (IllegalViewOperationException error) {
        }

        promise.resolve(JsonConverter.toWritableMapFromObject(constants));
    }

    @ReactMethod
    public void exitApp() {
        // Kills this app's own process at once, so no activity lifecycle callbacks run first.
        Process.killProcess(Process.myPid());
    }

    // call this from js : NativeModules.RNIntents.show()
    @ReactMethod
    public void show(ReadableMap options) {
        Activity activity = getCurrentActivity();
        WritableMap resp = Arguments.createMap();

        if (activity == null) {
            resp.putString("error", "can't find current Activity");
            sendEvent(resp);
            return;
        }

        // get mimeType from option or set default
        String mimeType = "*/*";
        // Both option keys are optional and fall back to the defaults set just above them.
        if (options.hasKey("mimeType")) {
            mimeType = options.getString("mimeType");
        }
        // get title from option or set default
        String dialogTitle = "Select file to Upgrade";
       if (options.hasKey("title")) {
            dialogTitle = options.getString("title");
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        // OPENABLE limits the choice to content that can be opened as a stream, which
        // saveFileOnCache relies on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // When no app handles GET_CONTENT, JS gets an error event rather than an exception.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            resp.putString("error", "Cannot launch file library");
            sendEvent(resp);
            return;
        }

        try {
            // The chooser makes the user pick the app each time, and dialogTitle is its heading.
            activity.startActivityForResult(Intent.createChooser(intent, dialogTitle), REQUEST_LAUNCH_FILE_CHOOSER);

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    // returns the display name of the content uri, or "error" if it can't be read
    private String getFileNameFromUri(Activity activity, Uri uri) {
        String fileName = "error";

        // A null projection returns all columns; DISPLAY_NAME is read from the first row.
        // getColumnIndexOrThrow throws if the provider has no such column, and getFileFromUri
        // catches that as "error".
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
            fileName = cursor.getString(columnIndex);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return fileName;
    }

    /**
     * Copies the stream into path in 1 KB chunks, replacing any existing file there, and returns
     * false on any exception, such as openInputStream failing.
     */
    private boolean saveFileOnCache(String path, Activity activity, Uri uri) {
        // path : "/data/user/0/com.testapp/cache/test.pdf"
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // create empty file at needed location
            OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
            byte[] buffer = new byte[1024];
            int lengthRead;
            // read returns -1 at the end of the stream, and only the bytes actually read are
            // written, so the last partial chunk isn't padded.
            while ((lengthRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, lengthRead);
            }
            // Closing the buffered stream flushes its remaining bytes; without this the cached
            // file could be cut short.
            out.close();
            in.close();

            return true;

        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    // when callback from Intent
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WritableMap resp = Arguments.createMap();
        if (REQUEST_WRITE_SETTINGS_CODE == requestCode){
            onPermissionResult();
            return;
        }

        if (requestCode != REQUEST_LAUNCH_FILE_CHOOSER) return;

        // resultCode == Activity.RESULT_CANCELED / RESULT_OK
        if (resultCode != Activity.RESULT_OK) {
            resp.putBoolean("didCancel", true);
            sendEvent(resp);
            return;
        }

        Activity act = getCurrentActivity();

        Uri uri = data.getData();
        if (uri == null) {
            resp.putString("error", "uri is null");
            sendEvent(resp);
            return;
        }

        resp.putString("uri", uri.toString());
        // The path is "error" when the copy fails, but the event is still sent with the uri.
        String path = getFileFromUri(context.getCurrentActivity(), uri);
        resp.putString("path", path);

        try {
            // The name and the MIME type are looked up in separate try blocks, so one failure
            // doesn't drop the other field. If both fail, the second message overwrites the first
            // in "error".
            String fileName = getFileNameFromUri(act, uri);
            resp.putString("fileName", fileName);

        } catch (Exception ex) {
            resp.putString("error", ex.getMessage());
        }

        try {
            String mimeType = act.getContentResolver().getType(uri);
            resp.putString("mimeType", mimeType);

        } catch (Exception ex) {
            resp.putString("error", ex.getMessage());
        }

        // One event carries uri, path, fileName and mimeType, plus error when a lookup threw.
        sendEvent(resp);
    }

    /**
     * Emits {canWriteSetting} on "IntentEvent". Before Android M it reports false.
     */
    public void onPermissionResult(){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("canWriteSetting", ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && Settings.System.canWrite(getReactApplicationContext())));
        sendEvent(writableMap);
    }

    @ReactMethod
    public void canWriteSettings(Integer brightness, Promise promise){
        WritableMap writableMap = Arguments.createMap();
        if (hasSettingsPermission()) {
            writableMap.putInt("brightness", getSystemBrightness());
            writableMap.putBoolean("canWriteSetting", true);
            setBrightness(brightness);
            promise.resolve(writableMap);
        } else {
            writableMap.putBoolean("canWriteSetting", false);
            promise.resolve(writableMap);
        }
    }

    @ReactMethod
    public void setBrightness(Integer brightness,Promise promise){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("brightness", getSystemBrightness());
        setBrightness(brightness);

        promise.resolve(writableMap);
    }

    @ReactMethod
    public void openAppDetailSetting(){
        AppSettingsOpener.openAppSettings(context);
    }


    @ReactMethod
    public void requestSettingsPermission(){
        ReactApplicationContext context = getReactApplicationContext();
        // Nothing happens if the permission is already held, so JS gets no event in that case.
        if(!hasSettingsPermission()){
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            // ReactContext starts this from the current activity. The result returns to
            // onActivityResult with REQUEST_WRITE_SETTINGS_CODE, which emits canWriteSetting.
            context.startActivityForResult(intent,REQUEST_WRITE_SETTINGS_CODE,null);
        }
    }

    /**
     * Method for preparing event for sending it to JS
     * @param params
     */
    private void sendEvent(WritableMap params) {
        if (emitter == null) {
            emitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
        emitter.emit("IntentEvent", params);
    }

    /**
     * Used only for download progress, under the caller's event name.
     */
    private void sendEvent(String eventName, WritableMap params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    private boolean hasSettingsPermission(){
        // WRITE_SETTINGS became a special permission checked with canWrite in Android M; earlier
        // versions grant it at install, so they are treated as holding it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Settings.System.canWrite(getReactApplicationContext()) : true;
    }

    /**
     * Returns null on any failure, including Errors caught as Throwable. Flags 0 request no extra
     * data, and versionName is still filled in.
     */
    private PackageInfo getPackageInfo() {
        PackageManager pm = getReactApplicationContext().getPackageManager();
        try {
            return pm.getPackageInfo(getReactApplicationContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable t) {
            return null;
        }

    }


    /**
     * Values are written as given apart from the sentinel: 0 becomes 255, and 128 stays 128.
     * Manual mode is set first so adaptive brightness doesn't override the written value.
     */
    private void setBrightness(Integer newBrightness) {
        // only works if app is granted permission for WRITE_SETTINGS

        if (hasSettingsPermission()) {
            if (newBrightness == BRIGHTNESS_MIN) {
                // treat 0 as full brightness
                newBrightness = BRIGHTNESS_MAX;
            }

            try {
                // make sure in manual brightness mode
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                // set the system brightness
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        newBrightness);
            } catch (Exception e) {
                // A failed write is only logged, so callers can't tell that the change didn't
                // happen.
                Log.e(TAG, "setBrightness: ", e);
            }

        }
    }

    /**
     * Returns 0 when the setting doesn't exist, so a result of 0 can mean either that value or a
     * missing setting.
     */
    private Integer getSystemBrightness() {
        // get the system brightness value
        Integer brightness = 0;
        try {
            brightness = Settings.System.getInt(getReactApplicationContext().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }
}
