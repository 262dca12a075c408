package com.ibm.ventura.internal.config.helper.api;

import com.ibm.ventura.internal.config.VenturaConfiguration;
import com.ibm.ventura.internal.config.exception.VenturaConfigException;

import java.util.Collection;
import java.util.Properties;

/**
 * Server-wide settings of the service configuration.
 */
public interface VenturaConfigurationHelper
{
	/**
	 * The serviceName of every sloc:serviceReference, in file order.
	 */
	Collection<String> getInstalledComponents();

	/**
	 * The properties/genericProperty entries (name attribute, text value); empty if there are none.
	 */
	Properties getGenericProperites();

	/**
	 * True if only confidential (HTTPS) URLs may be handed out.
	 */
	boolean getForceConfidentialCommunications();

	public static class Factory
	{
		/**
		 * Returns the configuration of this server, read once per JVM.
		 * 
		 * @throws IllegalStateException If the configuration cannot be read.
		 */
		public static VenturaConfigurationHelper getInstance()
		{
			try
			{
				return VenturaConfiguration.getInstance();
			}
			catch (VenturaConfigException vce)
			{
				throw new IllegalStateException(vce.getMessage(), vce);
			}
		}
	}
}
