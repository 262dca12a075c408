package com.ibm.connections.directory.services.engine;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WPI search engine class.
 * Encapsulates specific search implementations for wpi based search requests.
 */
public class WPISearchEngine
{
	private static Log LOGGER = LogFactory.getLog(WPISearchEngine.class);
	private static Log CALL_STACK = LogFactory.getLog("WaltzDSXCallStackTrace");

	/**
	 * Default constructor.
	 */
	private WPISearchEngine(){}
	
	private static class WPISearchEngineHolder{
		private final static WPISearchEngine INSTANCE = new WPISearchEngine();
	}
	
	/**
	 * Get singleton instance
	 */
	public static WPISearchEngine getInstance(){
		return WPISearchEngineHolder.INSTANCE;
	}
	
	/**
	 * Search profiles from WPI with parameters map.
	 * @param serviceType the query api
	 * @param input the query map
	 * @return DSObject instance
	 * @throws DSException
	 */
	public DSObject searchProfile(String serviceType, Hashtable<String,String> input) throws DSException
	{
		DSObject dsObject = null;
		DSXObject dsxObject = searchProfiles(serviceType, input);
		ArrayList<DSObject> dsxObjectList = dsxObject.get_dsxObjectList();
		// Each matching object overwrites the previous one, so the last match in the list wins,
		// not the first.
		for (DSObject dsObj : dsxObjectList)
		{
			Set<String> keys = input.keySet();
			for (String key : keys)
			{
			  String value = input.get(key);
				// For the name query API a hit is kept only if its name equals the query value,
				// ignoring case; for any other API every hit qualifies, so the result is simply
				// the last object.
				if (serviceType.equalsIgnoreCase(ConfigHelper.get_dsxNameQueryAPI()))
				{
					if (key.equals(ConfigHelper.get_dsxNameQueryKey()))// the name query key is matched case-insensitively
					{
						// A null name on a returned object would throw a NullPointerException
						// here.
						if (dsObj.get_name().equalsIgnoreCase(value))
						{
							dsObject = dsObj;
						}
					}
				}
				else
				{
					dsObject = dsObj;
				}
			}
		}
		return dsObject;
	}
	
	/**
	 * Search profiles from WPI with parameters map.
	 * @param serviceType the query api
	 * @param input the query map
	 * @return DSXObject instance
	 * @throws DSException
	 */
	  public DSXObject searchProfiles(String serviceType, Hashtable<String, String> input)
	    throws DSException
	  {
	   try
	    {
	      // Profile searches always pass object type 0 to the underlying search.
	      DSXObject dsxObject = DSXSearchEngine.search(serviceType, input, 0);

	      if (LOGGER.isDebugEnabled())
	      {
	        if ((dsxObject != null) && (!dsxObject.is_dsxObjectEmpty()))
	          LOGGER.debug("WALTZ: WPI Search Results = " + dsxObject.toString());
	        else {
	          LOGGER.debug("WALTZ: WPI Search Results = NO HIT!");
	        }
	      }
	      return dsxObject;
	    } catch (Exception e) {
	      LOGGER.warn("WALTZ: WPI Search Failed!");
	      if (CALL_STACK.isDebugEnabled()) {
	        for (StackTraceElement ste : Thread.currentThread().getStackTrace())
	          CALL_STACK.debug("WALTZ: CALL STACK - " + ste);
	      }
	      // Every failure is rethrown as a DSException after a warning, so the caller never sees a
	      // null return caused by an error.
	      throw new DSException(e);
	    }
	  }
	
}
