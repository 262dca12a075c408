/*
 * Loads the Connections XML configuration once per class loader and offers helpers that turn
 * genericProperty entries into a java.util.Properties. Under WebSphere the file is read from the
 * cell's LotusConnections-config folder; otherwise it is looked up as a class-path resource. Any
 * exception while locating, validating or loading is logged and swallowed, and get_config then
 * returns null. loadGenericProperties reads the XMLConfiguration passed to it, not the stored one,
 * and hands each child element to processPropertyInstance. getGenericProperty then reads single
 * keys from the result.
 */
package com.ibm.connections.directory.services.config;

import com.ibm.connections.directory.services.util.ByteOrderMarkSkipper;
import com.ibm.connections.directory.services.util.WASAdminService;
import com.ibm.connections.directory.services.util.XMLValidator;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LCConfigLoader
{
    private static Log   LOGGER = LogFactory.getLog(LCConfigLoader.class);
    
    /**
     * Null when loading failed for any reason, and only the constructor ever sets it.
     */
    private Configuration _config;
    
    private static final String CONNECTIONS_CONFIG_FILE = "LotusConnections-config.xml";
    private static final String CONNECTIONS_CONFIG_FOLDER = "LotusConnections-config";
    
    // Properties xml element name.
    private static final String PROPERTIES = "properties";
    
    // genericProperties xml element tag name.
    private static final String GENERIC_PROPERTY = "genericProperty";
    
    // genericProperties xml element name attribute.
    private static final String NAME = "name";
    
    private LCConfigLoader()
    {
    	try
    	{
    		String configFilePath = null;
    		// Only the presence of was.install.root is tested; the path uses user.install.root and
    		// the cell name, e.g.
    		// /opt/prof/config/cells/c1/LotusConnections-config/LotusConnections-config.xml.
    		if (System.getProperty("was.install.root") != null) {
    			String userInstallRoot = System.getProperty("user.install.root");
    			String cellName = WASAdminService.getCellName();
    			configFilePath = userInstallRoot + File.separator + "config" + File.separator + "cells" + File.separator + cellName + File.separator + CONNECTIONS_CONFIG_FOLDER + File.separator + CONNECTIONS_CONFIG_FILE;
    		} else {
    			// When the resource is not on the class path, getResource yields null and the next
    			// line throws, which the catch turns into a null configuration.
    			URL configURL = getClass().getClassLoader().getResource(CONNECTIONS_CONFIG_FILE); 
    			configFilePath = new File(configURL.toURI()).getPath();
    		}
    		
    		File configFile = new File(configFilePath);
    		XMLValidator.validate(configFile);
    		_config = ByteOrderMarkSkipper.loadConfigFile(configFile);
    		LOGGER.debug("WALTZ: Reading Connections configuration from [" + configFilePath + "]");
    	}
    	catch(Exception e)
    	{
    		// Nothing is rethrown, so an exception here never escapes getInstance, and callers
    		// must handle a null configuration.
    		LOGGER.debug("WALTZ: Silently ignore configuration of IBM Connections!");
    	}
    }
    
    /**
     * Initialisation-on-demand holder
     */
    private static class ConnectionsConfigLoaderHolder
    {
        /**
         * Created on the first getInstance call, and JVM class initialization makes this single
         * construction thread-safe.
         */
        private static LCConfigLoader instance = new LCConfigLoader();
    }
    
    /**
     * get current instance of the configuration loader.
     * 
     * @return instance of the configuration loader
     */
    public static LCConfigLoader getInstance()
    {
        return ConnectionsConfigLoaderHolder.instance;
    }

    /**
     * Get the configuration.
     * 
     * @return the configuration
     */
    public Configuration get_config()
    {
        return _config;
    }
    
    /**
     * Load generic properties set in LotusConnections-config.xml, Properties.genericProperties section.
     */
    public Properties loadGenericProperties(XMLConfiguration config)
    {
        // Stays null unless a properties element exists, so callers can tell a missing section
        // (null) from a section with no usable entries (empty Properties).
        Properties output = null;

        if (config != null)
        {

            // Get the root node of the config.
            ConfigurationNode currentNode = config.getRootNode();

            if (currentNode != null)
            {

                List<ConfigurationNode> childNodes = null;

                childNodes = currentNode.getChildren(PROPERTIES);

                // Only the first properties child of the root is read, and later ones are ignored.
                if (childNodes != null && !childNodes.isEmpty())
                {
                    // Get first occurrence of Properties node.
                    currentNode = childNodes.get(0);

                    output = new Properties();
                    
                    // For example, two genericProperty elements both named a, with texts 1 then 2,
                    // yield a=2 because setProperty lets the later entry overwrite the earlier
                    // one.
                    childNodes = currentNode.getChildren(GENERIC_PROPERTY);

                    if (childNodes != null)
                    {
                        for (ConfigurationNode node : childNodes)
                        {
                            processPropertyInstance(node, output);
                        }
                    }
                }
            }
        }

        return output;
    }
    
    
    /**
     * Load generic property from properties object.
     */
    public static String getGenericProperty(String key, Properties properties)
    {
        String output = null;

        // Returns null for a null Properties, a null or empty key, or a key that is not present.
        if (properties != null && key != null && !key.equals(""))
        {
            output = properties.getProperty(key);
        }

        return output;
    }
    
    
    /**
     * Process a property instance (as Configuration).
     */
    private static void processPropertyInstance(ConfigurationNode property, Properties genericProperties)
    {
        if (property != null && genericProperties != null)
        {

            // only genericProperty elements are processed
            if (property.getName().equals(GENERIC_PROPERTY))
            {
                String name = null;
                String value = null;
                ConfigurationNode attribute = null;

                List<ConfigurationNode> attributeList = property.getAttributes(NAME);

                if (attributeList != null && !attributeList.isEmpty())
                {
                    // Only the first name attribute counts. A name value that is neither String
                    // nor Boolean leaves name null, and the entry is skipped.
                    attribute = attributeList.get(0);
                    if (attribute != null)
                    {
                        if (attribute.getValue() instanceof String)
                        {
                            // Should be a String value.
                            name = (String)attribute.getValue();
                        }
                        else if (attribute.getValue() instanceof Boolean)
                        {
                            // Unwrap the Boolean object to String.
                            name = Boolean.toString(((Boolean)attribute.getValue()).booleanValue());
                        }
                    }
                }

                // The element text may arrive as String or Boolean; any other type leaves value
                // null.
                if (property.getValue() instanceof String)
                {
                    // Should be a String value.
                    value = (String)property.getValue();
                }

                // Unwrap the Boolean object to String.
                if (property.getValue() instanceof Boolean)
                {
                    value = Boolean.toString(((Boolean)property.getValue()).booleanValue());
                }

                // Entries whose name or value is missing or empty are dropped without logging.
                if (name != null && value != null && !name.equals("") && !value.equals(""))
                {
                    genericProperties.setProperty(name, value);
                }
            }
        }
    }

}
