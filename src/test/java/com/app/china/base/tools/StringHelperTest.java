package com.app.china.base.tools;

import static org.junit.Assert.assertEquals;

import com.app.china.base.data_structure.CollectionBuilder;

import org.junit.Test;

import java.util.Map;

/**
 * genStr, which builds every API address from HttpHelper.Host_URL's paths.
 */
public class StringHelperTest {

	@Test
	public void genStrFillsPlaceholdersFromTheMap() {
		Map<String, Object> m = CollectionBuilder.<Object>mapBuilder().put("user", "a$1\\b").put("id", 7).getMap();
		// values go in as they are, numbers as text; a name missing from the map stays
		assertEquals("http://h/users/a$1\\b/guides/7?action={action}",
				StringHelper.genStr("http://h", "/users/{user}/guides/{id}?action={action}", m));
		assertEquals("http://h/guides/{id}", StringHelper.genStr("http://h", "/guides/{id}", null));
		assertEquals("/guides/7", StringHelper.genStr(null, "/guides/{id}", m));
	}
}
