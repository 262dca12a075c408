/*
 * Detects the hosting servlet container from JVM system properties and exposes the result through
 * static flags. loadConfig must run before the is_ checks, which report false until then. The
 * singleton instance carries no state of its own, since every field is static.
 */
package com.ibm.connections.httpClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SystemConfigHelper
{
	private static class ConfigHelperHolder
	{
		private static final SystemConfigHelper INSTANCE = new SystemConfigHelper();
	}

	private static Log LOGGER = LogFactory.getLog(SystemConfigHelper.class);

	private static boolean _WebSphereDetected = false;
	private static boolean _TomcatDetected = false;

	public static SystemConfigHelper getInstance()
	{
		return ConfigHelperHolder.INSTANCE;
	}
	
    public static boolean is_TomcatDetected()
    {
		return _TomcatDetected;
	}

	public static boolean is_WebSphereDetected()
	{
		return _WebSphereDetected;
	}
	
	public static void loadConfig() 
	{
		String system = "unknown";
		// WebSphere is tested first, so when both properties are present only the WebSphere flag
		// becomes true. Repeated calls only set flags and never clear them.
		if (System.getProperty("was.install.root") != null)
		{ 
		    set_WebSphereDetected(true);
		    system = "IBM WebSphere";
		}
		else if (System.getProperty("catalina.home") != null)
		{ 
		    set_TomcatDetected(true);
		    system = "Apache Tomcat";
		}
	    LOGGER.info("SONATA: Running on = " + system);
	}
	
	private static void set_TomcatDetected(boolean _TomcatDetected)
	{
		SystemConfigHelper._TomcatDetected = _TomcatDetected;
	}

	private static void set_WebSphereDetected(boolean _WebSphereDetected)
	{
		SystemConfigHelper._WebSphereDetected = _WebSphereDetected;
	}

	private SystemConfigHelper()
	{

	}
}
