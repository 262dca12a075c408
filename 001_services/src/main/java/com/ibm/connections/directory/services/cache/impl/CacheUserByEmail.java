package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache of DSObjects keyed by lower-cased e-mail, so lookups ignore case.
 */
public class CacheUserByEmail {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_USER_BY_EMAIL;

	private static class CacheUserByEmailHolder {
		private static final CacheUserByEmail INSTANCE = new CacheUserByEmail();
	}

	private static Logger LOGGER;
	/**
	 * Set once by the private constructor on first getInstance().
	 */
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheUserByEmail.class);
	}

	public static CacheUserByEmail getInstance() {
		return CacheUserByEmailHolder.INSTANCE;
	}

	private CacheUserByEmail() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a DSObject from the cache based on the entry key.
	 * <p>
	 * The entry key is the lower-cased e-mail of the DSObject.
	 * 
	 * @param email
	 *            is the e-mail.
	 * @return the DSObject from the cache.
	 */
	public DSObject get(String email) {
		if (email == null) {
			return null;
		}

		Object key = email.toLowerCase();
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
	 * The entry key is composed by the lower-cased e-mail of the DSObject.
	 * 
	 * @param entry
	 *            is the DSObject to be cached.
	 */
	public void put(DSObject entry) {
		// Entries without an e-mail are not cached.
		if (entry != null && entry.get_email() != null) {
			// Add the DSObject to the cache
			Object key = entry.get_email().toLowerCase();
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
	 * The entry key is the lower-cased e-mail of the DSObject.
	 * 
	 * @param email
	 *            is the e-mail.
	 */
	public void remove(String email) {
		if (email != null) {
			// Lower-cased the same way as put, so any case of the address removes the entry.
			Object key = email.toLowerCase();
			_cacheServices.remove(key);

			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
		}
	}
}
