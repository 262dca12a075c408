/*
 * Returns a user's entitlements as a list. It reads a per-user cache first; on a miss it fetches
 * the entitlements through the search engine, either from the remote service or from thread-local
 * data, and writes the result back to the cache. A holder class creates the single instance
 * lazily, and the cache and engine are static singletons shared by every caller.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheEntitlementsByUser;
import com.ibm.connections.directory.services.engine.BSSEntitlementSearchEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BSSEntitlementServices {

    private static class BSSEntitlementServicesHolder {

        private final static BSSEntitlementServices INSTANCE = new BSSEntitlementServices();
    }

    private static final Log LOGGER = LogFactory.getLog(BSSEntitlementServices.class);
    protected final static CacheEntitlementsByUser _cacheEntitlementByUser = CacheEntitlementsByUser.getInstance();
    protected final static BSSEntitlementSearchEngine _bssEntitlementSearchEngine = BSSEntitlementSearchEngine.getInstance();

    public static BSSEntitlementServices getInstance() {
        return BSSEntitlementServicesHolder.INSTANCE;
    }

    private BSSEntitlementServices() {
    }

    private boolean isInputValid(String input) {
        if (input == null || input.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * viaBSS must be non-null, because it is unboxed to choose the lookup source.
     */
    public List<String> getUserEntitlements(String userID, Boolean viaBSS) {
        List<String> entitlementList = new ArrayList<String>();
        String entitlementArray[];

        // A null or whitespace-only ID returns an empty list without touching the cache or the
        // engine.
        if (!isInputValid(userID)) {
            return entitlementList;
        }

        entitlementArray = _cacheEntitlementByUser.get(userID);
        // An empty cached array is treated like a miss, so a user with no entitlements is looked
        // up again on every call.
        if (entitlementArray == null || entitlementArray.length == 0) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("WALTZ: Entitlement info for User Id = [" + userID + "] was not found in the Waltz Entitlement Cache");
                LOGGER.debug("WALTZ: About to call BSS...");
            }

            if (viaBSS) {
                entitlementArray = _bssEntitlementSearchEngine.getEntitlementsFromRemoteBSS(userID);
            } else {
                entitlementArray = _bssEntitlementSearchEngine.getEntitlementsFromThreadLocal(userID);
            }

            // Whatever the engine returned is stored without a check, replacing any empty entry
            // for this user.
            _cacheEntitlementByUser.put(userID, entitlementArray);
        }

        // Copies the elements into a new ArrayList, so adding to or removing from the returned
        // list leaves the cached array unchanged.
        for (String entitlement : entitlementArray) {
            entitlementList.add(entitlement);
        }

        return entitlementList;
    }
}
