package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheOrganizationByID;
import com.ibm.connections.directory.services.cache.impl.CacheOrganizationByURL;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.LDAPSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.filter.FilterOrganizationByID;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.Set;

import javax.naming.directory.SearchControls;

/**
 * Singleton facade for LDAP organization lookups, cached by ID and by URL.
 */
public class LDAPOrganizationServices {
	// Singleton instance holder class
	private static class LDAPOrganizationServicesHolder {
		/**
		 * Lazily created on first getInstance call; class initialization makes this thread safe.
		 */
		private static final LDAPOrganizationServices INSTANCE = new LDAPOrganizationServices();
	}

	// caches
	protected static final CacheOrganizationByID _CacheOrganizationByID = CacheOrganizationByID
			.getInstance();
	protected static final CacheOrganizationByURL _cacheorganizationByURL = CacheOrganizationByURL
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
	private static final String BASE_SEARCH_FILTER = "(objectclass=*)"; // used
	// for
	// base
	// search
	// scope

	public static LDAPOrganizationServices getInstance() {
		return LDAPOrganizationServicesHolder.INSTANCE;
	}

	private LDAPOrganizationServices() {
	}

	/**
	 * findOrganizationByID - searches and retrieves the organization by
	 * organization ID
	 * 
	 * @param orgID
	 *            the ID of the organization for which the search is to be
	 *            performed
	 * @return Organization attributes
	 * @throws DSException
	 */
	public DSObject findOrganizationByID(String orgID) throws DSException {
		// validate the input
		if (!isInputValid(orgID)) {
			return null;
		}
		// check if organizationID should bypass search
		if (FilterOrganizationByID.getInstance().bypass(orgID)) {
			// Bypassed IDs return null before any cache lookup or LDAP search.
			return null;
		}
		// check the cache
		DSObject dsObject = _CacheOrganizationByID.get(orgID);
		// if the organization is not cached perform an LDAP search for it
		if (dsObject == null) {
			String baseDN = null;
			String filter = null;
			// Subtree scope is used for filter lookups; a DN used as the ID is searched with
			// object scope so only that entry matches the match-all filter.
			int scope = SearchControls.SUBTREE_SCOPE;
			long limit = 0L;
			Set<String> attrs = _rep.get_organizationReturnedAttributes();
			// determine base DN and search filter
			if (_rep.is_organizationDNUsedAsID()) {
				// The DN-as-ID value is used as the base without escaping.
				baseDN = orgID;
				filter = BASE_SEARCH_FILTER;
				scope = SearchControls.OBJECT_SCOPE;
			} else {
				baseDN = _rep.get_organizationSearchBaseEntry();
				// The configured filter template gets the escaped ID as its first argument, with
				// '*' matched literally.
				filter = MessageFormat.format(
						_rep.get_organizationIdLookupFilter(),
						escapeFilterValue(orgID, false));
			}
			// execute LDAP search
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope,
					limit, attrs);
			if (dsObject != null) {
				// add the search result to cache
				_CacheOrganizationByID.put(dsObject);
			}
		}
		return dsObject;
	}

	/**
	 * Find organization by URL - searches and retrieves the organizations by
	 * organization URL
	 * 
	 * @param url
	 *            the URL of the organization for which the search is to be
	 *            performed
	 * @return Organization attributes
	 * @throws DSException
	 */
	public DSObject findOrganizationByURL(String url) throws DSException {
		// validate the input
		if (!isInputValid(url)) {
			return null;
		}
		// check the cache
		DSObject dsObject = _cacheorganizationByURL.get(url);
		// if the organization is not cached perform an LDAP search for it
		if (dsObject == null) {
			// search organization by URL
			String baseDN = _rep.get_organizationSearchBaseEntry();
			// Results from a URL lookup go only into the URL cache, so a later ID lookup still
			// searches LDAP.
			String attrValue = url;
			long limit = 0L;
			String filterTemplate = _rep.get_organizationURLLookupFilter();
			if (filterTemplate == null) {
				// Without a URL filter template configured, URL lookup always returns null and is
				// never cached.
				return null;
			}
			String filter = MessageFormat.format(filterTemplate,
					escapeFilterValue(attrValue, false));
			int scope = SearchControls.SUBTREE_SCOPE;
			Set<String> attrs = _rep.get_organizationReturnedAttributes();
			// execute the LDAP search on the organization search base
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope,
					limit, attrs);
			if (dsObject != null) {
				// add result to the cache
				_cacheorganizationByURL.put(dsObject);
			}
		}
		return dsObject;
	}

	/**
	 * findOrganizationsByName - Wrapper searches and retrieves the
	 * organizations which names start with a given string
	 * 
	 * @param subname
	 *            partial string that represents the start of the name for which
	 *            the search is to be performed
	 * @param limit
	 *            maximum number of results to be returned after the search is
	 *            complete
	 * @return the list of the attributes of the organizations found
	 * @throws DSException
	 *             This may be a DSInvalidInputException for invalid input
	 *             parameters or a DSGeneralException if the underlying
	 *             implementation fails
	 */
	public DSObject[] findOrganizationsByName(String subname, long limit)
			throws DSException {
		// validate the input
		if (!isInputValid(subname)) {
			// Blank input returns the shared empty array rather than null.
			return DSConstants.EMPTY_DSOBJECT_ARRAY;
		}
		// search org name
		String baseDN = _rep.get_organizationSearchBaseEntry();
		// A trailing '*' is added so the name is matched as a prefix; "acme" becomes "acme*".
		String attrValue = (subname.endsWith("*")) ? subname : subname + "*";  // appending '*' if not present
		String filter = MessageFormat.format(
				_rep.get_organizationNameLookupFilter(),
				escapeFilterValue(attrValue, true));
		int scope = SearchControls.SUBTREE_SCOPE;
		Set<String> attrs = _rep.get_organizationReturnedAttributes();
		DSObject[] dsObjArr = _ldapEngine.searchLDAPObjects(baseDN, filter,
				scope, limit, attrs);
		// Results are not cached, and the limit is passed through unchanged.
		return dsObjArr;
	}

	/**
	 * flushOrganizationByID - method used to remove the Organization by id
	 * from the cache
	 * 
	 * @param id
	 *            the ID of the organization for which search is to be performed
	 *            and the entry to be removed from cache when found
	 */
	public void flushOrganizationByID(String id) throws DSException {
		// validate the input
		if (!isInputValid(id)) {
			return;
		}
		// search the cache
		DSObject dsObject = _CacheOrganizationByID.get(id);
		// Only the ID cache is flushed; any URL-cache entry for the same organization remains.
		if (dsObject != null) {
			// remove the object from cache
			_CacheOrganizationByID.remove(id);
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
		// Whitespace-only input counts as invalid.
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
		// Escapes filter metacharacters so the value cannot change the filter structure; the input
		// must be non-null.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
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
				// '*' is kept only for prefix searches.
				sb.append(allowWildcard ? "*" : "\\2a");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
