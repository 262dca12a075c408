package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache that maps a user id to a VMMID string.
 */
public class CacheVMMIDByEntry {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_VMMID_BY_ENTRY;

	private static class CacheVMMIDByEntryHolder {
		private static final CacheVMMIDByEntry INSTANCE = new CacheVMMIDByEntry();
	}

	private static Logger LOGGER;
	/**
	 * Set once in the private constructor via the holder class.
	 */
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheVMMIDByEntry.class);
	}

	public static CacheVMMIDByEntry getInstance() {
		return CacheVMMIDByEntryHolder.INSTANCE;
	}

	private CacheVMMIDByEntry() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a string contain the VMMID from the cache based on the entry key.
	 * <p>
	 * The entry key is the user id.
	 * 
	 * @param userID
	 *            is the user id.
	 * @return the string that contain the VMMID from the cache.
	 */
	public String get(String userID) {
		// No null check here, unlike the user caches; a null id is passed straight to the cache
		// service.
		Object key = userID;
		Object value = _cacheServices.get(key);
		// A miss unwraps to null; the cast assumes only Strings were stored, which put guarantees.
		String vmmID = (String) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);

		if (LOGGER.isDebugEnabled()) {
			if (vmmID != null) {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}

		return vmmID;
	}

	public WaltzCacheInterface getServices() {
		return _cacheServices;
	}

	/**
	 * Add a string that contain the VMMID to the cache.
	 * <p>
	 * The entry key is the user id.
	 * 
	 * @param userID
	 *            is the user id.
	 * @param vmmID
	 *            contain the VMMID to be put in the cache.
	 */
	public void put(String userID, String vmmID) {
		Object key = userID;
		// A null vmmID is wrapped as given; on get it reads back as null, which looks the same as
		// a miss.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, vmmID);
		_cacheServices.put(key, value);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}

	/**
	 * Remove a string contain the VMMID from the cache based on the entry key.
	 * <p>
	 * The entry key is the user id.
	 * 
	 * @param userID
	 *            is the user id.
	 */
	public void remove(String userID) {
		Object key = userID;
		_cacheServices.remove(key);

		// Unguarded debug call; the string is built on every removal.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
