package com.app.china.framework.util.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.china.base.context.MApplication;
import com.app.china.base.context.constant.DisplayConstant;
import com.app.china.base.tools.L;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.device.DisplayHelper;

/**
 * DisplayHelper that posts all its UI work to the main looper, in the order of the calls.
 */
public final class DisplayManager implements DisplayHelper {
    private static volatile DisplayManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DisplayManager getInstance() {
        if (instance == null) {
            synchronized (DisplayManager.class) {
                if (instance == null) {
                    instance = new DisplayManager();
                }
            }
        }
        return instance;
    }

    private DisplayManager() {
    }

    @Override
    public void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Nothing is shown when no activity of the app is in front.
     */
    @Override
    public void showDialog(final int messageRes, final AppCallback onOk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity ac = MApplication.getCurrentActivity();
                if (ac == null || ac.isFinishing()) {
                    L.w("display", "no activity for dialog", messageRes);
                    return;
                }
                new AlertDialog.Builder(ac).setMessage(messageRes)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onOk != null)
                                    onOk.onCallBack();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
        });
    }

    /**
     * The view's context must be its activity: the window is added through that activity's window
     * manager as an application window, which the system stacks over the activity's own window.
     * This works before the activity has its layout.
     */
    @Override
    public void addMaskView(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null)
                    return;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                getWindowManager(view).addView(view, lp);
            }
        });
    }

    /**
     * Does nothing when the view is not shown, so it may be called more than once.
     */
    @Override
    public void removeMaskView(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null)
                    getWindowManager(view).removeViewImmediate(view);
            }
        });
    }

    private static WindowManager getWindowManager(View view) {
        return (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int getPixFromDp(int dp) {
        return Math.round(dp * DisplayConstant.density);
    }
}
