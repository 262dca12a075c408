/*
 * Caches directory objects under a login user ID in one shared instance backed by the store that
 * WaltzCacheManager returns for type 4. put works out the key from the object's type, principal
 * and org ID, wraps the object through WaltzCacheHelper and stores it. get unwraps a stored
 * DSVault back into a DSObject, and remove drops an entry. Both get and remove use the string they
 * are given as the key, so callers must pass the same string that put built.
 */
package com.ibm.connections.directory.services.cache;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSVault;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaltzExactLoginUserIDMatchCache {
	/**
	 * The holder class is initialized only on the first getInstance call, so the JVM creates the
	 * single instance lazily and once.
	 */
	private static class WaltzExactLoginUserIDMatchCacheHolder {
		private final static WaltzExactLoginUserIDMatchCache INSTANCE = new WaltzExactLoginUserIDMatchCache();
	}

	private static Log LOGGER = LogFactory
			.getLog(WaltzExactLoginUserIDMatchCache.class.getSimpleName());

	public static WaltzExactLoginUserIDMatchCache getInstance() {
		return WaltzExactLoginUserIDMatchCacheHolder.INSTANCE;
	}

	/**
	 * Type 4 selects this store and is also the type passed to getWaltzCacheObject in put.
	 */
	private final WaltzCacheRefImpl _cache = WaltzCacheManager
			.getInstance(4);

	private WaltzExactLoginUserIDMatchCache() {

	}

	/**
	 * Returns null for a null ID or a miss; the stored value is cast to DSVault, so the store must
	 * hold only DSVault values.
	 */
	public DSObject get(String loginUserId) {

		DSObject dsObj = null;

		if (loginUserId == null)
			return dsObj;

		Object cacheObj = null;
		cacheObj = _cache.get(loginUserId);
		DSVault vault = null;
		vault = (DSVault) cacheObj;

		if (vault != null)
			dsObj = WaltzCacheHelper.getDSObject(vault);

		if (LOGGER.isDebugEnabled()) {

			if (dsObj != null)
				LOGGER.debug("WALTZ: Login UserID cache entry hit = ["
						+ loginUserId + "]::" + dsObj.toString());
			else
				LOGGER.debug("WALTZ: Login UserID cache entry missed = ["
						+ loginUserId + "]");
		}

		return dsObj;

	}

	public void put(DSObject dsObj) {

		if (dsObj == null)
			return;

		String key = null;
		String loginUserId = null;

		int dsObjType = dsObj.get_type();
		String principal = dsObj.get_principal();
		String orgId = dsObj.get_orgid();

		// registered persons and external contacts are keyed by principal, internal login IDs by principal@org
		switch (dsObjType) {
		case 0:
			loginUserId = principal;
			key = loginUserId;
			break;
		case 20:
			loginUserId = principal;
			key = loginUserId;
			break;
		// loginUserId stays null here and the key joins principal and org, e.g. principal "jdoe"
		// and org "acme" give "jdoe@acme"; a null org gives "jdoe@null", so this key is never
		// null.
		case 24:
			key = principal + "@" + orgId;
			break;
		default:
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: only person or its subclass objects could be cached by loginUserID = "
						+ dsObj.toString());
			return;
		}

		// Only types 0 and 20 with a null principal reach this branch.
		if (key == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: no key for adding Login UserID cache entry = ");
			return;
		}

		Object cacheObj = WaltzCacheHelper.getWaltzCacheObject(
				4, dsObj);

		if (cacheObj == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("WALTZ: no object for adding Login UserID cache entry = "
						+ dsObj.toString());

			return;
		}

		_cache.put(key, cacheObj);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("WALTZ: Login UserID cache entry added = [" + key
					+ "]::" + dsObj.toString());

	}

	public void remove(String loginUserId) {

		if (loginUserId == null)
			return;

		_cache.remove(loginUserId);

		// This message is built on every call because it has no isDebugEnabled guard.
		LOGGER.debug("WALTZ: Login UserID cache entry removed = [" + loginUserId + "]");

	}

}
