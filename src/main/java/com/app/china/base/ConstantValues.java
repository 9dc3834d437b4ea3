/*
 * String constants: a system-variable tag and keys for the cover color and alpha.
 */
package com.app.china.base;

public class ConstantValues {
	public static final String TAG_SYSTEM="sys_variable";
	/**
	 *覆盖颜色
	 */
	public static final String KEY_MASK_COLOR="cover_color";
	/**
	 *覆盖透明度 
	 */
	public static final String KEY_ALPHA_VALUE="cover_alpha";
}
