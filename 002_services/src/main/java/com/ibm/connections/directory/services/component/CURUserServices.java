/*
 * Provides one shared user lookup component, reached through getInstance, with lookups by exact
 * email, id, login user id or name, and by name substring up to a limit. Like the group component,
 * it keeps the instance in a nested holder class, so it is created on the first getInstance call.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

/*
 * The purpose of this class is to get user objects,
 * either by name or user id.
 */
public class CURUserServices {

	private CURUserServices() {
	}

	private static class CURUserServicesHolder {

		private final static CURUserServices INSTANCE = new CURUserServices();
	}

	public static CURUserServices getInstance() {
		return CURUserServicesHolder.INSTANCE;
	}

	public DSObject searchUserByExactEmailMatch(String email)
			throws DSException {
		return null;
	}

	public DSObject searchUserByExactIdMatch(String id) throws DSException {
		return null;
	}
	
	public DSObject searchUserByExactLoginUserIdMatch(String loginUserId)
			throws DSException {
		return null;
	}
	
	public DSObject searchUserByExactNameMatch(String name)
			throws DSException {
		return null;
	}
	
	public DSObject[] searchUsersByNameSubstringQuery(String subname,
			long limit) throws DSException {
		return null;
	}


}
