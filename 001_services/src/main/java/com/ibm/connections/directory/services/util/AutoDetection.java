/*
 * Detects the runtime container and user registry, loads configuration to match and picks the
 * directory provider class name. systemDetection sets the WebSphere or Tomcat flag from system
 * properties, and serviceDetection reads WebSphere security settings to set the registry type and
 * case-sensitivity flags. providerDetection reads those flags, so it gives registry-specific
 * results only after the other two have run. All the shared state lives in ConfigHelper's static
 * settings.
 */
package com.ibm.connections.directory.services.util;

import com.ibm.connections.directory.services.config.WASConfigLoader;
import com.ibm.connections.directory.services.exception.DSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoDetection {

	private static Log LOGGER = LogFactory.getLog(AutoDetection.class);

	/**
	 * Applies the configuration sources for the detected registry type in a fixed order per
	 * branch. It then returns the configured provider class name, or one chosen from the container
	 * and registry flags when the configured name is the default WaltzServiceProvider.
	 */
	public static String providerDetection() throws DSException {
		
		if (ConfigHelper.is_VMMConfigured()) {
			
			ConfigHelper.setConfigByConnectionsServices();
			ConfigHelper.setConfigByDirectoryServices();
			ConfigHelper.setConfigByJVMArguments();			
			ConfigHelper.setConfigByWimUserRegistry();
			ConfigHelper.setSchemaByWimUserRegistry(); 
			ConfigHelper.setConfigByWASSecurity(); 
			
		} else if (ConfigHelper.is_LDAPConfigured()) {
			ConfigHelper.setConfigByLdapUserRegistry();
			ConfigHelper.setConfigByDirectoryServices();
			ConfigHelper.setConfigByJVMArguments();
		} else if (ConfigHelper.is_CURConfigured()) {
			ConfigHelper.setConfigByConnectionsServices();
			ConfigHelper.setConfigByWASSecurity();
			ConfigHelper.setConfigByDirectoryServices();
			ConfigHelper.setConfigByJVMArguments();
		} else { // Unknown user registry
			ConfigHelper.setConfigByDirectoryServices();
			ConfigHelper.setConfigByJVMArguments();
		}
		
		String serviceProviderClassName = ConfigHelper.get_WaltzServiceProviderClassName();
		// Only the default name is replaced, and any other configured class name is returned
		// unchanged; the configured name must be non-null because equals is called on it.
		if (serviceProviderClassName.equals("com.ibm.connections.directory.services.provider.WaltzServiceProvider")) {
			
			if (ConfigHelper.is_WebSphereDetected()) {

				// On WebSphere with no registry flag set, the default name is kept; for example,
				// VMM with WPI enabled gives VMMServiceProviderWPIEx.
				if (ConfigHelper.is_VMMConfigured()) {
					if (ConfigHelper.is_WPIEnabled()) {
						serviceProviderClassName = "com.ibm.connections.directory.services.provider.VMMServiceProviderWPIEx";
					} else {
						serviceProviderClassName = "com.ibm.connections.directory.services.provider.VMMServiceProvider";
					}
				} else if (ConfigHelper.is_LDAPConfigured()) {
					if (ConfigHelper.is_WPIEnabled()) {
						serviceProviderClassName = "com.ibm.connections.directory.services.provider.LDAPServiceProviderWPIEx";
					} else {
						serviceProviderClassName = "com.ibm.connections.directory.services.provider.LDAPServiceProvider";
					}
				} else if (ConfigHelper.is_CURConfigured()) {
					if (ConfigHelper.is_WPIEnabled()) {
						serviceProviderClassName = "com.ibm.connections.directory.services.provider.CURServiceProviderWPIEx";
					} else {
						serviceProviderClassName = "com.ibm.connections.directory.services.provider.CURServiceProvider";
					}
				}
			} else if (ConfigHelper.is_TomcatDetected()) {
				// Tomcat always maps to an LDAP provider, whatever registry flags are set.
				if (ConfigHelper.is_WPIEnabled()) {
					serviceProviderClassName = "com.ibm.connections.directory.services.provider.LDAPServiceProviderWPIEx";
				} else {
					serviceProviderClassName = "com.ibm.connections.directory.services.provider.LDAPServiceProvider";
				}
			}
		}

		LOGGER.debug("WALTZ: Directory Service Provider = " + serviceProviderClassName);

		return serviceProviderClassName;
	}

	public static void serviceDetection() {
		
		// Does nothing unless systemDetection has flagged WebSphere.
		if (ConfigHelper.is_WebSphereDetected()) {

			String enabled = "false";
			String appEnabled = "false";
			String enforceJava2Security = "false";
			String activeUserRegistry = null;
			
			String ignoreCase = null;

			WASConfigLoader securityConfig = WASConfigLoader.getInstance();
			enabled = securityConfig.getSecurityEnabled();
			appEnabled = securityConfig.getSecurityAppEnabled();
			enforceJava2Security = securityConfig.getSecurityEnforceJava2Security();
			activeUserRegistry = securityConfig.getActiveUserRegistry();

			// The registry type comes from the prefix of the active registry ID, so an ID such as
			// "LDAPUserRegistry_1" sets the LDAP flag, and an unknown prefix sets none.
			if (activeUserRegistry != null) {
				if (activeUserRegistry.startsWith("WIMUserRegistry")) {
					ConfigHelper.set_VMMConfigured(true);
				} else if (activeUserRegistry.startsWith("LDAPUserRegistry")) { 
					ConfigHelper.set_LDAPConfigured(true);
				} else if (activeUserRegistry.startsWith("CustomUserRegistry")) {
					ConfigHelper.set_CURConfigured(true);
				} 
			}

			// Walks userRegistries(0), userRegistries(1) and so on until an entry's xmi:id is
			// missing or empty, taking ignoreCase from the entry whose id equals the active
			// registry.
			int numOfRegistries = 0;
			while(true) {
				String xmiId = securityConfig.get_config().getString("userRegistries(" + numOfRegistries + ")[@xmi:id]");
				if ((xmiId == null) || (xmiId.length() == 0)) {
					break;
				}
				if (xmiId.equals(activeUserRegistry)) {
					ignoreCase = securityConfig.get_config().getString("userRegistries(" + numOfRegistries + ")[@ignoreCase]");
				}
				numOfRegistries++;
			}

			// Only an explicit "false" changes the setting; a missing or other value leaves
			// ignoreCase as it was.
			if ((ignoreCase != null) && (ignoreCase.equals("false"))) {
				ConfigHelper.set_ignoreCase(false);
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: WebSphere security is set to: ");
				LOGGER.debug("WALTZ:              enabled = " + enabled);
				LOGGER.debug("WALTZ:           appEnabled = " + appEnabled);
				LOGGER.debug("WALTZ: enforceJava2Security = " + enforceJava2Security);
				if (activeUserRegistry != null) {
					LOGGER.debug("WALTZ:   activeUserRegistry = " + activeUserRegistry);
					LOGGER.debug("WALTZ:           ignoreCase = " + ConfigHelper.is_ignoreCase());
				}
			}
		} 
		
	}

	public static void systemDetection() {
		
		String system = "unknown";

		// was.install.root is checked first, so when both properties are set WebSphere wins and
		// Tomcat is not flagged.
		if (System.getProperty("was.install.root") != null) {			
			ConfigHelper.set_WebSphereDetected(true);			
			system = "IBM WebSphere";			
		} else if (System.getProperty("catalina.home") != null) {
			ConfigHelper.set_TomcatDetected(true);
			system = "Apache Tomcat";
		}
		
		LOGGER.debug("WALTZ: Running on = " + system);
		
	}
}
