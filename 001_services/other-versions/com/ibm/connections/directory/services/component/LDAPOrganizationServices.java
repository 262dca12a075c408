package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheOrganizationByID;
import com.ibm.connections.directory.services.cache.impl.CacheOrganizationByURL;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.LDAPSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LDAP based implementation of the organization service
 * 
 */
public class LDAPOrganizationServices {

	/**
	 * The holder defers creating the singleton until first use, and class initialization keeps
	 * that thread-safe.
	 */
	private static class LDAPOrganizationServicesHolder {

		private final static LDAPOrganizationServices INSTANCE = new LDAPOrganizationServices();
	}

	protected final static CacheOrganizationByID _CacheOrganizationByID = CacheOrganizationByID.getInstance();
	protected final static CacheOrganizationByURL _cacheorganizationByURL = CacheOrganizationByURL.getInstance();

	protected final static LDAPSearchEngine _ldapEngine = LDAPSearchEngine.getInstance();

	/**
	 * The repository configuration is resolved once, when the class is initialized, and shared by
	 * every lookup.
	 */
	private final static RepositoryHelper _rep = ConfigHelper.get_repository("WaltzLDAPRegistry1");

	private final static String BASE_SEARCH_FILTER = "(objectclass=*)";
	private static Log LOGGER = LogFactory.getLog(LDAPOrganizationServices.class);

	public static LDAPOrganizationServices getInstance() {
		return LDAPOrganizationServicesHolder.INSTANCE;
	}

	private LDAPOrganizationServices() {

	}

	/**
	 * Returns null for a blank id and for the id "a" in any case. Only found organizations are
	 * cached.
	 */
	public DSObject findOrganizationByID(final String orgID) throws DSException {
		if (!isInputValid(orgID)) {
			return null;
		}

		// org id "a" is rejected; the caller's stack is logged
		if (orgID.equalsIgnoreCase("a")) {
			// The current call stack is logged at error level so the callers passing this id can
			// be traced.
			LOGGER.error("WALTZ: no more orgID = " + orgID);
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				LOGGER.error("WALTZ: CALL STACK - " + ste);
			}
			return null;
		}

		// check cache first
		DSObject dsObject = _CacheOrganizationByID.get(orgID);
		if (dsObject == null) {
			// If cache was empty, call search engine

			String baseDN = null;
			String filter = null;

			int scope = SearchControls.SUBTREE_SCOPE;
			// get LDAP search limits
			final long limit = 0;

			// get attributes to be returned
			final Set<String> attrs = _rep.get_organizationReturnedAttributes();

			// When the DN is used as the id, only that entry is read, with OBJECT_SCOPE.
			if (_rep.is_organizationDNUsedAsID()) {
				baseDN = orgID;
				filter = BASE_SEARCH_FILTER;
				scope = SearchControls.OBJECT_SCOPE;
			} else {

				baseDN = _rep.get_organizationSearchBaseEntry();
				// The id is escaped so filter special characters in it match literally.
				filter = MessageFormat.format(_rep.get_organizationIdLookupFilter(), escapeFilterValue(orgID));

			}
			// call search engine
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);
			// update cache
			if (dsObject != null) {
				_CacheOrganizationByID.put(dsObject);
			}
		}

		return dsObject;

	}

	public DSObject findOrganizationByURL(final String url) throws DSException {
		if (!isInputValid(url)) {
			return null;
		}

		// check cache first
		DSObject dsObject = _cacheorganizationByURL.get(url);
		if (dsObject == null) {
			// If cache was empty, call search engine

			// get baseDN
			final String baseDN = _rep.get_organizationSearchBaseEntry();

			final String attrValue = escapeFilterValue(url);
			final long limit = 0;

			final String filterTemplate = _rep.get_organizationURLLookupFilter();

			// When no URL lookup filter is configured, the method returns null and nothing is
			// cached.
			if (filterTemplate == null) {
				return null;
			}

			final String filter = MessageFormat.format(filterTemplate, attrValue);

			// get LDAP search scope
			final int scope = SearchControls.SUBTREE_SCOPE;

			// get attributes to be returned
			final Set<String> attrs = _rep.get_organizationReturnedAttributes();

			// call search engine
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			// update cache
			if (dsObject != null) {
				_cacheorganizationByURL.put(dsObject);
			}
		}

		return dsObject;
	}

	/**
	 * Finds organizations by name prefix, with the caller's limit passed through. Nothing is
	 * cached. A blank name gives the shared empty array.
	 */
	public DSObject[] findOrganizationsByName(final String subname, final long limit) throws DSException {
		if (!isInputValid(subname)) {
			return DSConstants.EMPTY_DSOBJECT_ARRAY;
		}
		// get baseDN
		final String baseDN = _rep.get_organizationSearchBaseEntry();

		// Build search filter
		// Search filter is retrieve from underlying LDAP. '*' needs to be
		// appended to do partial lookup
		final String namePrefix = subname.endsWith("*") ? subname.substring(0, subname.length() - 1) : subname;
		final String attrValue = escapeFilterValue(namePrefix) + "*";

		final String filter = MessageFormat.format(_rep.get_organizationNameLookupFilter(), attrValue);

		// get LDAP search scope
		final int scope = SearchControls.SUBTREE_SCOPE;

		// get attributes to be returned
		final Set<String> attrs = _rep.get_organizationReturnedAttributes();

		// call search engine
		final DSObject dsoOrganizations[] = _ldapEngine.searchLDAPObjects(baseDN, filter, scope, limit, attrs);

		return dsoOrganizations;
	}

	/* ********* CACHE OPERATIONS : CLEARING ************** */

	/**
	 * Public flushing method.
	 * 
	 * @param id
	 * @throws DSException
	 */
	public void flushOrganizationByID(final String id) throws DSException {
		if (!isInputValid(id)) {
			return;
		}
		final DSObject dsObject = _CacheOrganizationByID.get(id);
		if (dsObject != null) {
			_CacheOrganizationByID.remove(id);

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
	 * Escapes \ * ( ) and NUL as backslash-hex pairs. For example, "x*" becomes "x\2a". A null
	 * value throws.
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
