/*
 * Routes directory lookups to singleton components: community queries go to the WCI bridge, users,
 * groups, organizations and policies to LDAP, and entitlements and visiting organizations to BSS.
 * Group listings turn an ID into a DN, ask LDAP for direct or nested DNs, then turn each DN back
 * into an ID, skipping any that no longer resolve. User lookups by ID, email or principal pass
 * through postQualifyUser, which may keep the user, swap in a clone tagged with the requested org,
 * or return null. Community member and owner lists are fetched only after the community itself is
 * found.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.BSSEntitlementServices;
import com.ibm.connections.directory.services.component.BSSVisitorOrgServices;
import com.ibm.connections.directory.services.component.LDAPGroupServices;
import com.ibm.connections.directory.services.component.LDAPOrganizationServices;
import com.ibm.connections.directory.services.component.LDAPPolicyServices;
import com.ibm.connections.directory.services.component.LDAPUserServices;
import com.ibm.connections.directory.services.component.WCICommServices;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Directory Service Provider's implementation for LDAP, WCI and BSS.
 */
public class LDAPServiceProvider extends WaltzServiceProvider implements DSProvider{

	private static Logger LOGGER = LoggerFactory.getLogger(LDAPServiceProvider.class);

	/*LDAP services*/
	protected static final LDAPUserServices _ldapUserServices = LDAPUserServices.getInstance();
	/**
	 * Singletons fetched once when the class loads and shared by every instance of this provider.
	 */
	protected static final LDAPGroupServices _ldapGroupServices = LDAPGroupServices.getInstance();
	protected static final LDAPOrganizationServices _ldapOrgServices = LDAPOrganizationServices.getInstance();
	protected static final LDAPPolicyServices _ldapPolicyServices = LDAPPolicyServices.getInstance();

	/*Bridge services*/
	protected static final WCICommServices _wciCommServices = WCICommServices.getInstance();
	protected static final BSSVisitorOrgServices _bssVisitorOrgServices = BSSVisitorOrgServices.getInstance();
	protected static final BSSEntitlementServices _bssEntitlementServices = BSSEntitlementServices.getInstance();


	@Override
	public List<String> findCommunitiesByMember(String userID, String orgID) throws DSException{
		return _wciCommServices.findCommunitiesByMember(userID, orgID);
	}

	@Override
	public List<String> findCommunitiesByName(String name, String orgID) throws DSException{
		return _wciCommServices.findCommunitiesByName(name, orgID);
	}

	@Override
	public List<String> findCommunitiesByOwner(String userID, String orgID) throws DSException{
		return _wciCommServices.findCommunitiesByOwner(userID, orgID);
	}

	@Override
	public DSObject findCommunityByID(String communityID, String orgID) throws DSException{
		return _wciCommServices.findCommunityByID(communityID,orgID);
	}

	@Override
	public DSObject findGroupByDN(String groupDN) throws DSException{
		return _ldapGroupServices.findGroupByDN(groupDN);
	}

	@Override
	public DSObject findGroupByID(String groupID, String orgID) throws DSException{
		return _ldapGroupServices.findGroupByID(groupID, orgID);
	}

	@Override
	public List<String> findGroupsByMember(String userID, String orgID, boolean isNested) throws DSException{
		// The member is looked up through findUserByID, so a user rejected by postQualifyUser for
		// this orgID gives an empty list, as does a user with no DN.
		List<String> idList = new ArrayList<String>();
		String memberDN = null;
		DSObject dsMemberObj = findUserByID(userID, orgID);
		if (dsMemberObj != null)
		{
			memberDN = dsMemberObj.get_dn();
			if (memberDN != null)
			{
				// Placeholder only; one of the two branches always replaces it before the loop.
				String[] groupDNs = new String[0];
				if (isNested)
				{
					groupDNs = _ldapGroupServices.findNestedGroupsByMember(memberDN);
				}
				else
				{
					groupDNs = _ldapGroupServices.findDirectGroupsByMember(memberDN);
				}
				// The result can be shorter than the DN array, because each DN that findGroupByDN
				// cannot resolve is skipped.
				for (String groupDN : groupDNs)
				{
					DSObject dsGroupObj = findGroupByDN(groupDN);
					if (dsGroupObj != null)
						idList.add(dsGroupObj.get_id());
				}
			}
		}
		return idList;
	}

	@Override
	public List<String> findGroupsByName(String name, String orgID) throws DSException{
		return _ldapGroupServices.findGroupsByName(name, orgID);
	}

	@Override
	public List<String> findMembersByCommunity(String communityID, String orgID) throws DSException{
		List<String> idList = new ArrayList<String>();

		// If the community cannot be found, the empty list is returned and the bridge is never
		// asked for members.
		DSObject dsCommObj = findCommunityByID(communityID, orgID);

		if (dsCommObj != null)
			idList = _wciCommServices.findMembersByCommunity(communityID, orgID);

		return idList;
	}

	@Override
	public List<String> findMembersByGroup(String groupID, String orgID, boolean isNested) throws DSException{
		List<String> idList = new ArrayList<String>();
		String groupDN = null;

		// Missing group or group without a DN yields an empty list rather than an error.
		DSObject dsGroupObj = findGroupByID(groupID, orgID);
		if (dsGroupObj != null)
		{
			groupDN = dsGroupObj.get_dn();
			if (groupDN != null)
			{
				String[] userDNs = new String[0];			
				if (isNested)
				{
					userDNs = _ldapGroupServices.findNestedMembersByGroup(groupDN);
				}
				else
				{
					userDNs = _ldapGroupServices.findDirectMembersByGroup(groupDN);
				}
				for (String userDN : userDNs)
				{
					// Members are resolved by DN, which skips postQualifyUser, so they are listed
					// whatever org they belong to.
					DSObject dsUserObj = findUserByDN(userDN);
					if (dsUserObj != null)
					{
						idList.add(dsUserObj.get_id());				
					}
				}
			}
		}
		return idList;
	}

	@Override
	public DSObject findOrganizationByID(String orgID) throws DSException{
		return _ldapOrgServices.findOrganizationByID(orgID);
	}

	@Override
	public DSObject findOrganizationByURL(String url) throws DSException{
		return _ldapOrgServices.findOrganizationByURL(url);
	}

	@Override
	public List<String> findOwnersByCommunity(String communityID, String orgID) throws DSException{
		List<String> idList = new ArrayList<String>();

		DSObject dsCommObj = findCommunityByID(communityID, orgID);

		if (dsCommObj != null)
			idList = _wciCommServices.findOwnersByCommunity(communityID, orgID);

		return idList;
	}

	@Override
	public DSObject findPolicyByID(String policyID) throws DSException{
		return _ldapPolicyServices.findPolicyByID(policyID);
	}

	@Override
	public DSObject findUserByDN(String userDN) throws DSException{
		return _ldapUserServices.findUserByDN(userDN);
	}

	@Override
	public DSObject findUserByEmail(String email, String orgID) throws DSException{
		DSObject dsObject = _ldapUserServices.findUserByEmail(email, orgID);
		// The raw LDAP hit may be replaced by null or by an org-tagged clone here.
		dsObject = postQualifyUser(dsObject, orgID);
		return dsObject;
	}

	@Override
	public DSObject findUserByID(String userID, String orgID) throws DSException{
		DSObject dsObject = _ldapUserServices.findUserByID(userID, orgID);
		return postQualifyUser(dsObject, orgID);
	}

	@Override
	public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException{
		DSObject dsObject = _ldapUserServices.findUserByPrincipal(userPrincipal, orgID);
		return postQualifyUser(dsObject, orgID);
	}

	@Override
	public List<String> findUsersByName(String name, String orgID) throws DSException{
		// Each ID is looked up again through findUserByID so that postQualifyUser filters it; IDs
		// that come back null are removed from this same list through the iterator. Example: three
		// IDs where one user is neither in nor visiting orgID leave two.
		List<String> idList = _ldapUserServices.findUsersByName(name, orgID);

		for (Iterator<String> it = idList.iterator(); it.hasNext();)
		{
			String userID = it.next();
			DSObject dsObject = findUserByID(userID, orgID);
			if (dsObject == null)
				it.remove();
		}
		return idList;
	}

	@Override
	public void flushCommunityByIDCache(String communityID) throws DSException{
		_wciCommServices.flushCommunityByIDCache(communityID);
	}

	@Override
	public void flushUserByDNCache(String userDN) throws DSException{
		_ldapUserServices.flushUserByDNCache(userDN);
	}

	@Override
	public void flushUserByIDCache(String userID, String orgID) throws DSException{
		_ldapUserServices.flushUserByIDCache(userID, orgID);
	}

	@Override
	public void flushUserByPrincipalCache(String userPrincipal, String orgID) throws DSException{
		_ldapUserServices.flushUserByPrincipalCache(userPrincipal, orgID);
	}

	@Override
	public List<String> getUserEntitlements(String userID, Boolean viaBSS) throws DSException{
		return _bssEntitlementServices.getUserEntitlements(userID, viaBSS);
	}

	@Override
	public List<String> getVisitingOrganizations(String userID) throws DSException{
		return _bssVisitorOrgServices.getVisitingOrganizations(userID);
	}
	
	/**
	 * True for null, blank, any ID containing a hyphen, or exactly "a". Example: "20001" is not
	 * bogus, while any value with a dash is.
	 */
	private boolean isOrgIDBogus(String orgId) {
		if(orgId==null || orgId.trim().length()==0 ||
		   orgId.indexOf('-')!=-1          || // check if it is a UUID
		   orgId.equals("a")                // check if it is default org, i.e. same org as requestor
		   )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The lookup uses a null orgID, which makes postQualifyUser return at its blank-orgID check;
	 * this keeps findUserByID from calling back into this method without end.
	 */
	private boolean isUserEmployee(String userID, String orgID) throws DSException
	{
		boolean rc = false;
		
		/* Note that at this point in time we don't know where in which organization the given user ID is 
		 * stored, so that we have to query LDAPUserServices with orgID null in this case.
		 */
		DSObject dsObject = findUserByID(userID, null);
		if(dsObject==null)
		{
			LOGGER.debug("WALTZ: dsObject is null, userID = " + userID);
			return rc;
		}
		
		String homeOrgID = null;
		homeOrgID = dsObject.get_primaryOrgid();
		if(LOGGER.isDebugEnabled()) LOGGER.debug("WALTZ: dsObject comes with home orgID = " + homeOrgID + ", orgID = " + orgID);
		// Without a home org the user cannot be matched, so false is returned and the caller goes
		// on to the visitor check.
		if(homeOrgID==null)
		{
			LOGGER.debug("WALTZ: home orgID is not available");
			return rc;
		}

		/* homeOrgID is definitely not null at this point
		 */
		if(isOrgIDBogus(orgID))
		{
			if(LOGGER.isDebugEnabled()) LOGGER.debug("WALTZ: orgID to be checked is null or bogus: " + orgID + ", returning as if this user is an employee, not need to check visiting orgs.");
			rc = true;
		}
		else
		{
			// Exact, case-sensitive comparison of the stored primary org with the requested one.
			rc = homeOrgID.equals(orgID);
		}
		
		return rc;
	}
	
	private boolean isUserVisitor(String userID, String orgID) throws DSException
	{
		boolean rc = false;
		
		// With BSS disabled this returns true, so every non-employee in the smart cloud
		// environment is handed a clone tagged with the requested org.
		if(ConfigHelper.is_bssServicesDisabled())
		{
			/* If all bss requests are returned immediately, then the visiting orgs check will fail,
			 * so we will always return true if BSS bridge services are disabled.
			 */
			rc = true;
		}
		else
		{
			List<String> visitingOrgList = getVisitingOrganizations(userID);
			for(String validOrganization: visitingOrgList)
			{
				// orgID is non-null here because postQualifyUser has already returned for a null
				// or blank orgID.
				if(orgID.equals(validOrganization))
				{
					rc = true;
					break; // break at first hit
				}
			}
		}
		
		return rc;
	}
	
	/**
	 * Returns the input unchanged, an org-tagged clone, or null; null makes callers treat the user
	 * as not found.
	 */
	private DSObject postQualifyUser(DSObject dsObject, String orgID) throws DSException
	{
		// Checks run in order: visitor model off, no user, or no orgID each return the input
		// untouched before any further lookup is made.
		if(ConfigHelper.is_visitorModelEnabled() == false)
		{
			/* visitor model is disabled, so return immediately
			 */
			return dsObject;
		}
		
		if(dsObject==null)
		{
			LOGGER.debug("WALTZ: dsObject is null, no need to post-qualify object");
			return dsObject;
		}
		
		if(orgID==null || orgID.trim().length()==0)
		{
			LOGGER.debug("WALTZ: orgID is not given, dsObject shall be returned");
			return dsObject;
		}
		
		try
		{
			DSObject dsPhantomObj = null;
			
			// Only SMART_CLOUD_ENV qualifies users; any other environment returns the object as
			// found.
			switch(ConfigHelper.get_environment())
			{
				case SMART_CLOUD_ENV:
					String userID = dsObject.get_id();
					if(isUserEmployee(userID, orgID))
					{
						LOGGER.debug("WALTZ: user is an employee, dsObject shall be returned");
						return dsObject;
					}
					
					// user lives in another org, so check for a visiting relationship in the BSS bridge
					dsPhantomObj = null;
					// Example: home org "20001", requested org "20002", visiting list containing
					// "20002" gives a clone whose org is "20002"; with an empty visiting list the
					// method returns null.
					if(isUserVisitor(userID, orgID))
					{
						// return a phantom copy carrying the given orgID
						dsPhantomObj = dsObject.clone();
						dsPhantomObj.set_orgid(orgID);
					}
					return dsPhantomObj;
					
				default:
					return dsObject;
			}
		}
		catch(CloneNotSupportedException e)
		{
			// The trace is printed and the failure is rethrown as the checked DSException that
			// callers already handle.
			e.printStackTrace();
			throw new DSException(e);
		}
	}
}
