/*
 * Adapts a WebSphere DistributedMap to WaltzCacheInterface. Every put value is stored as the byte
 * array made by WaltzCacheVault serialization, and get turns it back into a WaltzCacheVault. init
 * must run first: it binds the map named after the table's enum constant and sets the map's
 * time-to-live from the table's expiry in seconds. Serialization and class-loading failures are
 * printed and rethrown unchecked as DSRuntimeException.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.exception.DSNotImplementedException;
import com.ibm.connections.directory.services.exception.DSRuntimeException;
import com.ibm.websphere.cache.DistributedMap;
import com.ibm.wsspi.cache.DistributedObjectCacheFactory;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynaCacheServices implements WaltzCacheInterface {

	private static Logger LOGGER  = LoggerFactory.getLogger(DynaCacheServices.class);
	
	/**
	 * Null until init runs; every other method dereferences it, so calling them earlier throws
	 * NullPointerException.
	 */
	private DistributedMap _map;
	
	@Override
	public void clear() {
		_map.clear();
		if (LOGGER.isDebugEnabled()){
    		LOGGER.debug("WALTZ: WaltzDynaCache - CLEAR...");
    	}
	}

	@Override
	public WaltzCacheVault get(Object key) {
		if (LOGGER.isDebugEnabled()){
    		LOGGER.debug("WALTZ: WaltzDynaCache - GET..." + "[" + key + "]");
    	}
		
		try {
			return WaltzCacheVault.DeserializeVault((byte[]) _map.get(key));
		} catch (IOException e) {
			e.printStackTrace();
			throw new DSRuntimeException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new DSRuntimeException(e);
		}
		
	}

	@Override
	public void init(WaltzCacheTable table) {
		_map = DistributedObjectCacheFactory.getMap(table.name());
		_map.setTimeToLive(table.expiry());
	}

	@Override
	public void put(Object key, Object value) {
		
		try {
			_map.put(key, WaltzCacheVault.SerializeVault(value).toByteArray());
			if (LOGGER.isDebugEnabled()){
	    		LOGGER.debug("WALTZ: WaltzDynaCache - PUT..." + "[" + key + "]");
	    	}
		} catch (IOException e) {
			e.printStackTrace();
			throw new DSRuntimeException(e);
		}
		
	}
	
	@Override
	public void put(Object key, Object value, int lifetime) {
		// Per-entry lifetimes are not offered here; all entries share the map-wide time-to-live
		// set in init.
		throw new DSNotImplementedException();
	}
	
	@Override
	public void remove(Object key) {
		_map.remove(key);
		if (LOGGER.isDebugEnabled()){
    		LOGGER.debug("WALTZ: WaltzDynaCache - REMOVE..." + "[" + key + "]");
    	}
	}

	
}
