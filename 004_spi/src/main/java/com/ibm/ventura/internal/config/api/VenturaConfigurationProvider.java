package com.ibm.ventura.internal.config.api;

import com.ibm.ventura.internal.config.VenturaConfiguration;
import com.ibm.ventura.internal.config.exception.VenturaConfigException;

import java.net.URL;

/**
 * Answers, per service name (the serviceName of a sloc:serviceReference), whether the service is
 * enabled over HTTP or HTTPS and what its URLs are.
 */
public interface VenturaConfigurationProvider
{
	/**
	 * True if the service is configured and enabled over HTTP.
	 */
	boolean isServiceEnabled(String serviceName) throws VenturaConfigException;

	/**
	 * True if the service is configured and enabled over HTTPS.
	 */
	boolean isSecureServiceEnabled(String serviceName) throws VenturaConfigException;

	/**
	 * The HTTP URL (static href plus path prefix), or null if none is configured.
	 */
	URL getServiceURL(String serviceName) throws VenturaConfigException;

	/**
	 * The HTTPS URL (static ssl_href plus path prefix), or null if none is configured.
	 */
	URL getSecureServiceURL(String serviceName) throws VenturaConfigException;

	/**
	 * The URL one service uses to call another (interService href plus path prefix), or null if
	 * none is configured.
	 */
	URL getInterServiceURL(String serviceName) throws VenturaConfigException;

	public static class Factory
	{
		/**
		 * Returns the configuration of this server, read once per JVM.
		 */
		public static VenturaConfigurationProvider getInstance() throws VenturaConfigException
		{
			return VenturaConfiguration.getInstance();
		}
	}
}
