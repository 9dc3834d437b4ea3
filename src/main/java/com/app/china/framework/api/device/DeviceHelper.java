/*
 * Declares accessors for three device identifiers: Android ID, MAC address and serial number.
 */
package com.app.china.framework.api.device;

import com.app.china.framework.api._base.GenericHelper;

public interface DeviceHelper extends GenericHelper{
	String getAndroidId();
	String getMacAddress();
	String getSerialNumber();
}
