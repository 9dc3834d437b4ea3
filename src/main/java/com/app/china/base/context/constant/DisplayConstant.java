/*
 * Screen metrics read once, in the static initializer on first use of the class, from the default
 * display of the window service. This needs MApplication.onCreate to have run, since it goes
 * through getInstance(). width, height, density and dpi come from DisplayMetrics. oWidth and
 * oHeight come from Display.getSize. The values are not refreshed later, for example after
 * rotation.
 */
package com.app.china.base.context.constant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.app.china.base.context.MApplication;

@SuppressLint("NewApi")
public class DisplayConstant
{

	/***
	 * 宽度
	 */
	public static final int width;
	/***
	 * 高度
	 */
	public static final int height;
	/***
	 * 缩放密度，例如0.75 1.0
	 */
	public static final float density;
	/**
	 * 每英寸像素
	 */
	public static final int dpi;

	public static final float xdpi;
	public static final float ydpi;
	public static final float refreshRate;

	/***
	 * 横向物理像素 取决于横向设置 和手机纵横 （API 14以上可用）
	 */
	public static int oWidth;
	/**
	 * Unlike the other fields, oWidth and oHeight are not final.
	 */
	public static int oHeight;

	static
	{
		// 常量表示之初始化
		WindowManager wm=(WindowManager)MApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();
		refreshRate=display.getRefreshRate();
		Point outter=new Point();
		DisplayMetrics inner=new DisplayMetrics();
		display.getMetrics(inner);
		width=inner.widthPixels;
		height=inner.heightPixels;
		density=inner.density;
		dpi=inner.densityDpi;
		xdpi=inner.xdpi;
		ydpi=inner.ydpi;
		// Below API 14 both are set to 0, so 0 means the size is unknown.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			display.getSize(outter);
			oWidth=outter.x;
			oHeight=outter.y;
		}else
		{
			oWidth=0;
			oHeight=0;
		}
	}
}
