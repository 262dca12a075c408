/*
 * Returns the organizations a user visits, reading the CacheUserVisitingOrgs cache first. When the
 * cache holds nothing, it loads the list from BSSVisitorOrgSearchEngine and caches the result
 * under the same ID. Both collaborators are held in static fields, and the service is a lazily
 * created singleton.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheUserVisitingOrgs;
import com.ibm.connections.directory.services.engine.BSSVisitorOrgSearchEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BSSVisitorOrgServices {

	private static class BSSVisitorOrgServicesHolder {

		private static final BSSVisitorOrgServices INSTANCE = new BSSVisitorOrgServices();
	}
	private static final Log LOGGER = LogFactory.getLog(BSSVisitorOrgServices.class);

	protected static final CacheUserVisitingOrgs _cacheOrganizationsByUser = CacheUserVisitingOrgs.getInstance();

	protected static final BSSVisitorOrgSearchEngine _bssVisitorOrgSearchEngine = BSSVisitorOrgSearchEngine.getInstance();

	public static BSSVisitorOrgServices getInstance() {
		return BSSVisitorOrgServicesHolder.INSTANCE;
	}

	private BSSVisitorOrgServices() {
	}

	/**
	 * Checks if input is valid
	 * 
	 * @param input
	 * @return boolean
	 */
	private boolean isInputValid(String input) {
		// Returns false for null, for an empty string or for whitespace only. For example, " "
		// trims to empty.
		return (input == null || input.trim().length() == 0) ? false : true;
	}

	/**
	 * Returns the organizations the user visits from the cache, loading them
	 * from BSS when the cache has none; null for an invalid id.
	 */
	public List<String> getVisitingOrganizations(String id) {

		// An invalid ID yields null here rather than an empty list, so callers have to check for
		// null.
		if (!isInputValid(id)) {
			return null;
		}

		List<String> visitingOrgList = new ArrayList<String>();
		String[] visitingOrgArray = _cacheOrganizationsByUser.get(id);

		// A zero-length cached array is treated as a miss, so an empty result is looked up in BSS
		// again on every call.
		if (visitingOrgArray == null || visitingOrgArray.length == 0) {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: Visiting Organization list for User Id= [" + id + "] was not found in the Waltz Visitor Org Cache");
				LOGGER.debug("WALTZ: ***  About to call BSS");
			}

			visitingOrgArray = _bssVisitorOrgSearchEngine.getVisitingOrgsFromBSS(id);
			// Whatever BSS returned is cached, replacing the missing or empty entry.
			_cacheOrganizationsByUser.put(id, visitingOrgArray);
		}

		// The entries are copied into a fresh ArrayList, so callers never hold the cached array
		// itself.
		for (String visitingOrg : visitingOrgArray) {
			visitingOrgList.add(visitingOrg);
		}

		return visitingOrgList;
	}
}
