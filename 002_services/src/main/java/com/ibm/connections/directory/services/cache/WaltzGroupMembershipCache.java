/*
 * Caches a set of DSObjects for each group in two stores: type 5 for nested results and type 7 for
 * direct ones. The boolean passed to every call picks the store. Keys come from
 * WaltzCacheHelper.getWaltzIDCacheKey of the group, and each value is a DSVault that wraps the set
 * and carries the same type number as its store. get, put and remove must be given the same flag
 * for one entry, because the two stores never share entries.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSVault;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzGroupMembershipCache {
	private static class WaltzGroupMembershipCacheHolder {
		private final static WaltzGroupMembershipCache INSTANCE = new WaltzGroupMembershipCache();
	}

	private static Log LOGGER = LogFactory.getLog(WaltzGroupMembershipCache.class
			.getSimpleName());

	public static WaltzGroupMembershipCache getInstance() {
		return WaltzGroupMembershipCacheHolder.INSTANCE;
	}

	private final WaltzCacheRefImpl _nestedCache = WaltzCacheManager
			.getInstance(5);

	private final WaltzCacheRefImpl _directCache = WaltzCacheManager
			.getInstance(7);

	private WaltzGroupMembershipCache() {

	}

	/**
	 * Starts with a new empty set and returns it on null input or a miss, so a caller cannot tell
	 * a miss from a cached empty set.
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

		// On a hit the result is the set held in the vault, replacing the empty default.
		if (vault != null)
			dsObjs = vault.get_cachedSet();

		if (LOGGER.isDebugEnabled()) {
			if (dsObjs != null)
				LOGGER.debug("WALTZ: " + (nested ? "nested" : "direct")
						+ " group membership cache entry hit = [" + key + "]::"
						+ dsObjs.toString());
			else
				LOGGER.debug("WALTZ: " + (nested ? "nested" : "direct")
						+ " group membership cache entry missed = [" + key
						+ "]");
		}

		return dsObjs;

	}

	/**
	 * A null group or null members stores nothing, while an empty set is stored as a real entry.
	 */
	public void put(DSObject group, Set<DSObject> members, boolean nested) {

		if (group == null || members == null)
			return;

		Object key = WaltzCacheHelper.getWaltzIDCacheKey(group);

		if (key == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: no key for adding "
						+ (nested ? "nested" : "direct")
						+ " group membership cache entry = " + group.toString());
			return;
		}

		Object cacheObj = null;

		// The vault type, 5 or 7, matches the store chosen below.
		if (nested)
			cacheObj = new DSVault(5, members);
		else
			cacheObj = new DSVault(7, members);

		if (nested)
			_nestedCache.put(key, cacheObj);
		else
			_directCache.put(key, cacheObj);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("WALTZ: " + (nested ? "nested" : "direct")
					+ " group membership cache entry added = " + group.toString()
					+ " :: " + members.toString());

	}

	/**
	 * The key comes from the group alone and members only appears in the log message, yet a null
	 * members still skips the removal.
	 */
	public void remove(DSObject group, Set<DSObject> members, boolean nested) {

		if (group == null || members == null)
			return;

		Object key = WaltzCacheHelper.getWaltzIDCacheKey(group);

		if (key == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: no key for removing "
						+ (nested ? "nested" : "direct")
						+ " group membership cache entry = " + group.toString());
			return;
		}

		if (nested)
			_nestedCache.remove(key);
		else
			_directCache.remove(key);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("WALTZ: " + (nested ? "nested" : "direct")
					+ " group membership cache entry removed = " + group.toString()
					+ " :: " + members.toString());

	}

}
