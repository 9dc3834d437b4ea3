package com.app.china.framework.util.pref;

import static org.junit.Assert.assertEquals;

import com.app.china.framework.api.Api;
import com.app.china.framework.api.pref.PreferanceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Values stored by their type and read back only as that type, as the app keeps its URLs, actions
 * and view counts.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferanceManagerTest {
	private final PreferanceHelper pref = (PreferanceHelper) Api.pref.getHandler();

	@Test
	public void valuesAreStoredAndReadByType() {
		pref.putObject("t4", "b", true);
		pref.putObject("t4", "s", "url");
		pref.putObject("t4", "i", 5);
		pref.putObject("t4", "l", 5L);
		pref.putObject("t4", "f", 1.5f);
		pref.putObject("t4", "o", new StringBuilder("text"));
		assertEquals(true, pref.getObject("t4", "b", false, Boolean.class));
		assertEquals("url", pref.getObject("t4", "s", null, String.class));
		assertEquals(5, pref.getObject("t4", "i", 0, Integer.class));
		assertEquals(5L, pref.getObject("t4", "l", 0L, Long.class));
		assertEquals(1.5f, pref.getObject("t4", "f", 0f, Float.class));
		// other objects are kept as their text
		assertEquals("text", pref.getObject("t4", "o", null, String.class));
		// another type, or a missing key, gives the default
		assertEquals(-1L, pref.getObject("t4", "i", -1L, Long.class));
		assertEquals("none", pref.getObject("t4", "b", "none", String.class));
		// null removes the key
		pref.putObject("t4", "s", null);
		assertEquals("none", pref.getObject("t4", "s", "none", String.class));
	}

	@Test
	public void putIntIncreasingCountsFromTheStoredInt() {
		assertEquals(1, pref.putIntIncreasing("t4", "n"));
		assertEquals(2, pref.putIntIncreasing("t4", "n"));
		pref.putObject("t4", "m", 41);
		assertEquals(42, pref.putIntIncreasing("t4", "m"));
		assertEquals(42, pref.getObject("t4", "m", 0, Integer.class));
	}
}
