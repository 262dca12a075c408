/*
 * Keeps arrays of DSObject keyed by integer role, seeded with empty arrays for roles 1, 2 and 3 so
 * those lookups never start out null; callers replace a role's whole array through the setter.
 */
package com.ibm.connections.directory.services.data;

import java.io.Serializable;
import java.util.HashMap;

@Deprecated
public class DSCommunityCollection implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private HashMap<Integer, DSObject[]> _communities = new HashMap<Integer, DSObject[]>();
	
	public DSCommunityCollection () {
		setCommunitiesByRole(2, DSConstants.EMPTY_DSOBJECT_ARRAY); // member
		setCommunitiesByRole(1, DSConstants.EMPTY_DSOBJECT_ARRAY); // owner
		setCommunitiesByRole(3, DSConstants.EMPTY_DSOBJECT_ARRAY); //Include either OWNER, MEMBER or both
	}
	
	/**
	 * Returns null for any role not seeded in the constructor or set by a caller.
	 */
	public DSObject[] getCommunitiesByRole(int role) {
		return _communities.get(role);
	}

	public void setCommunitiesByRole(int role, DSObject[] dsObjects) {
		_communities.put(role, dsObjects);
	}
}
