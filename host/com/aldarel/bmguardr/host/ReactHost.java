/*
 * Turns text lines into actions on the app running under Robolectric. run() matches each line
 * either to the Module.method(args) pattern or to a command word, hands it to call, createView,
 * command, drag, wifi, startActivity, result or savePng, and then settles the main looper and any
 * background threads. Every outcome goes through print(), which appends to the shared lines list
 * under its lock, so run() can return just the slice added since it began. The current activity
 * and the last created view are state that later lines act on, so an "activity" or "view" line
 * must come before the "command", "drag", "scan" or "png" lines that use it.
 */
package com.aldarel.bmguardr.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.aldarel.bmguardr.MainApplication;
import com.aldarel.bmguardr.R;
import com.budiyev.android.codescanner.CodeScannerView;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The React Native host's part, under Robolectric: takes every ReactPackage from MainApplication,
 * registers its modules and view managers by JS name, runs JS-side calls given as text and records
 * (and prints, when given a stream) every promise result, callback, JS call (emitted events, view
 * events) and started activity. Used by the start command (Host) and by the tests.
 */
public class ReactHost {
    /**
     * Matches a whole line such as Mod.fn(1, "a", {"k": 2}). Group 1 is the module, group 2 the
     * method, and group 3 everything inside the outer parentheses, which run() wraps in brackets
     * to parse as a JSON array; because .* is greedy, the last ")" of the line closes the call.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");

    public final MainApplication app;
    public final ReactApplicationContext context;
    /**
     * Keyed by getName(): a later package's module with the same JS name replaces an earlier one.
     * Insertion order is kept, so the printed key set follows the order the packages gave.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    /** Everything the host has seen, one line each. */
    public final List<String> lines = new ArrayList<>();
    /**
     * The current activity, set by startActivity. It themes and holds new views, it is where
     * for-result requests are read from, and savePng draws its window.
     */
    public Activity activity;
    /** The view the last `view` line created. */
    public View view;
    /**
     * Null for a silent host; print() still records every line in that case.
     */
    private final PrintStream out;
    /**
     * Set together with resultRequest from the last startActivityForResult with a non-negative
     * code that collectStartedActivities drained; resultRequest is -1 when nothing awaits a
     * result.
     */
    private Activity resultActivity;
    private int resultRequest = -1;
    /**
     * View ids start at 1 and rise with each created view; the id is printed as the view's tag.
     */
    private int nextTag = 1;
    /**
     * Snapshot of the threads alive when the current line began; settle() waits only on threads
     * not in it.
     */
    private java.util.Set<Thread> threadsBefore = new java.util.HashSet<>();
    /**
     * Access points added by wifi lines, in order; each one's position gives its BSSID.
     */
    private final List<ScanResult> networks = new ArrayList<>();

    public ReactHost(PrintStream out) {
        this.out = out;
        // The phone's crypto provider has "AES/ECB/PKCS7Padding" (XmDeviceModule.encrypt / decrypt); the JVM's lacks it.
        java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        app = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        // Every JS-side call made through the context, such as an emitted event, is recorded as
        // "js module.method(args)" with the arguments as JSON.
        context.setJSCallHandler((module, method, args) -> print("js " + module + "." + method + "(" + json(args) + ")"));
        installSystemScreens();
        freshProcess();
        // Modules and view managers are created only after permissions, system screens and
        // FileProvider state are prepared.
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    /** A host that prints nothing (for tests); its lines are in {@link #lines}. */
    public static ReactHost start() {
        return new ReactHost(null);
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String jsName) {
        return (T) modules.get(jsName);
    }

    /** Runs one input line (see README "Start") and returns the lines it printed. */
    public List<String> run(String line) {
        int from = lines.size();
        // Taken before anything runs, so any thread this line starts, including during settle,
        // counts as the line's own.
        threadsBefore = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        // Lets input name paths inside app storage, e.g. "png ${files}/shot.png" saves into the
        // app's files directory.
        line = line.trim().replace("${files}", app.getFilesDir().getPath());
        // Blank and "#" lines return an empty list without echo or settling.
        if (line.isEmpty() || line.startsWith("#")) {
            return new ArrayList<>();
        }
        if (out != null) {
            out.println("> " + line);
        }
        try {
            // words[0] is the command word; rest is the remainder, trimmed, or "" when there is
            // none.
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1].trim() : "";
            Matcher call = CALL.matcher(line);
            // The call pattern is tried before any command word, against the whole trimmed line.
            if (call.matches()) {
                call(call.group(1), call.group(2), new JSONArray("[" + call.group(3) + "]"));
            } else if (words[0].equals("activity")) {
                startActivity(rest);
            } else if (words[0].equals("view")) {
                String[] parts = rest.split("\\s+", 2);
                // The first word names the view manager; anything after it must be a JSON object
                // of props, e.g. view Name {"style":{"height":200}}.
                createView(parts[0], new JSONObject(parts.length > 1 ? parts[1] : "{}"));
            } else if (words[0].equals("command")) {
                String[] parts = rest.split("\\s+", 2);
                command(parts[0], new JSONArray(parts.length > 1 ? parts[1] : "[]"));
            } else if (words[0].equals("drag")) {
                String[] xs = rest.split("\\s+");
                drag(Float.parseFloat(xs[0]), Float.parseFloat(xs[1]));
            } else if (words[0].equals("result")) {
                String[] parts = rest.split("\\s+", 2);
                // Any word other than OK is sent as RESULT_CANCELED; an optional second word is
                // the data URI.
                result(parts[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, parts.length > 1 ? parts[1] : null);
            } else if (words[0].equals("broker")) {
                print("broker " + MqttBroker.start());
            } else if (words[0].equals("publish")) {
                String[] parts = rest.split("\\s+", 2);
                // The text after the topic is required: without it parts[1] throws, and the catch
                // reports that as an error line.
                print("published " + parts[0] + " to " + MqttBroker.publish(parts[0], parts[1]) + " subscriber(s)");
            } else if (words[0].equals("wifi")) {
                String[] parts = rest.split("\\s+", 2);
                // Without capabilities the network is given "[ESS]", which lists no security.
                wifi(parts[0], parts.length > 1 ? parts[1] : "[ESS]");
            } else if (words[0].equals("scan")) {
                ((CodeScannerView) view.findViewById(R.id.scanner_view)).codeSeen(rest);
            } else if (words[0].equals("png")) {
                print("png " + savePng(new File(rest)));
            } else {
                // Unknown words end up in the same catch as other failures, so bad input prints an
                // "error" line and the next line still runs.
                throw new IllegalArgumentException("unknown line: " + line);
            }
        } catch (Throwable e) {
            // Reflection wraps exceptions thrown inside a @ReactMethod or prop setter in
            // InvocationTargetException; unwrapping prints the module's own exception.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            print("error " + cause);
        }
        // Runs even after an error, so output from work the line started before it failed is still
        // collected.
        settle();
        // A copy, because background threads may keep appending to lines after run() returns.
        return new ArrayList<>(lines.subList(from, lines.size()));
    }

    /** Calls a module's @ReactMethod; Promise and Callback parameters are the host's, the JS values fill the others in order. */
    public void call(String moduleName, String methodName, JSONArray args) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        // getMethods includes inherited public methods; the first annotated method with the name
        // wins, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                int next = 0;
                for (int i = 0; i < types.length; i++) {
                    // Promise and Callback parameters consume no JS argument: a method (String,
                    // int, Promise) given ["a", 2] receives "a", 2 and the host's promise, with
                    // next ending at 2.
                    if (types[i] == Promise.class) {
                        values[i] = promise();
                    } else if (types[i] == Callback.class) {
                        values[i] = (Callback) results -> print("callback " + json(results));
                    } else {
                        // With too few JS values a slot gets null, but next still advances, so the
                        // count check below rejects the call before it is invoked.
                        values[i] = convert(next < args.length() ? args.get(next) : null, types[i]);
                        next++;
                    }
                }
                // Rejects both too few and too many values, e.g. three JS values for a method with
                // two non-bridge parameters.
                if (next != args.length()) {
                    throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.length() + " arguments, expected " + next);
                }
                method.invoke(module, values);
                return;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName);
    }

    /** Creates a registered view by JS name in the current activity (style.height in dp, default 100) and sets its props. */
    public View createView(String name, JSONObject props) throws Exception {
        ViewManager manager = viewManagers.get(name);
        if (manager == null) {
            throw new IllegalArgumentException("no view manager " + name);
        }
        // The view is themed by the current activity if one runs, else by the application.
        view = manager.createView(new ThemedReactContext(context, activity != null ? activity : app));
        view.setId(nextTag++);
        int height = 100;
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("style")) {
                // Style only supplies the height in dp; its other keys are ignored, and style
                // never reaches a prop setter.
                height = props.getJSONObject(key).optInt("height", height);
                continue;
            }
            Method setter = propSetter(manager.getClass(), key);
            setter.setAccessible(true);
            // @ReactProp setters take (view, value), so the second parameter's type picks the JSON
            // conversion.
            setter.invoke(manager, view, convert(props.get(key), setter.getParameterTypes()[1]));
        }
        // With Host's xhdpi qualifier (density 2.0), the default 100 dp becomes 200 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, app.getResources().getDisplayMetrics());
        // With an activity the view goes into its window at full width; otherwise it is measured
        // and laid out by hand at screen width, so drag and png still see a size.
        if (activity != null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), px);
        }
        print("view " + name + " tag " + view.getId());
        return view;
    }

    /** Sends a command to the last view: by number when the manager's commands map names it (or it is a number), else by name. */
    @SuppressWarnings("unchecked")
    public void command(String command, JSONArray args) throws Exception {
        // Finds the manager for the name viewName() resolves; if no manager has that name,
        // orElseThrow raises IllegalStateException, which run() prints as an error.
        ViewManager manager = viewManagers.values().stream()
                .filter(m -> m.getName().equals(viewName())).findFirst().orElseThrow(IllegalStateException::new);
        // Object elements of args become maps; other elements pass as they are.
        ReadableArray array = (ReadableArray) convert(args, ReadableArray.class);
        Map<String, Integer> commands = manager.getCommandsMap();
        // With a commands map of {"start": 1}, "start" is sent as 1, "2" as 2, and "stop" by its
        // name.
        if (commands != null && commands.containsKey(command)) {
            manager.receiveCommand(view, commands.get(command), array);
        } else if (command.matches("\\d+")) {
            manager.receiveCommand(view, Integer.parseInt(command), array);
        } else {
            manager.receiveCommand(view, command, array);
        }
    }

    /** A finger put down on the last view at x = from, moved to x = to in steps, and lifted. */
    public void drag(float from, float to) {
        // Touches run along the vertical middle of the last view, so it must have been created and
        // laid out with a height.
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four moves at 10 ms steps and quarter distances: drag 0 100 moves to 25, 50, 75 and 100,
        // then lifts at 100 at +50 ms.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * Puts an access point in the phone's Wi-Fi scan results; the first one given is also the network the phone
     * is on, with a DHCP address of this machine.
     */
    public void wifi(String ssid, String capabilities) {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // BSSIDs follow the count, e.g. the first network gets 02:00:00:00:00:01 and the second
        // :02; all have -50 dBm at 2412 MHz.
        networks.add(ShadowScanResult.newInstance(ssid, String.format("02:00:00:00:00:%02x", networks.size() + 1), capabilities, -50, 2412));
        // Set again after each add, so the scan results hold every network added so far.
        shadowOf(wifi).setScanResults(networks);
        // Only the first wifi line sets the connection and DHCP info; later ones only add scan
        // results.
        if (networks.size() == 1) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(wifi).setConnectionInfo(info);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = 0x0100007F; // 127.0.0.1
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
        print("wifi " + ssid + " " + capabilities);
    }

    /** Starts an activity of the manifest by class name; it becomes the current activity. */
    public Activity startActivity(String className) throws ClassNotFoundException {
        // setup() drives the activity through create, start and resume before the React context is
        // told it is the resumed host.
        activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class)).setup().get();
        context.onHostResume(activity);
        print("activity " + className);
        return activity;
    }

    /** Answers the last startActivityForResult, as the started screen would, with an optional data URI. */
    public void result(int resultCode, String uri) {
        if (resultRequest < 0) {
            throw new IllegalStateException("no activity is waiting for a result");
        }
        // Without a URI the result carries no data intent.
        Intent data = uri == null ? null : new Intent().setData(Uri.parse(uri));
        int request = resultRequest;
        // The pending request is consumed here, so a second result line without a new request
        // throws.
        resultRequest = -1;
        context.onActivityResult(resultActivity, request, resultCode, data);
    }

    /** Saves a PNG of the current activity's window (or of the last view when no activity runs). */
    public File savePng(File file) throws Exception {
        // The decor view with an activity, else the last view, which createView laid out by hand.
        View root = activity != null ? activity.getWindow().getDecorView() : view;
        // Idling first runs pending main-looper work, such as layout, before the root's size fixes
        // the bitmap's.
        shadowOf(Looper.getMainLooper()).idle();
        // A root with zero width or height makes createBitmap throw, which run() reports as an
        // error.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /**
     * Runs the main looper, its clock moving with the host's, and gives background threads time: until the
     * threads started since the line began have ended (non-daemon ones, at most 10 s) and nothing new was
     * printed for 1.5 s.
     */
    public void settle() {
        // A hard 10 s cap: settle returns then even if threads still run or output still arrives.
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        // -1 makes the first pass count as a change, which starts the quiet window.
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            // The app's clock moves with the host's, so delayed work (retries, timers, device answers) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            // Checked on every pass, so activities started by delayed work are caught too.
            collectStartedActivities();
            int now;
            synchronized (lines) {
                now = lines.size();
            }
            // Each new line restarts the 1.5 s quiet window: output at 0, 0.4 and 1.0 s means
            // returning no earlier than about 2.5 s, later while a line thread lives.
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 1500 && !lineThreadsAlive()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends settling early without an error.
                return;
            }
        }
    }

    private boolean lineThreadsAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads alive before the line and daemon threads are ignored, so threads from
            // earlier lines do not hold this one up.
            if (!threadsBefore.contains(thread) && thread.isAlive() && !thread.isDaemon()) {
                return true;
            }
        }
        return false;
    }

    private void collectStartedActivities() {
        // For-result requests from the current activity are drained first; each intent the
        // application started is then matched to one by filterEquals to label it with its request
        // code.
        List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        if (activity != null) {
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                requests.add(forResult);
                // Negative codes are plain starts; among waiting requests the last one drained is
                // the one result() answers.
                if (forResult.requestCode >= 0) {
                    resultActivity = activity;
                    resultRequest = forResult.requestCode;
                }
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            int request = -1;
            // Stops at the first match and removes it, so two equal intents take two requests in
            // order.
            for (Iterator<ShadowActivity.IntentForResult> it = requests.iterator(); it.hasNext() && request < 0; ) {
                ShadowActivity.IntentForResult forResult = it.next();
                if (forResult.intent.filterEquals(intent)) {
                    request = forResult.requestCode;
                    it.remove();
                }
            }
            print("startActivity " + describe(intent) + (request >= 0 ? " for result " + request : ""));
        }
    }

    private static String describe(Intent intent) {
        // The action first (a null action prints "null"), then data and type when present.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type ").append(intent.getType());
        }
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            text.append(" title \"").append(intent.getStringExtra(Intent.EXTRA_TITLE)).append("\" of [").append(describe(inner)).append(']');
        }
        return text.toString();
    }

    /**
     * Each start is a new process: Robolectric keeps FileProvider's static cache of roots (data folders)
     * from an earlier test and attaches the manifest's provider with it, so both are made anew here.
     */
    private void freshProcess() {
        try {
            // sCache, getPathStrategy and mStrategy are private FileProvider members; if one is
            // absent, reflection throws and the constructor fails with IllegalStateException.
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Method strategy = FileProvider.class.getDeclaredMethod("getPathStrategy", android.content.Context.class, String.class);
            strategy.setAccessible(true);
            java.lang.reflect.Field attached = FileProvider.class.getDeclaredField("mStrategy");
            attached.setAccessible(true);
            android.content.pm.ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (android.content.pm.ProviderInfo info : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
                android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(info.authority);
                if (client != null && client.getLocalContentProvider() instanceof FileProvider) {
                    // Each FileProvider instance gets a strategy built anew from the now empty
                    // cache for its authority.
                    attached.set(client.getLocalContentProvider(), strategy.invoke(null, app, info.authority));
                }
                // Closed whether or not it was a FileProvider; null means no provider answered
                // that authority.
                if (client != null) {
                    client.close();
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's Bluetooth LE, settings screens and file picker (WRITE_SETTINGS not granted yet, as on a device), so
     * that the modules' intents resolve; the camera and location permissions that the JS side asks the user for are granted.
     */
    private void installSystemScreens() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // MODE_ERRORED for this uid and package reports the write-settings op as denied.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        pm.addActivityIfNotPresent(settings);
        IntentFilter plain = filter(Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_SETTINGS);
        IntentFilter forPackage = filter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // Application-details and write-settings intents carry a package: URI and must match the
        // scheme; the plain actions are in a filter without one, since a filter with a scheme does
        // not match intents that have no data.
        forPackage.addDataScheme("package");
        pm.addIntentFilterForActivity(settings, plain);
        pm.addIntentFilterForActivity(settings, forPackage);
        ComponentName files = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        pm.addActivityIfNotPresent(files);
        // Matches GET_CONTENT with CATEGORY_OPENABLE and any MIME type.
        IntentFilter pick = filter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            pick.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(files, pick);
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // CATEGORY_DEFAULT is needed for implicit startActivity intents to resolve to an activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    private Promise promise() {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                // Resolved values are printed through json(); rejections print the throwable's
                // toString.
                print("resolve " + json(value));
            }

            @Override
            public void reject(Throwable throwable) {
                print("reject " + throwable);
            }
        };
    }

    private String viewName() {
        for (ViewManager manager : viewManagers.values()) {
            // A view matches a manager when its class's simple name equals the JS name; otherwise
            // the first registered manager's name is returned, or null when none is registered.
            if (view != null && view.getClass().getSimpleName().equals(manager.getName())) {
                return manager.getName();
            }
        }
        return viewManagers.isEmpty() ? null : viewManagers.keySet().iterator().next();
    }

    private static Method propSetter(Class<?> type, String name) {
        // Walks the superclasses, so setters declared in base managers are found; declared methods
        // include non-public ones, hence setAccessible in createView.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(name)) {
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("no @ReactProp " + name + " in " + type.getSimpleName());
    }

    private void print(String line) {
        // One lock for background-thread prints and settle's size reads; writing to out inside it
        // keeps console order equal to list order.
        synchronized (lines) {
            lines.add(line);
            if (out != null) {
                out.println(line);
            }
        }
    }

    /** A JSON value as the Java parameter type the bridge would hand over. */
    private static Object convert(Object value, Class<?> type) throws Exception {
        // A missing value and JSON null both become null, whatever the type.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            // Any JSON value reaches a String parameter as text, e.g. 5 becomes "5".
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            // Numbers narrow as Java casts do, so 2.9 becomes 2; a non-number throws
            // ClassCastException, printed as an error.
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        } else if (type == ReadableMap.class) {
            // Nested objects become plain maps first; arrays inside them stay JSONArray.
            return JavaOnlyMap.from(plain((JSONObject) value));
        } else if (type == ReadableArray.class) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Object elements become maps; nested arrays and other values pass unchanged.
                list.add(array.get(i) instanceof JSONObject ? JavaOnlyMap.from(plain((JSONObject) array.get(i))) : array.get(i));
            }
            return new JavaOnlyArray(list);
        }
        throw new IllegalArgumentException("cannot pass JSON to " + type.getSimpleName());
    }

    private static Map<String, Object> plain(JSONObject object) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            // Recurses into objects and turns JSON null into Java null.
            map.put(key, value instanceof JSONObject ? plain((JSONObject) value) : value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    /** Values as JSON text, several separated by ", ". */
    public static String json(Object... values) {
        StringBuilder text = new StringBuilder();
        // A null varargs array gives an empty string.
        for (Object value : values == null ? new Object[0] : values) {
            if (text.length() > 0) {
                text.append(", ");
            }
            if (value instanceof ReadableMap) {
                // Bridge maps and arrays go to JSON through their hash map and array list.
                value = new JSONObject(((ReadableMap) value).toHashMap());
            } else if (value instanceof ReadableArray) {
                value = new JSONArray(((ReadableArray) value).toArrayList());
            } else if (value instanceof Throwable) {
                value = value.toString();
            }
            // wrap turns maps, lists and null into JSON forms; strings are quoted, so json("a", 1,
            // null) gives "a", 1, null.
            Object wrapped = JSONObject.wrap(value);
            text.append(wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped));
        }
        return text.toString();
    }
}
