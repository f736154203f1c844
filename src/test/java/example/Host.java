/*
 * Construction reads the plugin list and runs each hooks class's onCreate. After that, plugin()
 * instantiates plugins on first use and caches them by name, so calls, permission results and
 * broadcasts all reach the same instances. Each public action that drives plugins ends by idling
 * the main looper, so work it posted, and the callbacks that work fires, are reported before the
 * action returns. report() adds each line to the lines list and prints it as one JSON string to
 * the given PrintStream. run() replays a JSON array of steps through these same actions.
 */
package example;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the plugin host on an Activity: reads dcloud_uniplugins.json, starts the hook classes,
 * creates plugins by registered name, dispatches calls to their @UniJSMethod methods and reports
 * every return value, callback payload and component event as one JSON line.
 */
public class Host {
    public final Activity activity;
    /** Every reported line, in order. */
    public final List<JSONObject> lines = new ArrayList<>();
    /**
     * Receives each report as JSON text; lines keeps the same reports as objects.
     */
    private final PrintStream out;
    /**
     * Maps each plugin name to {type, class name}. A type of "component" selects the view path in
     * plugin().
     */
    private final Map<String, String[]> registered = new HashMap<>();
    /**
     * Holds created plugins by name, so each one is constructed at most once per Host.
     */
    private final Map<String, Object> plugins = new HashMap<>();
    /**
     * Holds hook class names in file order. Each one is built with its no-argument constructor and
     * given the Application.
     */
    private final List<String> hooks = new ArrayList<>();

    public Host(Activity activity, PrintStream out) throws Exception {
        this.activity = activity;
        this.out = out;
        String json;
        // The asset is read whole as UTF-8. A missing asset throws out of the constructor.
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Object group : JSON.parseObject(json).getJSONArray("nativePlugins")) {
            JSONObject g = (JSONObject) group;
            // hooksClass is optional; a group without it contributes only its plugins.
            if (g.containsKey("hooksClass")) {
                hooks.add(g.getString("hooksClass"));
            }
            for (Object p : g.getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) p;
                // A later plugin with the same name replaces the earlier entry.
                registered.put(plugin.getString("name"), new String[]{plugin.getString("type"), plugin.getString("class")});
            }
        }
        // Hooks run only after every name is registered, in the order their groups appear.
        for (String hook : hooks) {
            ((UniAppHookProxy) Class.forName(hook).getDeclaredConstructor().newInstance()).onCreate(activity.getApplication());
        }
    }

    /** The plugin registered under this name, created on first use. */
    public Object plugin(String name) throws Exception {
        Object plugin = plugins.get(name);
        // A cached instance is returned at once, with no idling.
        if (plugin != null) {
            return plugin;
        }
        String[] entry = registered.get(name);
        if (entry == null) {
            throw new IllegalArgumentException("no plugin registered as " + name);
        }
        // Each plugin gets its own UniSDKInstance. Its event sink reports {event, plugin, params},
        // so component events carry the name the plugin was created under.
        UniSDKInstance instance = new UniSDKInstance(activity, (type, params) ->
                report(new JSONObject().fluentPut("event", type).fluentPut("plugin", name).fluentPut("params", params)));
        Class<?> type = Class.forName(entry[1]);
        // Only the type "component" takes this branch. Any other type, a missing one included, is
        // built as a module.
        if ("component".equals(entry[0])) {
            UniComponent<?> component = (UniComponent<?>) type
                    .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, new AbsVContainer(), new AbsComponentData());
            // createViewImpl runs first so that getHostView has a view to add to the Activity at
            // full size.
            component.createViewImpl();
            View host = component.getHostView();
            activity.addContentView(host, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            plugin = component;
        } else {
            UniModule module = (UniModule) type.getDeclaredConstructor().newInstance();
            // Modules are built with a no-argument constructor, so the instance is assigned to the
            // field afterwards.
            module.mUniSDKInstance = instance;
            plugin = module;
        }
        plugins.put(name, plugin);
        // Idling after caching lets work posted during construction run before the caller gets the
        // plugin.
        idle();
        return plugin;
    }

    /** Calls a JS method; the string "callback" among args stands for a JS function. */
    public Object call(String name, String method, Object... args) throws Exception {
        Object plugin = plugin(name);
        Method target = null;
        // Uses the first public method found that has this name, the annotation and the same
        // argument count. Parameter types are not compared.
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class) && m.getParameterCount() == args.length) {
                target = m;
                break;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException(name + " has no JS method " + method + "/" + args.length);
        }
        Object[] values = new Object[args.length];
        Class<?>[] types = target.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Converts each argument to its parameter's type. The name.method label is what that
            // call's callback reports carry.
            values[i] = convert(args[i], types[i], name + "." + method);
        }
        Object result;
        try {
            result = target.invoke(plugin, values);
        } catch (InvocationTargetException e) {
            report(new JSONObject().fluentPut("call", name + "." + method).fluentPut("error", String.valueOf(e.getCause())));
            idle();
            return null;
        }
        // void methods report nothing; any other return, null included, becomes a {call, return}
        // line.
        if (target.getReturnType() != void.class) {
            report(new JSONObject().fluentPut("call", name + "." + method).fluentPut("return", result));
        }
        // Idles so that callbacks the method posted to the main looper are reported before the
        // call returns.
        idle();
        return result;
    }

    /** Forwards the Activity's permission result to every module, as the host does. */
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Components are skipped; each UniModule receives the result, in the map's iteration
        // order.
        for (Object plugin : plugins.values()) {
            if (plugin instanceof UniModule) {
                ((UniModule) plugin).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        idle();
    }

    public void broadcast(String action, JSONObject extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            // Integer and Boolean extras keep their types. Every other value becomes its
            // String.valueOf text, so a Long 5 arrives as "5" and a null as "null".
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Integer) {
                    intent.putExtra(e.getKey(), (Integer) v);
                } else if (v instanceof Boolean) {
                    intent.putExtra(e.getKey(), (Boolean) v);
                } else {
                    intent.putExtra(e.getKey(), String.valueOf(v));
                }
            }
        }
        // Sent from the Activity, then the looper is idled so registered receivers run before the
        // method returns.
        activity.sendBroadcast(intent);
        idle();
    }

    /** A BLE device's advertisement (raw bytes) reaching every running LE scan. */
    public void advertise(String address, String name, byte[] record) {
        // A Robolectric shadow device carrying the given address and name.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // The raw bytes are parsed as an LE scan record; the signal strength is fixed at -50 and
        // the timestamp at 0.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
        // Only scans already started on the default adapter's LE scanner receive the result. With
        // none running, the advertisement reaches nobody.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    /** Advances the main looper by ms, 100 ms at a time, letting worker threads answer in between. */
    public void waitMs(long ms) throws InterruptedException {
        // For 250 ms the looper advances 100, then 100, then 50. Zero or negative ms advances
        // nothing.
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
            // The 1 ms real sleep gives other threads a chance to post their answers between
            // steps.
            Thread.sleep(1);
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs script steps: {plugin, method, args}, {broadcast, extras}, {wait}, {sleep}, {permissionResult}, {advertise}. */
    public void run(JSONArray steps) throws Exception {
        // Keys are tested in this order, so a step with several keys is handled by the first
        // match. A step with none of them is treated as a plugin call.
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.containsKey("broadcast")) {
                broadcast(step.getString("broadcast"), step.getJSONObject("extras"));
            } else if (step.containsKey("advertise")) {
                JSONObject ad = step.getJSONObject("advertise");
                // record is hex text, turned into the raw advertisement bytes.
                advertise(ad.getString("address"), ad.getString("name"), HexFormat.of().parseHex(ad.getString("record")));
            } else if (step.containsKey("sleep")) {
                // sleep waits in real time and then idles once, whereas wait advances looper time.
                Thread.sleep(step.getLongValue("sleep"));
                idle();
            } else if (step.containsKey("wait")) {
                waitMs(step.getLongValue("wait"));
            } else if (step.containsKey("permissionResult")) {
                JSONObject p = step.getJSONObject("permissionResult");
                // Converts the JSON arrays into the String[] and int[] the permission callback
                // takes.
                permissionResult(p.getIntValue("requestCode"), p.getJSONArray("permissions").toJavaList(String.class).toArray(new String[0]),
                        p.getJSONArray("grantResults").stream().mapToInt(o -> ((Number) o).intValue()).toArray());
            } else {
                JSONArray args = step.getJSONArray("args");
                // A step without args calls the method with no arguments.
                call(step.getString("plugin"), step.getString("method"), args == null ? new Object[0] : args.toArray());
            }
        }
    }

    private Object convert(Object arg, Class<?> type, String where) {
        // The literal "callback" becomes a callback only where the parameter is UniJSCallback;
        // elsewhere it stays a string. Each invocation reports under the name.method label, with
        // keepAlive true for invokeAndKeepAlive.
        if (type == UniJSCallback.class && "callback".equals(arg)) {
            return new UniJSCallback() {
                public void invoke(Object data) {
                    report(new JSONObject().fluentPut("callback", where).fluentPut("data", data));
                }

                public void invokeAndKeepAlive(Object data) {
                    report(new JSONObject().fluentPut("callback", where).fluentPut("keepAlive", true).fluentPut("data", data));
                }
            };
        }
        // null passes through unconverted for every parameter type.
        if (arg == null) {
            return null;
        }
        // Numbers are narrowed or widened to the parameter type, so JSON 3.7 given to an int
        // parameter arrives as 3.
        if (type == int.class || type == Integer.class) return ((Number) arg).intValue();
        if (type == long.class || type == Long.class) return ((Number) arg).longValue();
        if (type == float.class || type == Float.class) return ((Number) arg).floatValue();
        if (type == double.class || type == Double.class) return ((Number) arg).doubleValue();
        if (type == boolean.class || type == Boolean.class) return arg;
        if (type == String.class) return String.valueOf(arg);
        // An int[] parameter takes a JSON array of numbers. Any other type gets the value as
        // parsed, such as a JSONObject.
        if (type == int[].class) return ((JSONArray) arg).stream().mapToInt(o -> ((Number) o).intValue()).toArray();
        return arg;
    }

    private void report(JSONObject line) {
        lines.add(line);
        String text;
        try {
            // A payload fastjson cannot serialize is still printed, as {unprintable} holding its
            // String.valueOf text, so every report prints exactly one line.
            text = line.toJSONString();
        } catch (RuntimeException e) {
            text = new JSONObject().fluentPut("unprintable", String.valueOf(line)).toJSONString();
        }
        out.println(text);
    }
}
