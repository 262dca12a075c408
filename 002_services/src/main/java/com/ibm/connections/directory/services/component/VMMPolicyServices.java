/*
 * Finds a policy through its organization. The organization is looked up by id and the first
 * policy id in its extended attributes is read. The policy is then taken from the shared id cache,
 * or on a miss from the VMM search engine. A policy name substring search yields an empty array.
 * The single instance is created lazily through a nested holder class.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.WaltzExactIDMatchCache;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.VMMSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.HashMap;
import java.util.List;

public class VMMPolicyServices {
	private VMMPolicyServices() {
	}

	private static class VMMPolicyServicesHolder {
		private final static VMMPolicyServices INSTANCE = new VMMPolicyServices();
	}

	public static VMMPolicyServices getInstance() {
		return VMMPolicyServicesHolder.INSTANCE;
	}

	protected final static WaltzExactIDMatchCache _searchEngine = WaltzExactIDMatchCache
			.getInstance();
	
	protected final static VMMSearchEngine _vmmEngine = VMMSearchEngine.getInstance();

	private boolean isInputValid(String input) {
		return input != null && input.trim().length() != 0;
	}

	/**
	 * Reads the Policy ID from Organization and then use this Policy ID to fetch Policy 
	 * object from VMM. 
	 * 
	 * @param id
	 * @return
	 * @throws DSException
	 */
	public DSObject searchPolicyByExactIdMatch(String id) throws DSException {
		// Null, empty or whitespace-only ids return null before any lookup; for example "  " trims
		// to length 0.
		if (!isInputValid(id))
			return null;
		
		String policyId = null;
		DSObject orgObj = VMMOrganizationServices.getInstance().
				searchOrganizationByExactIdMatch(id);
		
		if(orgObj == null) {
			return null;
		}
		
		HashMap<String, List<String>> orgExtAttrs = orgObj.get_ext();
		List<String> orgAttrPolicyIds = orgExtAttrs.get(DSConstants.ATTRIBUTE_TYPE_IBM_VMM_ORG_POLICY_ID);
		// When the attribute holds several ids, only the first is used. A missing or empty list
		// leaves policyId null, so the method returns null.
		if(orgAttrPolicyIds != null && orgAttrPolicyIds.size() > 0) {
			policyId = orgAttrPolicyIds.get(0);
		}
		
		if(policyId == null) {
			return null;
		}

		// A cache hit returns at once and skips the VMM search.
		DSObject polObj= _searchEngine.
				get(policyId, 16);
		
		if(polObj != null) {
			return polObj;
		}
		
		long limit = 0;
		polObj = _vmmEngine.searchVMMObject(1,
				16,
				"uniqueId", policyId, limit);
		
		return polObj;
	}

	/**
	 * VMM does not provide any way to search policy name.
	 * 
	 * @param subname
	 * @param limit
	 * @return
	 * @throws DSException
	 */
	public DSObject[] searchPoliciesByNameSubstringQuery(String subname,
			long limit, String orgId) throws DSException {

		return DSConstants.EMPTY_DSOBJECT_ARRAY;
	}



}
