package com.app.china.base.tools;

import android.util.Log;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.device.DeviceHelper;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.HttpMethodEnum;

import java.util.Arrays;

/**
 * Logging through android.util.Log. With two or more values the first is the tag and the rest,
 * space separated, the message. Lines of f and cL, and reported crashes, are also kept until
 * sendLog posts them to the server.
 */
public final class L {
    private static final String TAG = "app_china";
    private static final StringBuilder kept = new StringBuilder();

    private L() {
    }

    public static void w(Object... msg) {
        Log.w(tag(msg), text(msg));
    }

    public static void v(Object... msg) {
        Log.v(tag(msg), text(msg));
    }

    public static void e(Object... msg) {
        Log.e(tag(msg), text(msg));
    }

    public static void e(Throwable ex) {
        Log.e(TAG, String.valueOf(ex), ex);
    }

    public static void f(Object... msg) {
        Log.i(tag(msg), text(msg));
        keep(tag(msg), text(msg));
    }

    /**
     * Logs a user's operation or a screen change.
     */
    public static void cL(Object... msg) {
        Log.d(tag(msg), text(msg));
        keep(tag(msg), text(msg));
    }

    /**
     * Logs the crash and keeps it for sendLog; returns the stack trace's text.
     */
    public static String reportToServer(Thread thread, Throwable ex) {
        String trace = Log.getStackTraceString(ex);
        String name = thread == null ? "" : thread.getName();
        Log.e(TAG, "uncaught in " + name + "\n" + trace);
        keep("crash", name + "\n" + trace);
        return trace;
    }

    /**
     * Posts the kept lines as the "__log" form field to the log api of this device's user, then
     * forgets them. Nothing is sent when no line is kept.
     */
    public static void sendLog() {
        String lines;
        synchronized (kept) {
            if (kept.length() == 0)
                return;
            lines = kept.toString();
            kept.setLength(0);
        }
        DeviceHelper deviceHelper = (DeviceHelper) Api.device.getHandler();
        String user = deviceHelper.getMacAddress().replaceAll("[^A-F0-9a-f]+", "_");
        HttpHelper httpHelper = (HttpHelper) Api.http.getHandler();
        httpHelper.sendStringRequest(HttpHelper.Host_URL.log_api, new AppCallback() {
            @Override
            public int onCallBack(Object... data) {
                Log.i(TAG, "log sent: " + data[1]);
                return 0;
            }
        }, CollectionBuilder.mapBuilder().put("user", user).put("__log", lines).getMap(),
                HttpMethodEnum.POST, HttpCachePolicy.network_only);
    }

    private static void keep(String tag, String text) {
        synchronized (kept) {
            kept.append(System.currentTimeMillis()).append(' ').append(tag).append(": ").append(text).append('\n');
        }
    }

    private static String tag(Object[] msg) {
        return msg == null || msg.length < 2 ? TAG : String.valueOf(msg[0]);
    }

    private static String text(Object[] msg) {
        if (msg == null || msg.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = msg.length < 2 ? 0 : 1; i < msg.length; i++) {
            Object o = msg[i];
            sb.append(i > 1 ? " " : "").append(o instanceof Object[] ? Arrays.deepToString((Object[]) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
