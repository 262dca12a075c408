/*
 * Shared static helpers: an input check that accepts only strings with a non-whitespace character,
 * and user cache put and remove calls that ignore null objects before reaching WaltzCacheHelper.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.WaltzCacheHelper;
import com.ibm.connections.directory.services.data.DSObject;

public class WaltzServiceHelper {

	public static boolean isInputValid(String input) {
		return input != null && input.trim().length() > 0;
	}
	
	public static void removeUser(DSObject dsObject) {
		if (dsObject != null) {
			WaltzCacheHelper.removeUser(dsObject);
		}
		
	}

	public static void putUser(DSObject dsObject) {
		if (dsObject != null) {
			WaltzCacheHelper.putUser(dsObject);
		}

	}

}
