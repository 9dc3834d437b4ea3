package com.app.china.framework.util.http.toolbox;

import com.app.china.framework.util.http.base.AuthFailureError;

/**
 * An interface for retrieving a valid auth token, and handling auth failures.
 *
 * An implementation of this interface should know how to retrieve and refresh the auth
 * token that authenticates network requests for an account.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves an auth token.
     *
     * @return A current auth token, or null if none was available
     * @throws AuthFailureError If authentication did not succeed
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided auth token.
     *
     * @param authToken The auth token to invalidate
     */
    public void invalidateAuthToken(String authToken);
}
