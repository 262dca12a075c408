/*
 * Contract for getting cookies from credentials and a URL, and for checking them later.
 */
package com.ibm.connections.httpClient;

import org.apache.commons.httpclient.Cookie;

public interface IHttpAuthenticator {
	public Cookie[] authenticate(String username, String password, String URL);
	public boolean validateCookie(Cookie[] cookies);
}
