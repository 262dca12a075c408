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
import com.ibm.connections.directory.services.engine.LDAPSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;

/**
 * Singleton facade over LDAP group lookups that reads through shared static caches before
 * searching; all group lookups use one fixed repository configuration.
 */
public class LDAPGroupServices {
	// Singleton instance holder class
	private static class LDAPGroupServicesHolder {
		/**
		 * The holder idiom defers construction until getInstance is first called, and class
		 * initialization makes it thread safe without locking.
		 */
		private static final LDAPGroupServices INSTANCE = new LDAPGroupServices();
	}

	// caches
	protected static final CacheUserByID _cacheUserByID = CacheUserByID
			.getInstance();
	/**
	 * The caches are process-wide singletons, so entries put here are visible to every other user
	 * of the same cache classes.
	 */
	protected static final CacheUserByDN _cacheUserByDN = CacheUserByDN
			.getInstance();
	protected static final CacheGroupByID _cacheGroupByID = CacheGroupByID
			.getInstance();
	protected static final CacheGroupByDN _cacheGroupByDN = CacheGroupByDN
			.getInstance();
	protected static final CacheDirectGroupsByMember _cacheDirectGroupsByMember = CacheDirectGroupsByMember
			.getInstance();
	protected static final CacheNestedGroupsByMember _cacheNestedGroupsByMember = CacheNestedGroupsByMember
			.getInstance();
	protected static final CacheDirectMembersByGroup _cacheDirectMembersByGroup = CacheDirectMembersByGroup
			.getInstance();
	protected static final CacheNestedMembersByGroup _cacheNestedMembersByGroup = CacheNestedMembersByGroup
			.getInstance();
	// search engine
	protected static final LDAPSearchEngine _ldapEngine = LDAPSearchEngine
			.getInstance();
	// repository helper
	// TODO: repos name should be parameterized
	private static final RepositoryHelper _rep = ConfigHelper
			.get_repository("WaltzLDAPRegistry1");
	// LDAP search filters
	// TODO: get values from configuration
	private static final String NON_DN_ID_FILTER = "({0}={1})"; // used for
																// non-DN id
																// groups
	private static final String BASE_SEARCH_FILTER = "(objectclass=*)"; // used
																		// for
																		// base
																		// search
																		// scope

	public static LDAPGroupServices getInstance() {
		// Returns the same instance on every call.
		return LDAPGroupServicesHolder.INSTANCE;
	}

	private LDAPGroupServices() {
	}

	/**
	 * addGroupToCache - adds a group to cache to all possible key combinations
	 * 
	 * @param dsObject
	 *            the group object to be cached
	 */
	private void addGroupToCache(DSObject dsObject) {
		// A failed search yields null, and the guard keeps null out of both group caches.
		if (dsObject != null) {
			// Each group is stored under both its ID and its DN so either lookup path finds it;
			// removeGroupFromCache must drop both keys to keep them in step.
			_cacheGroupByID.put(dsObject);
			_cacheGroupByDN.put(dsObject);
		}
	}

	/**
	 * findDirectGroupsByMember - find the list of group DNs where a user is
	 * directly a member, using an LDAP search with the group member search
	 * filter
	 * 
	 * @param userDN
	 *            the DN of the user for which the search of groups is to be
	 *            performed
	 * @return an array of group DNs where the user is directly a member; if no
	 *         groups are found, return an empty array
	 */
	public String[] findDirectGroupsByMember(String userDN)
			throws DSException {
		// An empty cached array is treated like a miss, so users with no groups are searched again
		// on every call.
		String[] groupDNs = _cacheDirectGroupsByMember.get(userDN);
		// check if the request is already cached
		if (groupDNs == null || groupDNs.length == 0) {
			// search the groups that contain dn
			String baseDN = _rep.get_groupSearchBaseEntry();
			// The user DN is escaped with wildcards off, so a '*' in the DN matches literally; for
			// example "cn=a*b" becomes "cn=a\2ab" inside the filter.
			String filter = MessageFormat.format(_rep.get_groupMemberSearchFilter(),
					escapeFilterValue(userDN, false));
			int scope = SearchControls.SUBTREE_SCOPE;
			// Zero means no size limit, so every matching group is returned.
			long limit = 0L; // return all the results
			Set<String> attrs = new HashSet<String>();
			// The configured attribute set is copied into a fresh set rather than used directly.
			attrs.addAll(_rep.get_groupReturnedAttributes());
			// execute the LDAP search
			DSObject[] dsObjects = DSConstants.EMPTY_DSOBJECT_ARRAY;
			// Searches the whole subtree under the group search base for groups whose member
			// filter names this user.
			dsObjects = _ldapEngine.searchLDAPObjects(baseDN, filter, scope,
					limit, attrs);
			List<String> groupDNList = new ArrayList<String>();
			// extract the group DNs
			for (DSObject dsObject : dsObjects) {
				// Every returned group is also cached by ID and DN as a side effect of this
				// lookup.
				groupDNList.add(dsObject.get_dn());
				// cache the groups that were found in search
				addGroupToCache(dsObject);
			}
			// If nothing is found, this is an empty array, never null.
			groupDNs = groupDNList.toArray(new String[groupDNList.size()]);
			// add the search result of groups to cache
			if (groupDNs != null && groupDNs.length > 0) {
				// Only non-empty results are cached, which keeps the empty-means-miss rule above
				// consistent.
				_cacheDirectGroupsByMember.put(userDN, groupDNs);
			}

		}
		// Never null: either a cached array or the array built from the search.
		return groupDNs;
	}

	/**
	 * findDirectMembersByGroup - find the list of user DNs that are direct
	 * members of a group
	 * 
	 * @param groupDN
	 *            the DN of the group for which search of users is to be
	 *            performed
	 * @return an array of user DNs that are members of the group; may be empty
	 *         or null if no members are found
	 */
	public String[] findDirectMembersByGroup(String groupDN)
			throws DSException {
		// An empty or missing entry both lead to a fresh LDAP read of the group entry.
		String[] userDNs = _cacheDirectMembersByGroup.get(groupDN);
		// check if the request is already cached
		if (userDNs == null || userDNs.length == 0) {
			// search the users that are in groupDN
			String baseDN = groupDN;
			String filter = BASE_SEARCH_FILTER;
			// Object scope reads only the group entry itself; members come from its attributes,
			// not from a search of child entries.
			int scope = SearchControls.OBJECT_SCOPE;
			long limit = 0L; // return all the results
			Set<String> attrs = new HashSet<String>();
			attrs.addAll(_rep.get_groupReturnedAttributes());
			// The member attributes must be requested or they will be absent from the ext map read
			// below.
			attrs.addAll(_rep.get_groupMemberAttribute());
			// return the result in ext returned attribute of the entry
			DSObject dsGroupObjectExt = _ldapEngine.searchLDAPObject(baseDN,
					filter, scope, limit, attrs);
			// When the group entry is not found, userDNs keeps its cached value, which may be
			// null, and null is returned.
			if (dsGroupObjectExt != null) {
				// extract the user DNs
				HashMap<String, List<String>> ext = dsGroupObjectExt.get_ext();
				List<String> userDNList = new ArrayList<String>();
				List<String> list;
				// Values from all configured member attributes are merged in configuration order;
				// a DN listed under two attributes appears twice.
				for (String key : _rep.get_groupMemberAttribute()) {
					list = ext.get(key);
					if (list != null) {
						userDNList.addAll(list);
					}
				}
				userDNs = userDNList.toArray(new String[userDNList.size()]);
			}
			// add the search result of group members to cache
			if (userDNs != null && userDNs.length > 0) {
				// Only non-empty member lists are cached, so groups with no members are searched
				// again on each call.
				_cacheDirectMembersByGroup.put(groupDN, userDNs);
			}
		}
		return userDNs;
	}

	/**
	 * findGroupByDN - looks up the group object by DN
	 * 
	 * @param groupDN
	 *            the DN of the group to be looked up
	 * @return the group object, or null if not found
	 */
	public DSObject findGroupByDN(String groupDN) throws DSException {
		// validate the input
		if (!isInputValid(groupDN)) {
			// Null or blank DNs return null without any cache or LDAP access.
			return null;
		}
		// check the cache
		DSObject dsObject = _cacheGroupByDN.get(groupDN);
		// if the group is not cached perform an LDAP search for it
		if (dsObject == null) {
			// The DN is the search base, and object scope with a match-all filter reads just that
			// entry.
			String baseDN = groupDN;
			String filter = BASE_SEARCH_FILTER;
			int scope = SearchControls.OBJECT_SCOPE;
			long limit = 0L;
			// The configured set is passed directly here, unlike the copies made in the member
			// searches.
			Set<String> attrs = _rep.get_groupReturnedAttributes();
			// execute LDAP search
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope,
					limit, attrs);
			if (dsObject != null) {
				// A hit is cached under both ID and DN.
				addGroupToCache(dsObject);
			}
		}
		return dsObject;
	}

	/**
	 * findGroupByID - looks up the group object by group ID
	 * 
	 * @param groupID
	 *            group's id
	 * @param orgID
	 *            organization ID the group is a part of; can be null if the
	 *            search is only to be performed in group search base
	 * @return the group object, or null if not found
	 */
	public DSObject findGroupByID(String groupID, String orgID)
			throws DSException {
		// validate the input
		if (!isInputValid(groupID)) {
			// Null or blank IDs return null without searching.
			return null;
		}
		// validate the orgID
		boolean isOrgIDValid = isInputValid(orgID);
		// check the cache
		DSObject dsObject = _cacheGroupByID.get(groupID);
		// if the group is not cached perform an LDAP search for it
		if (dsObject == null) {
			// The cache is keyed by group ID alone, so a group cached under one orgID is returned
			// for any orgID, including none.
			String baseDN = null;
			String filter = null;
			int scope;
			long limit = 0L;
			// determine base DN and search filter
			if (_rep.is_groupDNUsedAsID()) {
				// When DNs serve as IDs, the ID is used as the base DN and is not escaped.
				baseDN = groupID;
				filter = BASE_SEARCH_FILTER;
				scope = SearchControls.OBJECT_SCOPE;
			} else {
				// A blank orgID falls back to the directory-wide group search base.
				if (isOrgIDValid) { // if orgID is valid the groupID is searched
									// only within the organization's group
									// search base
					baseDN = getGroupSearchBase(orgID);
					// Builds "(attr=value)" from the configured ID attribute and the escaped ID,
					// with '*' matched literally.
					filter = MessageFormat.format(NON_DN_ID_FILTER,
							_rep.get_groupIdAttribute(),
							escapeFilterValue(groupID, false));
					scope = SearchControls.SUBTREE_SCOPE;
				} else { // if orgID is NOT valid the groupID is searched in the
							// whole directory group search base
					baseDN = _rep.get_groupSearchBaseEntry();
					filter = MessageFormat.format(NON_DN_ID_FILTER,
							_rep.get_groupIdAttribute(),
							escapeFilterValue(groupID, false));
					scope = SearchControls.SUBTREE_SCOPE;
				}
			}
			Set<String> attrs = _rep.get_groupReturnedAttributes();
			// execute the LDAP search
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope,
					limit, attrs);
			// add the search result to cache
			addGroupToCache(dsObject);
		}
		// Null when no group matches; addGroupToCache ignores null, so a miss is not cached.
		return dsObject;
	}

	/**
	 * findGroupsByName - Search the LDAP user repository for groups whose name
	 * starts with the given name
	 * 
	 * @param name
	 *            the prefix of the group's name
	 * @param orgID
	 *            organization ID the group is a part of; can be null if the
	 *            search is only to be performed in group search base
	 * @param max
	 *            max size of result
	 * @return a list of Group ids that match the given prefix; If no groups are
	 *         found, return an empty list
	 */
	public List<String> findGroupsByName(String name, String orgID, int max)
			throws DSException {
		// An empty list, never null, is returned for blank names.
		List<String> idList = new ArrayList<String>();
		// validate the input
		if (!isInputValid(name)) {
			return idList;
		}
		// validate orgID
		boolean isOrgIDValid = isInputValid(orgID);
		String baseDN = null;
		String filter = null;
		int scope = SearchControls.SUBTREE_SCOPE;
		// max is widened to long and passed as the search size limit; zero follows the engine's
		// meaning for a zero limit.
		long limit = max;
		Set<String> attrs = new HashSet<String>();
		// add the wildcard only if the string does not have it
		name = (name.endsWith("*")) ? name : name + "*";
		// determine the base DN and search filter
		if (isOrgIDValid) {
			// The orgID only changes the base DN; the filter and attributes are the same in both
			// branches.
			baseDN = getGroupSearchBase(orgID);
			// Wildcards are kept, so "dev*" matches as a prefix, while parentheses and backslashes
			// are still escaped.
			filter = MessageFormat.format(_rep.get_groupNameLookupFilter(),
					escapeFilterValue(name, true));
			attrs = _rep.get_groupReturnedAttributes();
		} else {
			baseDN = _rep.get_groupSearchBaseEntry();
			filter = MessageFormat.format(_rep.get_groupNameLookupFilter(),
					escapeFilterValue(name, true));
			attrs = _rep.get_groupReturnedAttributes();
		}
		// execute LDAP search
		DSObject[] dsObjects = _ldapEngine.searchLDAPObjects(baseDN, filter,
				scope, limit, attrs);
		for (DSObject dsObject : dsObjects) {
			// Only IDs are returned, and the found groups are not cached.
			idList.add(dsObject.get_id());
		}
		return idList;
	}

	/**
	 * findNestedGroupsByMember - find all the groups where a user is a member
	 * (directly or indirectly in nested groups), read from the group
	 * membership attribute of the user entry
	 * 
	 * @param userDN
	 *            the DN of the user for which the search of groups is to be
	 *            performed
	 * @return an array of group DNs where the user is either a direct or an
	 *         ancestor member through nested groups; if no groups are found,
	 *         return an empty array
	 */
	public String[] findNestedGroupsByMember(String userDN)
			throws DSException {
		// Reads the membership attribute on the user entry itself instead of searching groups.
		String[] groupDNs = _cacheNestedGroupsByMember.get(userDN);
		// check if the request is already cached
		if (groupDNs == null || groupDNs.length == 0) {
			String baseDN = userDN;
			String filter = BASE_SEARCH_FILTER;
			int scope = SearchControls.OBJECT_SCOPE;
			long limit = 0L; // return all the results
			Set<String> attrs = new HashSet<String>();
			// TODO: document and understand this difference ... to CUSTOM, or
			// not to CUSTOM, that's the question!
			switch (ConfigHelper.get_environment()) {
			case CUSTOM_ENV:
				attrs.addAll(_rep.get_subscriptionReturnedAttributes());
				break;
			default:
				attrs.addAll(_rep.get_personReturnedAttributes());
				break;
			}
			// The membership attribute must be in the request set or ext will not contain it.
			attrs.add(_rep.get_groupMembershipAttribute());
			// return the result in ext returned attribute of the entry
			DSObject dsUserObjExt = _ldapEngine.searchLDAPObject(baseDN,
					filter, scope, limit, attrs);
			if (dsUserObjExt != null) {
				// extract the group DNs
				HashMap<String, List<String>> ext = dsUserObjExt.get_ext();
				List<String> groupDNList = new ArrayList<String>();
				// The new list made above is replaced by the map value, which may be null if the
				// user entry lacks the attribute.
				groupDNList = ext.get(_rep.get_groupMembershipAttribute());
				if (groupDNList != null) {
					groupDNs = groupDNList.toArray(new String[groupDNList
							.size()]);
				}
			}
			// add the search result of group members to cache
			if (groupDNs != null && groupDNs.length > 0) {
				// Only non-empty results are cached.
				_cacheNestedGroupsByMember.put(userDN, groupDNs);
			}
		}
		// Unlike findNestedMembersByGroup, this method never returns null; a missing entry or
		// attribute gives an empty array.
		if (groupDNs == null) {
			groupDNs = new String[0];
		}
		return groupDNs;
	}

	/**
	 * findNestedMembersByGroup - find all the users that are members of a group
	 * (directly or indirectly in nested groups)
	 * 
	 * @param groupDN
	 *            the DN of the group for which search of users is to be
	 *            performed
	 * @return an array of user DNs that are members of the group; may be empty
	 *         or null if no members are found
	 */
	public String[] findNestedMembersByGroup(String groupDN)
			throws DSException {
		// Reads the member expansion attribute from the group entry instead of walking nested
		// groups here.
		String[] userDNs = _cacheNestedMembersByGroup.get(groupDN);
		// check if the request is already cached
		if (userDNs == null || userDNs.length == 0) {
			String baseDN = groupDN;
			String filter = BASE_SEARCH_FILTER;
			int scope = SearchControls.OBJECT_SCOPE;
			long limit = 0L; // return all the results
			Set<String> attrs = new HashSet<String>();
			attrs.addAll(_rep.get_groupReturnedAttributes());
			// Without this attribute in the request, ext would not contain the expanded members.
			attrs.add(_rep.get_memberExpansionAttribute());
			// return the result in extended returned attributes of the entry
			DSObject dsGroupObjExt = _ldapEngine.searchLDAPObject(baseDN,
					filter, scope, limit, attrs);
			if (dsGroupObjExt != null) {
				// extract the user DNs
				HashMap<String, List<String>> ext = dsGroupObjExt.get_ext();
				List<String> userDNList = new ArrayList<String>();
				userDNList = ext.get(_rep.get_memberExpansionAttribute());
				if (userDNList != null) {
					// Left null when the attribute is absent, so callers must handle a null
					// result.
					userDNs = userDNList.toArray(new String[userDNList.size()]);
				}
			}
			// add the search result of group members to cache
			if (userDNs != null && userDNs.length > 0) {
				_cacheNestedMembersByGroup.put(groupDN, userDNs);
			}
		}
		// May be null when the group or its expansion attribute is not found.
		return userDNs;
	}

	/**
	 * flushDirectGroupsByMemberCache - method used to remove the groups where a
	 * user is a member of from the cache; the user can be found directly with
	 * its DN
	 * 
	 * @param userDN
	 *            the DN of the user to be found
	 */
	public void flushDirectGroupsByMemberCache(String userDN) {
		// validate the input
		if (!isInputValid(userDN)) {
			// Blank keys are ignored because they are never cached by the find methods.
			return;
		}
		// check if there are groups cached for user DN
		String[] groupDNs = _cacheDirectGroupsByMember.get(userDN);
		// Removal is skipped when the entry is absent or empty; empty entries are never stored
		// anyway.
		if (groupDNs != null && groupDNs.length > 0) {
			_cacheDirectGroupsByMember.remove(userDN);
		}
	}

	/**
	 * flushDirectMembersByGroupCache - method used to remove the members of a
	 * group from the cache; the group can be found directly with its DN
	 * 
	 * @param groupDN
	 *            the DN of the group for which members to be removed from cache
	 */
	public void flushDirectMembersByGroupCache(String groupDN) {
		// validate the input
		if (!isInputValid(groupDN)) {
			return;
		}
		// check if there are direct members cached for the group
		String[] userDNs = _cacheDirectMembersByGroup.get(groupDN);
		if (userDNs != null && userDNs.length > 0) {
			_cacheDirectMembersByGroup.remove(groupDN);
		}
	}

	/**
	 * flushGroupByDNCache - method used to remove the group by DN from the cache
	 * 
	 * @param groupDN
	 *            the DN of the group for which search is to be performed and
	 *            the entry to be removed from cache when found
	 */
	public void flushGroupByDNCache(String groupDN) throws DSException {
		// validate the input
		if (!isInputValid(groupDN)) {
			return;
		}
		DSObject dsObject = _cacheGroupByDN.get(groupDN);
		// Looks up the cached object first so the entry can also be removed from the ID cache;
		// nothing happens if the DN is not cached.
		removeGroupFromCache(dsObject);
	}

	/**
	 * flushGroupByIDCache - method used to remove the group by id from the
	 * cache
	 * 
	 * @param groupID
	 *            the id of the group for which search is to be performed and
	 *            the entry to be removed from cache when found
	 */
	public void flushGroupByIDCache(String groupID) throws DSException {
		// validate the input
		if (!isInputValid(groupID)) {
			return;
		}
		DSObject dsObject = _cacheGroupByID.get(groupID);
		// Removes the group under both its ID and its DN; the per-member caches are not touched.
		removeGroupFromCache(dsObject);
	}

	/**
	 * flushNestedGroupsByMemberCache - method used to remove the groups where a
	 * user is a member of from the cache; the user can be found directly with
	 * its DN
	 * 
	 * @param userDN
	 *            the DN of the user to be found
	 */
	public void flushNestedGroupsByMemberCache(String userDN)
			throws DSException {
		// validate the input
		if (!isInputValid(userDN)) {
			return;
		}
		// check if there are groups cached for user DN
		String[] groupDNs = _cacheNestedGroupsByMember.get(userDN);
		if (groupDNs != null && groupDNs.length > 0) {
			_cacheNestedGroupsByMember.remove(userDN);
		}
	}

	/**
	 * flushNestedMembersByGroupCache - method used to remove the members of a
	 * group from the cache; the group can be found directly with its DN
	 * 
	 * @param groupDN
	 *            the DN of the group for which members to be removed from cache
	 */
	public void flushNestedMembersByGroupCache(String groupDN)
			throws DSException {
		// validate the input
		if (!isInputValid(groupDN)) {
			return;
		}
		// check if there are nested members cached for the group
		String[] userDNs = _cacheNestedMembersByGroup.get(groupDN);
		if (userDNs != null && userDNs.length > 0) {
			_cacheNestedMembersByGroup.remove(groupDN);
		}
	}

	/**
	 * isInputValid - checks if input is not null and not empty to pass the
	 * validation criteria
	 * 
	 * @param input
	 *            the string to be checked
	 * @return true if the string is valid
	 */
	private boolean isInputValid(String input) {
		// Whitespace-only strings count as invalid, but callers still use the original untrimmed
		// value.
		return input != null && input.trim().length() != 0;
	}

	/**
	 * escapeFilterValue - escapes LDAP filter special characters in a value
	 * 
	 * @param value
	 *            the value to be placed in a search filter
	 * @param allowWildcard
	 *            true if '*' is kept as a wildcard
	 * @return the escaped value
	 */
	private static String escapeFilterValue(String value, boolean allowWildcard) {
		// value must be non-null; callers check it first or rely on non-null DNs.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				// The backslash is handled so that escape sequences already in the input cannot
				// change the filter.
				sb.append("\\5c");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			case '*':
				// Prefix searches keep '*' as a wildcard; exact-match lookups turn it into a
				// literal.
				sb.append(allowWildcard ? "*" : "\\2a");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * removeGroupFromCache - removes a group object from cache with all its
	 * cached key combinations
	 * 
	 * @param dsObject
	 *            the group object to be removed
	 */
	private void removeGroupFromCache(DSObject dsObject) {
		if (dsObject != null) {
			// Both keys come from the object itself, so a group cached under an ID that differs
			// from its get_id value is left behind.
			_cacheGroupByDN.remove(dsObject.get_dn());
			_cacheGroupByID.remove(dsObject.get_id());
		}
	}

	/**
	 * getGroupSearchBase - retrieves the group search DN by parsing the org id
	 * into the orgSearchBaseSubtree if it exists otherwise the organization
	 * search base entry is returned
	 * 
	 * @param orgID
	 *            The id of the org
	 * @return the group search base DN
	 */
	private String getGroupSearchBase(String orgID) {
		String baseDN = null;
		// When a subtree template is configured, the orgID is formatted into it and placed under
		// the group search base; otherwise the organization search base is used as is.
		if (_rep.get_organizationSearchBaseSubtree() != null) {
			String subtreeRDN = MessageFormat.format(
					_rep.get_organizationSearchBaseSubtree(), orgID);
			baseDN = subtreeRDN + "," + _rep.get_groupSearchBaseEntry();
		} else
			baseDN = _rep.get_organizationSearchBaseEntry();
		return baseDN;
	}
}
