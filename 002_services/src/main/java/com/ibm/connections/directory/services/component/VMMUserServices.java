/*
 * Resolves users against VMM by DN, ID, principal, email or name, keeping found users in four
 * shared static caches. A user fetched by DN, ID or principal is stored under its ID, DN, email
 * and principal together. The flush methods remove it from all four, including under each of its
 * login names. Each lookup rejects null or blank input, reads its cache first and searches
 * VMMSearchEngine only on a miss; a search that finds nothing returns null and caches nothing. The
 * email, name and deprecated searches bypass the caches entirely.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.VMMSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.filter.FilterUserByPrincipal;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Singleton using initialization-on-demand holder
 */
public class VMMUserServices {

	/*
	 * Do not add anything to this holder, except for singleton instance.
	 */
	private static class VMMUserServicesHolder {
		/**
		 * Built when getInstance first touches the holder class; JVM class initialization makes
		 * this happen once even with concurrent callers.
		 */
		private static final VMMUserServices INSTANCE = new VMMUserServices();
	}

	protected static final CacheUserByPrincipal _cacheUserByPrincipal = CacheUserByPrincipal.getInstance();

	protected static final CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();

	protected static final CacheUserByID _cacheUserByID = CacheUserByID.getInstance();

	protected static final CacheUserByEmail _cacheUserByEmail = CacheUserByEmail.getInstance();

	// vmm search engine
	protected static final VMMSearchEngine _vmmEngine = VMMSearchEngine.getInstance();

	public static VMMUserServices getInstance() {
		return VMMUserServicesHolder.INSTANCE;
	}

	private VMMUserServices() {
	}

	private void addUserToCache(DSObject dsObject) {
		if (dsObject != null) {
			// update User cache
			_cacheUserByID.put(dsObject);
			// Writing the same object under all four keys lets removeUserFromCache evict every
			// entry starting from any one of them.
			_cacheUserByDN.put(dsObject);
			_cacheUserByEmail.put(dsObject);
			_cacheUserByPrincipal.put(dsObject);
		}
	}

	public DSObject findUserByDN(String dn) throws DSException {
		if (!isInputValid(dn)) {
			return null;
		}

		DSObject dsObject = _cacheUserByDN.get(dn);

		// Only a miss triggers the search; a null result is not cached, so an unknown DN is
		// searched again on each call.
		if (dsObject == null) {
			int requestType = 1;
			int objectType = 0;
			String attrType = "uniqueName";
			String attrValue = dn;

			long limit = 0;

			dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
			addUserToCache(dsObject);
		}
		return dsObject;
	}

	public DSObject findUserByEmail(String email) throws DSException {
		if (!isInputValid(email)) {
			return null;
		}

		int requestType = 0;
		int objectType = 0;
		String attrType = DSConstants.ATTRIBUTE_TYPE_MAIL;
		String attrValue = email;

		long limit = 0;

		// Email lookups neither read nor fill _cacheUserByEmail; that cache is filled only by the
		// other finders through addUserToCache.
		return _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
	}

	public DSObject findUserByID(String id) throws DSException {
		if (!isInputValid(id)) {
			return null;
		}

		DSObject dsObject = _cacheUserByID.get(id);

		if (dsObject == null) {
			int requestType = 1;
			int objectType = 0;
			String attrType = "uniqueId";
			String attrValue = id;// id of the user

			long limit = 0;

			dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);

			// Retries once without canonical UUID conversion when the first search finds nothing
			// and failover is "admin" or "all". The flag is global configuration and is reset
			// after the retry, even if the retry throws.
			if (dsObject == null && (ConfigHelper.get_WPIFailover().equalsIgnoreCase("admin") || ConfigHelper.get_WPIFailover().equalsIgnoreCase("all")) && ConfigHelper.is_canonicalUUIDConversionEnabled()) {
				// retry without canonical UUID conversion
				ConfigHelper.set_disableCanonicalUUIDConversion(true);
				try {
					dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
				} finally {
					ConfigHelper.set_disableCanonicalUUIDConversion(false);
				}
			}

			// Caches the result of whichever search produced one; stays null when both found
			// nothing.
			addUserToCache(dsObject);
		}
		return dsObject;
	}

	public DSObject findUserByPrincipal(String userPrincipal) throws DSException {
		if (!isInputValid(userPrincipal)) {
			return null;
		}

		// Principals the filter marks for bypass get null before any cache or VMM access.
		if (FilterUserByPrincipal.getInstance().bypass(userPrincipal)) {
			return null;
		}

		DSObject dsObject = _cacheUserByPrincipal.get(userPrincipal);

		if (dsObject == null) {
			int requestType = 0;
			int objectType = 0;
			String attrType = "principalName";
			String attrValue = userPrincipal;

			long limit = 0;

			dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
			addUserToCache(dsObject);
		}
		return dsObject;
	}

	public List<String> findUsersByName(String name, int max) throws DSException {

		List<String> idList = new ArrayList<String>();

		if (!isInputValid(name)) {
			return idList;
		}

		int requestType = 0;
		int objectType = 0;
		String[] attrTypes = { DSConstants.ATTRIBUTE_TYPE_COMMONNAME, DSConstants.ATTRIBUTE_TYPE_SIRNAME };
		// Common name and surname are both matched against one prefix pattern: "smi" becomes
		// "smi*", while "smi*" is sent unchanged.
		String attrValue = name.endsWith("*") ? name : name + "*";

		long limit = max;

		DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, objectType, attrTypes, attrValue, limit);
		for (DSObject dsObject : dsObjects) {
			// Null entries are skipped and only user IDs are returned; nothing is cached.
			if (dsObject != null) {
				idList.add(dsObject.get_id());
			}
		}
		return idList;
	}

	public void flushUserByDNCache(String userDN) {
		// No input check precedes this lookup; the cached object supplies every key to remove, and
		// an uncached DN removes nothing.
		DSObject dsObject = _cacheUserByDN.get(userDN);
		removeUserFromCache(dsObject);
	}

	public void flushUserByIDCache(String userID) {
		DSObject dsObject = _cacheUserByID.get(userID);
		removeUserFromCache(dsObject);
	}

	public void flushUserByPrincipalCache(String userPrincipal) {
		DSObject dsObject = _cacheUserByPrincipal.get(userPrincipal);
		removeUserFromCache(dsObject);
	}

	private boolean isInputValid(String input) {
		return (input != null && input.trim().length() != 0);
	}

	private void removeUserFromCache(DSObject dsObject) {
		if (dsObject != null) {
			_cacheUserByDN.remove(dsObject.get_dn());
			_cacheUserByID.remove(dsObject.get_id());
			_cacheUserByEmail.remove(dsObject.get_email());
			// the user may be cached under its principal and under each of its logins
			Set<String> logins = new HashSet<String>();
			// The set drops the duplicate when the principal is also one of the logins.
			logins.add(dsObject.get_principal());
			logins.addAll(dsObject.get_login());
			for (String login : logins) {
				_cacheUserByPrincipal.remove(login);
			}
		}
	}

	/**
	 * Searches for a user by an exact match on the common name.
	 * 
	 * @param name
	 *          the name to be searched
	 * @return the matching DSObject entry
	 */
	@Deprecated
	public DSObject searchUserByExactNameMatch(String name) throws DSException {
		if (!isInputValid(name)) {
			return null;
		}

		int requestType = 0;
		int objectType = 0;
		String attrType = DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
		String attrValue = name;
		// Unlike findUsersByName, no wildcard is appended and no cache is read or filled.
		long limit = 0;

		return _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
	}

	/**
	 * Searches for users by a substring query on the user login name.
	 * 
	 * @param subLoginName
	 *          the sub-string of the login name
	 * @param limit
	 *          max number of results
	 * @return an array of DSObjects matching the search query
	 */
	@Deprecated
	public DSObject[] searchUsersByLoginNameSubstringQuery(String subLoginName, long limit) throws DSException {
		if (!isInputValid(subLoginName)) {
			return DSConstants.EMPTY_DSOBJECT_ARRAY;
		}

		int requestType = 0;
		int objectType = 0;
		// The searched attribute name comes from the configured security principal setting rather
		// than a fixed constant.
		String attrType = ConfigHelper.get_securityPrincipal();
		// Same prefix rule as the name search: "jd" becomes "jd*".
		String attrValue = subLoginName.endsWith("*") ? subLoginName : subLoginName + "*";

		return _vmmEngine.searchVMMObjects(requestType, objectType, attrType, attrValue, limit);
	}
}
