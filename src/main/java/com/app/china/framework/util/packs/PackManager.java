/*
 * A singleton that answers package questions through the application's PackageManager, fetched
 * from MApplication on each call. It reports whether a package is installed and what its launch
 * intent is. It reads a package file's name, version, label, description and certificate hash. It
 * also tells whether this app is in front. The object keeps no state of its own beyond the
 * singleton reference.
 */
package com.app.china.framework.util.packs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.app.china.base.context.MApplication;
import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api.packs.PackInfo;
import com.app.china.framework.api.packs.PacksHelper;

import java.io.File;
import java.util.List;

/**
 * PacksHelper over the system package manager.
 */
public final class PackManager implements PacksHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to threads
     * that skip the synchronized block.
     */
    private static volatile PackManager instance;

    public static PackManager getInstance() {
        if (instance == null) {
            synchronized (PackManager.class) {
                if (instance == null) {
                    instance = new PackManager();
                }
            }
        }
        return instance;
    }

    private PackManager() {
    }

    private static PackageManager pm() {
        return MApplication.getInstance().getPackageManager();
    }

    @Override
    public PackageInfo checkAppInfo(String packageName) {
        try {
            // Flags of 0 ask for the basic record only; a package that is not installed gives null
            // instead of an exception.
            return pm().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public Intent getLaunchIntent(String packageName) throws PackageManager.NameNotFoundException, IllegalAccessException {
        // The result is discarded: this call only throws NameNotFoundException for a package that
        // is not installed. An installed package with no launcher activity is reported separately,
        // as an IllegalAccessException.
        pm().getPackageInfo(packageName, 0);
        Intent i = pm().getLaunchIntentForPackage(packageName);
        if (i == null)
            throw new IllegalAccessException(packageName + " has no launcher activity");
        return i;
    }

    /**
     * MApplication's current activity is cleared when the app's activity in front pauses and set
     * again when one resumes.
     */
    @Override
    public boolean testCurrentAppIsQuiting() {
        return MApplication.getCurrentActivity() == null;
    }

    /**
     * self when the system ranks this process as the one in front.
     */
    @Override
    public TopActivityState testAppIsRunning() {
        ActivityManager am = (ActivityManager) MApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the loop is skipped and the result is
        // others.
        List<ActivityManager.RunningAppProcessInfo> ps = am == null ? null : am.getRunningAppProcesses();
        if (ps != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo p : ps) {
                // Only this process' own entry decides. For example, an entry with
                // IMPORTANCE_CACHED gives others, and a list without this pid also ends in others.
                if (p.pid == pid)
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            ? TopActivityState.self : TopActivityState.others;
            }
        }
        return TopActivityState.others;
    }

    @SuppressWarnings("deprecation")
    @Override
    public PackInfo getInfoFromeFile(File file) {
        PackageManager pm = pm();
        // GET_SIGNATURES is deprecated on newer platforms, hence the suppression above.
        PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unsigned file fails the certificate read; it is read again without it.
        if (pi == null)
            pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        // An archive the system cannot parse is logged and gives null rather than a partial
        // PackInfo.
        if (pi == null || pi.applicationInfo == null) {
            L.w("pack", "unreadable package file", file);
            return null;
        }
        ApplicationInfo ai = pi.applicationInfo;
        // Labels and descriptions are loaded from the file's own resources.
        ai.sourceDir = file.getAbsolutePath();
        ai.publicSourceDir = file.getAbsolutePath();
        PackInfo info = new PackInfo();
        info.packageName = pi.packageName;
        info.version = pi.versionCode;
        // A missing versionName becomes "", so callers need no null check.
        info.versionName = pi.versionName == null ? "" : pi.versionName;
        info.appName = ai.loadLabel(pm).toString();
        CharSequence desc = ai.loadDescription(pm);
        info.shortDescription = desc == null ? "" : desc.toString();
        // The md5 of the signing certificate, "" for an unsigned file.
        info.signature = pi.signatures == null || pi.signatures.length == 0 ? ""
                : StringHelper.HashHandler.getHashValue(pi.signatures[0].toByteArray(), StringHelper.HashHandler.HashMethod.md5);
        return info;
    }
}
