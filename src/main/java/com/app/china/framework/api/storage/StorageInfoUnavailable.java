package com.app.china.framework.api.storage;

/**
 * Thrown when the system tells nothing of its mounted file systems.
 */
public class StorageInfoUnavailable extends Exception {
	private static final long serialVersionUID = 1L;
}
