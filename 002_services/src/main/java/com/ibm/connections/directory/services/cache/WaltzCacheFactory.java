/*
 * Hands out one cache per WaltzCacheTable, creating it on the first request. It loads the class
 * named in configuration, calls its public no-argument constructor reflectively, and then calls
 * init with the table. getInstance is synchronized, so concurrent first requests share one
 * instance. Any failure is wrapped in DSRuntimeException and stores nothing, so the next call
 * tries again.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaltzCacheFactory {

	private static Logger LOGGER  = LoggerFactory.getLogger(WaltzCacheFactory.class);
	
	private WaltzCacheFactory() {
	}
	
	private static class CacheServicesFactoryHolder{
		public static HashMap<WaltzCacheTable, WaltzCacheInterface> waltzCaches = new HashMap<WaltzCacheTable, WaltzCacheInterface>();
	}
	
	public static synchronized WaltzCacheInterface getInstance(WaltzCacheTable table){
		
		WaltzCacheInterface cache = CacheServicesFactoryHolder.waltzCaches.get(table);
		if (cache==null){
			try {
				String className = ConfigHelper.get_WaltzCacheServices();
				Class<?> cacheClass = Class.forName(className);
				cache = (WaltzCacheInterface) cacheClass.newInstance();
				cache.init(table);
				LOGGER.debug("WALTZ: Initializing WaltzCache " + table.toString());
				CacheServicesFactoryHolder.waltzCaches.put(table, cache);
			} catch (Exception e){
				throw new DSRuntimeException(e);
			}
		}
		
		return cache;
	}
	
	
}
