package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.WaltzExactIDMatchCache;
import com.ibm.connections.directory.services.cache.WaltzExactURLMatchCache;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.VMMSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSNotImplementedException;

/*
 * This class handles any communication with VMM to retrieve Org objects. 
 */
public class VMMOrganizationServices {

	private VMMOrganizationServices() {
	}

	private static class VMMOrganizationServicesHolder {

		private final static VMMOrganizationServices INSTANCE = new VMMOrganizationServices();
	}

	public static VMMOrganizationServices getInstance() {
		return VMMOrganizationServicesHolder.INSTANCE;
	}

	protected final static WaltzExactIDMatchCache _searchEngine = WaltzExactIDMatchCache
			.getInstance();
	
	protected final static WaltzExactURLMatchCache _exactURLMatchCache = WaltzExactURLMatchCache
			.getInstance();
	
	protected final static VMMSearchEngine _vmmEngine = VMMSearchEngine
			.getInstance();
	
	/**
	 * Blank or whitespace-only input counts as invalid and the public methods return null instead
	 * of searching.
	 */
	private boolean isInputValid(String input) {
		return input != null && input.trim().length() != 0;
	}
	

	/**
	 * Get org object by its unique ID, first from the cache and otherwise
	 * from VMM.
	 * 
	 * @param id
	 * @return
	 * @throws DSException
	 * 
	 */
	public DSObject searchOrganizationByExactIdMatch(String id)
			throws DSException {
		if (!isInputValid(id))
			return null;

		// 8 is the object kind for organizations; only this lookup goes through the cache, and a
		// result fetched from VMM here is not put back.
		DSObject dsObject = _searchEngine.get(id, 8);

		if (dsObject == null) {
			long limit = 0;
			// Searches VMM on the uniqueId attribute with no limit, returning null when no org is
			// found.
			dsObject = _vmmEngine.searchVMMObject(1,
					8,
					"uniqueId", id, limit);
		}
		
		return dsObject;
	}

	/**
	 * VMM does not provide any way to search org name.
	 * 
	 * @param subname
	 * @param limit
	 * @return
	 * @throws DSException
	 */
	public DSObject[] searchOrganizationByNameSubstringQuery(String subname,
			long limit) throws DSException {
		throw new DSNotImplementedException();
	}

	/**
	 * Returns org which has URL equal to the given URL, first from the cache
	 * and otherwise from VMM.
	 * 
	 * @param url
	 * @return
	 * @throws DSException
	 */
	
	public DSObject searchOrganizationByURLNameMatch(String url) throws DSException {
		// currently we do not offer share org.
		if (!isInputValid(url))
			return null;

		DSObject dsObject = _exactURLMatchCache.get(url);

		if (dsObject == null) {
			long limit = 0;
			// Unlike the id lookup, this first argument is 0 and a found org is stored in the URL
			// cache, so later calls with the same URL are served from the cache.
			dsObject = _vmmEngine.searchVMMObject(0,
					8,
					DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_ORGANIZATION_URL, url, limit);

			// A null result is not cached, so an unknown URL is looked up in VMM every time.
			if (dsObject != null)
				_exactURLMatchCache.put(dsObject);
		}

		return dsObject;
	}

}
