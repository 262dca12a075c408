/*
 * Holds process-wide HTTP client and authenticator settings in static fields that start with
 * built-in defaults, and can fill them from the Connections XML configuration of a WebSphere cell.
 * loadConfig builds the file path from the user.install.root system property and the cell name
 * from WASAdminService, and loads the file through ByteOrderMarkSkipper. It then settles the
 * authenticator name and class through setNameAndClass and applies each customAuthenticator
 * attribute key/value pair through the matching setter. Last, it fills login-form defaults for the
 * chosen authenticator name and, for Kerberos names, copies SPNs into SecurityConfigHelper. Every
 * setting is static, so the singleton from getInstance carries no state of its own, and ConfigDump
 * logs the current values at debug level.
 */
package com.ibm.connections.httpClient;

import java.io.File;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionsConfigHelper {

	/**
	 * Singleton
	 */
	private static class ConfigHelperHolder {
		/**
		 * Holder idiom: the JVM initializes this nested class, and so creates the instance, only
		 * on the first getInstance call, and class initialization runs once even under concurrent
		 * first calls.
		 */
		private static final ConnectionsConfigHelper INSTANCE = new ConnectionsConfigHelper();
	}

	/**
	 * A separate logger that receives the calling thread's stack whenever loadConfig gives up
	 * early, so those traces can be routed apart from the normal messages.
	 */
	private static Log CALL_STACK = LogFactory.getLog("SonataCallStackTrace");
	private static Log LOGGER = LogFactory.getLog(ConnectionsConfigHelper.class);

	private static final String CONNECTIONS_CONFIG_FILE = "LotusConnections-config.xml";
	private static final String CONNECTIONS_CONFIG_FOLDER = "LotusConnections-config";

	// security attributes
	private static String _name = null;
	/**
	 * Both start null and are settled by setNameAndClass; after the attribute loop, loadConfig
	 * compares _name against known authenticator names to pick login-form defaults.
	 */
	private static String _classname = null;
	/**
	 * Each boolean keeps this default unless loadConfig finds its key, and then any value other
	 * than exactly "true" (case-sensitive) stores false.
	 */
	private static boolean _allowSelfSignedCerts = true;
	private static boolean _basicAuthEnabled = false;
	private static boolean _byPassBasicAuthForDSX = true;
	private static boolean _allowCreationOfLTPACookies = true;
	private static boolean _failoverWithJ2EEAuth = true;
	private static int _cookieTimeout = 60;
	private static String _cookiePolicy = "compatibility";
	private static boolean _singleCookieHeader = true;
	
	// connection attributes
	private static int _connectionTimeout = 30;
	/**
	 * These timeout and pool defaults are replaced only by the ConnectionTimeout, SoTimeout,
	 * MaxTotalConnections and DefaultMaxConnectionsPerHost keys, parsed as decimal integers with
	 * no range check.
	 */
	private static int _soTimeout = 60;
	private static int _maxTotalConnections = 256;
	private static int _defaultMaxConnectionsPerHost = 128;

	/**
	 * Default 5, replaced only by the ClockScrew key.
	 */
	private static int _clockScrew = 5;
	
	// custom authenticator
	private static int _ticketLifeTime = 10;
	/**
	 * Null means unset: ConfigDump skips null ones, and loadConfig fills the four login-form
	 * fields with per-authenticator defaults only while they are still null.
	 */
	private static String _formBasedAuthLoginUrl = null;
	private static String _basicAuthLoginUrl = null;
	private static String _loginFormUsernameField = null;
	private static String _loginFormPasswordField = null;
	private static String _loginFormName = null;
	private static String _loginFormValue = null;
	private static String _wasKrb5SPN = null;
	private static String _webKrb5SPN = null;
	private static String _iisKrb5SPN = null;

	/**
	 * Writes nothing unless debug logging is on; nullable strings are logged only when set, while
	 * name and classname are printed even when null.
	 */
	public static void ConfigDump() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SONATA: name = " + get_name());
			LOGGER.debug("SONATA: classname = " + get_classname());
			LOGGER.debug("SONATA: allow self-signed certs = "
					+ (is_selfSignedCertsAllowed() ? "true" : "false"));
			LOGGER.debug("SONATA: allow basic auth to retrieve cookies = "
					+ (is_basicAuthEnabled() ? "true" : "false"));
			LOGGER.debug("SONATA: allow by-pass basic auth for DSX = "
					+ (is_byPassBasicAuthForDSX() ? "true" : "false"));
			LOGGER.debug("SONATA: allow creation of LTPA cookies = "
					+ (is_creationOfLTPACookiesAllowed() ? "true" : "false"));
			LOGGER.debug("SONATA: allow failover with J2EE auth = "
					+ (is_failoverWithJ2EEAuth() ? "true" : "false"));
			if (get_formBasedAuthLoginUrl() != null)
				LOGGER.debug("SONATA: form based auth LOGIN URL = "
						+ get_formBasedAuthLoginUrl());
			if (get_basicAuthLoginUrl() != null)
				LOGGER.debug("SONATA: basic auth LOGIN URL = "
						+ get_basicAuthLoginUrl());
			if (get_loginFormUsernameField() != null)
				LOGGER.debug("SONATA: custom login username field = "
						+ get_loginFormUsernameField());
			if (get_loginFormPasswordField() != null)
				LOGGER.debug("SONANA: custom login password field = "
						+ get_loginFormPasswordField());
			if (get_loginFormName() != null)
				LOGGER.debug("SONATA: custom login form name = "
						+ get_loginFormName());
			if (get_loginFormValue() != null)
				LOGGER.debug("SONATA: custom login form value = "
						+ get_loginFormValue());
			LOGGER.debug("SONATA: cookies timeout = " + get_cookieTimeout());
			LOGGER.debug("SONATA: cookies policy = " + get_cookiePolicy());
			LOGGER.debug("SONATA: ticket lifetime = " + get_ticketLifeTime());
			LOGGER.debug("SONATA: connection timeout = "
					+ get_connectionTimeout());
			LOGGER.debug("SONATA: socket timeout = " + get_soTimeout());
			LOGGER.debug("SONATA: max total connections = "
					+ get_maxTotalConnections());
			LOGGER.debug("SONATA: default max connections per host = "
					+ get_defaultMaxConnectionsPerHost());
			LOGGER.debug("SONATA: clock screw = " + get_clockScrew());
			if (get_formBasedAuthLoginUrl() != null)
				LOGGER.debug("SONATA: form based auth login URL = "
						+ get_formBasedAuthLoginUrl());
			if (get_wasKrb5SPN() != null)
				LOGGER.debug("SONATA: Kerberos SPN for WAS = "
						+ get_wasKrb5SPN());
			if (get_webKrb5SPN() != null)
				LOGGER.debug("SONATA: Kerberos SPN for WEB = "
						+ get_webKrb5SPN());
			if (get_iisKrb5SPN() != null)
				LOGGER.debug("SONATA: Kerberos SPN for IIS = "
						+ get_iisKrb5SPN());
		}
	}

	public static String get_basicAuthLoginUrl() {
		return _basicAuthLoginUrl;
	}

	public static String get_classname() {
		return _classname;
	}

	public static int get_clockScrew() {
		return _clockScrew;
	}

	public static int get_connectionTimeout() {
		return _connectionTimeout;
	}

	public static String get_cookiePolicy() {
		return _cookiePolicy;
	}

	public static int get_cookieTimeout() {
		return _cookieTimeout;
	}

	public static int get_defaultMaxConnectionsPerHost() {
		return _defaultMaxConnectionsPerHost;
	}

	public static String get_formBasedAuthLoginUrl() {
		return _formBasedAuthLoginUrl;
	}

	public static String get_iisKrb5SPN() {
		return _iisKrb5SPN;
	}

	public static String get_loginFormName() {
		return _loginFormName;
	}

	public static String get_loginFormPasswordField() {
		return _loginFormPasswordField;
	}

	public static String get_loginFormUsernameField() {
		return _loginFormUsernameField;
	}

	public static String get_loginFormValue() {
		return _loginFormValue;
	}

	public static int get_maxTotalConnections() {
		return _maxTotalConnections;
	}

	public static String get_name() {
		return _name;
	}

	public static int get_soTimeout() {
		return _soTimeout;
	}

	public static int get_ticketLifeTime() {
		return _ticketLifeTime;
	}

	public static String get_wasKrb5SPN() {
		return _wasKrb5SPN;
	}

	public static String get_webKrb5SPN() {
		return _webKrb5SPN;
	}

	/**
	 * All state is static, so the returned object is needed only by callers that want an instance;
	 * no accessor reads through it.
	 */
	public static ConnectionsConfigHelper getInstance() {
		return ConfigHelperHolder.INSTANCE;
	}

	public static boolean is_basicAuthEnabled() {
		return _basicAuthEnabled;
	}

	public static boolean is_byPassBasicAuthForDSX() {
		return _byPassBasicAuthForDSX;
	}

	public static boolean is_creationOfLTPACookiesAllowed() {
		return _allowCreationOfLTPACookies;
	}

	public static boolean is_failoverWithJ2EEAuth() {
		return _failoverWithJ2EEAuth;
	}

	public static boolean is_selfSignedCertsAllowed() {
		return _allowSelfSignedCerts;
	}

	public static boolean is_singleCookieHeader() {
		return _singleCookieHeader;
	}

	/**
	 * Best-effort load: a missing install root, cell name, file or parsed configuration logs a
	 * warning plus the call stack and returns, leaving all settings as they were. Callers can
	 * invoke it again; each call overwrites only the settings whose keys it finds.
	 */
	public static void loadConfig() {
		try {
			String userInstallRoot = System.getProperty("user.install.root");
			// Trimming makes a whitespace-only property count as missing too.
			if (userInstallRoot == null || userInstallRoot.trim().length() == 0) {
				// The stack dump shows which caller asked for a load in an environment without the
				// property.
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()){
					CALL_STACK.warn("SONATA: CALL STACK - " + ste);					
				}
				LOGGER.warn("SONATA: WebSphere property - 'user.install.root' is missing!");
				return;
			}
			String cellName = WASAdminService.getCellName();
			if (cellName == null || cellName.trim().length() == 0) {
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()){
					CALL_STACK.warn("SONATA: CALL STACK - " + ste);
				}
				LOGGER.warn("SONATA: WebSphere admin service - 'cell name' could not be found!");
				return;
			}

			// Example with Unix separators: root "/opt/was/profiles/p1" and cell "c1" give
			// "/opt/was/profiles/p1/config/cells/c1/LotusConnections-config/LotusConnections-config.xml".
			String configFilePath = userInstallRoot + File.separator + "config"
					+ File.separator + "cells" + File.separator + cellName
					+ File.separator + CONNECTIONS_CONFIG_FOLDER
					+ File.separator + CONNECTIONS_CONFIG_FILE;
			File configFile = new File(configFilePath);
			if (!configFile.exists()) {
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()){
					CALL_STACK.warn("SONATA: CALL STACK - " + ste);					
				}				
				LOGGER.warn("SONATA: Connections configuration file ["
						+ configFilePath + "] does NOT exist.");
				return;
			} else {
				LOGGER.debug("SONATA: Connections configuration file ["
						+ configFilePath + "] does exist.");
			}

			// A null result is treated as a load failure, the same as a missing file.
			Configuration config = ByteOrderMarkSkipper.loadConfigFile(configFile);
			if (config == null) {
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()){
					CALL_STACK.warn("SONATA: CALL STACK - " + ste);					
				}				
				LOGGER.warn("SONATA: Connections configuration file ["
						+ configFilePath + "] can not be loaded.");
				return;
			} else {
				LOGGER.debug("SONATA: Connections configuration file ["
						+ configFilePath + "] can be loaded.");
			}

			// Commons Configuration syntax: "[@name]" reads the name attribute of the
			// customAuthenticator element, and yields null when the attribute or element is
			// absent.
			String name = config
					.getString("customAuthenticator[@name]");
			String classname = config
					.getString("customAuthenticator[@className]");
			// Must run before the attribute loop and the default-filling below, which read the
			// name it settles. If neither attribute is present and no name was set earlier, _name
			// stays null, and the name comparison after the loop throws, which ends in the catch
			// block after all attributes have already been applied.
			setNameAndClass(name, classname);

			// getList returns every attribute element's key and value in document order, so index
			// i of both lists is taken to belong to the same element.
			@SuppressWarnings("unchecked")
			List<String> keys = config
					.getList("customAuthenticator.attribute[@key]");
			@SuppressWarnings("unchecked")
			List<Object> values = config
					.getList("customAuthenticator.attribute[@value]");
			// If the two counts differ, as when one attribute element lacks a key or value, every
			// attribute is ignored and all settings keep their current values; an empty list skips
			// the loop too.
			if (keys.size() == values.size() && !keys.isEmpty()) {
				for (int i = 0; i < keys.size(); i++) {
					// Keys match case-insensitively and unknown keys are skipped silently; a key
					// that appears twice is applied twice, so the later value wins.
					String key = keys.get(i);

					Object value = values.get(i);

					// The value is compared with equals, so "True" or "yes" store false just like
					// "false".
					if (key.equalsIgnoreCase("AllowSelfSignedCerts"))
						ConnectionsConfigHelper
								.set_allowSelfSignedCerts(value.equals("true"));
					else {
						if (key.equalsIgnoreCase("BasicAuthEnabled"))
							ConnectionsConfigHelper
									.set_basicAuthEnabled(value.equals("true"));
						else {
							if (key.equalsIgnoreCase("ByPassBasicAuthForDSX"))
								ConnectionsConfigHelper
										.set_byPassBasicAuthForDSX(value
												.equals("true"));
							else {
								if (key.equalsIgnoreCase("AllowCreationOfLTPACookies"))
									ConnectionsConfigHelper
											.set_allowCreationOfLTPACookies(value
													.equals("true"));
								else {
									if (key.equalsIgnoreCase("FailoverWithJ2EEAuth"))
										ConnectionsConfigHelper
												.set_failoverWithJ2EEAuth(value
														.equals("true"));
									else {
										// Integer parsing and the String casts throw on bad input,
										// for example CookieTimeout "abc" at index 2. The outer
										// catch then ends the whole load, so pairs from index 3 on
										// and the login-form defaults are never applied, while
										// pairs 0 and 1 stay in effect.
										if (key.equalsIgnoreCase("CookieTimeout"))
											ConnectionsConfigHelper
													.set_cookieTimeout(Integer
															.parseInt(((String) value)));
										else {
											if (key.equalsIgnoreCase("CookiePolicy"))
												ConnectionsConfigHelper
														.set_cookiePolicy((String) value);
											else {
												if (key.equalsIgnoreCase("SingleCookieHeader"))
													ConnectionsConfigHelper
															.set_singleCookieHeader(value.equals("true"));
												else {
													if (key.equalsIgnoreCase("ConnectionTimeout"))
														ConnectionsConfigHelper
																.set_connectionTimeout(Integer.parseInt(((String) value)));
													else {
														if (key.equalsIgnoreCase("SoTimeout"))
															ConnectionsConfigHelper
																	.set_soTimeout(Integer.parseInt(((String) value)));
														else {
															if (key.equalsIgnoreCase("MaxTotalConnections"))
																ConnectionsConfigHelper.set_maxTotalConnections(Integer.parseInt(((String) value)));
															else {
																if (key.equalsIgnoreCase("DefaultMaxConnectionsPerHost"))
																	ConnectionsConfigHelper
																			.set_defaultMaxConnectionsPerHost(Integer
																					.parseInt(((String) value)));
																else {
																	if (key.equalsIgnoreCase("ClockScrew"))
																		ConnectionsConfigHelper.set_clockScrew(Integer.parseInt(((String) value)));
																	else {
																		// URL and field strings are stored exactly as given,
																		// with no trimming or format check.
																		if (key.equalsIgnoreCase("FormBasedAuthLoginURL")) {
																			ConnectionsConfigHelper
																					.set_formBasedAuthLoginUrl((String) value);
																		} else {
																			if (key.equalsIgnoreCase("BasicAuthLoginURL")) {
																				ConnectionsConfigHelper
																						.set_basicAuthLoginUrl((String) value);
																			} else {
																				if (key.equalsIgnoreCase("CustomLoginUsernameField")) {
																					ConnectionsConfigHelper
																							.set_loginFormUsernameField((String) value);
																				} else {
																					if (key.equalsIgnoreCase("CustomLoginPasswordField")) {
																						ConnectionsConfigHelper
																								.set_loginFormPasswordField((String) value);
																					} else {
																						// The key name differs from the setter:
																						// CustomLoginFormField sets the login form name.
																						if (key.equalsIgnoreCase("CustomLoginFormField"))
																							ConnectionsConfigHelper
																									.set_loginFormName((String) value);
																						else {
																							if (key
																									.equalsIgnoreCase("CustomLoginFormValue"))
																								ConnectionsConfigHelper
																										.set_loginFormValue((String) value);
																							else {
																								if (key
																										.equalsIgnoreCase("WASKerberosSPN"))
																									ConnectionsConfigHelper
																											.set_wasKrb5SPN((String) value);
																								else {
																									if (key
																											.equalsIgnoreCase("WebKerberosSPN"))
																										ConnectionsConfigHelper
																												.set_webKrb5SPN((String) value);
																									else {
																										if (key
																												.equalsIgnoreCase("IISKerberosSPN"))
																											ConnectionsConfigHelper
																													.set_iisKrb5SPN((String) value);
																										else {
																											if (key
																													.equalsIgnoreCase("TicketLifeTime")) {
																												ConnectionsConfigHelper
																														.set_ticketLifeTime(Integer
																																.parseInt(((String) value)));
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Form-based authentication may need further settings
			if (get_name().equalsIgnoreCase("TAMAuthenticator")) {
				// Each default fills only a null field, so values from CustomLogin attributes
				// above take precedence over these built-in ones.
				if (get_loginFormUsernameField() == null)
					ConnectionsConfigHelper
							.set_loginFormUsernameField("username");
				if (get_loginFormPasswordField() == null)
					ConnectionsConfigHelper
							.set_loginFormPasswordField("PASSWORD");
				if (get_loginFormName() == null)
					ConnectionsConfigHelper.set_loginFormName("login-form-type");
				if (get_loginFormValue() == null)
					ConnectionsConfigHelper.set_loginFormValue("pwd");
			} else {
				// Same fill-if-null pattern with the SiteMinder form field names.
				if (get_name().equalsIgnoreCase("SiteMinderAuthenticator")) {
					if (get_loginFormUsernameField() == null)
						ConnectionsConfigHelper.set_loginFormUsernameField("USER");
					if (get_loginFormPasswordField() == null)
						ConnectionsConfigHelper
								.set_loginFormPasswordField("PASSWORD");
					if (get_loginFormName() == null)
						ConnectionsConfigHelper.set_loginFormName("Form");
					if (get_loginFormValue() == null)
						ConnectionsConfigHelper.set_loginFormValue("Login");
				} else {
					// Same fill-if-null pattern with the SAML form field names.
					if (get_name().equalsIgnoreCase("SAMLAuthenticator")) {
						if (get_loginFormUsernameField() == null)
							ConnectionsConfigHelper
									.set_loginFormUsernameField("j_username");
						if (get_loginFormPasswordField() == null)
							ConnectionsConfigHelper
									.set_loginFormPasswordField("j_password");
						if (get_loginFormName() == null)
							ConnectionsConfigHelper.set_loginFormName("form");
						if (get_loginFormValue() == null)
							ConnectionsConfigHelper
									.set_loginFormValue("logon_form");
					} else {
						// Both Kerberos name variants push the SPNs to SecurityConfigHelper, and
						// only non-null ones, so an SPN set there earlier is not cleared by an
						// absent key.
						if ((get_name().equalsIgnoreCase("KerberosAuthenticator")) || (get_name().equalsIgnoreCase("KerberosAuthenticator+"))) {
							if (get_wasKrb5SPN() != null)
								SecurityConfigHelper
										.set_wasKrb5SPN(get_wasKrb5SPN());
							if (get_webKrb5SPN() != null)
								SecurityConfigHelper
										.set_webKrb5SPN(get_webKrb5SPN());
							if (get_iisKrb5SPN() != null)
								SecurityConfigHelper
										.set_iisKrb5SPN(get_iisKrb5SPN());
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including parse and cast errors, is logged only at debug level and
			// not rethrown; settings applied before the failure stay in place.
			LOGGER.debug("SONATA: Silently ignore configuration of IBM Connections");
		}
	}

	/**
	 * The setters store values without validation and can be called directly, before or instead of
	 * loadConfig.
	 */
	public static void set_allowCreationOfLTPACookies(boolean allowHomeMadeCookies) {
		_allowCreationOfLTPACookies = allowHomeMadeCookies;
	}

	public static void set_allowSelfSignedCerts(boolean selfSignedCerts) {
		_allowSelfSignedCerts = selfSignedCerts;
	}

	public static void set_basicAuthEnabled(boolean authEnabled) {
		_basicAuthEnabled = authEnabled;
	}

	public static void set_basicAuthLoginUrl(String basicAuthLoginUrl) {
		_basicAuthLoginUrl = basicAuthLoginUrl;
	}

	public static void set_byPassBasicAuthForDSX(boolean passBasicAuthForDSX) {
		_byPassBasicAuthForDSX = passBasicAuthForDSX;
	}

	public static void set_classname(String classname) {
		_classname = classname;
	}

	public static void set_clockScrew(int _clockScrew) {
		ConnectionsConfigHelper._clockScrew = _clockScrew;
	}

	public static void set_connectionTimeout(int timeout) {
		_connectionTimeout = timeout;
	}

	public static void set_cookiePolicy(String cookiePolicy) {
		_cookiePolicy = cookiePolicy;
	}

	public static void set_cookieTimeout(int timeout) {
		_cookieTimeout = timeout;
	}

	public static void set_defaultMaxConnectionsPerHost(int maxConnectionsPerHost) {
		_defaultMaxConnectionsPerHost = maxConnectionsPerHost;
	}

	public static void set_failoverWithJ2EEAuth(boolean withJ2EEAuth) {
		_failoverWithJ2EEAuth = withJ2EEAuth;
	}

	public static void set_formBasedAuthLoginUrl(String url) {
		_formBasedAuthLoginUrl = url;
	}

	public static void set_iisKrb5SPN(String iisKrb5SPN) {
		_iisKrb5SPN = iisKrb5SPN;
	}

	public static void set_loginFormName(String loginFormName) {
		_loginFormName = loginFormName;
	}

	public static void set_loginFormPasswordField(String loginFormPasswordField) {
		_loginFormPasswordField = loginFormPasswordField;
	}

	public static void set_loginFormUsernameField(String loginFormUsernameField) {
		_loginFormUsernameField = loginFormUsernameField;
	}

	public static void set_loginFormValue(String loginFormValue) {
		_loginFormValue = loginFormValue;
	}

	public static void set_maxTotalConnections(int totalConnections) {
		_maxTotalConnections = totalConnections;
	}

	public static void set_name(String name) {
		_name = name;
	}

	public static void set_singleCookieHeader(boolean _singleCookieHeader) {
		ConnectionsConfigHelper._singleCookieHeader = _singleCookieHeader;
	}

	public static void set_soTimeout(int timeout) {
		_soTimeout = timeout;
	}

	public static void set_ticketLifeTime(int ticketLifeTime) {
		_ticketLifeTime = ticketLifeTime;
	}

	public static void set_wasKrb5SPN(String value) {
		_wasKrb5SPN = value;
	}

	public static void set_webKrb5SPN(String webKrb5SPN) {
		_webKrb5SPN = webKrb5SPN;
	}

	/**
	 * Null arguments never clear a field, so with both null nothing changes, and with both given
	 * both are stored without checking that they agree. Name matching is case-insensitive and the
	 * name is kept as passed, so "samlauthenticator" with no class keeps that spelling and gets
	 * the SAML class. In the reverse direction the Kerberos class always maps back to
	 * "KerberosAuthenticator", never to the "+" variant.
	 */
	public static void setNameAndClass(String name, String classname) {
		if (name != null)
			set_name(name);
		if (classname != null)
			set_classname(classname);

		// With only a name, the class is derived from it; both Kerberos names share one class.
		if ((name != null) && (classname == null))
			if (get_name().equalsIgnoreCase("DefaultAuthenticator"))
				set_classname("com.ibm.connections.httpClient.DefaultAuthenticator");
			else if (get_name().equalsIgnoreCase("TAMAuthenticator"))
				set_classname("com.ibm.connections.httpClient.TAMAuthenticator");
			else if (get_name().equalsIgnoreCase("SiteMinderAuthenticator"))
				set_classname("com.ibm.connections.httpClient.SiteMinderAuthenticator");
			else if (get_name().equalsIgnoreCase("KerberosAuthenticator"))
				set_classname("com.ibm.connections.httpClient.KerberosAuthenticator");
			else if (get_name().equalsIgnoreCase("KerberosAuthenticator+"))
				set_classname("com.ibm.connections.httpClient.KerberosAuthenticator");
			else
				if (get_name().equalsIgnoreCase("SAMLAuthenticator"))
					set_classname("com.ibm.connections.httpClient.SAMLAuthenticator");
				else {
					// An unknown name with no class is replaced by the default name and a warning
					// is logged.
					set_name("DefaultAuthenticator");
					LOGGER.warn("SONATA: authenticator name is not registered, default name will be used");
				}

		// Name lookup from a class name covers only the classes listed here. Any other class
		// gets the name "CustomAuthenticator".
		if ((name == null) && (classname != null))
			if (get_classname().equalsIgnoreCase("com.ibm.connections.httpClient.DefaultAuthenticator"))
				set_name("DefaultAuthenticator");
			else if (get_classname().equalsIgnoreCase("com.ibm.connections.httpClient.TAMAuthenticator"))
				set_name("TAMAuthenticator");
			else if (get_classname().equalsIgnoreCase("com.ibm.connections.httpClient.SiteMinderAuthenticator"))
				set_name("SiteMinderAuthenticator");
			else if (get_classname().equalsIgnoreCase("com.ibm.connections.httpClient.KerberosAuthenticator"))
				set_name("KerberosAuthenticator");
			else if (get_classname().equalsIgnoreCase("com.ibm.connections.httpClient.SAMLAuthenticator"))
				set_name("SAMLAuthenticator");
			else {
				set_name("CustomAuthenticator");
				LOGGER.warn("SONATA: authenticator classname is not registered, custom name will be used");
			}
	}

	protected ConnectionsConfigHelper() {
		// Exists only to defeat instantiation.
	}
}
