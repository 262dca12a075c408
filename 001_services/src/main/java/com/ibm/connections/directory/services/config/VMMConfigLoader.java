/*
 * Loads the WebSphere federated repository file wimconfig.xml for the current cell once per class
 * loader and exposes its configurationProvider section. The path is built from user.install.root
 * and the cell name, e.g. /opt/prof/config/cells/c1/wim/config/wimconfig.xml, with no existence
 * check before loading. Any failure is wrapped in DSRuntimeException by the constructor. Because
 * the constructor runs in the holder's static initializer, the first getInstance call fails with
 * ExceptionInInitializerError.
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

/**
 * Reads VMM/WIM configuration file
 */
public class VMMConfigLoader {
	private static Log LOGGER = LogFactory.getLog(VMMConfigLoader.class);

	private Configuration _config;

	private static final String WIM_CONFIG_FILE = "wimconfig.xml";

	/**
	 * private constructor to load everything for WIM
	 */
	private VMMConfigLoader() {
		try {
			String userInstallRoot = System.getProperty("user.install.root");
			String cellName = WASAdminService.getCellName();
			String configFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells"
					+ File.separator + cellName + File.separator + "wim" + File.separator + "config" + File.separator
					+ WIM_CONFIG_FILE;
			File configFile = new File(configFilePath);
			_config = ByteOrderMarkSkipper.loadConfigFile(configFile);
			LOGGER.debug("WALTZ: Reading VMM/WIM configuration from [" + configFilePath + "]");
		} catch (ConfigurationException e) {
		    throw new DSRuntimeException(e);
		} catch (Exception e) {
			throw new DSRuntimeException(e);
		}
	}

	/**
	 * According to initialisation-on-demand holder
	 */
	private static class FederatedRepositoriesConfigHolder {
		private static VMMConfigLoader instance = new VMMConfigLoader();
	}

	public static VMMConfigLoader getInstance() {
		return FederatedRepositoriesConfigHolder.instance;
	}

	/**
	 * Return subset of configurationProvider
	 * 
	 * @return subset of configurationProvider
	 */
	public Configuration get_config() {
		// The namespace prefix is part of the key, so the subset holds the children of the
		// config:configurationProvider element with that prefix stripped.
		return _config.subset("config:configurationProvider");
	}

}
