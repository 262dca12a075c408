/*
 * Caches each user's entitlement strings, keyed by user ID, in the CACHE_USER_ENTITLEMENTS table
 * through a single lazily built instance. Values pass through WaltzCacheVault on the way in (put)
 * and on the way out (get). BSSEntitlementServices reads this cache first and calls put after it
 * loads entitlements from BSS.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheUserEntitlements {

	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_USER_ENTITLEMENTS;

	private static class CacheEntitlementByUserHolder {

		private static final CacheUserEntitlements INSTANCE = new CacheUserEntitlements();
	}

	private static Logger LOGGER = LoggerFactory.getLogger(CacheUserEntitlements.class);

	/**
	 * This is assigned by the private constructor, so it is filled once the holder class creates
	 * INSTANCE.
	 */
	private static WaltzCacheInterface _cacheServices;

	public static CacheUserEntitlements getInstance() {
		return CacheEntitlementByUserHolder.INSTANCE;
	}

	private CacheUserEntitlements() {

		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	public String[] get(String userID) {

		Object key = userID;
		Object value = _cacheServices.get(key);
		String[] entitlements = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);

		if (LOGGER.isDebugEnabled()) {
			// Both null and a zero-length array are logged as misses, which matches the caller's
			// rule that an empty array means reload.
			if (entitlements == null || entitlements.length == 0) {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			} else {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			}
		}
		return entitlements;
	}

	public WaltzCacheInterface getServices() {
		return _cacheServices;
	}

	public void put(String userID, String[] entitlements) {

		Object key = userID;

		// The array is wrapped for CACHE_USER_ENTITLEMENTS before storage, and get must unwrap it
		// the same way.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entitlements);
		_cacheServices.put(key, value);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}

	public void remove(String userID) {

		Object key = userID;

		_cacheServices.remove(key);
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
