package com.ibm.connections.directory.services.data;

import com.ibm.connections.directory.services.component.WCICommServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds group entities keyed by role (0 group member, 1 owner, 2 member, 3 all roles) plus an
 * optional member; a non-null member marks the collection as community related.
 */
public class DSGroupEntityCollection implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private static Logger LOGGER = LoggerFactory.getLogger(DSGroupEntityCollection.class);

	protected static final WCICommServices _wciCommServices = WCICommServices.getInstance();

	/**
	 * Merges every argument into a new collection; a later argument with a non-null member
	 * replaces an earlier one. A null argument fails on getMember before that check.
	 */
	public static DSGroupEntityCollection join(DSGroupEntityCollection... parms) {
		DSGroupEntityCollection dsGroupEntityCollection = new DSGroupEntityCollection();
		for (DSGroupEntityCollection addition : parms) {
			dsGroupEntityCollection.addGroupEntityCollection(addition);
			if (addition.getMember() != null)
				dsGroupEntityCollection.setMember(addition.getMember());
		}
		return dsGroupEntityCollection;
	}

	private HashMap<Integer, DSObject[]> _groupEntitiesHashMap = new HashMap<Integer, DSObject[]>();
	private DSObject _member = null;

	public DSGroupEntityCollection() {
		setGroupEntitiesByRole(2, DSConstants.EMPTY_DSOBJECT_ARRAY); // member
		setGroupEntitiesByRole(1, DSConstants.EMPTY_DSOBJECT_ARRAY); // owner
		setGroupEntitiesByRole(3, DSConstants.EMPTY_DSOBJECT_ARRAY); //Include either OWNER, MEMBER or both
		setGroupEntitiesByRole(0, DSConstants.EMPTY_DSOBJECT_ARRAY); // group member
	}

	/**
	 * Stores the union of existing and new objects under the role, so duplicates are dropped by
	 * equals and hashCode and the result order is not kept.
	 */
	public void addGroupEntitiesByRole(int role, DSObject[] newDSObjects) {
		DSObject[] existDSObjects = getGroupEntitiesByRole(role);
		Set<DSObject> set = new HashSet<DSObject>();
		set.addAll(new HashSet<DSObject>(Arrays.asList(existDSObjects)));
		set.addAll(new HashSet<DSObject>(Arrays.asList(newDSObjects)));
		List<DSObject> list = new ArrayList<DSObject>(set);
		setGroupEntitiesByRole(role, list.toArray(new DSObject[list.size()]));
		
		//Also add to ALL_ROLES
		if (DSObject.CommunityRole.isAllRole(role) == false) {
			existDSObjects = getGroupEntitiesByRole(3);
			set.clear();
			set.addAll(new HashSet<DSObject>(Arrays.asList(existDSObjects)));
			set.addAll(new HashSet<DSObject>(Arrays.asList(newDSObjects)));
			list = new ArrayList<DSObject>(set);
			addGroupEntitiesByRole(3, list.toArray(new DSObject[list.size()]));
		}
		
	}

	/**
	 * Role 3 can satisfy both checks below, adding membership and ownership lists in one call.
	 */
	public void addGroupEntitiesByRole(int role, DSXObject dsxObject) {
		if (DSObject.CommunityRole.isMemberRole(role)) {
			addGroupEntitiesByRole(2, dsxObject.get_membershipListInArray());
		}
		
		if (DSObject.CommunityRole.isOwnerRole(role)) {
			addGroupEntitiesByRole(1, dsxObject.get_ownershipListInArray());
		}
	}

	/**
	 * Role 0 is not copied, so group-member entries never travel through a merge.
	 */
	public void addGroupEntityCollection(DSGroupEntityCollection addition) {
		if (addition != null) {
			addGroupEntitiesByRole(2, addition.getGroupEntitiesByRole(2));
			addGroupEntitiesByRole(1, addition.getGroupEntitiesByRole(1));
			addGroupEntitiesByRole(3, addition.getGroupEntitiesByRole(3));
		}
	}

	public DSObject[] getGroupEntitiesByRole(int role) {
		return _groupEntitiesHashMap.get(role);
	}

	private void setGroupEntitiesByRole(int role, DSObject[] dsObjects) {
		_groupEntitiesHashMap.put(role, dsObjects);
	}
	
	/**
	 * This method will return a DSObject[] containing {@link DSObject DSObjects} representing the communities related to the {@code DSObject}. 
	 * Both community-member and community-owner relationships will be represented.
	 * 
	 * @return A DSObject[] containing {@link DSObject DSObjects} representing the communities related
	 *         to the {@code DSObject}. If no community relationship, return {@code DSConstants.EMPTY_DSOBJECT_ARRAY}.
	 */
	@Deprecated
	public DSObject[] getRoleBasedLogicalCommunityEntities() {
		return getAllRoleBasedLogicalEntities();
	}
	
	/**
	 * This method will return a DSObject[] containing {@link DSObject DSObjects} representing the communities related to the {@code DSObject}. 
	 * Both community-member and community-owner relationships will be represented by copies carrying their virtual ids;
	 * the stored member and owner entries keep theirs. In addition, one logical {@code DSObject} representing the tenant
	 * will also be returned in the DSObject[].  
	 * 
	 * @return A DSObject[] containing {@link DSObject DSObjects} representing the communities related
	 *         to the {@code DSObject}. If no community relationship, return {@code DSConstants.EMPTY_DSOBJECT_ARRAY}.
	 */
	public DSObject[] getAllRoleBasedLogicalEntities() {
		LOGGER.debug("WALTZ: =====entering getAllRoleBasedLogicalEntities()===================================================");
		// set community fields appropriately
		DSObject[] result = DSConstants.EMPTY_DSOBJECT_ARRAY;
		DSObject member = getMember();
		
		// Without a member the collection is not community related and returns an empty array
		// without touching stored entries.
		if (member == null) {
			LOGGER.debug("WALTZ: no community relationship for this collection!");
			LOGGER.debug("WALTZ: =====exiting getAllRoleBasedLogicalEntities()===================================================");
			return result;
		}
		
		DSObject[] dsObjectMembership = getGroupEntitiesByRole(2);
		DSObject[] dsObjectOwnership = getGroupEntitiesByRole(1);
		DSObject[] dsObjectTenantship = DSConstants.EMPTY_DSOBJECT_ARRAY;
		
		if (dsObjectMembership != null) {
			dsObjectMembership = dsObjectMembership.clone();
			for (int i = 0; i < dsObjectMembership.length; i++) {
				dsObjectMembership[i] = setRoleBasedLogicalValues(dsObjectMembership[i], 2);
			}
		}
		
		if (dsObjectOwnership != null) {
			dsObjectOwnership = dsObjectOwnership.clone();
			for (int i = 0; i < dsObjectOwnership.length; i++) {
				dsObjectOwnership[i] = setRoleBasedLogicalValues(dsObjectOwnership[i], 1);
			}
		}
		
		//build logical ALL
		DSObject dsTenantObj = new DSObject();
		dsTenantObj.set_id("$IC-T-I-a");
		dsTenantObj.set_type(32);
		dsObjectTenantship = DSObject.add(result, dsTenantObj);
		result = DSObject.join(dsObjectMembership, dsObjectOwnership, dsObjectTenantship);
		
		if (LOGGER.isDebugEnabled()) {
			StringBuilder outputMembership = new StringBuilder();
			// Roles 1 and 2 are seeded with arrays and setGroupEntitiesByRole is private, but
			// adding a null array fails earlier in Arrays.asList, so these lengths are non-null
			// here.
			if (dsObjectMembership.length > 0) {
				for (DSObject dsObject : dsObjectMembership) {
					outputMembership.append(dsObject.toString());
				}
			}
			LOGGER.debug("WALTZ: dsObjectMembership = [" + outputMembership + "]");
			
			StringBuilder outputOwnership = new StringBuilder();
			if (dsObjectOwnership.length > 0) {
				for (DSObject dsObject : dsObjectOwnership) {
					outputOwnership.append(dsObject.toString());
				}
			}
			LOGGER.debug("WALTZ: dsObjectOwnership = [" + outputOwnership + "]");
			
			StringBuilder outputTenantship = new StringBuilder();
			if (dsObjectTenantship.length > 0) {
				for (DSObject dsObject : dsObjectTenantship) {
					outputTenantship.append(dsObject.toString());
				}
			}
			LOGGER.debug("WALTZ: dsObjectTenantship = [" + outputTenantship + "]");
		}
		
		LOGGER.debug("WALTZ: =====exiting getAllRoleBasedLogicalEntities()===================================================");
		return result;
	}

	/**
	 * Returns a copy of the supplied {@code entity} whose id is a virtual entity id based on its id and {@code role},
	 * marked with the virtual entity type.
	 *
	 * @param entity the relevant {@code DSObject} containing the target entity to create a virtual entity id from
	 * @param role the type of role (1 = owner, 2 = member) being used to generate the id for {@code entity}
	 */
	private DSObject setRoleBasedLogicalValues(DSObject entity, int role) {
		DSObject dsObject;
		try { dsObject = entity.clone(); } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
		String id = dsObject.get_id();
		String rid = null;

		// any other role leaves the id null

		switch(role) {
			case 1: rid = "$IC-C-O-" + id; break;
			case 2: rid = "$IC-C-M-" + id; break;
			default: break;
		}

		dsObject.set_id(rid);
		dsObject.set_type(32);
		LOGGER.debug("WALTZ: Setting Role to Virtual Entity = " + dsObject);
		return dsObject;
	}

	/**
	 * Specify the DSObject dsMemberObject as the member of this collection.
	 * 
	 * @param dsMemberObject the member
	 */
	public void setMember(DSObject dsMemberObject) {
		_member = dsMemberObject;
	}

	public DSObject getMember() {
		return _member;
	}

	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();
		output.append("[");

		// With a member, role 2 entries are labelled community membership and owners are listed;
		// without one, role 2 is labelled group membership and owners are skipped.
		boolean isCommunityRelated = false;
		DSObject member = getMember();
		if (member != null) {
			output.append("MEMBER/OWNER=" + getMember().toString());
			isCommunityRelated = true;
		}
		
		DSObject[] membership = getGroupEntitiesByRole(2);
		for (DSObject obj : membership) {
			if (isCommunityRelated == true)
				output.append("; CommunityMembership=" + obj.toString());
			else
				output.append("GroupMembership=" + obj.toString());
		}
		
		if (isCommunityRelated == true) {
			DSObject[] ownership = getGroupEntitiesByRole(1);
			for (DSObject obj : ownership) {
				output.append("; CommunityOwnership=" + obj.toString());
			}
		}

		DSObject[] all = getGroupEntitiesByRole(3);
		for (DSObject obj : all) {
			output.append("; All-Relationship=" + obj.toString());
		}

		output.append("]");

		return output.toString();
	}
}
