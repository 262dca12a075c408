/*
 * Answers directory provider lookups by passing users and groups to the VMM user and group
 * services, and communities and virtual containers to the WCI community service. Relationship
 * queries first turn an ID into a DN. Examples are a member's groups or a group's members. The
 * query then asks the group service for related DNs and maps each DN back to an ID. These inner
 * lookups call the overridable findUserByID, findUserByDN and findGroupByDN, so a subclass that
 * replaces them also changes these paths. Each flush method clears the matching cache in the
 * service that owns it.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.VMMGroupServices;
import com.ibm.connections.directory.services.component.VMMUserServices;
import com.ibm.connections.directory.services.component.WCICommServices;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VMMServiceProvider extends WaltzServiceProvider implements DSProvider {

    /**
     * The service singletons are static, so every instance and every subclass shares the same
     * services and caches.
     */
    protected static final VMMUserServices _vmmUserServices = VMMUserServices.getInstance();
    protected static final VMMGroupServices _vmmGroupServices = VMMGroupServices.getInstance();
    protected static final WCICommServices _wciCommServices = WCICommServices.getInstance();

    private static Logger LOGGER = LoggerFactory.getLogger(VMMServiceProvider.class);

    @Override
    public List<String> findCommunitiesByMember(String userID, String orgID) throws DSException {
        // The result is discarded; the lookup runs only so that an unknown user fails before the
        // community service is asked.
        findUserByID(userID, orgID);//invalid userID exception
        return _wciCommServices.findCommunitiesByMember(userID, orgID);
    }

    @Override
    public List<String> findCommunitiesByName(String name, String orgID, int max) throws DSException {
        return _wciCommServices.findCommunitiesByName(name, orgID, max);
    }

    @Override
    public List<String> findCommunitiesByOwner(String userID, String orgID) throws DSException {
        findUserByID(userID, orgID);//invalid userID exception
        return _wciCommServices.findCommunitiesByOwner(userID, orgID);
    }

    @Override
    public DSObject findCommunityByID(String communityID, String orgID) throws DSException {
        return _wciCommServices.findCommunityByID(communityID, orgID);
    }

    public DSObject findContainerByID(String containerID) throws DSException {
        // Takes everything from index 8 on, so containerID needs at least 8 characters or
        // substring throws StringIndexOutOfBoundsException; a suffix of exactly "a" picks the
        // organization container, anything else is treated as a community ID.
        String communityId = containerID.substring(8);//"a"(orgcontainer) or communityID

        DSObject dsObject = new DSObject();
        if ("a".equals(communityId)) //orgcontainer
        {
            // The organization container is an empty DSObject built without any lookup; only the
            // ID and type set below are filled in.
            dsObject = new DSObject();//fake org DS object
        }
        else//communities container
        {
            // Looked up with a null orgID; if the community is not found, the null result is
            // returned as is.
            dsObject = _wciCommServices.findCommunityByID(communityId, null);
        }

        // Both branches are stamped with the suffix as ID and type code 32, so the organization
        // container gets the ID "a".
        if (dsObject != null) {
            dsObject.set_id(communityId);
            dsObject.set_type(32);
        }
        return dsObject;
    }

    @Override
    public DSObject findGroupByDN(String groupDN) throws DSException {
        return _vmmGroupServices.findGroupByDN(groupDN);
    }

    @Override
    public DSObject findGroupByID(String groupID, String orgID) throws DSException {
        // orgID is ignored here and in the other VMM user and group lookups, whose services take
        // no organization.
        return _vmmGroupServices.findGroupByID(groupID);
    }

    @Override
    public List<String> findGroupsByMember(String userID, String orgID, boolean isNested) throws DSException {
        List<String> idList = new ArrayList<String>();

        //dsxAdmin special check
        if (ConfigHelper.get_dsxAdminID() != null && userID.equals(ConfigHelper.get_dsxAdminID())) {
            // When a DSX admin ID is configured and equals userID, the empty list is returned
            // without any user or group lookup; once an admin ID is configured, a null userID
            // throws NullPointerException at the equals call.
            LOGGER.debug("WALTZ: NO-RPC when search Waltz DSX Admin = " + ConfigHelper.get_dsxAdmin());
            return idList;
        }

        // An unknown user (null result) or a user with no DN gives an empty list.
        DSObject dsMemberObj = findUserByID(userID, orgID);
        if (dsMemberObj != null) {
            String memberDN = dsMemberObj.get_dn();
            if (memberDN != null) {
                String[] groupDNs = new String[0];
                if (isNested) {
                    groupDNs = _vmmGroupServices.findNestedGroupsByMember(memberDN);
                } else {
                    groupDNs = _vmmGroupServices.findDirectGroupsByMember(memberDN);
                }
                // Each group DN is mapped back to an ID through findGroupByDN; DNs that resolve to
                // null are skipped, so three DNs with one unresolved give two IDs, and duplicates
                // are kept.
                for (String groupDN : groupDNs) {

                    DSObject dsGroupObj = findGroupByDN(groupDN);
                    if (dsGroupObj != null) {
                        idList.add(dsGroupObj.get_id());
                    }
                }
            }
        }

        return idList;
    }

    @Override
    public List<String> findGroupsByName(String name, String orgID, int max) throws DSException {
        return _vmmGroupServices.findGroupsByName(name, max);
    }

    @Override
    public List<String> findMembersByCommunity(String communityID, String orgID) throws DSException {
        List<String> idList = new ArrayList<String>();

        DSObject dsCommObj = findCommunityByID(communityID, orgID);
        if (dsCommObj != null) {
            // A null or blank orgID, such as "  " which trims to length 0, is replaced by the
            // community's own organization before members are fetched.
            if (orgID == null || orgID.trim().length() == 0) {
                orgID = dsCommObj.get_orgid();
            }
            idList = _wciCommServices.findMembersByCommunity(communityID, orgID);
        }

        // Empty list when the community is not found.
        return idList;
    }

    @Override
    public List<String> findMembersByGroup(String groupID, String orgID, boolean isNested) throws DSException {
        List<String> idList = new ArrayList<String>();

        DSObject dsGroupObj = findGroupByID(groupID, orgID);
        if (dsGroupObj != null) {
            String groupDN = dsGroupObj.get_dn();
            if (groupDN != null) {
                String[] userDNs = new String[0];
                if (isNested) {
                    userDNs = _vmmGroupServices.findNestedMembersByGroup(groupDN);
                } else {
                    userDNs = _vmmGroupServices.findDirectMembersByGroup(groupDN);
                }
                // Each member DN is resolved through findUserByDN, which a subclass may override;
                // DNs that resolve to null are dropped.
                for (String userDN : userDNs) {
                    DSObject dsUserObj = findUserByDN(userDN);
                    if (dsUserObj != null) {
                        idList.add(dsUserObj.get_id());
                    }
                }
            }
        }

        return idList;
    }

    @Override
    public DSObject findOrganizationByID(String orgID) throws DSException {
        //TODO: VMM SPI doesn't support
        return null;
    }

    @Override
    public List<String> findOwnersByCommunity(String communityID, String orgID) throws DSException {
        List<String> idList = new ArrayList<String>();

        DSObject dsCommObj = findCommunityByID(communityID, orgID);
        if (dsCommObj != null) {
            if (orgID == null || orgID.trim().length() == 0) {
                // Same organization fallback as in findMembersByCommunity.
                orgID = dsCommObj.get_orgid();
            }
            idList = _wciCommServices.findOwnersByCommunity(communityID, orgID);
        }

        return idList;
    }

    @Override
    public DSObject findPolicyByID(String policyID) throws DSException {
        //TODO: VMM SPI doesn't support 
        return null;
    }

    /*
     * VMM
     */
    @Override
    public DSObject findUserByDN(String userDN) throws DSException {
        return _vmmUserServices.findUserByDN(userDN);
    }

    @Override
    public DSObject findUserByEmail(String email, String orgID) throws DSException {
        return _vmmUserServices.findUserByEmail(email);
    }

    @Override
    public DSObject findUserByID(String userID, String orgID) throws DSException {
        return _vmmUserServices.findUserByID(userID);
    }

    @Override
    public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException {
        return _vmmUserServices.findUserByPrincipal(userPrincipal);
    }

    @Override
    public List<String> findUsersByName(String name, String orgID, int max) throws DSException {
        return _vmmUserServices.findUsersByName(name, max);
    }

    @Override
    public DSObject findVirtualContainerByID(String vcID) throws DSException {
        return _wciCommServices.findVirtualContainerByID(vcID);
    }

    @Override
    public List<String> findVirtualContainersByMember(String userID) throws DSException {
        return _wciCommServices.findVirtualContainersByMember(userID);
    }

    /*
     * Flush Cache
     */
    @Override
    public void flushCommunitiesByMemberCache(String userID) throws DSException {
        _wciCommServices.flushCommunitiesByMemberCache(userID);
    }

    @Override
    public void flushCommunitiesByOwnerCache(String userID) throws DSException {
        _wciCommServices.flushCommunitiesByOwnerCache(userID);
    }

    @Override
    public void flushCommunityByIDCache(String communityID) throws DSException {
        _wciCommServices.flushCommunityByIDCache(communityID);
    }

    @Override
    public void flushGroupByIDCache(String groupID) throws DSException {
        _vmmGroupServices.flushGroupByIDCache(groupID);
    }

    @Override
    public void flushMembersByCommunityCache(String communityID) throws DSException {
        _wciCommServices.flushMembersByCommunityCache(communityID);
    }

    @Override
    public void flushOwnersByCommunityCache(String communityID) throws DSException {
        _wciCommServices.flushOwnersByCommunityCache(communityID);
    }

    @Override
    public void flushUserByIDCache(String userID, String orgID) throws DSException {
        // Only the key reaches the service; orgID is not passed on here or in
        // flushUserByPrincipalCache.
        _vmmUserServices.flushUserByIDCache(userID);
    }

    @Override
    public void flushUserByPrincipalCache(String userPrincipal, String orgID) throws DSException {
        _vmmUserServices.flushUserByPrincipalCache(userPrincipal);
    }

}
