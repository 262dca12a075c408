package com.ibm.connections.spi.service;

import com.ibm.connections.spi.ConnectionsRuntimeException;
import com.ibm.ventura.internal.config.api.VenturaConfigurationProvider;
import com.ibm.ventura.internal.config.exception.VenturaConfigException;
import com.ibm.ventura.internal.config.helper.api.VenturaConfigurationHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class ServiceHelper
{
	/**
	 * Lazily created singleton, built and filled under the class lock; all cached state below is
	 * static and shared by every caller.
	 */
	private static ServiceHelper INSTANCE = null;
	private static VenturaConfigurationHelper helper = null;
	private static VenturaConfigurationProvider provider = null;
	private static Collection<Service> enabledServices = null;
	private static Collection<Service> installedServices = null;
	/**
	 * True only when the LotusLive property is set and profiles is enabled over neither HTTP nor
	 * HTTPS; it then lets PROFILES pass the enabled checks anyway.
	 */
	private static boolean isLL = false;

	/**
	 * Obtains an instance of the ServiceHelper.
	 * 
	 * @return An instance of the ServiceHelper.
	 */
	public static synchronized ServiceHelper INSTANCE()
	{
		// First call loads the installed services; helper is set by the constructor, which must
		// run before the loop.
		if (INSTANCE == null)
		{
			INSTANCE = new ServiceHelper();

			// Parse all the installed services from Ventura:
			Collection<String> serviceNames = helper.getInstalledComponents();
			
			// Create an internal list of the installed services:
			installedServices = new HashSet<Service>();
			for (String serviceName : serviceNames)
			{
				Service service = Service.getServiceFromConfigName(serviceName);
				
				// Configuration names that match no Service are dropped rather than failing
				// initialization.
				if (service != null)
				{
					installedServices.add(service);
				}
			}
		}
		
		return INSTANCE;
	}
	
	
	/**
	 * Returns the installed services.
	 */
	public Collection<Service> getInstalledServices()
	{
		// Make the returned value unmodifiable:
		return Collections.unmodifiableCollection(installedServices);
	}

	/**
	 * Returns the installed services that are enabled over HTTP or HTTPS.
	 */
	public synchronized Collection<Service> getEnabledServices()
	{
		// Computed once from the installed set and cached until reset(); later configuration
		// changes are not seen.
		if (enabledServices == null)
		{
			enabledServices = new HashSet<Service>();
			
			for (Service service : installedServices)
			{
				// A service counts as enabled if either the HTTP or the HTTPS protocol is enabled.
				if (isServiceEnabledCheck(Service.getConfigNameFromService(service)))
				{
					enabledServices.add(service);
				}
			}
		}
		
		// Make the returned value unmodifiable:
		return Collections.unmodifiableCollection(enabledServices);
	}
	
	/**
	 * Builds a URL for an inter-service path reference to another Connections service.  This
	 * method processes a path that may have a service reference denoted in curly braces ("{}"),
	 * much like Ventura configuration values.  If a service reference is present, it is parsed
	 * and then removed from the path.  The resolved service only takes precedence over the
	 * <code>service</code> argument if it is correctly recognised.  The generated URL is the
	 * servies inter-service URL plus the remainder of the path.
	 * 
	 * @param service The service to use, if a service is defined in the path it will take precedence.
	 * @param path The path to process.
	 * @return The generated inter-service URL.
	 * @throws ServiceNotAvailableException If the service is not installed or enabled.
	 */
	public URL buildInterServiceURLFromPath(Service service, String path) throws ServiceNotAvailableException
	{
		return overrideServiceNameFromPathAndBuild(service, path, true, false);
	}
	
	/**
	 * Builds a URL for a reference to another Connections service.  This
	 * method processes a path that may have a service reference denoted in curly braces ("{}"),
	 * much like Ventura configuration values.  If a service reference is present, it is parsed
	 * and then removed from the path.  The resolved service only takes precedence over the
	 * <code>service</code> argument if it is correctly recognised.  The generated URL is the
	 * servies URL plus the remainder of the path.
	 * 
	 * @param service
	 * @param path
	 * The service to use, if a service is defined in the path it will take precedence.
	 * The path to process.
	 * @param secure
	 * Specify if the URL should be secure or not.
	 * @return
	 * The generated service URL.
	 * @throws ServiceNotAvailableException
	 * If the service is not installed or enabled.
	 */
	public URL buildURLFromPath(Service service, String path, boolean secure) throws ServiceNotAvailableException
	{
		return overrideServiceNameFromPathAndBuild(service, path, false, secure);
	}
	
	
	/**
	 * Creates a helper.  This class is only intended to be used internally, by Connections service
	 * components, so the constructor is private and reset() should be used between tests.
	 */
	private ServiceHelper() 
	{
		// Provider and helper are created only when absent, so values injected through setProvider
		// or setHelper survive construction.
		if (provider == null) {
			try {
				provider = VenturaConfigurationProvider.Factory.getInstance();
			} catch (VenturaConfigException vce) {
				throw new ConnectionsRuntimeException(vce);
			}
		}

		if (helper == null)
		{
			helper = VenturaConfigurationHelper.Factory.getInstance();

			isLL = false;

			String prop = helper.getGenericProperites().getProperty("LotusLive");
			if (prop != null) {
				isLL = Boolean.parseBoolean(prop);
			}

			try {
				if (isLL) {
					// Each check only runs while the flag is still true, so the provider is
					// queried only in LotusLive mode.
					isLL = isLL & !provider.isSecureServiceEnabled("profiles");
				}
				if (isLL) {
					isLL = isLL & !provider.isServiceEnabled("profiles");
				}
			} catch (VenturaConfigException e) {
				throw new ConnectionsRuntimeException(e);
			}
		}
	}
	
	/**
	 * Sets the configuration helper (for testing).
	 */
	static void setHelper(VenturaConfigurationHelper helper)
	{
		ServiceHelper.helper = helper;
	}

	/**
	 * Sets the configuration provider (for testing).
	 */
	static void setProvider(VenturaConfigurationProvider provider)
	{
		ServiceHelper.provider = provider;
	}

	/**
	 * Resets any internal static objects (for testing).
	 */
	static void reset()
	{
		helper = null;
		provider = null;
		enabledServices = null;
		// installedServices is not cleared here; the next INSTANCE() call rebuilds it.
		INSTANCE = null;
	}
	
	

	/**
	 * @see com.ibm.connections.spi.service.Service#isInstalled()
	 */
	boolean isServiceInstalled(Service service)
	{
		Collection<Service> services = getInstalledServices();
		
		return services.contains(service);
	}

	/**
	 * @see com.ibm.connections.spi.service.Service#isEnabled()
	 */
	boolean isServiceEnabled(Service service)
	{
		Collection<Service> services = getEnabledServices();
		
		return services.contains(service);
	}

	
	/**
	 * @see com.ibm.connections.spi.service.Service#getServiceURL()
	 */
	URL getServiceURL(Service service) throws ServiceNotAvailableException
	{
		URL result = null;
		
		// Determine the service we are dealing with:
		String serviceName = Service.getConfigNameFromService(service);
		
		// Installation is checked before enablement, so an uninstalled service reports "not
		// installed" even if it is also disabled.
		if (!installedServices.contains(service))
		{
			throw new ServiceNotAvailableException("Service is not installed: " + service);
		}

		// PROFILES in LotusLive mode bypasses the enabled check and the protocol checks below.
		if (!service.isEnabled() && (!(Service.PROFILES.equals(service) && isLL)))
		{
			throw new ServiceNotAvailableException("Service is not enabled: " + service);
		}
		
		try
		{
			// Check if the enabled protocols are HTTP or HTTPS:
			boolean enabledHTTP = provider.isServiceEnabled(serviceName);
	
			// Check if we are forcing CC commnications:
			if (helper.getForceConfidentialCommunications())
			{
				// With confidential communications forced, only a secure URL is ever returned; if
				// HTTPS is off the result stays null.
				if (provider.isSecureServiceEnabled(serviceName) || (Service.PROFILES.equals(service) && isLL))
				{
					result = provider.getSecureServiceURL(serviceName);
				}
			}
			else if (enabledHTTP || (Service.PROFILES.equals(service) && isLL))
			{
				result = provider.getServiceURL(serviceName);
			}
			else if (provider.isSecureServiceEnabled(serviceName) || 
					 (Service.PROFILES.equals(service) && isLL))
			{
				result = provider.getSecureServiceURL(serviceName);
			}
		}
		catch (VenturaConfigException e)
		{
			throw new ConnectionsRuntimeException(e);
		}
		
		return result;
	}

	/**
	 * @see com.ibm.connections.spi.service.Service#getInterServiceURL()
	 */
	URL getInterServiceURL(Service service) throws ServiceNotAvailableException
	{
		URL result = null;
		
		// Determine the service we are dealing with:
		String serviceName = Service.getConfigNameFromService(service);
		
		if (installedServices.contains(service))
		{
			if (service.isEnabled() || (Service.PROFILES.equals(service) && isLL))
			{
				try
				{
					result = provider.getInterServiceURL(serviceName);
				}
				catch (VenturaConfigException vce)
				{
					throw new ConnectionsRuntimeException(vce);
				}
			}
			else
			{
				throw new ServiceNotAvailableException("Service is not enabled: " + service);
			}
		}
		else
		{
			throw new ServiceNotAvailableException("Service is not installed: " + service);
		}
		
		return result;
	}

	/**
	 * @see com.ibm.connections.spi.service.Service#getServiceURL(boolean)
	 */
	URL getServiceURL(Service service, boolean secure) throws ServiceNotAvailableException
	{
		URL result = null;
		
		// Determine the service we are dealing with:
		String serviceName = Service.getConfigNameFromService(service);
		
		if (!installedServices.contains(service))
		{
			throw new ServiceNotAvailableException("Service is not installed: " + service);
		}

		// Same rule as getServiceURL(Service): the enabled check is skipped only for PROFILES in
		// LotusLive mode.
		if (!service.isEnabled() && (!Service.PROFILES.equals(service) || !isLL))
		{
			throw new ServiceNotAvailableException("Service is not enabled: " + service);
		}
		
		try
		{
			// Check if we are requesting an SSL URL or not:
			if (!secure)
			{
				// Determining if the standard URL is secure or not (SSL) requires several checks:
				//  - a non-SSL URL should only be returned if we are not forcing CC communications
				//  - the HTTP protocol for the service must be enabled
				
				if (helper.getForceConfidentialCommunications())
				{
					// A non-SSL URL is refused under forced confidential communications, so the
					// caller gets null instead of an exception.
					result = null;
				}
				else if (provider.isServiceEnabled(serviceName) || (Service.PROFILES.equals(service) && isLL))
				{
					result = provider.getServiceURL(serviceName);
				}
			}
			else
			{
				// Determining if the secure URL is secure or not (SSL) requires only one check:
				//  - an SSL URL should only be returned if it is enabled for the service
				
				if (provider.isSecureServiceEnabled(serviceName) || (Service.PROFILES.equals(service) && isLL))
				{
					result = provider.getSecureServiceURL(serviceName);
				}
			}
		}
		catch (VenturaConfigException e)
		{
			throw new ConnectionsRuntimeException(e);
		}
		
		return result;
	}
	


	/**
	 * Builds a URL, based on the specified base URL (which could be <code>null</code>) and the
	 * specified path.  Returns the URL object.
	 * 
	 * @param baseURL The base URL for the new URL
	 * @param path The path for the new URL
	 * @return The created URL, or <code>null</code> if the input could not produce a URL
	 */
	private URL buildURL(URL baseURL, String path)
	{
		URL result = null;
		
		// Null base or null path yields null instead of an exception, e.g. when no URL was
		// available for the protocol.
		if ((baseURL != null) && (path != null))
		{
			try
			{
				result = new URL(baseURL.toExternalForm() + path);
			}
			catch (MalformedURLException mue)
			{
				// This should not happen, since the baseURL parameter should have set up a valid URL
				throw new ConnectionsRuntimeException(mue);
			}
		}
		
		return result;
	}
	
	/**
	 * Override the service with the service found in the path, if one is present, and build the
	 * appropriate URL.
	 * 
	 * @param service The service to use if the path names none
	 * @param path The path, optionally starting with a service name in braces
	 * @param interService Whether to build on the inter-service URL
	 * @param secure Whether the service URL should be SSL (ignored for inter-service URLs)
	 * @return The built URL, or <code>null</code> if no base URL was available
	 * @throws ServiceNotAvailableException If the service is not installed or enabled.
	 */
	private URL overrideServiceNameFromPathAndBuild(Service service, String path, boolean interService, boolean secure) throws ServiceNotAvailableException
	{
		// The resolved service from the path
		Service serviceFromPath = null;
		
		// Is there an override for the service in the path? If so, parse it out of braces:
		if ((path != null) && (path.startsWith("{")))
		{
			// A path that starts with "{" but has no "}" makes indexOf return -1 and substring
			// throw StringIndexOutOfBoundsException.
			int braceIndex = path.indexOf("}");
			String overridingServiceName = path.substring(1, braceIndex);

			if ((overridingServiceName != null) && !(overridingServiceName.equals("")))
			{
				// An unrecognized name leaves serviceFromPath null, so the service argument is
				// used, but the braces are still stripped from the path.
				serviceFromPath = Service.getServiceFromConfigName(overridingServiceName);
			}

			// Reset the path to remove the service (and braces), keeping the remaining portion:
			path = path.substring(braceIndex + 1);
		}
		
		// If the path names no service and the service argument is null, the calls below throw
		// NullPointerException.
		if (serviceFromPath == null)
		{
			serviceFromPath = service;
		}
		
		// Determine the base URL, based on the service we are using
		URL baseURL = null;

		if (interService)
		{
			baseURL = serviceFromPath.getInterServiceURL();
		}
		else
		{
			baseURL = serviceFromPath.getServiceURL(secure);
		}
		
		// The remainder after "}" is appended as is, e.g. "{blogs}/home" gives the blogs base URL
		// plus "/home".
		return buildURL(baseURL, path);
	}

	/**
	 * Checks if the given service is enabled, either securely or not
	 * 
	 */
	private boolean isServiceEnabledCheck(String serviceName)
	{
		try
		{
			// Configuration lookup failures surface as unchecked ConnectionsRuntimeException.
			return provider.isServiceEnabled(serviceName) || provider.isSecureServiceEnabled(serviceName);
		}
		catch (VenturaConfigException e)
		{
			throw new ConnectionsRuntimeException(e);
		}
	}

}
