package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.WPISearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business logic to handle DSObject cache
 * 
 */
public class WPIUserServices {
	private static Logger LOGGER = LoggerFactory.getLogger(WPIUserServices.class);
	
	/**
	 * Holder idiom: the instance is built on first call to getInstance, and class-loading rules
	 * make that creation thread-safe without locking.
	 */
	private static class WPIUserServicesHolder {
        private static final WPIUserServices INSTANCE = new WPIUserServices();
    }
    
	public static WPIUserServices getInstance() {
    	return WPIUserServicesHolder.INSTANCE;
    }

	protected static final CacheUserByPrincipal _cacheUserByPrincipal = CacheUserByPrincipal.getInstance();
    protected static final CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();
    protected static final CacheUserByID _cacheUserByID = CacheUserByID.getInstance();    
    protected static final CacheUserByEmail _cacheUserByEmail = CacheUserByEmail.getInstance();    
	
    protected static final WPISearchEngine _wpiEngine = WPISearchEngine.getInstance();

	/**
	 * Constructor
	 */
	private WPIUserServices() {
	}
	
	/**
	 * Stores the same object under all four keys so a later lookup by DN, id, email or principal
	 * is served from cache. A null result from a search is not cached, so a miss is retried
	 * against the search engine each time.
	 */
	private void addUserToCache(DSObject dsXObj) {
	    if(dsXObj!=null) {
	    	_cacheUserByID.put(dsXObj);
			_cacheUserByDN.put(dsXObj);
			_cacheUserByEmail.put(dsXObj);
			_cacheUserByPrincipal.put(dsXObj);
	    }
	}
	
	/**
	 * Logic to search user by DN with cache supported.
	 * @param dnUser the user's DN
	 * @return the DSObject object
	 * @throws DSException 
	 */
	public DSObject findUserByDN(String dnUser) throws DSException {
		DSObject dsXObj = null;
		if(!isInputValid(dnUser)) {
			return dsXObj; // if user DN is invalid, return directly
		}
			
		// The cache key is the raw DN as passed in; no trimming or case change is applied, so
		// differently written forms of one DN each cause their own search.
		dsXObj = _cacheUserByDN.get(dnUser);
		
		if(dsXObj==null) {
			Hashtable<String,String> queries = new Hashtable<String,String>();
			queries.put(ConfigHelper.get_dsxDNMatchKey(), dnUser);
			dsXObj = _wpiEngine.searchProfile(ConfigHelper.get_dsxDNMatchAPI(), queries);
			addUserToCache(dsXObj);
		}
	    
		return dsXObj;
	}

	/**
	 * Logic to search user by Email with cache supported.
	 * @param email the user's email
	 * @param orgId the user's organization ID
	 * @return the DSObject object
	 * @throws DSException 
	 */
	public DSObject findUserByEmail(String email, String orgId) throws DSException {
		DSObject dsXObj = null;
		if(!isInputValid(email)) {
			return dsXObj; // if user Email is invalid, return directly
		}
			
		// The email cache is keyed by email alone, so a hit is returned whatever orgId the caller
		// gives; orgId only narrows the remote search on a miss.
		dsXObj = _cacheUserByEmail.get(email);
		if(dsXObj==null) {
			Hashtable<String,String> queries = new Hashtable<String,String>();
			queries.put(ConfigHelper.get_dsxMailMatchKey(), email);
			if(isInputValid(orgId)) {
				queries.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgId);
			}
			dsXObj = _wpiEngine.searchProfile(ConfigHelper.get_dsxMailMatchAPI(), queries);
			addUserToCache(dsXObj);
		}
	    
		return dsXObj;
	}
	
	/**
	 * Logic to search user by ID with cache supported.
	 * @param id the user's ID
	 * @param orgId the user's organization ID
	 * @return the DSObject object
	 * @throws DSException 
	 */	
	public DSObject findUserByID(String id, String orgId) throws DSException {
		DSObject dsXObj = null;
		
		if(!isInputValid(id)) {
			return dsXObj; // if user id is invalid, return directly
		}
		
		// The configured admin id is answered from configuration without a remote search and
		// without touching the caches.
		if(ConfigHelper.get_dsxAdminID()!=null && id.equals(ConfigHelper.get_dsxAdminID())) {
			LOGGER.debug("WALTZ: NO-RPC when search Waltz DSX Admin = " + ConfigHelper.get_dsxAdmin());
			return ConfigHelper.get_dsxAdmin();
		}
		
		// As with email, a cached entry is returned regardless of orgId.
		dsXObj = _cacheUserByID.get(id);
		if(dsXObj==null) {
			Hashtable<String,String> queries = new Hashtable<String,String>();
			queries.put(ConfigHelper.get_dsxIdMatchKey(), id);
			if(isInputValid(orgId)) {
				queries.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgId);
			}
			dsXObj = _wpiEngine.searchProfile(ConfigHelper.get_dsxIdMatchAPI(), queries);
			addUserToCache(dsXObj);
		}
		
		return dsXObj;
	}
	
    /**
     * Logic to search user by UserPrincipal with cache supported.
     * @param userPrincipal the user's principal
     * @param orgId the user's organization ID
     * @return the DSObject object
     * @throws DSException 
     */
	public DSObject findUserByPrincipal(String userPrincipal, String orgId) throws DSException {
		DSObject dsXObj = null;
		if(!isInputValid(userPrincipal)) {
			return dsXObj; // if user UserPrincipal is invalid, return directly
		}
		
		// The configured admin principal is answered from configuration, bypassing cache and
		// remote search.
		if(ConfigHelper.get_dsxAdminPrincipal()!=null && userPrincipal.equals(ConfigHelper.get_dsxAdminPrincipal())) {
			LOGGER.debug("WALTZ: NO-RPC when search Waltz DSX Admin = " + ConfigHelper.get_dsxAdmin());
			return ConfigHelper.get_dsxAdmin();
		}
		
		dsXObj = _cacheUserByPrincipal.get(userPrincipal);
		if(dsXObj==null) {
			Hashtable<String,String> queries = new Hashtable<String,String>();
			queries.put(ConfigHelper.get_dsxLoginUserIdMatchKey(), userPrincipal);
			if(isInputValid(orgId)) {
				queries.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgId);
			}
			dsXObj = _wpiEngine.searchProfile(ConfigHelper.get_dsxLoginUserIdMatchAPI(), queries);
			addUserToCache(dsXObj);
		}
	    
		return dsXObj;
	}
	
	/**
	 * Returns only ids and bypasses the caches; results are not added to them. maxReturn is sent
	 * as the page size string, e.g. 25 becomes "25", with no range check. Null entries in the
	 * result array are skipped.
	 */
	public List<String> findUsersByName(String name, String orgId, int maxReturn) throws DSException {
		List<String> ids = new ArrayList<String>();
		if(!isInputValid(name)) {
			return ids; // if user name is invalid, return directly
		}
		
		Hashtable<String,String> queries = new Hashtable<String,String>();
		queries.put(ConfigHelper.get_dsxNameQueryKey(), name);
		queries.put(ConfigHelper.get_dsxPageSizeKey(), Integer.toString(maxReturn));
		if(isInputValid(orgId)) {
			queries.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgId);
		}
		DSObject[] dsXObjs = _wpiEngine.searchProfiles(ConfigHelper.get_dsxNameQueryAPI(), queries)
				.get_defaultObjectListInArray();
		for(DSObject dsXObj : dsXObjs) {
			if(dsXObj != null) {
				ids.add(dsXObj.get_id());
			}
		}
	    
		return ids;
	}
	
	/*
	 * The older names of the operations above, as the WPIEx providers call them.
	 */
	public DSObject searchUserByExactLoginUserNameMatch(String loginUserName) throws DSException {
		return findUserByPrincipal(loginUserName, null);
	}

	public DSObject searchUserByExactIdMatch(String id) throws DSException {
		return findUserByID(id, null);
	}

	public DSObject searchUserByExactDNMatch(String dn) throws DSException {
		return findUserByDN(dn);
	}

	public DSObject searchUserByExactEmailMatch(String email) throws DSException {
		return findUserByEmail(email, null);
	}

	/**
	 * The user whose name equals the given one, ignoring case; not cached.
	 */
	public DSObject searchUserByExactNameMatch(String name) throws DSException {
		if(!isInputValid(name)) {
			return null;
		}
		Hashtable<String,String> queries = new Hashtable<String,String>();
		queries.put(ConfigHelper.get_dsxNameQueryKey(), name);
		return _wpiEngine.searchProfile(ConfigHelper.get_dsxNameQueryAPI(), queries);
	}

	/**
	 * findUsersByName returning the users themselves; the scope has no DSX query key and is not sent.
	 */
	public DSObject[] searchUsersByNameSubstringQuery(String subname, long limit, String orgId, int scope) throws DSException {
		if(!isInputValid(subname)) {
			return DSConstants.EMPTY_DSOBJECT_ARRAY;
		}
		Hashtable<String,String> queries = new Hashtable<String,String>();
		queries.put(ConfigHelper.get_dsxNameQueryKey(), subname);
		queries.put(ConfigHelper.get_dsxPageSizeKey(), Long.toString(limit));
		if(isInputValid(orgId)) {
			queries.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgId);
		}
		return _wpiEngine.searchProfiles(ConfigHelper.get_dsxNameQueryAPI(), queries).get_defaultObjectListInArray();
	}

	public void invalidateUserByExactIdMatch(String id) {
		removeUserFromCache(_cacheUserByID.get(id));
	}

	public void invalidateUserByExactLoginUserNameMatch(String loginUserName) {
		removeUserFromCache(_cacheUserByPrincipal.get(loginUserName));
	}

	/**
	 * Undoes addUserToCache: drops the object under all its keys, every login included.
	 */
	private void removeUserFromCache(DSObject dsXObj) {
		if(dsXObj!=null) {
			_cacheUserByID.remove(dsXObj.get_id());
			_cacheUserByDN.remove(dsXObj.get_dn());
			_cacheUserByEmail.remove(dsXObj.get_email());
			_cacheUserByPrincipal.remove(dsXObj.get_principal());
			for(String login : dsXObj.get_login()) {
				_cacheUserByPrincipal.remove(login);
			}
		}
	}

	/**
	 * Null, empty and whitespace-only strings are invalid; e.g. "  " trims to length 0 and returns
	 * false.
	 */
	private boolean isInputValid(String input) {
		if(input == null || input.trim().length() == 0) {
			return false;
		} else {
			return true;
		}
	}
}
