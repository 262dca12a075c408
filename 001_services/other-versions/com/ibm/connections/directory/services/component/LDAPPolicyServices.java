package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CachePolicyByID;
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
 * This component class enables you to manipulate the policy data from the
 * Policy in LDAP repositories and perform the following actions:
 * <ul>
 * <li>perform the search query to find policy data in LDAP repositories 
 * using name or ID 
 * <li>use PolicyCache helper class to retrieve policy data from cache 
 * <li>flush single policy data from PolicyCache 
 * </ul>
 * 
 */
 
public class LDAPPolicyServices {
    
    //***********************************************************************/
    //*                                                                   * /
    //*                     Singleton Holder Pattern                      * /
    //*                                                                   * /
    //***********************************************************************/
    
   /**
     * This private static class is the helper class to hold the single instance 
     * of {@link LDAPPolicyServices}
     */
    private static class LDAPPolicyServicesHolder {
        /**
         * This is the single instance of {@link LDAPPolicyServices}
         */
        private static final LDAPPolicyServices INSTANCE = new LDAPPolicyServices();
    }
    
    /**
     * This static method is the only method to get the single instance of 
     * {@link LDAPPolicyServices}
     * 
     * @return an instance of {@link LDAPPolicyServices}
     */
    public static LDAPPolicyServices getInstance() {
        return LDAPPolicyServicesHolder.INSTANCE;
    }
    
    //***********************************************************************/
    //*                                                                   * /
    //*                          Instance Variables                       * /
    //*                                                                   * /
    //***********************************************************************/
    
    protected static final CachePolicyByID _cachePolicyByID = CachePolicyByID.getInstance();
    protected static final LDAPSearchEngine _ldapEngine = LDAPSearchEngine.getInstance();

    /**
     * All lookups in this class read their base entries, filters and attribute sets from this one
     * repository configuration, resolved once when the class is loaded.
     */
    private static final RepositoryHelper _rep = ConfigHelper.get_repository("WaltzLDAPRegistry1");
    /**
     * MessageFormat pattern whose first argument is the ID attribute name and whose second is the
     * escaped ID value, giving for example "(uid=1234)".
     */
    private static final String NON_DN_ID_FILTER = "({0}={1})";
    /**
     * Matches any entry; used with a DN as the search base so the search returns that entry
     * itself.
     */
    private static final String BASE_SEARCH_FILTER = "(objectclass=*)";
    private static Log LOGGER = LogFactory.getLog(LDAPPolicyServices.class);
    
    //***********************************************************************/
    //*                                                                   * /
    //*                         Constructor                               * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * Constructor 
     */
    private LDAPPolicyServices() {   
    } 
    
    
    //***********************************************************************/
    //*                                                                   * /
    //*                         Finder Methods                            * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * This method tries to find the list of policies that match<br>
     * the specified name without retrieving data from cache.<br> 
     * <br>
     * The result maximum size may be limited by setting limit to positive 
     * value.<br> 
     * <br>
     * The specified LDAP search base entry and LDAP filter retrieved from 
     * LDAP configuration disable PolicyCache lookup for all policies 
     * matching the specified name.<br>
     * <br>
     * Sometimes it is necessary to retrieve data from LDAP. 
     * 
     * @param subname the specified name   
     * @param limit the result maximum size 
     * @param orgId the organization ID that owns the query    
     * @return the list of policy objects    
     * @exception DSException
     *  
     */
    public DSObject[] findPoliciesByName(String subname, long limit, String orgId) throws DSException {
        // Null or whitespace-only names return a shared empty array instead of searching, so
        // callers always get a non-null result.
        if (!isInputValid(subname)) {
            return DSConstants.EMPTY_DSOBJECT_ARRAY;
        }
        
        String baseDN = _rep.get_policySearchBaseEntry();
        // A trailing "*" is appended when absent so the name acts as a prefix ("smi" becomes
        // "smi*"). Wildcards the caller typed are kept, but parentheses, backslashes and NUL are
        // escaped so they cannot alter the filter's structure.
        String attrValue = escapeFilterValue(
                ( subname.endsWith( "*" ) ? subname : subname +"*" ), true);
        // The configured lookup filter must contain a {0} placeholder; MessageFormat also treats
        // single quotes in the pattern as quoting characters.
        String filter = MessageFormat.format(_rep.get_policyNameLookupFilter(), attrValue);
        int scope = SearchControls.SUBTREE_SCOPE;
        Set<String> attrs = _rep.get_policyReturnedAttributes();
        
        // This search always goes to LDAP and never reads or fills the policy cache.
        return _ldapEngine.searchLDAPObjects(baseDN, filter, scope, limit, attrs);
    } 
    
    /**
     * This method tries to find the policy matching the specified ID.<br>
     * <br>
     * The method will search PolicyCache by ID firstly (all cached policy 
     * objects are indexed by ID).<br>
     * <br>
     * If the policy has already been cached, the method will return the
     * policy data from cache straightforwardly.<br>
     * <br>
     * Otherwise the method will perform the LDAP search query. 
     * The search filter is ID. The method returns zero or one policy<br>
     * <br>
     * If no policy is found for the ID, the default policy is returned 
     * under the specified ID. 
     * 
     * @param id the specifed id.
     * @return an instance of policy or <code>null</code>.     
     * @exception DSException
     */
    public DSObject findPolicyByID(String id) throws DSException {
        // Null or whitespace-only IDs return null, so nothing is looked up or cached.
        if (!isInputValid(id)) {
            return null;
        }
        
        // The ID "a" is rejected: log the caller stack and use the default policy ID
        if (id.equalsIgnoreCase("a")) {
                // The rejected ID is replaced by the default policy ID below, so callers receive
                // the default policy instead of an error.
                LOGGER.error("WALTZ: no more id = " + id);
	    	        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
	    	        	LOGGER.error("WALTZ: CALL STACK - " + ste);
	    	        }
	    	        // From this point the ID is the default policy ID, which is also the key used
	    	        // for the cache lookup and the LDAP search.
	    	        id = _rep.get_policyDefaultIdValue();
	    }

        // Search in the cache (the policy is indexed by ID)
        DSObject dsObject = _cachePolicyByID.get(id);
        
        // Found the policy in the cache
        if (dsObject != null) {
            // A cache hit returns the shared cached object, not a copy, so changes a caller makes
            // to it are visible to every later caller.
            return dsObject; 
        }  
        
        // Didn't find the policy in the cache
        String baseDN = null;
        String filter = null;
        int scope = SearchControls.SUBTREE_SCOPE;
        // A limit of 0 is passed for single-object searches, the same as the other single lookups
        // in these classes.
        long limit = 0L;
        Set<String> attrs = _rep.get_policyReturnedAttributes();
        
        // Policy DN is used as ID
        if (_rep.is_policyDNUsedAsID()) {
            // When the DN is the ID, the ID itself becomes the search base and the match-all
            // filter with OBJECT_SCOPE selects that entry. The ID is not escaped on this path.
            baseDN = id;
            filter = BASE_SEARCH_FILTER;
            scope = SearchControls.OBJECT_SCOPE;
        }
        // Non-DN ID is used
        else {
            baseDN = _rep.get_policySearchBaseEntry();
            // The ID is escaped with wildcards turned off, so a "*" in an ID matches only a
            // literal asterisk and never a pattern.
            filter = MessageFormat.format(NON_DN_ID_FILTER, 
                     _rep.get_policyIdAttribute(), escapeFilterValue(id, false));
        }
        
        // Search in LDAP
        dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, 
                                                limit, attrs);
        // Put the found policy in the cache
        if (dsObject != null) {
            // Cache the policy with the properties that defines the vendor
            _cachePolicyByID.put(dsObject);
            // The object is cached under the ID it carries from LDAP, so later lookups with the
            // same ID return this entry.
            LOGGER.debug("WALTZ: policy found for Organization/Vendor with ID = " + id); 
        }
        // Didn't find the policy in LDAP
        else {
            // Return default policy if the default policy ID is not used
            if (!id.equalsIgnoreCase(_rep.get_policyDefaultIdValue())) {
                // Recursive call with the default policy ID
                dsObject = findPolicyByID(_rep.get_policyDefaultIdValue());
                // The recursion is at most one level deep: it runs with the default ID, and for
                // that ID the fallback branch is skipped.
                if (dsObject != null) {
                    // Set the ID to the created organization ID value
                    dsObject.set_id(id);  
                    // The default policy object is relabelled under the requested ID and then
                    // cached. If the cache stores this same instance, the entry held under the
                    // default ID changes too.
                    dsObject.set_type(16);
                    // Hardcode the default organization subtype value
                    dsObject.set_subtype(255); 
                    // Caching the relabelled default means later calls for this ID return it
                    // without searching LDAP again, until the entry is flushed.
                    _cachePolicyByID.put(dsObject);
                    LOGGER.debug("WALTZ: policy not found for Organization/Vendor with ID = " + id); 
                    LOGGER.debug("WALTZ: default policy is used"); 
                }
                else {
                    // Returns null when neither the requested policy nor the default policy
                    // exists.
                    LOGGER.debug("WALTZ: default policy is not found"); 
                    LOGGER.debug("WALTZ: please create default policy in LDAP"); 
                } 
            }  
            else {
                // Reached when the default policy ID itself is missing from LDAP; dsObject is null
                // in this case.
                LOGGER.debug("WALTZ: policy found in the cache for Organization/Vendor with ID = " + id); 
            }
        }
        
        // May return null: for invalid input, or when neither the policy nor the default policy
        // was found.
        return dsObject;  
    }    
       
    //***********************************************************************/
    //*                                                                   * /
    //*                    Cache Peeker Methods                           * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * This method tries to flush single policy data from PolicyCacheByID 
     * matching the specified ID.<br>
     * <br>
     * The method should be called if one policy is modified (for example 
     * add policy, delete policy, or update policy).
     * 
     * @param id the specified ID.    
     * @exception DSException
     *  
     */
    public void flushPolicyByID(String id) throws DSException {
        if (!isInputValid(id)) {
            return;
        }
        
        // Search in the cache (the policy is indexed by ID)
        DSObject dsObject = _cachePolicyByID.get(id);
        
        // Found the policy in the cached
        if (dsObject != null) {
            // Only one cache, keyed by ID, is affected. Removing an ID that is not cached is a
            // no-op.
            _cachePolicyByID.remove(id); 
        }
    }
    
    //***********************************************************************/
    //*                                                                   * /
    //*               Local Helper Methods                                * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * This method is a very simple check to make sure the user input<br>
     * is not null, and the trimmed parameter string length is not zero. 
     *
     * @param input the specified input 
     * @return <code>true</code> if the specified input is not null,<br>  
     *         and the trimmed parameter string length is not zero.<br>
     *         <code>false</code> otherwise    
     */
    private boolean isInputValid(String input) {
        // Whitespace-only input counts as missing.
        return (input != null && input.trim().length() != 0);  
    }

    /**
     * Escapes the special characters of an LDAP filter assertion value.
     *
     * @param value the value to escape
     * @param keepWildcards whether '*' is kept as a wildcard
     * @return the escaped value
     */
    private static String escapeFilterValue(String value, boolean keepWildcards) {
        if (value == null) {
            return null;
        }
        // Sized to the input length; escaping a character expands it to three, so the builder may
        // grow.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
            case '\\': sb.append("\\5c"); break;
            // With wildcards turned off, "*" becomes \2a, so "a*b" is matched literally as a*b.
            case '*': sb.append(keepWildcards ? "*" : "\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
            }
        }
        // The result contains no unescaped parentheses, backslash or NUL. An "=" character is not
        // escaped.
        return sb.toString();
    }

}
