package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache that maps a user id to an array of organization ids.
 */
public class CacheVisitingOrganizationsByUser {
	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_VISITING_ORGANIZATIONS_BY_USER;

	/**
	 * The holder name differs from the class name but serves the same lazy singleton purpose.
	 */
	private static class CacheOrganizationsByUserHolder {
		private static final CacheVisitingOrganizationsByUser INSTANCE = new CacheVisitingOrganizationsByUser();
	}

	private static Logger LOGGER;
	private static WaltzCacheInterface _cacheServices;

	static {
		LOGGER = LoggerFactory.getLogger(CacheVisitingOrganizationsByUser.class);
	}

	public static CacheVisitingOrganizationsByUser getInstance() {
		return CacheOrganizationsByUserHolder.INSTANCE;
	}

	private CacheVisitingOrganizationsByUser() {
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	/**
	 * Get a list of Organization Ids from the cache based on the user id.
	 * 
	 * @param userID
	 *            is the user id.
	 * @return the list of organization Ids from the cache.
	 */
	public String[] get(String userID) {
		Object key = userID;
		Object value = _cacheServices.get(key);
		// The double cast is redundant. A non-array value would throw ClassCastException here.
		String[] visitingOrganizations = (String[]) ((String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value));
		if (LOGGER.isDebugEnabled()) {
			// An empty array is logged as a miss but is still returned as cached, so callers can
			// tell it apart from null.
			if ((visitingOrganizations != null) && (visitingOrganizations.length != 0)) {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		return visitingOrganizations;
	}

	public WaltzCacheInterface getServices() {
		return _cacheServices;
	}

	/**
	 * Add a list of organization Ids to the cache.
	 * <p>
	 * The entry key is the user id.
	 * 
	 * @param userID
	 *            is the user id.
	 * @param visitingOrganizations
	 *            is the list of organization Ids.
	 */
	public void put(String userID, String[] visitingOrganizations) {
		Object key = userID;
		// The array reference is wrapped as given. Whether it is copied depends on the vault, so
		// callers should not modify it afterwards.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, visitingOrganizations);
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}

	/**
	 * Remove a list of organization ids from the cache based on the user id.
	 * <p>
	 * The entry key is the user id.
	 * 
	 * @param userID
	 *            is the user id.
	 */
	public void remove(String userID) {
		Object key = userID;
		_cacheServices.remove(key);
		// Unguarded debug call; the key is concatenated even with debug off.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
