/*
 * Loads a service configuration XML file with Commons Configuration in the constructor and keeps
 * three results: service references keyed by serviceName, the non-empty generic properties and the
 * forceConfidentialCommunications flag, so an instance never sees later changes to the file.
 * getInstance builds one shared instance, finding the file under the application server's cell
 * folder when was.install.root is set and on the class path otherwise. The per-service queries
 * look the reference up in the map; the three URL getters differ only in the href key they hand to
 * buildURL.
 */
package com.ibm.ventura.internal.config;

import com.ibm.ventura.internal.config.api.VenturaConfigurationProvider;
import com.ibm.ventura.internal.config.exception.VenturaConfigException;
import com.ibm.ventura.internal.config.helper.api.VenturaConfigurationHelper;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The service configuration read from LotusConnections-config.xml: one sloc:serviceReference
 * per installed service (attributes serviceName, enabled, ssl_enabled; child sloc:href with
 * sloc:hrefPathPrefix, sloc:static[@href, @ssl_href] and sloc:interService[@href]), the
 * properties/genericProperty entries and the forceConfidentialCommunications element.
 */
public class VenturaConfiguration implements VenturaConfigurationProvider, VenturaConfigurationHelper
{
	private static Log LOGGER = LogFactory.getLog(VenturaConfiguration.class);

	private static final String SERVICE_CONFIG_FILE = "LotusConnections-config.xml";
	private static final String SERVICE_CONFIG_FOLDER = "LotusConnections-config";

	private static VenturaConfiguration instance = null;

	// Service references by serviceName, in file order; a repeated name keeps the first one.
	private final Map<String, HierarchicalConfiguration> references = new LinkedHashMap<String, HierarchicalConfiguration>();
	private final Properties genericProperties = new Properties();
	private final boolean forceConfidentialCommunications;

	/**
	 * Reads the configuration from the given file.
	 */
	public VenturaConfiguration(URL configURL) throws VenturaConfigException
	{
		XMLConfiguration config = new XMLConfiguration();
		// With delimiter parsing off, a value holding commas stays one string instead of becoming
		// a list, so an href or property value is read whole.
		config.setDelimiterParsingDisabled(true);
		try
		{
			config.load(configURL);
		}
		catch (ConfigurationException ce)
		{
			throw new VenturaConfigException("Cannot read the service configuration [" + configURL + "]", ce);
		}
		LOGGER.debug("Reading the service configuration from [" + configURL + "]");

		// getMaxIndex gives the last index, or -1 when the element is absent, hence the <= and a
		// loop that is skipped when there are none; three references give i = 0, 1, 2.
		for (int i = 0; i <= config.getMaxIndex("sloc:serviceReference"); i++)
		{
			// The sub-configuration is rooted at this reference, so keys such as [@enabled] used
			// later are relative to it.
			HierarchicalConfiguration ref = config.configurationAt("sloc:serviceReference(" + i + ")");
			String serviceName = ref.getString("[@serviceName]");
			// A reference without a serviceName attribute is dropped and cannot be queried.
			if (serviceName != null && !references.containsKey(serviceName))
			{
				references.put(serviceName, ref);
			}
		}

		for (int i = 0; i <= config.getMaxIndex("properties.genericProperty"); i++)
		{
			String name = config.getString("properties.genericProperty(" + i + ")[@name]");
			String value = config.getString("properties.genericProperty(" + i + ")");
			// A missing or empty name or value skips the entry, so an empty genericProperty
			// element sets nothing.
			if (name != null && value != null && name.length() > 0 && value.length() > 0)
			{
				genericProperties.setProperty(name, value);
			}
		}

		// An absent element means false.
		forceConfidentialCommunications = config.getBoolean("forceConfidentialCommunications", false);
	}

	/**
	 * The configuration of this server, read on first use. On the application server (system
	 * property was.install.root) the file is
	 * &lt;user.install.root&gt;/config/cells/&lt;cell&gt;/LotusConnections-config/LotusConnections-config.xml;
	 * elsewhere it is the class-path resource LotusConnections-config.xml.
	 */
	public static synchronized VenturaConfiguration getInstance() throws VenturaConfigException
	{
		// The method is synchronized, so concurrent first calls build one instance; a failed load
		// leaves instance null, so a later call tries again.
		if (instance == null)
		{
			instance = new VenturaConfiguration(findConfigFile());
		}
		return instance;
	}

	private static URL findConfigFile() throws VenturaConfigException
	{
		// Only the presence of was.install.root selects the server path; the folder itself comes
		// from user.install.root.
		if (System.getProperty("was.install.root") != null)
		{
			File configFile = new File(System.getProperty("user.install.root") + File.separator + "config" + File.separator + "cells"
					+ File.separator + getCellName() + File.separator + SERVICE_CONFIG_FOLDER + File.separator + SERVICE_CONFIG_FILE);
			// isFile is false both for a missing path and for a directory, and either ends the
			// lookup here.
			if (!configFile.isFile())
			{
				throw new VenturaConfigException("Service configuration file [" + configFile + "] does not exist");
			}
			try
			{
				return configFile.toURI().toURL();
			}
			catch (MalformedURLException mue)
			{
				throw new VenturaConfigException("Bad configuration file path [" + configFile + "]", mue);
			}
		}

		URL configURL = VenturaConfiguration.class.getClassLoader().getResource(SERVICE_CONFIG_FILE);
		if (configURL == null)
		{
			throw new VenturaConfigException(SERVICE_CONFIG_FILE + " is not on the class path");
		}
		return configURL;
	}

	/**
	 * The cell name from the application server's admin service.
	 */
	private static String getCellName()
	{
		return AdminServiceFactory.getAdminService().getCellName();
	}

	public Collection<String> getInstalledComponents()
	{
		return Collections.unmodifiableCollection(references.keySet());
	}

	public Properties getGenericProperites()
	{
		return genericProperties;
	}

	public boolean getForceConfidentialCommunications()
	{
		return forceConfidentialCommunications;
	}

	public boolean isServiceEnabled(String serviceName)
	{
		HierarchicalConfiguration ref = references.get(serviceName);
		// Boolean.parseBoolean is true only for the text true in any case, so a missing or other
		// attribute reads as false; an unknown service also answers false here, whereas the URL
		// getters throw.
		return ref != null && Boolean.parseBoolean(ref.getString("[@enabled]"));
	}

	public boolean isSecureServiceEnabled(String serviceName)
	{
		HierarchicalConfiguration ref = references.get(serviceName);
		return ref != null && Boolean.parseBoolean(ref.getString("[@ssl_enabled]"));
	}

	public URL getServiceURL(String serviceName) throws VenturaConfigException
	{
		return buildURL(serviceName, "sloc:href.sloc:static[@href]");
	}

	public URL getSecureServiceURL(String serviceName) throws VenturaConfigException
	{
		return buildURL(serviceName, "sloc:href.sloc:static[@ssl_href]");
	}

	public URL getInterServiceURL(String serviceName) throws VenturaConfigException
	{
		return buildURL(serviceName, "sloc:href.sloc:interService[@href]");
	}

	/**
	 * The href under the given key plus the service's hrefPathPrefix; null if the href is absent.
	 */
	private URL buildURL(String serviceName, String hrefKey) throws VenturaConfigException
	{
		HierarchicalConfiguration ref = references.get(serviceName);
		if (ref == null)
		{
			// Unlike a missing href, an unknown service is an error rather than a null URL.
			throw new VenturaConfigException("Service is not configured: " + serviceName);
		}

		String href = ref.getString(hrefKey);
		if (href == null || href.length() == 0)
		{
			return null;
		}

		String url = href + ref.getString("sloc:href.sloc:hrefPathPrefix", "");
		try
		{
			return new URL(url);
		}
		catch (MalformedURLException mue)
		{
			// new URL fails, for example, when the href has no known protocol.
			throw new VenturaConfigException("Bad URL for service " + serviceName + ": " + url, mue);
		}
	}
}
