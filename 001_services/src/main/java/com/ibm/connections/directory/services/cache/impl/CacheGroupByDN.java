package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper keyed by the string form of a group DSObject's DN.
 */
public class CacheGroupByDN
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable				_cacheTable	= WaltzCacheTable.CACHE_GROUP_BY_DN;
	private static Logger				LOGGER				= LoggerFactory.getLogger(CacheGroupByDN.class);
	private static WaltzCacheInterface	_cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheGroupByDNHolder {
		private final static CacheGroupByDN	INSTANCE	= new CacheGroupByDN();
	}
	
	/**
	 * Singleton instance creator
	 * @return CacheGroupByDN
	 */
	public static CacheGroupByDN getInstance()
	{
		return CacheGroupByDNHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheGroupByDN()
	{	
		// This assigns the static field once, through holder-class loading.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns a DSObject describing the group by it's group DN (if found in the cache)
	 * 
	 * @param  dn to be retrieved from the cache
	 * 
	 * @return null if does not exists in the cache
	 */
	public DSObject get(String dn)
	{
		Object key = dn;
		Object value = _cacheServices.get(key);
		// Returns null on a miss; the cast assumes only DSObjects are stored here.
		DSObject entry = (DSObject) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);

		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			if (entry != null) {
				// Cache to CACHE
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				// Cache to MISS
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		
		return entry;
	}
	
	/**
	 * Accessor method for reach to the WaltzCache interface.
	 * 
	 * @return WaltzCache interface services
	 */
	public WaltzCacheInterface getServices()
	{
		return _cacheServices;
	}
	
	/**
	 * This will add the entry into the cache.
	 *  
	 * @param  entry DSObject that will be added to the grid cache
	 * 
	 */
	public void put(DSObject entry)
	{
		// The key comes from get_dn().toString(); lookups must pass the same DN string, including
		// its case and spacing, or they miss. A null entry or DN throws NullPointerException.
		Object key = entry.get_dn()
				.toString();
		// The full DSObject is stored, so a later get() returns the cached copy, not fresh
		// directory data.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entry);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * This will remove the entry from the cache.
	 *  
	 * @param  dn to be removed from the grid cache
	 * 
	 */
	public void remove(String dn)
	{
		Object key = dn;
		_cacheServices.remove(key);
		
		// This log call is not guarded, unlike the one in put().
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}

}
