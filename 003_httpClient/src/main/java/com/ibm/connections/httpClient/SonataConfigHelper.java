/*
 * Loads an XML settings file from the WebSphere cell configuration directory and pushes its values
 * into the static settings of ConnectionsConfigHelper and SecurityConfigHelper. The security
 * principal and decoded credentials stay in this class's own static fields, and
 * getCredentialForAuthAlias only returns them after loadConfig has set both. The load runs in
 * steps and stops with a warning at the first missing prerequisite: install root, cell name, file,
 * then parsed configuration. After the attributes are applied, defaults for the chosen
 * authenticator fill only the login form fields that are still null. Any exception is swallowed
 * and logged at debug level.
 */
package com.ibm.connections.httpClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * This is a wrapper class to provide additional custom configurations besides ConnectionsConfigHelper.
 */
public class SonataConfigHelper {

  /**
   * Holder idiom: the singleton is created only when getInstance first touches this nested class,
   * and the instance carries no state because every field of the outer class is static.
   */
  private static class ConfigHelperHolder {

    private static final SonataConfigHelper INSTANCE = new SonataConfigHelper();
  }

  /**
   * Separate logger for the call-stack dumps written before each early return, so they can be
   * enabled apart from the regular messages.
   */
  private static Log CALL_STACK = LogFactory.getLog("SonataCallStackTrace");
  private static Log LOGGER = LogFactory.getLog(SonataConfigHelper.class);

  private static final String SONATA_CONFIG_FILE = "sonata.services.xml";

  /**
   * Both stay null until loadConfig finds the SecurityPrincipal or SecurityCredentials attribute,
   * and nothing resets them, so values from an earlier load remain if a later file omits them.
   */
  private static String _principal = null;
  private static String _credentials = null;

  private static String get_credentials() {

    return _credentials;
  }

  private static String get_principal() {

    return _principal;
  }

  public static SonataConfigHelper getInstance() {

    return ConfigHelperHolder.INSTANCE;
  }

  /**
   * Load Sonata configuration from config file
   */
  public static void loadConfig() {

    // The single try wraps every step, so a failure at any attribute ends loading there:
    // attributes already applied keep their values and later ones are skipped.
    try {
      // Step 1. Get user install root property
      String userInstallRoot = System.getProperty("user.install.root");

      // A blank property counts as missing; the full call stack is logged to show which caller
      // triggered the load.
      if (userInstallRoot == null || userInstallRoot.trim().length() == 0) {
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
          CALL_STACK.warn("SONATA: CALL STACK - " + ste);
                }
        LOGGER.warn("SONATA: WebSphere property - 'user.install.root' is missing!");
        return;
      }
      // Step 2. Get cell name from WAS admin service
      String cellName = WASAdminService.getCellName();

      if (cellName == null || cellName.trim().length() == 0) {
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
          CALL_STACK.warn("SONATA: CALL STACK - " + ste);
                }
        LOGGER.warn("SONATA: WebSphere admin service - 'cell name' could not be found!");
        return;
      }
      // Step 3.Construct Sonata configuration file path
      String configFilePath =
          userInstallRoot + File.separator + "config" + File.separator + "cells" + File.separator
              + cellName + File.separator + SONATA_CONFIG_FILE;

      // Example: with user.install.root /opt/profiles/App01 and cell name Cell01 on a Unix host,
      // the path is /opt/profiles/App01/config/cells/Cell01/sonata.services.xml.
      File configFile = new File(configFilePath);

      if (!configFile.exists()) {
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
          CALL_STACK.debug("SONATA: CALL STACK - " + ste);
        }
        LOGGER.warn("SONATA: Sonata configuration file [" + configFilePath + "] does NOT exist.");
        return;
      } else {
        LOGGER
            .debug("SONATA: Sonata configuration file [" + configFilePath + "] does exist.");
      }
      // Step 4.Load Sonata configuration file
      Configuration config = ByteOrderMarkSkipper.loadConfigFile(configFile);

      // A null result from the loader is handled like a missing file: a warning and an early
      // return, with nothing applied.
      if (config == null) {
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
          CALL_STACK.debug("SONATA: CALL STACK - " + ste);
                }
        LOGGER.warn("SONATA: Sonata configuration file [" + configFilePath + "] can not be loaded.");
        return;
      } else {
        LOGGER.debug("SONATA: Sonata configuration file [" + configFilePath + "] can be loaded.");
      }
      // Step 5.Process values in Sonata configuration file

      String name = config.getString("sonataServices[@name]");
      // Name and class name come from attributes of the root sonataServices element and are stored
      // before any attribute is handled; Step 6 branches on this name.
      String classname = config.getString("sonataServices[@className]");
      ConnectionsConfigHelper.setNameAndClass(name, classname);

      // Keys and values are read as two separate lists and paired by position, so the i-th key
      // takes the i-th value; for example, an attribute element with key CookieTimeout and value
      // 30 leads to set_cookieTimeout(30).
      List<?> keys = config.getList("sonataServices.attribute[@key]");
      List<?> values = config.getList("sonataServices.attribute[@value]");

      // Attributes are applied only when both lists have the same, non-zero size; otherwise all of
      // them are skipped, but Step 6 still runs.
      if (keys.size() == values.size() && !keys.isEmpty()) {
        for (int i = 0; i < keys.size(); i++) {
          String key = (String) keys.get(i);
          String value = (String) values.get(i);
          // Keys match case-insensitively, but a boolean value must be exactly the lowercase word
          // true: "True" or "yes" sets the flag to false. Keys that match no branch are ignored.
          if (key.equalsIgnoreCase("AllowSelfSignedCerts")) {
            ConnectionsConfigHelper.set_allowSelfSignedCerts(value.equals("true"));
          } else if (key.equalsIgnoreCase("BasicAuthEnabled")) {
            ConnectionsConfigHelper.set_basicAuthEnabled(value.equals("true"));
          } else if (key.equalsIgnoreCase("ByPassBasicAuthForDSX")) {
            ConnectionsConfigHelper.set_byPassBasicAuthForDSX(value.equals("true"));
          } else if (key.equalsIgnoreCase("AllowCreationOfLTPACookies")) {
            ConnectionsConfigHelper.set_allowCreationOfLTPACookies(value.equals("true"));
          } else if (key.equalsIgnoreCase("FailoverWithJ2EEAuth")) {
            ConnectionsConfigHelper.set_failoverWithJ2EEAuth(value.equals("true"));
          } else if (key.equalsIgnoreCase("CookieTimeout")) {
            // Integer.parseInt throws on non-numeric text such as "30s", which ends loading
            // through the outer catch.
            ConnectionsConfigHelper.set_cookieTimeout(Integer.parseInt(value));
          } else if (key.equalsIgnoreCase("CookiePolicy")) {
            ConnectionsConfigHelper.set_cookiePolicy(value);
          } else if (key.equalsIgnoreCase("SingleCookieHeader")) {
            ConnectionsConfigHelper.set_singleCookieHeader(value.equals("true"));
          } else if (key.equalsIgnoreCase("ConnectionTimeout")) {
            ConnectionsConfigHelper.set_connectionTimeout(Integer.parseInt(value));
          } else if (key.equalsIgnoreCase("SoTimeout")) {
            ConnectionsConfigHelper.set_soTimeout(Integer.parseInt(value));
          } else if (key.equalsIgnoreCase("MaxTotalConnections")) {
            ConnectionsConfigHelper.set_maxTotalConnections(Integer.parseInt(value));
          } else if (key
              .equalsIgnoreCase("DefaultMaxConnectionsPerHost")) {
            ConnectionsConfigHelper.set_defaultMaxConnectionsPerHost(Integer.parseInt(value));
          } else if (key.equalsIgnoreCase("ClockScrew")) {
            ConnectionsConfigHelper.set_clockScrew(Integer.parseInt(value));
          } else if (key.equalsIgnoreCase("FormBasedAuthLoginURL")) {
            ConnectionsConfigHelper.set_formBasedAuthLoginUrl(value);
          } else if (key.equalsIgnoreCase("BasicAuthLoginURL")) {
            ConnectionsConfigHelper.set_basicAuthLoginUrl(value);
          } else if (key
              .equalsIgnoreCase("CustomLoginUsernameField")) {
            ConnectionsConfigHelper.set_loginFormUsernameField(value);
          } else if (key
              .equalsIgnoreCase("CustomLoginPasswordField")) {
            ConnectionsConfigHelper.set_loginFormPasswordField(value);
          } else if (key.equalsIgnoreCase("CustomLoginFormField")) {
            ConnectionsConfigHelper.set_loginFormName(value);
          } else if (key.equalsIgnoreCase("CustomLoginFormValue")) {
            ConnectionsConfigHelper.set_loginFormValue(value);
          } else if (key.equalsIgnoreCase("WASKerberosSPN")) {
            ConnectionsConfigHelper.set_wasKrb5SPN(value);
          } else if (key.equalsIgnoreCase("WebKerberosSPN")) {
            ConnectionsConfigHelper.set_webKrb5SPN(value);
          } else if (key.equalsIgnoreCase("IISKerberosSPN")) {
            ConnectionsConfigHelper.set_iisKrb5SPN(value);
          } else if (key.equalsIgnoreCase("TicketLifeTime")) {
            ConnectionsConfigHelper.set_ticketLifeTime(Integer.parseInt(value));
          } else if (key.equalsIgnoreCase("SecurityPrincipal")) {
            // The principal is kept here rather than in ConnectionsConfigHelper and is later
            // paired with the decoded credentials.
            set_principal(value);
          } else if (key.equalsIgnoreCase("SecurityCredentials")) {
            // Decode BASE64 encoded password
            Base64.Decoder dec = Base64.getMimeDecoder();
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet in the stored value; the decoded bytes become a String in the platform
            // default charset.
            byte[] byteArray = null;
            try {
              byteArray = dec.decode(value);
            } catch (IllegalArgumentException e) {
              e.printStackTrace();
            }
            value = new String(byteArray);
            set_credentials(value);
          }
        }
      }
      // Step 6.Configuration customization
      if (ConnectionsConfigHelper.get_name().equalsIgnoreCase(
          "TAMAuthenticator")) {
        // Defaults apply only to fields still null, so a value given in the file for any of the
        // four form fields wins over the built-in one.
        if (ConnectionsConfigHelper.get_loginFormUsernameField() == null)
        {
          ConnectionsConfigHelper.set_loginFormUsernameField("username");
        }

        if (ConnectionsConfigHelper.get_loginFormPasswordField() == null)
        {
          ConnectionsConfigHelper.set_loginFormPasswordField("PASSWORD");
        }

        if (ConnectionsConfigHelper.get_loginFormName() == null)
        {
          ConnectionsConfigHelper.set_loginFormName("login-form-type");
        }

        if (ConnectionsConfigHelper.get_loginFormValue() == null)
        {
          ConnectionsConfigHelper.set_loginFormValue("pwd");
        }
      } else if (ConnectionsConfigHelper.get_name().equalsIgnoreCase(
          "SiteMinderAuthenticator")) {
        if (ConnectionsConfigHelper.get_loginFormUsernameField() == null)
        {
          ConnectionsConfigHelper.set_loginFormUsernameField("USER");
        }

        if (ConnectionsConfigHelper.get_loginFormPasswordField() == null)
        {
          ConnectionsConfigHelper.set_loginFormPasswordField("PASSWORD");
        }

        if (ConnectionsConfigHelper.get_loginFormName() == null)
        {
          ConnectionsConfigHelper.set_loginFormName("Form");
        }

        if (ConnectionsConfigHelper.get_loginFormValue() == null)
        {
          ConnectionsConfigHelper.set_loginFormValue("Login");
        }
      } else if (ConnectionsConfigHelper.get_name().equalsIgnoreCase(
          "KerberosAuthenticator")
          || ConnectionsConfigHelper.get_name().equalsIgnoreCase(
              "KerberosAuthenticator+")) {
        // For either Kerberos authenticator name the configured SPNs are copied to
        // SecurityConfigHelper; an SPN absent from the file leaves the existing value there
        // untouched.
        if (ConnectionsConfigHelper.get_wasKrb5SPN() != null)
        {
          SecurityConfigHelper.set_wasKrb5SPN(ConnectionsConfigHelper.get_wasKrb5SPN());
        }

        if (ConnectionsConfigHelper.get_webKrb5SPN() != null)
        {
          SecurityConfigHelper.set_webKrb5SPN(ConnectionsConfigHelper.get_webKrb5SPN());
        }
      }
    } catch (Exception e) {
      // Callers cannot tell a failed load from a successful one; only this debug message records
      // it.
      LOGGER.debug("SONATA: Silently ignore configuration of Sonata Services");
    }
  }

  private static void set_credentials(String _credentials) {

    SonataConfigHelper._credentials = _credentials;
  }

  private static void set_principal(String _principal) {

    SonataConfigHelper._principal = _principal;
  }

  /**
   * Private constructor; the only instance is the one the holder creates.
   */
  private SonataConfigHelper() {

  }

  /**
   * <p>
   * Gets the credentials from authentication alias.
   * </p>
   * 
   * @return The credentials in valid authentication alias
   */
  public static UsernamePasswordCredentials getCredentialForAuthAlias() {

    // Stays null unless loadConfig has set both the principal and the decoded credentials; either
    // one alone is not enough.
    UsernamePasswordCredentials credentials = null;

    if (get_principal() != null && get_credentials() != null) {
      credentials = new UsernamePasswordCredentials(get_principal(), get_credentials());
    }

    return credentials;
  }

}
