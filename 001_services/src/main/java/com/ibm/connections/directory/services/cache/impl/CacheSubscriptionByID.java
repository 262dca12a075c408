package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper over the CACHE_SUBSCRIPTION_BY_ID cache table; every entry value is wrapped in
 * a WaltzCacheVault before storage.
 */
public class CacheSubscriptionByID {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_SUBSCRIPTION_BY_ID;

	/**
	 * Holder idiom: the instance, and with it the cache lookup in the constructor, is created
	 * lazily and once by the class loader.
	 */
	private static class CacheSubscriptionByIDHolder {
		private static final CacheSubscriptionByID INSTANCE = new CacheSubscriptionByID();
	}

	private static Logger LOGGER;
	/**
	 * Static but assigned in the private constructor, so it is null until getInstance() first
	 * loads the holder class.
	 */
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheSubscriptionByID.class);
	}

	public static CacheSubscriptionByID getInstance() {
		return CacheSubscriptionByIDHolder.INSTANCE;
	}

	private CacheSubscriptionByID() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a DSObject from the cache based on the entry composed key.
	 * <p>
	 * The entry composed key is a combination of the user id and the
	 * organization id.
	 * 
	 * @param userID
	 *            is the user id.
	 * @param orgID
	 *            is the organization id.
	 * @return the DSObject from the cache
	 */
	public DSObject get(String userID, String orgID) {
		// Create a composed key to check if already exists in the cache

		Object key = combinedKey(userID, orgID);
		Object value = _cacheServices.get(key);
		// A miss yields a null value, which is passed through to the vault unwrap; the result is
		// null when nothing is cached.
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
	 * Add a entry to the cache.
	 * <p>
	 * The entry key is composed by the user id and the organization id of the
	 * DSObject.
	 * 
	 * @param dsObject
	 *            is the entry object.
	 */
	public void put(DSObject dsObject) {
		Object key = composedKey(dsObject);
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, dsObject);
		_cacheServices.put(key, value);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}

	/**
	 * Remove a entry from the cache based on the entry composed key.
	 * <p>
	 * The entry composed key is a combination of the user id and the
	 * organization id.
	 * 
	 * @param userID
	 *            is the user id.
	 * @param orgID
	 *            is the organization id.
	 */
	public void remove(String userID, String orgID) {
		Object key = combinedKey(userID, orgID);
		_cacheServices.remove(key);

		// Logged without an isDebugEnabled guard, so the message string is built even when debug
		// is off.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}

	/**
	 * Generate and return a composed key for the entry key.
	 * 
	 * @param email
	 *            is the first part of the key.
	 * @param orgID
	 *            is the organization id.
	 * @return the entry composed key.
	 */
	private String combinedKey(String email, String orgID) {
		// Null parts become the text "null", e.g. (null, "42") gives "null&42". A first part
		// containing "&" can collide with another pair.
		return email + "&" + orgID;
	}

	/**
	 * Generate and return a composed key for the entry key.
	 * 
	 * @param dsObject
	 *            is the entry object.
	 * @return the entry composed key.
	 */
	private String composedKey(DSObject dsObject) {
		String userID = dsObject.get_id();
		String orgID = dsObject.get_orgid();

		return combinedKey(userID, orgID);
	}
}
