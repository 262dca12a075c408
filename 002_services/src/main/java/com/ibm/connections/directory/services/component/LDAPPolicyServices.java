package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CachePolicyByID;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.LDAPSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.filter.FilterPolicyByID;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton facade for LDAP policy lookups, falling back to a configured default policy when an ID
 * has none.
 */
public class LDAPPolicyServices {
	// Singleton instance holder class
	private static class LDAPPolicyServicesHolder {
		/**
		 * Created lazily and safely by the holder class on first use.
		 */
		private static final LDAPPolicyServices INSTANCE = new LDAPPolicyServices();
	}

	// caches
	protected static final CachePolicyByID _cachePolicyByID = CachePolicyByID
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
																// policies
	private static final String BASE_SEARCH_FILTER = "(objectclass=*)"; // used
																		// for
																		// base
																		// search
																		// scope
	// logger
	private static Log LOGGER = LogFactory.getLog(LDAPPolicyServices.class);

	public static LDAPPolicyServices getInstance() {
		return LDAPPolicyServicesHolder.INSTANCE;
	}

	private LDAPPolicyServices() {
	}

	/**
	 * Wrapper to find policies by name
	 * 
	 * @param subname
	 *            prefix of the name for which the search is to be performed
	 * @param limit
	 *            maximum number of policies to be returned
	 * @param orgId
	 *            organization ID; not used in the search
	 * @return list of policies attributes
	 * @throws DSException
	 *             This may be a DSInvalidInputException for invalid input
	 *             parameters or a DSGeneralException if the underlying
	 *             implementation fails
	 */
	public DSObject[] findPoliciesByName(String subname, long limit, String orgId)
			throws DSException {
		// validate the input
		if (!isInputValid(subname)) {
			// Blank input returns the shared empty array.
			return DSConstants.EMPTY_DSOBJECT_ARRAY;
		}
		// search policy name
		String baseDN = _rep.get_policySearchBaseEntry();
		// orgId is ignored; the search covers the whole policy search base.
		String attrValue = (subname.endsWith("*")) ? subname : subname + "*";  // appending '*' if not present
		// Searching only on the subname and not 'orgId'.
		String filter = MessageFormat.format(
				_rep.get_policyNameLookupFilter(),
				escapeFilterValue(attrValue, true));
		int scope = SearchControls.SUBTREE_SCOPE;
		Set<String> attrs = _rep.get_policyReturnedAttributes();
		DSObject[] dsObjArr = _ldapEngine.searchLDAPObjects(baseDN, filter,
				scope, limit, attrs);
		return dsObjArr;
	}

	/**
	 * findPolicyByID - Searches and retrieves the policy corresponding to an ID
	 * 
	 * @param id
	 *            ID of the policy for which the search is to be performed
	 * @return Policy attributes
	 */
	public DSObject findPolicyByID(String id) throws DSException {
		// validate the input
		if (!isInputValid(id)) {
			return null;
		}
		// check if policyID should be replaced by policyDefaultID
		if (FilterPolicyByID.getInstance().bypass(id)) {
			// A bypassed ID is replaced by the default ID, so it resolves to the default policy
			// entry directly.
			id = _rep.get_policyDefaultIdValue();
		}

		// check the cache
		DSObject dsObject = _cachePolicyByID.get(id);
		// if the policy is not cached perform an LDAP search for it
		if (dsObject == null) {
			String baseDN = null;
			String filter = null;
			// Subtree scope by default; the DN-as-ID branch searches the base entry only.
			int scope = SearchControls.SUBTREE_SCOPE;
			long limit = 0L;
			Set<String> attrs = _rep.get_policyReturnedAttributes();
			// determine base DN and search filter
			if (_rep.is_policyDNUsedAsID()) {
				// The ID is used as a DN base without escaping.
				baseDN = id;
				filter = BASE_SEARCH_FILTER;
				scope = SearchControls.OBJECT_SCOPE;
			} else {
				baseDN = _rep.get_policySearchBaseEntry();
				filter = MessageFormat.format(NON_DN_ID_FILTER,
						_rep.get_policyIdAttribute(),
						escapeFilterValue(id, false));
			}
			// execute LDAP search
			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope,
					limit, attrs);

			if (dsObject != null) {
				// add result to the cache
				_cachePolicyByID.put(dsObject);
				LOGGER.debug("WALTZ: policy found for Organization/Vendor with ID = " + id);
			} else if (!id.equalsIgnoreCase(_rep
					.get_policyDefaultIdValue())) { // if the requested id is
													// the default, don't
													// replace with default
				// recursive call
				dsObject = findPolicyByID(_rep.get_policyDefaultIdValue());
				// Reached only for non-default IDs; the recursion stops because the default ID
				// takes the other else branch.
				if(dsObject != null){
					// Work on a copy so that the entry cached under the default ID keeps its ID.
					try { dsObject = dsObject.clone(); } catch (CloneNotSupportedException e) { throw new DSException(e); }
					dsObject.set_id(id);
					dsObject.set_type(16);
					dsObject.set_subtype(255); 
					// add result to the cache
					_cachePolicyByID.put(dsObject);
					LOGGER.debug("WALTZ: policy not found for Organization/Vendor with ID = " + id);	
					LOGGER.debug("WALTZ: default policy is used");
				}else{
					LOGGER.debug("WALTZ: default policy is not found");
					LOGGER.debug("WALTZ: please create default policy in LDAP");
				}
			} else {
				// This branch runs when the default policy itself is not found in LDAP, not on a
				// cache hit, and nothing is cached.
				LOGGER.debug("WALTZ: policy found in the cache for Organization/Vendor with ID = " + id);
			}
		}
		// Null when neither the requested policy nor the default exists.
		return dsObject;
	}

	/**
	 * flushPolicyByID - Method used to remove a policy by id from the cache
	 * 
	 * @param id
	 *            the id of the policy for which search is to be performed and
	 *            the entry to be removed from cache when found
	 */
	public void flushPolicyByID(String id) throws DSException {
		// validate the input
		if (!isInputValid(id)) {
			return;
		}
		// search cache for the policy id
		DSObject dsObject = _cachePolicyByID.get(id);
		if (dsObject != null) {
			// Only the exact ID key is removed; a default policy stored under other IDs stays
			// cached.
			_cachePolicyByID.remove(id);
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
		// value must be non-null; callers check it first.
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
				// '*' is kept only for the name prefix search.
				sb.append(allowWildcard ? "*" : "\\2a");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
