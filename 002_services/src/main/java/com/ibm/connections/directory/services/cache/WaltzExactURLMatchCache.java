/*
 * Caches organization objects by URL in one shared instance backed by the type-3 store. put
 * accepts only objects of type 8, takes its key from WaltzCacheHelper.getWaltzURLCacheKey, wraps
 * the object and stores it. putArray and putList send each element through put, so the type and
 * null checks apply to each element. get looks up the URL string it is given and unwraps the
 * stored vault into a DSObject.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSVault;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzExactURLMatchCache {
	private static class WaltzExactURLMatchCacheHolder {
		private final static WaltzExactURLMatchCache INSTANCE = new WaltzExactURLMatchCache();
	}

	private static Log LOGGER = LogFactory
			.getLog(WaltzExactURLMatchCache.class.getSimpleName());

	public static WaltzExactURLMatchCache getInstance() {
		return WaltzExactURLMatchCacheHolder.INSTANCE;
	}

	private final WaltzCacheRefImpl _cache = WaltzCacheManager
			.getInstance(3);

	private WaltzExactURLMatchCache() {

	}

	/**
	 * A null URL or a miss returns null; a hit needs the helper-built key to equal the given
	 * string.
	 */
	public DSObject get(String url) {

		DSObject dsObj = null;

		if (url == null)
			return dsObj;

		Object cacheObj = null;
		cacheObj = _cache.get(url);
		DSVault vault = null;
		vault = (DSVault) cacheObj;

		if (vault != null)
			dsObj = WaltzCacheHelper.getDSObject(vault);

		if (LOGGER.isDebugEnabled()) {
			if (dsObj != null)
				LOGGER.debug("WALTZ: URL cache entry hit = [" + url
						+ "]::" + dsObj.toString());
			else
				LOGGER.debug("WALTZ: URL cache entry missed = [" + url
						+ "]");
		}

		return dsObj;

	}

	public void put(DSObject dsObj) {

		if (dsObj == null)
			return;

		// only organization objects are cached by URL
		if (dsObj.get_type() != 8) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: only organization object could be cached by URL = "
						+ dsObj.toString());
			return;
		}

		// The key is built by the helper rather than read from a field, and a null key skips the
		// entry without storing it.
		Object key = WaltzCacheHelper.getWaltzURLCacheKey(dsObj);

		if (key == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: no key for adding URL cache entry = "
						+ dsObj.toString());
			return;
		}

		// Type 3 matches the store this cache writes to.
		Object cacheObj = WaltzCacheHelper.getWaltzCacheObject(
				3, dsObj);

		if (cacheObj == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: no object for adding URL cache entry = "
						+ dsObj.toString());
			return;
		}

		_cache.put(key, cacheObj);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("WALTZ: URL cache entry added = [" + key
					+ "]::" + dsObj.toString());

	}

	/**
	 * A null array is ignored; null or non-organization elements are skipped one by one by put, so
	 * the rest of the array is still cached.
	 */
	public void putArray(DSObject[] dsObjList) {

		if (dsObjList == null)
			return;

		for (int i = 0; i < dsObjList.length; i++)
			put(dsObjList[i]);

	}

	/**
	 * Walks the list in iterator order and follows the same per-element rules as putArray.
	 */
	public void putList(List<DSObject> dsObjList) {

		if (dsObjList == null)
			return;

		Iterator<DSObject> itor = dsObjList.iterator();

		while (itor.hasNext())
			put(itor.next());

	}

}
