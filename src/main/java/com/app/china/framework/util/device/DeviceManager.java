/*
 * Reads device identifiers from Android system services and the Build constants through one lazily
 * created shared instance, and turns each null result into an empty string. No state is kept
 * besides the instance, so every call queries the system afresh.
 */
package com.app.china.framework.util.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.app.china.base.context.MApplication;
import com.app.china.base.tools.L;
import com.app.china.framework.api.device.DeviceHelper;

/**
 * DeviceHelper over the system services. Values that can't be read come back as "".
 */
public final class DeviceManager implements DeviceHelper {
    /**
     * Volatile so that a thread which skips the lock in getInstance still sees a fully constructed
     * object.
     */
    private static volatile DeviceManager instance;

    public static DeviceManager getInstance() {
        // The unlocked check avoids synchronizing once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    private DeviceManager() {
    }

    @Override
    public String getAndroidId() {
        String id = Settings.Secure.getString(MApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi MAC address; newer systems answer a fixed placeholder.
     */
    @SuppressWarnings("deprecation")
    @Override
    public String getMacAddress() {
        String mac = null;
        try {
            WifiManager wm = (WifiManager) MApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // Either the service or its connection info may be missing; both leave mac null, so
            // the caller gets an empty string.
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        } catch (SecurityException e) {
            L.e(e);
        }
        return mac == null ? "" : mac;
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getSerialNumber() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }
}
