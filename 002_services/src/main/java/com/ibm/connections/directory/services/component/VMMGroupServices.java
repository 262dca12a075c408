/*
 * Answers group lookups and group-membership queries against VMM through shared static caches.
 * Each public method first rejects null or blank input. Except for findGroupByDN, each also
 * returns an empty result unless ConfigHelper.is_WGIEnabled() is true. Lookups read their cache
 * first, treating an empty cached array as a miss, and only then fall back to VMMSearchEngine.
 * Non-empty results are stored, so later calls skip the search, while empty results are never
 * stored and are searched again next time. Group objects are cached under both DN and ID, and the
 * flush methods evict entries so the next lookup reaches VMM.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheDirectGroupsByMember;
import com.ibm.connections.directory.services.cache.impl.CacheDirectMembersByGroup;
import com.ibm.connections.directory.services.cache.impl.CacheGroupByDN;
import com.ibm.connections.directory.services.cache.impl.CacheGroupByID;
import com.ibm.connections.directory.services.cache.impl.CacheNestedGroupsByMember;
import com.ibm.connections.directory.services.cache.impl.CacheNestedMembersByGroup;
import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.VMMSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Singleton using initialization-on-demand holder
 */
public class VMMGroupServices {

	/*
	 * Do not add anything to this holder, except for singleton instance.
	 */
	private static class VMMGroupServicesHolder {
		/**
		 * Built when getInstance first touches the holder class; JVM class initialization makes
		 * this happen once even with concurrent callers.
		 */
		private static final VMMGroupServices INSTANCE = new VMMGroupServices();
	}
	
	private static Logger LOGGER = LoggerFactory.getLogger(VMMGroupServices.class);

	protected static final CacheUserByID _cacheUserByID = CacheUserByID.getInstance();

	/**
	 * Only read by this class, never filled: the membership searches for a user run only when that
	 * DN is already present here.
	 */
	protected static final CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();

	protected static final CacheGroupByID _cacheGroupByID = CacheGroupByID.getInstance();

	protected static final CacheGroupByDN _cacheGroupByDN = CacheGroupByDN.getInstance();

	// caches for Waltz related methods
	protected static final CacheDirectGroupsByMember _cacheDirectGroupsByMember = CacheDirectGroupsByMember.getInstance();

	/**
	 * Maps a member DN to an array of group DNs; filled only by findNestedGroupsByMember.
	 */
	protected static final CacheNestedGroupsByMember _cacheNestedGroupsByMember = CacheNestedGroupsByMember.getInstance();

	/**
	 * Maps a group DN to an array of member DNs; filled only by findNestedMembersByGroup.
	 */
	protected static final CacheNestedMembersByGroup _cacheNestedMembersByGroup = CacheNestedMembersByGroup.getInstance();

	protected static final CacheDirectMembersByGroup _cacheDirectMembersByGroup = CacheDirectMembersByGroup.getInstance();

	// vmm search engine
	protected static final VMMSearchEngine _vmmEngine = VMMSearchEngine.getInstance();

	public static VMMGroupServices getInstance() {
		return VMMGroupServicesHolder.INSTANCE;
	}

	private VMMGroupServices() {
	}

	/**
	 * Stores the group under both its DN and its ID so either finder hits it; a null from a search
	 * that found nothing is skipped, so a miss is never remembered.
	 */
	private void addGroupToCache(DSObject dsObject) {
		if (dsObject != null) {
			_cacheGroupByID.put(dsObject);
			_cacheGroupByDN.put(dsObject);
		}
	}

	public String[] findDirectGroupsByMember(String userDN) throws DSException {
		String[] groupDNs = new String[0];

		// A null or blank DN returns the empty array without touching cache or VMM.
		if (!isInputValid(userDN)) {
			return groupDNs;
		}

		if (ConfigHelper.is_WGIEnabled()) {
			// check cache first
			groupDNs = _cacheDirectGroupsByMember.get(userDN);

			// An empty cached array counts as a miss, the same as no entry.
			if (groupDNs == null || groupDNs.length == 0) {

				DSObject dsMemberObj = _cacheUserByDN.get(userDN);	//get the cached user object by DN

				// VMM is searched only when the member is already in the user-by-DN cache;
				// otherwise groupDNs keeps whatever the cache lookup returned.
				if (dsMemberObj != null) {

					int requestType = 2;
					String attrType = "uniqueName";// uniquename
					String attrValue = userDN;// dn of the user

					long limit = 0;

					DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, 1, attrType, attrValue, limit);
					List<String> groupDNList = new ArrayList<String>();
					// Null entries in the search result are skipped, so the array holds only DNs
					// of groups actually returned.
					for (DSObject dsObject : dsObjects) {
						if (dsObject != null) {
							groupDNList.add(dsObject.get_dn());
						}
					}
					// move dsobjects DN to an array of strings
					groupDNs = groupDNList.toArray(new String[groupDNList.size()]);
				}

				// Only non-empty arrays are cached; a member in no groups is searched again on
				// every call.
				if (groupDNs != null && groupDNs.length > 0) {
					// cache result
					_cacheDirectGroupsByMember.put(userDN, groupDNs);
				}
			}
		}

		// When WGI is disabled this is still the empty array created at the start.
		return groupDNs;
	}

	public String[] findDirectMembersByGroup(String groupDN) throws DSException {
		String[] userDNs = new String[0];

		if (!isInputValid(groupDN)) {
			return userDNs;
		}

		if (ConfigHelper.is_WGIEnabled()) {
			// get cache first
			userDNs = _cacheDirectMembersByGroup.get(groupDN);

			if (userDNs == null || userDNs.length == 0) {
				// get Group Object
				DSObject dsGroupObj = _cacheGroupByDN.get(groupDN);

				// As with members, the search runs only when the group itself is already in the
				// group-by-DN cache, which findGroupByDN and findGroupByID fill.
				if (dsGroupObj != null) {

					int requestType = 4;
					String attrType = "uniqueName";// uniquename
					String attrValue = groupDN;// groupDN

					long limit = 0;

					DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, 0, attrType, attrValue, limit);
					List<String> userDNList = new ArrayList<String>();
					for (DSObject dsObject : dsObjects) {
						if (dsObject != null) {
							userDNList.add(dsObject.get_dn());
						}
					}
					// move dsobjects DN to an array of strings
					userDNs = userDNList.toArray(new String[userDNList.size()]);
				}

				if (userDNs != null && userDNs.length > 0) {
					// cache result
					_cacheDirectMembersByGroup.put(groupDN, userDNs);
				}
			}
		}

		return userDNs;
	}

	public DSObject findGroupByDN(String groupDN) throws DSException {
		if (!isInputValid(groupDN)) {
			return null;
		}
		// get cache first
		DSObject dsObject = _cacheGroupByDN.get(groupDN);

		// On a miss the group is fetched by uniqueName and cached under DN and ID; unlike the
		// other finders this path does not depend on is_WGIEnabled.
		if (dsObject == null) {
			int requestType = 1;
			int objectType = 1;
			String attrType = "uniqueName";
			String attrValue = groupDN;

			long limit = 0;

			dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
			addGroupToCache(dsObject);
		}
		return dsObject;
	}

	public DSObject findGroupByID(String groupID) throws DSException {
		DSObject dsObject = null;

		if (!isInputValid(groupID)) {
			return dsObject;
		}

		// The admin ID is checked before the WGI flag, so the configured admin object is returned
		// with no cache or VMM access even when WGI is disabled.
		if (ConfigHelper.get_dsxAdminID() != null && groupID.equals(ConfigHelper.get_dsxAdminID())) {
			LOGGER.debug("WALTZ: NO-RPC when search Waltz DSX Admin = " + ConfigHelper.get_dsxAdmin());
			return ConfigHelper.get_dsxAdmin(); // Waltz webgroup admin (no VMM round trip)
		}

		if (ConfigHelper.is_WGIEnabled()) {

			// get cache first
			dsObject = _cacheGroupByID.get(groupID);

			if (dsObject == null) {
				int requestType = 1;
				int objectType = 1;
				String attrType = "uniqueId";// uniqueId
				String attrValue = groupID;// id of the group

				long limit = 0;

				dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
				addGroupToCache(dsObject);
			}
		}
		return dsObject;
	}

	public List<String> findGroupsByName(String name, int max) throws DSException {
		List<String> idList = new ArrayList<String>();

		if (!isInputValid(name)) {
			return idList;
		}

		if (ConfigHelper.is_WGIEnabled()) {

			int requestType = 0;
			String attrType = DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
			// A trailing wildcard is added unless already present: "dev" becomes "dev*", while
			// "dev*" is sent unchanged.
			String attrValue = name.endsWith("*") ? name : name + "*";

			// max widens to long and is passed as the result limit; these name searches are never
			// cached.
			long limit = max;

			DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, 1, attrType, attrValue, limit);
			for (DSObject dsObject : dsObjects) {
				// Collects group IDs, not DNs, in the order the engine returned them.
				idList.add(dsObject.get_id());
			}
		}
		return idList;
	}

	public String[] findNestedGroupsByMember(String userDN) throws DSException {
		String[] groupDNs = new String[0];

		if (!isInputValid(userDN)) {
			return groupDNs;
		}

		if (ConfigHelper.is_WGIEnabled()) {
			// check cache first
			groupDNs = _cacheNestedGroupsByMember.get(userDN);

			if (groupDNs == null || groupDNs.length == 0) {

				DSObject dsMemberObj = _cacheUserByDN.get(userDN);

				if (dsMemberObj != null) {

					int requestType = 2;
					String attrType = "uniqueName";// uniquename
																													// attribute
					String attrValue = userDN;// dn of the user

					long limit = 0;

					DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, 1, attrType, attrValue, limit);
					List<String> groupDNList = new ArrayList<String>();
					for (DSObject dsObject : dsObjects) {
						if (dsObject != null) {
							groupDNList.add(dsObject.get_dn());
						}
					}
					// move dsobjects DN to an array of strings
					groupDNs = groupDNList.toArray(new String[groupDNList.size()]);
				}

				if (groupDNs != null && groupDNs.length > 0) {
					// cache result
					_cacheNestedGroupsByMember.put(userDN, groupDNs);
				}
			}

			// Turns any null left from the cache path into an empty array, so with WGI enabled
			// this method never returns null.
			if (groupDNs == null || groupDNs.length == 0) {
				groupDNs = new String[0];
			}
		}

		return groupDNs;
	}

	public String[] findNestedMembersByGroup(String groupDN) throws DSException {
		String[] userDNs = new String[0];

		if (!isInputValid(groupDN)) {
			return userDNs;
		}

		if (ConfigHelper.is_WGIEnabled()) {
			// get cache first
			userDNs = _cacheNestedMembersByGroup.get(groupDN);

			if (userDNs == null || userDNs.length == 0) {
				// get Group Object
				DSObject dsGroupObj = _cacheGroupByDN.get(groupDN);

				if (dsGroupObj != null) {

					int requestType = 4;
					String attrType = "uniqueName";// uniquename
																													// attribute
					String attrValue = groupDN;// groupDN

					long limit = 0;

					DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, 0, attrType, attrValue, limit);
					List<String> userDNList = new ArrayList<String>();
					for (DSObject dsObject : dsObjects) {
						if (dsObject != null) {
							userDNList.add(dsObject.get_dn());
						}
					}
					// move dsobjects DN to an array of strings
					userDNs = userDNList.toArray(new String[userDNList.size()]);
				}

				if (userDNs != null && userDNs.length > 0) {
					// cache result
					_cacheNestedMembersByGroup.put(groupDN, userDNs);
				}
			}
		}

		return userDNs;
	}

	public void flushDirectGroupsByMemberCache(String userDN) {
		if (!isInputValid(userDN)) {
			return;
		}
		String[] groupDNs = _cacheDirectGroupsByMember.get(userDN);
		// Removes only a non-empty cached entry; a missing or empty one is left alone, and lookups
		// treat it as a miss anyway.
		if (groupDNs != null && groupDNs.length > 0) {
			_cacheDirectGroupsByMember.remove(userDN);
		}
	}

	public void flushDirectMembersByGroupCache(String groupDN) {
		if (!isInputValid(groupDN)) {
			return;
		}
		String[] userDNs = _cacheDirectMembersByGroup.get(groupDN);
		if (userDNs != null && userDNs.length > 0) {
			_cacheDirectMembersByGroup.remove(groupDN);
		}
	}

	public void flushGroupByDNCache(String groupDN) throws DSException {
		if (!isInputValid(groupDN)) {
			return;
		}
		// The cached object supplies both its DN and ID, so the group leaves both caches; an
		// uncached DN removes nothing.
		DSObject dsObject = _cacheGroupByDN.get(groupDN);
		removeGroupFromCache(dsObject);
	}

	public void flushGroupByIDCache(String groupID) throws DSException {
		if (!isInputValid(groupID)) {
			return;
		}
		// Same eviction as flushGroupByDNCache, starting from the ID cache instead.
		DSObject dsObject = _cacheGroupByID.get(groupID);
		removeGroupFromCache(dsObject);
	}

	public void flushNestedGroupsByMemberCache(String userDN) throws DSException {
		if (!isInputValid(userDN)) {
			return;
		}
		String[] groupDNs = _cacheNestedGroupsByMember.get(userDN);
		if (groupDNs != null && groupDNs.length > 0) {
			_cacheNestedGroupsByMember.remove(userDN);
		}
	}

	public void flushNestedMembersByGroupCache(String groupDN) throws DSException {
		if (!isInputValid(groupDN)) {
			return;
		}
		String[] userDNs = _cacheNestedMembersByGroup.get(groupDN);
		if (userDNs != null && userDNs.length > 0) {
			_cacheNestedMembersByGroup.remove(groupDN);
		}
	}

	private boolean isInputValid(String input) {
		// True only for non-null input with at least one non-whitespace character: "  " and ""
		// both fail.
		return (input != null && input.trim().length() != 0);
	}

	private void removeGroupFromCache(DSObject dsObject) {
		if (dsObject != null) {
			// Uses the object's own keys, so both entries go even when the caller knew only one of
			// them.
			_cacheGroupByDN.remove(dsObject.get_dn());
			_cacheGroupByID.remove(dsObject.get_id());
		}
	}
}
