/*
 * Returns the organizations a user visits. It reads a per-user cache first; on a miss it asks the
 * remote visitor-organization search engine and stores the answer in the cache. A holder class
 * creates the single instance lazily, and the cache and engine are static singletons shared by all
 * callers.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheVisitingOrganizationsByUser;
import com.ibm.connections.directory.services.engine.BSSVisitorOrgSearchEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BSSVisitorOrgServices {

    private static class BSSVisitorOrgServicesHolder {

        private final static BSSVisitorOrgServices INSTANCE = new BSSVisitorOrgServices();
    }
    private static final Log LOGGER = LogFactory.getLog(BSSVisitorOrgServices.class);
    protected final static CacheVisitingOrganizationsByUser _cacheOrganizationsByUser = CacheVisitingOrganizationsByUser.getInstance();
    protected final static BSSVisitorOrgSearchEngine _bssVisitorOrgSearchEngine = BSSVisitorOrgSearchEngine.getInstance();

    public static BSSVisitorOrgServices getInstance() {
        return BSSVisitorOrgServicesHolder.INSTANCE;
    }

    private BSSVisitorOrgServices() {
    }

    private boolean isInputValid(String input) {
        if (input == null || input.trim().length() == 0) {
            return false;
        }
        return true;
    }

    public List<String> getVisitingOrganizations(String userID) {
        // Unlike the entitlement lookup, an invalid ID returns null here, not an empty list, so
        // callers must check for null.
        if (!isInputValid(userID)) {
            return null;
        }
        List<String> visitingOrgList = new ArrayList<String>();
        String[] visitingOrgArray = _cacheOrganizationsByUser.get(userID);
        // An empty cached array counts as a miss, so users with no visiting organizations trigger
        // a remote call every time.
        if (visitingOrgArray == null || visitingOrgArray.length == 0) {
        	if (LOGGER.isDebugEnabled()) {
        		LOGGER.debug("WALTZ: Visiting Organization list for User Id= [" + userID + "] was not found in the Waltz Visitor Org Cache");
        		LOGGER.debug("WALTZ: ***  About to call BSS");
        	}
        	// There is no thread-local alternative here; every miss goes to the remote service.
        	visitingOrgArray = _bssVisitorOrgSearchEngine.getVisitingOrgsFromBSS(userID);
            _cacheOrganizationsByUser.put(userID, visitingOrgArray);
        }
        // Builds a new list, so callers can change it without affecting the cached array.
        for(String visitingOrg : visitingOrgArray) {
        	visitingOrgList.add(visitingOrg);
        }
        return visitingOrgList;
    }
}
