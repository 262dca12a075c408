/*
 * Stand-in for the billing service (BSS) entitlement engine: it answers unpaid, i.e. no
 * entitlements, unless a test's own call has put some on the current thread with
 * setEntitlementsOnThread (the thread-local path).
 */
package com.ibm.connections.directory.services.engine;

import java.util.HashMap;
import java.util.Map;

public class BSSEntitlementSearchEngine {

	private static final BSSEntitlementSearchEngine INSTANCE = new BSSEntitlementSearchEngine();
	private static final ThreadLocal<Map<String, String[]>> ON_THREAD = ThreadLocal.withInitial(HashMap::new);

	public static BSSEntitlementSearchEngine getInstance() {
		return INSTANCE;
	}

	public static void setEntitlementsOnThread(String userID, String... entitlements) {
		ON_THREAD.get().put(userID, entitlements.clone());
	}

	public String[] getEntitlementsFromRemoteBSS(String userID) {
		return new String[0];
	}

	public String[] getEntitlementsFromThreadLocal(String userID) {
		return ON_THREAD.get().getOrDefault(userID, new String[0]).clone();
	}
}
