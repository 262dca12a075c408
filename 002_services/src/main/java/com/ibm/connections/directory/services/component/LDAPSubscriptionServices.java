package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.WaltzExactIDMatchCache;
import com.ibm.connections.directory.services.cache.WaltzExactLoginUserIDMatchCache;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.LDAPSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.Set;

import javax.naming.directory.SearchControls;

/*
 * Subscription objects may be cached in WaltzExactIDMatchCache
 * and WaltzExactLoginUserIDMatchCache.
 * 
 * invalidateSubscriptionByExactIdMatch removes an object found in
 * WaltzExactIDMatchCache.
 * 
 * searchSubscriptionByExactIdMatch first checks whether the object is
 * already in WaltzExactIDMatchCache; if not, it is looked up in LDAP,
 * either directly by DN or through the ID attribute, and the result is
 * handed on to the cache.
 * 
 * Similarly, searchSubscriptionByExactLoginUserNameMatch first checks
 * WaltzExactLoginUserIDMatchCache; if not found there, the ID lookup
 * filter (or, with no account cached, the user ID map filter) is used to
 * look up LDAP and the result is handed on to the cache.
 */

public class LDAPSubscriptionServices {

	/**
	 * Holder class defers creating the instance until getInstance is first called, with class
	 * initialization making that creation happen once.
	 */
	private static class LDAPSubscriptionServicesHolder {

		private final static LDAPSubscriptionServices INSTANCE = new LDAPSubscriptionServices();
	}
	
	protected final static WaltzExactIDMatchCache _exactIDMatchCache = WaltzExactIDMatchCache
			.getInstance();
	
	protected final static WaltzExactLoginUserIDMatchCache _exactLoginUserIDMatchCache =  WaltzExactLoginUserIDMatchCache
			.getInstance();
	
	protected final static LDAPSearchEngine _ldapEngine = LDAPSearchEngine
			.getInstance();

	/**
	 * Repository settings are read once when the class is initialized and shared by every call.
	 */
	private final static RepositoryHelper _rep = ConfigHelper
			.get_repository("WaltzLDAPRegistry1");

	private final static String NON_DN_ID_FILTER = "({0}={1})";
	
	private final static String BASE_SEARCH_FILTER = "(objectclass=*)";
	

	public static LDAPSubscriptionServices getInstance() {
		return LDAPSubscriptionServicesHolder.INSTANCE;
	}

	private LDAPSubscriptionServices() {
	}

	/*
	 * Escapes the characters that have a special meaning in an LDAP filter
	 * value.
	 */
	private static String escapeFilterValue(String value) {
		// Each special character becomes a backslash and two hex digits, so "a*(b" becomes
		// "a\2a\28b" and matches only those literal characters; a null value stays null.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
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
			}
		}
		return sb.toString();
	}

	/*
	 * Removes the cached subscription object for the given id.
	 */
	public void invalidateSubscriptionByExactIdMatch(String id) throws DSException {

		if (!WaltzServiceHelper.isInputValid(id))
			return;
		// 24 is the same object kind used by searchSubscriptionByExactIdMatch; an id that is not
		// cached leaves nothing to remove.
		DSObject dsObject = _exactIDMatchCache.get(id, 24);

		WaltzServiceHelper.removeUser(dsObject);
	}

	public DSObject searchSubscriptionByExactEmailMatch(String email, String orgId)
			throws DSException {

		if (!WaltzServiceHelper.isInputValid(email))
			return null;

			String baseDN = _rep.get_subscriptionSearchBaseEntry();
			String filter = MessageFormat.format(
					_rep.get_subscriptionMailLookupFilter(), escapeFilterValue(email),
					escapeFilterValue(orgId));

			// Subtree scope searches the whole subtree under the base entry, and a limit of 0 is
			// passed through unchanged to the search engine.
			int scope = SearchControls.SUBTREE_SCOPE;
			long limit = 0;

			Set<String> attrs = _rep.get_subscriptionReturnedAttributes();

			return _ldapEngine.searchLDAPObject(baseDN, filter, scope,
					limit, attrs);
	}

	public DSObject searchSubscriptionByExactIdMatch(String id)
			throws DSException {

		if (!WaltzServiceHelper.isInputValid(id))
			return null;

		// The second argument selects the kind of cached object; this class reads the id cache
		// with 24, but putUser below stores through WaltzCacheHelper rather than this cache
		// directly.
		DSObject dsObject = _exactIDMatchCache.get(id, 24);

		if (dsObject == null) {
			String baseDN = null;
			String filter = null;
			long limit = 0;

			int scope;
			Set<String> attrs = _rep.get_subscriptionReturnedAttributes();

			// When the DN itself is the id, a base-scope read of that entry is enough; otherwise
			// the id attribute is searched in the whole subtree under the configured base.
			if (_rep.is_subscriptionDNUsedAsID()) {

				// The id is used as the search base unescaped, because escapeFilterValue applies
				// only to filter values, not DNs.
				baseDN = id;
				// just return the current entry
				filter = BASE_SEARCH_FILTER;
				scope = SearchControls.OBJECT_SCOPE;
			}

			else {
				baseDN = _rep.get_subscriptionSearchBaseEntry();
				filter = MessageFormat.format(NON_DN_ID_FILTER,
						_rep.get_subscriptionIdAttribute(), escapeFilterValue(id));
				scope = SearchControls.SUBTREE_SCOPE;
			}

			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit,
					attrs);
			// Only a non-null result is cached, so a miss is looked up again in LDAP on the next
			// call.
			WaltzServiceHelper.putUser(dsObject);
		}

		return dsObject;
	}

	
	public DSObject searchSubscriptionByExactLoginUserNameMatch(
			String loginUserName, String orgId) throws DSException {

		if (!WaltzServiceHelper.isInputValid(loginUserName))
			return null;

		if (!WaltzServiceHelper.isInputValid(orgId))
			return null;

		// Cache key joins login name and org, so the same login in two orgs gives two entries,
		// e.g. "jdoe@o1" and "jdoe@o2".
		String key = loginUserName + "@" + orgId;

		DSObject dsObject = _exactLoginUserIDMatchCache.get(key);

		DSObject dsAccountObject = _exactLoginUserIDMatchCache
				.get(loginUserName);

		if (dsObject == null) {
			String baseDN = null;
			String filter = null;
			long limit = 0;

			Set<String> attrs = _rep.get_subscriptionReturnedAttributes();

			baseDN = _rep.get_subscriptionSearchBaseEntry();
			// The filter gets the id of the account object cached under the bare login name; with
			// no such account cached, the login name itself is mapped within the organization.
			if (dsAccountObject != null)
				filter = MessageFormat.format(_rep.get_subscriptionIdLookupFilter(),
						escapeFilterValue(dsAccountObject.get_id()),
						escapeFilterValue(orgId));
			else
				filter = MessageFormat.format(_rep.get_subscriptionUserIdMapFilter(),
						escapeFilterValue(loginUserName), escapeFilterValue(orgId));
			int scope = SearchControls.SUBTREE_SCOPE;

			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit,
					attrs);
			WaltzServiceHelper.putUser(dsObject);
		}

		return dsObject;
	}

	
	public DSObject[] searchSubscriptionsByNameSubstringQuery(String subname,
			long limit, String orgId) throws DSException {

		if (!WaltzServiceHelper.isInputValid(subname))
			return DSConstants.EMPTY_DSOBJECT_ARRAY;

		String baseDN = _rep.get_subscriptionSearchBaseEntry();

		// One trailing "*" from the caller is dropped and a literal "*" added after escaping, so
		// "smi*" and "smi" both become the prefix filter "smi*", while any other "*" is matched
		// literally.
		String prefix = (subname.endsWith("*")) ? subname.substring(0,
				subname.length() - 1) : subname;

		String attrValue = escapeFilterValue(prefix) + "*";

		String filter = MessageFormat.format(
				_rep.get_subscriptionNameLookupFilter(), attrValue,
				escapeFilterValue(orgId));

		int scope = SearchControls.SUBTREE_SCOPE;

		Set<String> attrs = _rep.get_subscriptionReturnedAttributes();

		return _ldapEngine.searchLDAPObjects(baseDN, filter, scope, limit, attrs);

	}

}
