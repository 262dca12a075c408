package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache of DSObjects keyed by the id string.
 */
public class CacheUserByID {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_USER_BY_ID;

	private static class CacheUserByIDHolder {
		private static final CacheUserByID INSTANCE = new CacheUserByID();
	}

	private static Logger LOGGER;
	/**
	 * Set once in the private constructor, through the holder class.
	 */
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheUserByID.class);
	}

	public static CacheUserByID getInstance() {
		return CacheUserByIDHolder.INSTANCE;
	}

	private CacheUserByID() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a DSObject from the cache based on the entry key.
	 * <p>
	 * The entry key is the id of the DSObject.
	 * 
	 * @param id
	 *            is the id.
	 * @return the DSObject from the cache.
	 */
	public DSObject get(String id) {
		// A null id returns null before any cache access.
		if (id == null) {
			return null;
		}

		Object key = id;
		Object value = _cacheServices.get(key);
		DSObject entry = (DSObject) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);

		if (LOGGER.isDebugEnabled()) {
			if (entry != null) {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}

		return entry;
	}

	public WaltzCacheInterface getServices() {
		return _cacheServices;
	}

	/**
	 * Add a DSObject to the cache.
	 * <p>
	 * The entry key is composed by the id of the DSObject.
	 * 
	 * @param entry
	 *            is the DSObject to be cached.
	 */
	public void put(DSObject entry) {
		// Entries with a null id are skipped.
		if ((entry != null) && (entry.get_id() != null)) {
			// Add the DSObject to the cache
			Object key = entry.get_id().toString();
			Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entry);
			_cacheServices.put(key, value);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
			}
		}
	}

	/**
	 * Remove a DSObject from the cache based on the entry key.
	 * <p>
	 * The entry key is the id of the DSObject.
	 * 
	 * @param dn
	 *            is the id.
	 */
	public void remove(String dn) {
		if (dn != null) {
			Object key = dn;
			_cacheServices.remove(key);

			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
		}
	}
}
