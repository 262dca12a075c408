/*
 * Returns a user's entitlements by checking the CacheUserEntitlements cache first. On a miss it
 * asks BSSEntitlementSearchEngine and writes the answer back to the cache. Both collaborators are
 * fetched into static fields when the class initializes. The service itself is a lazily built
 * singleton.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheUserEntitlements;
import com.ibm.connections.directory.services.engine.BSSEntitlementSearchEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BSSEntitlementServices {

	private static class BSSEntitlementServicesHolder {

		private static final BSSEntitlementServices INSTANCE = new BSSEntitlementServices();
	}

	private static final Log LOGGER = LogFactory.getLog(BSSEntitlementServices.class);

	protected static final CacheUserEntitlements _cacheEntitlementByUser = CacheUserEntitlements.getInstance();

	protected static final BSSEntitlementSearchEngine _bssEntitlementSearchEngine = BSSEntitlementSearchEngine.getInstance();

	public static BSSEntitlementServices getInstance() {
		return BSSEntitlementServicesHolder.INSTANCE;
	}

	private BSSEntitlementServices() {
	}

	/**
	 * Checks if input is valid
	 * 
	 * @param input
	 * @return boolean
	 */
	private boolean isInputValid(String input) {
		// Null, empty and whitespace-only strings are rejected. For example, "  " trims to length
		// 0 and returns false.
		return (input == null || input.trim().length() == 0) ? false : true;
	}

	/**
	 * Returns the user's entitlements from the cache, loading them from BSS
	 * (remote or thread local) when the cache has none.
	 */
	public List<String> getUserEntitlements(String userID, Boolean viaBSS) {

		List<String> entitlementList = new ArrayList<String>();
		String[] entitlementArray = null;

		// An invalid ID returns a new empty list without touching the cache or BSS.
		if (!isInputValid(userID)) {
			return entitlementList;
		}

		entitlementArray = _cacheEntitlementByUser.get(userID);

		// An empty cached array is treated like a missing one, so it triggers a fresh BSS load
		// instead of being returned.
		if (entitlementArray == null || entitlementArray.length == 0) {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: Entitlement info for User Id = [" + userID + "] was not found in the Waltz Entitlement Cache");
				LOGGER.debug("WALTZ: About to call BSS...");
			}

			// When true, the entitlements come from the remote BSS lookup; when false, they come
			// from the thread-local source.
			if (viaBSS) {
				entitlementArray = _bssEntitlementSearchEngine.getEntitlementsFromRemoteBSS(userID);

			} else {
				entitlementArray = _bssEntitlementSearchEngine.getEntitlementsFromThreadLocal(userID);
			}

			// The loaded array is stored under the same user ID, replacing the absent or empty
			// entry, so later calls for this user can be served from the cache.
			_cacheEntitlementByUser.put(userID, entitlementArray);

		}

		// The entries are copied into a new ArrayList, so callers get a list separate from the
		// cached array.
		for (String entitlement : entitlementArray) {
			entitlementList.add(entitlement);
		}

		return entitlementList;
	}
}
