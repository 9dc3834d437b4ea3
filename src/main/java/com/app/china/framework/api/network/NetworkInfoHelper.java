package com.app.china.framework.api.network;

import com.app.china.framework.api._base.GenericHelper;

import java.net.URI;
import java.util.Set;

/**
 * To handle network event.
 * Current only used to check network connectivity and get actual IP addresses.
 */
public interface NetworkInfoHelper extends GenericHelper{

	/**
	 * Check if current network is connected and available
	 */
	boolean checkConnectivity(int requiredNetWorkType);

	/**
	 * Check actual IP address is arrived by DNS
	 * @param uri to be resolve
	 * @return first valid Inet address arrived, or null when uri invalid or failed to resolve
	 */
	byte[] checkFinalIp(URI uri);

	/**
	 * To determine if host route is already exist
	 * @param networkType for connection
	 * @param hostAddress convert by {@link NetworkUtils#inetAddressToInt(InetAddress)}
	 * @return a boolean indicate host route exist
	 */
	boolean requestRouteToHost(int networkType, int hostAddress);
	/**
	 * The result is a set, so a network type appears at most once, even when several active
	 * connections share that type.
	 */
	Set<Integer> getAllActiveNetworkType();
}
