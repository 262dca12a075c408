package com.ibm.connections.directory.services.engine;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WSC search engine class
 * Encapsulates specific search implementations for wsc based search requests.
 */
public class WSCSearchEngine
{
	private static Log LOGGER = LogFactory.getLog(WSCSearchEngine.class);

	/**
	 * Default constructor
	 */
	private WSCSearchEngine(){}

	private static class WSCSearchEngineHolder{
		private final static WSCSearchEngine INSTANCE = new WSCSearchEngine();
	}

	/**
	 * Get singleton instance.
	 */
	public static WSCSearchEngine getInstance(){
		return WSCSearchEngineHolder.INSTANCE;
	}

	/**
	 * Searches social connection from WSC with parameters map.
	 * @param api the query api
	 * @param input the query map
	 * @return DSObject instance
	 * @throws DSException
	 */
	public DSObject searchSocialConnection(String api, Hashtable<String,String> input) throws DSException
	{
		DSObject result = null;
		try
		{
			// Social connection searches always pass object type 18.
			DSXObject dsxObject = DSXSearchEngine.search(api, input, 18);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: " + dsxObject.toString());

			// Only the first hit is returned; an empty list gives null.
			if (dsxObject.get_dsxObjectList().size() > 0)
				result = dsxObject.get_dsxObjectList().get(0);
		}
		catch(Exception e)
		{
			// Failures are wrapped without logging, unlike the community and profile engines.
			throw new DSException(e);
		}
		return result;
	}
}
