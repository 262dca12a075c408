package com.ibm.connections.spi.service;

import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An enumeration of all of the Connections services.
 * 
 *
 */
public enum Service
{
	ACTIVITIES,
	BLOGS,
	COMMUNITIES,
	BOOKMARKS,
	BOOKMARKLET,
	DEPLOYMENTCONFIG,
	FILES,
	FORUMS,
	HOMEPAGE,
	METRICS,
	MOBILE,
	MODERATION,
	NEWS,
	OAUTH,
	OPENSOCIAL,
	PROFILES,
	PUSHNOTIFICATION,
	SEARCH,
	WEBRESOURCES,
	WIKIS,
	OPENGRAPH,
	THUMBNAIL;
	
    private static final String CLASS = Service.class.getName();
    private static final Logger log = Logger.getLogger(CLASS);

	/**
	 * Resolves a Service based on its name within the Ventura configuration file.
	 * 
	 * @param name The Service name from the Ventura configuration.
	 * @return The service, or null if it could not be resolved.
	 */
	public static Service getServiceFromConfigName(String name)
	{
	    boolean isFinest = log.isLoggable(Level.FINEST);
		// Log method entry (if required):
		if (isFinest) {
			log.entering(CLASS, "getServiceFromConfigName(String)", name);
		}
		
		Service result = null;
		
		// The config name "dogear" maps to BOOKMARKS, and the match ignores case; a null name
		// throws NullPointerException here rather than returning null.
		if (name.equalsIgnoreCase("dogear"))
		{
			result = BOOKMARKS;
		}
		else
		{
			try
			{
				// English locale keeps upper-casing independent of the default locale, so a name
				// like "wikis" still matches WIKIS under locales with unusual case rules.
				result = Service.valueOf(name.toUpperCase(Locale.ENGLISH));
			}
			catch (IllegalArgumentException iae)
			{
			    // An unknown name is not an error: the method returns null and callers must check
			    // for it.
			    if (isFinest)
			    {
			    	log.logp(Level.FINEST, CLASS, "getServiceFromConfigName(String)", "Ignoring request to resolve service with name: " + name);
			    }
			}
		}
		
		// Log method exit (if required):
		if (isFinest) {
			log.exiting(CLASS, "getServiceFromConfigName(String)", result);
		}
		
		return result;
	}

	/**
	 * Obtains the defined Ventura configuration name for a particular Service.
	 * 
	 * @param service The Service
	 * @return The configuration name.
	 */
	public static String getConfigNameFromService(Service service)
	{
	    boolean isFinest = log.isLoggable(Level.FINEST);
		// Log method entry (if required):
		if (isFinest) {
			log.entering(CLASS, "getConfigNameFromService(Service)", service);
		}
		
		String result = null;
		
		// The reverse mapping mirrors getServiceFromConfigName, so BOOKMARKS round-trips to
		// "dogear" and back.
		if (service == Service.BOOKMARKS)
		{
			result = "dogear";
		}
		else if (service == Service.DEPLOYMENTCONFIG)
		{
			// This mixed-case name resolves back to DEPLOYMENTCONFIG because the lookup ignores
			// case.
			result = "deploymentConfig";
		}
		else if (service != null)
		{
			// Every other service uses its constant name in lower case, e.g. PUSHNOTIFICATION
			// becomes "pushnotification"; a null service returns null.
			result = service.toString().toLowerCase(Locale.ENGLISH);
		}
		
		// Log method exit (if required):
		if (isFinest) {
			log.exiting(CLASS, "getConfigNameFromService(Service)", result);
		}
		
		return result;
	}
	
	/**
	 * Checks if this Service is installed.
	 * 
	 * @return true If this Service is installed.
	 * @see #isEnabled()
	 */
	public boolean isInstalled()
	{
		boolean isFinest = log.isLoggable(Level.FINEST);
		// Log method entry (if required):
		if (isFinest) {
			log.entering(CLASS, "isInstalled()");
		}
		
		// Delegates to the shared helper, which loads the installed set from configuration on
		// first use.
		boolean result = ServiceHelper.INSTANCE().isServiceInstalled(this);
		
		// Log method exit (if required):
		if (isFinest) {
			log.exiting(CLASS, "isInstalled()", result);
		}
		
		return result;
	}

	/**
	 * Checks if this Service is enabled.
	 * 
	 * @return true If this Service is enabled.
	 * @see #isInstalled()
	 */
	public boolean isEnabled()
	{
		boolean isFinest = log.isLoggable(Level.FINEST);
		// Log method entry (if required):
		if (isFinest) {
			log.entering(CLASS, "isEnabled()");
		}
		
		boolean result = ServiceHelper.INSTANCE().isServiceEnabled(this);
		
		// Log method exit (if required):
		if (isFinest) {
			log.exiting(CLASS, "isEnabled()", result);
		}
		
		return result;
	}

	/**
	 * Obtains the service URL for this Service.  Depending on the CC setup and other service
	 * settings for the service, this may or may not be an SSL URL.  The actual attributes of
	 * the URL may also depend upon the current request and calling application.
	 * 
	 * @return The URL for this service.
	 * @throws ServiceNotAvailableException If the service is not installed or enabled.
	 * @see #getServiceURL(boolean)
	 */
	public URL getServiceURL() throws ServiceNotAvailableException
	{
		boolean isFinest = log.isLoggable(Level.FINEST);
		// Log method entry (if required):
		if (isFinest) {
			log.entering(CLASS, "getServiceURL()");
		}
		
		// May return null when no protocol permitted by the current settings is enabled, rather
		// than throwing.
		URL result = ServiceHelper.INSTANCE().getServiceURL(this);
		
		// Log method exit (if required):
		if (isFinest) {
			log.exiting(CLASS, "getServiceURL()", result);
		}
		
		return result;
	}

	/**
	 * Obtains the service URL for this Service, using the specified SSL value.  The actual
	 * attributes of the URL may depend upon the current request and calling application.
	 * 
	 * @param secure Specifies if the URL should be SSL (true) or non-SSL (false).
	 * @return The URL for this service.
	 * @throws ServiceNotAvailableException If the service is not installed or enabled.
	 * @see #getServiceURL()
	 */
	public URL getServiceURL(boolean secure) throws ServiceNotAvailableException
	{
		boolean isFinest = log.isLoggable(Level.FINEST);
		// Log method entry (if required):
		if (isFinest) {
			log.entering(CLASS, "getServiceURL(boolean)", secure);
		}
		
		URL result = ServiceHelper.INSTANCE().getServiceURL(this, secure);
		
		// Log method exit (if required):
		if (isFinest) {
			log.exiting(CLASS, "getServiceURL(boolean)", result);
		}
		
		return result;
	}
	
	/**
	 * Obtains the inter-service URL for this Service.  This URL should be used when one
	 * Connections service wants to communicate with another Connections service.
	 * 
	 * @return The URL for this service.
	 * @throws ServiceNotAvailableException If the service is not installed or enabled.
	 */
	public URL getInterServiceURL() throws ServiceNotAvailableException
	{
		boolean isFinest = log.isLoggable(Level.FINEST);
		// Log method entry (if required):
		if (isFinest) {
			log.entering(CLASS, "getInterServiceURL()");
		}
		
		// Throws ServiceNotAvailableException when the service is not installed or not enabled.
		URL result = ServiceHelper.INSTANCE().getInterServiceURL(this);
		
		// Log method exit (if required):
		if (isFinest) {
			log.exiting(CLASS, "getInterServiceURL()", result);
		}
		
		return result;
	}
}
