package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper over the CACHE_SUBSCRIPTION_BY_PRINCIPAL table, with the same structure as the
 * by-ID subscription cache.
 */
public class CacheSubscriptionByPrincipal {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_SUBSCRIPTION_BY_PRINCIPAL;

	/**
	 * Lazy, once-only creation through the class loader's holder-class initialisation.
	 */
	private static class CacheSubscriptionByPrincipalHolder {
		private static final CacheSubscriptionByPrincipal INSTANCE = new CacheSubscriptionByPrincipal();
	}

	private static Logger LOGGER;
	/**
	 * Static field set by the private constructor; it stays null until getInstance() triggers
	 * holder initialisation.
	 */
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheSubscriptionByPrincipal.class);
	}

	public static CacheSubscriptionByPrincipal getInstance() {
		return CacheSubscriptionByPrincipalHolder.INSTANCE;
	}

	private CacheSubscriptionByPrincipal() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a DSObject from the cache based on the entry composed key.
	 * <p>
	 * The entry composed key is a combination of the user principal and the
	 * organization id.
	 * 
	 * @param userPrincipal
	 *            is the user principal.
	 * @param orgID
	 *            is the organization id.
	 * @return the DSObject from the cache
	 */
	public DSObject get(String userPrincipal, String orgID) {
		// Create a composed key to check if already exists in the cache

		Object key = combinedKey(userPrincipal, orgID);
		Object value = _cacheServices.get(key);
		// Unwraps the vault; a cache miss gives null.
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
	 * The entry key is composed by the user principal and the organization id of the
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
	 * The entry composed key is a combination of the user principal and the
	 * organization id.
	 * 
	 * @param userPrincipal
	 *            is the user principal.
	 * @param orgID
	 *            is the organization id.
	 */
	public void remove(String userPrincipal, String orgID) {
		Object key = combinedKey(userPrincipal, orgID);
		_cacheServices.remove(key);

		// Unguarded debug call; the key string is concatenated on every removal.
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
		String userPrincipal = dsObject.get_principal();
		String orgID = dsObject.get_orgid();

		return combinedKey(userPrincipal, orgID);
	}
}
