/*
 * Keeps community-related DSObject arrays keyed by integer role and turns them into virtual,
 * role-prefixed entities. Callers fill the collection through addGroupEntitiesByRole,
 * addGroupEntityCollection or join, and set a member. getAllRoleBasedLogicalEntities then reads
 * roles 2 and 1, rewrites copies of their entries with prefixed ids and type 32, and appends one
 * fixed tenant entity. Adding to a role that CommunityRole.isAllRole does not accept also merges
 * the same objects into role 3, so role 3 gathers what is added under other roles.
 */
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

public class DSGroupEntityCollection implements Serializable, Cloneable {
	
    private static final long serialVersionUID = 1L;
    
    private static Logger LOGGER = LoggerFactory.getLogger(DSGroupEntityCollection.class);
    
    protected static final WCICommServices _wciCommServices = WCICommServices.getInstance();
    
    /**
     * Join the GroupEntityCollections. The member of the last collection that has one is set on the returned collection.
     * @param parms
     * @return DSGroupEntityCollection
     */
    public static DSGroupEntityCollection join(DSGroupEntityCollection... parms) {
        // Each source's roles 2, 1 and 3 are merged as set unions, so the entity contents do not
        // depend on argument order; only the member does, since a later non-null member overwrites
        // an earlier one.
        DSGroupEntityCollection dsGroupEntityCollection = new DSGroupEntityCollection();
        for(DSGroupEntityCollection addition : parms) {
            dsGroupEntityCollection.addGroupEntityCollection(addition);
            if(addition.getMember()!=null) {
                dsGroupEntityCollection.setMember(addition.getMember());
            }
        }
        return dsGroupEntityCollection;
    }
    
    /**
     * Maps a role number to its entity array. The constructor seeds roles 0 to 3 with empty
     * arrays, so getGroupEntitiesByRole returns an array rather than null for those roles.
     */
    private HashMap<Integer, DSObject[]> _groupEntitiesHashMap = new HashMap<Integer, DSObject[]>(); 
    
    /**
     * While this is null, getAllRoleBasedLogicalEntities returns an empty array, whatever the role
     * arrays hold.
     */
    private DSObject _member = null;
    
    /**
     * Constructor
     */
    public DSGroupEntityCollection() {
        setGroupEntitiesByRole(2, DSConstants.EMPTY_DSOBJECT_ARRAY);
        setGroupEntitiesByRole(1, DSConstants.EMPTY_DSOBJECT_ARRAY);
        setGroupEntitiesByRole(3, DSConstants.EMPTY_DSOBJECT_ARRAY);
        setGroupEntitiesByRole(0, DSConstants.EMPTY_DSOBJECT_ARRAY);
    }

    /**
     * Merges newDSObjects into the role's array as a set union, so duplicates under DSObject
     * equals and hashCode collapse and array order is not kept. For example, existing [A, B] plus
     * new [B, C] stores A, B and C in some order. The role must already have an array, such as one
     * seeded by the constructor, because the existing array is passed to Arrays.asList.
     */
    public void addGroupEntitiesByRole(int role, DSObject[] newDSObjects) {
        DSObject[] existDSObjects = getGroupEntitiesByRole(role);
        Set<DSObject> set = new HashSet<DSObject>();
        // add the exist group to the set
        set.addAll(new HashSet<DSObject>(Arrays.asList(existDSObjects)));
        // add the user entities to the set if the user is not in existing group
        set.addAll(new HashSet<DSObject>(Arrays.asList(newDSObjects)));
        // Now save that set into the ArrayList
        List<DSObject> list = new ArrayList<DSObject>(set);
        setGroupEntitiesByRole(role, list.toArray(new DSObject[list.size()]));
        
        // For any role that CommunityRole.isAllRole does not accept, the same new objects are also
        // merged into role 3 through a second call. This keeps role 3 a superset of what was added
        // under the other roles.
        if(!DSObject.CommunityRole.isAllRole(role)) {
            // update all_role group
            existDSObjects = getGroupEntitiesByRole(3);
            set.clear();
            set.addAll(new HashSet<DSObject>(Arrays.asList(existDSObjects)));
            set.addAll(new HashSet<DSObject>(Arrays.asList(newDSObjects)));
            list = new ArrayList<DSObject>(set);
            addGroupEntitiesByRole(3, list.toArray(new DSObject[list.size()]));
        }
    }
    
    /**
     * A role that counts as both member and owner fills role 2 from the membership list and role 1
     * from the ownership list. Each of these calls also feeds role 3.
     */
    public void addGroupEntitiesByRole(int role, DSXObject dsxObject) {
        if(DSObject.CommunityRole.isMemberRole(role)) {
            addGroupEntitiesByRole(2, dsxObject.get_membershipListInArray());
        }
        if(DSObject.CommunityRole.isOwnerRole(role)) {
            addGroupEntitiesByRole(1, dsxObject.get_ownershipListInArray());
        }
    }
    
    public void addGroupEntityCollection(DSGroupEntityCollection addition) {
        if(addition != null) {
            // Role 0 is not copied from the addition. Role 3 is copied directly, and it is also
            // rebuilt from roles 2 and 1 through the merge in addGroupEntitiesByRole.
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
    
    @Deprecated
    public DSObject[] getRoleBasedLogicalCommunityEntities() {
        return getAllRoleBasedLogicalEntities();
    }
    
    /**
     * getAllRoleBasedLogicalEntities for this collection
     * @return DSObject[]
     */
    public DSObject[] getAllRoleBasedLogicalEntities() {
        
        LOGGER.debug("WALTZ: =====entering getAllRoleBasedLogicalEntities()===================================================");
        
    	DSObject[] result = DSConstants.EMPTY_DSOBJECT_ARRAY;

    	DSObject member = getMember();
        if(member==null) {
            LOGGER.debug("WALTZ: no community relationship for this collection!");
            LOGGER.debug("WALTZ: =====exiting getAllRoleBasedLogicalEntities()===================================================");
            return result;
        }
        
        // membership users
        DSObject[] dsObjectMembership = getGroupEntitiesByRole(2);
        // ownership users
        DSObject[] dsObjectOwnership = getGroupEntitiesByRole(1);
        // tenantship users
        DSObject[] dsObjectTenantship = DSConstants.EMPTY_DSOBJECT_ARRAY;
        
        // The virtual entities are copies in new arrays, so the stored DSObjects (which may be
        // cached and shared) keep their ids.
        if(dsObjectMembership != null) {
            // Both the array and each entry are copied, so the stored arrays and objects stay
            // unchanged. Because of this, a second call still yields "$IC-C-M-u1" for id "u1"
            // rather than a doubly prefixed id.
            dsObjectMembership = dsObjectMembership.clone();
            // Set the Membership Users to $IC-C-M-<id> Id as Virtual Entity   
            for(int i=0; i< dsObjectMembership.length; i++){
            	dsObjectMembership[i] = setRoleBasedLogicalValues(dsObjectMembership[i], 2);
            }
        }

        if(dsObjectOwnership != null) {
	        dsObjectOwnership = dsObjectOwnership.clone();
	        // set the Ownership Users to $IC-C-O-<id> Id as Virtual Entity
	        for(int i = 0; i < dsObjectOwnership.length; i++){
	        	dsObjectOwnership[i] = setRoleBasedLogicalValues(dsObjectOwnership[i], 1);
	        }
        }
        
        // $IC-T-I-a tenant entity is always added
        DSObject dsTenantObj = new DSObject();
        dsTenantObj.set_id("$IC-T-I-a");
        dsTenantObj.set_type(32);
        // result is still the empty array at this point, so this yields an array holding only the
        // tenant entity.
        dsObjectTenantship = DSObject.add(result, dsTenantObj);
        
        // Merge the Membership + Ownership + Tenant as dsObjectsResult
        result = DSObject.join(dsObjectMembership, dsObjectOwnership, dsObjectTenantship);
        
        // The per-entity strings are built only when debug logging is enabled.
        if(LOGGER.isDebugEnabled()) {
        	StringBuilder outputMembership = new StringBuilder();
            if(dsObjectMembership.length > 0) {
                for(DSObject dsObject : dsObjectMembership) {
                	outputMembership.append(dsObject.toString());
                }
            }
            LOGGER.debug("WALTZ: dsObjectMembership = [" + outputMembership + "]");
            
            StringBuilder outputOwnership = new StringBuilder();
            if(dsObjectOwnership.length > 0) {
            	for(DSObject dsObject : dsObjectOwnership) {
            		outputOwnership.append(dsObject.toString());
                }
            }
            LOGGER.debug("WALTZ: dsObjectOwnership = [" + outputOwnership + "]");
            
            StringBuilder outputTenantship = new StringBuilder();
            if(dsObjectTenantship.length > 0) {
                for(DSObject dsObject : dsObjectTenantship) {
                	outputTenantship.append(dsObject.toString());
                }
            }
            LOGGER.debug("WALTZ: dsObjectTenantship = [" + outputTenantship + "]");
        }
        
        LOGGER.debug("WALTZ: =====exiting getAllRoleBasedLogicalEntities()===================================================");
        
        return result;
    }

	// returns a copy of the entity with its role-based virtual id (1 = owner, 2 = member), marked as type 32
    private DSObject setRoleBasedLogicalValues(DSObject entity, int role) {
        
        DSObject dsObject;
        // A clone failure is rethrown unchecked, so callers need not handle
        // CloneNotSupportedException.
        try { dsObject = entity.clone(); } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
        String id = dsObject.get_id();
        String rid = null;
        switch(role) {
        case 1:
            rid = "$IC-C-O-" + id;
            break;
        case 2:
            rid = "$IC-C-M-" + id;
            break;
        // Any role other than 1 or 2 leaves rid null, so the copy's id is set to null.
        default:
            break;
        }
        
        dsObject.set_id(rid);
        dsObject.set_type(32);
        LOGGER.debug("WALTZ: Setting Role to Virtual Entity = " + dsObject);
        return dsObject;
    }

    /**
     * Set the member of DSGroupEntityCollection
     * @param dsMemberObject A DSObject to indicate this is member collection
     */
    public void setMember(DSObject dsMemberObject) {
        this._member = dsMemberObject;
    }

    /**
     * Get Member
     * @return DSObject
     */
    public DSObject getMember() {
        return _member;
    }    
    
    @Override
    public String toString() {
        // Returns "[]" whatever the collection holds.
        StringBuilder output = new StringBuilder("[" );
        
        
        output.append("]");
        
        return output.toString();
    }
}
