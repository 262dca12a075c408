/*
 * Singleton index that finds directory objects by DN, ignoring case. It wraps the exact-DN backend
 * obtained from WaltzCacheManager. put stores each object in a DSVault under its lower-cased,
 * trimmed DN, and get rebuilds the vault and returns its first object. remove normalizes the DN
 * the same way put does.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSVault;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzExactDNMatchCache {
	// Lazy singleton pattern for thread-safe initialization
	private static class WaltzDNEntryCacheHolder {
		private final static WaltzExactDNMatchCache INSTANCE = new WaltzExactDNMatchCache(); // instance creation is delayed until the holder class is referenced, which is when the getInstance() method is called.
	}

	private static Log LOGGER = LogFactory.getLog("WaltzExactDNMatchCache");
	private final WaltzCacheRefImpl _cache;

	public static WaltzExactDNMatchCache getInstance() {
		return WaltzDNEntryCacheHolder.INSTANCE;
	}
	private WaltzExactDNMatchCache() {
		_cache = WaltzCacheManager.getInstance(WaltzCacheType.WaltzExactDNMatchCache);
	}
	/**
	* Look up a cached object by its DN, ignoring case
	*/
	public DSObject get( String key ) {
		DSObject dsObject = null;
		if( key == null ) {
			return dsObject;
		}
		// get lower-cases the key but does not trim it. A DN with surrounding spaces will not
		// match the trimmed key that put stored.
		key = key.toLowerCase();
		DSVault dsVault = ( DSVault ) _cache.get( key );
		if( dsVault != null ) {
			dsObject = WaltzCacheHelper.getDSObject(dsVault);
		}
		
		if( LOGGER.isDebugEnabled() ) {
			if( dsObject != null) {
				LOGGER.debug("WALTZ: DN cache entry hit = [" + key + "]::" + dsObject.toString() );
			} else {
				LOGGER.debug("WALTZ: DN cache entry missed = [" + key + "]");
			}
		}
		return dsObject;
	}
	/**
	* Cache the object under its lower-cased, trimmed DN
	*/
	public void put( DSObject dsObject )
	{
		if( dsObject == null ) {
			return;
		}
		// For example, " CN=Ann,O=X " is stored under "cn=ann,o=x".
		Object key = WaltzCacheHelper.getWaltzDNCacheKey( dsObject );
		if( key == null ) {
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("WALTZ: no key for adding DN cache entry = " + dsObject.toString() );
			}
			return;
		}
		// The vault is tagged with the DN cache type.
		Object value = WaltzCacheHelper.getWaltzCacheObject( WaltzCacheType.WaltzExactDNMatchCache, dsObject );
		if( value == null ) {
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("WALTZ: no object for adding DN cache entry = " + dsObject.toString() );
			}
			return;
		}
		_cache.put( key, value );
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("WALTZ: DN cache entry added = [" + key + "]::" + dsObject.toString() );
		}
	}
	/**
	 * put skips null elements, so an array with gaps is accepted.
	 */
	public void putArray( DSObject[] dsObjects ) {
		if( dsObjects == null ) {
			return;
		}
		for (int i = 0; i < dsObjects.length; i++) {
			this.put(dsObjects[i]);
		}
		
	}
	public void putList( List<DSObject> dsObjectList ) {
		if( dsObjectList == null ) {
			return;
		}
		Iterator<DSObject> i = dsObjectList.iterator();
		while (i.hasNext()) {
			this.put( i.next() );
		}
	}
	public void remove( String distinguishedName ) {
		if( distinguishedName == null ) {
			return;
		}
		// same normalization as the key used by put
		_cache.remove( distinguishedName.toLowerCase().trim() );
		// The log shows the DN as passed in, not the normalized key that was removed.
		LOGGER.debug("WALTZ: DN cache entry removed = [" + distinguishedName + "]");
	}	
}
