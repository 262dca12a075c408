/*
 * Stand-in for the billing service (BSS) visiting-organization engine: it answers unpaid, i.e. no
 * user may visit any organization.
 */
package com.ibm.connections.directory.services.engine;

public class BSSVisitorOrgSearchEngine {

	private static final BSSVisitorOrgSearchEngine INSTANCE = new BSSVisitorOrgSearchEngine();

	public static BSSVisitorOrgSearchEngine getInstance() {
		return INSTANCE;
	}

	public String[] getVisitingOrgsFromBSS(String userID) {
		return new String[0];
	}
}
