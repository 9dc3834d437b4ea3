package com.app.china.framework.api.packs;

/**
 * What a package file tells of the app inside it.
 */
public class PackInfo {
	public String appName;
	public int version;
	public String versionName;
	public String signature;
	public String packageName;
	public String shortDescription;
}
