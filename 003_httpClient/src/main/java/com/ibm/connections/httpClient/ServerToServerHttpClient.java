/*
 * Sends commons-httpclient requests under a J2C auth alias, adding either a SPNEGO Negotiate
 * header or cached SSO cookies, depending on the configured authenticator name. executeMethod
 * turns the alias into a user name and password and builds a cache key from the user and the URL.
 * It then loops: getReady fills a fresh HttpState from the shared vault map, authenticating when
 * the entry is missing, expired or rejected; the base client sends the request; and
 * checkResultsForRetry decides whether to drop the cached entry and send once more. The vault map
 * and the per-key authentication timestamps are static, so every instance and thread shares them.
 * The user name and password are instance fields, set again on each authenticated call. Requests
 * with no alias, or whose alias yields no credential, are sent without any of this.
 */
package com.ibm.connections.httpClient;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.Subject;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * class ServerToServerHttpClient is a wrapper of the org.apache.commons.httpClient;  it supports 
 * multithreaded connection cache that keeps track of authentication tokens and cookies for 
 * different users and providing automatic user authentications.
 * 
 * Caller should issue following steps to use this class:
 * 
 *   (a) ServerToServerHttpClientFactory to getHttpClient() - a client adaptor to this class;
 *   (b) get/post methods of this class during using Apache commons-httpclient library.
 *   
 **/
public class ServerToServerHttpClient
	extends
	HttpClient {

	private static Log LOGGER = LogFactory.getLog(ServerToServerHttpClient.class);
	/**
	 * Separate log categories let response headers and response bodies be switched on
	 * independently of the class logger.
	 */
	private static Log HLOGGER = LogFactory.getLog("SonataHttpHeader");
	private static Log BLOGGER = LogFactory.getLog("SonataHttpBody");
	private static ResourceBundleHelper _rbh = new ResourceBundleHelper(ServerToServerHttpClient.class);

	/**
	 * Holds authenticated state (cookies or a Kerberos login subject) under the key from getKey;
	 * an entry is removed when it expires, when its cookies fail validation, or before an
	 * authentication retry.
	 */
	private static ConcurrentHashMap<String, SonataVault> _vaultHashMap = new ConcurrentHashMap<String, SonataVault>();
	/**
	 * Timestamp of the last authentication attempt for each key; its AtomicLong is also the lock
	 * that lets only one thread re-authenticate a key at a time.
	 */
	private static ConcurrentHashMap<String, AtomicLong> _timesHashMap = new ConcurrentHashMap<String, AtomicLong>();
	/**
	 * Static, so the authenticator given to the most recently constructed instance is the one
	 * every instance uses.
	 */
	private static IHttpAuthenticator _authenticator = null;
	/**
	 * Bound on attempts per executeMethod call: once the attempt count reaches 2,
	 * checkResultsForRetry returns false whatever the status, so a request is sent at most twice.
	 */
	private static final int MAX_RETRY_COUNT = 2;

	protected static IHttpAuthenticator get_authenticator() {
		return _authenticator;
	}

	/**
	 * Synchronized so that two threads asking for a new key get the same AtomicLong; callers lock
	 * on the returned object, so a second instance for the same key would let two logins run at
	 * once.
	 */
	private static synchronized AtomicLong getLastAuthentication(String key) {
		AtomicLong value = _timesHashMap.get(key);
		if (value == null) {
			value = new AtomicLong(System.currentTimeMillis());
			_timesHashMap.put(key, value);
		}
		return value;
	}

	protected static void set_authenticator(IHttpAuthenticator _authenticator) {
		ServerToServerHttpClient._authenticator = _authenticator;
	}

	/**
	 * Defaults to true, so an authenticated response must carry X-LConn-Auth: true or it counts as
	 * a failed login and is retried.
	 */
	private boolean _authHeaderCheckingNeeded = true;
	private String _userName;
	private String _password;
	private String _authAlias;




	protected ServerToServerHttpClient(HttpConnectionManager connectionmanager, IHttpAuthenticator authenticator) {
		super(connectionmanager);
		set_authenticator(authenticator);
	}

	/**
	 * Yields true only for a 401 or a failed X-LConn-Auth check, and never on the attempt whose
	 * count equals MAX_RETRY_COUNT. For example, a 401 with count 1 gives true, and the same 401
	 * with count 2 gives false. 500, 503 and non-XML 404 responses are only logged and cause no
	 * retry.
	 */
	private boolean checkResultsForRetry(int statusCode, HttpMethod method, HttpState state, String url, int count)
			throws IOException {
		boolean rc = false;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SONATA: count = " + count);
			LOGGER.debug("SONATA: HTTP status code = " + statusCode);
			LOGGER.debug("SONATA: HTTP status line = " + method.getStatusLine());
		}

		switch (statusCode) {
		case HttpStatus.SC_UNAUTHORIZED:
			LOGGER.debug("SONATA: " + HttpStatus.getStatusText(statusCode) + " @'" + url + "'");
			rc = true;
			break;
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			LOGGER.error("SONATA: " + HttpStatus.getStatusText(statusCode) + " @'" + url + "'");
			break;
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			LOGGER.error("SONATA: " + HttpStatus.getStatusText(statusCode) + " @'" + url + "'");
			break;
		case HttpStatus.SC_NOT_FOUND:
			// an XML 404 response is not logged as an error
			Header contentTypeHeader = method.getResponseHeader("Content-Type");
			if (contentTypeHeader != null) {
				String headerValue = contentTypeHeader.getValue();
				// Any Content-Type containing "xml", such as application/atom+xml, skips the error
				// log for a 404.
				if (headerValue != null && headerValue.contains("xml"))
					break;
			}
			LOGGER.error("SONATA: " + HttpStatus.getStatusText(statusCode) + " @'" + url + "'");
			break;
		default:
			break;
		}

		// Runs for every status, so even a 200 without the validation header leads to a retry
		// while header checking is on.
		if (!is_authHeaderCheckingPassed(method)) {
			LOGGER.debug("SONATA: missing Connections validation header @'" + url + "'");
			rc = true;
		}

		if (count == MAX_RETRY_COUNT)
			rc = false;

		return rc;
	}

	/**
	 * Runs between attempts. Releasing the connection returns it to the shared manager before the
	 * next send, and removing the key makes the next getReady authenticate again instead of
	 * reusing the rejected cookies or subject. The debug body is read before the release.
	 */
	private void cleanUp(HttpMethod method, String key) throws IOException {

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("SONATA: HTTP ResponseBody = " + method.getResponseBodyAsString());

		method.releaseConnection();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("SONATA: executeMethod connection released prior to try authentication once more.");

		_vaultHashMap.remove(key);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("SONATA: token/cookies removed from cache for '" + get_userName() + "'");

	}

	@Override
	public int executeMethod(HttpMethod method)
			throws IOException,
			HttpException {
		// Stays 0 when getReady fails on the first attempt, so the caller then gets 0 rather than
		// an HTTP status.
		int statusCode = 0;
		String url = method.getURI().toString();
		String key = null;
		boolean isAuthNeeded = false;
		// The factory sets an alias only when a non-empty one was supplied; null leads to the
		// anonymous branch below.
		String authAlias = getAuthAlias();		
		if (authAlias != null) {
			// ------------------------------------------------------------
			// try Sonata default RTC JAAS J2C first
			// try Sonata WebSphere JAAS J2C alias next
			// ------------------------------------------------------------
			UsernamePasswordCredentials credential = null;

			credential = SonataConfigHelper.getCredentialForAuthAlias();
			if (credential == null)
				credential = SecurityConfigHelper.getCredentialForAuthAlias(getAuthAlias());

			// When neither source yields a credential, the error is logged and isAuthNeeded stays
			// false, so the request is sent anonymously.
			if (credential == null) {
				String msg = _rbh.getString("error.alias.entry.not.found.among.jaas.j2c.auth.data", authAlias);
				LOGGER.error(msg);
			}

			if (credential != null) {
				isAuthNeeded = true;

				set_userName(credential.getUserName());
				set_password(credential.getPassword());

				LOGGER.debug("SONATA: URL = " + url + "; userID = " + get_userName() + "; alias = "
						+ getAuthAlias() + "; user's domain key = " + key);

				// The key combines user and URL (see getKey), so one user's authentication is
				// cached separately for each host or domain.
				key = getKey(get_userName(), url);
			}
		}

		if (isAuthNeeded) {
			int count = 1;

			boolean retry = false;
			do {
				// A new HttpState on each pass keeps cookies from a rejected attempt out of the
				// retry.
				HttpState state = new HttpState();
				//----------------------------------------------------------
				// getReady(...) will set the auth header or the auth cookies
				//----------------------------------------------------------
				boolean isReadyToGo = getReady(method, state, url, key);
				if (isReadyToGo) {
					ConnectionUsageHelper.HttpConnectionUsage();

					// Passing this state makes the base client send the cookies getReady just
					// placed in it, not the client's own shared state.
					statusCode = super.executeMethod(null, method, state);

					retry = checkResultsForRetry(statusCode, method, state, url, count);
					if (retry) {
						cleanUp(method, key);
					}
				}
				else
					retry = false;
				// The first pass runs with count 1, so a retry runs with count 2, which equals
				// MAX_RETRY_COUNT and ends the loop.
				count++;
			}
			while (retry);
		}
		else {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("SONATA: execute method anonymously without cookies, tokens, or user credential!");

			// NON-SSO 
			statusCode = super.executeMethod(method);

			if (LOGGER.isDebugEnabled() && statusCode != HttpStatus.SC_OK) {
				LOGGER.debug("SONATA: executeMethod failed! sc = " + statusCode);
				LOGGER.debug("SONATA: executeMethod failed! status = " + method.getStatusLine());
			}
		}

		return statusCode;
	}




	private String get_password() {
		return _password;
	}

	private String get_userName() {
		return _userName;
	}

	public String getAuthAlias() {
		return _authAlias;
	}

	/**
	 * Returns cached cookies when the vault is unexpired and the authenticator accepts them;
	 * otherwise it logs in under the per-key lock. The timestamp read before the lock detects a
	 * login finished by another thread while this one waited. For example, threads A and B both
	 * read 1000; A gets the lock, authenticates and sets 2000; B then sees 2000, which differs
	 * from 1000, and takes A's cookies from the cache instead of logging in again.
	 */
	private Cookie[] getAuthCookie(String url, String key) {

		SonataVault vault = _vaultHashMap.get(key);
		Cookie[] cookies = null;

		if (vault != null) {
			if (vault.isVaultExpired()) {
				_vaultHashMap.remove(key);
				LOGGER.debug("SONATA: security vault for '" + get_userName() + "' expired and removed!");
			}
			else {
				cookies = vault.getCookies();
				if (get_authenticator().validateCookie(cookies)) { // returns true if cookie is valid
					LOGGER.debug("SONATA: valid security cookies for '" + get_userName() + "' found in the cache for '"
							+ url + "'");
					return cookies;
				}
				else {
					_vaultHashMap.remove(key);
					LOGGER.debug("SONATA: security cookies for '" + get_userName() + "' invalid and removed!");
				}
			}

		}

		AtomicLong lastUpdate = getLastAuthentication(key);
		long prevLastUpdate = lastUpdate.get();
		synchronized (lastUpdate) {
			long currLastUpdate = lastUpdate.get();

			//----------------------------------------------------------
			//    The following logic guarantees only one thread does this
			//    re-populate vault once only.
			//----------------------------------------------------------
			if (currLastUpdate == prevLastUpdate) {

				cookies = get_authenticator().authenticate(get_userName(), get_password(), url);
				if (cookies != null) {
					vault = new SonataVault(cookies);
					_vaultHashMap.put(key, vault);

					LOGGER.debug("SONATA: got cookies via authentication ...");
				}
				else
					LOGGER.debug("SONATA: got no cookies ...");

				// Updated even when authentication returned no cookies, so threads waiting on the
				// lock do not repeat the failed login; they find no vault and return null.
				lastUpdate.set(System.currentTimeMillis());

			}
			else {
				vault = _vaultHashMap.get(key);
				cookies = (vault != null) ? vault.getCookies() : null;

				if (cookies != null)
					LOGGER.debug("SONATA: got cookies from cache ...");
				else
					LOGGER.debug("SONATA: got no cookies from cache ...");

			}
		}

		return cookies;
	}

	/**
	 * Works like getAuthCookie, but it caches a Kerberos login subject and builds a fresh SPNEGO
	 * token for the configured SPN from it on every call. A cached subject is checked only for
	 * expiry. Returns null when a CustomAuthClientException is raised, or when another thread's
	 * login left no vault for the key.
	 */
	private String getAuthToken(String url, String hashMapKey) {

		SonataVault vault = _vaultHashMap.get(hashMapKey);
		String targetSPN = SecurityConfigHelper.get_webKrb5SPN();
		Subject subject = null;
		try {
			if (vault != null) {
				if (vault.isVaultExpired()) {
					_vaultHashMap.remove(hashMapKey);
					LOGGER.debug("SONATA: security vault for '" + get_userName() + "' expired and removed!");
				}
				else {
					LOGGER.debug("SONATA: valid security tickets for '" + get_userName() + "' found in the cache for '"
							+ url + "'");
					return WASSecurityUtil.createSPNEGOToken(get_userName(), targetSPN, vault.getSubject());
				}
			}

			AtomicLong lastUpdate = getLastAuthentication(hashMapKey);
			long prevLastUpdate = lastUpdate.get();

			synchronized (lastUpdate) {

				long currLastUpdate = lastUpdate.get();

				//----------------------------------------------------------
				//    The following logic guarantees only one thread does this
				//    re-populate vault once only.
				//----------------------------------------------------------

				if (currLastUpdate == prevLastUpdate) {
					subject = WASSecurityUtil.getLoginSubject("WSKRB5Login", get_userName(), get_password());
					vault = new SonataVault(subject);
					_vaultHashMap.put(hashMapKey, vault);
					lastUpdate.set(System.currentTimeMillis());
					LOGGER.debug("SONATA: got security subject via authentication ...");
				}
				else {
					vault = _vaultHashMap.get(hashMapKey);
					if (vault == null) {
						LOGGER.debug("SONATA: got no security vault from cache ...");
						return null;
					}
					LOGGER.debug("SONATA: got security vault from cache ...");
				}
			}

			return WASSecurityUtil.createSPNEGOToken(get_userName(), targetSPN, vault.getSubject());

		}
		catch (CustomAuthClientException e) {
			LOGGER.debug("SONATA: get security subject for '" + get_userName() + "', caused CustomAuthClientException '"
					+ e);
			return null;
		}
	}

	/**
	 * With the SAMLAuthenticator configured the key is host-based; for any other authenticator it
	 * is domain-based. This sets how widely one login's cookies or subject are reused across URLs.
	 */
	private String getKey(String userName, String url) {
		String key = null;
		if (ConnectionsConfigHelper.get_name().equals("SAMLAuthenticator")) {
			key = SSOValidator.getUserHostKey(userName, url);
			LOGGER.debug("SONATA: URL = user's host key = " + key);
		}
		else {
			key = SSOValidator.getUserDomainKey(userName, url);
			LOGGER.debug("SONATA: URL = user's domain key = " + key);
		}

		return key;
	}

	/**
	 * Reapplies the configured cookie policy and single-cookie-header setting on the method for
	 * each attempt. KerberosAuthenticator gets an Authorization: Negotiate header; every other
	 * authenticator gets cookies placed in the given state. Returns false when no token or cookies
	 * could be obtained, and executeMethod then stops without sending.
	 */
	private boolean getReady(HttpMethod method, HttpState state, String url, String cacheKey) {
		boolean rc = false;

		//----------------------------------------------------------
		//   setting user defined cookiePolicy and singleCookieHeader
		//----------------------------------------------------------
		method.getParams().setCookiePolicy(ConnectionsConfigHelper.get_cookiePolicy());
		method.getParams().setParameter("http.protocol.single-cookie-header", ConnectionsConfigHelper.is_singleCookieHeader());

		if (ConnectionsConfigHelper.get_name().equals("KerberosAuthenticator")) {
			LOGGER.debug("SONATA: get header for '" + get_userName());
			String token = getAuthToken(url, cacheKey);
			if (token == null) {
				LOGGER.debug("SONATA: failed to get Security Token for URL = " + url);
				rc = false;
			}
			else {
				method.setRequestHeader("Authorization", "Negotiate " + token);
				rc = true;
			}

		}
		else {
			LOGGER.debug("SONATA: get cookies for '" + get_userName());
			Cookie[] cookies = getAuthCookie(url, cacheKey);
			if (CookiesUtil.isCookiesNotFound(cookies)) {
				LOGGER.debug("SONATA: failed to get Security Cookies for URL = " + url);
				rc = false;
			}
			else {
				// Clearing first makes the state hold exactly the cached set for this key.
				state.clearCookies();
				state.addCookies(cookies);
				rc = true;
			}
		}

		return rc;
	}




	private boolean is_authHeaderCheckingNeeded() {
		return _authHeaderCheckingNeeded;
	}

	/**
	 * The result starts as true when checking is off, so any response passes. Otherwise it becomes
	 * true only if some header named X-LConn-Auth (any case) has the value true. Headers are also
	 * iterated when header debug logging is on, even with checking off.
	 */
	private boolean is_authHeaderCheckingPassed(HttpMethod method)
			throws IOException {

		boolean isAuthHeaderCheckingNeeded = is_authHeaderCheckingNeeded();
		boolean isAuthHeaderCheckingPassed = (!isAuthHeaderCheckingNeeded);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("SONATA: Auth Header Checking is needed = " + isAuthHeaderCheckingNeeded);

		if (isAuthHeaderCheckingNeeded || HLOGGER.isDebugEnabled()) {
			Header[] headers = method.getResponseHeaders();
			for (Header header : headers) {
				if (HLOGGER.isDebugEnabled())
					HLOGGER.debug("SONATA: HTTP response header - '" + header.getName() + "=" + header.getValue());

				if (isAuthHeaderCheckingNeeded && header.getName().equalsIgnoreCase("X-LConn-Auth")
						&& (header.getValue().equalsIgnoreCase("true"))) {
					isAuthHeaderCheckingPassed = true;
				}

			}

			//----------------------------------------------------------
			//    Activate Body DEBUG in httpClient.log
			//    org.apache.commons.logging.simplelog.log.SonataHttpBody=debug
			//    org.apache.commons.logging.simplelog.log.SonataHttpHeader=debug
			//----------------------------------------------------------
			if (BLOGGER.isDebugEnabled())
				BLOGGER.debug("SONATA: HTTP response body = " + method.getResponseBodyAsString());
		}

		return isAuthHeaderCheckingPassed;
	}

	/**
	 * Passing false makes every response pass the validation-header check, so only a 401 can
	 * trigger a retry.
	 */
	public void set_authHeaderChecking(boolean authHeaderCheckingNeeded) {
		_authHeaderCheckingNeeded = authHeaderCheckingNeeded;
	}

	private void set_password(String _password) {
		this._password = _password;
	}

	private void set_userName(String _userID) {
		this._userName = _userID;
	}

	public void setAuthAlias(String alias) {
		_authAlias = alias;
	}


}
