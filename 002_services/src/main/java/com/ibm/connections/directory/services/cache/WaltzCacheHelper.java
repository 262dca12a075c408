package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSVault;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// static helper to get/put/remove in the cache
public class WaltzCacheHelper {
	/**
	 * These three singletons are created when this class is first loaded, so the first use of any
	 * helper method builds the ID, login and DN caches through the cache manager.
	 */
	protected final static WaltzExactIDMatchCache _exactIDMatchCache = WaltzExactIDMatchCache.getInstance();
	protected final static WaltzExactLoginUserIDMatchCache _exactLoginUserIDMatchCache = WaltzExactLoginUserIDMatchCache.getInstance();
	protected final static WaltzExactDNMatchCache _exactDNMatchCache = WaltzExactDNMatchCache.getInstance();
	private static Log LOGGER = LogFactory.getLog(WaltzCacheHelper.class);

	// Get first DSObject in vault from the iterator. Normally, there will be only one or zero element here.
	public static DSObject getDSObject(DSVault vault) {
		DSObject dsObject = null;
		// The set is assumed non-null; an empty set yields null rather than an exception.
		Set<DSObject> dsObjectSet = vault.get_cachedSet();
		Iterator<DSObject> i = dsObjectSet.iterator();
		// Only the first element the iterator returns is used; with more than one element, which
		// one comes back depends on the set's iteration order.
		if (i.hasNext()) {
			DSObject object = i.next();
			dsObject = object;
		}
		return dsObject;
	}

	/**
	* Get origId (guid) string from the cache. Return null if the id doesn't exist in the cache.
	* A type of -1 tries type 0 first and then type 1.
	* @param String id 
	* @param int type of the id
	*/
	public static String getOrigIdFromCache(String id, int type) {
		DSObject dsObject = null;
		// A type of -1 is a wildcard: a type 0 entry wins over a type 1 entry with the same id.
		if (type == -1) {
			dsObject = _exactIDMatchCache.get(id, 0); // try type 0 first
			if (dsObject == null) {
				dsObject = _exactIDMatchCache.get(id, 1); // then type 1 if that missed
			}
		} else {
			dsObject = _exactIDMatchCache.get(id, type);
		}
		
		String origid = null;
		if (dsObject != null) {
			origid = dsObject.get_guid();
		}
		// A cache hit whose object has no guid returns null but is not logged as a miss.
		if (LOGGER.isDebugEnabled() && dsObject == null) {
			LOGGER.debug("WALTZ: NO CACHE HIT!");
		}
		return origid;
	}
	/**
	* Get the Repository ID (String) from the cache, falling back to the source URL's repository
	* @param String id 
	* @param int type of the id
	*/
	public static String getRepositoryIdFromCache(String id, int type) {
		DSObject dsObject = _exactIDMatchCache.get(id, type);
		
		String reposid = null;
		if (dsObject != null) {
			reposid = dsObject.get_reposid();
			// The repository id falls back to the source URL only when the object carries no
			// repository id of its own.
			if (reposid == null) {
				String url = dsObject.get_sourceUrl();
				if (url != null) {
					reposid = ConfigHelper.getRepositoryIdBySourceUrl(url);
				}
			}
		}
		if (LOGGER.isDebugEnabled() && dsObject == null) {
			LOGGER.debug("WALTZ: NO CACHE HIT!");
		}
		return reposid;
	}
	/**
	* Wrap the dsObject in a vault for the given cache type
	* @param int type of the cache
	* @param DSObject dsObject to wrap
	*/
	public static DSVault getWaltzCacheObject(int type, DSObject dsObject) {
		return new DSVault(type, dsObject);
	}
	/**
	* Get the Distinguished Name string from the dsObject, lower-cased and trimmed
	* @param DSObject dsObject
	*/
	public static String getWaltzDNCacheKey(DSObject dsObject) {
		// The DN must be non-null here, so a DN-less object throws a NullPointerException instead
		// of reaching the null-key check in the DN cache.
		return dsObject.get_dn().toLowerCase().trim();
	}
	// Key combines the type and the trimmed id
	public static String getWaltzIDCacheKey(DSObject dsObject) {
		// For example, type 0 and id " abc " give the key "0:abc"; the same id under another type
		// is a separate entry.
		return Integer.toString(dsObject.get_type()) + ":" + dsObject.get_id().trim();
	}
	public static String getWaltzIDCacheKey(String id, int type) {
		// Must build the same key as the object-based overload, or lookups and removals will miss
		// entries written by put.
		return Integer.toString(type) + ":" + id.trim();
	}
	/**
	* Get the organization URL key; null for objects of any other type
	* @param DSObject dsObject
	*/
	public static String getWaltzURLCacheKey(DSObject dsObject) {
		String key = null;
		// Only type 8 objects have a URL key.
		if (dsObject.get_type() == 8) {
			key = dsObject.getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_ORGANIZATION_URL);
		}
		return key; 
	}
	// Cache to all hash indices
	public static void putUser(DSObject dsObject) {
		// The ID cache is written first; if it throws, the DN and login caches are left without
		// the entry.
		_exactIDMatchCache.put(dsObject);
		_exactDNMatchCache.put(dsObject);
		_exactLoginUserIDMatchCache.put(dsObject);
	}
	// Remove from all hash indices
	public static void removeUser(DSObject dsObject) {
		String id = dsObject.get_id();
		String principal = dsObject.get_principal();
		String dn = dsObject.get_dn();
		int type = dsObject.get_type();
		// Each cache is keyed from the object's current id, type, DN and principal, so values
		// changed since putUser will miss the stored entries.
		_exactIDMatchCache.remove(id, type);
		_exactDNMatchCache.remove(dn);
		_exactLoginUserIDMatchCache.remove(principal);
	}
}
