/*
 * Loads the WebSphere schema file wimdomain.xsd for the current cell once per class loader and
 * exposes its xsd:group elements. The XSD is read as an ordinary XML configuration. The path is
 * built from user.install.root and the cell name, e.g.
 * /opt/prof/config/cells/c1/wim/model/wimdomain.xsd. Any load failure becomes a DSRuntimeException
 * inside the holder's static initializer, so getInstance fails with ExceptionInInitializerError
 * instead of returning an instance.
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

public class VMMSchemaLoader {
	private static Log LOGGER = LogFactory.getLog(VMMSchemaLoader.class);

	private Configuration _config;

	private static final String WIM_SCHEMA_FILE = "wimdomain.xsd";

	/**
	 * private constructor to load everything for WIM
	 */
	private VMMSchemaLoader() {
		try {
			String userInstallRoot = System.getProperty("user.install.root");
			String cellName = WASAdminService.getCellName();
			String configFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells"
					+ File.separator + cellName + File.separator + "wim" + File.separator + "model" + File.separator
					+ WIM_SCHEMA_FILE;
			File configFile = new File(configFilePath);
			_config = ByteOrderMarkSkipper.loadConfigFile(configFile);
			LOGGER.debug("WALTZ: Reading VMM/WIM schema from [" + configFilePath + "]");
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
		private static VMMSchemaLoader instance = new VMMSchemaLoader();
	}

	public static VMMSchemaLoader getInstance() {
		return FederatedRepositoriesConfigHolder.instance;
	}

	/**
	 * Return subset of schema configuration
	 * 
	 * @return subset of schema configuration
	 */
	public Configuration getSchemaConfiguration() {
		// The namespace prefix must match the file exactly, and keys in the result drop the
		// xsd:group prefix.
		return _config.subset("xsd:group");
	}

}
