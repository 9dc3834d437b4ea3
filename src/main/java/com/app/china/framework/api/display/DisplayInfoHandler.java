/*
 * Declares queries for the display's metrics, its size as a Point, and its rotation.
 */
package com.app.china.framework.api.display;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.app.china.framework.api._base.GenericHelper;

public interface DisplayInfoHandler extends GenericHelper {
	DisplayMetrics getDisplayMetric();
	Point getSize();
	int getRotation();
}
