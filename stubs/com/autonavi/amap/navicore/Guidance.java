/*
 * Stand-in for the native navigation engine's guidance: follows one calculated route. The
 * emulator steps along the route's straight segments by speed x tick on the main looper; GPS
 * navigation matches each given fix to the nearest point of the route. Both report position,
 * remaining distance and time (the route's time scaled by what is left), voice texts, way points
 * passed and the end through the engine's observer. Each segment of the route is one step; a
 * point where the route turns by more than TURN_DEGREES is a junction: within CROSS_METRES of it
 * the turn is spoken and its cross shown, and the cross is hidden once it is passed.
 */
package com.autonavi.amap.navicore;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.guide.CrossImageInfo;
import com.autonavi.ae.guide.NaviInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.route.Route;

import java.util.List;

class Guidance implements Runnable {
    static final long TICK_MS = 1000;
    /** A GPS fix this close to the end arrives. */
    static final double ARRIVE_METRES = 20;
    static final double CROSS_METRES = 150;
    static final float TURN_DEGREES = 20;

    private final AMapNaviCoreObserver observer;
    private final Route route;
    private final List<NaviLatLng> points;
    private final boolean emulator;
    /** Distance from the start to each point. */
    private final double[] along;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private double travelled;
    private int nextWay;
    private int speedKmh;
    private boolean running;
    private boolean done;
    /** Point index of the junction whose cross is shown, or 0. */
    private int cross;

    Guidance(AMapNaviCoreObserver observer, Route route, boolean emulator, int speedKmh) {
        this.observer = observer;
        this.route = route;
        this.points = route.points;
        this.emulator = emulator;
        this.speedKmh = speedKmh;
        along = new double[points.size()];
        for (int i = 1; i < along.length; i++) {
            along[i] = along[i - 1] + AMapNaviCoreManager.distance(points.get(i - 1), points.get(i));
        }
        speak("开始导航，全程" + route.length + "米");
        resume();
    }

    void setSpeed(int speedKmh) {
        this.speedKmh = speedKmh;
    }

    void pause() {
        running = false;
        handler.removeCallbacks(this);
    }

    void resume() {
        if (emulator && !running) {
            running = true;
            handler.postDelayed(this, TICK_MS);
        }
    }

    /** One emulator tick. */
    @Override
    public void run() {
        if (!running) {
            return;
        }
        double end = along[along.length - 1];
        travelled = Math.min(end, travelled + speedKmh / 3.6 * TICK_MS / 1000);
        int step = stepAt(travelled);
        double t = (travelled - along[step]) / Math.max(1e-9, along[step + 1] - along[step]);
        NaviLatLng a = points.get(step), b = points.get(step + 1);
        report(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                a.getLongitude() + t * (b.getLongitude() - a.getLongitude()), speedKmh, step, System.currentTimeMillis());
        if (travelled >= end) {
            finish();
        } else {
            handler.postDelayed(this, TICK_MS);
        }
    }

    /** GPS navigation: the fix is matched to the nearest point of the route. */
    void onFix(LocInfo fix) {
        if (emulator || done) {
            return;
        }
        double cos = Math.cos(Math.toRadians(fix.lat));
        double best = Double.MAX_VALUE;
        int bestStep = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            NaviLatLng a = points.get(i), b = points.get(i + 1);
            double dx = (b.getLongitude() - a.getLongitude()) * cos, dy = b.getLatitude() - a.getLatitude();
            double px = (fix.lon - a.getLongitude()) * cos, py = fix.lat - a.getLatitude();
            double t = Math.max(0, Math.min(1, (px * dx + py * dy) / Math.max(1e-18, dx * dx + dy * dy)));
            double off = (px - t * dx) * (px - t * dx) + (py - t * dy) * (py - t * dy);
            if (off < best) {
                best = off;
                bestStep = i;
                travelled = along[i] + t * (along[i + 1] - along[i]);
            }
        }
        report(fix.lat, fix.lon, fix.speed, bestStep, fix.ticktime);
        if (along[along.length - 1] - travelled <= ARRIVE_METRES) {
            finish();
        }
    }

    private int stepAt(double distance) {
        int step = 0;
        while (step + 2 < along.length && distance >= along[step + 1]) {
            step++;
        }
        return step;
    }

    private void report(double lat, double lon, float speed, int step, long time) {
        LocInfo loc = new LocInfo();
        loc.lat = lat;
        loc.lon = lon;
        loc.speed = speed;
        loc.course = bearing(points.get(step), points.get(step + 1));
        loc.stepIndex = step;
        loc.ticktime = time;
        observer.onLocInfoUpdate(loc);
        NaviInfo info = new NaviInfo();
        info.curStep = step;
        double left = Math.max(0, along[along.length - 1] - travelled);
        info.routeRemainDist = (int) Math.round(left);
        info.routeRemainTime = (int) Math.round(route.time * left / Math.max(1, along[along.length - 1]));
        observer.onUpdateNaviInfo(new NaviInfo[] {info}, null, null);
        if (cross != 0 && step >= cross) {
            cross = 0;
            observer.onHideCrossImage(1);
        }
        int next = step + 1;
        if (cross == 0 && next + 1 < points.size() && along[next] - travelled <= CROSS_METRES) {
            float turn = (bearing(points.get(next), points.get(next + 1)) - bearing(points.get(step), points.get(next)) + 540) % 360 - 180;
            if (Math.abs(turn) > TURN_DEGREES) {
                cross = next;
                speak("前方路口" + (turn > 0 ? "右转" : "左转"));
                observer.onShowCrossImage(new CrossImageInfo());
            }
        }
        while (nextWay < route.wayIndexes.length && travelled >= along[route.wayIndexes[nextWay]]) {
            speak("已到达途经点");
            observer.onUpdateViaPass(nextWay++);
        }
    }

    /** End of the route: type 1 emulator, else arrival at the destination. */
    private void finish() {
        pause();
        done = true;
        speak("已到达目的地，本次导航结束");
        observer.onNaviStop(emulator ? 1 : 0, emulator ? 1 : 0);
    }

    private void speak(String text) {
        SoundInfo sound = new SoundInfo();
        sound.text = text;
        observer.onPlayTTS(sound);
    }

    static float bearing(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
