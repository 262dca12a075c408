/*
 * Resolves a form action or redirect location against the URL it came from, and compares the hosts
 * of two URLs. Both methods catch URI parse errors and then return an empty string or false.
 */
package com.ibm.connections.httpClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class URLUtil
{
	private static Log LOGGER = LogFactory.getLog(URLUtil.class);

	public static String buildRedirectURL(String service, String location)
	{
		StringBuffer target = new StringBuffer();

		try
		{
			URI serviceURI = new URI(service);
			URI locationURI = new URI(location);

			if (locationURI.getScheme() == null)
			{		
				target.append(serviceURI.getScheme());
				target.append("://");
				target.append(serviceURI.getHost());
				if (serviceURI.getPort() != -1)
				{		
					target.append(":");
					target.append(serviceURI.getPort());
				}
				if (location.startsWith("/"))
				{		
					target.append(location);
				}
				else
				{
					String path = serviceURI.getPath();
					int last = path.lastIndexOf("/");
					String path2 = (last >= 0 ? path.substring(0, last) : "") + "/" + location;
					target.append(path2);
				}
			}
			else
			{
				// A location with its own scheme is returned unchanged.
				target.append(location);
			}

			LOGGER.debug("SONATA: redirected login URL = '" + target + "'");
		}
		catch (URISyntaxException e)
		{
			LOGGER.debug("SONATA: Invalid URL supplied, cannot build login URL");
		}
		return target.toString();
	}

	public static boolean compareURI(String original, String redirect)
	{
		boolean rc = false;
		try
		{
			URI originalURI = new URI(original);
			URI redirectURI = new URI(redirect);
			rc = originalURI.getHost().equalsIgnoreCase(redirectURI.getHost());
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
			LOGGER.debug("SONATA: Invalid URI supplied, cannot compare URIs");
		}
		return rc;
	}
}
