/*
 * Loads the WebSphere cell's security.xml once per class loader and reads security flags stored as
 * attributes of its root element. The path is built from user.install.root and the cell name, e.g.
 * /opt/prof/config/cells/c1/security.xml. A load failure is wrapped in DSRuntimeException and
 * thrown from the holder's static initializer. The first getInstance call then fails with
 * ExceptionInInitializerError, and later calls fail with NoClassDefFoundError. Each getter returns
 * the raw attribute text, not a parsed boolean.
 */
package com.ibm.connections.directory.services.config;

import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.connections.directory.services.util.ByteOrderMarkSkipper;
import com.ibm.connections.directory.services.util.WASAdminService;

import java.io.File;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WASConfigLoader {
	private static Log LOGGER = LogFactory.getLog(WASConfigLoader.class);

	private Configuration _config;

	private static final String SECURITY_CONFIG_FILE = "security.xml";

	/**
	 * private constructor to load everything from the security.xml configuration file
	 */
	private WASConfigLoader() {
		try {
			String userInstallRoot = System.getProperty("user.install.root");
			String cellName = WASAdminService.getCellName();
			String configFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells"
					+ File.separator + cellName + File.separator + SECURITY_CONFIG_FILE;
			File configFile = new File(configFilePath);
			_config = ByteOrderMarkSkipper.loadConfigFile(configFile);
			LOGGER.debug("WALTZ: Reading configuration from [" + configFilePath + "]");
		} catch (ConfigurationException e) {
		    throw new DSRuntimeException(e);
		} catch (Exception e) {
			throw new DSRuntimeException(e);
		}
	}

	/**
	 * According to initialisation-on-demand holder
	 */
	private static class SecurityConfigHolder {
		private static WASConfigLoader instance = new WASConfigLoader();
	}

	public static WASConfigLoader getInstance() {
		return SecurityConfigHolder.instance;
	}

	/**
	 * WAS security enabled.
	 */
	public String getSecurityEnabled() {
		// A key made only of an attribute selector addresses that attribute on the root element
		// itself.
		return _config.getString("[@enabled]");
	}

	/**
	 * WAS global security setting.
	 */
	public String getSecurityAppEnabled() {
		return _config.getString("[@appEnabled]");
	}

	/**
	 * WAS global security setting.
	 */
	public String getSecurityEnforceJava2Security() {
		return _config.getString("[@enforceJava2Security]");
	}

	/**
	 * WAS active user registry.
	 */
	public String getActiveUserRegistry() {
		// Returns the registry reference exactly as stored in the attribute, without resolving it
		// to a registry element.
		return _config.getString("[@activeUserRegistry]");
	}

	/**
	 * Return configuration
	 */
	public Configuration get_config() {
		return _config;
	}

}
