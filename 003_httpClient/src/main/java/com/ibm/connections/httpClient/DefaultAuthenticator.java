/*
 * Tries up to three routes, in order, to get cookies: HTTP basic auth against the URL, LTPA
 * cookies built from a WebSphere login subject, and a form login posted to j_security_check. Each
 * route is switched on by a ConnectionsConfigHelper flag, and the first two return early only when
 * their cookies pass CookiesUtil.isCookiesLTPA. The HTTP routes share one static connection
 * manager but create a new HttpClient with cleared cookies per call, so no state carries over
 * between calls. validateCookie checks only presence and expiry.
 */
package com.ibm.connections.httpClient;

import java.io.IOException;

import javax.security.auth.Subject;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultAuthenticator implements IHttpAuthenticator {

	private static Log LOGGER = LogFactory.getLog(DefaultAuthenticator.class);
	private static final HttpConnectionManager _connectionManager = ConnectionManagerHelper.getInstance().get_connectionManger();
	
	@Override
	public Cookie[] authenticate(String username, String password, String URL) {

		final String ssoDomainName = SSOValidator.getSSODomain(URL);
		Cookie[] cookies = new Cookie[0];
		
		if (ConnectionsConfigHelper.is_selfSignedCertsAllowed()) {
			// Registers the factory for the https scheme on port 443 globally, affecting every
			// HttpClient in the JVM, not only this call.
			Protocol.registerProtocol("https", new Protocol("https", new EasySSLProtocolSocketFactory(), 443));
		}
		
		if (ConnectionsConfigHelper.is_basicAuthEnabled()) {
			// Skipped when the URL contains "/dsx/", in which case control falls through to the
			// next route.
			if (ConnectionsConfigHelper.is_byPassBasicAuthForDSX() && is_URLForDSX(URL)) {
				LOGGER.debug("SONATA: by-pass basic authentication for WCI/WPI traffic!");
			} else {
				LOGGER.debug("SONATA: trying basic authentication...");
				cookies = doBasicAuth(username, password, URL);
				if (CookiesUtil.isCookiesLTPA(cookies)){
					return cookies;
				}
			}
		}
		
		if (ConnectionsConfigHelper.is_creationOfLTPACookiesAllowed()) {
			LOGGER.debug("SONATA: creating LTPA cookies for '" + username + "' @ '" + ssoDomainName + "'");
			cookies = doCreationOfLTPACookies(username, password, ssoDomainName);
			if (CookiesUtil.isCookiesLTPA(cookies)){
				return cookies;
			}
		}
		
		// The last route's cookies are returned whatever they hold; if every flag is off, the
		// result is the empty array.
		if (ConnectionsConfigHelper.is_failoverWithJ2EEAuth()) {
			LOGGER.debug("SONATA: trying J2EE authentication!");
			cookies = doJ2EEAuth(username, password, URL);
		}

		return cookies;
	}

	private Cookie[] doBasicAuth(String username, String password, String URL) {
		
		final HttpClient httpClient = new HttpClient(_connectionManager);
		GetMethod httpGet = null;
		Cookie[] cookies = new Cookie[0];
		
		LOGGER.debug("SONATA: basic authentication with URL '" + URL + "' for '" + username + "'");
		
		try{			
			httpClient.getState().clearCookies();
			// AuthScope.ANY offers these credentials to any host and realm that challenges during
			// the request.
			httpClient.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
			httpGet = new GetMethod(URL);
			httpGet.setDoAuthentication(true);

			// The status code is ignored; whatever cookies the state holds afterwards are
			// returned, even after an error response.
			httpClient.executeMethod(httpGet);

			cookies = httpClient.getState().getCookies();
			
			CookiesUtil.setExpiryOfCookies(cookies);

			CookiesUtil.logCookiesInfo(cookies);
		} catch(HttpException e) {
			LOGGER.debug("SONATA: basic authentication for '" + username + "', caused HttpException '" + e + "' in HTTP request with URL '" + URL + "'");
		} catch(IOException e) {
			LOGGER.debug("SONATA: basic authentication for '" + username + "', caused IOException '" + e + "' in HTTP request with URL '" + URL + "'");
		} finally {
			if (httpGet != null) {
				// Returns the connection to the shared manager even when the request threw.
				httpGet.releaseConnection();
			}
		}
		return cookies;
	}
	
	private Cookie[] doCreationOfLTPACookies(String username, String password, String ssoDomainName) {
		Cookie[] cookies = CookiesUtil.EMPTY_COOKIE_ARRAY;
		try{
			// Logs in through the "WSLogin" configuration; on failure the empty array is returned.
			final Subject subject = WASSecurityUtil.getLoginSubject("WSLogin", username, password);
			cookies = WASSecurityUtil.createLTPACookie(subject, ssoDomainName);
			CookiesUtil.logCookiesInfo(cookies);
		} catch(CustomAuthClientException e) {
			LOGGER.debug("SONATA: creating LTPA cookies for '" + username + "', caused CustomAuthClientException '" + e);
		}		
		return cookies;
	}

	private Cookie[] doJ2EEAuth(String username, String password, String URL) {
		
		final HttpClient httpClient = new HttpClient(_connectionManager);
		PostMethod httpPost = null;
		Cookie[] cookies = new Cookie[0];

		try{			
			httpClient.getState().clearCookies();
			httpPost = new PostMethod(URL + "/j_security_check");
			httpPost.addParameter("j_username", username);
			httpPost.addParameter("j_password", password);
			httpClient.executeMethod(httpPost);
			
			cookies = httpClient.getState().getCookies();
			
			CookiesUtil.setExpiryOfCookies(cookies);

			CookiesUtil.logCookiesInfo(cookies);
		} catch(HttpException e) {
			LOGGER.debug("SONATA: J2EE authentication for '" + username + "', caused HttpException '" + e + "' in HTTP request with URL '" + URL + "'");
		} catch(IOException e) {
			LOGGER.debug("SONATA: J2EE authentication for '" + username + "', caused IOException '" + e + "' in HTTP request with URL '" + URL + "'");
		} finally {
			if (httpPost != null) {
				httpPost.releaseConnection();
			}
		}		
		return cookies;
	}
	
	private boolean is_URLForDSX(String URL){
		return URL.indexOf("/dsx/") > -1;
	}
	
	@Override
	public boolean validateCookie(Cookie[] cookies) {
		// Valid unless the array is missing or empty, holds a null, or contains a dated cookie
		// that has expired; undated cookies always pass.
		boolean rc = true;

		CookiesUtil.logCookiesInfo(cookies);
		if (CookiesUtil.isCookiesNotFound(cookies) || CookiesUtil.isCookiesExpired(cookies)) {
			rc = false;
		}
		
		return rc;
	}
	
}
