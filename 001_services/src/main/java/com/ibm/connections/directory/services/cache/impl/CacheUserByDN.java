package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache of DSObjects keyed by the DN string.
 */
public class CacheUserByDN {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_USER_BY_DN;

	private static class CacheUserByDNHolder {
		private static final CacheUserByDN INSTANCE = new CacheUserByDN();
	}

	private static Logger LOGGER;
	/**
	 * Assigned in the private constructor, which runs once via the holder class.
	 */
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheUserByDN.class);
	}

	public static CacheUserByDN getInstance() {
		return CacheUserByDNHolder.INSTANCE;
	}

	private CacheUserByDN() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a DSObject from the cache based on the entry key.
	 * <p>
	 * The entry key is the dn of the DSObject.
	 * 
	 * @param dn
	 *            is the value from dn attribute.
	 * @return the DSObject from the cache.
	 */
	public DSObject get(String dn) {
		// A null DN is a miss without touching the cache.
		if (dn == null) {
			return null;
		}

		Object key = dn;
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
	 * The entry key is composed by the dn of the DSObject.
	 * 
	 * @param entry
	 *            is the DSObject to be cached.
	 */
	public void put(DSObject entry) {
		// Objects without a DN are skipped silently rather than cached under a null key.
		if (entry != null && entry.get_dn() != null) {
			// Add the DSObject to the cache
			Object key = entry.get_dn().toString();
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
	 * The entry key is the dn of the DSObject.
	 * 
	 * @param dn
	 *            is the value from dn attribute.
	 */
	public void remove(String dn) {
		// Null DNs are ignored, so remove never passes a null key to the cache.
		if (dn != null) {
			Object key = dn;
			_cacheServices.remove(key);

			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
		}
	}
}
