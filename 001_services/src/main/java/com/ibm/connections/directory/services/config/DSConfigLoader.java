/*
 * Finds the directory services XML configuration from JVM system properties and loads it once per
 * class loader. An explicit path property wins, then a WebSphere cell config folder, then a Tomcat
 * conf folder. In the last two cases a copy in the LotusConnections-config subfolder is tried when
 * the primary file is absent. The chosen file is validated and loaded into one shared
 * Configuration, and the subset getters slice it by top-level element. When no property or file is
 * found the configuration stays null and every getter returns null; load failures surface as
 * DSRuntimeException.
 */
package com.ibm.connections.directory.services.config;

import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.connections.directory.services.util.ByteOrderMarkSkipper;
import com.ibm.connections.directory.services.util.WASAdminService;
import com.ibm.connections.directory.services.util.XMLValidator;

import java.io.File;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  Reads the configuration of the WALTZ system
 */
public class DSConfigLoader
{
    private static Log LOGGER = LogFactory.getLog(DSConfigLoader.class);
    
    /**
     * Null until the constructor loads a file, and it stays null for the life of the singleton if
     * no file is found, so callers must check it.
     */
    private Configuration _config = null;
    
    private static final String WALTZ_CONFIG_FILE = "directory.services.xml";
    
    private static final String CONNECTIONS_CONFIG_FOLDER = "LotusConnections-config";
    
    /**
     * private constructor to load everything for Waltz
     */
    private DSConfigLoader()
    {
        LOGGER.trace("WALTZ: DSConfigLoader<ENTER>:");
        String configFilePath = null;
        String connectionsConfigFilePath = null;
        // An explicit file path takes priority and gets no fallback, so a missing file at that
        // path ends loading with a null configuration.
        if (System.getProperty("waltz.config.file.path") != null)
        {
        	configFilePath = System.getProperty("waltz.config.file.path");
        }
        else if (System.getProperty("was.install.root") != null)
        {
        	// was.install.root only selects this branch; the path is built from user.install.root
        	// and the cell name. For example, root /opt/prof and cell c1 give
        	// /opt/prof/config/cells/c1/directory.services.xml, with
        	// /opt/prof/config/cells/c1/LotusConnections-config/directory.services.xml as the
        	// fallback.
        	String userInstallRoot = System.getProperty("user.install.root");
        	String cellName = WASAdminService.getCellName();
            configFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells" + File.separator + cellName + File.separator + WALTZ_CONFIG_FILE;
            connectionsConfigFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells" + File.separator + cellName + File.separator + CONNECTIONS_CONFIG_FOLDER + File.separator + WALTZ_CONFIG_FILE;
        }
        else if (System.getProperty("catalina.home") != null)
        {
            configFilePath = System.getProperty("catalina.home") + File.separator + "conf" + File.separator + WALTZ_CONFIG_FILE;
            connectionsConfigFilePath = System.getProperty("catalina.home") + File.separator + "conf" + File.separator + CONNECTIONS_CONFIG_FOLDER + File.separator + WALTZ_CONFIG_FILE;
        }
        else
        {
            LOGGER.debug("WALTZ: system property for the path of directory services configuration file cound not be found!");
            return;
        }
        try
        {
        	File configFile = null;
        	if (configFilePath == null)
            {
                return;
            }
            configFile = new File(configFilePath);
            // The fallback path is tried only when the primary path does not exist or names a
            // directory.
            if (!configFile.exists() || !configFile.isFile()) {
            	if (connectionsConfigFilePath == null) {
            		LOGGER.debug("WALTZ: directory services configuration file cound not be found!");
            		return;
            	} else {
            		configFilePath = connectionsConfigFilePath;
            		configFile = new File(configFilePath);
            		if (!configFile.exists() || !configFile.isFile()) {
            			LOGGER.debug("WALTZ: connections directory services configuration file cound not be found!");
            			return;
            		}
            	}
        	}
        	
        	// XMLValidator runs on the chosen file before it is loaded, and any exception from
        	// either call is wrapped in DSRuntimeException below.
        	XMLValidator.validate(configFile);
        	_config = ByteOrderMarkSkipper.loadConfigFile(configFile);
            LOGGER.debug("WALTZ: Reading Directory Services configuration from [" + configFilePath + "]");
        }
        catch ( ConfigurationException e )
        {
            LOGGER.trace("WALTZ: DSConfigLoader<EXIT>:");
            e.printStackTrace();
            throw new DSRuntimeException (e);
        }
        catch (Exception e)
        {
            LOGGER.trace("WALTZ: DSConfigLoader<EXIT>:");
            e.printStackTrace();
            throw new DSRuntimeException (e);
        }
        
        LOGGER.trace("WALTZ: DSConfigLoader<EXIT>:");
    }
   
    /**
     * According to initialisation-on-demand holder
     */
    private static class DirectoryServicesConfigHolder 
    { 
        /**
         * The JVM runs the constructor once, on the first access from getInstance, and class
         * initialization makes that thread-safe without locking. A DSRuntimeException thrown there
         * reaches the caller as ExceptionInInitializerError, and later calls get
         * NoClassDefFoundError.
         */
        private static DSConfigLoader instance = new DSConfigLoader();
    }
    
    /**
     * get the current instance of the configuration loader.
     * @return the current instance
     */
    public static DSConfigLoader getInstance() 
    {
        return DirectoryServicesConfigHolder.instance;
    }
    
    
    /**
     * retrieve the configuration subset of the profile provider.
     */
    public Configuration getProviderConfiguration()
    {
        // Returns the keys under profileProvider with that prefix stripped, or null when nothing
        // was loaded.
        if (_config == null)
        {
            return null;
        }
        return _config.subset("profileProvider");
    }
    
    /**
     * retrieve the configuration subset defining the memory groups (if applies to the deployment)
     */
    public Configuration getMemoryGroupConfiguration()
    {
        // Follows the same null rule as getProviderConfiguration; the keys come from under
        // inMemoryGroups.
        if(_config == null)
        {
            return null;
        }
        
        return _config.subset("inMemoryGroups");
    }
    
    /**
     * retrieve the configuration for directory services.
     */
    public Configuration get_config()
    {
        // Returns the whole loaded tree, or null when no file was found.
        return _config;
    }
}
