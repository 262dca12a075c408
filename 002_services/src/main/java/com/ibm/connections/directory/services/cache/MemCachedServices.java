/*
 * Implements WaltzCacheInterface on memcached through the client shared by MemCachedFactory,
 * fetched afresh on each call. init records the table's prefix and default expiry. get, put and
 * remove then turn the caller's String key into "prefix:key", hashed when configuration asks for
 * it. A null key makes get return null and makes put or remove do nothing; a null value also makes
 * put do nothing.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.util.ConfigHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemCachedServices implements WaltzCacheInterface {

	private static Log LOGGER  = LogFactory.getLog(MemCachedServices.class);
	
	/**
	 * Both keep these defaults until init runs; while the prefix is null, TransformKey returns
	 * null in place of a key.
	 */
	private String _prefix = null;
	private int _expiry = 0;
	
	static {
		// Runs at class load, so loading this class opens the memcached connection; each call
		// below asks the factory again, which retries a connection that could not be made.
		MemCachedFactory.getInstance().getServices();
	}
	
    @Override
    public void clear() {
    	// Flushes every item on the memcached servers, not only this table's keys, so clearing one
    	// table clears all of them.
    	MemCachedFactory.getInstance().getServices().flush();
    	if (LOGGER.isDebugEnabled()){
    		LOGGER.debug("WALTZ: WaltzMemCached - CLEAR...");
    	}
    }

    @Override
    public Object get(Object key) {
    	if (key == null){
    		return null;
    	}
    	// Keys must be Strings; any other type throws ClassCastException here.
    	key = TransformKey(_prefix, (String)key);
    	if (LOGGER.isDebugEnabled()){
    		LOGGER.debug("WALTZ: WaltzMemCached - GET..." + "[" + key + "]");
    	}
        return MemCachedFactory.getInstance().getServices().get((String)key);
    }

    @Override
    public void init(WaltzCacheTable table) {
        _prefix = table.key();
        _expiry = table.expiry();
    }

    @Override
    public void put(Object key, Object value) {
        // Uses the table's expiry in seconds, e.g. 86400 for CACHE_USER_BY_DN unless configuration
        // changed it before init.
        put(key, value, _expiry);
    }
    
    @Override
    public void put(Object key, Object value, int lifetime) {
    	if (key == null || value == null){
    		return;
    	}
    	key = TransformKey(_prefix, (String)key);
    	MemCachedFactory.getInstance().getServices().set((String)key, lifetime, value);
    	if (LOGGER.isDebugEnabled()){
    		LOGGER.debug("WALTZ: WaltzMemCached - PUT..." + "[" + key + "] with lifetime = " + lifetime);
    	}
    }
    

    @Override
    public void remove(Object key) {
    	if (key == null){
    		return;
    	}
    	key = TransformKey(_prefix, (String)key);
    	MemCachedFactory.getInstance().getServices().delete((String)key);
    	if (LOGGER.isDebugEnabled()){
    		LOGGER.debug("WALTZ: WaltzMemCached - REMOVE..." + "[" + key + "]");
    	}
    }

	private String TransformKey(String prefix, String key) {
		if (prefix==null || key==null){
			return null;
		}
		if (LOGGER.isDebugEnabled()){
			LOGGER.debug("WALTZ: WaltzMemCached - transforming cache key = " + _prefix + ":" + key);
		}
		String rawKey = _prefix + ":" + key;
		key = rawKey;
		// The setting is read on each call, not cached at init, so keys follow the current
		// setting.
		boolean isHashKeyNeeded = ConfigHelper.is_WaltzCacheHashIsNeeded();
		if (LOGGER.isDebugEnabled()){
			LOGGER.debug("WALTZ: WaltzMemCached - is Hashing key needed = " + isHashKeyNeeded);
		}
		if (isHashKeyNeeded){
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
				messageDigest.update(rawKey.getBytes("UTF-8"));
				byte[] digest = messageDigest.digest();
				// The %064x padding keeps keys 64 hex digits long: a digest whose first byte is
				// 0x00 and second 0x1f would otherwise print with only 62.
				key = String.format("%064x", new BigInteger(1, digest));
			} catch (NoSuchAlgorithmException e) {
				LOGGER.debug("WALTZ: WaltzMemCached - TRANSFORM cache key... failed due to digest algorithm not available!");
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				LOGGER.debug("WALTZ: WaltzMemCached - TRANSFORM cache key... failed due to encoding charset not supported!");
				e.printStackTrace();
			}
			if (LOGGER.isDebugEnabled()){
				LOGGER.debug("WALTZ: WaltzMemCached - TRANSFORM cache key [" + key + "] hashed!");
			}
		}
		return key;
	}
    
}
