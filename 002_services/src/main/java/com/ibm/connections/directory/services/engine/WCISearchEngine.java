/*
 * Community searches go to DSXSearchEngine through a singleton that is created lazily.
 * searchCommunities and searchForIDList pass the url, the arguments and the search type straight
 * through and log the outcome at debug level. Any exception becomes a DSException, after the
 * current call stack is optionally dumped. searchCommunity is built on searchCommunities and keeps
 * only the first object of the result.
 */
package com.ibm.connections.directory.services.engine;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WCISearchEngine is an engine used to query Communities.
 * It is a wrapper class of DSXSearchEngine that adds debug logging and
 * wraps any failure in a DSException.
 */
public class WCISearchEngine
{
	private static Log LOGGER    = LogFactory.getLog(WCISearchEngine.class);
	/**
	 * A separate log category, so the call-stack dump on failure can be switched on without
	 * turning on this class's own debug output.
	 */
	private static Log CALL_STACK = LogFactory.getLog("WaltzDSXCallStackTrace");  

	/*
	 * Standard "Initialization on Demand Holder" pattern
	 */
	private WCISearchEngine() {}

	private static class WCISearchEngineHolder
	{
		private static final WCISearchEngine INSTANCE = new WCISearchEngine();
	}

	/**
	 * The holder class is initialized on the first call, so the instance is built lazily, and JVM
	 * class initialization makes that happen once.
	 */
	public static WCISearchEngine getInstance()
	{
		return WCISearchEngineHolder.INSTANCE;
	}

	public DSXObject searchCommunities( String url, 
									    Hashtable<?, ?> searchArgs,
									    int searchType ) throws DSException 
	{
		DSXObject dsxObject = null;
		try 
		{
			dsxObject = DSXSearchEngine.search (url, searchArgs, searchType);
			if ( LOGGER.isDebugEnabled() ) 
			{
				if ( dsxObject != null ) 
				{
					LOGGER.debug( "WALTZ: dsxObject.is_dsxObjectEmpty() = " + 
								  ((dsxObject.is_dsxObjectEmpty() == true)? "true":"false") );
					LOGGER.debug( "WALTZ: WCI Search Results = " + 
							       dsxObject.toString() );
				} 
				else
				{
					LOGGER.debug( "WALTZ: WCI Search Results = NO HIT!" );
				}
			}
		} 
		catch (Exception e)
		{
			LOGGER.warn( "WALTZ: WCI Search Failed!" );
			if ( CALL_STACK.isDebugEnabled() ) 
			{
				// This is the current thread's stack, the call path into this method, not the
				// trace of the caught exception.
				StackTraceElement[] stackElems = Thread.currentThread().getStackTrace();
				for ( StackTraceElement ste : stackElems )
				{
					CALL_STACK.debug( "WALTZ: CALL STACK - " + ste );
				}
			}
			throw new DSException(e);
		}
		return dsxObject;
	}

	public DSObject searchCommunity( String url,
								     Hashtable<?, ?> searchArgs,
								     int searchType ) throws DSException 
	{
		DSObject dsObject = null;
		// A null result, or one whose list is empty, yields null. Otherwise the first DSObject in
		// the list is returned, so with several hits the rest are dropped.
		DSXObject dsxObject = searchCommunities( url, searchArgs, searchType );
		if ( dsxObject == null )
		{
			return dsObject;
		}
		ArrayList<DSObject> dsxObjectList = dsxObject.get_dsxObjectList();
		if ( dsxObjectList.size() > 0 ) 
		{
			dsObject = dsxObjectList.get(0);
		}
		return dsObject;
	}

	public List<String> searchForIDList( String url,
									     Hashtable<?, ?> searchArgs,
									     int searchType ) throws DSException 
	{
		List<String> results;
		try 
		{
			results = DSXSearchEngine.searchForIDList( url, searchArgs, searchType );
			if ( LOGGER.isDebugEnabled() ) 
			{
				LOGGER.debug( "WALTZ: List<String> size = " + results.size() );
				LOGGER.debug( "WALTZ: WCI Search Results = " + StringUtils.join( results.iterator(), "," ) );
			} 
		}
		catch ( Exception e ) 
		{
			LOGGER.warn( "WALTZ: WCI Search Failed!" );
			if ( CALL_STACK.isDebugEnabled() ) 
			{
				StackTraceElement[] stackElems = Thread.currentThread().getStackTrace();
				for ( StackTraceElement ste : stackElems )
				{
					CALL_STACK.debug( "WALTZ: CALL STACK - " + ste );
				}
			}
			throw new DSException(e);
		}
		return results;
	}

}
