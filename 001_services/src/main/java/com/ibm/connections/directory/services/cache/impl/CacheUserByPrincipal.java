package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache that stores one DSObject under several keys: its principal and each of its
 * logins.
 */
public class CacheUserByPrincipal {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_USER_BY_PRINCIPAL;

	private static class CacheUserByPrincipalHolder {
		private static final CacheUserByPrincipal INSTANCE = new CacheUserByPrincipal();
	}

	private static Logger LOGGER;
	/**
	 * Assigned by the private constructor on the first getInstance().
	 */
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheUserByPrincipal.class);
	}

	public static CacheUserByPrincipal getInstance() {
		return CacheUserByPrincipalHolder.INSTANCE;
	}

	private CacheUserByPrincipal() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a DSObject from the cache based on the entry key.
	 * <p>
	 * The entry key is the principal or one of the logins of the DSObject.
	 * 
	 * @param userPrincipal
	 *            is the user principal.
	 * @return the DSObject from the cache.
	 */
	public DSObject get(String userPrincipal) {
		if (userPrincipal == null) {
			return null;
		}

		Object key = userPrincipal;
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
	 * The DSObject is stored under its principal and under each of its
	 * logins.
	 * 
	 * @param entry
	 *            is the DSObject to be cached.
	 */
	public void put(DSObject entry) {
		if ((entry != null) && (entry.get_principal() != null)) {
			// Add the principal and logins to the cache
			Set<String> logins = new HashSet<String>();
			logins.add(entry.get_principal());
			// addAll throws NullPointerException if get_login() returns null, so callers need a
			// non-null (possibly empty) collection.
			logins.addAll(entry.get_login());

			for (String login : logins) {
				Object key = login;
				// A separate vault is built for each key, so each stored value is wrapped
				// independently.
				Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entry);
				_cacheServices.put(key, value);

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
				}
			}
		}
	}

	/**
	 * Remove a DSObject from the cache based on the entry key.
	 * <p>
	 * The entry key is the principal of the DSObject.
	 * 
	 * @param userPrincipal
	 *            is the user principal.
	 */
	public void remove(String userPrincipal) {
		// Only the given key is removed; entries stored under the object's other logins remain
		// until removed separately or evicted.
		if (userPrincipal != null) {
			Object key = userPrincipal;
			_cacheServices.remove(key);

			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
		}
	}
}
