/*
 * Provides one shared group lookup component, reached through getInstance, with lookups by id, by
 * name substring within an organization, by member id and by group entity id. The instance lives
 * in a nested holder class, so the JVM creates it once, on the first getInstance call.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

/*
 * The purpose of this class is to get Group Objects either through id or name.
 */
public class CURGroupServices {

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private CURGroupServices() {
	}

	private static class CURGroupServicesHolder {

		private final static CURGroupServices INSTANCE = new CURGroupServices();
	}

	public static CURGroupServices getInstance() {
		return CURGroupServicesHolder.INSTANCE;
	}

	public DSObject searchGroupByExactIdMatch(String id) throws DSException {
		return null;
	}

	public DSObject[] searchCommunitiesByNameSubstringQuery(String subname,
			long limit, String orgId) throws DSException {
		return null;
	}
	
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(String id,
			int sessionContext, boolean isMembershipInfoOnly)
			throws DSException {
		return null;
	}
	
	public DSObject[] searchMembersByGroupEntityId(String id,
			int sessionContext, long limit, boolean isMembershipInfoOnly)
			throws DSException {
		return null;
	}
}
