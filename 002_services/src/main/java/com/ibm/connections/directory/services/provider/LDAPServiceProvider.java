/*
 * Answers directory queries by delegating to shared component singletons. Users, groups,
 * organizations and policies go to the LDAP services, communities and their caches go to the WCI
 * service, and entitlements and visiting organizations go to the BSS services. Most methods
 * forward directly. The membership methods first resolve the group or community and then map the
 * DNs or IDs they get back through lookups in this class. User lookups by ID, email and principal
 * pass through postQualifyUser, which uses isUserEmployee and isUserVisitor to decide whether a
 * user is kept, re-tagged with the requested org, or dropped.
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
 * Directory Service provider that serves users, groups, organizations and policies
 * from LDAP, communities from WCI, and visiting organizations and entitlements from BSS.
 * @see   DSProvider
 */
public class LDAPServiceProvider extends WaltzServiceProvider implements DSProvider
{
	private static Logger LOGGER = LoggerFactory.getLogger(LDAPServiceProvider.class);

	/**
	 * These are static singletons from each component's getInstance(), so every instance and
	 * subclass of this provider delegates to the same objects.
	 */
	protected final static LDAPUserServices _ldapUserServices = LDAPUserServices.getInstance();
	protected final static LDAPGroupServices _ldapGroupServices = LDAPGroupServices.getInstance();
	protected final static LDAPOrganizationServices _ldapOrgServices = LDAPOrganizationServices.getInstance();
	protected final static LDAPPolicyServices _ldapPolicyServices = LDAPPolicyServices.getInstance();
	protected final static WCICommServices _wciCommServices = WCICommServices.getInstance();
	protected final static BSSVisitorOrgServices _bssVisitorOrgServices = BSSVisitorOrgServices.getInstance();
	protected final static BSSEntitlementServices _bssEntitlementServices = BSSEntitlementServices.getInstance();

	@Override
	public List<String> findCommunitiesByMember( String userID, String orgID ) throws DSException
	{
		/*
		 * The result of findUserByID() is not used; the communities are looked up
		 * even if the user is not found.
		 */
		findUserByID( userID, orgID );

		return _wciCommServices.findCommunitiesByMember( userID, orgID );
	}

	@Override
	public List<String> findCommunitiesByName( String name, String orgID, int max ) throws DSException
	{
		return _wciCommServices.findCommunitiesByName( name, orgID, max );
	}

	@Override
	public List<String> findCommunitiesByOwner( String userID, String orgID ) throws DSException
	{
		/*
		 * The result of findUserByID() is not used; the communities are looked up
		 * even if the user is not found.
		 */
		findUserByID( userID, orgID );

		return _wciCommServices.findCommunitiesByOwner( userID, orgID );
	}

	@Override
	public DSObject findCommunityByID( String communityID, String orgID ) throws DSException
	{
		return _wciCommServices.findCommunityByID( communityID, orgID );
	}

	@Override
	public DSObject findGroupByDN( String groupDN ) throws DSException
	{
		return _ldapGroupServices.findGroupByDN( groupDN );
	}

	@Override
	public DSObject findGroupByID( String groupID, String orgID ) throws DSException
	{
		return _ldapGroupServices.findGroupByID( groupID, orgID );
	}

	@Override
	public List<String> findGroupsByMember( String userID, String orgID, boolean isNested ) throws DSException
	{
		List<String> idList = new ArrayList<String>();
		
		// The lookup goes through findUserByID, so when the visitor model rejects the user for
		// orgID this gives null and the method returns an empty list.
		DSObject dsMemberObj = this.findUserByID( userID, orgID );
		if ( dsMemberObj != null ) 
		{
			String memberDN = dsMemberObj.get_dn();
			if ( memberDN != null ) 
			{
				// The empty default is replaced in both branches. isNested chooses the transitive
				// or the direct membership query on the user's DN.
				String dns[] = new String[0]; 
				if (isNested == true) 
				{
					dns = _ldapGroupServices.findNestedGroupsByMember( memberDN );
				}
				else 
				{
					dns = _ldapGroupServices.findDirectGroupsByMember( memberDN );
				}
	
		    	for ( String groupDN : dns )
		    	{
		    		// Each group DN is turned back into its ID. DNs with no group object are
		    		// skipped, so the list can be shorter than the DN array.
		    		DSObject dsGroupObj = this.findGroupByDN( groupDN );
					if ( dsGroupObj != null )
					{
						idList.add( dsGroupObj.get_id() );
					}
		    	}
			}
		}
		return idList;
	}

	@Override
	public List<String> findGroupsByName( String name, String orgID, int max ) throws DSException
	{
		return _ldapGroupServices.findGroupsByName( name, orgID, max );
	}

	@Override
	public List<String> findMembersByCommunity( String communityID, String orgID ) throws DSException
	{
		List<String> idList = new ArrayList<String>();
		DSObject dsCommObj = this.findCommunityByID( communityID, orgID );
		if ( dsCommObj != null )
		{
			// A blank orgID is replaced by the community's own org before the member query. For
			// example, orgID " " with a community whose orgid is "x" queries with "x".
			if ( orgID == null || orgID.trim().length() == 0 )
			{
				orgID = dsCommObj.get_orgid();
			}
			idList = _wciCommServices.findMembersByCommunity( communityID, orgID );
		}
		return idList;
	}

	@Override
	public List<String> findMembersByGroup( String groupID, String orgID, boolean isNested ) throws DSException
	{
		List<String> idList = new ArrayList<String>();

		// Members are found from the group's DN, and each user DN is mapped back to an ID via
		// findUserByDN. That lookup skips postQualifyUser, unlike findUserByID.
		DSObject dsGroupObj = this.findGroupByID( groupID, orgID );
		if ( dsGroupObj != null ) 
		{
			String groupDN = dsGroupObj.get_dn();
			if ( groupDN != null ) 
			{
				String dns[] = new String[0]; 
				if (isNested == true) 
				{
					dns = _ldapGroupServices.findNestedMembersByGroup( groupDN );
				}
				else 
				{
					dns = _ldapGroupServices.findDirectMembersByGroup( groupDN );
				}
	
		    	for ( String userDN : dns )
		    	{
		    		DSObject dsUserObj = this.findUserByDN( userDN );
		    		if ( dsUserObj != null ) 
		    		{
		    			idList.add( dsUserObj.get_id() );
		    		}
		    	}
			}
		}
		return idList;
	}

	@Override
	public DSObject findOrganizationByID( String orgID ) throws DSException
	{
		return _ldapOrgServices.findOrganizationByID( orgID );
	}

	@Override
	public DSObject findOrganizationByURL( String url ) throws DSException
	{
		return _ldapOrgServices.findOrganizationByURL( url );
	}

	@Override
	public List<String> findOwnersByCommunity( String communityID, String orgID ) throws DSException
	{
		List<String> idList = new ArrayList<String>();
		DSObject dsCommObj = this.findCommunityByID( communityID, orgID );
		if ( dsCommObj != null )
		{
			if ( orgID == null || orgID.trim().length() == 0 )
			{
				// This is the same blank-org fallback as in findMembersByCommunity.
				orgID = dsCommObj.get_orgid();
			}
	    	idList =_wciCommServices.findOwnersByCommunity( communityID, orgID );
		}
		return idList;
	}

	@Override
	public DSObject findPolicyByID( String policyID ) throws DSException
	{
		return _ldapPolicyServices.findPolicyByID( policyID );
	}

	@Override
	public DSObject findUserByDN( String userDN ) throws DSException
	{
		// Unlike the lookups by ID, email and principal, the DN lookup returns the LDAP result
		// without visitor-model qualification.
		return _ldapUserServices.findUserByDN( userDN );
	}

	@Override
	public DSObject findUserByEmail( String email, String orgID ) throws DSException
	{
		DSObject dsObject = _ldapUserServices.findUserByEmail( email, orgID );
		// An email lookup is post-qualified the same way as findUserByID, which is why
		// isUserEmployee runs for it too.
		return dsObject = postQualifyUser( dsObject, orgID );
	}

	@Override
	public DSObject findUserByID( String userID, String orgID ) throws DSException
	{
		DSObject dsObject = _ldapUserServices.findUserByID( userID, orgID );
		return postQualifyUser( dsObject, orgID );
	}

	@Override
	public DSObject findUserByPrincipal( String userPrincipal, String orgID ) throws DSException
	{
		DSObject dsObject = _ldapUserServices.findUserByPrincipal( userPrincipal, orgID );
		return this.postQualifyUser( dsObject, orgID );
	}

	@Override
	public List<String> findUsersByName( String name, String orgID, int max ) throws DSException
	{
		// Each hit is looked up again through findUserByID so the same org qualification applies.
		// IDs it rejects are removed in place through the iterator, so the list returned is the
		// LDAP list, pruned.
		List<String> idList = _ldapUserServices.findUsersByName( name, orgID, max );
		for ( Iterator<String> it = idList.iterator(); it.hasNext(); )
		{
			String userID = it.next();
			DSObject dsObject = this.findUserByID( userID, orgID );
			if ( dsObject == null )
			{
				it.remove();
			}
		}
		return idList;
	}

	@Override
	public void flushCommunitiesByMemberCache( String userID ) throws DSException
	{
		_wciCommServices.flushCommunitiesByMemberCache( userID );
	}

	@Override
	public void flushCommunitiesByOwnerCache( String userID ) throws DSException
	{
		_wciCommServices.flushCommunitiesByOwnerCache( userID );
	}

	@Override
	public void flushCommunityByIDCache( String communityID ) throws DSException
	{
		_wciCommServices.flushCommunityByIDCache( communityID );
	}

	@Override
	public void flushMembersByCommunityCache( String communityID ) throws DSException
	{
		_wciCommServices.flushMembersByCommunityCache( communityID );
	}

	@Override
	public void flushOrganizationByIDCache( String orgID ) throws DSException
	{
		_ldapOrgServices.flushOrganizationByID( orgID );
	}

	@Override
	public void flushOwnersByCommunityCache( String communityID ) throws DSException
	{
		_wciCommServices.flushOwnersByCommunityCache( communityID );
	}

	@Override
	public void flushUserByDNCache( String userDN ) throws DSException
	{
		_ldapUserServices.flushUserByDNCache( userDN );
	}

	@Override
	public void flushUserByIDCache( String userID, String orgID ) throws DSException
	{
		_ldapUserServices.flushUserByIDCache( userID, orgID );
	}

	@Override
	public void flushUserByPrincipalCache( String userPrincipal, String orgID ) throws DSException
	{
		_ldapUserServices.flushUserByPrincipalCache( userPrincipal, orgID );
	}

	@Override
	public List<String> getUserEntitlements( String userID, Boolean viaBSS ) throws DSException
	{
		return _bssEntitlementServices.getUserEntitlements( userID, viaBSS );
	}

	@Override
	public List<String> getVisitingOrganizations( String userID ) throws DSException
	{
		return _bssVisitorOrgServices.getVisitingOrganizations( userID );
	}

    /**
     * True for null, blank, anything containing '-', or exactly "a". postQualifyUser rules out
     * null and blank before it gets here, so on that path only the last two can match.
     */
    private boolean isOrgIDBogus( String orgId )
    {
        return
			orgId==null || 
			orgId.trim().length()==0 || 
			orgId.indexOf('-') != -1 ||
			orgId.equals("a");
    }

	/*
	 * Note that this is also called when DS API findUserByEmail() is called.
	 */
	private boolean isUserEmployee( String userID, String orgID ) throws DSException
	{
		boolean rc = false;
		// With a null orgID the nested postQualifyUser returns the LDAP object unchanged, so this
		// lookup does not recurse back into isUserEmployee.
		DSObject dsObject = this.findUserByID( userID, null );
		if ( dsObject == null )
		{
			LOGGER.debug("WALTZ: dsObject is null, userID = " + userID );
			return rc;
		}

		String homeOrgID = null;
		homeOrgID = dsObject.get_primaryOrgid();

		if ( LOGGER.isDebugEnabled() ) 
		{
			LOGGER.debug("WALTZ: dsObject comes with home orgID = " + homeOrgID +
					     ", orgID = " + orgID );
		}
		
		// Without a primary org the user is never treated as an employee, and postQualifyUser
		// moves on to the visitor check.
		if ( homeOrgID == null )
		{
			LOGGER.debug("WALTZ: home orgID is not available");
			return rc;
		}
		
		// A null or bogus orgID is treated as the user being an employee
        if (isOrgIDBogus(orgID))
        {
        	LOGGER.debug("WALTZ: orgID to be checked is null or bogus: " + orgID +
					     ", returning as if this user is an employee, not need to check visiting orgs.");
        	rc = true;
        }
        else
        {
        	// An exact, case-sensitive match of the home org against the requested org.
        	rc = homeOrgID.equals(orgID);
        }
        
		return rc;
	}

	private boolean isUserVisitor( String userID, String orgID ) throws DSException
	{
		boolean rc = false;
		// With BSS services disabled every user counts as a visitor, so postQualifyUser returns a
		// clone for any non-employee instead of null.
		if (ConfigHelper.is_bssServicesDisabled())
		{
			rc = true;
			return rc;
		}
		List<String> visitingOrgList = this.getVisitingOrganizations( userID );
		for ( String validOrganization : visitingOrgList )
		{
			// orgID is non-blank here because postQualifyUser checks it before calling. The loop
			// stops at the first matching visiting org.
			if ( orgID.equals(validOrganization)) 
			{
				rc=true;
				break;
			}
		}
		return rc;
	}

	/*
	 * With the visitor model on Smart Cloud, an employee of orgID is returned as is,
	 * a visitor of orgID gets a copy with its orgID set to orgID, and anyone else gets null.
	 */
	private DSObject postQualifyUser( DSObject dsObject, final String orgID ) throws DSException
	{
		// The checks run in order: feature flag, null object, blank orgID, then environment. Only
		// Smart Cloud with a non-blank orgID reaches the employee and visitor checks.
		if (!ConfigHelper.is_visitorModelEnabled())
		{
			return dsObject;
		}
		
		if ( dsObject == null )
		{
			LOGGER.debug("WALTZ: dsObject is null, no need to post-qualify object");
			return dsObject;
		}
		
		if ( orgID == null || orgID.trim().length() == 0 )
		{
			LOGGER.debug("WALTZ: orgID is not given, dsObject shall be returned");
			return dsObject;
		}

		DSObject dsPhantomObj = dsObject;
		try 
		{
			switch ( ConfigHelper.get_environment() )
			{
				case SMART_CLOUD_ENV:
					// Only Smart Cloud has visitor, otherwise dsObject shall be returned
					String userID = dsObject.get_id();
					if ( isUserEmployee( userID, orgID ) ) 
					{
						LOGGER.debug("WALTZ: user is an employee, dsObject shall be returned");
						return dsObject;
					}
					// Reset so that a user who is neither an employee nor a visitor comes back as
					// null.
					dsPhantomObj = null;
					if ( isUserVisitor( userID, orgID ) )
					{
						// orgID is set on the clone rather than on dsObject itself. For example, a
						// visitor whose home org is A, looked up under B, is returned as a clone
						// whose orgid is B.
						dsPhantomObj = dsObject.clone();
						dsPhantomObj.set_orgid( orgID );
					}
					break;
				default:
					return dsObject;
			}
		} 
		catch (CloneNotSupportedException e) 
		{
			// A CloneNotSupportedException from clone() is printed and then rethrown as a
			// DSException, so callers see only DSException.
			e.printStackTrace();
			throw new DSException(e);
		}
		return dsPhantomObj;
	}
	
}
