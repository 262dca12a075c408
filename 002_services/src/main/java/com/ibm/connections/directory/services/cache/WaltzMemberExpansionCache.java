/*
 * Caches expanded member sets per group in two stores: type 8 for nested expansion and type 6 for
 * direct. The boolean passed to each call chooses the store. Keys come from
 * WaltzCacheHelper.getWaltzIDCacheKey of the group, and values are DSVaults that wrap the set and
 * carry their store's type number. Only get and put exist, so entries leave a store only by expiry
 * or when the store is cleared.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSVault;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzMemberExpansionCache {
	/**
	 * Lazy holder: the single instance is built on the first getInstance call.
	 */
	private static class WaltzGroupMemberExpansionCacheHolder {
		private final static WaltzMemberExpansionCache INSTANCE = new WaltzMemberExpansionCache();
	}

	private static Log LOGGER = LogFactory.getLog(WaltzMemberExpansionCache.class
			.getSimpleName());

	public static WaltzMemberExpansionCache getInstance() {
		return WaltzGroupMemberExpansionCacheHolder.INSTANCE;
	}

	private final WaltzCacheRefImpl _nestedCache = WaltzCacheManager
			.getInstance(8);

	private final WaltzCacheRefImpl _directCache = WaltzCacheManager
			.getInstance(6);

	private WaltzMemberExpansionCache() {

	}

	/**
	 * Null input or a miss returns a new empty set, which looks the same as a cached empty set.
	 */
	public Set<DSObject> get(DSObject dsObj, boolean nested) {

		Set<DSObject> dsObjs = new HashSet<DSObject>();

		if (dsObj == null)
			return dsObjs;

		Object key = WaltzCacheHelper.getWaltzIDCacheKey(dsObj);

		DSVault vault = null;

		if (nested)
			vault = (DSVault) _nestedCache.get(key);
		else
			vault = (DSVault) _directCache.get(key);

		if (vault != null)
			dsObjs = vault.get_cachedSet();
		
		if (LOGGER.isDebugEnabled()) {
			if (dsObjs != null)
				LOGGER.debug("WALTZ: " + (nested ? "nested" : "direct")
						+ " group member expansion cache entry hit = [" + key + "]::"
						+ dsObjs.toString());
			else
				LOGGER.debug("WALTZ: " + (nested ? "nested" : "direct")
						+ " group member expansion cache entry missed = [" + key
						+ "]");
		}

		return dsObjs;

	}

	public void put(DSObject group, Set<DSObject> members, boolean nested) {

		// A null group or null members stores nothing, while an empty set is cached as a real
		// entry.
		if (group == null || members == null)
			return;

		Object key = WaltzCacheHelper.getWaltzIDCacheKey(group);

		if (key == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: no key for adding "
						+ (nested ? "nested" : "direct")
						+ " group member expansion cache entry = " + group.toString());
			return;
		}

		Object cacheObj = null;

		// Type 8 or 6 matches the store chosen below, the reverse order of the numbers that
		// WaltzGroupMembershipCache uses.
		if (nested)
			cacheObj = new DSVault(8, members);
		else
			cacheObj = new DSVault(6, members);

		if (nested)
			_nestedCache.put(key, cacheObj);
		else
			_directCache.put(key, cacheObj);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("WALTZ: " + (nested ? "nested" : "direct")
					+ " group member expansion cache entry added = " + group.toString()
					+ " :: " + members.toString());

	}

}
