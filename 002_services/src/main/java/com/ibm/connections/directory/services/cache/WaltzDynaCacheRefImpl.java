/*
 * Cache backend that keeps each value as serialized bytes in a WebSphere DistributedMap. init
 * picks the map and sets its time-to-live from WaltzCacheType. When the JNDI flag is on, it tries
 * a JNDI lookup first and falls back to the factory map named after the type. get turns the stored
 * bytes back into a DSVault, and put serializes the value. I/O and class-loading errors are
 * rethrown as DSRuntimeException. _map is null until init runs, so init must come first.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSVault;
import com.ibm.connections.directory.services.exception.DSNotImplementedException;
import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.websphere.cache.DistributedMap;
import com.ibm.websphere.cache.DistributedObjectCache;
import com.ibm.wsspi.cache.DistributedObjectCacheFactory;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzDynaCacheRefImpl implements WaltzCacheRefImpl {
	private static Log LOGGER = LogFactory.getLog("WaltzDynaCacheRefImpl");
	private DistributedMap _map;
	private String jndiName = null;

	// called only if the cache does not exist.
	public void init(Integer iCacheType) {
		boolean bTrace = LOGGER.isTraceEnabled( );
		if( bTrace ) {
			LOGGER.trace( "WALTZ: WaltzDynaCacheRefImpl:Init<ENTER> -- iCache Type = " + iCacheType ); 
		}

		// only look up jndi cache if property is set.
		if( ConfigHelper.is_WaltzJNDICacheEnabled() ) {
			try {
				InitialContext ic = new InitialContext( );			
				// For type 2 this yields the WaltzExactIDMatchCache entry under the
				// com/ibm/connections/directory/services/cache/ prefix.
				jndiName = "com/ibm/connections/directory/services/cache/" + WaltzCacheType.getWaltzCacheNameByType( iCacheType );
				_map = ( DistributedObjectCache ) ic.lookup( jndiName );

				if( _map != null ) {
					// The time-to-live applies to the whole map, which is why the per-entry put
					// below is not supported.
					_map.setTimeToLive( WaltzCacheType.getWaltzCacheExpiryTimeInSeconds( iCacheType ) );	
					if( bTrace ) {
						LOGGER.trace( "WALTZ: XML/JVM flag turned on:  Initialized the Waltz JNDI cache item: " + jndiName );
					} 
				}
			}
			catch( NamingException e ) { // Defaults to original behavior
				if( bTrace ) {
					LOGGER.trace( "WALTZ: Error initializing JNDI cache item: " + jndiName );
				}
				// A failed lookup gives the same map that is used when the JNDI flag is off.
				_map = DistributedObjectCacheFactory.getMap( WaltzCacheType.getWaltzCacheNameByType( iCacheType ) );
				_map.setTimeToLive( WaltzCacheType.getWaltzCacheExpiryTimeInSeconds( iCacheType ) );
				if( bTrace ) {
					LOGGER.trace( "WALTZ: WaltzDynaCacheRefImpl <INIT>: Default to Original Cache Initialization" );
				}
			}
		}
		else {
			_map = DistributedObjectCacheFactory.getMap( WaltzCacheType.getWaltzCacheNameByType( iCacheType ) );
			_map.setTimeToLive( WaltzCacheType.getWaltzCacheExpiryTimeInSeconds( iCacheType ) );
			if( bTrace ) {
				LOGGER.trace( "WALTZ: WaltzDynaCacheRefImpl <INIT>: Default to Original Cache Initialization" );
			}
	
			if( bTrace ) {
				LOGGER.trace( "WALTZ: WaltzDynaCacheRefImpl:get<EXIT>" );
			}
		}
	}

	public WaltzDynaCacheRefImpl() {
	}

	public void clear() {
		_map.clear();
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("WALTZ: clearing whole cache");
		}
	}

	public DSVault get( Object key ) {
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug( "WALTZ: get cache by key = " + key );		
		}
		try {
			// put stores bytes, so the raw map value is cast back to byte[] and rebuilt. Each hit
			// therefore gives the caller a new DSVault object.
			return DSVault.DeserializeDSVault( ( byte[] ) _map.get( key ) );
		} catch (IOException e) {
			e.printStackTrace();
			throw new DSRuntimeException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new DSRuntimeException(e);
		}
	}

	public void put( Object key, Object value ) {
		try {
			// The value is stored as a serialized copy. Later changes to the caller's object are
			// not seen by the cache until it is put again.
			_map.put( key, DSVault.SerializeDSVault( value ).toByteArray() );
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug( "WALTZ: put cache by key = " + key );
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new DSRuntimeException(e);
		}		
	}

	public void put( Object key, Object value, int lifetime ) {
		// Always throws. Lifetimes come only from the map-wide time-to-live set in init.
		throw new DSNotImplementedException();
	}

	public void remove( Object key ) {
		_map.remove( key );
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("WALTZ: removing cache for key = " + key);
		}
	}
}
