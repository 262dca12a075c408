/*
 * Keeps arrays of user IDs keyed by community ID in the CACHE_MEMBERS_BY_COMMUNITY cache table
 * through one lazily built instance. The constructor gets that table's cache service from
 * WaltzCacheFactory. put wraps each array with WaltzCacheVault.getVaultFromObject before storing
 * it, and get casts the stored value back to a WaltzCacheVault and unwraps it with
 * getObjectFromVault. Entries therefore have to be written through put for get to read them.
 */
package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheMembersByCommunity {

	private final WaltzCacheTable _cacheTable = WaltzCacheTable.CACHE_MEMBERS_BY_COMMUNITY;

	/**
	 * The holder class is loaded only on the first getInstance call, so the JVM builds INSTANCE
	 * exactly once, at that moment.
	 */
	private static class CacheMembersByCommunityHolder {

		private static final CacheMembersByCommunity INSTANCE = new CacheMembersByCommunity();
	}

	private static Logger LOGGER = LoggerFactory.getLogger(CacheMembersByCommunity.class);

	private static WaltzCacheInterface _cacheServices;

    public static CacheMembersByCommunity getInstance() {
        return CacheMembersByCommunityHolder.INSTANCE;
    }

	private CacheMembersByCommunity() {

		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}

	public String[] get(String communityID) {

		Object key = communityID;

		Object value = _cacheServices.get(key);
		String[] userIDs = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);

		if (LOGGER.isDebugEnabled()) {

			// A null result is logged as a miss, while an empty array is logged as a hit.
			if (userIDs != null) {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		return userIDs;
	}

	public WaltzCacheInterface getServices() {
		return _cacheServices;
	}

	public void put(String communityID, String[] userIDs) {

		Object key = communityID;

		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, userIDs);
		_cacheServices.put(key, value);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}

	public void remove(String communityID) {

		Object key = communityID;

		_cacheServices.remove(key);
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
