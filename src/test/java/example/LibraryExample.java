/*
 * Drives three library jobs directly, without a Host: a route page built from start and end
 * points, routes to saved locations after signing in at a local server, and a card packet parsed
 * from a hex file. Both route jobs share the result field, which a navigator listener fills and
 * await polls while idling the main looper. Inputs come from system properties, and print writes
 * each result as one ordered JSON line.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.core.auth.AuthFailure;
import com.amap.api.navi.core.auth.LoginManager;
import com.amap.api.navi.core.auth.LoginUrls;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.quanetia.android.biometric.module.idcard.meta.IDPRPCardInfo;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HexFormat;
import java.util.function.BooleanSupplier;

/**
 * The library jobs that no registered plugin reaches, on input given as settings (see README):
 * the route page of AMapNaviView, the route to a saved location after sign-in, and a card packet.
 * Prints one JSON line per result. Surefire runs it only when named: -Dtest=LibraryExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {
    Activity activity;
    /** The last route result the navigator reported. */
    AMapCalcRouteResult result;

    @Test
    public void run() throws Exception {
        // The jobs run in this order, and each route job destroys the navigator before the next
        // job starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        routePage();
        routeToSavedLocation();
        cardPacket();
    }

    /** A setting "lat,lon". */
    static LatLng point(String setting) {
        // The property must hold two comma-separated numbers, so "39.9, 116.4" gives latitude 39.9
        // and longitude 116.4. A missing property throws NullPointerException at split.
        String[] parts = System.getProperty(setting).split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds plus idle time. The looper is
        // idled before each sleep so posted callbacks can set the result.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void print(String job, Object... keysAndValues) {
        // new JSONObject(true) keeps insertion order, so job prints first and the pairs follow in
        // the order given.
        JSONObject line = new JSONObject(true).fluentPut("job", job);
        // Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            line.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        System.out.println(line.toJSONString());
    }

    /** Waits for the navigator's next route result, then prints the planned path or the error. */
    void printRoute(String job) throws Exception {
        // Cleared first so a result left over from an earlier route is not taken for this one.
        result = null;
        await(() -> result != null);
        // A nonzero error code prints the code and its description instead of a path.
        if (result.getErrorCode() != 0) {
            print(job, "errorCode", result.getErrorCode(), "error", result.getErrorDescription());
            return;
        }
        AMapNaviPath path = AMapNavi.getInstance(activity).getNaviPath();
        // The last coordinate of the planned path is printed as the route's end.
        NaviLatLng end = path.getCoordList().get(path.getCoordList().size() - 1);
        // Only the first route id is printed.
        print(job, "routeid", result.getRouteid()[0], "length", path.getAllLength(), "time", path.getAllTime(),
                "end", end.getLatitude() + "," + end.getLongitude());
    }

    void listen() throws Exception {
        // Each call adds another listener. Success and failure both store into result, which
        // printRoute waits on.
        AMapNavi.getInstance(activity).addAMapNaviListener(new SimpleNaviListener() {
            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult success) {
                result = success;
            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult failure) {
                result = failure;
            }
        });
    }

    /** AMapNaviView's route page between route.from and route.to plans the route. */
    void routePage() throws Exception {
        AMapNaviView view = new AMapNaviView(activity);
        // A fixed 1080 by 1920 size, repeated in the measure and layout below, gives the view real
        // bounds.
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 1920));
        Bundle bundle = new Bundle();
        bundle.putParcelable("start_poi", new NaviPoi("from", point("route.from"), ""));
        bundle.putParcelable("end_poi", new NaviPoi("to", point("route.to"), ""));
        listen();
        // The bundle's start_poi and end_poi give the route page its two ends. The listener was
        // added before onCreate, so a result produced during setup still lands in result.
        view.onCreate(bundle, activity, AmapPageType.ROUTE);
        view.onResume();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        printRoute("route page");
        view.onDestroy();
        AMapNavi.destroy();
    }

    /**
     * Signs a user in at the local server, saves favorite.point as the home location (code 1000)
     * and routes there from route.from; then routes to the work location (code 1001), not saved.
     */
    void routeToSavedLocation() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            String cookie = server.login("example");
            // Setting the server's login cookie for the login page URL gives the sign-in library a
            // session to find.
            CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, cookie);
            LoginManager.getInstance(activity).addSessionListener(new LoginManager.SessionListener() {
                public void onSessionValid(String session) {
                    print("sign in", "session", "valid");
                }

                public void onSessionInvalid() {
                    print("sign in", "session", "invalid");
                }

                public void onRequestFailure(AuthFailure failure) {
                    print("sign in", "failure", failure.describe());
                }
            });
            LatLng home = point("favorite.point");
            // Saved under code 1000, with longitude passed before latitude as putLocation takes
            // them.
            server.putLocation(cookie, "1000", "home", "Home", home.longitude, home.latitude);
            AMapNavi navi = AMapNavi.getInstance(activity);
            listen();
            LatLng from = point("route.from");
            Location here = new Location("gps");
            here.setLatitude(from.latitude);
            here.setLongitude(from.longitude);
            AMapLocation fix = new AMapLocation(here);
            fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            // Provides a GPS fix at route.from to the location client as the starting point for
            // the favorite routes.
            AMapLocationClient.provide(fix);
            // The request-id callback is ignored; printRoute waits on the listener's result
            // instead.
            navi.calculateRouteToFavorites("1000", 1, 0, requestId -> { });
            printRoute("route to saved location 1000");
            navi.calculateRouteToFavorites("1001", 1, 0, requestId -> { });
            printRoute("route to saved location 1001");
        } finally {
            AMapNavi.destroy();
            server.stop();
        }
    }

    /** Reads the card packet (hex text) in the file named by card.file. */
    void cardPacket() throws Exception {
        String hex = new String(Files.readAllBytes(Paths.get(System.getProperty("card.file"))), "UTF-8");
        // All whitespace is stripped before parsing, so the file may spread the hex across lines
        // or space it in pairs.
        byte[] data = HexFormat.of().parseHex(hex.replaceAll("\\s", ""));
        IDPRPCardInfo card = new IDPRPCardInfo();
        // unPacket fills the card's fields; CheckType reads the same bytes separately for the
        // printed type.
        card.unPacket(data, data.length);
        print("card packet", "type", IDPRPCardInfo.CheckType(data, data.length), "enName", card.getEnName(),
                "cnName", card.getCnName(), "sex", card.getSex(), "id", card.getId(),
                "country", card.getCountryCode() + " " + card.getCountry(), "birth", card.getBirth(),
                "validity", card.getValidityTime(), "licVer", card.getLicVer(), "deptCode", card.getDeptCode(),
                "licType", card.getLicType(), "photoBytes", card.getPhotolength());
    }
}
