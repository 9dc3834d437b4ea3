package com.app.china.framework.api.network.http;

import com.app.china.base.Config;
import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.GenericHelper;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.HttpMethodEnum;
import com.app.china.framework.util.http.base.RequestQueue;

import java.util.Map;

/**
 * APP_ID and HOST are static finals read from Config once, when this interface is first
 * initialized; later changes to Config are never seen here.
 */
public interface HttpHelper extends GenericHelper {
	/**
	 * App ID server assigned to the evolution
	 */
	String APP_ID = Config.getInstance().get("target.app.id").toString();
	/**
	 * Server API root URL
	 */
	String HOST = Config.getInstance().get("api.host").toString();

	/**
	 * App server API
	 */
	public static enum Host_URL {
		/**
		 * Each path has APP_ID fixed in when the enum initializes. Braced names such as {id},
		 * {offset} and {user} are left in the path and handed, with the matcher map, to
		 * StringHelper.genStr.
		 */
		app_api("/apps/" + APP_ID),
		list_api("/apps/" + APP_ID + "/guides?offset={offset}&size={size}&updatedAt={after}"),
		content_api("/apps/" + APP_ID + "/guides/{id}"),
		recomand_api("/apps/" + APP_ID + "/guides/{id}/recommend"),
		catagory_list("/apps/" + APP_ID + "/categories"),
		/**
		 * Unlike the entries above, the share, user and log paths contain no APP_ID.
		 */
		share_api("/share/guides/{id}"),
		user_api("/users/{user}/guides/{id}"),
		user_act_api("/users/{user}/guides/{id}?action={action}"),
		tag_list_api("/apps/" + APP_ID + "/guides?offset={offset}&size={size}&updatedAt={after}&tagId={tid}"),
		log_api("/users/{user}/log");
		;
		Host_URL(String path) {
			url = path;
		}

		private final String url;

		/**
		 * hostRoot is passed separately from HOST, so a caller may build against a root other than
		 * the configured one. The built string goes to L.w before it is returned.
		 */
		public String getUrl(String hostRoot, Map<String, Object> matcher) {
			String t = StringHelper.genStr(hostRoot, url, matcher);
			L.w("network", "try to visit ", t);
			return t;
		}
	}

	/**
	 * Make a {@link GenericRequest} to server.
	 * @param action called target
	 * @param callback called on ui
	 * @param Resultclz parse result to class content
	 * @return result id
	 */
	int sendJsonRequest(final Host_URL action, final AppCallback callback, final Class<?> Resultclz, final Map<String, Object> param, HttpCachePolicy cachePolicy);

	/**
	 * Make a {@link GenericRequest} to server.
	 * @param action called target
	 * @param callback called on ui
	 * @param Resultclz parse result to class content
	 * @return result id
	 */
	int sendJsonRequest(final Host_URL action, final AppCallback callback, final Class<?> Resultclz, final Map<String, Object> param, HttpMethodEnum type, HttpCachePolicy cachePolicy);

	int sendStringRequest(final Host_URL action, final AppCallback callback, final Map<String, Object> param, HttpCachePolicy cachePolicy);
	int sendStringRequest(final Host_URL action, final AppCallback callback, final Map<String, Object> param, HttpMethodEnum type, HttpCachePolicy cachePolicy);

	int sendRawRequest(GenericRequest<?> action);

	/**
	 * To re send request stored. {@link GenericRequest#cancel()} called if request already invoked before resend
	 * @return id
	 */
	int reSendJsonRequest(GenericRequest<?> request, AppCallback listener);
	void cancelJsonRequest(int requestID);
	void cancelRawRequest(int requestID);

	boolean isSEmpty();
	int stop();

	RequestQueue getStringQueue();

}
