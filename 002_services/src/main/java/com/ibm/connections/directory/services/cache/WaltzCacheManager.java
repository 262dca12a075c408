/*
 * Creates one cache backend per cache type number and keeps it in a static map, so later calls
 * with the same type return the same instance. The backend class name comes from configuration. It
 * is loaded by reflection, built with its no-arg constructor and given its type through init
 * before it is stored.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzCacheManager {
	private static Log LOGGER = LogFactory.getLog(WaltzCacheManager.class);

	private static class WaltzCacheManagerHolder {
		public static HashMap<Integer, WaltzCacheRefImpl> waltzCaches = new HashMap<Integer, WaltzCacheRefImpl>();
	}
	
	/**
	 * Synchronized so that two threads asking for a missing type cannot both build, init and store
	 * a backend.
	 */
	public static synchronized WaltzCacheRefImpl getInstance( int cacheType ) {
		Integer iCacheType = new Integer( cacheType );
		WaltzCacheRefImpl cache = WaltzCacheManagerHolder.waltzCaches.get( iCacheType );
		if( cache == null ) {

			try {
				String className = ConfigHelper.get_WaltzCacheReferenceImplementation();
				Class<?> cacheClass = Class.forName( className );
				cache = ( WaltzCacheRefImpl ) cacheClass.newInstance();
				cache.init( iCacheType );
				LOGGER.debug( "WALTZ: Loading cache class = " + className );
				LOGGER.debug( "WALTZ: Waltz cache type = " + WaltzCacheType.getWaltzCacheNameByType(cacheType) );
				WaltzCacheManagerHolder.waltzCaches.put( iCacheType, cache );
			} catch ( Exception e ) {
				// A failure to load, create or init the backend stores nothing, so the next call
				// for that type tries again.
				throw new DSRuntimeException(e);
			}
		}	
		return cache;
	}
			
	private WaltzCacheManager() {
	}
}
