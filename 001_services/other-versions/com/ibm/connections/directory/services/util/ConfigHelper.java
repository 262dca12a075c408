/*
 * Holds the directory-services configuration as static fields and fills them from several sources.
 * setConfigByConnectionsServices reads service references from LCConfigLoader, and
 * setConfigByDirectoryServices reads provider properties from DSConfigLoader.
 * setConfigByJVMArguments reads system properties, setConfigByLdapUserRegistry and
 * setConfigByWASSecurity read WASConfigLoader data, and setConfigByWimUserRegistry and
 * setSchemaByWimUserRegistry read the VMM configuration and schema. Each loader writes through the
 * setters into shared fields, the repository list and the _properties table, and a later loader
 * overwrites what an earlier one set, so the order of these calls decides the final values.
 * Callers then read the getters and the is_* checks, some of which combine several fields. Only
 * is_hystrixEnabled is synchronized, and it loads its flag lazily on first call.
 */
package com.ibm.connections.directory.services.util;

import com.ibm.connections.directory.services.component.VMMUserServices;
import com.ibm.connections.directory.services.config.DSConfigLoader;
import com.ibm.connections.directory.services.config.LCConfigLoader;
import com.ibm.connections.directory.services.config.VMMConfigLoader;
import com.ibm.connections.directory.services.config.VMMSchemaLoader;
import com.ibm.connections.directory.services.config.WASConfigLoader;
import com.ibm.connections.directory.services.config.WaltzConfigEnv;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.misc.BASE64Decoder;

/**
 * The DirectoryServices Configuration Helper
 *
 */
public class ConfigHelper
{
	private static Log LOGGER = LogFactory.getLog(ConfigHelper.class);

	//Static configuration data from configuration loaders
	private static boolean _VMMConfigured = false;
	/**
	 * Set through set_LDAPConfigured; when true, setConfigByDirectoryServices takes the LDAP
	 * provider path whatever the provider class name is, and rebuilds a single repository from the
	 * provider properties.
	 */
	private static boolean _LDAPConfigured = false;
	private static boolean _CURConfigured = false; //non-VMM and Non-LDAP configured
	private static boolean _WebSphereDetected = false;
	private static boolean _TomcatDetected = false;
	private static boolean _ignoreCase = true;

	//DSX configuration data
	private static boolean _WPIEnabled = false;
	/**
	 * Null until a loader stores a URL. setConfigByConnectionsServices derives a URL from the
	 * Profiles inter-service href only while this is still null and WPI is enabled.
	 */
	private static String _WPIUrl = null;
	/**
	 * Starts true and is cleared only when the profiles service reference has both its enabled and
	 * ssl_enabled attributes equal to "false". While it is false and no WPI URL is set, WPI is
	 * switched off.
	 */
	private static boolean _profilesServicesEnabled = true;
	/**
	 * The is_WPIAuthEnabled check treats "None" in any case as no authentication, so with WPI on,
	 * this default value counts as auth enabled.
	 */
	private static String _WPIAuth = "DSX-Admin";
	private static String _WPIAuthAlias = "connectionsAdmin";
	/**
	 * Starts false, but setConfigByConnectionsServices sets it true for the directory reference
	 * unless that reference's new-style enabled attribute is exactly "false".
	 */
	private static boolean _WCIEnabled = false;
	private static String _WCIUrl = null;
	/**
	 * Only the provider property for fault tolerance sets this, and it can only turn it on.
	 */
	private static boolean _WCIFaultToleranceEnabled = false;
	/**
	 * Overwritten only by the profiles failover attribute of the directory reference, and only
	 * when new-style WPI settings are present.
	 */
	private static String _WPIFailover = "admin";
	private static boolean _communitiesServicesEnabled = true;
	private static String _WCIAuth = "DSX-Admin";
	private static String _WCIAuthAlias = "connectionsAdmin";
	private static boolean _WDIEnabled = false;
	private static String _WDIUrl = null;
	private static String _WDIAuth = "DSX-Admin";
	private static String _WDIAuthAlias = "connectionsAdmin";
	private static boolean _WOIEnabled = false;
	private static String _WOIUrl = null;
	private static String _WOIAuth = "DSX-Admin";
	private static String _WOIAuthAlias = "connectionsAdmin";
	private static boolean _WSCEnabled = false;
	private static String _WSCUrl = null;
	private static String _WSCAuth = "DSX-Admin";
	private static String _WSCAuthAlias = "connectionsAdmin";
	/**
	 * Starts true. Every loader path in this class only turns it off, when a group-membership
	 * attribute or property equals "false" in any case. It also decides whether group settings
	 * appear in the provider debug dump.
	 */
	private static boolean _WGIEnabled = true;
	/**
	 * Only set through set_SSODomainName; this class reads it just for the DSX debug output.
	 */
	private static String _SSODomainName = null;

	// Conversion on IDs
	private static boolean _canonicalUUIDConversionEnabled = false;
	/**
	 * Global switches that setConfigByWimUserRegistry turns on. The per-repository checks
	 * additionally require the repository id to be in _canonicalizedRepositoryIds, unless the id
	 * passed is null.
	 */
	private static boolean _canonicalSIDConversionEnabled  = false;
	
	/** 
	 * Flag that allows the canonical UUID conversion to be temporarily disabled.
	 * By default the canonical conversion is not disabled.
	 * */
	private static boolean _disableUUIDConversion = false;
		
	/** Repositories whose IDs get canonicalized, capitalized, or searched for nested groups */
	private static List<String> _canonicalizedRepositoryIds = new ArrayList<String>();
	/**
	 * Filled only by setConfigByWimUserRegistry and never cleared or trimmed here, so a repeated
	 * load leaves duplicate ids. The contains checks that read these lists give the same answer
	 * with duplicates.
	 */
	private static List<String> _capitalizedRepositoryIds = new ArrayList<String>();
	/**
	 * A repository lands here when its member or membership search scope is "nested" or "all", or
	 * through the server-type rule in setConfigByWimUserRegistry.
	 */
	private static List<String> _nestedGroupRepositoryIds = new ArrayList<String>();

	//The customized user id key attribute type
	private static String _customUserIdKeyAttributeType = null;
	//The customized group id key attribute type
	private static String _customGroupIdKeyAttributeType = null;
	//The customized policy id key attribute type
	private static String _customPolicyIdKeyAttributeType = null;
	//The customized display name attribute type
	private static String _customDisplayNameAttributeType = null;
	//The customized organization (aka domain) id key attribute type
	private static String _customOrganizationIdKeyAttributeType = null;

	//Service provider impl class name
	private static String _WaltzServiceProviderClassName = null;

	//Waltz Cache settings
	private static int _WaltzCacheIndexCapacity  				= 2000;
	/**
	 * The capacities are read from provider properties and JVM arguments only when the cache
	 * reference implementation is not the DynaCache class named below. With DynaCache they keep
	 * these defaults.
	 */
	private static int _WaltzDNEntryCacheCapacity  				= 2000;
	private static int _WaltzExactIDMatchCacheCapacity 			= 2000;
	private static int _WaltzGroupMembershipCacheCapacity 		= 2000;
	private static int _WaltzMemberExpansionCacheCapacity 		= 2000;
	private static int _WaltzExactURLMatchCacheCapacity         = 2000;
	private static int _WaltzExactLoginUserIDMatchCacheCapacity = 2000;
	/**
	 * These two capacities and their expiry values can be set only through provider properties;
	 * setConfigByJVMArguments has no keys for them.
	 */
	private static int _WaltzUserEntitlementCacheCapacity		= 20000;
	private static int _WaltzUserVisitorOrgsCacheCapacity		= 20000;
	//Note that the cache expiry is in hour unit.	
	private static int _WaltzExactDNMatchCacheExpiry 				= 12;
	/**
	 * Expiry values are in hours. setConfigByJVMArguments reads them whatever the implementation
	 * is, while setConfigByDirectoryServices reads them only in its DynaCache branch.
	 */
	private static int _WaltzExactIDMatchCacheExpiry 				= 12;
	private static int _WaltzGroupMembershipCacheExpiry 			= 12;
	private static int _WaltzMemberExpansionCacheExpiry 			= 12;
	private static int _WaltzExactURLMatchCacheExpiry           	= 12;
	private static int _WaltzExactLoginUserIDMatchCacheExpiry 	    = 12;
	/**
	 * 120 hours here, against 12 for the other caches.
	 */
	private static int _WaltzUserEntitlementCacheExpiry             = 120;
	private static int _WaltzUserVisitorOrgsCacheExpiry             = 120;
	//Cache implementation
	private static String _WaltzCacheReferenceImplementation =
		"com.ibm.connections.directory.services.cache.WaltzDynaCacheRefImpl";
	//Cache service class
	private static String _WaltzCacheServices = "com.ibm.connections.directory.services.cache.JVMCacheServices";
	/**
	 * The cache server host, port and hash flag are read by setConfigByDirectoryServices outside
	 * its DynaCache branch, so they apply with either implementation.
	 */
	private static String _WaltzCacheServerHostName = "127.0.0.1";
	private static int _WaltzCacheServerPortNumber = 11211;
	private static boolean _WaltzCacheHashIsNeeded = true;
	
	// Flag to use the Original Distributed Map as the Cache Object
	private static boolean _WaltzOrigCacheObjectEnabled = false;

	//LDAP properties
	private static List<String> _participatingBaseEntries = new ArrayList<String>();
	/**
	 * The connection settings shared by all repositories, keyed by java.* names.
	 * setConfigByDirectoryServices clears and refills it, while the two user-registry loaders put
	 * their keys without clearing. With several LDAP repositories, the last one processed wins for
	 * each key.
	 */
	private static Hashtable<String, String> _properties = new Hashtable<String, String>();
	/**
	 * Searched in insertion order by get_repository. Cleared by clean_repositories in the WAS
	 * registry loader and on the LDAP provider path, but only appended to by the VMM loader.
	 */
	private static List<RepositoryHelper> _repositories  = new ArrayList<RepositoryHelper>();

	//For Virtual Member Manager (VMM)'s federation
	private static HashMap<String, String> _federatedIdUrlMap = new HashMap<String, String>();
	//For Virtual Member Manager (VMM) attributeSupportedValues in PersonPropertyGroup
	private static HashMap<String, String> _wimSchemaNumOfValues = new HashMap<String, String>();
	// Security principal used as login property
	private static String _securityPrincipal = "principalName";

	//hystrix circuitbreaker enabled flag
	private static Boolean _hystrixEnabled = null;

	// Env (on-premises, smartcloud, GAD cloud)
	private static WaltzConfigEnv _environment = WaltzConfigEnv.ON_PREMISES_ENV;

	// Disable BSS DSX services
	private static boolean _bssServicesDisabled = false;

	// Visitor Model Enable/Disable
	private static boolean _visitorModelEnabled = false;

	// DSX-Admin principal
	private static String _dsxAdminPrincipal = null;
	// DSX-Admin object id
	private static String _dsxAdminID = null;
	// DSX-Admin user object
	private static DSObject _dsxAdmin = null;

	// DSX API settings
	public static String _dsxIdMatchAPI = "instance.do?";
	/**
	 * Pairs of API strings and query keys, returned by the get_dsx* methods and printed in the
	 * provider debug dump. Several match APIs share the value "instance.do?" and differ only in
	 * their key. These fields are public and mutable, and the deprecated setters change them.
	 */
	public static String _dsxIdMatchKey = "idKey";

	public static String _dsxDNMatchAPI = "instance.do?";
	public static String _dsxDNMatchKey = "dn";

	public static String _dsxNameMatchAPI = "instance.do?";
	public static String _dsxNameMatchKey = "name";

	public static String _dsxNameQueryAPI = "search.do?";
	public static String _dsxNameQueryKey = "name";

	public static String _dsxOrgIdQueryKey = "orgId";

	public static String _dsxScopeQueryKey = "scope";

	public static String _dsxMailMatchAPI = "instance.do?";
	public static String _dsxMailMatchKey = "email";

	public static String _dsxLoginUserIdMatchAPI = "instance.do?";
	public static String _dsxLoginUserIdMatchKey = "login";

	public static String _dsxMembershipQueryAPI = "membership.do?";
	public static String _dsxMembershipQueryKey = "idKey";

	public static String _dsxMemberExpansionQueryAPI = "members.do?";
	public static String _dsxMemberExpansionQueryKey = "idKey";

	public static String _dsxRoleQueryKey = "role";

	public static String _dsxLimitQueryKey = "limit";

	public static String _dsxConnectedAPI = "connected";
	public static String _dsxConnectedSourceKey = "sourceId";
	public static String _dsxConnectedTargetKey = "targetId";

    /**
     * User ids whose auth-data alias qualified in setConfigByWASSecurity. Being a set, a user
     * listed under several qualifying aliases counts once, and that count decides whether the DSX
     * admin lookup runs.
     */
    private static Set<String> _credentials 	= new HashSet<String>();

	/**
	 * A helper function that adds a participating base entry.
	 *
	 * @param baseEntry the participating base entry
	 */
	public static void add_participatingBaseEntries(final String baseEntry)
	{
		// Appends without checking for duplicates. setConfigByWimUserRegistry calls this once per
		// participatingBaseEntries element, so running that loader twice repeats every entry.
		_participatingBaseEntries.add(baseEntry);
	}

	/**
	 * A helper function that add a repository.
	 *
	 * @param rep the repository
	 */
	public static void add_repositories(final RepositoryHelper rep)
	{
		// Insertion order matters, because get_repository returns the first repository whose id
		// matches.
		_repositories.add(rep);
	}

	public static void clean_repositories()
	{
		// Called before the WAS LDAP registry load and on the LDAP provider path, so those two
		// loaders replace earlier repositories, while the VMM loader adds to them.
		_repositories.clear();
	}

	/**
	 * Enable canonical SID (GUID) form conversion.
	 */
	public static void enableCanonicalSIDConversion()
	{
		// The guard only skips a redundant write; calling this repeatedly leaves the switch on.
		// Nothing in this class turns it off again.
		if(!is_canonicalSIDConversionEnabled())
		{
			_canonicalSIDConversionEnabled = true;
		}
	}

	/**
	 * Enable canonical UUID (GUID) form conversion.
	 */
	public static void enableCanonicalUUIDConversion()
	{
		// Reads the current state through is_canonicalUUIDConversionEnabled, so each call also
		// writes a debug line before setting the switch.
		if(!is_canonicalUUIDConversionEnabled())
		{
			_canonicalUUIDConversionEnabled = true;
		}
	}

    /**
     * Looks up the user for the fixed principal "wasadmin" through VMMUserServices and stores both
     * the returned object and its id. setConfigByWASSecurity calls this only when exactly one
     * credential qualified. A DSException from the lookup is logged at debug and leaves both
     * fields unchanged.
     */
    private static void findWaltzDSXAdmin() {
        try
        {
            VMMUserServices _vmmUserServices = VMMUserServices.getInstance();
            /** The lookup may return null, leaving _dsxAdmin unset **/
            set_dsxAdmin(_vmmUserServices.findUserByPrincipal("wasadmin"));
            if (get_dsxAdmin() != null)
        	{
            	// The id is copied only when a user came back, so a null result clears _dsxAdmin
            	// but keeps any earlier _dsxAdminID.
            	set_dsxAdminID(get_dsxAdmin().get_id());
        	}
        }
        catch (DSException e)
        {
            LOGGER.debug("WALTZ: Failed to find Waltz DSX Admin");
        }
        // Logged whether or not the lookup failed, so a null here covers both the not-found and
        // the exception cases.
        LOGGER.debug("WALTZ: DSX Admin = " + get_dsxAdmin());

	}

    /**
     * A helper function that returns a RDN-formatted DN.
     *
     * @param entryRDNArray the entry RDN array
     * @return the RDN-formatted DN
     */
    public static String formEntryDNByRDNArray(final String[] entryRDNArray)
    {
	    // Joins the RDNs with commas in array order, with no escaping or trimming: {"cn=a","o=b"}
	    // gives "cn=a,o=b". An empty array returns null rather than an empty string.
	    String entryDN = null;
	    for(int i=0; i<entryRDNArray.length; i++)
	    {
		    if(i==0)
		    {
		    	entryDN = entryRDNArray[i];
		    }
		    else
		    {
		    	entryDN = entryDN + ("," + entryRDNArray[i]);
		    }
	    }

	    return entryDN;
    }

    /**
     * A helper function that returns a RDN-formatted DN.
     *
     * @param entryRDNList the entry RDN list
     * @return the RDN-formatted DN
     */
    public static String formEntryDNByRDNList(final List<?> entryRDNList)
    {
	    // Same join for a list. The loaders use it because getList returns a comma-containing DN
	    // attribute as several elements, and joining them rebuilds the DN: ["cn=x","dc=y"] becomes
	    // "cn=x,dc=y". An empty list gives null, and each element is cast to String.
	    String entryDN = null;
	    for(int i=0; i<entryRDNList.size(); i++)
	    {
		    if(i==0)
		    {
		    	entryDN = (String)entryRDNList.get(i);
		    }
		    else
		    {
		    	entryDN = entryDN + ("," + (String)entryRDNList.get(i));
		    }
	    }

	    return entryDN;
    }

    /**
     * @return all user credentials
     */
    protected static Set<String> get_credentials()
    {
    	// Returns the live set itself, so callers see ids that later calls to
    	// setConfigByWASSecurity add, and any change they make reaches is_userJ2Credential.
    	return _credentials;
    }

	/**
	 * @return customized display name attribute type
	 */
	public static String get_customDisplayNameAttributeType()
	{
  		return _customDisplayNameAttributeType;
	}

	/**
	 * @return customized group id key attribute type
	 */
	public static String get_customGroupIdKeyAttributeType()
	{
		return _customGroupIdKeyAttributeType;
	}

	/**
	 * @return customized organization id key attribute type
	 */
	public static String get_customOrganizationIdKeyAttributeType()
	{
		return _customOrganizationIdKeyAttributeType;
	}

	/**
	 * @return customized policy id key attribute type
	 */
	public static String get_customPolicyIdKeyAttributeType()
	{
		return _customPolicyIdKeyAttributeType;
	}

	/**
  	* @return customizedUserIdKeyAttributeType
 	*/
	public static String get_customUserIdKeyAttributeType()
	{
		// Null until setConfigByConnectionsServices or setConfigByDirectoryServices stores a
		// value; the connections loader stores null when its attribute is absent.
		// is_customUserIdEnabled treats null and a zero-length value alike as not configured.
		return _customUserIdKeyAttributeType;
	}

	public static boolean get_disableCanonicalUUIDConversion()
	{
		// Writes a debug line on every call, and is_canonicalUUIDConversionEnabled(String) calls
		// this for each null repository id it checks.
		LOGGER.debug("ConfigHelper<get_disableCanonicalUUIDConversion>: returning "+_disableUUIDConversion);
		return _disableUUIDConversion;
	}

	/**
	 * @return _dsxAdmin
	 */
	public static DSObject get_dsxAdmin()
	{
		// Null unless findWaltzDSXAdmin found a user or a caller used set_dsxAdmin.
		return _dsxAdmin;
	}

	/**
	 * @return _dsxAdminID
	 */
	public static String get_dsxAdminID()
	{
		// Set only together with a non-null admin in findWaltzDSXAdmin, or through set_dsxAdminID.
		return _dsxAdminID;
	}

	public static String get_dsxAdminPrincipal()
	{
		// Nothing in this class assigns this except set_dsxAdminPrincipal; the admin lookup uses a
		// fixed principal instead.
		return _dsxAdminPrincipal;
	}

	/**
	 * @return _dsxConnectedAPI
	 */
	public static String get_dsxConnectedAPI()
	{
		return _dsxConnectedAPI;
	}

	/**
	 * @return _dsxConnectedSourceKey
	 */
	public static String get_dsxConnectedSourceKey()
	{
		return _dsxConnectedSourceKey;
	}

	/**
	 * @return _dsxConnectedTargetKey
	 */
	public static String get_dsxConnectedTargetKey()
	{
		return _dsxConnectedTargetKey;
	}

	/**
	 * @return _dsxDNMatchAPI
	 */
	public static String get_dsxDNMatchAPI()
	{
		return _dsxDNMatchAPI;
	}

	/**
	 * @return _dsxDNMatchKey
	 */
	public static String get_dsxDNMatchKey()
	{
		return _dsxDNMatchKey;
	}

	/**
	 * @return _dsxIdMatchAPI
	 */
	public static String get_dsxIdMatchAPI()
	{
		return _dsxIdMatchAPI;
	}

	/**
	 * @return _dsxIdMatchKey
	 */
	public static String get_dsxIdMatchKey()
	{
		return _dsxIdMatchKey;
	}

	/**
	 * @return _dsxLoginUserIdMatchAPI
	 */
	public static String get_dsxLoginUserIdMatchAPI()
	{
		return _dsxLoginUserIdMatchAPI;
	}

	/**
	 * @return _dsxLoginUserIdMatchKey
	 */
	public static String get_dsxLoginUserIdMatchKey()
	{
		return _dsxLoginUserIdMatchKey;
	}

	/**
	 * @return _dsxMailMatchAPI
	 */
	public static String get_dsxMailMatchAPI()
	{
		return _dsxMailMatchAPI;
	}

	/**
	 * @return _dsxMailMatchKey
	 */
	public static String get_dsxMailMatchKey()
	{
		return _dsxMailMatchKey;
	}

	/**
	 * @return _dsxMemberExpansionQueryAPI
	 */
	public static String get_dsxMemberExpansionQueryAPI()
	{
		return _dsxMemberExpansionQueryAPI;
	}

	/**
	 * @return _dsxMemberExpansionQueryKey
	 */
	public static String get_dsxMemberExpansionQueryKey()
	{
		return _dsxMemberExpansionQueryKey;
	}

	/**
	 * @return _dsxMembershipQueryAPI
	 */
	public static String get_dsxMembershipQueryAPI()
	{
		return _dsxMembershipQueryAPI;
	}

	/**
	 * @return _dsxMembershipQueryKey
	 */
	public static String get_dsxMembershipQueryKey()
	{
		return _dsxMembershipQueryKey;
	}

	/**
	 * @return _dsxNameMatchAPI
	 */
	public static String get_dsxNameMatchAPI()
	{
		return _dsxNameMatchAPI;
	}

	/**
	 * @return _dsxNameMatchKey
	 */
	public static String get_dsxNameMatchKey()
	{
		return _dsxNameMatchKey;
	}

	/**
	 * @return _dsxNameQueryAPI
	 */
	public static String get_dsxNameQueryAPI()
	{
		return _dsxNameQueryAPI;
	}

	/**
	 * @return _dsxNameQueryKey
	 */
	public static String get_dsxNameQueryKey()
	{
		return _dsxNameQueryKey;
	}

	/**
	 * @return _dsxOrgIdQueryKey
	 */
	public static String get_dsxOrgIdQueryKey()
	{
		return _dsxOrgIdQueryKey;
	}

	/**
	 * @return _dsxRoleQueryKey
	 */
	public static String get_dsxRoleQueryKey()
	{
		return _dsxRoleQueryKey;
	}

	/**
	 * @return _dsxScopeQueryKey
	 */
	public static String get_dsxScopeQueryKey()
	{
		return _dsxScopeQueryKey;
	}

	public static WaltzConfigEnv get_environment()
	{
		// ON_PREMISES_ENV until a provider property names another environment; an unrecognized
		// name leaves the current value. The debug dump switches between account and person
		// settings on this value.
		return _environment;
	}

	/**
	 * @return _participatingBaseEntries
	 */
	public static List<?> get_participatingBaseEntries()
	{
		// Returns the live list, so additions after the call are visible to the caller.
		return _participatingBaseEntries;
	}

	public static Hashtable<String, String> get_properties()
	{
		// Returns the live table, which can hold the decoded bind password under
		// java.naming.security.credentials; the provider debug dump skips that key.
		return _properties;
	}

	public static List<RepositoryHelper> get_repositories()
	{
		// Returns the live list, not a copy, so iterating it while a loader runs sees the loader's
		// changes.
		return _repositories;
	}

	/**
	 * Matches ids ignoring case. Returns null when no loaded repository has the given id.
	 */
	public static RepositoryHelper get_repository(String id)
	{
		// Linear scan in insertion order; the first match wins, so a later repository with an id
		// that differs only in case cannot be reached here. A null id matches nothing, because
		// equalsIgnoreCase(null) returns false.
		RepositoryHelper rep  = null;
		if(!_repositories.isEmpty())
		{
			Iterator<RepositoryHelper> iter = _repositories.iterator();
			while(iter.hasNext())
			{
				RepositoryHelper candidate = (RepositoryHelper)iter.next();
				if (candidate.get_id().equalsIgnoreCase(id) )
				{
					rep = candidate;
					break;
				}
			}
		}
		return rep;
	}

	public static String get_securityPrincipal() {
		// Defaults to "principalName". setConfigByJVMArguments can replace it with a lowercased,
		// trimmed system property value.
		return _securityPrincipal;
	}

	public static String get_SSODomainName() {
		return _SSODomainName;
	}

	public static int get_WaltzCacheIndexCapacity()
	{
		return _WaltzCacheIndexCapacity;
	}

	/**
	 * Decides which cache keys the loaders read: capacities only when this differs from the
	 * DynaCache class name, expiry keys in the provider path only when it matches. Only
	 * setConfigByJVMArguments changes it here.
	 */
	public static String get_WaltzCacheReferenceImplementation()
	{
		return _WaltzCacheReferenceImplementation;
	}

	public static String get_WaltzCacheServerHostName() {
		return _WaltzCacheServerHostName;
	}


	public static int get_WaltzCacheServerPortNumber() {
		// Defaults to 11211 and changes only through a non-empty cache.server.port provider
		// property, parsed with Integer.parseInt.
		return _WaltzCacheServerPortNumber;
	}

	/**
	 * Changed by the cache_reference_implementation attribute in the connections configuration and
	 * by the provider property with that name, not by the reference-implementation field above.
	 */
	public static String get_WaltzCacheServices()
	{
		return _WaltzCacheServices;
	}

	/**
	 * @return _WaltzDNEntryCacheCapacity
	 */
	public static int get_WaltzDNEntryCacheCapacity()
	{
		return _WaltzDNEntryCacheCapacity;
	}

	/**
	 * @return _WaltzExactDNMatchCacheExpiry
	 */
	public static int get_WaltzExactDNMatchCacheExpiry()
	{
		// Hours, as are the other expiry getters; the debug dumps print them with "hour(s)".
		return _WaltzExactDNMatchCacheExpiry;
	}

	public static int get_WaltzExactIDMatchCacheCapacity()
	{
		return _WaltzExactIDMatchCacheCapacity;
	}

	public static int get_WaltzExactIDMatchCacheExpiry()
	{
		return _WaltzExactIDMatchCacheExpiry;
	}

	public static int get_WaltzExactLoginUserIDMatchCacheCapacity()
	{
		return _WaltzExactLoginUserIDMatchCacheCapacity;
	}

	public static int get_WaltzExactLoginUserIDMatchCacheExpiry()
	{
		return _WaltzExactLoginUserIDMatchCacheExpiry;
	}

	public static int get_WaltzExactURLMatchCacheCapacity()
	{
		return _WaltzExactURLMatchCacheCapacity;
	}

	public static int get_WaltzExactURLMatchCacheExpiry()
	{
		return _WaltzExactURLMatchCacheExpiry;
	}

	/**
	 * @return _WaltzGroupMembershipCacheCapacity
	 */
	public static int get_WaltzGroupMembershipCacheCapacity()
	{
		return _WaltzGroupMembershipCacheCapacity;
	}

	public static int get_WaltzGroupMembershipCacheExpiry()
	{
		return _WaltzGroupMembershipCacheExpiry;
	}

	public static int get_WaltzMemberExpansionCacheCapacity()
	{
		return _WaltzMemberExpansionCacheCapacity;
	}

	public static int get_WaltzMemberExpansionCacheExpiry()
	{
		return _WaltzMemberExpansionCacheExpiry;
	}

	/**
	 * @return _WaltzServiceProviderClassName
	 */
	public static String get_WaltzServiceProviderClassName()
	{
		return _WaltzServiceProviderClassName;
	}

	public static int get_WaltzUserEntitlementCacheCapacity()
	{
		return _WaltzUserEntitlementCacheCapacity;
	}

	public static int get_WaltzUserEntitlementCacheExpiry()
	{
		return _WaltzUserEntitlementCacheExpiry;
	}

	public static int get_WaltzUserVisitorOrgsCacheCapacity()
	{
		return _WaltzUserVisitorOrgsCacheCapacity;
	}

	public static int get_WaltzUserVisitorOrgsCacheExpiry()
	{
		return _WaltzUserVisitorOrgsCacheExpiry;
	}

	public static String get_WCIAuth()
	{
		return _WCIAuth;
	}

	public static String get_WCIAuthAlias()
	{
		return _WCIAuthAlias;
	}

	public static String get_WCIUrl()
	{
		return _WCIUrl;
	}

	public static String get_WDIAuth()
	{
		return _WDIAuth;
	}

	public static String get_WDIAuthAlias()
	{
		return _WDIAuthAlias;
	}

	public static String get_WDIUrl()
	{
		return _WDIUrl;
	}

	public static HashMap<String, String> get_wimSchemaNumOfValues()
	{
		return _wimSchemaNumOfValues;
	}

	public static String get_WOIAuth()
	{
		return _WOIAuth;
	}

	public static String get_WOIAuthAlias()
	{
		return _WOIAuthAlias;
	}

	public static String get_WOIUrl()
	{
		return _WOIUrl;
	}

	public static String get_WPIAuth()
	{
		return _WPIAuth;
	}

	public static String get_WPIAuthAlias()
	{
		return _WPIAuthAlias;
	}

	public static String get_WPIFailover()
	{
		return _WPIFailover;
	}

	public static String get_WPIUrl()
	{
		return _WPIUrl;
	}

	public static String get_WSCAuth()
	{
		return _WSCAuth;
	}

	public static String get_WSCAuthAlias()
	{
		return _WSCAuthAlias;
	}

	public static String get_WSCUrl()
	{
		return _WSCUrl;
	}

	public static ConfigHelper getInstance()
	{
		// Initialization-on-demand holder: the instance is created when ConfigHelperHolder is
		// first touched, which class initialization does once. All configuration is static, so the
		// instance carries no state of its own.
		return ConfigHelperHolder.instance;
	}

	public static String getRepositoryIdBySourceUrl(String url)
	{
		// Exact-key lookup. setConfigByWimUserRegistry stores lowercased keys of the form scheme,
		// host and port, so callers must pass the same lowercased form. An unknown URL gives null.
		return _federatedIdUrlMap.get(url);
	}

	/**
	 *
	 * @return bssServicesDisabled
	 */
	public static boolean is_bssServicesDisabled()
	{
		return _bssServicesDisabled;
	}

	/**
	 * Helper function that checks if the canonical form conversion should be enabled.
	 * @return <code>true</code> if the canonical form conversion is enabled
	 */
	public static boolean is_canonicalSIDConversionEnabled()
	{
		// Raw global switch only; use the overload with a repository id for a per-repository
		// decision.
		return _canonicalSIDConversionEnabled;
	}

	/**
	 * Helper function that checks if the canonical form conversion should be enabled specifically for a particulary user registry.
	 * @param repositoryId
	 * @return <code>true</code> if the canonical form conversion is enabled
	 */
	public static boolean is_canonicalSIDConversionEnabled(String repositoryId)
	{
		// With the global switch off, this is false for every id. With it on, a null id means
		// convert, and any other id converts only when it is in _canonicalizedRepositoryIds; the
		// list check is case-sensitive.
		boolean rc = false;

		if(is_canonicalSIDConversionEnabled())
		{
			// If the repository id is null, convert anyway
			if(repositoryId == null)
			{
				rc = true;
			}
			// If the repository id is not null, then lookup the repository before converting
			else if(repositoryId != null && _canonicalizedRepositoryIds.contains(repositoryId))
			{
				rc = true;
			}
		}

		return rc;
	}

	/**
	 * Helper function that checks if the canonical form conversion should be enabled.
	 * @return <code>true</code> if the canonical form conversion is enabled
	 */
	public static boolean is_canonicalUUIDConversionEnabled()
	{
		// Logs at debug on every call, including the calls made through
		// enableCanonicalUUIDConversion and the per-repository overload.
		LOGGER.debug("WALTZ: <is_canonicalUUIDConversionEnabled>: returning "+ _canonicalUUIDConversionEnabled);
		return _canonicalUUIDConversionEnabled;
	}


	/**
	 * Helper function that checks if the canonical form conversion should be enabled specifically for a particulary user registry.
	 * @param repositoryId
	 * @return <code>true</code> if the canonical form conversion is enabled
	 */
	public static boolean is_canonicalUUIDConversionEnabled(String repositoryId)
	{
		// Differs from the SID form only for a null id: the temporary flag from
		// set_disableCanonicalUUIDConversion turns a null-id request off. Listed repository ids
		// still convert whatever that flag says.
		boolean rc = false;

		if(is_canonicalUUIDConversionEnabled())
		{
			// If the repository id is null, convert anyway
			if(repositoryId == null)
			{
				// However, look to see if we temporarily should NOT convert
				if (get_disableCanonicalUUIDConversion()) {
					LOGGER.debug("WALTZ: <_disableCanonicalUUID is set>: Temporarily turning off conversion");
					rc = false;
				}
				else {
					LOGGER.debug("WALTZ: <is_canonicalUUIDConversionEnbled>: Reposid is NULL, enabling conversion");
					rc = true;
				}
			}
			// If the repository id is not null, then lookup the repository before converting
			else if(repositoryId != null && _canonicalizedRepositoryIds.contains(repositoryId))
			{
		    	LOGGER.debug( "WALTZ: <is_canonicalUUIDConversionEnabled>: Setting conversion to true for Repository " + repositoryId);
		    	LOGGER.debug( "WALTZ:  for Canonicalized Repositories=" + _canonicalizedRepositoryIds.toString() );

		    	rc = true;
			}
		}

		return rc;
	}

	/**
	 * Helper function that checks if Capitalized GUID conversion is needed
	 * @param repositoryId the repository id
	 * @return <code>true</code> if the Capitalized GUID conversion is needed
	 */
	public static boolean is_capitalizedIDNeeded(String repositoryId)
	{
		// Only repositories whose external id attribute is dominoUNID with String syntax are
		// listed, by setConfigByWimUserRegistry. A null id gives false.
		boolean rc = false;

		if( (repositoryId != null) &&
			(_capitalizedRepositoryIds.contains(repositoryId)) )
		{
			rc = true;
		}

		return rc;
	}

	/**
	 * @return the _communitiesServicesEnabled
	 */
	public static boolean is_communitiesServicesEnabled() {
		return _communitiesServicesEnabled;
	}

	public static boolean is_CURConfigured()
	{
		// Set only through set_CURConfigured; nothing in this class reads it except this getter.
		return _CURConfigured;
	}

	/**
	 * Helper function that checks if the customized display name attribute type is enabled.
	 * @return <code>true</code> if the customized display name attribute type enabled
	 */
	public static boolean is_customDisplayNameEnabled()
	{
		// Calls the getter twice. A zero-length attribute type counts the same as an unset one, so
		// configuring an empty value turns the custom attribute off. The four id checks below
		// follow the same rule for their own attribute types.
		boolean rc = false;

		if(ConfigHelper.get_customDisplayNameAttributeType()!=null &&
		   ConfigHelper.get_customDisplayNameAttributeType().length()>0)
		{
			rc = true;;
		}

		return rc;
	}

	/**
	 * Helper function that checks if the customized group id key attribute type is enabled.
	 * @return <code>true</code> if the customized group id key attribute type enabled
	 */
	public static boolean is_customGroupIdEnabled()
	{
		boolean rc = false;

		if(ConfigHelper.get_customGroupIdKeyAttributeType()!=null &&
		   ConfigHelper.get_customGroupIdKeyAttributeType().length()>0)
		{
			rc = true;;
		}

		return rc;
	}

	/**
	 * Helper function that checks if the customized organization id key attribute type is enabled.
	 * @return <code>true</code> if the customized organization id key attribute type enabled
	 */
	public static boolean is_customOrganizationIdEnabled()
	{
		boolean rc = false;

		if(ConfigHelper.get_customOrganizationIdKeyAttributeType()!=null &&
		   ConfigHelper.get_customOrganizationIdKeyAttributeType().length()>0)
		{
			rc = true;;
		}

		return rc;
	}

	/**
	 * Helper function that checks if the customized policy id key attribute type is enabled.
	 * @return <code>true</code> if the customized policy id key attribute type enabled
	 */
	public static boolean is_customPolicyIdEnabled()
	{
		boolean rc = false;

		if(ConfigHelper.get_customPolicyIdKeyAttributeType()!=null &&
		   ConfigHelper.get_customPolicyIdKeyAttributeType().length()>0)
		{
			rc = true;;
		}

		return rc;
	}

	/**
	 * Helper function that checks if the customized user id key attribute type is enabled.
	 * @return <code>true</code> if the customized user id key attribute type enabled
	 */
	public static boolean is_customUserIdEnabled()
	{
		boolean rc = false;

		if(ConfigHelper.get_customUserIdKeyAttributeType()!=null &&
		   ConfigHelper.get_customUserIdKeyAttributeType().length()>0)
		{
			rc = true;;
		}

		return rc;
	}

	/**
	 * @return hystrixEnabled
	 */
	public synchronized static boolean is_hystrixEnabled()
	{
		// Computed once and cached in _hystrixEnabled. The method is synchronized, so concurrent
		// first calls read the file once. This class never resets the field, so later changes to
		// the file or the variable take effect only in a new class instance.
		if ( _hystrixEnabled == null )
		{
			try 
			{
				// Set to false before any I/O, so an exception caught by the outer handler leaves
				// false rather than null, which the unboxing return would reject.
				_hystrixEnabled = new Boolean(false);
				LOGGER.debug("WALTZ: trying to locate and open "+HYSTRIX_CONFIG_FILE); 
				File f = getLCCHystrixConfig();
				// Null when was.install.root is unset or the file is missing; hystrix then stays
				// disabled.
				if(f != null && f.exists())
				{
					LOGGER.debug("WALTZ: parsing properties"); 
					Properties prop = new Properties();
					prop.load(new FileInputStream(f));
					// A missing key defaults to "false", and Boolean.parseBoolean accepts only
					// "true" in any case, so any other text leaves hystrix off.
					if ( Boolean.parseBoolean(prop.getProperty("hystrix.enabled", "false")))
					{
						LOGGER.debug("WALTZ: hystrix is enabled via "+HYSTRIX_CONFIG_FILE); 
						_hystrixEnabled = new Boolean(true);
						
						try
						{
							// The WAS variable, when resolvable, overrides the config file setting
							Class<?> venturaConfigVariableClass = Class.forName("com.ibm.ventura.internal.config.VenturaConfigVariable", true, ConfigHelper.class.getClassLoader());						
							// Loaded by reflection, so the class compiles and runs without
							// VenturaConfigVariable. If it is absent, the Throwable handler below
							// keeps the true read from the file.
							Constructor constructor = venturaConfigVariableClass.getConstructor();						
							Object vcv = constructor.newInstance();						
							Method resolve = venturaConfigVariableClass.getMethod("resolve", String.class);						
							String useCB = (String)resolve.invoke(vcv, "${CONNECTIONS_USE_CIRCUITBREAKER}");						
							// A null result, an empty string or the literal variable name counts
							// as unresolved and keeps true. Any other text goes through
							// Boolean.valueOf, so "false" or "no" turns hystrix off and only
							// "true" in any case keeps it on.
							if ( useCB !=null && useCB.length()>0 && !useCB.equals("CONNECTIONS_USE_CIRCUITBREAKER") )
							{
								LOGGER.debug("WALTZ: Found WAS Variable CONNECTIONS_USE_CIRCUITBREAKER with value of "+useCB); 
								_hystrixEnabled = Boolean.valueOf(useCB);
							}
						}
						catch ( Throwable t )
						{
							LOGGER.debug("WALTZ: error trying to load VenturaConfigVariable class: "+t.toString(), t);
						}
					}
					else
					{
						if ( LOGGER.isDebugEnabled() )
							LOGGER.debug("WALTZ: hystrix is disabled"); 
					}
				}
			} catch ( Throwable t)
			{
				// Logged at info, and the flag stays false from the assignment at the top of the
				// try block.
				LOGGER.info("WALTZ: disabling circuit breaker, error reading "+HYSTRIX_CONFIG_FILE+"("+t+")");
			}
		}
		return _hystrixEnabled;
	}

	public static boolean is_ignoreCase()
	{
		return _ignoreCase;
	}

	public static boolean is_LDAPConfigured()
	{
		return _LDAPConfigured;
	}

	/**
	 * Helper function that checks if nested group membership (LDAP Active Directory in Nested group) checking should be enabled.
	 * @param repositoryId
	 * @return <code>true</code> if the nested group membership checking is enabled
	 */
	public static boolean is_nestedGroupMbrShipSearchNeeded(String repositoryId)
	{
		// Wider than is_nestedGroupSearchNeeded. Besides listed ids, it returns true for an
		// unlisted repository when VMM is configured, the system property
		// com.ibm.connections.recursively.search.membership is "true" in any case, and the
		// repository's ldapServerType is one of the five names tested.
		boolean rc = false;

		if( (repositoryId != null) &&
			(_nestedGroupRepositoryIds.contains(repositoryId))
		  )
		{
			rc = true;
		}
				//Apply allowable conditions
		else if (ConfigHelper.is_VMMConfigured() && "true".equalsIgnoreCase(System.getProperty("com.ibm.connections.recursively.search.membership")))
		{
			// The list check above is case-sensitive, but get_repository ignores case. A null id
			// reaches this line and gets null back, so the result stays false.
			RepositoryHelper rep = ConfigHelper.get_repository(repositoryId);
			if (rep != null && (rep.get_ldapServerType().equalsIgnoreCase("AD")  ||
			    rep.get_ldapServerType().equalsIgnoreCase("AD2000") ||
                rep.get_ldapServerType().equalsIgnoreCase("AD2003") ||
                rep.get_ldapServerType().equalsIgnoreCase("ACTIVE_DIRECTORY") ||
               	rep.get_ldapServerType().equalsIgnoreCase("ADAM"))
			)
			{
				rc = true;
			}
		}

		return rc;
	}

	/**
	 * Helper function that checks if nested group search is needed.
	 * @param repositoryId
	 * @return <code>true</code> if the nested group membership checking is needed
	 */
	public static boolean is_nestedGroupSearchNeeded(String repositoryId)
	{
		// List check only, with no server-type fallback, so a repository qualifies only through
		// its configured search scope or the VMM loader's rule.
		boolean rc = false;

		if( (repositoryId != null) &&
			(_nestedGroupRepositoryIds.contains(repositoryId)) )
		{
			rc = true;
		}

		return rc;
	}

	/**
	 * @return the profilesServicesEnabled
	 */
	public static boolean is_profilesServicesEnabled() {
		return _profilesServicesEnabled;
	}

	public static boolean is_TomcatDetected()
	{
		return _TomcatDetected;
	}

	/**
	 * Helper function that checks if a user is a j2ee credential.
	 * @param userid the string user id
	 * @return <code>true</code> if the user is a j2ee credential
	 */
	public static boolean is_userJ2Credential(String userid)
	{
		// Exact, case-sensitive match. The set is empty until setConfigByWASSecurity runs.
		return get_credentials().contains(userid);
	}

	/**
	 *
	 * @return visitorModelEnabled
	 */
	public static boolean is_visitorModelEnabled()
	{
		return _visitorModelEnabled;
	}

	/**
	 * @return _VMMConfigured
	 */
	public static boolean is_VMMConfigured()
	{
		return _VMMConfigured;
	}

	public static boolean is_WaltzCacheHashIsNeeded()
	{
		return _WaltzCacheHashIsNeeded;
	}

	/**
	 * Helper function that checks if the Waltz Original Cache Object is enabled.
	 * @return <code>true</code> if the Original Cache Object enabled
	 */
	public static boolean is_WaltzOrigCacheEnabled()
	{
		return _WaltzOrigCacheObjectEnabled;

	}

	/**
	 * True only when WCI is on and the auth value is not "None" in any case. The auth value must
	 * be non-null whenever WCI is enabled, because equalsIgnoreCase is called on it.
	 */
	public static boolean is_WCIAuthEnabled()
	{
		return (is_WCIEnabled() && !(get_WCIAuth().equalsIgnoreCase("None")));
	}

	public static boolean is_WCIEnabled()
	{
		return _WCIEnabled;
	}

	/**
	 * @return _WCIFaultToleranceEnabled
	 */
	public static boolean is_WCIFaultToleranceEnabled()
	{
		return _WCIFaultToleranceEnabled;
	}

	/**
	 * Same rule as the WCI check, for WDI. WDI auth can be set only from the connections directory
	 * reference, through the private setters.
	 */
	public static boolean is_WDIAuthEnabled()
	{
		return (is_WDIEnabled() && !(get_WDIAuth().equalsIgnoreCase("None")));
	}

	public static boolean is_WDIEnabled()
	{
		return _WDIEnabled;
	}

	public static boolean is_WebSphereDetected()
	{
		return _WebSphereDetected;
	}

	public static boolean is_WGIEnabled()
	{
		return _WGIEnabled;
	}

	/**
	 * Same rule as the WCI check, for WOI; its settings also come only from the connections
	 * directory reference.
	 */
	public static boolean is_WOIAuthEnabled()
	{
		return (is_WOIEnabled() && !(get_WOIAuth().equalsIgnoreCase("None")));
	}

	public static boolean is_WOIEnabled()
	{
		return _WOIEnabled;
	}

	/**
	 * Same rule for WPI. Provider properties store the auth value uppercased, so "none" becomes
	 * "NONE" and still counts as no auth.
	 */
	public static boolean is_WPIAuthEnabled() {
		return (is_WPIEnabled() && !(get_WPIAuth().equalsIgnoreCase("None")));
	}

	public static boolean is_WPIEnabled()
	{
		return _WPIEnabled;
	}

	/**
	 * Same rule for WSC; its auth comes from the wni* attributes or the social-connection provider
	 * property.
	 */
	public static boolean is_WSCAuthEnabled()
	{
		return (is_WSCEnabled() && !(get_WSCAuth().equalsIgnoreCase("None")));
	}

	public static boolean is_WSCEnabled()
	{
		return _WSCEnabled;
	}

	private static boolean isAttrTypeDN(final String attrType)
	{
		// Null-safe, case-insensitive comparison against the two DN attribute-type constants. The
		// provider loader uses it to mark an entity type whose id attribute is its DN.
		if ( attrType == null )
			return false;

		return attrType.equalsIgnoreCase(DSConstants.ATTRIBUTE_TYPE_DN) || attrType.equalsIgnoreCase(DSConstants.ATTRIBUTE_TYPE_DISTINGUISHEDNAME);
	}

	public static void putRepositoryIdBySourceUrl(final String url, final String reposid)
	{
		// A later put for the same URL replaces the repository id, so two repositories on the same
		// host and port resolve to the last one loaded.
		_federatedIdUrlMap.put(url, reposid);
	}

	/**
	 * @param bssServicesDisabled the bssServicesDisabled to set
	 */
    public static void set_bssServicesDisabled(final boolean bssServicesDisabled) 
    {
        _bssServicesDisabled = bssServicesDisabled;
    }

	/**
	 * @param communitiesServicesEnabled the _communitiesServicesEnabled to set
	 */
	public static void set_communitiesServicesEnabled(
			final boolean communitiesServicesEnabled) {
		_communitiesServicesEnabled = communitiesServicesEnabled;
	}

	public static void set_CURConfigured(final boolean configured)
	{
		// No other method in this class calls this or reads the flag except is_CURConfigured.
		_CURConfigured = configured;
	}

	/**
	 * @param customDisplayNameAttributeType the customized display name attribute type
	 */
	private static void set_customDisplayNameAttributeType(final String customDisplayNameAttributeType)
	{
  		_customDisplayNameAttributeType = customDisplayNameAttributeType;
	}

	/***
	 * @param groupIdAT the customized group id key attribute type
	 */
	public static void set_customGroupIdKeyAttributeType(final String groupIdAT)
	{
		_customGroupIdKeyAttributeType = groupIdAT;
	}

	/***
	 * @param organizationIdAT the customized organization id key attribute type
	 */
	public static void set_customOrganizationIdKeyAttributeType(final String organizationIdAT)
	{
		_customOrganizationIdKeyAttributeType = organizationIdAT;
	}

	/**
	 * @param policyIdAT the customized policy id key attribute type
	 */
	public static void set_customPolicyIdKeyAttributeType(final String policyIdAT)
	{
		_customPolicyIdKeyAttributeType = policyIdAT;
	}

	/**
  	 * @param userIdAT the customized user id key attribute type
 	 */
	public static void set_customUserIdKeyAttributeType(final String userIdAT)
	{
  		_customUserIdKeyAttributeType = userIdAT;
	}

	public static void set_disableCanonicalUUIDConversion(final boolean disableUUIDConversion)
	{
		// A single static flag, not per thread, so setting it affects every caller of
		// is_canonicalUUIDConversionEnabled(String) that passes a null id until it is cleared.
		_disableUUIDConversion = disableUUIDConversion;
	}

	/**
	 * @param _dsxAdmin
	 */
	public static void set_dsxAdmin(DSObject _dsxAdmin)
	{
		// The parameter shadows the field, so the class name qualifies the assignment; the other
		// setters with underscored parameters do the same.
		ConfigHelper._dsxAdmin = _dsxAdmin;
	}

	/**
	 * @param _dsxAdminID
	 */
	public static void set_dsxAdminID(String _dsxAdminID)
	{
		ConfigHelper._dsxAdminID = _dsxAdminID;
	}

	public static void set_dsxAdminPrincipal(String _dsxAdminPrincipal)
	{
		ConfigHelper._dsxAdminPrincipal = _dsxAdminPrincipal;
	}

	/**
	 * @param dsxDNMatchAPI
	 */
	public static void set_dsxDNMatchAPI(String dsxDNMatchAPI)
	{
		_dsxDNMatchAPI = dsxDNMatchAPI;
	}

	/**
	 * @param dsxDNMatchKey
	 */
	public static void set_dsxDNMatchKey(String dsxDNMatchKey)
	{
		// The DN match setters are not deprecated, unlike the other DSX API setters below.
		_dsxDNMatchKey = dsxDNMatchKey;
	}
	/**
	 * @param api the _dsxIdMatchAPI to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxIdMatchAPI(String api)
	{
		// Deprecated, but the setter still writes the shared public field, and every later
		// get_dsxIdMatchAPI call returns the new value.
		_dsxIdMatchAPI = api;
	}

	/**
	 * @param key the _dsxIdMatchKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxIdMatchKey(String key)
	{
		_dsxIdMatchKey = key;
	}

	/**
	 * @param api the _dsxLoginUserIdMatchAPI to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxLoginUserIdMatchAPI(String api)
	{
		_dsxLoginUserIdMatchAPI = api;
	}

	/**
	 * @param key the _dsxLoginUserIdMatchKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxLoginUserIdMatchKey(String key)
	{
		_dsxLoginUserIdMatchKey = key;
	}

	/**
	 * @param api the _dsxMailMatchAPI to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxMailMatchAPI(String api)
	{
		_dsxMailMatchAPI = api;
	}

	/**
	 * @param key the _dsxMailMatchKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxMailMatchKey(String key)
	{
		_dsxMailMatchKey = key;
	}

	/**
	 * @param api the _dsxMemberExpansionQueryAPI to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxMemberExpansionQueryAPI(String api)
	{
		_dsxMemberExpansionQueryAPI = api;
	}

	/**
	 * @param key the _dsxMemberExpansionQueryKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxMemberExpansionQueryKey(String key)
	{
		_dsxMemberExpansionQueryKey = key;
	}

	/**
	 * @param api the _dsxMembershipQueryAPI to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxMembershipQueryAPI(String api)
	{
		_dsxMembershipQueryAPI = api;
	}

	/**
	 * @param key the _dsxMembershipQueryKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxMembershipQueryKey(String key)
	{
		_dsxMembershipQueryKey = key;
	}

	/**
	 * @param api the _dsxNameMatchAPI to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxNameMatchAPI(String api)
	{
		_dsxNameMatchAPI = api;
	}

	/**
	 * @param key the _dsxNameMatchKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxNameMatchKey(String key)
	{
		_dsxNameMatchKey = key;
	}

	/**
	 * @param api the _dsxNameQueryAPI to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxNameQueryAPI(String api)
	{
		_dsxNameQueryAPI = api;
	}

	/**
	 * @param key the _dsxNameQueryKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxNameQueryKey(String key)
	{
		_dsxNameQueryKey = key;
	}

	/**
	 * @param key the _dsxRoleQueryKey to set (WARNING ***DEPRECATED***)
	 */
	@Deprecated
	public static void set_dsxRoleQueryKey(String key)
	{
		_dsxRoleQueryKey = key;
	}

	public static void set_environment(final WaltzConfigEnv environment)
	{
		// setConfigByDirectoryServices calls this only for a value matching one of the three
		// environment names.
		ConfigHelper._environment = environment;
	}

	public static void set_ignoreCase(final boolean ignoreCase)
	{
		_ignoreCase = ignoreCase;
	}

	public static void set_LDAPConfigured(final boolean configured)
	{
		_LDAPConfigured = configured;
	}

	/**
	 * @param profilesServicesEnabled the profilesServicesEnabled to set
	 */
	public static void set_profilesServicesEnabled(
			final boolean profilesServicesEnabled) {
		_profilesServicesEnabled = profilesServicesEnabled;
	}

	private static void set_securityPrincipal(String securityPrincipal) {
		// Private: only setConfigByJVMArguments changes the principal, after lowercasing and
		// trimming the value.
		_securityPrincipal = securityPrincipal;
	}

	public static void set_SSODomainName(String domainName) {
		_SSODomainName = domainName;
	}

	public static void set_TomcatDetected(final boolean bTomcat)
	{
		_TomcatDetected = bTomcat;
	}

	/**
	 *
	 * @param visitorModelEnabled
	 */
	public static void set_visitorModelEnabled(final boolean visitorModelEnabled)
	{
		ConfigHelper._visitorModelEnabled = visitorModelEnabled;
	}

	public static void set_VMMConfigured(final boolean configured)
	{
		_VMMConfigured = configured;
	}

	public static void set_WaltzCacheHashIsNeeded(final boolean isHashNeeded)
	{
		_WaltzCacheHashIsNeeded = isHashNeeded;
	}

	protected static void set_WaltzCacheIndexCapacity(final int indexCapacity)
	{
		// No range check: zero or a negative capacity is stored as given. The same holds for every
		// cache setter below.
		_WaltzCacheIndexCapacity = indexCapacity;
	}

	public static void set_WaltzCacheReferenceImplementation(String cacheImpl)
	{
		// Changing this after setConfigByDirectoryServices has run does not re-read the cache
		// keys, because that loader chooses its branch while it iterates the properties.
		_WaltzCacheReferenceImplementation = cacheImpl;
	}

	public static void set_WaltzCacheServerHostName(String hostName) {
		_WaltzCacheServerHostName = hostName;
	}

	public static void set_WaltzCacheServerPortNumber(int _portNumber) {
		// No range check; the provider loader passes the Integer.parseInt result of a non-empty
		// property value.
		ConfigHelper._WaltzCacheServerPortNumber = _portNumber;
	}

	public static void set_WaltzCacheServices(String cacheServices)
	{
		_WaltzCacheServices = cacheServices;
	}

	/**
	 * @param waltzDNEntryCacheCapacity
	 */
	protected static void set_WaltzDNEntryCacheCapacity(final int waltzDNEntryCacheCapacity)
	{
		_WaltzDNEntryCacheCapacity = waltzDNEntryCacheCapacity;
	}

	/**
	 * @param waltzExactDNMatchCacheExpiry
	 */
	protected static void set_WaltzExactDNMatchCacheExpiry(final int waltzExactDNMatchCacheExpiry)
	{
		_WaltzExactDNMatchCacheExpiry = waltzExactDNMatchCacheExpiry;
	}

	protected static void set_WaltzExactIDMatchCacheCapacity(final int waltzExactIDMatchCacheCapacity)
	{
		_WaltzExactIDMatchCacheCapacity = waltzExactIDMatchCacheCapacity;
	}

	protected static void set_WaltzExactIDMatchCacheExpiry(final int waltzExactIDMatchCacheExpiry)
	{
		_WaltzExactIDMatchCacheExpiry = waltzExactIDMatchCacheExpiry;
	}

	public static void set_WaltzExactLoginUserIDMatchCacheCapacity(final int waltzExactLoginUserIDMatchCacheCapacity)
	{
		_WaltzExactLoginUserIDMatchCacheCapacity = waltzExactLoginUserIDMatchCacheCapacity;
	}

	public static void set_WaltzExactLoginUserIDMatchCacheExpiry(final int waltzExactLoginUserIDMatchCacheExpiry)
	{
		_WaltzExactLoginUserIDMatchCacheExpiry = waltzExactLoginUserIDMatchCacheExpiry;
	}

	public static void set_WaltzExactURLMatchCacheCapacity(final int waltzExactURLMatchCacheCapacity)
	{
		_WaltzExactURLMatchCacheCapacity = waltzExactURLMatchCacheCapacity;
	}

	public static void set_WaltzExactURLMatchCacheExpiry(final int waltzExactURLMatchCacheExpiry)
	{
		_WaltzExactURLMatchCacheExpiry = waltzExactURLMatchCacheExpiry;
	}

	/**
	 * @param waltzGroupMembershipCacheCapacity
	 */
	protected static void set_WaltzGroupMembershipCacheCapacity(final int waltzGroupMembershipCacheCapacity)
	{
		_WaltzGroupMembershipCacheCapacity = waltzGroupMembershipCacheCapacity;
	}

	protected static void set_WaltzGroupMembershipCacheExpiry(final int waltzGroupMembershipCacheExpiry)
	{
		_WaltzGroupMembershipCacheExpiry = waltzGroupMembershipCacheExpiry;
	}

	protected static void set_WaltzMemberExpansionCacheCapacity(final int waltzMemberExpansionCacheCapacity)
	{
		_WaltzMemberExpansionCacheCapacity = waltzMemberExpansionCacheCapacity;
	}

	protected static void set_WaltzMemberExpansionCacheExpiry(final int waltzMemberExpansionCacheExpiry)
	{
		_WaltzMemberExpansionCacheExpiry = waltzMemberExpansionCacheExpiry;
	}

	/**
	 * Helper function to set the Waltz Original Cache Object.
	 *
	 * @param waltzOrigCacheObjectEnabled the flag value to set
	 */
	public static void set_WaltzOrigCacheObjectEnabled(final boolean waltzOrigCacheObjectEnabled)
	{
		_WaltzOrigCacheObjectEnabled = waltzOrigCacheObjectEnabled;
	}

	public static void set_WaltzServiceProviderClassName(String className)
	{
		// setConfigByDirectoryServices stores either the provider's class attribute or a default
		// provider name, and then compares it with two LDAP provider class names to choose the
		// LDAP path.
		_WaltzServiceProviderClassName = className;
	}

	public static void set_WaltzUserEntitlementCacheCapacity(int _WaltzUserEntitlementCacheCapacity) {
		ConfigHelper._WaltzUserEntitlementCacheCapacity = _WaltzUserEntitlementCacheCapacity;
	}

	public static void set_WaltzUserEntitlementCacheExpiry(int _WaltzUserEntitlementCacheExpiry) {
		ConfigHelper._WaltzUserEntitlementCacheExpiry = _WaltzUserEntitlementCacheExpiry;
	}

	public static void set_WaltzUserVisitorOrgsCacheCapacity(int _WaltzUserVisitorOrgsCacheCapacity) {
		ConfigHelper._WaltzUserVisitorOrgsCacheCapacity = _WaltzUserVisitorOrgsCacheCapacity;
	}

	public static void set_WaltzUserVisitorOrgsCacheExpiry(int _WaltzUserVisitorOrgsCacheExpiry) {
		ConfigHelper._WaltzUserVisitorOrgsCacheExpiry = _WaltzUserVisitorOrgsCacheExpiry;
	}

	public static void set_WCIAuth(String auth)
	{
		_WCIAuth = auth;
	}

	public static void set_WCIAuthAlias(String alias)
	{
		_WCIAuthAlias = alias;
	}

	public static void set_WCIEnabled(boolean enable)
	{
		_WCIEnabled = enable;
	}

	/**
	 * @param wciFaultToleranceEnabled the _WCIFaultToleranceEnabled to set
	 */
	public static void set_WCIFaultToleranceEnabled(
			final boolean wciFaultToleranceEnabled) {
		_WCIFaultToleranceEnabled = wciFaultToleranceEnabled;
	}

	public static void set_WCIUrl(String url)
	{
		_WCIUrl = url;
	}

	private static void set_WDIAuth(String wdiAuth)
	{
		// The WDI and WOI setters are private, so these settings change only through
		// setConfigByConnectionsServices.
		_WDIAuth = wdiAuth;
	}

	private static void set_WDIAuthAlias(String wdiAuthAlias)
	{
		_WDIAuthAlias = wdiAuthAlias;
	}

	private static void set_WDIEnabled(boolean wdiEnabled)
	{
		_WDIEnabled = wdiEnabled;
	}

	private static void set_WDIUrl(String wdiUrl)
	{
		_WDIUrl = wdiUrl;
	}

	public static void set_WebSphereDetected(final boolean bWebSphere)
	{
		_WebSphereDetected = bWebSphere;
	}

	public static void set_WGIEnabled(final boolean enabled)
	{
		_WGIEnabled = enabled;
	}

	private static void set_WOIAuth(String woiAuth)
	{
		_WOIAuth = woiAuth;
	}

	private static void set_WOIAuthAlias(String woiAuthAlias)
	{
		_WOIAuthAlias = woiAuthAlias;
	}

	private static void set_WOIEnabled(boolean woiEnabled)
	{
		_WOIEnabled = woiEnabled;
	}

	private static void set_WOIUrl(String woiUrl)
	{
		_WOIUrl = woiUrl;
	}

	public static void set_WPIAuth(String auth)
	{
		_WPIAuth = auth;
	}

	public static void set_WPIAuthAlias(String alias)
	{
		_WPIAuthAlias = alias;
	}

	public static void set_WPIEnabled(boolean enable)
	{
		_WPIEnabled = enable;
	}

	/**
	 * @param wpiFailover the _WPIFailover to set
	 */
	protected static void set_WPIFailover(String wpiFailover)
	{
		// Protected: only the connections loader in this class sets the failover value.
		_WPIFailover = wpiFailover;
	}

	public static void set_WPIUrl(String url)
	{
		_WPIUrl = url;
	}

	public static void set_WSCAuth(String auth)
	{
		_WSCAuth = auth;
	}

	public static void set_WSCAuthAlias(String alias)
	{
		_WSCAuthAlias = alias;
	}

	public static void set_WSCEnabled(boolean enable)
	{
		_WSCEnabled = enable;
	}

	public static void set_WSCUrl(String url)
	{
		_WSCUrl = url;
	}

	/**
	 * Walks the sloc:serviceReference(i) elements of the LCConfigLoader configuration until one
	 * has no serviceName. The "directory" reference supplies the DSX extension, group-membership,
	 * custom-id and cache settings, while "profiles" and "communities" supply enabled flags and
	 * inter-service href parts. After the loop it initializes the hystrix flag, disables WPI or
	 * WCI when their service is off and no URL is set, and builds a missing URL from href + prefix
	 * + "/dsx/".
	 */
	public static void setConfigByConnectionsServices() throws DSException
	{
		// A null configuration skips the loop; only the post-loop checks and the debug dump run.
		Configuration config    = LCConfigLoader.getInstance().get_config();
		// Old WPI, WCI settings
		String wpiOldEnabled = null;
		String wpiOldHref    = null;
		String wpiOldAuth    = null;
		String wciOldEnabled = null;
		String wciOldHref    = null;
		String wciOldAuth    = null;
		// New WPI, WCI settings
		String wpiEnabled     = null;
		String wpiHref        = null;
		String wpiAuth        = null;
		String wpiAuthAlias   = null;
		String wpiFailover    = null;
		String wciEnabled     = null;
		String wciHref        = null;
		String wciAuth        = null;
		String wciAuthAlias   = null;
		String wdiEnabled     = null;
		String wdiHref        = null;
		String wdiAuth        = null;
		String wdiAuthAlias   = null;
		String woiEnabled     = null;
		String woiHref        = null;
		String woiAuth        = null;
		String woiAuthAlias   = null;
		// The wni* attributes feed the WSC fields and setters.
		String wniEnabled     = null;
		String wniHref        = null;
		String wniAuth        = null;
		String wniAuthAlias   = null;
		// WGI (group membership)
		String waltz_ldap_group_membership_enabled = null;
		// Either of the two group-membership attributes set to "false" disables WGI; neither can
		// turn it back on.
		String group_membership_directory_service_enabled = null;

		String profilesHrefPathPrefix = null;
		String ProfilesInterServiceHref = null;
		String communitiesHrefPathPrefix = null;
		String communitiesInterServiceHref = null;

		int i=0;

		while(config!=null)
		{
			// The lookup has no element at a missing index and returns null there, which ends the
			// scan. Service references must therefore be numbered without gaps.
			String serviceName = config.getString("sloc:serviceReference("+i+")[@serviceName]");

			if(serviceName==null)
			{
				break;
			}

			// Only the directory reference carries the DSX and id settings; a second directory
			// reference would overwrite the values from the first.
			if(serviceName.equals("directory")) //directory service
			{
				wpiOldEnabled = config.getString("sloc:serviceReference("+i+").[@waltz_profiles_integration_enabled]");
				wpiOldHref    = config.getString("sloc:serviceReference("+i+").[@waltz_profiles_integration_href]");
				wpiOldAuth    = config.getString("sloc:serviceReference("+i+").[@waltz_profiles_integration_auth]");
				wciOldEnabled = config.getString("sloc:serviceReference("+i+").[@waltz_communities_integration_enabled]");
				wciOldHref    = config.getString("sloc:serviceReference("+i+").[@waltz_communities_integration_href]");
				wciOldAuth    = config.getString("sloc:serviceReference("+i+").[@waltz_communities_integration_auth]");
				waltz_ldap_group_membership_enabled =
									config.getString("sloc:serviceReference("+i+").[@waltz_ldap_group_membership_enabled]");
				// New WPI, WCI settings
				wpiEnabled     =
				    config.getString("sloc:serviceReference("+i+").[@profiles_directory_service_extension_enabled]");
				wpiHref        =
				    config.getString("sloc:serviceReference("+i+").[@profiles_directory_service_extension_href]");
				wpiAuth        =
				    config.getString("sloc:serviceReference("+i+").[@profiles_directory_service_extension_auth]");
				wpiAuthAlias   =
				    config.getString("sloc:serviceReference("+i+").[@profiles_directory_service_extension_auth_alias]");
				wpiFailover   =
				    config.getString("sloc:serviceReference("+i+").[@profiles_directory_service_extension_failover]");
				wciEnabled     =
				    config.getString("sloc:serviceReference("+i+").[@communities_directory_service_extension_enabled]");
				wciHref        =
				    config.getString("sloc:serviceReference("+i+").[@communities_directory_service_extension_href]");
				wciAuth        =
				    config.getString("sloc:serviceReference("+i+").[@communities_directory_service_extension_auth]");
				wciAuthAlias   =
				    config.getString("sloc:serviceReference("+i+").[@communities_directory_service_extension_auth_alias]");
				wdiEnabled     =
				    config.getString("sloc:serviceReference("+i+").[@cognos_directory_service_extension_enabled]");
				wdiHref        =
				    config.getString("sloc:serviceReference("+i+").[@cognos_directory_service_extension_href]");
				wdiAuth        =
				    config.getString("sloc:serviceReference("+i+").[@cognos_directory_service_extension_auth]");
				wdiAuthAlias   =
				    config.getString("sloc:serviceReference("+i+").[@cognos_directory_service_extension_auth_alias]");
				woiEnabled     =
				    config.getString("sloc:serviceReference("+i+").[@lotuslive_directory_service_extension_enabled]");
				woiHref        =
				    config.getString("sloc:serviceReference("+i+").[@lotuslive_directory_service_extension_href]");
				woiAuth        =
				    config.getString("sloc:serviceReference("+i+").[@lotuslive_directory_service_extension_auth]");
				woiAuthAlias   =
				    config.getString("sloc:serviceReference("+i+").[@lotuslive_directory_service_extension_auth_alias]");
				wniEnabled     =
				    config.getString("sloc:serviceReference("+i+").[@social_connection_directory_service_extension_enabled]");
				wniHref        =
				    config.getString("sloc:serviceReference("+i+").[@social_connection_directory_service_extension_href]");
				wniAuth        =
				    config.getString("sloc:serviceReference("+i+").[@social_connection_directory_service_extension_auth]");
				wniAuthAlias   =
				    config.getString("sloc:serviceReference("+i+").[@social_connection_directory_service_extension_auth_alias]");

				group_membership_directory_service_enabled =
				    config.getString("sloc:serviceReference("+i+").[@ldap_group_membership_directory_service_enabled]");
				//GUID (Id) for the custom user id, group id, policy id and display name
				set_customUserIdKeyAttributeType(
					    config.getString("sloc:serviceReference("+i+").[@custom_user_id_attribute]"));
				// Like the user id setter just above, these run whether or not the attribute
				// exists. An absent attribute therefore stores null and clears a value set
				// earlier, for example by setConfigByDirectoryServices.
				set_customGroupIdKeyAttributeType(
						config.getString("sloc:serviceReference("+i+").[@custom_group_id_attribute]"));
				set_customPolicyIdKeyAttributeType(
						config.getString("sloc:serviceReference("+i+").[@custom_policy_id_attribute]"));
				set_customDisplayNameAttributeType(
						config.getString("sloc:serviceReference("+i+").[@custom_display_name_attribute]"));
								  
				// containsKey keeps the default when the attribute is absent; a non-numeric value
				// makes getInt throw.
				if (config.containsKey("sloc:serviceReference("+i+").[@cache_index_capacity]"))
				{
					set_WaltzCacheIndexCapacity(config.getInt(
							"sloc:serviceReference("+i+").[@cache_index_capacity]"));
				}

				// This attribute feeds _WaltzCacheServices; the cache reference implementation
				// field is left unchanged.
				if (config.containsKey("sloc:serviceReference("+i+").[@cache_reference_implementation]"))
				{
					set_WaltzCacheServices(config.getString(
								"sloc:serviceReference("+i+").[@cache_reference_implementation]"));
				}

				//Apply settings
				if ( wpiOldEnabled != null )
				{
					// The href is normalized even when absent, because validateURLForDSX passes
					// null through, so an old-style enabled value without href stores a null URL.
					set_WPIEnabled(Boolean.parseBoolean(wpiOldEnabled));
					wpiOldHref = validateURLForDSX(wpiOldHref);
					set_WPIUrl(wpiOldHref);
					if ( wpiOldAuth != null )
					{
						set_WPIAuth(wpiOldAuth);
					}
				}
				if ( wpiEnabled != null )
				{
					// Example: enabled "true" with href "base/profiles" sets WPI on with URL
					// "base/profiles/dsx/". A missing href stores null, which lets the
					// inter-service derivation after the loop fill it in.
					set_WPIEnabled(Boolean.parseBoolean(wpiEnabled));
					wpiHref = validateURLForDSX(wpiHref);
					set_WPIUrl(wpiHref);
					if ( wpiAuth != null )
					{
						set_WPIAuth(wpiAuth);
					}
					if ( wpiAuthAlias !=null ) 
					{
						set_WPIAuthAlias(wpiAuthAlias);
					}
					if ( wpiFailover !=null ) 
					{
						set_WPIFailover(wpiFailover);
					}
				}
				// Old-style WCI settings; the new-style block right after runs in every case and
				// overwrites them.
				if ( wciOldEnabled != null )
				{
					set_WCIEnabled(Boolean.parseBoolean(wciOldEnabled));
					wciOldHref = validateURLForDSX(wciOldHref);
					set_WCIUrl(wciOldHref);
					if ( wciOldAuth != null )
					{
						set_WCIAuth(wciOldAuth);
					}
				}
				// WCI is enabled unless explicitly set to "false"
				if (wciEnabled != null && wciEnabled.equals("false")) 
				{
					set_WCIEnabled(false);
				}
				else
				{
					// This branch also runs when the new enabled attribute is absent, so it
					// overrides the old-style enabled value and stores a null URL when no new href
					// exists. The test above is case-sensitive, so "FALSE" enables WCI.
					set_WCIEnabled(true);
					wciHref = validateURLForDSX(wciHref);
					set_WCIUrl(wciHref);
					if ( wciAuth != null )
					{
						set_WCIAuth(wciAuth);
					}
					if ( wciAuthAlias !=null ) 
					{
						set_WCIAuthAlias(wciAuthAlias);
					}
				}
				// WDI turns on only for "true" in any case; any other value leaves the WDI fields
				// as they were.
				if ( wdiEnabled != null && wdiEnabled.equalsIgnoreCase("true") ) 
				{
					set_WDIEnabled(true);
					wdiHref = validateURLForDSX(wdiHref);
					set_WDIUrl(wdiHref);
					if ( wdiAuth != null )
					{
						set_WDIAuth(wdiAuth);
					}
					if ( wdiAuthAlias !=null ) 
					{
						set_WDIAuthAlias(wdiAuthAlias);
					}
				}
				
				// Same rule as WDI, for the WOI fields.
				if ( woiEnabled != null && woiEnabled.equalsIgnoreCase("true") ) 
				{
					set_WOIEnabled(true);
					woiHref = validateURLForDSX(woiHref);
					set_WOIUrl(woiHref);
					if ( woiAuth != null )
					{
						set_WOIAuth(woiAuth);
					}
					if ( woiAuthAlias !=null ) 
					{
						set_WOIAuthAlias(woiAuthAlias);
					}
				}

				// parseBoolean turns WSC on only for "true" in any case; any other present value
				// turns it off, unlike the WDI and WOI blocks.
				if ( wniEnabled != null )
				{
					set_WSCEnabled(Boolean.parseBoolean(wniEnabled));
					wniHref = validateURLForDSX(wniHref);
					set_WSCUrl(wniHref);
					if ( wniAuth != null )
					{
						set_WSCAuth(wniAuth);
					}
					if ( wniAuthAlias !=null ) 
					{
						set_WSCAuthAlias(wniAuthAlias);
					}
				}

				// Only a "false" value has an effect, and it disables WGI.
				if (waltz_ldap_group_membership_enabled != null)
				{
					if (waltz_ldap_group_membership_enabled.equalsIgnoreCase("false"))
					{
						set_WGIEnabled(false);
					}
				}
				if (group_membership_directory_service_enabled != null)
				{
					if (group_membership_directory_service_enabled.equalsIgnoreCase("false"))
					{
						set_WGIEnabled(false);
					}
				}
			} else if ( serviceName.equals("profiles") ) {

					// The service counts as disabled only when both the plain and the SSL enabled
					// attributes are "false" in any case; either one set otherwise keeps it
					// enabled.
					String serviceEnabled = config.getString("sloc:serviceReference("+i+")[@enabled]");
					String sslServiceEnabled = config.getString("sloc:serviceReference("+i+")[@ssl_enabled]");
					if ( serviceEnabled.equalsIgnoreCase("false") && sslServiceEnabled.equalsIgnoreCase("false") ){
						set_profilesServicesEnabled(false);
					}

					// Kept for the URL derivation after the loop: inter-service href + path prefix
					// + "/dsx/".
					profilesHrefPathPrefix = config.getString("sloc:serviceReference("+i
																+").sloc:href.sloc:hrefPathPrefix");
					ProfilesInterServiceHref = config.getString("sloc:serviceReference("+i+
																	").sloc:href.sloc:interService.[@href]");


			} else if ( serviceName.equals("communities") ) {
				
					String serviceEnabled = config.getString("sloc:serviceReference("+i+")[@enabled]");
					String sslServiceEnabled = config.getString("sloc:serviceReference("+i+")[@ssl_enabled]");
					if ( serviceEnabled.equalsIgnoreCase("false") && sslServiceEnabled.equalsIgnoreCase("false") ){
						set_communitiesServicesEnabled(false);
					}

					communitiesHrefPathPrefix = config.getString("sloc:serviceReference("+i
																+").sloc:href.sloc:hrefPathPrefix");
					communitiesInterServiceHref = config.getString("sloc:serviceReference("+i+
																	").sloc:href.sloc:interService.[@href]");
                                
			}
		  	i++;
		}

		// Initialize the hystrix setting from its configuration file
		is_hystrixEnabled();

		//Disable WPI when the Profiles service is disabled and no URL is defined.
		if(!is_profilesServicesEnabled() && get_WPIUrl()==null)
		{
			// Placed after the loop so that it sees the final values whether the profiles
			// reference came before or after the directory one.
			set_WPIEnabled(false);
		}

		//Derive the WPI URL from the Profiles inter-service href when none is set.
		if(ProfilesInterServiceHref != null
				&& ProfilesInterServiceHref.length() > 0
					&& get_WPIUrl()==null && is_WPIEnabled() )
		{
			// Example: an inter-service href "H" with prefix "/profiles" gives "H/profiles/dsx/".
			// The URL is not passed through validateURLForDSX here.
			set_WPIUrl(ProfilesInterServiceHref + profilesHrefPathPrefix + "/dsx/");
 		}

		//Communities
		//Disable WCI when the Communities service is disabled and no URL is defined.
		if(!is_communitiesServicesEnabled() && get_WCIUrl()==null )
		{
			// Same rule as for profiles: a disabled communities service with no URL turns WCI off.
			set_WCIEnabled(false);
		} 

		
		// Same derivation for WCI. It applies only when the directory reference left the WCI URL
		// null, for instance when that reference gave no communities href.
		if(communitiesInterServiceHref != null
				&& communitiesInterServiceHref.length() > 0
					&& get_WCIUrl() == null && is_WCIEnabled())
		{
			set_WCIUrl(communitiesInterServiceHref + communitiesHrefPathPrefix + "/dsx/");
 		}

		// Logging only; the is_hystrixEnabled call in the dump returns the value cached just
		// above.
		if(LOGGER.isDebugEnabled())
		{
		    LOGGER.debug("WALTZ: IBM Connections Configuration for DSX (Directory Service eXtension) -");

			LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Enabled=" + ( ConfigHelper.is_WPIEnabled()==true ? "true" : "false" )  );

			if ( is_WPIEnabled() )
			{
				LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Url=" + ConfigHelper.get_WPIUrl());
				LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Auth Enabled="
					+ (is_WPIAuthEnabled() ? "true" : "false"));
				LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Auth Alias=" + get_WPIAuthAlias());
				LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Failover=" + get_WPIFailover());
			}

			LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Enabled=" + ( ConfigHelper.is_WCIEnabled()==true ? "true" : "false" )    );
			if ( is_WCIEnabled() )
			{
				LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Url=" + get_WCIUrl());
				LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Auth Enabled="
								+ (is_WCIAuthEnabled() ? "true" : "false"));
				LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Auth Alias=" + get_WCIAuthAlias());
			}

			LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Enabled=" + ( ConfigHelper.is_WDIEnabled()==true ? "true" : "false" )    );
			if ( is_WDIEnabled() )
			{
				LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Url=" + get_WDIUrl());
				LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Auth Enabled="
								+ (is_WDIAuthEnabled() ? "true" : "false"));
				LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Auth Alias=" + get_WDIAuthAlias());
			}

			LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Enabled=" + ( ConfigHelper.is_WOIEnabled()==true ? "true" : "false" )    );
			if ( is_WOIEnabled() )
			{
				LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Url=" + get_WOIUrl());
				LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Auth Enabled="
								+ (is_WOIAuthEnabled() ? "true" : "false"));
				LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Auth Alias=" + get_WOIAuthAlias());
			}


			if(is_WPIAuthEnabled() || is_WCIAuthEnabled() || is_WDIAuthEnabled() || is_WOIAuthEnabled())
			{
				LOGGER.debug("WALTZ:   DSX Auth SSO domain name= " + get_SSODomainName());
			}

			//GUID configuration
			if(is_customUserIdEnabled() || is_customGroupIdEnabled())
			{
				LOGGER.debug("WALTZ: IBM Connections Configuration for GUID (Globally Unique IDentifier) -");

				LOGGER.debug("WALTZ:   Custom User Id Attribute Type= " + get_customUserIdKeyAttributeType());
				LOGGER.debug("WALTZ:   Custom Group Id Attribute Type= " + get_customGroupIdKeyAttributeType());
			}

			//DisplayName configuration
			if(is_customDisplayNameEnabled())
			{
				LOGGER.debug("WALTZ: IBM Connections Configuration for Display Name Attribute Type= "
						+ get_customDisplayNameAttributeType());
			}

			LOGGER.debug("WALTZ: IBM Connections Configuration for Cache & FTIndex -");
			LOGGER.debug("WALTZ:   Cache Index Capacity= "+get_WaltzCacheIndexCapacity());
			LOGGER.debug("WALTZ: Hystrix Enabled= " + is_hystrixEnabled());
		}

	}

	/**
	 * Reads the provider element from DSConfigLoader; its class attribute becomes the service
	 * provider class name. Its property name/value pairs are applied in document order. java.*
	 * pairs refill _properties with merge and decoding rules. Other keys set the environment,
	 * visitor model, DSX, custom id and cache settings, and on an LDAP provider they fill one
	 * fresh RepositoryHelper that replaces all repositories. Ends with a debug dump that omits the
	 * credentials key.
	 */
	public static void setConfigByDirectoryServices()
	{
		// A null provider configuration means no provider element is configured, which the branch
		// below handles.
		Configuration config = DSConfigLoader.getInstance().getProviderConfiguration();
		boolean bNotUsingDynacache = false;
		//Fall back to the default service provider when none is configured
		if(config == null)
		{
			set_WaltzServiceProviderClassName("com.ibm.connections.directory.services.provider.WaltzServiceProvider");
			// Returning here leaves _properties and the repository list exactly as earlier loaders
			// left them.
			return;
		}
		String providerClassSpec = config.getString("[@class]");
		set_WaltzServiceProviderClassName(providerClassSpec);

		boolean isLDAPSPUsed = false;
		RepositoryHelper rep = null;

		// The LDAP path is chosen when the LDAP flag is set or the class name matches one of the
		// two LDAP provider classes, ignoring case.
		if(is_LDAPConfigured() ||
			get_WaltzServiceProviderClassName().equalsIgnoreCase("com.ibm.connections.directory.services.provider.LDAPServiceProvider")||
		    get_WaltzServiceProviderClassName().equalsIgnoreCase("com.ibm.lotus.lotuslive.connections.waltz.LDAPServiceProviderBSSEx"))
		{
			isLDAPSPUsed = true;
		}

		if(isLDAPSPUsed)
		{
			//Only one repository
			clean_repositories();
			// Fixed id "WaltzLDAPRegistry1"; get_repository finds it by that id in any case. It is
			// added to the list only after every property has been applied.
			rep = new RepositoryHelper("WaltzLDAPRegistry1");
		}

		// Names and values come from two parallel lists and are paired by position. The loop is
		// driven by the name list, so the two lists must have equal length.
		List<?> properties = config.getList("property[@name]");
		List<?> values = config.getList("property");
		Iterator<?> iter1 = properties.iterator();
		Iterator<?> iter2 = values.iterator();

		// Cleared here, so java.* keys put earlier by the WAS or VMM registry loaders are lost
		// when this runs after them.
		_properties.clear();

		while(iter1.hasNext())
		{
			String key = (String) iter1.next();
			String value = (String) iter2.next();

			if (key.startsWith("java."))
			{
				// Repeated principal properties are joined with commas in document order: a first
				// "cn=admin" and a second "o=org" store "cn=admin,o=org". This rebuilds a DN split
				// across several entries.
				if (key.equalsIgnoreCase("java.naming.security.principal"))
				{
					final String principal = _properties.get("java.naming.security.principal");
					value = (principal != null && principal.length() > 0) ? (principal + "," + value) : value;
				}
				if (key.equalsIgnoreCase("java.naming.security.credentials"))
				{
					// The configured credential is base64 text. It is decoded and turned into a
					// String with the platform default charset before it goes into _properties.
					BASE64Decoder dec = new BASE64Decoder();
					byte[] byteArray = null;
					try {
						byteArray = dec.decodeBuffer(value);
					} catch (IOException e) {
						e.printStackTrace();
					}
					value =  new String(byteArray);
				}

				if (key.equalsIgnoreCase("java.naming.ldap.attributes.binary"))
				{
					// Each binary-attribute value is also added to the shared set in DSConstants.
					// In _properties a repeated key keeps only the last value, while the set keeps
					// all of them.
					DSConstants.LDAPBinaryAttrTypeSet.add(value);
				}

				_properties.put(key, value);
			} else {
				// Matched against the three environment names ignoring case; an unknown name
				// leaves the previous environment in place.
				if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.environment") && value != null )
				{
					if (value.equalsIgnoreCase(WaltzConfigEnv.ON_PREMISES_ENV.getEnvName()))
					{
						set_environment(WaltzConfigEnv.ON_PREMISES_ENV);
					} else if (value.equalsIgnoreCase(WaltzConfigEnv.SMART_CLOUD_ENV.getEnvName())) {
						set_environment(WaltzConfigEnv.SMART_CLOUD_ENV);
					} else if (value.equalsIgnoreCase(WaltzConfigEnv.GAD_CLOUD_ENV.getEnvName())) {
						set_environment(WaltzConfigEnv.GAD_CLOUD_ENV);
					}
				}
				// Any value other than "true" in any case disables the visitor model.
				if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.visitor.model.support") && value != null )
				{
					if ( value.equalsIgnoreCase("true") ) {
						set_visitorModelEnabled(true);
					} else {
						set_visitorModelEnabled(false);
					}
				}
				// Repository keys apply only on the LDAP path. Attribute names are lowercased with
				// Locale.ENGLISH, so the result does not depend on the default locale's case
				// rules. Search filters are mostly stored as given.
				if(isLDAPSPUsed)
				{
					if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.multi.tenancy.support") )
					{
						// Only "true" in any case enables multi-tenancy; any other value disables
						// it.
						rep.set_multiTenancyEnabled(value.equalsIgnoreCase("true") ? true : false);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.person") )
					{
						// Repeated base entries are joined with commas like the principal:
						// "ou=people" then "o=org" give "ou=people,o=org". The group,
						// organization, policy, account and subscription base keys below follow
						// the same rule.
						final String baseDN = rep.get_personSearchBaseEntry();
						value = (baseDN != null && baseDN.length() > 0) ? (baseDN + "," + value) : value;
						rep.set_personSearchBaseEntry(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.person") )
					{
						rep.set_personObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.person") )
					{
						rep.set_personIdAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_personDNUsedAsID(isAttrTypeDN(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.person") )
					{
						// The RDN flags compare against the id and name attributes set so far. The
						// id and name properties must therefore come before the rdn property, and
						// a later id or name change does not recompute the flags. The other entity
						// types below work the same way.
						rep.add_personRDNAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_personRDNUsedAsID(rep.get_personIdAttribute().equalsIgnoreCase(value));
						rep.set_personRDNUsedAsName(rep.get_personNameAttribute().equalsIgnoreCase(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.person") )
					{
						rep.set_personNameAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.mail.person") )
					{
						rep.set_personEmailAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.login.person") )
					{
						rep.add_personLoginAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.security.principal.person") )
					{
						rep.set_personPrincipalAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.userid.map.lookup.person") )
					{
						// Filters keep their case. The group name lookup filter below is the
						// exception: it is lowercased.
						rep.set_personUserIdMapFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.person") )
					{
						rep.set_personNameLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.mail.lookup.person") )
					{
						rep.set_personMailLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.person") )
					{
						rep.add_personReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.group") )
					{
						final String baseDN = rep.get_groupSearchBaseEntry();
						value = (baseDN != null && baseDN.length() > 0) ? (baseDN + "," + value) : value;
						rep.set_groupSearchBaseEntry(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.group") )
					{
						rep.set_groupObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.group") )
					{
						rep.set_groupIdAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_groupDNUsedAsID(isAttrTypeDN(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.group") )
					{
						rep.add_groupRDNAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_groupRDNUsedAsID(rep.get_groupIdAttribute().equalsIgnoreCase(value));
						rep.set_groupRDNUsedAsName(rep.get_groupNameAttribute().equalsIgnoreCase(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.group") )
					{
						rep.set_groupNameAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.member.group") )
					{
						rep.add_groupMemberAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
											"com.ibm.connections.directory.services.attribute.membership.group") )
					{
						rep.set_groupMembershipAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
											"com.ibm.connections.directory.services.attribute.expansion.member") )
					{
						rep.set_memberExpansionAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
											"com.ibm.connections.directory.services.search.filter.name.lookup.group") )
					{
						rep.set_groupNameLookupFilter(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
											"com.ibm.connections.directory.services.search.filter.groups.lookup.member") )
					{
						rep.set_groupMemberSearchFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.group.depth") )
					{
						// Integer.parseInt throws NumberFormatException on non-numeric text. That
						// ends the method, and the remaining properties are not applied.
						rep.set_maxGroupDepth(Integer.parseInt(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.group.max") )
					{
						rep.set_maxGroups(Integer.parseInt(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.group") )
					{
						rep.add_groupReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.organization") )
					{
						final String baseDN = rep.get_organizationSearchBaseEntry();
						value = (baseDN != null && baseDN.length() > 0) ? (baseDN + "," + value) : value;
						rep.set_organizationSearchBaseEntry(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.organization") )
					{
						rep.set_organizationObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.organization") )
					{
						rep.set_organizationIdAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_organizationDNUsedAsID(isAttrTypeDN(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.organization") )
					{
						rep.add_organizationRDNAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_organizationRDNUsedAsID(rep.get_organizationIdAttribute().equalsIgnoreCase(value));
						rep.set_organizationRDNUsedAsName(rep.get_organizationNameAttribute().equalsIgnoreCase(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.organization") )
					{
						rep.set_organizationNameAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.returned.attribute.organization") )
					{
						rep.add_organizationReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.search.filter.name.lookup.organization") )
					{
						rep.set_organizationNameLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.search.filter.url.lookup.organization") )
					{
						rep.set_organizationURLLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.subtree.organizational") )
					{
						// Stored as given, without lowercasing or comma joining.
						rep.set_organizationSearchBaseSubtree(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.policy") )
					{
						final String baseDN = rep.get_policySearchBaseEntry();
						value = (baseDN != null && baseDN.length() > 0) ? (baseDN + "," + value) : value;
						rep.set_policySearchBaseEntry(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.policy") )
					{
						rep.set_policyObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.policy") )
					{
						rep.set_policyIdAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_policyDNUsedAsID(isAttrTypeDN(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.policy") )
					{
						rep.add_policyRDNAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_policyRDNUsedAsID(rep.get_policyIdAttribute().equalsIgnoreCase(value));
						rep.set_policyRDNUsedAsName(rep.get_policyNameAttribute().equalsIgnoreCase(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.policy") )
					{
						rep.set_policyNameAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.returned.attribute.policy") )
					{
						rep.add_policyReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.search.filter.name.lookup.policy") )
					{
						rep.set_policyNameLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.value.id.policy.default") )
					{
						// The default policy id value is stored verbatim, since it is a value, not
						// an attribute name.
						rep.set_policyDefaultIdValue(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.account") )
					{
						final String baseDN = rep.get_accountSearchBaseEntry();
						value = (baseDN != null && baseDN.length() > 0) ? (baseDN + "," + value) : value;
						rep.set_accountSearchBaseEntry(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.account") )
					{
						rep.set_accountObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.account") )
					{
						rep.set_accountIdAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_accountDNUsedAsID(isAttrTypeDN(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.account") )
					{
						rep.add_accountRDNAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_accountRDNUsedAsID(rep.get_accountIdAttribute().equalsIgnoreCase(value));
						rep.set_accountRDNUsedAsName(rep.get_accountNameAttribute().equalsIgnoreCase(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.account") )
					{
						rep.set_accountNameAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.mail.account") )
					{
						rep.set_accountEmailAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.login.account") )
					{
						rep.add_accountLoginAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.security.principal.account") )
					{
						rep.set_accountPrincipalAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.userid.map.lookup.account") )
					{
						rep.set_accountUserIdMapFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.account") )
					{
						rep.set_accountNameLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.mail.lookup.account") )
					{
						rep.set_accountMailLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.account") )
					{
						rep.add_accountReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.subscription") )
					{
						final String baseDN = rep.get_subscriptionSearchBaseEntry();
						value = (baseDN != null && baseDN.length() > 0) ? (baseDN + "," + value) : value;
						rep.set_subscriptionSearchBaseEntry(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.subscription") )
					{
						rep.set_subscriptionObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.subscription") )
					{
						rep.set_subscriptionIdAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_subscriptionDNUsedAsID(isAttrTypeDN(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.subscription") )
					{
						rep.add_subscriptionRDNAttribute(value.toLowerCase(Locale.ENGLISH));
						rep.set_subscriptionRDNUsedAsID(rep.get_subscriptionIdAttribute().equalsIgnoreCase(value));
						rep.set_subscriptionRDNUsedAsName(rep.get_subscriptionNameAttribute().equalsIgnoreCase(value));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.subscription") )
					{
						rep.set_subscriptionNameAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.mail.subscription") )
					{
						rep.set_subscriptionEmailAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.security.principal.subscription") )
					{
						rep.set_subscriptionPrincipalAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.userid.map.lookup.subscription") )
					{
						rep.set_subscriptionUserIdMapFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.subscription") )
					{
						rep.set_subscriptionNameLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.mail.lookup.subscription") )
					{
						rep.set_subscriptionMailLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.id.lookup.subscription") )
					{
						rep.set_subscriptionIdLookupFilter(value);
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.subscription") )
					{
						rep.add_subscriptionReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
					}
					else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.id.lookup.organization") )
					{
						rep.set_organizationIdLookupFilter(value);
					}
				}

				// These DSX keys are checked for every property, on any provider. The auth values
				// are uppercased, so "none" becomes "NONE", which the is_*AuthEnabled checks still
				// treat as no auth because they ignore case.
				if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.enabled") )
				{
					if(value != null) 
					{
						set_WPIEnabled(Boolean.parseBoolean(value));
					}
				}
				else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.url") )
				{
					// Normalized to end in "/dsx/" like the connections settings; a null value
					// stays null.
					value = validateURLForDSX(value);
					set_WPIUrl(value);
				}
				else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.auth") )
				{
					set_WPIAuth(value.toUpperCase());
				}
				else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.auth.alias") )
				{
					set_WPIAuthAlias(value);
				}

				if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.enabled") )
				{
					 if(value != null) 
					 {
						 set_WCIEnabled(Boolean.parseBoolean(value));
					}
				}
				else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.url") )
				{
					value = validateURLForDSX(value);
					set_WCIUrl(value);
				}
				else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.auth") )
				{
					set_WCIAuth(value.toUpperCase());
				}
				else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.auth.alias") )
				{
					set_WCIAuthAlias(value);
				}
				else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.fault.tolerance") )
				{
					// Only "true" in any case has an effect, and it can only turn fault tolerance
					// on.
					if ( value != null && value.equalsIgnoreCase("true") ) {
						set_WCIFaultToleranceEnabled(true);
					}
				}

					if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.ldap.group.membership.service.enabled") )
				{
					// Only "false" in any case has an effect, and it disables WGI.
					if(value != null && value.equalsIgnoreCase("false"))
					set_WGIEnabled(false);
				}

				// These run later than the connections loader's values if this loader is called
				// second, and then replace them.
				if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.user.id.attribute.type"))
				{
					set_customUserIdKeyAttributeType(value);
				}
				else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.group.id.attribute.type"))
				{
					set_customGroupIdKeyAttributeType(value);
				}
				else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.policy.id.attribute.type"))
				{
					set_customPolicyIdKeyAttributeType(value);
				}
				else if ( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.organization.id.attribute.type"))
				{
					set_customOrganizationIdKeyAttributeType(value);
				}

				// An empty value is ignored and keeps the current cache services class.
				if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.reference.implementation"))
				{
					if((value!=null) && (value.length() != 0)) set_WaltzCacheServices(value);
				}
				else
				{
					// The branch is chosen per property from the cache reference implementation.
					// Capacity keys apply only when that class differs from the DynaCache name.
					// Expiry, original-object and social-connection keys apply only when it
					// matches.
					if (!get_WaltzCacheReferenceImplementation().equalsIgnoreCase(
							"com.ibm.connections.directory.services.cache.WaltzDynaCacheRefImpl"))
					{
						/* Capacity settings apply only when not using DynaCache */
						bNotUsingDynacache = true;
						// bNotUsingDynacache only decides whether capacities appear in the debug
						// dump; it is set on the first property that reaches this branch.
						if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.match.dn.exact"))
						{
							set_WaltzDNEntryCacheCapacity(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.match.id.exact"))
						{
							set_WaltzExactIDMatchCacheCapacity(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.membership.group"))
						{
							set_WaltzGroupMembershipCacheCapacity(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.expansion.member"))
						{
							set_WaltzMemberExpansionCacheCapacity(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.match.url.exact"))
						{
							set_WaltzExactURLMatchCacheCapacity(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.match.userid.login.exact"))
						{
							set_WaltzExactLoginUserIDMatchCacheCapacity(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.entitlement.user"))
						{
							set_WaltzUserEntitlementCacheCapacity(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.capacity.visitor.orgs.user"))
						{
							set_WaltzUserVisitorOrgsCacheCapacity(Integer.parseInt(value));
						}
					}
					else
					{
						// The following settings are read only when using DynaCache
						if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.init.orig.object"))
						{
							if((value != null) && (value.equalsIgnoreCase("true")))
							{
								LOGGER.debug("WALTZ: Flag to Init the Cache using the Original Distribute Map Object is set to TRUE");
								set_WaltzOrigCacheObjectEnabled(true);
							}
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.expiration.time.match.dn.exact"))
						{
							set_WaltzExactDNMatchCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.expiration.time.match.id.exact"))
						{
							set_WaltzExactIDMatchCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.expiration.time.membership.group"))
						{
							set_WaltzGroupMembershipCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.expiration.time.expansion.member"))
						{
							set_WaltzMemberExpansionCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.expiration.time.match.url.exact"))
						{
							set_WaltzExactURLMatchCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase(
									"com.ibm.connections.directory.services.cache.expiration.time.match.userid.login.exact") )
						{
							set_WaltzExactLoginUserIDMatchCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.expiration.time.entitlement.user"))
						{
							set_WaltzUserEntitlementCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.expiration.time.visitor_orgs.user"))
						{
							set_WaltzUserVisitorOrgsCacheExpiry(Integer.parseInt(value));
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.enabled") )
						{
							if ( value != null && value.equalsIgnoreCase("true") ) {
								set_WSCEnabled(true);
							}
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.url") )
						{
							// Unlike the WPI and WCI URLs, the WSC URL is stored without DSX
							// normalization.
							set_WSCUrl(value);
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.auth") )
						{
							set_WSCAuth(value.toUpperCase());
						}
						else if( key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.auth.alias") )
						{
							set_WSCAuthAlias(value);
						}
					}
				}

				// A null value stores a null host, because there is no null check here.
				if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.server.host"))
				{
					set_WaltzCacheServerHostName(value);
				}

				if( key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.server.port"))
				{
					// Empty values are ignored; other text goes through Integer.parseInt.
					if(value != null && value.length() != 0)
					{
						int port = Integer.parseInt(value);
						set_WaltzCacheServerPortNumber(port);
					}
				}

				if(key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.key.hash.is.needed"))
				{
					if(value != null && value.length() != 0)
					{
						// parseBoolean: only "true" in any case keeps hashing on, and any other
						// non-empty text turns it off.
						boolean isHashNeeded = Boolean.parseBoolean(value);
						set_WaltzCacheHashIsNeeded(isHashNeeded);
					}
				}
			}
		}

		if(isLDAPSPUsed)
		{
			// Added only after all properties are applied; on this path clean_repositories has
			// already removed every earlier repository.
			add_repositories(rep);
		}

		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug("WALTZ: Environment - " + get_environment().getEnvName());

			LOGGER.debug("WALTZ: Initializing LDAP properties by WALTZ Configuration -");

			// Iterates the live table. The loop only reads it, so entries put before this point
			// are printed.
			Enumeration<String> keys = _properties.keys();

			for (; keys.hasMoreElements();)
			{
				final String key = keys.nextElement();

				//Safety, explicitly choose not to show password
				if ( !key.equalsIgnoreCase("java.naming.security.credentials") )
				{
					LOGGER.debug("WALTZ:   " + key + " = " + (String) _properties.get(key));
				}

			}
			if(isLDAPSPUsed)
			{
				LOGGER.debug("WALTZ:   Multi-Tenancy Support Enabled = " + (rep.is_multiTenancyEnabled() ? "yes" : "no"));

				// The GAD cloud environment prints account and subscription settings; every other
				// environment prints person settings.
				switch(get_environment())
				{
					case GAD_CLOUD_ENV:
					{
						LOGGER.debug("WALTZ:   Account Search Base Entry = "
								+ rep.get_accountSearchBaseEntry());
						LOGGER.debug("WALTZ:   Account ObjectClass Attribute = "
								+ rep.get_accountObjectClassAttribute());
						LOGGER.debug("WALTZ:   Account Id Attribute = " + rep.get_accountIdAttribute());
						LOGGER.debug("WALTZ:   Account Name Attribute = " + rep.get_accountNameAttribute());
						LOGGER.debug("WALTZ:   Account User Login Attributes = "
								+ rep.get_accountLoginAttributes());
						LOGGER.debug("WALTZ:   Account Security Principal Attribute = "
								+rep.get_accountPrincipalAttribute());
						LOGGER.debug("WALTZ:   Account Mail Attribute = " + rep.get_accountEmailAttribute());
						LOGGER.debug("WALTZ:   Account User Id Map Filter = "
								+ rep.get_accountUserIdMapFilter());
						LOGGER.debug("WALTZ:   Account Name Lookup Filter = "
								+ rep.get_accountNameLookupFilter());
						LOGGER.debug("WALTZ:   Account Mail Lookup Filter = "
								+ rep.get_accountMailLookupFilter());
						LOGGER.debug("WALTZ:   Is Account DN Used As ID? = "
								+ (rep.is_accountDNUsedAsID() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Account RDN Used As ID? = "
								+ (rep.is_accountRDNUsedAsID()? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Account RDN Used As Name? = "
								+ (rep.is_accountRDNUsedAsName() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Account Returned Attributes = "
								+ rep.get_accountReturnedAttributes());
						LOGGER.debug("WALTZ:   Subscription Search Base Entry = "
								+ rep.get_subscriptionSearchBaseEntry());
						LOGGER.debug("WALTZ:   Subscription ObjectClass Attribute = "
								+ rep.get_subscriptionObjectClassAttribute());
						LOGGER.debug("WALTZ:   Subscription Id Attribute = "
								+ rep.get_subscriptionIdAttribute());
						LOGGER.debug("WALTZ:   Subscription Name Attribute = "
								+ rep.get_subscriptionNameAttribute());
						LOGGER.debug("WALTZ:   Subscription Security Principal Attribute = "
								+ rep.get_subscriptionPrincipalAttribute());
						LOGGER.debug("WALTZ:   Subscription Mail Attribute = "
								+ rep.get_subscriptionEmailAttribute());
						LOGGER.debug("WALTZ:   Subscription Name Lookup Filter = "
								+ rep.get_subscriptionNameLookupFilter());
						LOGGER.debug("WALTZ:   Subscription Mail Lookup Filter = "
								+ rep.get_subscriptionMailLookupFilter());
						LOGGER.debug("WALTZ:   Subscription Id Lookup Filter = "
								+ rep.get_subscriptionIdLookupFilter());
						LOGGER.debug("WALTZ:   Is Subscription DN Used As ID? = "
								+ (rep.is_subscriptionDNUsedAsID() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Subscription RDN Used As ID? = "
								+ (rep.is_subscriptionRDNUsedAsID()? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Subscription RDN Used As Name? = "
								+ (rep.is_subscriptionRDNUsedAsName() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Subscription Returned Attributes = "
								+ rep.get_subscriptionReturnedAttributes());
						break;
					}

					case ON_PREMISES_ENV:
					case SMART_CLOUD_ENV:
					default:
					{
						LOGGER.debug("WALTZ:   Person Search Base Entry = "
								+ rep.get_personSearchBaseEntry());
						LOGGER.debug("WALTZ:   Person ObjectClass Attribute = "
								+ rep.get_personObjectClassAttribute());
						LOGGER.debug("WALTZ:   Person Id Attribute = " + rep.get_personIdAttribute());
						LOGGER.debug("WALTZ:   Person Name Attribute = " + rep.get_personNameAttribute());
						LOGGER.debug("WALTZ:   Person User Login Attributes = "
								+ rep.get_personLoginAttributes());
						LOGGER.debug("WALTZ:   Person Security Principal Attribute = "
								+rep.get_personPrincipalAttribute());
						LOGGER.debug("WALTZ:   Person Mail Attribute = " + rep.get_personEmailAttribute());
						LOGGER.debug("WALTZ:   Person User Id Map Filter = "
								+ rep.get_personUserIdMapFilter());
						LOGGER.debug("WALTZ:   Person Name Lookup Filter = "
								+ rep.get_personNameLookupFilter());
						LOGGER.debug("WALTZ:   Person Mail Lookup Filter = "
								+ rep.get_personMailLookupFilter());
						LOGGER.debug("WALTZ:   Is Person DN Used As ID? = "
								+ (rep.is_personDNUsedAsID() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Person RDN Used As ID? = "
								+ (rep.is_personRDNUsedAsID()? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Person RDN Used As Name? = "
								+ (rep.is_personRDNUsedAsName() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Person Returned Attributes = "
								+ rep.get_personReturnedAttributes());
						break;
					}
				}

				// Group settings are printed only while WGI is enabled; the block after the
				// organization and policy lines notes when it is disabled.
				if(is_WGIEnabled()) 
					{
					
					LOGGER.debug("WALTZ:   Group Search Base Entry = " + rep.get_groupSearchBaseEntry());
					LOGGER.debug("WALTZ:   Group ObjectClass Attribute = "
							+ rep.get_groupObjectClassAttribute());
					LOGGER.debug("WALTZ:   Group Id Attribute = " + rep.get_groupIdAttribute());
					LOGGER.debug("WALTZ:   Group Name Attribute = " + rep.get_groupNameAttribute());
					LOGGER.debug("WALTZ:   Group Member Attribute = "
							+ rep.get_groupMemberAttribute());
					LOGGER.debug("WALTZ:   Group Membership Attribute = "
							+ rep.get_groupMembershipAttribute());
					LOGGER.debug("WALTZ:   Member Expansion Attribute = "
							+ rep.get_memberExpansionAttribute());
					LOGGER.debug("WALTZ:   Group Name Lookup Filter = "
							+ rep.get_groupNameLookupFilter());
					LOGGER.debug("WALTZ:   Group Member Lookup Filter = "
							+ rep.get_groupMemberSearchFilter());
					LOGGER.debug("WALTZ:   Max number of Groups = " + rep.get_maxGroups());
					LOGGER.debug("WALTZ:   Max number of Group's Depth = " + rep.get_maxGroupDepth());
					LOGGER.debug("WALTZ:   Is Group DN Used As ID = "
							+ (rep.is_groupDNUsedAsID() ? "yes" : "no"));
					LOGGER.debug("WALTZ:   Is Group RDN Used As ID = "
							+ (rep.is_groupRDNUsedAsID() ? "yes" : "no"));
					LOGGER.debug("WALTZ:   Is Group RDN Used As Name = "
							+ (rep.is_groupRDNUsedAsName() ? "yes" : "no"));
					LOGGER.debug("WALTZ:   Group Returned Attributes = "
							+ rep.get_groupReturnedAttributes());
					}
				LOGGER.debug("WALTZ:   Organization Search Base Entry = "
						+ rep.get_organizationSearchBaseEntry());
				LOGGER.debug("WALTZ:   Organization ObjectClass Attribute = "
							+ rep.get_organizationObjectClassAttribute());
				LOGGER.debug("WALTZ:   Organization Id Attribute = "
							+ rep.get_organizationIdAttribute());
				LOGGER.debug("WALTZ:   Organization Name Attribute = "
							+ rep.get_organizationNameAttribute());
				LOGGER.debug("WALTZ:   Organization Name Lookup Filter = "
							+ rep.get_organizationNameLookupFilter());
				LOGGER.debug("WALTZ:   Organization URL Lookup Filter = "
							+ rep.get_organizationURLLookupFilter());
				LOGGER.debug("WALTZ:   Organization Returned Attributes = "
							+ rep.get_organizationReturnedAttributes());
				LOGGER.debug("WALTZ:   Is Organization DN Used As ID? = "
							+ (rep.is_organizationDNUsedAsID() ? "yes" : "no"));
				LOGGER.debug("WALTZ:   Is Organization RDN Used As ID? = "
						    + (rep.is_organizationRDNUsedAsID() ? "yes" : "no"));
				LOGGER.debug("WALTZ:   Is Organization RDN Used As Name? = "
							+ (rep.is_organizationRDNUsedAsName() ? "yes" : "no"));
				LOGGER.debug("WALTZ:   Organizational Search Base Subtree = "
							+ rep.get_organizationSearchBaseSubtree());
				LOGGER.debug("WALTZ:   Policy Search Base Entry = "
						+ rep.get_policySearchBaseEntry());
				LOGGER.debug("WALTZ:   Policy ObjectClass Attribute = "
						+ rep.get_policyObjectClassAttribute());
				LOGGER.debug("WALTZ:   Policy Id Attribute = " + rep.get_policyIdAttribute());
				LOGGER.debug("WALTZ:   Policy Name Attribute = " + rep.get_policyNameAttribute());
				LOGGER.debug("WALTZ:   Policy Name Lookup Filter = "
						+ rep.get_policyNameLookupFilter());
				LOGGER.debug("WALTZ:   Policy Returned Attributes = "
						+ rep.get_policyReturnedAttributes());
				LOGGER.debug("WALTZ:   Is Policy DN Used As ID? = "
						+ (rep.is_policyDNUsedAsID() ? "yes" : "no"));
				LOGGER.debug("WALTZ:   Is Policy RDN Used As ID? = "
						+ (rep.is_policyRDNUsedAsID() ? "yes" : "no"));
				LOGGER.debug("WALTZ:   Is Policy RDN Used As Name? = "
						+ (rep.is_policyRDNUsedAsName() ? "yes" : "no"));
				LOGGER.debug("WALTZ:   Default Policy ID value = "
								+ rep.get_policyDefaultIdValue());
			}

			if (!is_WGIEnabled() ) 
			{
			    LOGGER.debug("WALTZ: Initializing LDAP properties by WALTZ Configuration -");
			    LOGGER.debug("WALTZ:   LDAP group membership disabled!");
			}

			// These lines print the shared DSX API/key pairs, which are the same for WPI and WCI,
			// alongside each service's own URL and auth.
			if(ConfigHelper.is_WPIEnabled())
			{
			    LOGGER.debug("WALTZ: Initializing Profiles Directory Service Extension (DSX) (Aka WPI) properties by WALTZ Configuration -");
			    LOGGER.debug("WALTZ:   Profiles DSX Enabled = " + (ConfigHelper.is_WPIEnabled() ? "true" : "false"));
			    LOGGER.debug("WALTZ:   Profiles DSX Url = " + ConfigHelper.get_WPIUrl());
			    LOGGER.debug("WALTZ:   Profiles DSX Auth = "  +  ConfigHelper.get_WPIAuth());
			    LOGGER.debug("WALTZ:   Profiles DSX NameQuery API = " + ConfigHelper.get_dsxNameQueryAPI());
			    LOGGER.debug("WALTZ:   Profiles DSX NameQuery Key = " + ConfigHelper.get_dsxNameQueryKey());
			    LOGGER.debug("WALTZ:   Profiles DSX MailMatch API = " + ConfigHelper.get_dsxMailMatchAPI());
			    LOGGER.debug("WALTZ:   Profiles DSX MailMatch Key = " + ConfigHelper.get_dsxMailMatchKey());
			    LOGGER.debug("WALTZ:   Profiles DSX IdMatch API = " + ConfigHelper.get_dsxIdMatchAPI());
			    LOGGER.debug("WALTZ:   Profiles DSX IdMatch Key = " + ConfigHelper.get_dsxIdMatchKey());
			    LOGGER.debug("WALTZ:   Profiles DSX UsernameMatch API = " + ConfigHelper.get_dsxLoginUserIdMatchAPI());
			    LOGGER.debug("WALTS:   Profiles DSX UsernameMatch Key = " + ConfigHelper.get_dsxLoginUserIdMatchKey());
			}

			if(ConfigHelper.is_WCIEnabled())
			{
			    LOGGER.debug("WALTZ: Initializing Communities Directory Service Extension (DSX) (Aka WCI) properties by WALTZ Configuration -");
			    LOGGER.debug("WALTZ:   Communities DSX Enabled = " + (ConfigHelper.is_WCIEnabled() ? "true" : "false"));
			    LOGGER.debug("WALTZ:   Communities DSX Url = " + ConfigHelper.get_WCIUrl());
			    LOGGER.debug("WALTZ:   Communities DSX Auth = " + ConfigHelper.get_WCIAuth());
			    LOGGER.debug("WALTZ:   Communities DSX Fault Tolerance Enabled=" + (ConfigHelper.is_WCIFaultToleranceEnabled() ? "true" : "false"));
			    LOGGER.debug("WALTZ:   Communities DSX NameQuery API = " + ConfigHelper.get_dsxNameQueryAPI());
			    LOGGER.debug("WALTZ:   Communities DSX NameQuery Key = " + ConfigHelper.get_dsxNameQueryKey());
			    LOGGER.debug("WALTZ:   Communities DSX IdMatch API = " + ConfigHelper.get_dsxIdMatchAPI());
			    LOGGER.debug("WALTZ:   Communities DSX IdMatch Key = " + ConfigHelper.get_dsxIdMatchKey());
			    LOGGER.debug("WALTZ:   Communities DSX NameMatch API = " + ConfigHelper.get_dsxNameMatchAPI());
			    LOGGER.debug("WALTZ:   Communities DSX NameMatch Key = " + ConfigHelper.get_dsxNameMatchKey());
			    LOGGER.debug("WALTZ:   Communities DSX MembershipQuery API = " + ConfigHelper.get_dsxMembershipQueryAPI());
			    LOGGER.debug("WALTZ:   Communities DSX MembershipQuery Key = " + ConfigHelper.get_dsxMembershipQueryKey());
			    LOGGER.debug("WALTZ:   Communities DSX MemberExpansionQuery API = " + ConfigHelper.get_dsxMemberExpansionQueryAPI());
			    LOGGER.debug("WALTZ:   Communities DSX MemberExpansionQuery Key = " + ConfigHelper.get_dsxMemberExpansionQueryKey());
			}

			// Checks only for null, so an empty custom attribute type is still printed here.
			if(ConfigHelper.get_customUserIdKeyAttributeType() != null)
			{
			    LOGGER.debug("WALTZ: Initializing Waltz Custom User ID Attribute Type by WALTZ Configuration -");
			    LOGGER.debug("WALTZ:   Custom User Id Attribute Type= "
							+ ConfigHelper.get_customUserIdKeyAttributeType());
			}
			if(ConfigHelper.get_customGroupIdKeyAttributeType() != null)
			{
			    LOGGER.debug("WALTZ: Initializing Waltz Custom Group ID Attribute Type by WALTZ Configuration -");
			    LOGGER.debug("WALTZ:   Custom Group Id Attribute Type= "
							+ ConfigHelper.get_customGroupIdKeyAttributeType());
			}

			LOGGER.debug("WALTZ: Waltz Cache Settings -");
			// Capacities are printed only if some property reached the non-DynaCache branch;
			// expiry values are printed in every case.
			if (bNotUsingDynacache)
			{
				LOGGER.debug("WALTZ:   DN Entry Cache Capacity = " + get_WaltzDNEntryCacheCapacity());
				LOGGER.debug("WALTZ:   Exact ID Match Cache Capacity = " + get_WaltzExactIDMatchCacheCapacity());
				LOGGER.debug("WALTZ:   Group Membership Cache Capacity = " + get_WaltzGroupMembershipCacheCapacity());
				LOGGER.debug("WALTZ:   Member Expansion Cache Capacity = " + get_WaltzMemberExpansionCacheCapacity());
			}
			LOGGER.debug("WALTZ:   DN Entry Cache Expiration Time = " + get_WaltzExactDNMatchCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Exact ID Match Cache Expiration Time = " + get_WaltzExactIDMatchCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Group Membership Cache Expiration Time = " + get_WaltzGroupMembershipCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Member Expansion Cache Expiration Time = " + get_WaltzMemberExpansionCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Exact URL Match Cache Expiration Time = " + get_WaltzExactURLMatchCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Exact Login UserID Match Cache Expiration Time = "
					+ get_WaltzExactLoginUserIDMatchCacheExpiry() + " hour(s)");

			if(is_WaltzOrigCacheEnabled())
				LOGGER.debug("WALTZ:   Initialize Original Waltz Cache Distributed Map Object Enabled= true");
		}
	}

	/**
	 * Applies overrides from JVM system properties: the BSS flag, the security principal, the
	 * cache reference implementation, cache capacities (only for a non-DynaCache implementation)
	 * and expiry hours. Every property is optional. isJVMArgAvail records whether any was applied,
	 * and the summary is logged only then. Numbers go through Integer.parseInt, so non-numeric
	 * text throws out of the method and leaves the later properties unread.
	 */
	public static void setConfigByJVMArguments()
	{
		String value = null;
		boolean isJVMArgAvail = false;
		boolean bNotUsingDynaCache = false;

		// Only "true" in any case has an effect; this property cannot turn the BSS services back
		// on.
		if ((value = System.getProperty("com.ibm.connections.directory.services.bss.services.disabled")) != null
				&& value.equalsIgnoreCase("true"))
		{
			set_bssServicesDisabled(true);
			isJVMArgAvail = true;
		}

        // Lowercased with Locale.ENGLISH and trimmed: " UID " becomes "uid".
        if ((value = System.getProperty("com.ibm.connections.directory.services.j2ee.security.principal")) != null && value != null && value.length() > 0)
		{
			set_securityPrincipal(value.toLowerCase(Locale.ENGLISH).trim());
			isJVMArgAvail = true;
		}

		// The only reader of the reference implementation from outside.
		// setConfigByDirectoryServices picks its cache branch from this value, so its result
		// depends on whether this method ran first.
		if((value = System.getProperty("com.ibm.connections.directory.services.cache.reference.implementation")) != null && value != null && value.length() > 0)
		{
			set_WaltzCacheReferenceImplementation(value);
			isJVMArgAvail = true;
		}

		// Uses the value possibly just replaced above, so the capacity properties follow the
		// implementation set in the same call.
		if (!get_WaltzCacheReferenceImplementation().equalsIgnoreCase(
				"com.ibm.connections.directory.services.cache.WaltzDynaCacheRefImpl"))
		{
			bNotUsingDynaCache = true;

			// Each capacity property present replaces the stored capacity; absent ones keep the
			// current value.
			if ((value = System.getProperty("com.ibm.connections.directory.services.cache.capacity.match.dn.exact")) != null)
			{
				set_WaltzDNEntryCacheCapacity(Integer.parseInt(value));
				isJVMArgAvail = true;
			}
			if ((value = System.getProperty("com.ibm.connections.directory.services.cache.capacity.match.id.exact")) != null)
			{
				set_WaltzExactIDMatchCacheCapacity(Integer.parseInt(value));
				isJVMArgAvail = true;
			}
			if ((value = System.getProperty("com.ibm.connections.directory.services.cache.capacity.membership.group")) != null)
			{
				set_WaltzGroupMembershipCacheCapacity(Integer.parseInt(value));
				isJVMArgAvail = true;
			}
			if ((value = System.getProperty("com.ibm.connections.directory.services.cache.capacity.expansion.member")) != null)
			{
				set_WaltzMemberExpansionCacheCapacity(Integer.parseInt(value));
				isJVMArgAvail = true;
			}
			if ((value = System.getProperty("com.ibm.connections.directory.services.cache.capacity.match.url.exact")) != null)
			{
				set_WaltzExactURLMatchCacheCapacity(Integer.parseInt(value));
				isJVMArgAvail = true;
			}
			if ((value = System.getProperty("com.ibm.connections.directory.services.cache.capacity.match.userid.login.exact")) != null)
			{
				set_WaltzExactLoginUserIDMatchCacheCapacity(Integer.parseInt(value));
				isJVMArgAvail = true;
			}
		}

		// Read regardless of the implementation here, whereas the provider-property path reads it
		// only in its DynaCache branch.
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.init.orig.object")) != null &&
		     value.equalsIgnoreCase("true"))
		{
			set_WaltzOrigCacheObjectEnabled(true);
			LOGGER.debug("WALTZ: Flag to Init the Cache using the Original Distribute Map Object is set to TRUE");
			isJVMArgAvail = true;
		}

		// Expiry hours are applied unconditionally here: a value "6" sets six hours. Entitlement
		// and visitor-orgs expiry have no system property.
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.expiration.time.match.dn.exact")) != null)
		{
			set_WaltzExactDNMatchCacheExpiry(Integer.parseInt(value));
			isJVMArgAvail = true;
		}
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.expiration.time.match.id.exact")) != null)
		{
			set_WaltzExactIDMatchCacheExpiry(Integer.parseInt(value));
			isJVMArgAvail = true;
		}
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.expiration.time.membership.group")) != null)
		{
			set_WaltzGroupMembershipCacheExpiry(Integer.parseInt(value));
			isJVMArgAvail = true;
		}
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.expiration.time.expansion.member")) != null)
		{
			set_WaltzMemberExpansionCacheExpiry(Integer.parseInt(value));
			isJVMArgAvail = true;
		}
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.expiration.time.match.url.exact")) != null)
		{
			set_WaltzExactURLMatchCacheExpiry(Integer.parseInt(value));
			isJVMArgAvail = true;
		}
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.expiration.time.match.userid.login.exact")) != null)
		{
			set_WaltzExactLoginUserIDMatchCacheExpiry(Integer.parseInt(value));
			isJVMArgAvail = true;
		}

		// Skipped when no property was applied, so a run with no overrides logs nothing.
		if(isJVMArgAvail)
		{
			LOGGER.debug("WALTZ: Waltz use security principal as login properties = " + get_securityPrincipal());
			LOGGER.debug("WALTZ: Waltz Cache Settings via JVM arguments -");
			if(bNotUsingDynaCache) {
				LOGGER.debug("WALTZ:   DN Entry Cache Capacity = " + get_WaltzDNEntryCacheCapacity());
				LOGGER.debug("WALTZ:   Exact ID Match Cache Capacity = " + get_WaltzExactIDMatchCacheCapacity());
				LOGGER.debug("WALTZ:   Group Membership Cache Capacity = " + get_WaltzGroupMembershipCacheCapacity());
				LOGGER.debug("WALTZ:   Member Expansion Cache Capacity = " + get_WaltzMemberExpansionCacheCapacity());
				}
			LOGGER.debug("WALTZ:   DN Entry Cache Expiration Time = " + get_WaltzExactDNMatchCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Exact ID Match Cache Expiration Time = " + get_WaltzExactIDMatchCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Group Membership Cache Expiration Time = " + get_WaltzGroupMembershipCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Member Expansion Cache Expiration Time = " + get_WaltzMemberExpansionCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Exact URL Match Cache Expiration Time = " + get_WaltzExactURLMatchCacheExpiry() + " hour(s)");
			LOGGER.debug("WALTZ:   Exact Login UserID Match Cache Expiration Time = "
					+ get_WaltzExactLoginUserIDMatchCacheExpiry() + " hour(s)");

			if(is_WaltzOrigCacheEnabled())
				LOGGER.debug("WALTZ:   Initialize Original Waltz Cache Distributed Map Object Enabled= true");
		}
	}

	/**
	 * Builds one RepositoryHelper for each security:LDAPUserRegistry among the first three
	 * userRegistries elements of the WAS configuration, after clearing all repositories. Each gets
	 * its SSL flag, server type, base DN, host and port, object classes and member attribute
	 * parsed from the id maps, name filters, and id and object-class defaults by server type. The
	 * shared _properties table gets connection keys for it. A missing id or base DN ends the whole
	 * method, so later registries are not read.
	 */
	public static void setConfigByLdapUserRegistry()
	{
		String userFilter  = null;
		String userIdMap   = null;
		String groupFilter = null;
		String groupIdMap  = null;
		String groupMemberIdMap = null;
		String host = null;
		String port = null;
		String sslEnabled = null;
		String type = null;
		final Configuration  config = WASConfigLoader.getInstance().get_config();
		// Cleared first, so repositories loaded earlier by any loader are replaced, even when no
		// LDAP registry is found.
		clean_repositories();
		// Only indexes 0 to 2 are examined, and each of them must have an xmi:type, since equals
		// is called on it.
		for(int i=0;i<3;i++) {
			String xmiType = config.getString("userRegistries(" + i + ")[@xmi:type]");

			if(xmiType.equals("security:LDAPUserRegistry")) {
				String repositoryId= config.getString("userRegistries(" + i + ")[@xmi:id]");
				if(repositoryId == null) {
					return;
				}
				// The id is trimmed before it becomes the repository id.
				RepositoryHelper rep = new RepositoryHelper(repositoryId.trim());

				sslEnabled = config.getString("userRegistries(" + i + ")[@sslEnabled]");
				rep.set_SSLEnabled(sslEnabled.equalsIgnoreCase("true") ? true : false);

				type = config.getString("userRegistries(" + i + ")[@type]");
				rep.set_ldapServerType(type);

				// The base DN comes back from getList as separate comma parts and is joined again
				// by formEntryDNByRDNList.
				List<?> baseEntry = config.getList("userRegistries(" + i + ")[@baseDN]");
				if (baseEntry.isEmpty() )
				{
					return;
				}

				rep.add_baseEntries(formEntryDNByRDNList(baseEntry));

				userFilter = config.getString("userRegistries("+i+").searchFilter.[@userFilter]");
				groupFilter = config.getString("userRegistries("+i+").searchFilter.[@groupFilter]");
				userIdMap = config.getString("userRegistries("+i+").searchFilter.[@userIdMap]");
				groupIdMap = config.getString("userRegistries("+i+").searchFilter.[@groupIdMap]");
				groupMemberIdMap = config.getString("userRegistries("+i+").searchFilter.[@groupMemberIdMap]");

				host = config.getString("userRegistries("+i+").hosts.[@host]");
				rep.set_host(host);

				port = config.getString("userRegistries("+i+").hosts.[@port]");
				rep.set_port(port);
				//ssl handling
				_properties.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
				_properties.put("com.sun.jndi.ldap.connect.pool","true");
				// Port "636" selects the ldaps scheme in the provider URL, and any other port
				// gives ldap. The separate protocol=ssl key depends only on sslEnabled.
				if (port.equalsIgnoreCase("636")) {
					_properties.put("java.naming.provider.url","ldaps://"+host+":"+port);
				} else {
					_properties.put("java.naming.provider.url","ldap://"+host+":"+port);
				}
				_properties.put("java.naming.security.authentication","simple");

				if(sslEnabled.equalsIgnoreCase("true") )
				{
					_properties.put("java.naming.security.protocol","ssl");
				}

				String bindDN = null;
				String bindPassword = null;
				List<?> bindEntry = config.getList("userRegistries("+i+")[@bindDN]");
				bindDN = formEntryDNByRDNList(bindEntry);
				bindPassword = config.getString("userRegistries("+i+")[@bindPassword]");

				// The bind keys are written only when both the DN and the password are non-empty;
				// otherwise an earlier registry's values remain.
				if ( bindDN != null && bindDN.length() > 0 && bindPassword != null && bindPassword.length() > 0)
				{
					_properties.put("java.naming.security.principal", bindDN);
					LOGGER.debug("bindDN="+bindDN);
					try 
					{
						// If decoding throws, the value read from the configuration is stored as
						// is.
						bindPassword = WASSecurityUtil.passwordDecoder(bindPassword);
					} catch (DSException e) 
					{
						LOGGER.debug("Decode bindPassword failed!");
					}
					_properties.put("java.naming.security.credentials", bindPassword);
				}

				// An id map holds "objectclass:attribute" entries separated by ";", and only the
				// first entry is used, its part before ":" being the object class. For example
				// "inetOrgPerson:uid;*:uid" gives "inetOrgPerson"; a "*" class is replaced below
				// by a server-type default.
				rep.set_personObjectClassAttribute(userIdMap.split(";")[0].split(":")[0]);
				rep.set_groupObjectClassAttribute(groupIdMap.split(";")[0].split(":")[0]);

				// A wildcard group class falls back to the first object class of groupMemberIdMap.
				if (rep.get_groupObjectClassAttribute().equals("*")) {
					rep.set_groupObjectClassAttribute(groupMemberIdMap.split(";")[0].split(":")[0]);
				}

				// The member attribute is the part after ":" in the first groupMemberIdMap entry:
				// "groupOfNames:member" gives "member". An entry without ":" makes the index 1
				// lookup throw.
				rep.add_groupMemberAttribute(groupMemberIdMap.split(";")[0].split(":")[1]);
				// The registry's %v placeholder becomes {0}: "(uid=%v)" becomes "(uid={0})".
				rep.set_personNameLookupFilter(userFilter.replaceAll("%v", "{0}"));
				rep.set_groupNameLookupFilter(groupFilter.replaceAll("%v", "{0}"));
				rep.set_personNameAttribute(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
				rep.set_groupNameAttribute(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
				rep.set_personEmailAttribute(DSConstants.ATTRIBUTE_TYPE_MAIL);
				//Search base will be the first entry.
				rep.set_personSearchBaseEntry((String) rep.get_baseEntries().get(0));
				rep.set_groupSearchBaseEntry((String) rep.get_baseEntries().get(0));
				// Known server types set the id attribute unconditionally, but replace object
				// classes only where they are still "*". A defaulted group class also adds a
				// default member attribute next to the one from the map. Unknown types keep what
				// the maps gave.
				if (type.equalsIgnoreCase("IBM_DIRECTORY_SERVER")) {
					rep.set_personIdAttribute("ibm-entryUUID");
					rep.set_groupIdAttribute("ibm-entryUUID");
					if (rep.get_personObjectClassAttribute().equals("*")) {
						rep.set_personObjectClassAttribute("ePerson");
					}
					if (rep.get_groupObjectClassAttribute().equals("*")) {
						rep.set_groupObjectClassAttribute("groupOfUniqueNames");
						rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);

					}
				} else if (type.equalsIgnoreCase("SECUREWAY"))   {
					rep.set_personIdAttribute("DN");
		    			rep.set_groupIdAttribute("DN");
					if (rep.get_personObjectClassAttribute().equals("*")) {
						rep.set_personObjectClassAttribute("ePerson");
					}
					if (rep.get_groupObjectClassAttribute().equals("*")) {
						rep.set_groupObjectClassAttribute("groupOfUniqueNames");
						rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);
					}
				} else if (type.equalsIgnoreCase("IPLANET"))   {
					rep.set_personIdAttribute("nsuniqueid");
		    			rep.set_groupIdAttribute("nsuniqueid");
					if (rep.get_personObjectClassAttribute().equals("*")) {
						rep.set_personObjectClassAttribute("inetOrgPerson");
					}
					if (rep.get_groupObjectClassAttribute().equals("*")) {
						rep.set_groupObjectClassAttribute("groupOfUniqueNames");
						rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);
					}
				} else if (type.equalsIgnoreCase("DOMINO502"))   {
					rep.set_personIdAttribute("dominoUNID");
					rep.set_groupIdAttribute("dominoUNID");
					if (rep.get_personObjectClassAttribute().equals("*")) {
						rep.set_personObjectClassAttribute("dominoPerson");
					}
					if (rep.get_groupObjectClassAttribute().equals("*")) {
		    				rep.set_groupObjectClassAttribute("dominoGroup");
						rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_MEMBER);
					}
				} else if (type.equalsIgnoreCase("ACTIVE_DIRECTORY"))   {
					rep.set_personIdAttribute("DN");
					rep.set_groupIdAttribute("DN");
					if (rep.get_personObjectClassAttribute().equals("*")) {
						rep.set_personObjectClassAttribute("user");
					}
					if (rep.get_groupObjectClassAttribute().equals("*")) {
						rep.set_groupObjectClassAttribute("group");
						rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_MEMBER);
					}
				} else if (type.equalsIgnoreCase("NDS"))   {
					rep.set_personIdAttribute("DN");
					rep.set_groupIdAttribute("DN");
					if (rep.get_personObjectClassAttribute().equals("*")) {
						rep.set_personObjectClassAttribute("inetOrgPerson");
					}
					if (rep.get_groupObjectClassAttribute().equals("*")) {
						rep.set_groupObjectClassAttribute("groupOfNames");
						rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_MEMBER);
					}
				} else if (type.equalsIgnoreCase("CUSTOM"))   {
					rep.set_personIdAttribute("DN");
		    			rep.set_groupIdAttribute("DN");
					if (rep.get_personObjectClassAttribute().equals("*")) {
						rep.set_personObjectClassAttribute("inetOrgPerson");
					}
					if (rep.get_groupObjectClassAttribute().equals("*")) {
						rep.set_groupObjectClassAttribute("groupOfUniqueNames");
						rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);
					}
				}
				// The whole id maps, all entries, go to DataConverter here, unlike the first-entry
				// parsing above.
				rep.set_personUserIdMapFilter(DataConverter.idMap2Filter(userIdMap));
				// use memberAttributes to figure out a group membership
    				rep.set_groupMemberSearchFilter(DataConverter.idMap2Filter(groupMemberIdMap));
				//set the loginAttributes
				rep.set_personLoginAttributes(DataConverter.idMap2Set(userIdMap, 1));

				// Debug output only; the base entry printed is the first one, which is also the
				// search base.
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("WALTZ: WebSphere Standalone LDAP User Registry" + " Configuration -");
					LOGGER.debug("WALTZ:   id="+rep.get_id());
					LOGGER.debug("WALTZ:   host="+rep.get_host());
					LOGGER.debug("WALTZ:   port="+rep.get_port());
					LOGGER.debug("WALTZ:   sslEnabled="+ (rep.is_SSLEnabled() ? "true" : "false"));
					LOGGER.debug("WALTZ:   ldapServerType="+rep.get_ldapServerType());
					LOGGER.debug("WALTZ:   baseEntries="+(String) rep.get_baseEntries().get(0));
					LOGGER.debug("WALTZ:   PersonAccount objectClasses="+rep.get_personObjectClassAttribute());
					LOGGER.debug("WALTZ:   PersonAccount idKey attribute="+rep.get_personIdAttribute());
					LOGGER.debug("WALTZ:   PersonAccount login attributes="+rep.get_personLoginAttributes());
					LOGGER.debug("WALTZ:   Group objectClasses="+rep.get_groupObjectClassAttribute());
					LOGGER.debug("WALTZ:   Group idKey attribute="+rep.get_personIdAttribute());
					LOGGER.debug("WALTZ:   Group member attributes="+rep.get_groupMemberAttribute());
					LOGGER.debug("WALTZ:   Group member search scope="+rep.get_groupMemberSearchScope());

					LOGGER.debug("WALTZ:   PersonAccount Search Filter="+userFilter);
					LOGGER.debug("WALTZ:   Group Search Filter="+groupFilter);
					LOGGER.debug("WALTZ:   user IdMap="+userIdMap);
					LOGGER.debug("WALTZ:   group IdMap="+groupIdMap);
					LOGGER.debug("WALTZ:   group Member IdMap="+groupMemberIdMap);
					}

				// Appended after the cleared list, so the registries appear in index order.
				add_repositories(rep);
			}
		}
	}

	/**
	 * Collects user ids from authDataEntries whose alias qualifies into _credentials. Aliases are
	 * tested against the system properties ...custom.alias0, alias1 and so on. Index 0 falls back
	 * to the default rule when unset, and the scan stops at the first unset index after 0. Exactly
	 * one distinct collected id then triggers findWaltzDSXAdmin.
	 */
	public static void setConfigByWASSecurity()
	{
		Configuration  config    = WASConfigLoader.getInstance().get_config();
		//User ID uid placeholder
		String username = null;

		int j=0, k=0;

		while(true)
		{
			// A null or empty alias ends the scan, so entries must be numbered without gaps.
			String alias = config.getString("authDataEntries("+j+")[@alias]");

			//end of authDataEntries elements
			if(alias == null || alias.length()==0)
			{
				break;
			}

			// May be null if the entry has no userId; the set then records a null id.
			username = config.getString("authDataEntries("+j+")[@userId]");

			while(true)
			{
				String customAliasName = null;
				boolean isQualified = false;

				// Read afresh for every auth-data entry, so the same custom aliases are tested
				// against each alias.
				customAliasName =
				    System.getProperty("com.ibm.connections.directory.services.custom.alias"+Integer.toString(k));

				if(customAliasName==null || customAliasName.trim().length() == 0)
				{
					//Only the first index falls back to the default token
					if (k != 0)
					{
						break;
					}
					else
					{
						//Test for default token
						if (alias.contains("Admin"))
						{
							// contains is case-sensitive, so "appAdmin" qualifies and "appadmin"
							// does not.
							isQualified = true;
						}
					}
				}
				else
				{
					//Test for custom token
					if (alias.equals(customAliasName))
					{
						// Custom aliases must match the whole alias exactly, including case.
						isQualified = true;
					}
				}

				//Add qualified credentials into the set
				if(isQualified)
				{
					// Set semantics: a user id that qualifies under several aliases is stored
					// once.
					_credentials.add(username);

					LOGGER.debug("WALTZ: Loading J2C alias entry:'"
						+ alias + "' for user:'" + username + "' into credential set");
				}

				k++;
			}

			j++;
			// Reset so that the next auth-data entry is tested against the aliases from index 0
			// again.
			k=0;
		}

		// Runs only for exactly one distinct user id. The set is not cleared first, so ids from an
		// earlier run count toward this size.
		if (!_credentials.isEmpty() && _credentials.size()== 1)
		{
			findWaltzDSXAdmin();
		}
	}

	/**
	 * Reads the VMM configuration: the participating base entries of the default realm, the
	 * supported entity types (logged only), and each config:repositories element until one lacks
	 * xsi:type or id. File repositories get fixed returned and login attributes plus some
	 * provider-property overrides. LDAP repositories get host, port, SSL, source URL, object
	 * classes, group attributes and scopes, login properties and an external id attribute with
	 * type-based defaults. It also fills the nested-group and canonicalized lists and may turn on
	 * the global UUID or SID conversion. Repositories are appended, not cleared.
	 */
	public static void setConfigByWimUserRegistry()
	{
		String defaultRealm = null;
		String extId = null;
		String syntax = null;
		int i=0, j=0;

		final Configuration  config = VMMConfigLoader.getInstance().get_config();

		// Without a default realm, no participating base entries are read.
		defaultRealm = config.getString("config:realmConfiguration.[@defaultRealm]");

		if(defaultRealm!=null)
		{
			while(true)
			{
				final List<?> participatingBaseEntry =
					config.getList( "config:realmConfiguration.config:realms.config:" +
													"participatingBaseEntries(" + i + ")[@name]");

				// Stops at the first index whose name list is empty, so entries must be numbered
				// without gaps.
				if (participatingBaseEntry.size() == 0)
				{
					if(LOGGER.isDebugEnabled())
					{
					    LOGGER.debug("WALTZ: WebSphere Federated Repositories Configuration -");
					    LOGGER.debug("WALTZ:   defaultRealm=" + defaultRealm);
					    LOGGER.debug("WALTZ:   participatingBaseEntries="
						    					+ get_participatingBaseEntries() );
					}
					break;
				}

				// Each entry's DN parts are joined back into one DN before being stored.
				add_participatingBaseEntries(formEntryDNByRDNList(participatingBaseEntry));
				i++;
			}
		}

		int numOfSupportedEntityTypes = 0;

		while(true)
		{
			//Get the supportedEntityType name attribute
			String supportedEntityType = config.getString("config:supportedEntityTypes("
										   + numOfSupportedEntityTypes
												 + ")[@name]");

			if(supportedEntityType==null)
			{
				break;
			}

			//Get the supportedEntityType default parent
			final List<?> defaultParentEntry =
				config.getList( "config:supportedEntityTypes("+numOfSupportedEntityTypes
										+ ")[@defaultParent]" );

			// Entity types are only logged; their search bases are not stored anywhere.
			if(LOGGER.isDebugEnabled() )
			{
			    LOGGER.debug("WALTZ:   supported entity type name=" + supportedEntityType
			    		  + ", search base=" + defaultParentEntry );
			}

			numOfSupportedEntityTypes++;
		}

		int numOfRepositories = 0;

		while(true)
		{
			String xsiType =
				config.getString("config:repositories("+numOfRepositories + ")[@xsi:type]");

			// Either a missing type or a missing id ends the repository scan, so later
			// repositories are not read.
			if(xsiType==null)
			{
				break;
			}

			String repositoryId = config.getString("config:repositories("+numOfRepositories + ")[@id]");

			if(repositoryId==null)
			{
				break;
			}

			// The helper gets the trimmed id. The nested-group and canonicalized lists below
			// receive repositoryId as read.
			RepositoryHelper rep = new RepositoryHelper(repositoryId.trim());

			// Other xsi:types are skipped: a RepositoryHelper is built but not added.
			if(xsiType.equals("config:FileRepositoryType"))
			{
				j = 0;
				while(true)
				{
					//List of base entries
					final List<?> baseEntry = config.getList("config:repositories("+numOfRepositories
																+ ").config:baseEntries("+j+").[@name]");

					// Base entries are gathered until the first empty index. The repository is
					// completed and added at that point.
					if (baseEntry.isEmpty())
					{
						//default user ID attribute in the file repository is UID
						Set<String> personReturnedAttributes = new HashSet<String>();
						personReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_UID);
						personReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
						personReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_MAIL);
						rep.set_personReturnedAttributes(personReturnedAttributes);

						//Group returned attributes for the file repository
						Set<String> groupReturnedAttributes = new HashSet<String>();
						groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
						groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_DESCRIPTION);
						rep.set_groupReturnedAttributes(groupReturnedAttributes);
						rep.add_personLoginAttribute(DSConstants.ATTRIBUTE_TYPE_UID);

						if(LOGGER.isDebugEnabled())
						{
						    LOGGER.debug("WALTZ: File Based Repository Configuration -");
						    LOGGER.debug("WALTZ:   id="+rep.get_id());
						    LOGGER.debug("WALTZ:   baseEntries="+rep.get_baseEntries());
						    LOGGER.debug("WALTZ:   personReturnedAttributes="
									+rep.get_personReturnedAttributes());
						    LOGGER.debug("WALTZ:   userLoginAttributes="+rep.get_personLoginAttributes());
						}

						// Reads the same provider element as setConfigByDirectoryServices, but
						// applies only returned-attribute, policy and organization keys, and
						// stores values without lowercasing.
						Configuration providerConfig =
						    DSConfigLoader.getInstance().getProviderConfiguration();

						// A null provider configuration leaves the file repository with only the
						// fixed defaults set above.
						if(providerConfig!=null)
						{
							List<?> properties = providerConfig.getList("property[@name]");
							List<?> values = providerConfig.getList("property");
							Iterator<?> iter1 = properties.iterator();
							Iterator<?> iter2 = values.iterator();

							//Include the WALTZ config settings
							while(iter1.hasNext())
							{
								String key = (String) iter1.next();
								String value = (String) iter2.next();

								if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.returned.attribute.person"))
								{
									rep.add_personReturnedAttribute(value);
								}
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.returned.attribute.group"))
								{
									rep.add_groupReturnedAttribute(value);
								}
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.returned.attribute.policy"))
								{
									rep.add_policyReturnedAttribute(value);
								}
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.returned.attribute.organization"))
								{
									rep.add_organizationReturnedAttribute(value);
								}
								
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.attribute.id.policy"))
								{
									rep.set_policyIdAttribute(value);
								}
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.value.id.policy.default"))
								{
									rep.set_policyDefaultIdValue(value);
								}
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.attribute.name.policy"))
								{
									rep.set_policyNameAttribute(value);
								}
								
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.attribute.id.organization"))
								{
									rep.set_organizationIdAttribute(value);
								}
								else if (key.equalsIgnoreCase(
										"com.ibm.connections.directory.services.attribute.name.organization"))
								{
									rep.set_organizationNameAttribute(value);
								}

								
							}
						}

						// Added exactly once, when the base-entry scan ends; break then leaves the
						// scan.
						add_repositories(rep);
						break;
					}
					else
					{
						rep.add_baseEntries(formEntryDNByRDNList(baseEntry));
					}

					j++;
				}
			}
			else if(xsiType.equals("config:LdapRepositoryType"))
			{
				// Read once and stored before the base entries; the external-id defaults below are
				// chosen by this value.
				String ldapType = config.getString("config:repositories("+numOfRepositories
																+ ").[@ldapServerType]");
				rep.set_ldapServerType(ldapType);

				j = 0;
				while(true)
				{
					//List of base entries
					final List<?> baseEntry = config.getList("config:repositories("+numOfRepositories
												+ ").config:baseEntries("+j+").[@name]");
					if (baseEntry.isEmpty())
					{
						break;
					}
					else
					{
						rep.add_baseEntries(formEntryDNByRDNList(baseEntry));
					}

					j++;
				}

				//ldapServerConfiguration-ldapServers-connection-host/port
				rep.set_host(config.getString("config:repositories("+numOfRepositories+
							      ").config:ldapServerConfiguration.config:ldapServers." +
						      "config:connections.[@host]"));
				rep.set_port(config.getString("config:repositories("+numOfRepositories+
							      ").config:ldapServerConfiguration.config:ldapServers." +
						      "config:connections.[@port]"));

				// Must be present, since equalsIgnoreCase is called on it; only "true" in any case
				// enables SSL.
				String sslEnabled = config.getString("config:repositories("+numOfRepositories+
					").config:ldapServerConfiguration.config:ldapServers.[@sslEnabled]");

				rep.set_SSLEnabled(sslEnabled.equalsIgnoreCase("true") ? true : false);

				StringBuilder url = new StringBuilder(rep.is_SSLEnabled() ? "ldaps://" : "ldap://");
				url.append(rep.get_host());
				url.append(":");
				url.append(rep.get_port());
				rep.set_sourceUrl(url.toString().toLowerCase(Locale.ENGLISH));
				putRepositoryIdBySourceUrl(rep.get_sourceUrl(), rep.get_id());

				//ssl handling
				_properties.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
				_properties.put("java.naming.security.authentication","simple");

				if(rep.is_SSLEnabled())
				{
					_properties.put("java.naming.security.protocol","ssl");
					_properties.put("java.naming.provider.url", "ldaps://" + rep.get_host() +
										":" + rep.get_port());
				}
				else
				{
					_properties.put("java.naming.provider.url", "ldap://" + rep.get_host() +
										":" + rep.get_port());
				}

				//Entity types: PersonAccount, Group
				int m=0;
				// Object classes are collected from the ldapEntityTypes elements until one is
				// missing; that missing index finishes the repository.
				while(true)
				{
					String ldapEntityTypes = config.getString("config:repositories("+numOfRepositories+
						  ").config:ldapEntityTypes(" + m + ").[@name]");

					if(ldapEntityTypes==null)
					{
						// The group configuration is read once, when the entity-type scan ends.
						String memberAttrType = config.getString("config:repositories("+numOfRepositories+
													 ").config:groupConfiguration." +
										         "config:memberAttributes.[@name]");
						String membershipAttrType = config.getString("config:repositories("+
											numOfRepositories+").config:groupConfiguration." +
											"config:membershipAttribute.[@name]");
						// A missing member attribute adds null to the member attribute collection.
						rep.add_groupMemberAttribute(memberAttrType);
						rep.set_groupMembershipAttribute(membershipAttrType);

						String groupMemberSearchScope =  config.getString("config:repositories("+
											 numOfRepositories+").config:groupConfiguration." +
											 "config:memberAttributes.[@scope]");
						String groupMembershipearchScope =  config.getString("config:repositories("+
											numOfRepositories+").config:groupConfiguration." +
											"config:membershipAttribute.[@scope]");

						rep.set_groupMemberSearchScope(groupMemberSearchScope);
						rep.set_groupMembershipSearchScope(groupMembershipearchScope);
						//Group membership search scope 'all' or 'nested' means nested group search
						if(rep.get_groupMemberSearchScope()!=null)
						{
							// An id can be added twice when both scopes are nested; the contains
							// checks give the same answer.
							if(rep.get_groupMemberSearchScope().equals("nested") ||
							   rep.get_groupMemberSearchScope().equals("all"))
							{
								_nestedGroupRepositoryIds.add(repositoryId);
							}

							// The membership scope is examined only when the member scope is
							// non-null.
							if(rep.get_groupMembershipSearchScope()!=null)
							{
								if(rep.get_groupMembershipSearchScope().equals("nested") || rep.get_groupMembershipSearchScope().equals("all"))
								{
									_nestedGroupRepositoryIds.add(repositoryId);
								}
								//Apply allowable conditions
								else if( is_VMMConfigured() && "true".equalsIgnoreCase(System.getProperty("com.ibm.connections.recursively.search.membership")) && ( rep.get_ldapServerType().equalsIgnoreCase("AD") ||
									rep.get_ldapServerType().equalsIgnoreCase("AD2000") ||
									rep.get_ldapServerType().equalsIgnoreCase("AD2003") ||
									rep.get_ldapServerType().equalsIgnoreCase("ACTIVE_DIRECTORY") ||
								   	rep.get_ldapServerType().equalsIgnoreCase("ADAM"))) {
									if(LOGGER.isTraceEnabled())
									{
									    LOGGER.trace("WALTZ: Repository: " + rep.get_id() + " is LDAP Active Directory. Enabling this repository for Group membership checking");
									}

									// Reached when the membership scope is not nested but VMM is
									// configured, the recursive-search property is "true", and the
									// server type is one of the five names tested.
									// set_VMMConfigured(true) must therefore run before this
									// loader for the rule to apply.
									_nestedGroupRepositoryIds.add(repositoryId);
								}
							}
						}

						//Always configure the returned attributes for group
						Set<String> groupReturnedAttributes = new HashSet<String>();
						groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
						groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_DESCRIPTION);
						// The group returned attributes are replaced with this fixed pair for
						// every LDAP repository.
						rep.set_groupReturnedAttributes(groupReturnedAttributes);

						List<?> loginProperties =  config.getList("config:repositories("
																  + numOfRepositories
													          + ").config:loginProperties");

						//Has 0 or many values
						rep.set_personLoginAttributes(loginProperties);

						//Only one externalIdAttributes element is assumed
						extId =  config.getString("config:repositories(" + numOfRepositories +
									 ").config:attributeConfiguration.config:external" +
									 "IdAttributes.[@name]");

						syntax =  config.getString("config:repositories("+numOfRepositories+
									  ").config:attributeConfiguration.config:externalIdAttributes.[@syntax]");

						//Defaults for the external id attribute and syntax by LDAP server type
						if (rep.get_ldapServerType().equalsIgnoreCase("IDS")) {
							// Configured values win, and the defaults fill only whichever of extId
							// and syntax is missing. Type "AD" with neither configured gives
							// objectGUID with OctetString. An explicit extId without syntax keeps
							// that extId and gets the type's default syntax.
							if(extId==null)
							{
								extId = "ibm-entryUUID";
							}

							if(syntax==null)
							{
								syntax="String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("IDS6"))
						{
							if(extId==null)
							{
								extId = "ibm-entryUUID";
							}

							if(syntax==null)
							{
								syntax="String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("IDS52"))
						{
							if(extId==null)
							{
								extId = "ibm-entryUUID";
							}

							if(syntax==null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("IDS51"))
						{
							if(extId==null)
							{
								extId = "DN";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("IDS4"))
						{
							if (extId == null)
							{
								extId = "DN";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("SECUREWAY"))
						{
							if (extId == null)
							{
								extId = "DN";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("ZOSDS"))
						{
							if (extId == null)
							{
								extId = "ibm-entryUUID";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("DOMINO"))
						{
							if (extId == null)
							{
								extId = "dominoUNID";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("DOMINO65"))
						{
							if (extId == null)
							{
								extId = "dominoUNID";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("DOMINO6"))
						{
							if (extId == null)
							{
								extId = "DN";
							}

							if(syntax== null)
							{
								syntax ="String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("DOMINO5"))
						{
							if (extId == null)
							{
								extId = "DN";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("NDS"))
						{
							if (extId == null)
							{
								extId = "GUID";
							}

							if(syntax== null)
							{
								syntax = "OctetString";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("SUNONE"))
						{
							if (extId == null)
							{
								extId = "nsuniqueid";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("AD"))
						{
							if (extId == null)
							{
								extId = "objectGUID";
							}

							if(syntax== null)
							{
								syntax ="OctetString";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("AD2003"))
						{
							if (extId == null)
							{
								extId = "objectGUID";
							}

							if(syntax== null)
							{
								syntax = "OctetString";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("AD2000"))
						{
							if (extId == null)
							{
								extId = "objectGUID";
							}

							if(syntax== null)
							{
								syntax = "OctetString";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("ADAM"))
						{
							if (extId == null)
							{
								extId = "objectGUID";
							}

							if(syntax== null)
							{
								syntax = "OctetString";
							}
						} else if (rep.get_ldapServerType()
								   .equalsIgnoreCase("CUSTOM"))
						{
							if (extId == null)
							{
								extId = "DN";
							}

							if(syntax== null)
							{
								syntax = "String";
							}
						}

						// Person and group share the same id attribute.
						if(extId != null)
						{
							rep.set_personIdAttribute(extId);
							rep.set_groupIdAttribute(extId);
						}

						// Only four extId/syntax pairs, matched ignoring case, mark a repository
						// for canonicalization, so GUID with String syntax, for example, is left
						// as is. dominoUNID with String also marks it for capitalization, and
						// objectSID turns on SID rather than UUID conversion.
						if (extId == null)
						{
							// No external id attribute, so no id canonicalization applies.
						}
						else if (extId.equalsIgnoreCase("objectGUID") && syntax.equalsIgnoreCase("OctetString") )
						{
							LOGGER.debug("WALTZ:  extID = objectGUID (AD) =" + rep.get_id());
							_canonicalizedRepositoryIds.add(repositoryId);
							enableCanonicalUUIDConversion();
						}
						else if (extId.equalsIgnoreCase("GUID") && syntax.equalsIgnoreCase("OctetString") )
						{
							_canonicalizedRepositoryIds.add(repositoryId);
							enableCanonicalUUIDConversion();
						}
						else if (extId.equalsIgnoreCase("dominoUNID") && syntax.equalsIgnoreCase("String") )
						{
							LOGGER.debug("WALTZ:  extID = dominoUNID (Domino) =" + rep.get_id());
							_canonicalizedRepositoryIds.add(repositoryId);
							_capitalizedRepositoryIds.add(repositoryId);
							enableCanonicalUUIDConversion();
						}
						else if (extId.equalsIgnoreCase("objectSID") && syntax.equalsIgnoreCase("OctetString") )
						{
							LOGGER.debug("WALTZ:  extID = objectSID (AD) =" + rep.get_id());
							_canonicalizedRepositoryIds.add(repositoryId);
							// The SID switch is global, so once one repository has objectSID,
							// is_canonicalSIDConversionEnabled() is true for all callers.
							enableCanonicalSIDConversion();
						}


						// Debug output only; the login attributes printed are the loginProperties
						// list set above.
						if(LOGGER.isDebugEnabled() )
						{
						    LOGGER.debug("WALTZ: LDAP Repository Configuration -");
						    LOGGER.debug("WALTZ:   id="+rep.get_id());
						    LOGGER.debug("WALTZ:   host="+rep.get_host());
						    LOGGER.debug("WALTZ:   port="+rep.get_port());
						    LOGGER.debug("WALTZ:   sslEnabled=" + (rep.is_SSLEnabled() ? "true" : "false" ));
						    LOGGER.debug("WALTZ:   sourceUrl="+rep.get_sourceUrl());
						    LOGGER.debug("WALTZ:   ldapServerType="+ldapType);
						    LOGGER.debug("WALTZ:   baseEntries="+rep.get_baseEntries());
												LOGGER.debug("WALTZ:   PersonAccount objectClasses=" +rep.get_personObjectClassAttribute());
												LOGGER.debug("WALTZ:   PersonAccount idKey attribute=" +rep.get_personIdAttribute());
												LOGGER.debug("WALTZ:   PersonAccount login attributes=" +rep.get_personLoginAttributes());
												LOGGER.debug("WALTZ:   Group objectClasses=" +rep.get_groupObjectClassAttribute());
												LOGGER.debug("WALTZ:   Group idKey attribute="+rep.get_personIdAttribute());
						    LOGGER.debug("WALTZ:   Group membership attributes="+rep.get_groupMemberAttribute());
						    LOGGER.debug("WALTZ:   Group membership search scope="+rep.get_groupMembershipSearchScope());
						}


					     // Added when the entity-type scan ends; break then leaves that scan and
					     // moves to the next repository.
					     add_repositories(rep);
						break;
					}
					else
					{
						// Entity type names are matched case-sensitively; other names are ignored.
						if( ldapEntityTypes.equals("PersonAccount"))
						{
							String userObjectClass =  config.getString("config:repositories(" + numOfRepositories +
													   ").config:ldapEntityTypes(" + m + ").config:objectClasses");
							rep.set_personObjectClassAttribute(userObjectClass);
						}
						else if(ldapEntityTypes.equals("Group"))
						{
							String groupObjectClass =  config.getString("config:repositories(" + numOfRepositories +
																	").config:ldapEntityTypes(" + m + ").config:objectClasses");

							rep.set_groupObjectClassAttribute(groupObjectClass);
						}
					}

					m++;
				}
			}

			// Advances to the next repository for every type, including those skipped.
			numOfRepositories++;
		}

		// The two repository lists printed here include entries from every earlier run, since they
		// are not cleared.
		if(LOGGER.isDebugEnabled())
		{
	            LOGGER.debug("WALTZ: System ID Canonicalization - ");
	            LOGGER.debug("WALTZ:   ID Canonicalized Repositories=" + _canonicalizedRepositoryIds.toString() );
	            LOGGER.debug("WALTZ:   Canonical UUID Conversion Enabled="+(is_canonicalUUIDConversionEnabled()? "true" : "false"));
	            LOGGER.debug("WALTZ:   Canonical SID Conversion Enabled="+(is_canonicalSIDConversionEnabled()? "true" : "false"));
	
	            LOGGER.debug("WALTZ: Group membership search scope - ");
	            LOGGER.debug("WALTZ:   nested group membership search repositories="+_nestedGroupRepositoryIds.toString());
		}
	}

	/**
	 * Records each PersonPropertyGroup element as "single-valued attribute" or "multi-valued
	 * attribute". maxOccurs="unbounded" means multi-valued; each element's maxOccurs is read by
	 * its own index, and a missing maxOccurs means single-valued.
	 */
	public static void setSchemaByWimUserRegistry()
	{
		// Entries are keyed by the ref name and never removed here, so a reload overwrites
		// matching keys and keeps the others.
		final Configuration  schema = VMMSchemaLoader.getInstance().getSchemaConfiguration();

		//Get the PersonPropertyGroup name attribute
		String group = schema.getString("[@name]");

		//Only the PersonPropertyGroup is processed
		if(group.equalsIgnoreCase("PersonPropertyGroup"))
		{
			final List<?> ref = schema.getList("xsd:sequence.xsd:element.[@ref]");

			for(int i=0; i<ref.size();i++)
			{
				final String key = (String) ref.get(i);
				final String maxOccurs = schema.getString("xsd:sequence.xsd:element(" + i + ").[@maxOccurs]");

				String value = "single-valued attribute";

				// The comparison ignores case, so "UNBOUNDED" also counts as multi-valued, while
				// "5" or an absent value counts as single-valued.
				if("unbounded".equalsIgnoreCase(maxOccurs))
				{
					value = "multi-valued attribute";
				}

				_wimSchemaNumOfValues.put(key, value);
			}
		}
	}

	/**
	 * Accepts "S-" followed only by digits and hyphens. The loop starts at index 1, so the hyphen
	 * after S is checked too. "S-1-5-21" passes and "S-1-5-x" fails. The id must not be null.
	 */
	public static boolean validateCanonicalSID(String id)
	{
		boolean rc = false;

		if(id.startsWith("S-"))
		{
			rc = true;

			for( int i=1; i<id.length(); i++ )
			{
				char c = id.charAt(i);

				if( (c >= '0' && c <= '9' ) || (c == '-' ) )
				{
					continue;
				}
				else
				{
					rc = false;
					break;
				}
			}
		}

		return rc;
	}

	/**
	 * Only a 36-character string can pass. Every character must be a hex digit in either case or a
	 * hyphen at index 8, 13, 18 or 23. "123e4567-e89b-12d3-a456-426614174000" passes, while the
	 * same value without hyphens has 32 characters and fails.
	 */
	public static boolean validateCanonicalUUID(String id)
	{
		boolean rc = false;

		if( id.length() == 36 )
		{
			rc = true;

			for( int i=0; i<36; i++ )
			{
				final char c = id.charAt(i);

				if( (c >= '0' && c <= '9' ) ||
				    (c >= 'a' && c <= 'f' ) ||
				    (c >= 'A' && c <= 'F' )
				  )
				{
					continue;
				}
				else if( (i == 8 || i == 13 || i == 18 || i == 23 ) &&
					 (c == '-')
					)
				{
					continue;
				}
				else
				{
					rc = false;
					break;
				}
			}
		}

		return rc;
	}

	/**
	 * Makes a DSX base URL end in "/dsx/": "x/dsx" gains "/", "x/" gains "dsx/", and "x" gains
	 * "/dsx/". A value already ending in "/dsx/" and null are returned unchanged.
	 */
	private static String validateURLForDSX( String url ) {
		if(url != null){
			if ( url.endsWith("/dsx") ) {
		   		url = url.concat("/");
			}
			if ( !url.endsWith("/dsx/") ) {
				if (url.endsWith("/")) {
					url = url.concat("dsx/");
				} else {
					url = url.concat("/dsx/");
				}
			}
		}
		return url;
	}

	private ConfigHelper()
	{
		//Nothing to do
	}

	private static final String HYSTRIX_CONFIG_FILE = "hystrix-config.properties";

	/**
	 * Looks for the file only when was.install.root is set, under config/cells/<cell name> in
	 * user.install.root and the configuration subfolder named below. The cell name comes from the
	 * admin service. Returns null when the property is unset or the file does not exist.
	 */
	private static File getLCCHystrixConfig() throws MalformedURLException
	{
		if(System.getProperty("was.install.root") != null)
		{
			String userInstallRoot = System.getProperty("user.install.root");
			String cellName = AdminServiceFactory.getAdminService().getCellName();
			String path = userInstallRoot+File.separator+"config"+File.separator+"cells"+File.separator+cellName;
			File configFile = new File(path+File.separator+"LotusConnections-config"+File.separator+HYSTRIX_CONFIG_FILE);
			if(configFile.exists())
			{
				return configFile;
			}
			LOGGER.debug("No overriding configuration file found, checked for "+configFile.getAbsolutePath());
		}
		else 
		{
			LOGGER.debug("was.install.root environment variable not defined");
		}
		// no local file present 
		return (File) null;
	}

	/**
	 * Not initialized until getInstance first reads instance, so no ConfigHelper object exists
	 * before that call.
	 */
	private static class ConfigHelperHolder {
		private static ConfigHelper instance = new ConfigHelper();
	}
}
