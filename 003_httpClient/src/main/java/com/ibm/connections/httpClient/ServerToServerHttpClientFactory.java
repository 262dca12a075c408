/*
 * Builds and caches one ServerToServerHttpClient per J2C auth alias; all of them share one
 * connection manager and one authenticator, obtained when the class is initialized. Creating the
 * factory loads system and Connections configuration, plus security and Sonata configuration when
 * WebSphere is detected; any exception is rethrown as CustomAuthClientRuntimeException. A new
 * client gets cookie settings, an I/O retry handler and a user agent before it is stored. A null
 * or empty alias maps to one shared client that has no alias and so sends requests anonymously.
 */
package com.ibm.connections.httpClient;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.NoHttpResponseException;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


/**
 * ServerToServerHttpClient is a re-invented version of org.apache.commons.httpClient
 * that manages a per server connection set.
 * 
 * ServerToServerHttpClientFactory is a caller of this class, it manages the connection 
 * set which is shared among ServerToServerHttpClient Instances.
 * 
 *
 */
public class ServerToServerHttpClientFactory {

	private static final String SLASH = "/";
	private static final String JAVA_APP_NAME = "java:app/AppName";
	private static final String JAVA_MODULE_MODULE_NAME = "java:module/ModuleName";
	private static final String USERAGENT_BASE = "ICS2S/";
	private static Log LOGGER = LogFactory.getLog(ServerToServerHttpClientFactory.class);
	private static ResourceBundleHelper _rbh = new ResourceBundleHelper(ServerToServerHttpClientFactory.class);
	public static ServerToServerHttpClientFactory INSTANCE = new ServerToServerHttpClientFactory();
	private static final HttpConnectionManager _connectionManager = ConnectionManagerHelper.getInstance()
			.get_connectionManger();
	private static final IHttpAuthenticator _authenticator = CustomAuthenticatorFactory.INSTANCE.getAuthenticator();
	/**
	 * Clients stay cached for the life of the class, keyed by alias or by the anonymous sentinel.
	 */
	private static ConcurrentHashMap<String, ServerToServerHttpClient> _httpClients = new ConcurrentHashMap<String, ServerToServerHttpClient>();

	public ServerToServerHttpClientFactory() {
		try {
			LOGGER.info(_rbh.getString("info.product.name", "SONATA",
					"the common services for back-end server-to-server HttpClient/custom authenticator for IBM Connections"));
			LOGGER.info(_rbh.getString("info.release.info", "SONATA", "Release: Version 5.0CR2, Revision 20150203.1152"));

			SystemConfigHelper.loadConfig();
			if (SystemConfigHelper.is_WebSphereDetected())
				SecurityConfigHelper.loadConfig();

			ConnectionsConfigHelper.loadConfig();
			if (SystemConfigHelper.is_WebSphereDetected())
				SonataConfigHelper.loadConfig();

			ConnectionsConfigHelper.ConfigDump();
		}
		catch (Exception e) {
			throw new CustomAuthClientRuntimeException(e);
		}

	}

	public ServerToServerHttpClient getHttpClient(String alias) {

		// Sentinel cache key under which the single anonymous client is stored.
		final String NO_AUTH_IS_NEEDED = "$$NoAuthIsNeeded!!";
		boolean bNoAuthIsNeeded = false;

		if (alias == null || alias.length() == 0) {
			bNoAuthIsNeeded = true;
			alias = NO_AUTH_IS_NEEDED;
		}

		// A cached client is returned unchanged, so the settings and user agent from its first
		// creation persist.
		ServerToServerHttpClient httpClient = _httpClients.get(alias);

		if (httpClient == null) {
			if (ConnectionsConfigHelper.is_selfSignedCertsAllowed()) {
				// The commons-httpclient protocol registry is global, so this replaces https
				// handling on port 443 for every client in the process.
				Protocol.registerProtocol("https",
						new Protocol("https", new EasySSLProtocolSocketFactory(), 443));
			}

			httpClient = new ServerToServerHttpClient(_connectionManager, _authenticator);

			httpClient.getParams().setParameter("http.protocol.single-cookie-header",
					ConnectionsConfigHelper.is_singleCookieHeader());
			httpClient.getParams().setParameter("http.method.retry-handler", retryhandler); 
			httpClient.getParams().setCookiePolicy(ConnectionsConfigHelper.get_cookiePolicy());

			//----------------------------------------------------------
			//   Try to get caller app and method to set UserAgent.
			//----------------------------------------------------------
			setUserAgent(httpClient);

			_httpClients.put(alias, httpClient);
			if (!bNoAuthIsNeeded)
				httpClient.setAuthAlias(alias);

			if (LOGGER.isDebugEnabled())
				LOGGER.debug("SONATA: ServerToServerHttpClientFactory is producing ServerToServerHttpClient for J2C auth alias name = " + alias);
		}

		return httpClient;
	}

	/**
	 * Builds a user agent of the form ICS2S/<process>/<app>/<module>/<class>. The app and module
	 * names come from JNDI, and a NamingException leaves both out. In the stack walk, frame 0 is
	 * setUserAgent and frame 1 is getHttpClient, so skip(2) names the class that called
	 * getHttpClient.
	 */
	private void setUserAgent(ServerToServerHttpClient httpClient) {

		StringBuffer userAgent = new StringBuffer();

		userAgent.append(USERAGENT_BASE);
		userAgent.append(WASAdminService.getProcessName()).append(SLASH);

		try {
			// gather unique application / module ID
			InitialContext ic = new InitialContext();

			Object moduleNameObject = ic.lookup(JAVA_MODULE_MODULE_NAME);
			Object appNameObject = ic.lookup(JAVA_APP_NAME);

			if (appNameObject != null) {
				userAgent.append(appNameObject.toString()).append(SLASH);
			}

			if (moduleNameObject != null) {
				userAgent.append(moduleNameObject.toString()).append(SLASH);
			}
		}
		catch (NamingException e) {
		}

		String clazzName = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames.skip(2).findFirst()).get().getDeclaringClass().getSimpleName();
		if (clazzName != null && clazzName.length() > 0)
			userAgent.append(clazzName);

		if (userAgent.length() > 0) {
			httpClient.getParams().setParameter("http.useragent", userAgent.toString());
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("SONATA: ServerToServerHttpClientFactory setting UserAgent to " + userAgent.toString());
		}

	}

	/**
	 * Handles I/O-level resends inside the base client, separate from the authentication retry in
	 * ServerToServerHttpClient. A resend happens when no response arrived or the request was never
	 * sent, and stops once executionCount reaches 5; for example, executionCount 4 with a
	 * NoHttpResponseException resends, while executionCount 5 does not.
	 */
	HttpMethodRetryHandler retryhandler = new HttpMethodRetryHandler() {
		public boolean retryMethod(
				final HttpMethod method,
				final IOException exception,
				int executionCount) {
			if (executionCount >= 5) {
				// Do not retry if over max retry count
				return false;
			}
			if (exception instanceof NoHttpResponseException) {
				return true;
			}
			if (!method.isRequestSent()) {
				return true;
			}
			return false;
		}
	};

}
