/*
 * String constants shared by the client: authenticator names and implementation class names,
 * configuration attribute keys, alias names, an HTTP header name, server-type labels with system
 * property names, and the logger name used for call-stack traces. Nothing here is computed; each
 * value is a literal that other classes compare or look up by exact spelling.
 */
package com.ibm.connections.httpClient;

public class CustomAuthClientConstants {
	
	/**
	 * Short names for the authenticator choices; the Kerberos "+" variant and the custom choice
	 * have no matching CLASSNAME constant below.
	 */
	public static final String NAME_AUTHENTICATOR_DEFAULT = "DefaultAuthenticator";
	public static final String NAME_AUTHENTICATOR_TAM = "TAMAuthenticator";
	public static final String NAME_AUTHENTICATOR_SM = "SiteMinderAuthenticator";
	public static final String NAME_AUTHENTICATOR_KERBEROS = "KerberosAuthenticator";
	public static final String NAME_AUTHENTICATOR_KERBEROS_PLUS = "KerberosAuthenticator+";
	public static final String NAME_AUTHENTICATOR_SAML = "SAMLAuthenticator";
	public static final String NAME_AUTHENTICATOR_CUSTOM = "CustomAuthenticator";

	/**
	 * Fully qualified names in this package, in the form Class.forName accepts.
	 */
	public static final String CLASSNAME_AUTHENTICATOR_DEFAULT ="com.ibm.connections.httpClient.DefaultAuthenticator";
	public static final String CLASSNAME_AUTHENTICATOR_TAM ="com.ibm.connections.httpClient.TAMAuthenticator";
	public static final String CLASSNAME_AUTHENTICATOR_SM ="com.ibm.connections.httpClient.SiteMinderAuthenticator";
	public static final String CLASSNAME_AUTHENTICATOR_KERBEROS ="com.ibm.connections.httpClient.KerberosAuthenticator";
	public static final String CLASSNAME_AUTHENTICATOR_SAML ="com.ibm.connections.httpClient.SAMLAuthenticator";

	/**
	 * Attribute keys; the trailing comments mark the expected value type, and CookieTimeout is a
	 * count of minutes.
	 */
	public static final String KEY_ATTRIBUTE_ALLOW_SELFSIGN_CERT = "AllowSelfSignedCerts"; // boolean
	public static final String KEY_ATTRIBUTE_CONNECTIONS_TIMEOUT = "ConnectionTimeout";
	public static final String KEY_ATTRIBUTE_SOCKET_TIMEOUT = "SoTimeout";
	public static final String KEY_ATTRIBUTE_MAX_TOTAL_CONNECTIONS = "MaxTotalConnections";
	public static final String KEY_ATTRIBUTE_DEFAULT_MAX_CONNECTIONS_PER_HOST = "DefaultMaxConnectionsPerHost";
	public static final String KEY_ATTRIBUTE_BASIC_AUTH_ENABLED = "BasicAuthEnabled"; // boolean
	public static final String KEY_ATTRIBUTE_BYPASS_BASIC_AUTH_4DSX = "ByPassBasicAuthForDSX"; // boolean
	public static final String KEY_ATTRIBUTE_ALLOW_CREATION_OF_LTPA_COOKIES = "AllowCreationOfLTPACookies"; // boolean
	public static final String KEY_ATTRIBUTE_FAILOVER_WITH_J2EE_AUTH = "FailoverWithJ2EEAuth"; // boolean
	public static final String KEY_ATTRIBUTE_COOKIE_TIMEOUT = "CookieTimeout"; // minute (int)
	public static final String KEY_ATTRIBUTE_COOKIE_POLICY = "CookiePolicy";
	public static final String KEY_ATTRIBUTE_SINGLE_COOKIE_HEADER = "SingleCookieHeader";
	public static final String KEY_ATTRIBUTE_FORM_BASED_AUTH_LOGIN_URL = "FormBasedAuthLoginURL";
	public static final String KEY_ATTRIBUTE_BASIC_AUTH_LOGIN_URL = "BasicAuthLoginURL";
	/**
	 * Lookups must use this exact spelling of the key.
	 */
	public static final String KEY_ATTRIBUTE_CLOCK_SCREW = "ClockScrew";
	public static final String KEY_ATTRIBUTE_TICKET_LIFE_TIME = "TicketLifeTime";
	public static final String KEY_ATTRIBUTE_WAS_KERBEROS_SPN = "WASKerberosSPN";
	public static final String KEY_ATTRIBUTE_WEB_KERBEROS_SPN = "WebKerberosSPN";
	public static final String KEY_ATTRIBUTE_IIS_KERBEROS_SPN = "IISKerberosSPN";
	public static final String KEY_ATTRIBUTE_CUSTOM_LOGIN_USERNAME = "CustomLoginUsernameField";
	public static final String KEY_ATTRIBUTE_CUSTOM_LOGIN_PASSWORD = "CustomLoginPasswordField";
	public static final String KEY_ATTRIBUTE_CUSTOM_LOGIN_FORM_NAME = "CustomLoginFormField";
	public static final String KEY_ATTRIBUTE_CUSTOM_LOGIN_FORM_VALUE = "CustomLoginFormValue";
	public static final String KEY_ATTRIBUTE_SECURITY_PRINCIPAL = "SecurityPrincipal";
	public static final String KEY_ATTRIBUTE_SECURITY_CREDENTIALS = "SecurityCredentials";
	
	/**
	 * Alias names: one general admin alias, then one per search area.
	 */
	public static final String ALIAS_CONNECTIONS_ADMIN = "connectionsAdmin";
	public static final String ALIAS_ACTIVITIES_ADMIN = "searchActivitiesAlias";
	public static final String ALIAS_BLOGS_ADMIN = "searchBlogsAlias";
	public static final String ALIAS_COMMUNITIES_ADMIN = "searchCommunitiesAlias";
	public static final String ALIAS_DOGEAR_ADMIN = "searchDogearAlias";
	public static final String ALIAS_PROFILES_ADMIN = "searchProfilesAlias";
	public static final String ALIAS_WIKIS_ADMIN = "searchWikisAlias";	
	
	public static final String USE_DOMAIN_FROM_URL = "UseDomainFromURL";

	/**
	 * Header name; HTTP treats header names case-insensitively.
	 */
	public static final String CONNECTIONS_AUTH_HEADER = "X-LConn-Auth";
	
	public static final String SYSTEM_UNKNOWN = "unknown";
	public static final String SYSTEM_IBM_WEBSPHERE = "IBM WebSphere";
	public static final String SYSTEM_APACHE_TOMCAT = "Apache Tomcat";

	/**
	 * was.install.root is set by WebSphere and catalina.home by Tomcat, one property per server
	 * label above.
	 */
	public static final String SYSTEM_PROPERTY_WEBSPHERE = "was.install.root";
	public static final String SYSTEM_PROPERTY_TOMCAT = "catalina.home";

	/**
	 * A logger name, not a class name; CustomAuthenticatorFactory writes call stacks to this
	 * logger, so it can be switched on separately.
	 */
	public static final String SONATA_CALL_STACK_TRACE = "SonataCallStackTrace";

}
