/*
 * Singleton index that finds directory objects by a "type:id" key. get and remove build the key
 * from an id and a type. put(DSObject) uses the object's own type and id. put(String, DSObject)
 * stores the object under a different id with the object's own type, and refuses type 2 objects. A
 * lookup hits only when it uses the same type and trimmed id the entry was stored with.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSVault;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzExactIDMatchCache {
	// Lazy singleton pattern for thread-safe initialization
	private static class WaltzExactIDMatchCacheHolder {
		private final static WaltzExactIDMatchCache INSTANCE = new WaltzExactIDMatchCache(); // instance creation is delayed until the holder class is referenced, which is when the getInstance() method is called.
	}
	
	private static Log LOGGER = LogFactory.getLog("WaltzExactIDMatchCache");
	private final WaltzCacheRefImpl _cache;

	public static WaltzExactIDMatchCache getInstance() {
		return WaltzExactIDMatchCacheHolder.INSTANCE;
	}
	private WaltzExactIDMatchCache() {
		_cache = WaltzCacheManager.getInstance( WaltzCacheType.WaltzExactIDMatchCache );
	}
	public DSObject get( String id, int type ) {
		DSObject dsObject = null;
		if( id == null ) {
			return dsObject;
		}
		// For example, id " u123 " with type 0 gives key "0:u123". Spaces are trimmed, but case is
		// kept, unlike the DN cache.
		String key = WaltzCacheHelper.getWaltzIDCacheKey( id, type );
		DSVault dsVault = ( DSVault ) _cache.get( key );
		if( dsVault != null ) {
			dsObject = WaltzCacheHelper.getDSObject(dsVault);
		}
		if( LOGGER.isDebugEnabled() ) {
			if( dsObject != null) {
				LOGGER.debug("WALTZ: ID cache entry hit = [" + key + "]::" + dsObject.toString() );
			} else {
				LOGGER.debug("WALTZ: ID cache entry missed = [" + key + "]");
			}
		}
		return dsObject;
	}
	public void put( DSObject dsObject )
	{
		if( dsObject == null ) {
			return;
		}
		// The key comes from the object's own type and trimmed id.
		Object key = WaltzCacheHelper.getWaltzIDCacheKey( dsObject );
		if( key == null ) {
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("WALTZ: no key for adding ID cache entry = " + dsObject.toString() );
			}
			return;
		}
		Object value = WaltzCacheHelper.getWaltzCacheObject( WaltzCacheType.WaltzExactIDMatchCache, dsObject );
		if( value == null ) {
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("WALTZ: no object for adding ID cache entry = " + dsObject.toString() );
			}
			return;
		}
		_cache.put( key, value );
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("WALTZ: ID cache entry added = [" + key + "]::" + dsObject.toString() );
		}
	}
	
	/**
	* Cache the object under the given id instead of its own; community objects (type 2) are not cached
	* @param id
	* @param dsObject
	*/
	public void put( String id, DSObject dsObject ) {
		if( dsObject == null ) {
			return;
		}
		// Only this overload rejects type 2 objects. put(DSObject) stores them without the check.
		if( dsObject.get_type() == 2 ) {
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("WALTZ: community object could not be cached = " + dsObject.toString());
			}
			return;
		}
		
		// Using the given id with the object's type lets a second id reach the same object through
		// get(id, type).
		Object key = WaltzCacheHelper.getWaltzIDCacheKey( id, dsObject.get_type() );
		if( key == null ) {
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("WALTZ: no key for adding ID cache entry = " + dsObject.toString() );
			}
			return;
		}
		Object value = WaltzCacheHelper.getWaltzCacheObject( WaltzCacheType.WaltzExactIDMatchCache, dsObject );
		if( value == null ) {
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("WALTZ: no object for adding ID cache entry = " + dsObject.toString() );
			}
			return;
		}
		_cache.put( key, value );
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("WALTZ: ID cache entry added = [" + key + "]::" + dsObject.toString() );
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
	/**
	 * This removes only the entry under this id and type. Entries added under other ids through
	 * put(String, DSObject) stay until each is removed with its own id.
	 */
	public void remove( String id, int type ) {
		if( id == null ) {
			return;
		}
		String key = WaltzCacheHelper.getWaltzIDCacheKey( id, type );
		_cache.remove( key );
		LOGGER.debug("WALTZ: ID cache entry removed = [" + key + "]");
	}	
}
