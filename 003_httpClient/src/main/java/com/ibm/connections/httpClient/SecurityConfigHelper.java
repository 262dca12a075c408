/*
 * Reads the WebSphere cell's security.xml when loadConfig is called and caches the results in
 * static fields, which the static getters expose to the rest of the client. loadConfig builds the
 * file path from the user.install.root system property and the cell name. It then walks the
 * authMechanisms entries for LTPA settings (cookie timeout, SAML URLs, SSO domains) or KRB5
 * settings (realm, config, keytab, SPNs), fills a map from J2C alias to decoded user credentials,
 * and finally reads a few custom properties. Until a load succeeds, the getters return the field
 * defaults and getCredentialForAuthAlias returns null. Several setters are public, so callers can
 * overwrite loaded values at any time.
 */
package com.ibm.connections.httpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityConfigHelper {

  // Static Singleton Instance Holder - Lazy Loading
  private static class SecurityConfigHelperHolder {
    /**
     * The JVM initializes this holder, and so creates the single instance, only on the first
     * getInstance call; the instance carries no fields of its own, since all state here is static.
     */
    private static final SecurityConfigHelper INSTANCE = new SecurityConfigHelper();
  }

  /**
   * Integer codes that loadConfig stores in _ssoDomainType; which one applies depends on how many
   * domain names the LTPA single sign-on setting yields.
   */
  public static class SSODomainType {

    public static final int LOCAL = 0;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    // domain taken from the request URL
    public static final int ARBITRARY = 4;

  }

  /**
   * Commons Logging Instance.
   */
  private static Log LOGGER = LogFactory.getLog(SecurityConfigHelper.class);

  // Resource Bundle for Message Externalization
  private static ResourceBundleHelper _rbh = new ResourceBundleHelper(SecurityConfigHelper.class);

  // Security Configuration File Name
  private static final String SECURITY_CONFIG_FILE = "security.xml";

  // Credentials Map
  private static Map<String, UsernamePasswordCredentials> _credentialsMap;

  /**
   * Returns 120 until set_cookieTimeout runs; after that it is the smaller of the given timeout
   * and the one from ConnectionsConfigHelper.
   */
  public static int get_cookieTimeout() {
    return _cookieTimeout;
  }

  /**
   * Defaults to "LtpaToken" and is replaced only by a non-blank customLTPACookieName property
   * value.
   */
  public static String get_customLTPACookieName() {
    return _customLTPACookieName;
  }

  /**
   * Defaults to "LtpaToken2" and is replaced only by a non-blank customSSOCookieName property
   * value.
   */
  public static String get_customSSOCookieName() {
    return _customSSOCookieName;
  }

  /**
   * loadConfig never sets this value, so it holds null unless set_iisKrb5SPN has been called.
   */
  public static String get_iisKrb5SPN() {
    return _iisKrb5SPN;
  }

  private static String get_krb5Config() {
    return _krb5Config;
  }

  private static String get_krb5Keytab() {
    return _krb5Keytab;
  }

  private static String get_krb5Realm() {
    return _krb5Realm;
  }

  public static String get_publicHostName() {
    return _publicHostName;
  }

  public static String get_samlIdPUrl() {
    return _samlIdPUrl;
  }

  public static String get_samlSPUrl() {
    return _samlSPUrl;
  }

  /**
   * Returns the list instance that loadConfig stored, not a copy; it is null until an LTPA entry
   * with single sign-on enabled has been read.
   */
  public static List<String> get_ssoDomainList() {
    return _ssoDomainList;
  }

  public static int get_ssoDomainType() {
    return _ssoDomainType;
  }

  public static String get_wasKrb5SPN() {
    return _wasKrb5SPN;
  }

  public static String get_webKrb5SPN() {
    return _webKrb5SPN;
  }

  /**
   * Returns null before any successful load, and also for aliases that are absent or whose user
   * was excluded during loading.
   */
  public static UsernamePasswordCredentials getCredentialForAuthAlias(String authAlias) {
    UsernamePasswordCredentials credentials = null;
    if (_credentialsMap != null)
      credentials = _credentialsMap.get(authAlias);
    return credentials;
  }

  public static SecurityConfigHelper getInstance() {
    return SecurityConfigHelperHolder.INSTANCE;
  }

  public static boolean is_ssoInteropModeEnabled() {
    return _ssoInteropModeEnabled;
  }

  public static boolean is_webInboundPropagationEnabled() {
    return _webInboundPropagationEnabled;
  }

  /**
   * Must run before the getters reflect security.xml. Each call re-reads the file and replaces the
   * credential map, while fields the file does not touch keep their earlier values. Errors are
   * logged and swallowed, so callers see no exception.
   */
  public static void loadConfig() {
    // Declared outside the try so the CustomAuthClientException handler can name the alias being
    // processed; it is null if the failure came before any alias was read.
    String alias = null;
    try {
      String userInstallRoot = System.getProperty("user.install.root");
      String cellName = WASAdminService.getCellName();
      // Example: user.install.root "/opt/profile" and cell "c1" give
      // /opt/profile/config/cells/c1/security.xml where the separator is "/". If the property is
      // unset, the path starts with the text "null".
      String configFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells" + File.separator
        + cellName + File.separator + SECURITY_CONFIG_FILE;
      File configFile = new File(configFilePath);
      if (configFile.exists()) {
        LOGGER.debug("SONATA: Security configuration file [" + configFilePath + "] does exist.");
        Configuration config = ByteOrderMarkSkipper.loadConfigFile(configFile);
        if (config != null) {
          LOGGER.debug("SONATA: Security configuration file [" + configFilePath + "] can be loaded.");
          // Walks authMechanisms(0), (1) and onward until an entry has no xmi:type, since
          // getString returns null for a missing key.
          for (int j = 0; true; j++) {
            String xmiType = config.getString("authMechanisms(" + j + ")[@xmi:type]");
            if (xmiType == null || xmiType.length() == 0) {
              break;
            }
            // Only the first LTPA entry is handled. The break at the end of this branch ends the
            // scan, so KRB5 entries listed before it are read but any after it are not.
            if (xmiType.equals("security:LTPA")) {
              // Cookies Timeout
              int timeout = config.getInt("authMechanisms(" + j + ")[@timeout]");
              // Capped by set_cookieTimeout: for example, 120 in security.xml and 60 from
              // ConnectionsConfigHelper stores 60.
              set_cookieTimeout(timeout);
              LOGGER.debug("SONATA: Cookies timeout = " + get_cookieTimeout());
              // SAML Configuration
              if (config.getString("authMechanisms(" + j + ").trustAssociation.[@enabled]").equals("true")) {
                // Scans the trust association interceptors; only the trust properties of the SAML
                // ACS interceptor are read, matched by class name ignoring case.
                for (int i = 0; true; i++) {
                  String interceptor =
                    config.getString("authMechanisms(" + j + ").trustAssociation.interceptors(" + i
                      + ").[@interceptorClassName]");
                  if (interceptor == null || interceptor.length() == 0) {
                    break;
                  }
                  LOGGER.debug("SONATA: TAI interceptor = " + interceptor);
                  if (interceptor.equalsIgnoreCase("com.ibm.ws.security.web.saml.ACSTrustAssociationInterceptor")) {
                    for (int k = 0; true; k++) {
                      String trustPropertiesName =
                        config.getString("authMechanisms(" + j + ").trustAssociation.interceptors(" + i
                          + ").trustProperties(" + k + ").[@name]");
                      String trustPropertiesValue =
                        config.getString("authMechanisms(" + j + ").trustAssociation.interceptors(" + i
                          + ").trustProperties(" + k + ").[@value]");
                      // The trust property scan ends at the first entry with an empty name or
                      // value, so properties after it are not read.
                      if (trustPropertiesName == null || trustPropertiesName.length() == 0
                        || trustPropertiesValue == null || trustPropertiesValue.length() == 0) {
                        break;
                      }
                      // Matching is by name suffix, so any property ending in sp.acsUrl or
                      // SingleSignOnUrl is taken; if several match, the last one wins.
                      if (trustPropertiesName.endsWith("sp.acsUrl")) {
                        set_samlSPUrl(trustPropertiesValue);
                      } else if (trustPropertiesName.endsWith("SingleSignOnUrl")) {
                        set_samlIdPUrl(trustPropertiesValue);
                      }
                    }
                    LOGGER.debug("SONATA: SAML SP ACS URL = " + get_samlSPUrl());
                    LOGGER.debug("SONATA: SAML IdP SSO URL = " + get_samlIdPUrl());
                  }
                }
              }
              // Single Sign-On (cookie propagation)
              if (config.getString("authMechanisms(" + j + ").singleSignon.[@enabled]").equals("true")) {
                // The domainName attribute may hold several values; each raw value is expanded
                // through SSOValidator and all results are concatenated into one list.
                List<?> ssoDomainRawList =
                  config.getList("authMechanisms(" + j + ").singleSignon.[@domainName]");
                List<String> ssoDomainList = new ArrayList<String>();
                // build SSO Domain list
                if (ssoDomainRawList != null && !ssoDomainRawList.isEmpty()) {
                  for (Object ssoDomainRawItem : ssoDomainRawList) {
                    ssoDomainList.addAll(SSOValidator.getSSODomainList((String) ssoDomainRawItem));
                  }
                }
                // local
                if (ssoDomainList.isEmpty()) {
                  set_ssoDomainType(SSODomainType.LOCAL);
                  if (get_publicHostName() == null) {
                    set_publicHostName(IPHostUtil.getPublicHostname());
                  }
                  if (get_publicHostName() != null) {
                    ssoDomainList.add(get_publicHostName());
                  }
                }
                // single
                else if (ssoDomainList.size() == 1) {
                  if ("UseDomainFromURL".equalsIgnoreCase(ssoDomainList.get(0)))
                    set_ssoDomainType(SSODomainType.ARBITRARY);
                  else
                    set_ssoDomainType(SSODomainType.SINGLE);
                }
                // multiple
                else {
                  set_ssoDomainType(SSODomainType.MULTIPLE);
                }
                set_ssoDomainList(ssoDomainList);
                LOGGER.debug("SONATA: SSO Domain Name = " + get_ssoDomainList());
                LOGGER.debug("SONATA: SSO Domain Type = " + get_ssoDomainType());
              }
              break;
            } else if (xmiType.equals("security:KRB5")) {
              set_krb5Realm(config.getString("authMechanisms(" + j + ")[@krb5Realm]"));
              set_krb5Config(config.getString("authMechanisms(" + j + ")[@krb5Config]"));
              set_krb5Keytab(config.getString("authMechanisms(" + j + ")[@krb5Keytab]"));

              // Example: krb5Spn "WAS/${HOST}", host "host1" and realm "R1" give "WAS/host1@R1";
              // an SPN without a trailing ${HOST} only gets "@" and the realm appended.
              String krb5Spn = config.getString("authMechanisms(" + j + ")[@krb5Spn]");
              // The public host name is looked up only when it is not already set, so a value
              // passed to set_publicHostName or found earlier is reused.
              if (get_publicHostName() == null) {
                set_publicHostName(IPHostUtil.getPublicHostname());
              }

              // With no host name, neither SPN is updated, so both keep their earlier values.
              if (get_publicHostName() != null) {

                String host = get_publicHostName();
                // KRB5 SPN
                if (krb5Spn != null) {
                  if (krb5Spn.endsWith("${HOST}")) {
                    krb5Spn = krb5Spn.substring(0, krb5Spn.indexOf("${HOST}"));
                    krb5Spn = krb5Spn.concat(host);
                  }
                  krb5Spn = krb5Spn.concat("@");
                  // String.valueOf turns a null realm into the text "null" instead of throwing.
                  krb5Spn = krb5Spn.concat(String.valueOf(get_krb5Realm()));
                  set_wasKrb5SPN(krb5Spn);
                }
                // SPNEGO SPN
                String spnegoSpn = "HTTP/".concat(host);
                spnegoSpn = spnegoSpn.concat("@");
                spnegoSpn = spnegoSpn.concat(String.valueOf(get_krb5Realm()));

                set_webKrb5SPN(spnegoSpn);
              }

              LOGGER.debug("SONATA: KRB5 Realm = " + get_krb5Realm());
              LOGGER.debug("SONATA: KRB5 Config = " + get_krb5Config());
              LOGGER.debug("SONATA: KRB5 Keytab = " + get_krb5Keytab());
              LOGGER.debug("SONATA: KRB5 SPN for WAS = " + get_wasKrb5SPN());
              LOGGER.debug("SONATA: KRB5 SPN for WEB = " + get_webKrb5SPN());
            }
          }

          // BEGIN of passwords retrieval
          int j = 0;
          // check BasicAuthCredentials
          List<String> dbJAASAuthList = Arrays.asList(dbJAASAuthArray);
          // store BasicAuthCredentials
          _credentialsMap = new Hashtable<String, UsernamePasswordCredentials>(5);
          for (; true; j++) {
            // Walks authDataEntries(0), (1) and onward until an entry has no alias; alias is kept
            // in the outer variable for the error message.
            alias = config.getString("authDataEntries(" + j + ")[@alias]");
            if (alias == null || alias.length() == 0) {
              break;
            }
            String username = config.getString("authDataEntries(" + j + ")[@userId]");
            String password = config.getString("authDataEntries(" + j + ")[@password]");
            // Entries whose userId, not alias, matches a name in dbJAASAuthArray are left out of
            // the map. A repeated alias overwrites the earlier entry. Passwords are decoded
            // through WASSecurityUtil before being stored.
            if (!dbJAASAuthList.contains(username)) {
              UsernamePasswordCredentials credentials =
                new UsernamePasswordCredentials(username, WASSecurityUtil.passwordDecoder(password));
              _credentialsMap.put(alias, credentials);
              LOGGER.debug("SONATA: Loading J2C alias entry:'" + alias + "' for user:'" + username
                + "' into credential map");
            }
          }
          // END of passwords retrieval

          // BEGIN of properties retrieval
          for (j = 0; true; j++) {
            // Each custom property name is compared against four known names ignoring case;
            // unknown names are passed over, and the scan ends at the first empty name.
            String name = config.getString("properties(" + j + ")[@name]");
            if (name == null || name.length() == 0) {
              break;
            }
            if (name.equalsIgnoreCase("com.ibm.ws.security.ssoInteropModeEnabled")) {
              set_ssoInteropModeEnabled(config.getBoolean("properties(" + j + ")[@value]"));
              LOGGER.debug("SONATA: SSO Interop Mode Enabled = " + is_ssoInteropModeEnabled());
            }
            if (name.equalsIgnoreCase("com.ibm.ws.security.webInboundPropagationEnabled")) {
              set_webInboundPropagationEnabled(config.getBoolean("properties(" + j + ")[@value]"));
              LOGGER.debug("SONATA: Web Inbound Propagation Enabled = " + is_webInboundPropagationEnabled());
            }
            if (name.equalsIgnoreCase("com.ibm.websphere.security.customSSOCookieName")) {
              String value = config.getString("properties(" + j + ")[@value]");
              // A blank value leaves the current cookie name in place, so the default stays in
              // force.
              if (value != null && value.trim().length() > 0)
                set_customSSOCookieName(value);
              LOGGER.debug("SONATA: SSO Cookie Name = " + get_customSSOCookieName());
            }
            if (name.equalsIgnoreCase("com.ibm.websphere.security.customLTPACookieName")) {
              String value = config.getString("properties(" + j + ")[@value]");
              if (value != null && value.trim().length() > 0)
                set_customLTPACookieName(value);
              LOGGER.debug("SONATA: LTPA Cookie Name = " + get_customLTPACookieName());
            }
          }
        } else {
          LOGGER.debug("SONATA: Security configuration file [" + configFilePath + "] can not be loaded.");
        }
      } else {
        LOGGER.debug("SONATA: Security configuration file [" + configFilePath + "] does NOT exist.");
      }
    } catch (ConfigurationException e) {
      // Configuration and IO failures produce the same message naming the file; the exception
      // itself is not logged.
      String msg = _rbh.getString("error.loading.configuration", SECURITY_CONFIG_FILE);
      if (LOGGER.isErrorEnabled()) {
        LOGGER.error(msg);
      }
    } catch (IOException e) {
      String msg = _rbh.getString("error.loading.configuration", SECURITY_CONFIG_FILE);
      if (LOGGER.isErrorEnabled()) {
        LOGGER.error(msg);
      }
    } catch (CustomAuthClientException e) {
      // Raised while loading credentials; the message names the alias held in the outer variable,
      // and the entries already added stay in the map.
      String msg = _rbh.getString("error.loading.jaaspassword", alias);
      if (LOGGER.isErrorEnabled()) {
        LOGGER.error(msg);
      }
    }
  }

  /**
   * Stores the smaller of the given timeout and the one from ConnectionsConfigHelper, so this
   * setter can lower the value but never raise it above that bound.
   */
  public static void set_cookieTimeout(int timeout) {
    _cookieTimeout = Math.min(timeout, ConnectionsConfigHelper.get_cookieTimeout());
  }

  private static void set_customLTPACookieName(String _customLTPACookieName) {
    SecurityConfigHelper._customLTPACookieName = _customLTPACookieName;
  }

  private static void set_customSSOCookieName(String _customSSOCookieName) {
    SecurityConfigHelper._customSSOCookieName = _customSSOCookieName;
  }

  public static void set_iisKrb5SPN(String iisKrb5SPN) {
    _iisKrb5SPN = iisKrb5SPN;
  }

  private static void set_krb5Config(String krb5Config) {
    _krb5Config = krb5Config;
  }

  private static void set_krb5Keytab(String krb5Keytab) {
    _krb5Keytab = krb5Keytab;
  }

  private static void set_krb5Realm(String krb5Realm) {
    _krb5Realm = krb5Realm;
  }

  /**
   * Public so callers can supply the host name before loadConfig runs, which then skips its own
   * lookup in both the LTPA and KRB5 branches.
   */
  public static void set_publicHostName(String publicHostName) {
    _publicHostName = publicHostName;
  }

  public static void set_samlIdPUrl(String _sAMLIdPURL) {
    _samlIdPUrl = _sAMLIdPURL;
  }

  public static void set_samlSPUrl(String _sAMLSPURL) {
    _samlSPUrl = _sAMLSPURL;
  }

  /**
   * Stores the reference it is given, so later changes to that list show through
   * get_ssoDomainList.
   */
  private static void set_ssoDomainList(List<String> ssoDomainList) {
    _ssoDomainList = ssoDomainList;
  }

  private static void set_ssoDomainType(int ssoDomainType) {
    _ssoDomainType = ssoDomainType;
  }

  private static void set_ssoInteropModeEnabled(boolean _ssoInteropModeEnabled) {
    SecurityConfigHelper._ssoInteropModeEnabled = _ssoInteropModeEnabled;
  }

  public static void set_wasKrb5SPN(String wasKrb5SPN) {
    _wasKrb5SPN = wasKrb5SPN;
  }

  private static void set_webInboundPropagationEnabled(boolean _webInboundPropagationEnabled) {
    SecurityConfigHelper._webInboundPropagationEnabled = _webInboundPropagationEnabled;
  }

  public static void set_webKrb5SPN(String webKrb5SPN) {
    _webKrb5SPN = webKrb5SPN;
  }

  // Single Sign-On Cookie Timeout : 120 = default value
  private static int _cookieTimeout = 120;

  // Single Sign-On Domain Name List
  private static List<String> _ssoDomainList;

  // Single Sign-On Domain Type
  private static int _ssoDomainType = SSODomainType.LOCAL;

  // Public Host Name
  private static String _publicHostName;

  // Kerberos Realm
  private static String _krb5Realm;

  // Kerberos Configuration Path
  private static String _krb5Config;

  // Kerberos Keytab Path
  private static String _krb5Keytab;

  // Kerberos SPN for IBM WebSphere Application Server
  private static String _wasKrb5SPN;

  // Kerberos SPN for WEB
  private static String _webKrb5SPN;

  // Kerberos SPN for IIS
  private static String _iisKrb5SPN;

  // SSO Interoperability Mode
  private static boolean _ssoInteropModeEnabled = false;

  // Web Inbound Propagation
  private static boolean _webInboundPropagationEnabled = false;

  // Custom SSO cookie name as configured in security.xml
  private static String _customSSOCookieName = "LtpaToken2";

  // Custom LTPA cookie name as configured in security.xml
  private static String _customLTPACookieName = "LtpaToken";

  // SAML IdP SSO URL
  private static String _samlIdPUrl;

  // SAML SP ACS URL
  private static String _samlSPUrl;

  // Entries excluded from the credential map
  private static String[] dbJAASAuthArray = {
    "oembedJAASAuth",
    "newsJAASAuth",
    "oauthpJAASAuth",
    "searchJAASAuth",
    "profilesJAASAuth",
    "activitiesJAASAuth",
    "blogsJAASAuth",
    "communitiesJAASAuth",
    "dogearJAASAuth",
    "filesJAASAuth",
    "forumJAASAuth",
    "homepageJAASAuth",
    "metricsJAASAuth",
    "wikisJAASAuth",
    "mobileJAASAuth"};

  /**
   * Singleton
   */
  private SecurityConfigHelper() {}

}
