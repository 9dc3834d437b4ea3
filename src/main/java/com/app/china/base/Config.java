package com.app.china.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's settings, read from key=value lines (res/raw/config).
 */
public final class Config {
	private static final Config instance=new Config();
	private final Properties values=new Properties();

	private Config() {
	}

	public static Config getInstance() {
		return instance;
	}

	/**
	 * Adds the stream's settings, replacing keys already set, and closes the stream.
	 */
	public synchronized void loadResource(InputStream in) throws IOException {
		try {
			values.load(new InputStreamReader(in,"UTF-8"));
		} finally {
			in.close();
		}
	}

	/**
	 * Null when the key is not set.
	 */
	public Object get(String key) {
		return values.get(key);
	}
}
