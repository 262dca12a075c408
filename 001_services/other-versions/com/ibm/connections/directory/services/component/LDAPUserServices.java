package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByDN;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByID;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByPrincipal;
import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.config.WaltzConfigEnv;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.LDAPSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;
import javax.naming.ldap.Rdn;

/**
 * This component class enables you to manipulate the user data from the
 * User in LDAP repositories and perform the following actions:
 * <ul>
 * <li>perform the search query to find user data in LDAP repositories 
 * using Distinguished Name, ID, email, user login, user principal  
 * <li>use UserCache helper classes to retrieve user data from caches 
 * <li>flush single user data from UserCache 
 * </ul>
 * 
 */

 public class LDAPUserServices {
    
    //***********************************************************************/
    //*                                                                   * /
    //*                     Singleton Holder Pattern                      * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * A private static class to hold the single instance of 
     * LDAPUserServices
     */
    private static class LDAPUserServicesHolder {
        /**
         * The single instance of LDAPUserServices
         */
        private static final LDAPUserServices INSTANCE = 
                new LDAPUserServices();
    }
    
    /**
     * This static method is the only method to get the single instance of 
     * LDAPUserServices
     * 
     * @return the single instance of LDAPUserServices
     */
    public static LDAPUserServices getInstance() {
        return LDAPUserServicesHolder.INSTANCE;
    }
    
    
    //***********************************************************************/
    //*                                                                   * /
    //*                          Instance Variables                       * /
    //*                                                                   * /
    //***********************************************************************/
    
    protected static final CacheUserByPrincipal _cacheUserByPrincipal = 
            CacheUserByPrincipal.getInstance();
    protected static final CacheUserByDN _cacheUserByDN = 
            CacheUserByDN.getInstance();
    protected static final CacheUserByID _cacheUserByID = 
            CacheUserByID.getInstance();
    protected static final CacheUserByEmail _cacheUserByEmail = 
            CacheUserByEmail.getInstance();
    protected static final CacheSubscriptionByPrincipal 
            _cacheSubscriptionByPrincipal = 
            CacheSubscriptionByPrincipal.getInstance();
    protected static final CacheSubscriptionByDN 
            _cacheSubscriptionByDN = CacheSubscriptionByDN.getInstance();
    protected static final CacheSubscriptionByID 
            _cacheSubscriptionByID = CacheSubscriptionByID.getInstance();
    protected static final CacheSubscriptionByEmail 
            _cacheSubscriptionByEmail = CacheSubscriptionByEmail.getInstance();
    protected static final LDAPSearchEngine _ldapEngine = 
            LDAPSearchEngine.getInstance();
    
    /**
     * Every finder reads its search bases, filters and returned-attribute sets from this single
     * repository configuration.
     */
    private static final RepositoryHelper _rep = 
            ConfigHelper.get_repository("WaltzLDAPRegistry1");
    /**
     * MessageFormat pattern whose first argument is the ID attribute name and whose second is the
     * escaped value.
     */
    private static final String NON_DN_ID_FILTER = "({0}={1})";
    /**
     * Matches any entry; used when the DN is itself the search base.
     */
    private static final String BASE_SEARCH_FILTER = "(objectclass=*)";
    
    //***********************************************************************/
    //*                                                                   * /
    //*                         Constructor                               * /
    //*                                                                   * /
    //***********************************************************************/

    /**
     * Constructor 
     */
    private LDAPUserServices() {   
    } 
    
    //***********************************************************************/
    //*                                                                   * /
    //*                         Cache Manage Methods                      * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * This method puts the data of one subscription to all subscription 
     * caches.
     * 
     * @param dsObject the specified subscription 
     */
    private void addSubscriptionToCache(DSObject dsObject) {
        // Null results from a missed search are skipped, so misses are never cached and each miss
        // searches LDAP again.
        if (dsObject != null) {
            // The same object is stored in all four subscription indexes so that a lookup by ID,
            // DN, email or principal returns the same entry.
            _cacheSubscriptionByID.put(dsObject);
            _cacheSubscriptionByDN.put(dsObject);
            _cacheSubscriptionByEmail.put(dsObject);
            _cacheSubscriptionByPrincipal.put(dsObject);
        }
    }
    
    /**
     * This method puts the data of one user to all user caches.
     * 
     * @param dsObject the specified user 
     */
    private void addUserToCache(DSObject dsObject) {
        // Null results are skipped; only users that were found are cached.
        if (dsObject != null) {
            // The object goes into every user index, so a user found by one key can afterwards be
            // found by DN, ID, email or principal without searching.
            _cacheUserByID.put(dsObject);
            _cacheUserByDN.put(dsObject);
            _cacheUserByEmail.put(dsObject);
            _cacheUserByPrincipal.put(dsObject);
        }
    }
    
 
    //***********************************************************************/
    //*                                                                   * /
    //*                         Finder Methods                            * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * This method tries to find the user that matches the specified 
     * user DN.<br>
     * <br>
     * The method will retrieve all required user attributes to identity. 
     * <ul>
     * <li>user ID <li>user display name <li>user principal 
     * <li>user email <li>etc.
     * </ul>
     *
     * The method will search UserCache by DN firstly.<br>
     * <br> 
     * If the user has already been cached, the method will return the
     * user data from cache straightforwardly.<br>
     * <br>
     * Otherwise the method will perform the LDAP search query. The search 
     * base entry is the DN. 
     * 
     * @param dn the specified user's distinguished name
     * @return an instance of {@link DSObject} or <code>null</code>.
     * @exception DSException
     *  
     */
    public DSObject findUserByDN(String dn) throws DSException {
        // Null or blank DNs return null without touching a cache or LDAP.
        if (!isInputThere(dn)) {
            return null;
        }

        // Search in the cache (the user is indexed by DN)
        DSObject dsObject = _cacheUserByDN.get(dn);
        
        // The user is not found in the cache 
        if (dsObject == null) {
            String baseDN = dn;
            String filter = BASE_SEARCH_FILTER;
            // OBJECT_SCOPE returns only the entry named by the DN, with the match-all filter.
            int scope = SearchControls.OBJECT_SCOPE;
            long limit = 0L;
            Set<String> attrs = new HashSet<String>();

            // With an environment not listed here the attribute set stays empty, so the search
            // runs with an empty attribute set.
            switch (ConfigHelper.get_environment()) {
            case ON_PREMISES_ENV:
                attrs.addAll(_rep.get_personReturnedAttributes());   
                break;
            case SMART_CLOUD_ENV:
                attrs.addAll(_rep.get_personReturnedAttributes());
                break;
            case GAD_CLOUD_ENV:
                attrs.addAll(_rep.get_accountReturnedAttributes());
                break;
            default:
                break;
            }
            
            // Search in LDAP
            dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, 
                                                    limit, attrs);
            // The DN path always caches into the user indexes, never the subscription indexes,
            // even in the GAD cloud environment.
            addUserToCache(dsObject);
        }
        
        return dsObject;     
    } 
    
    /**
     * This method tries to find the user that matches the specified 
     * organization ID and user email.<br>
     * <br>
     * The method will retrieve all required user attributes to identity. 
     * <ul>
     * <li>user principal <li>user email <li>user login 
     * <li>user display name <li>etc.
     * </ul>
     * 
     * The method will search two caches:<br>
     * <ul>              
     * <li>SubscriptionCache is used when the user is in GAD cloud environment 
     * <li>UserCache is used in all other cases
     * </ul>
     * 
     * Two caches are indexed by email and organization (The property is 
     * ID in accounts and subscriptions; phantom user is a virtual user).
     * <br>
     * <br>
     * If the user has already been cached, the method will return the
     * user data from cache straightforwardly.<br>
     * <br>
     * Otherwise the method will perform the LDAP search query. In the GAD 
     * cloud environment with an organization ID the search base entry is a 
     * mixture of organization ID and LDAP base entry: <br>
     * <br>
     * the organization search base subtree formatted with orgID + "," + 
     * the subscription search base entry. 
     * 
     * @param email the specified user's email 
     * @param orgID the specified organization ID 
     * @return an instance of {@link DSObject} or <code>null</code>.
     * @exception DSException
     *  
     */
    public DSObject findUserByEmail(
            String email, String orgID) throws DSException {
        DSObject dsObject = null;
        // A blank email returns null. A blank orgID does not; it only changes which cache and
        // search base are used.
        if(!isInputThere(email)) {
            return dsObject;
        }
        
        boolean isOrgIDThere = isInputThere(orgID);
        // In SmartCloud the orgID only marks the result as a phantom user; the cache lookup below
        // still uses the email alone.
        boolean isPhantomUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.SMART_CLOUD_ENV); 
        // Subscription caches are used only in GAD cloud and only when an orgID is given;
        // otherwise the user caches are used.
        boolean isSubscriptionUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.GAD_CLOUD_ENV);
        
        if (isPhantomUsed) {
            // Use organization to replace subscription because all accounts 
            // within one SmartCloud organization should be regarded as one 
            // subscription. The account found in this method is a phantom one.
            dsObject = _cacheUserByEmail.get(email);
        }
        else if (isSubscriptionUsed) {
            // Get from the subscription cache
            dsObject = _cacheSubscriptionByEmail.get(email, orgID);
        }
        else {
            // Get from the user cache
            dsObject = _cacheUserByEmail.get(email);
        }
        
        // User is not found in the subscription cache or the user cache 
        if (dsObject == null) {
            String baseDN = null;
            String filter = null;
            int scope = SearchControls.SUBTREE_SCOPE;
            long limit = 0L;
            Set<String> attrs = new HashSet<String>();
            
            // An environment not listed here leaves baseDN and filter null, and that null search
            // is still sent to the engine.
            switch (ConfigHelper.get_environment()) {
            case ON_PREMISES_ENV:
            case SMART_CLOUD_ENV:
                baseDN = _rep.get_personSearchBaseEntry();
                filter = MessageFormat.format(
                        _rep.get_personMailLookupFilter(), 
                        escapeFilterValue(email, false));
                // This reuses the configured attribute set rather than the fresh HashSet created
                // above.
                attrs = _rep.get_personReturnedAttributes();
                break;
            case GAD_CLOUD_ENV: 
                if (isOrgIDThere) { 
                    // The orgID is escaped as a DN value with Rdn.escapeValue because it becomes
                    // part of the base DN, not the filter. For example, subtree "o={0}" with orgID
                    // "acme" and base "ou=subs" gives "o=acme,ou=subs".
                    String subtreeRDN = 
                            MessageFormat.format(
                                    _rep.get_organizationSearchBaseSubtree(), 
                                    Rdn.escapeValue(orgID));
                    baseDN = subtreeRDN + "," + _rep.get_subscriptionSearchBaseEntry();
                    // The subscription mail filter receives email as {0} and orgID as {1}; the
                    // orgID is escaped again here for filter syntax.
                    filter = MessageFormat.format(
                            _rep.get_subscriptionMailLookupFilter(), 
                            escapeFilterValue(email, false), 
                            escapeFilterValue(orgID, false));
                    attrs = _rep.get_subscriptionReturnedAttributes();
                }
                else {
                    baseDN = _rep.get_accountSearchBaseEntry();
                    filter = MessageFormat.format(
                            _rep.get_accountMailLookupFilter(), 
                            escapeFilterValue(email, false));
                    attrs = _rep.get_accountReturnedAttributes();
                }
                break;
            default:
                break;  
            }
            
            // Search in LDAP
            dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, 
                                                    limit, attrs);
            
            // Put the found user/phantom user in the UserByEmailCache
            if (!isSubscriptionUsed)
                addUserToCache(dsObject);
            else
                addSubscriptionToCache(dsObject);
        }
        
        return dsObject;
    }

    /**
     * This method tries to find the user that matches the specified 
     * organization ID and user ID.<br>
     * <br>
     * The method will retrieve all required user attributes to identity. 
     * <ul>
     * <li>user principal <li>user email <li>user login 
     * <li>user display name <li>etc.
     * </ul>
     * 
     * The method will search two caches:<br>
     * <ul>              
     * <li>SubscriptionCache is used when the user is in GAD cloud environment 
     * <li>UserCache is used in all other cases
     * </ul>
     * 
     * Two caches are indexed by ID and organization (The property is 
     * ID in accounts and subscriptions; phantom user is a virtual user).<br>
     * <br>
     * If the user has already been cached, the method will return the
     * user data from cache straightforwardly.<br>
     * <br>
     * Otherwise the method will perform the LDAP search query. In the GAD 
     * cloud environment with an organization ID the search base entry is a 
     * mixture of organization ID and LDAP base entry: <br>
     * <br>
     * the organization search base subtree formatted with orgID + "," + 
     * the subscription search base entry. 
     * 
     * @param userID the specified user ID 
     * @param orgID the specified organization ID 
     * @return the DS object or <code>null</code>.
     * @exception DSException
     *  
     */
    public DSObject findUserByID(String userID, String orgID) throws DSException {
        DSObject dsObject = null;
        // Blank user IDs return null immediately.
        if (!isInputThere(userID)) {
            return dsObject;
        }
        
        boolean isOrgIDThere = isInputThere(orgID);
        boolean isPhantomUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.SMART_CLOUD_ENV); 
        // The subscription cache is keyed by ID together with orgID, so the same ID in two
        // organizations is cached as two entries.
        boolean isSubscriptionUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.GAD_CLOUD_ENV);
        
        if (isPhantomUsed) {
            // Use organization to replace subscription because all accounts 
            // within one SmartCloud organization should be regarded as one 
            // subscription. The account found in this method is a phantom one.
            dsObject = _cacheUserByID.get(userID);
        }
        else if (isSubscriptionUsed) {    
            // get from the subscription cache
            dsObject = _cacheSubscriptionByID.get(userID, orgID);  
        }
        else {
            // get from the user cache
            dsObject = _cacheUserByID.get(userID);  
        }

        // User is not found in the subscription cache or the user cache 
        if (dsObject == null) {
            String baseDN = null;
            String filter = null;
            int scope = SearchControls.SUBTREE_SCOPE;
            long limit = 0L;
            Set<String> attrs = new HashSet<String>();
            
            switch (ConfigHelper.get_environment()) {
            case ON_PREMISES_ENV:
            case SMART_CLOUD_ENV:
                baseDN = _rep.get_personSearchBaseEntry();
                // The ID filter is built first and then replaced when DNs are used as IDs.
                filter = MessageFormat.format(NON_DN_ID_FILTER, 
                                              _rep.get_personIdAttribute(), 
                                              escapeFilterValue(userID, false));
                attrs = _rep.get_personReturnedAttributes();
                
                // User DN is used as ID
                scope = SearchControls.SUBTREE_SCOPE;
                // When the DN is the ID, the ID becomes the base and OBJECT_SCOPE reads that
                // single entry. The ID is not escaped on this path.
                if (_rep.is_personDNUsedAsID()) {
                    baseDN = userID;
                    filter = BASE_SEARCH_FILTER;
                    scope = SearchControls.OBJECT_SCOPE;
                }           
                break;
            case GAD_CLOUD_ENV:    
                if (isOrgIDThere) { 
                    String subtreeRDN = 
                            MessageFormat.format(
                                    _rep.get_organizationSearchBaseSubtree(), 
                                    Rdn.escapeValue(orgID));
                    // The base is the org subtree, formatted with the DN-escaped orgID, plus the
                    // subscription base, which confines the search to that organization.
                    baseDN = subtreeRDN + "," + _rep.get_subscriptionSearchBaseEntry();
                    filter = MessageFormat.format(NON_DN_ID_FILTER, 
                            _rep.get_subscriptionIdAttribute(), 
                            escapeFilterValue(userID, false));
                    attrs = _rep.get_subscriptionReturnedAttributes();
                }
                else {
                    baseDN = _rep.get_accountSearchBaseEntry();
                    filter = MessageFormat.format(NON_DN_ID_FILTER, 
                                                  _rep.get_accountIdAttribute(), 
                                                  escapeFilterValue(userID, false));
                    attrs = _rep.get_accountReturnedAttributes();
                }
                break;
            default:
                break; 
            }
            
            // Search in LDAP
            dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, 
                                                    limit, attrs);
            
            // Put the found user/phantom user in the UserByIDCache
            if (!isSubscriptionUsed)
                addUserToCache(dsObject);
            else
                addSubscriptionToCache(dsObject);
        }
        
        return dsObject;
    }
    
    /**
     * This method tries to find the user that matches the specified 
     * organization ID and user principal or login.<br>
     * <br>
     * The method will retrieve all required user attributes to identity. 
     * <ul>
     * <li>user principal <li>user email <li>user login 
     * <li>user display name <li>etc.
     * </ul>
     * 
     * The method will search two caches:<br>
     * <ul>              
     * <li>SubscriptionCache is used when the user is in GAD cloud environment 
     * <li>UserCache is used in all other cases
     * </ul>
     * 
     * Two caches are indexed by principal and organization (The property 
     * is ID in accounts and subscriptions; phantom user is a virtual 
     * user).<br>
     * <br>
     * If the user has already been cached, the method will return the
     * user data from cache straightforwardly.<br>
     * <br>
     * Otherwise the method will perform the LDAP search query. In the GAD 
     * cloud environment with an organization ID the search base entry is a 
     * mixture of organization ID and LDAP base entry: <br>
     * <br>
     * the organization search base subtree formatted with orgID + "," + 
     * the subscription search base entry. 
     * 
     * 
     * @param userPrincipal the specified user principal 
     * @param orgID the specified organization ID 
     * @return an instance of {@link DSObject} or <code>null</code>.
     * @exception DSException
     *  
     */
    public DSObject findUserByPrincipal(String userPrincipal, String orgID) 
            throws DSException {
        DSObject dsObject = null;
        // Blank principals return null immediately.
        if (!isInputThere(userPrincipal)) {
            return dsObject;
        }
        
        boolean isOrgIDThere = isInputThere(orgID);
        boolean isPhantomUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.SMART_CLOUD_ENV); 
        boolean isSubscriptionUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.GAD_CLOUD_ENV);
        
        if (isPhantomUsed) {
            // Use organization to replace subscription because all accounts 
            // within one SmartCloud organization should be regarded as one 
            // subscription. The account found in this method is a phantom one.
            dsObject = _cacheUserByPrincipal.get(userPrincipal);
        }
        else if (isSubscriptionUsed) {
            // Get from the subscription cache
            dsObject = _cacheSubscriptionByPrincipal.get(userPrincipal, orgID);  
        }
        else {
            // Get from the user cache 
            dsObject = _cacheUserByPrincipal.get(userPrincipal);
        }
        
        // User is not found in the subscription cache or the user cache 
        if (dsObject == null) { 
            String baseDN = null;
            String filter = null;
            int scope = SearchControls.SUBTREE_SCOPE;
            long limit = 0L;
            Set<String> attrs = new HashSet<String>();
            
            switch (ConfigHelper.get_environment()) {
            // Every environment other than GAD cloud, including unknown ones, takes the person
            // branch below.
            case GAD_CLOUD_ENV:
                if (isOrgIDThere) { 
                    String subtreeRDN = 
                            MessageFormat.format(
                                    _rep.get_organizationSearchBaseSubtree(), 
                                    Rdn.escapeValue(orgID));
                    baseDN = subtreeRDN + "," + _rep.get_subscriptionSearchBaseEntry();
                    // The subscription user-ID map filter receives the principal as {0} and orgID
                    // as {1}.
                    filter = MessageFormat.format(
                            _rep.get_subscriptionUserIdMapFilter(), 
                            escapeFilterValue(userPrincipal, false), 
                            escapeFilterValue(orgID, false));
                    attrs = _rep.get_subscriptionReturnedAttributes();
                }
                else {
                    baseDN = _rep.get_accountSearchBaseEntry();
                    // Without an orgID, GAD cloud searches accounts and caches the result in the
                    // user caches.
                    filter = MessageFormat.format(
                            _rep.get_accountUserIdMapFilter(), 
                            escapeFilterValue(userPrincipal, false));
                    attrs = _rep.get_accountReturnedAttributes();
                }
                break;
            default:
                baseDN = _rep.get_personSearchBaseEntry();
                filter = MessageFormat.format(
                        _rep.get_personUserIdMapFilter(), 
                        escapeFilterValue(userPrincipal, false));
                attrs = _rep.get_personReturnedAttributes(); 
                break;  
            }
            
            // Search in LDAP
            dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, 
                                                    limit, attrs);
            
            // Put the found user/phantom user in the UserByPrincipalCache
            if (!isSubscriptionUsed)
                addUserToCache(dsObject);
            else
                addSubscriptionToCache(dsObject);
        }
        
        return dsObject;
    }
    
    /**
     * This method tries to find the list of user IDs that matches the specified 
     * name. 
     * 
     * The method does not cache results. 
     * 
     * @param name the specified user's name 
     * @param orgID the specified organization ID 
     * @return the list of user IDs.
     * @exception DSException
     *  
     */
    public List<String> findUsersByName(String name, String orgID) 
            throws DSException {
        List<String> idList = new ArrayList<String>();
        // Blank names return an empty list, never null.
        if (!isInputThere(name)) {
            return idList;
        }
        String baseDN = null;
        String filter = null;
        String attrValue = null;
        int scope = SearchControls.SUBTREE_SCOPE;
        long limit = 0L;
        Set<String> attrs = new HashSet<String>();
        
        switch (ConfigHelper.get_environment()) {    
        case ON_PREMISES_ENV:
        case SMART_CLOUD_ENV:
            baseDN = _rep.get_personSearchBaseEntry();
            // The name is made a prefix pattern, and any "*" the caller typed stays a wildcard.
            attrValue = escapeFilterValue(
                    ( name.endsWith( "*" ) ? name : name +"*" ), true);
            filter = MessageFormat.format(
                    _rep.get_personNameLookupFilter(), attrValue);
            attrs = _rep.get_personReturnedAttributes();
            break;
        case GAD_CLOUD_ENV:
            // Unlike the ID and email lookups, this search is not confined to the org subtree; the
            // orgID is used only as filter argument {1}. Without an orgID the accounts are
            // searched. No returned attributes are set, so attrs stays an empty set.
            attrValue = escapeFilterValue(
                    ( name.endsWith( "*" ) ? name : name +"*" ), true);
            if (isInputThere(orgID)) {
                baseDN = _rep.get_subscriptionSearchBaseEntry();
                filter = MessageFormat.format(
                        _rep.get_subscriptionNameLookupFilter(), attrValue, 
                        escapeFilterValue(orgID, false));
            }
            else {
                baseDN = _rep.get_accountSearchBaseEntry();
                filter = MessageFormat.format(
                        _rep.get_accountNameLookupFilter(), attrValue);
            }
            break;
        default:
            break;  
        }
        // Search in LDAP
        DSObject[] dsObjects = 
                _ldapEngine.searchLDAPObjects(baseDN, filter, scope, limit, attrs);
        // The loop assumes the engine returns an array and never null; this holds at least when
        // nothing matches.
        for (DSObject dsObject : dsObjects) {
            idList.add(dsObject.get_id()); 
        }
        
        return idList; 
    }
    
    //***********************************************************************/
    //*                                                                   * /
    //*                        Cache Peeker Methods                       * /
    //*                                                                   * /
    //***********************************************************************/
    
    /**
     * This method flushes the data of one single user from the cache that is 
     * indexed by user DN.  
     * <br>
     * The method should be called if one user is modified.   
     * 
     * @param userDN the given user DN 
     */
    public void flushUserByDNCache(String userDN) {
        // A DN that is not cached gives null, and removeUserFromCache then does nothing.
        DSObject dsObject = _cacheUserByDN.get(userDN);
        removeUserFromCache(dsObject);
    }
    
    /**
     * This method flushes the data of one single user/phantomUser/subscription 
     * from the cache that is indexed by user email.  
     * <br>
     * The method should be called if one user/phantomUser is modified.   
     * 
     * @param email the given user email 
     * @param orgID the given organization ID  
     */
    public void flushUserByEmailCache(String email, String orgID) {

        // The entry found by email is removed from every user index, not only the email index.
        DSObject dsObject = _cacheUserByEmail.get(email);
        removeUserFromCache(dsObject);
        boolean isOrgIDThere = isInputThere(orgID);
        boolean isSubscriptionUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.GAD_CLOUD_ENV);
        // Subscription entries are dropped only by the composite key; other subscription indexes
        // for the same user keep their entries.
        if (isSubscriptionUsed)
            _cacheSubscriptionByEmail.remove(email, orgID);
    }
    
    /**
     * This method flushes the data of one single user/phantomUser/subscription 
     * from the cache that is indexed by user ID.  
     * <br>
     * The method should be called if one user/phantomUser is modified.   
     * 
     * @param userID the given user ID 
     * @param orgID the given organization ID 
     */
    public void flushUserByIDCache(String userID, String orgID) {  
        DSObject dsObject = _cacheUserByID.get(userID);
        removeUserFromCache(dsObject);
        boolean isOrgIDThere = isInputThere(orgID);
        boolean isSubscriptionUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.GAD_CLOUD_ENV);
        if (isSubscriptionUsed)
            _cacheSubscriptionByID.remove(userID, orgID);
    }
    
    /**
     * This method flushes the data of one single user/phantomUser/subscription 
     * from the cache that is indexed by user principal or login.  
     * <br>
     * The method should be called if one user/phantomUser is modified.   
     * 
     * @param userPrincipal the given user principal 
     * @param orgID the given organization ID 
     */
    public void flushUserByPrincipalCache(String userPrincipal, String orgID) {
        DSObject dsObject = _cacheUserByPrincipal.get(userPrincipal);
        removeUserFromCache(dsObject);
        boolean isOrgIDThere = isInputThere(orgID);
        boolean isSubscriptionUsed = isOrgIDThere && 
                (ConfigHelper.get_environment() == 
                WaltzConfigEnv.GAD_CLOUD_ENV);
        if (isSubscriptionUsed)
            _cacheSubscriptionByPrincipal.remove(userPrincipal, orgID);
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
    private boolean isInputThere(String input) {
        // Whitespace-only input counts as absent.
        return (input != null && input.trim().length() > 0);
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
        // Initial capacity equals the input length; escaped characters grow to three, and the
        // builder expands as needed.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
            case '\\': sb.append("\\5c"); break;
            // With wildcards turned off, "*" is written as \2a and matches only a literal
            // asterisk.
            case '*': sb.append(keepWildcards ? "*" : "\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * This method removes the cache entries for one user.
     * 
     * @param dsObject the specified user 
     */
    private void removeUserFromCache(DSObject dsObject) {
        if (dsObject != null) {
            // Keys are taken from the cached object, so every index is cleared even when the flush
            // was requested by a different key.
            _cacheUserByDN.remove(dsObject.get_dn());
            _cacheUserByID.remove(dsObject.get_id());
            _cacheUserByEmail.remove(dsObject.get_email());
            // The principal and all logins are merged into a set so that a duplicate value is
            // removed only once. get_login() must not return null.
            Set<String> logins = new HashSet<String>(); 
            logins.add(dsObject.get_principal());
            logins.addAll(dsObject.get_login());
            for (String login : logins) {
                // Each login was a possible principal-cache key, so each one is removed.
                _cacheUserByPrincipal.remove(login);
            }
            
        }
    }
}
