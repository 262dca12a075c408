package com.ibm.connections.directory.services.engine;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WCI search engine class
 * Encapsulates specific search implementations for wci based search requests.
 */
public class WCISearchEngine
{
	private static Log LOGGER = LogFactory.getLog(WCISearchEngine.class);
	private static Log CALL_STACK = LogFactory.getLog("WaltzDSXCallStackTrace");

	/**
	 * Default constructor.
	 */
	private WCISearchEngine(){}
	
	/**
	 * The holder class is loaded only on the first getInstance call, so the single instance is
	 * created lazily and the JVM's class initialisation makes that creation thread-safe.
	 */
	private static class WCISearchEngineHolder{
		private final static WCISearchEngine INSTANCE = new WCISearchEngine();
	}
	
	/**
	 * Get singleton instance
	 */
	public static WCISearchEngine getInstance(){
		return WCISearchEngineHolder.INSTANCE;
	}
	
	/**
	 * Search communities from WCI with multiple community attributes.
	 * @param api the query api
	 * @param input the query map
	 * @param objectType the map contents' object type
	 * @return DSXObject instance
	 * @throws DSException
	 */
	public DSXObject searchCommunities(String api, Hashtable<?,?> input, int objectType) throws DSException{

		try
		{
			DSXObject dsxObject = DSXSearchEngine.search(api, input, objectType);
			if (LOGGER.isDebugEnabled())
			{
				// A null result is reported as no hit here, but it is still returned to the caller
				// unchanged.
				if (dsxObject!=null && !dsxObject.is_dsxObjectEmpty())
					LOGGER.debug("WALTZ: WCI Search Results = " + dsxObject.toString());
				else
					LOGGER.debug("WALTZ: WCI Search Results = NO HIT!");
			}
			return dsxObject;
		}
		catch(Exception e)
		{
			LOGGER.warn("WALTZ: WCI Search Failed!");
			// The current thread's stack is logged, not the exception's, to show which caller
			// asked for the search.
			if (CALL_STACK.isDebugEnabled())
			{
				for (StackTraceElement ste : Thread.currentThread().getStackTrace())
					CALL_STACK.debug("WALTZ: CALL STACK - " + ste);
			}
			// Every failure, unchecked ones included, reaches callers as a checked DSException
			// wrapping the original cause.
			throw new DSException(e);
		}
	}
	
	/**
	 * Search community using the community attribute. 
	 * If more than one community attribute is used, only the first response will be used.
	 * @param serviceType the query api
	 * @param input the query map
	 * @param objectType the map contents' object type
	 * @return DSObject instance
	 * @throws DSException
	 */
	public DSObject searchCommunity(String serviceType, Hashtable<?,?> input, int objectType) throws DSException
	{
		DSObject dsObject = null;
		DSXObject dsxObject = searchCommunities(serviceType, input, objectType);
		// A null result from searchCommunities would fail here with a NullPointerException.
		ArrayList<DSObject> dsxObjectList = dsxObject.get_dsxObjectList();
		// When there are several hits only the first is used; an empty list yields null.
		if (dsxObjectList.size() > 0)
		{
			dsObject = dsxObjectList.get(0);
		}
		return dsObject;
	}
}
