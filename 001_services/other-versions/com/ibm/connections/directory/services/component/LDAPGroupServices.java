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
 * LDAP based implementation of the group service
 * 
 * 
 */
public class LDAPGroupServices {

	/**
	 * The holder defers creating the singleton until first use, and class initialization keeps
	 * that thread-safe.
	 */
	private static class LDAPGroupServicesHolder {

		private final static LDAPGroupServices INSTANCE = new LDAPGroupServices();
	}

	protected final static CacheUserByID _cacheUserByID = CacheUserByID.getInstance();
	protected final static CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();
	protected final static CacheGroupByID _cacheGroupByID = CacheGroupByID.getInstance();
	protected final static CacheGroupByDN _cacheGroupByDN = CacheGroupByDN.getInstance();
	protected final static CacheDirectGroupsByMember _cacheDirectGroupsByMember = CacheDirectGroupsByMember.getInstance();
	protected final static CacheNestedGroupsByMember _cacheNestedGroupsByMember = CacheNestedGroupsByMember.getInstance();
	protected final static CacheDirectMembersByGroup _cacheDirectMembersByGroup = CacheDirectMembersByGroup.getInstance();
	protected final static CacheNestedMembersByGroup _cacheNestedMembersByGroup = CacheNestedMembersByGroup.getInstance();
	protected final static LDAPSearchEngine _ldapEngine = LDAPSearchEngine.getInstance();

	/**
	 * The repository configuration is resolved once, when the class is initialized, and every
	 * lookup below shares it.
	 */
	private final static RepositoryHelper _rep = ConfigHelper.get_repository("WaltzLDAPRegistry1");

	/**
	 * {0} is the id attribute name and {1} the escaped id value. For example, "cn" and "g1" give
	 * "(cn=g1)".
	 */
	private final static String NON_DN_ID_FILTER = "({0}={1})";
	/**
	 * Matches any entry. It is paired with OBJECT_SCOPE to read exactly the entry at the base DN.
	 */
	private final static String BASE_SEARCH_FILTER = "(objectclass=*)";


	public static LDAPGroupServices getInstance() {
		return LDAPGroupServicesHolder.INSTANCE;
	}

	private LDAPGroupServices() {

	}

	/**
	 * Searches the group base subtree for groups whose member filter matches userDN, and caches
	 * each group found by its DN.
	 */
	public String[] findDirectGroupsByMember(final String userDN) throws DSException {

		String groupDNs[] = _cacheDirectGroupsByMember.get(userDN);
		// A cached empty array counts as a miss, and an empty result is never cached, so users
		// with no groups reach LDAP on every call.
		if (groupDNs == null || groupDNs.length == 0) {
			// If cache was empty, call search engine and update cache

			// get baseDN
			final String baseDN = _rep.get_groupSearchBaseEntry();

			// get LDAP search filter for groups by members
			final String filter = MessageFormat.format(_rep.get_groupMemberSearchFilter(), escapeFilterValue(userDN));

			// get LDAP search scope for groups by members
			final int scope = SearchControls.SUBTREE_SCOPE;

			// get LDAP search limits for groups by members
			final long limit = 0;

			// get attributes to be returned for a groups lookup operation
			final Set<String> attrs = new HashSet<String>();
			// Copied into a new set so the repository's configured set is not changed.
			attrs.addAll(_rep.get_groupReturnedAttributes());

			DSObject dsObjects[] = DSConstants.EMPTY_DSOBJECT_ARRAY;

			// call search engine
			dsObjects = _ldapEngine.searchLDAPObjects(baseDN, filter, scope, limit, attrs);

			List<String> groupDNList = new ArrayList<String>();
			for (DSObject dsObject : dsObjects) {
				groupDNList.add(dsObject.get_dn());
				// Each group found also goes into the by-DN cache, so a later findGroupByDN call
				// can skip LDAP.
				_cacheGroupByDN.put(dsObject);
			}

			groupDNs = groupDNList.toArray(new String[groupDNList.size()]);

			// update cache
			if (groupDNs != null && groupDNs.length > 0) {
				_cacheDirectGroupsByMember.put(userDN, groupDNs);
			}
		}

		return groupDNs;
	}

	/**
	 * Reads the group entry itself and joins the values of every configured member attribute. The
	 * result is null when the group is not found.
	 */
	public String[] findDirectMembersByGroup(final String groupDN) throws DSException {
		String userDNs[] = _cacheDirectMembersByGroup.get(groupDN);
		if (userDNs == null || userDNs.length == 0) {
			// If cache was empty, call search engine

			// get baseDN
			final String baseDN = groupDN;

			// get LDAP search filter
			final String filter = BASE_SEARCH_FILTER;

			// get LDAP search scope
			final int scope = SearchControls.OBJECT_SCOPE;

			// get LDAP search limits
			final long limit = 0;

			// get attributes to be returned
			final Set<String> attrs = new HashSet<String>();
			attrs.addAll(_rep.get_groupReturnedAttributes());
			// Member attributes are added to the returned attributes so that get_ext holds them in
			// the result.
			attrs.addAll(_rep.get_groupMemberAttribute());

			// call search engine
			final DSObject dsGroupObjectExt = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);
			if (dsGroupObjectExt != null) {
				final HashMap<String, List<String>> ext = dsGroupObjectExt.get_ext();

				final List<String> userDNList = new ArrayList<String>();
				for(final String key: _rep.get_groupMemberAttribute()){
					final List<String> list = ext.get(key);
					if(list != null) {
						userDNList.addAll(list);
					}
				}
				
				// When the group has no member values this gives an empty array, which is returned
				// but never cached.
				userDNs = userDNList.toArray(new String[userDNList.size()]);
			}

			// update cache
			if (userDNs != null && userDNs.length > 0) {
				_cacheDirectMembersByGroup.put(groupDN, userDNs);
			}
		}

		return userDNs;
	}

	/**
	 * Returns null for a blank DN. Only found groups are cached, so missing DNs are searched again
	 * on each call.
	 */
	public DSObject findGroupByDN(final String groupDN) throws DSException {
		if (!isInputValid(groupDN)) {
			return null;
		}

		// check cache first
		DSObject dsObject = _cacheGroupByDN.get(groupDN);
		if (dsObject == null) {
			// If cache was empty, call search engine

			// get baseDN
			final String baseDN = groupDN;

			// get LDAP search filter
			final String filter = BASE_SEARCH_FILTER;

			// get LDAP search scope
			final int scope = SearchControls.OBJECT_SCOPE;

			// get LDAP search limits
			final long limit = 0;

			// get attributes to be returned
			final Set<String> attrs = _rep.get_groupReturnedAttributes();

			// call search engine
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			// update cache
			if (dsObject != null) {
				_cacheGroupByDN.put(dsObject);
			}
		}

		return dsObject;
	}

	/**
	 * The search depends on configuration. A DN used as the id is read directly. Otherwise the id
	 * attribute is searched, inside the organization's subtree when orgID is non-blank, or across
	 * the whole group base when it is not.
	 */
	public DSObject findGroupByID(final String groupID, final String orgID) throws DSException {
		if (!isInputValid(groupID)) {
			return null;
		}

		final boolean isOrgIDValid = isInputValid(orgID);

		// check cache first
		DSObject dsObject = _cacheGroupByID.get(groupID);
		if (dsObject == null) {
			// If cache was empty, call search engine

			String baseDN = null;
			String filter = null;
			int scope;
			final long limit = 0;

			if (_rep.is_groupDNUsedAsID()) {
				baseDN = groupID;
				filter = BASE_SEARCH_FILTER;
				scope = SearchControls.OBJECT_SCOPE;
			} else {
				if (isOrgIDValid) {
					// orgID was given => search in org subtree

					final String subtreeRDN = MessageFormat.format(_rep.get_organizationSearchBaseSubtree(), orgID);
					baseDN = subtreeRDN + "," + _rep.get_groupSearchBaseEntry();
					filter = MessageFormat.format(NON_DN_ID_FILTER, _rep.get_groupIdAttribute(), escapeFilterValue(groupID));
					scope = SearchControls.SUBTREE_SCOPE;

				} else {
					// orgID wasn't present and
					// groupDNUsedAsID is false => search entire registry
					baseDN = _rep.get_groupSearchBaseEntry();
					filter = MessageFormat.format(NON_DN_ID_FILTER, _rep.get_groupIdAttribute(), escapeFilterValue(groupID));
					scope = SearchControls.SUBTREE_SCOPE;
				}
			}

			// get attributes to be returned
			final Set<String> attrs = _rep.get_groupReturnedAttributes();

			// call search engine
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			// update cache
			if (dsObject != null) {
				_cacheGroupByID.put(dsObject);
			}
		}

		return dsObject;
	}

	/**
	 * Finds group ids by name prefix. A blank name gives an empty list, and the result is not
	 * cached.
	 */
	public List<String> findGroupsByName(String name, final String orgID) throws DSException {
		final List<String> idList = new ArrayList<String>();

		if (!isInputValid(name)) {
			return idList;
		}

		final boolean isOrgIDValid = isInputValid(orgID);

		String baseDN = null;
		String filter = null;
		final int scope = SearchControls.SUBTREE_SCOPE;
		final long limit = 0;
		Set<String> attrs = new HashSet<String>();

		// Search filter is retrieve from underlying LDAP. '*' needs to be
		// appended to do partial lookup
		final String namePrefix = name.endsWith("*") ? name.substring(0, name.length() - 1) : name;
		name = escapeFilterValue(namePrefix) + "*";
		
		if (isOrgIDValid) {

			final String subtreeRDN = MessageFormat.format(_rep.get_organizationSearchBaseSubtree(), orgID);
			baseDN = subtreeRDN + "," + _rep.get_groupSearchBaseEntry();
			filter = MessageFormat.format(_rep.get_groupNameLookupFilter(), name);
			attrs = _rep.get_groupReturnedAttributes();
		} else {
			// orgID wasn't present => search entire registry
			baseDN = _rep.get_groupSearchBaseEntry();
			filter = MessageFormat.format(_rep.get_groupNameLookupFilter(), name);
			attrs = _rep.get_groupReturnedAttributes();
		}

		// call search engine
		final DSObject dsObjects[] = _ldapEngine.searchLDAPObjects(baseDN, filter, scope, limit, attrs);

		for (final DSObject dsObject : dsObjects) {
			idList.add(dsObject.get_id());
		}

		return idList;
	}

	/**
	 * Reads the membership attribute from the user's own entry. The server must fill it with
	 * nested groups for the result to include them.
	 */
	public String[] findNestedGroupsByMember(final String userDN) throws DSException {
		String groupDNs[] = _cacheNestedGroupsByMember.get(userDN);

		if (groupDNs == null || groupDNs.length == 0) {
			// If cache was empty, call search engine

			// get baseDN
			final String baseDN = userDN;

			// get LDAP search filter for group membership
			final String filter = BASE_SEARCH_FILTER;

			// get LDAP search scope for group membership
			final int scope = SearchControls.OBJECT_SCOPE;

			// get LDAP search limits for group membership
			final long limit = 0;

			// get attributes to be returned for a group membership lookup
			// operation
			final Set<String> attrs = new HashSet<String>();

			// The user entry's returned attributes depend on the environment. The membership
			// attribute is added in either case.
			switch (ConfigHelper.get_environment()) {
			case GAD_CLOUD_ENV:
				attrs.addAll(_rep.get_subscriptionReturnedAttributes());
				break;
			default:
				attrs.addAll(_rep.get_personReturnedAttributes());
				break;
			}

			attrs.add(_rep.get_groupMembershipAttribute());

			// call search engine
			final DSObject dsUserObjExt = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			if (dsUserObjExt != null) {
				final HashMap<String, List<String>> ext = dsUserObjExt.get_ext();
				List<String> groupDNList = new ArrayList<String>();
				groupDNList = ext.get(_rep.get_groupMembershipAttribute());

				if (groupDNList != null) {
					groupDNs = groupDNList.toArray(new String[groupDNList.size()]);
				}
			}

			// update cache
			if (groupDNs != null && groupDNs.length > 0) {
				_cacheNestedGroupsByMember.put(userDN, groupDNs);
			}
		}

		return groupDNs;
	}

	/**
	 * Reads the member expansion attribute from the group entry. The result is null when the group
	 * or the attribute is missing.
	 */
	public String[] findNestedMembersByGroup(final String groupDN) throws DSException {
		String userDNs[] = _cacheNestedMembersByGroup.get(groupDN);
		if (userDNs == null || userDNs.length == 0) {
			// If cache was empty, call search engine

			// get baseDN
			final String baseDN = groupDN;

			// get LDAP search filter
			final String filter = BASE_SEARCH_FILTER;

			// get LDAP search scope
			final int scope = SearchControls.OBJECT_SCOPE;

			// get LDAP search limits
			final long limit = 0;

			// get attributes to be returned
			final Set<String> attrs = new HashSet<String>();
			attrs.addAll(_rep.get_groupReturnedAttributes());
			attrs.add(_rep.get_memberExpansionAttribute());

			// call search engine
			final DSObject dsGroupObjExt = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			if (dsGroupObjExt != null) {
				final HashMap<String, List<String>> ext = dsGroupObjExt.get_ext();
				List<String> userDNList = new ArrayList<String>();
				userDNList = ext.get(_rep.get_memberExpansionAttribute());

				if (userDNList != null) {
					userDNs = userDNList.toArray(new String[userDNList.size()]);
				}
			}

			// update cache
			if (userDNs != null && userDNs.length > 0) {
				_cacheNestedMembersByGroup.put(groupDN, userDNs);
			}
		}

		return userDNs;
	}

	/* ********* CACHE OPERATIONS : CLEARING ************** */

	/**
	 * Public flushing method.
	 * 
	 * @param userDN
	 */
	public void flushDirectGroupsByMemberCache(final String userDN) {
		if (!isInputValid(userDN)) {
			return;
		}

		final String[] groupDNs = _cacheDirectGroupsByMember.get(userDN);
		if (groupDNs != null && groupDNs.length > 0) {
			_cacheDirectGroupsByMember.remove(userDN);
		}
	}

	public void flushDirectMembersByGroupCache(final String groupDN) {
		if (!isInputValid(groupDN)) {
			return;
		}

		final String[] userDNs = _cacheDirectMembersByGroup.get(groupDN);
		if (userDNs != null && userDNs.length > 0) {
			_cacheDirectMembersByGroup.remove(groupDN);
		}
	}

	public void flushGroupByDNCache(final String groupDN) throws DSException {
		if (!isInputValid(groupDN)) {
			return;
		}

		final DSObject dsObject = _cacheGroupByDN.get(groupDN);
		if (dsObject != null) {
			_cacheGroupByDN.remove(groupDN);
		}
	}

	public void flushGroupByIDCache(final String groupID) throws DSException {
		if (!isInputValid(groupID)) {
			return;
		}

		final DSObject dsObject = _cacheGroupByID.get(groupID);
		if (dsObject != null) {
			_cacheGroupByID.remove(groupID);
		}
	}

	public void flushNestedGroupsByMemberCache(final String userDN) throws DSException {
		if (!isInputValid(userDN)) {
			return;
		}

		final String[] groupDNs = _cacheNestedGroupsByMember.get(userDN);
		if (groupDNs != null && groupDNs.length > 0) {
			_cacheNestedGroupsByMember.remove(userDN);
		}
	}

	public void flushNestedMembersByGroupCache(final String groupDN) throws DSException {
		if (!isInputValid(groupDN)) {
			return;
		}

		final String[] userDNs = _cacheNestedMembersByGroup.get(groupDN);
		if (userDNs != null && userDNs.length > 0) {
			_cacheNestedMembersByGroup.remove(groupDN);
		}
	}

	/* ********* INPUT VALIDATION ************** */

	private boolean isInputValid(final String input) {
		if (input == null || input.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Escapes the filter special characters \ * ( ) and NUL as backslash-hex pairs, so the value
	 * matches literally. For example, "a(b)" becomes "a\28b\29". A null value throws.
	 */
	private static String escapeFilterValue(final String value) {
		final StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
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
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

}
