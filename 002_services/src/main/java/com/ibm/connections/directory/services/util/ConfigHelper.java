/*
 * Holds the directory-service settings of the whole process in static fields. Several
 * setConfigBy... loaders fill them from Apache Commons Configuration trees: the LCConfigLoader
 * service references, the directory provider configuration, the WebSphere security and federated
 * repository files, and the VMM schema. JVM system properties are read too, and the rest of the
 * program reads the results through static getters and is_ checks. LDAP repositories are built as
 * RepositoryHelper objects and kept in one shared list, next to one shared JNDI property table and
 * lists of repository ids that need canonical ids or nested group searches. Call order matters:
 * two loaders clear the repository list, one clears the JNDI table, and several read flags that
 * must already be set. Only is_hystrixEnabled is synchronized, so a reader running during a load
 * can see partly filled state.
 */
package com.ibm.connections.directory.services.util;

import com.ibm.connections.directory.services.cache.WaltzCacheConfig;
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
import com.ibm.connections.directory.services.filter.FilterOrganizationByID;
import com.ibm.connections.directory.services.filter.FilterPolicyByID;
import com.ibm.connections.directory.services.filter.FilterUserByID;
import com.ibm.connections.directory.services.filter.FilterUserByPrincipal;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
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

import java.util.Base64;

/**
 * Every field and nearly every method is static, so the instance returned by getInstance has no
 * state of its own. Calls made through it and static calls see the same values.
 */
public class ConfigHelper
{
    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, thread-safely, on the first getInstance call.
     */
    private static class ConfigHelperHolder {
        private static ConfigHelper instance = new ConfigHelper();
    }
    
    /**
     * Logger for the whole class. Most messages are at debug level, and many are guarded by
     * isDebugEnabled so their strings are only built when debug output is on.
     */
    private static Log LOGGER = LogFactory.getLog(ConfigHelper.class);
    /**
     * Source and platform flags, set from outside through the public setters.
     * is_nestedGroupMbrShipSearchNeeded and setConfigByWimUserRegistry test _VMMConfigured, and
     * setConfigByDirectoryServices tests _LDAPConfigured and _TomcatDetected to choose its LDAP
     * path.
     */
    private static boolean _VMMConfigured = false;
    private static boolean _LDAPConfigured = false;
    private static boolean _CURConfigured = false;
    private static boolean _WebSphereDetected = false;
    private static boolean _TomcatDetected = false;
    /**
     * Starts true; within this class only set_ignoreCase changes it.
     */
    private static boolean _ignoreCase = true;
    /**
     * WPI enabled flag and base URL, filled by setConfigByConnectionsServices or
     * setConfigByDirectoryServices. Every URL those loaders set either passes through
     * validateURLForDSX or is built with a trailing "/dsx/", so it ends in "/dsx/" or stays null.
     */
    private static boolean _WPIEnabled = false;
    private static String _WPIUrl = null;
    /**
     * Cleared by setConfigByConnectionsServices when the "profiles" service reference has both
     * enabled and ssl_enabled equal to "false". WPI is then switched off unless a WPI URL was
     * already set.
     */
    private static boolean _profilesServicesEnabled = true;
    /**
     * Auth mode per integration. The matching is_...AuthEnabled check is true only when the
     * integration is enabled and this value is not "None" in any letter case. The alias defaults
     * to "connectionsAdmin", the same alias name that setConfigByWASSecurity scans for.
     */
    private static String _WPIAuth = "DSX-Admin";
    private static String _WPIAuthAlias = "connectionsAdmin";
    private static boolean _WCIEnabled = false;
    private static String _WCIUrl = null;
    /**
     * WCI behaviour switches, set from provider properties in setConfigByDirectoryServices. The
     * maximum members page size defaults to 20000 and is replaced by an Integer.parseInt of its
     * property.
     */
    private static boolean _WCIFaultToleranceEnabled = true;
    private static boolean _WCIAsyncCallEnabled = false;
    private static boolean _WCIPagedMembersRequests = true;
    private static int _WCIMaxMembersPageSize = 20000;
    /**
     * WPI failover setting, default "admin". It is replaced only when the
     * profiles_directory_service_extension_failover attribute is present on the directory service
     * reference.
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
     * Starts true, and the loaders only ever switch it off, so only set_WGIEnabled can turn it on
     * again. It is switched off by either of two service-reference attributes or by a provider
     * property equal to "false". It also decides whether the group settings appear in the provider
     * debug log.
     */
    private static boolean _WGIEnabled = true;
    /**
     * Set only through set_SSODomainName; inside this class the value is only logged, when any DSX
     * auth is enabled.
     */
    private static String _SSODomainName = null;
    /**
     * One-way switches: the enable... methods only turn them on, which setConfigByWimUserRegistry
     * does when a repository's external id attribute needs canonical form. _disableUUIDConversion
     * affects only the repository-less UUID check.
     */
    private static boolean _canonicalUUIDConversionEnabled = false;
    private static boolean _canonicalSIDConversionEnabled = false;
    private static boolean _disableUUIDConversion = false;
    /**
     * Custom id and display-name attribute types. A type counts as enabled only when it is
     * non-null and non-empty (see the is_custom...Enabled checks).
     */
    private static String _customUserIdKeyAttributeType = null;
    private static String _customGroupIdKeyAttributeType = null;
    private static String _customPolicyIdKeyAttributeType = null;
    private static String _customOrganizationIdKeyAttributeType = null;
    private static String _customDisplayNameAttributeType = null;
    /**
     * Fully qualified provider class name, taken from the provider configuration's class
     * attribute, or the built-in default when no provider configuration exists.
     */
    private static String _WaltzServiceProviderClassName = null;
    /**
     * Capacity defaults per cache: 2000 for most caches and 20000 for the entitlement and
     * visitor-org caches. No unit is fixed in this class.
     */
    private static int _WaltzDNEntryCacheCapacity = 2000;
    private static int _WaltzExactIDMatchCacheCapacity = 2000;
    private static int _WaltzGroupMembershipCacheCapacity = 2000;
    private static int _WaltzMemberExpansionCacheCapacity = 2000;
    private static int _WaltzExactURLMatchCacheCapacity = 2000;
    private static int _WaltzExactLoginUserIDMatchCacheCapacity = 2000;
    private static int _WaltzUserEntitlementCacheCapacity = 20000;
    private static int _WaltzUserVisitorOrgsCacheCapacity = 20000;
    /**
     * Expiry defaults: 12 for most caches and 120 for the entitlement and visitor-org caches. The
     * unit is not defined in this class.
     */
    private static int _WaltzExactDNMatchCacheExpiry = 12;
    private static int _WaltzExactIDMatchCacheExpiry = 12;
    private static int _WaltzGroupMembershipCacheExpiry = 12;
    private static int _WaltzMemberExpansionCacheExpiry = 12;
    private static int _WaltzExactURLMatchCacheExpiry = 12;
    private static int _WaltzExactLoginUserIDMatchCacheExpiry = 12;
    private static int _WaltzUserEntitlementCacheExpiry = 120;
    private static int _WaltzUserVisitorOrgsCacheExpiry = 120;
    /**
     * Default class names for the cache reference implementation and the cache services. A JVM
     * property can replace the first; a cache_reference_implementation attribute or provider
     * property can replace the second.
     */
    private static String _WaltzCacheReferenceImplementation = "com.ibm.connections.directory.services.cache.WaltzDynaCacheRefImpl";
    private static String _WaltzCacheServices = "com.ibm.connections.directory.services.cache.JVMCacheServices";
    /**
     * A single cache server address. The ...cache.server.host and ...cache.server.port provider
     * properties override it, and the port must parse as an int.
     */
    private static String _WaltzCacheServerHostName = "127.0.0.1";
    private static int _WaltzCacheServerPortNumber = 11211;
    /**
     * Extra cache servers, one per ...cache.server.host.and.port property in "host:port" form.
     * Nothing in this class removes entries, so the list only grows.
     */
    private static List<InetSocketAddress> _WaltzCacheServers = new ArrayList<InetSocketAddress>();
    /**
     * The hash flag starts true. The original-object and JNDI cache flags start false, and the
     * JNDI flag has no setter in this class.
     */
    private static boolean _WaltzCacheHashIsNeeded = true;
    private static boolean _WaltzOrigCacheObjectEnabled = false;
    private static boolean _WaltzJNDICacheEnabled = false;
    /**
     * Filled by setConfigByWimUserRegistry: repositories needing canonical id conversion (one list
     * serves both UUID and SID), repositories whose dominoUNID ids need capitals, and repositories
     * with nested group searches. Nothing here clears these lists, so a repeated load adds
     * duplicates.
     */
    private static List<String> _canonicalizedRepositoryIds = new ArrayList<String>();
    private static List<String> _capitalizedRepositoryIds = new ArrayList<String>();
    private static List<String> _nestedGroupRepositoryIds = new ArrayList<String>();
	/**
	 * JNDI environment for LDAP access: "java." keys from the provider configuration, plus the
	 * URL, factory, authentication and bind entries written by the LDAP and federated loaders. One
	 * table serves every repository, so the last repository loaded wins for the shared keys.
	 */
	private static Hashtable<String, String> _properties = new Hashtable<String, String>();
    /**
     * DNs of the default realm's participating base entries, each rejoined from its RDN list.
     */
    private static List<String> _participatingBaseEntries = new ArrayList<String>();
    private static List<RepositoryHelper> _repositories = new ArrayList<RepositoryHelper>();
    private static HashMap<String, String> _federatedIdUrlMap = new HashMap<String, String>();
    /**
     * Maps a person property name to the text "single-valued attribute" or "multi-valued
     * attribute"; filled by setSchemaByWimUserRegistry.
     */
    private static HashMap<String, String> _wimSchemaNumOfValues = new HashMap<String, String>();
    /**
     * Login property used as the security principal. The default "principalName" is replaced by
     * the ...j2ee.security.principal JVM property, lowercased and trimmed.
     */
    private static String _securityPrincipal = "principalName";
    /**
     * Null until is_hystrixEnabled first runs; after that it holds the cached answer for as long
     * as the class is loaded.
     */
    private static Boolean _hystrixEnabled = null;
    
    /**
     * Deployment environment, on-premises by default. The ...directory.services.environment
     * provider property can switch it, and CUSTOM_ENV changes which repository attributes the
     * provider debug log prints.
     */
    private static WaltzConfigEnv _environment = WaltzConfigEnv.ON_PREMISES_ENV;
    private static boolean _bssServicesDisabled = false;
    private static boolean _visitorModelEnabled = false;
    /**
     * Admin user found by findWaltzDSXAdmin from a "connectionsAdmin" J2C entry. The id and
     * principal are copied from the found object when one is found.
     */
    private static String _dsxAdminPrincipal = null;
    private static String _dsxAdminID = null;
    private static DSObject _dsxAdmin = null;
    /**
     * User ids of every J2C auth entry whose alias is exactly "connectionsAdmin";
     * is_userJ2Credential checks membership with a case-sensitive match.
     */
    private static Set<String> _credentials = new HashSet<String>();
    
    /**
     * Public, mutable path fragments and query-parameter names for DSX requests. Each API fragment
     * ends in "?" so key=value pairs can follow. They change only through the deprecated setters
     * or by direct writes to these public fields.
     */
    public static String _dsxIdMatchAPI = "instance.do?";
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
    public static String _dsxPageSizeKey = "ps";
    public static String _dsxPageNumberKey = "page";
    public static String _dsxConnectedAPI = "connected?";
    public static String _dsxConnectedSourceKey = "sourceId";
    public static String _dsxConnectedTargetKey = "targetId";
    /**
     * File name that getLCCHystrixConfig looks for in the cell's LotusConnections-config
     * directory.
     */
    private static final String HYSTRIX_CONFIG_FILE = "hystrix-config.properties";
    
    /**
     * Appends without a duplicate check; setConfigByWimUserRegistry calls it once for each
     * participating base entry it reads.
     */
    public static void add_participatingBaseEntries(String baseEntry)
    {
    	_participatingBaseEntries.add(baseEntry);
    	return;
    }

    /**
     * Appends. Nothing rejects a second repository with the same id, and get_repository then
     * returns the one added first.
     */
    public static void add_repositories(RepositoryHelper repository)
    {
    	_repositories.add(repository);
    	return;
    }

	/**
	 * Splits at the first colon, so "cachehost:4000" gives host "cachehost" and port 4000. A null
	 * value or one without a colon is ignored. A non-numeric port throws NumberFormatException out
	 * to setConfigByDirectoryServices.
	 */
	private static void add_WaltzCacheServers(String hostAndPort) {
		if (hostAndPort != null && hostAndPort.indexOf(':') != -1) {
			String host = hostAndPort.substring(0, hostAndPort.indexOf(':'));
			int port = Integer.parseInt(hostAndPort.substring(hostAndPort.indexOf(':')+1));
			// InetSocketAddress tries to resolve the host name when it is constructed and leaves
			// the address unresolved if that fails. A port outside 0 to 65535 throws
			// IllegalArgumentException.
			_WaltzCacheServers.add(new InetSocketAddress(host, port));
		}
	}

	/**
	 * Empties the shared list. setConfigByLdapUserRegistry and the LDAP path of
	 * setConfigByDirectoryServices call this before adding their own repositories.
	 */
	public static void clean_repositories()
    {
    	_repositories.clear();
    	return;
    }

    /**
     * One-way: nothing in this class turns SID conversion off again.
     */
    public static void enableCanonicalSIDConversion()
    {
    	if (!is_canonicalSIDConversionEnabled())
    		_canonicalSIDConversionEnabled = true;
    	return;
    }

    /**
     * One-way like the SID switch. setConfigByWimUserRegistry calls it for objectGUID, GUID and
     * dominoUNID external ids.
     */
    public static void enableCanonicalUUIDConversion()
    {
    	if (!is_canonicalUUIDConversionEnabled())
    		_canonicalUUIDConversionEnabled = true;
    	return;
    }
    
    /**
     * Looks the user up by principal through VMMUserServices and caches the object along with its
     * id and principal. If the lookup throws DSException, the previous admin values stay. If it
     * returns null, the admin object becomes null but the old id and principal stay.
     */
    private static void findWaltzDSXAdmin(String userPrincipal)
    {
    	try {
    		VMMUserServices _vmmUserServices = VMMUserServices.getInstance();
			set_dsxAdmin(_vmmUserServices.findUserByPrincipal(userPrincipal));
			if (get_dsxAdmin() != null) {
				set_dsxAdminID(get_dsxAdmin().get_id());
				set_dsxAdminPrincipal(get_dsxAdmin().get_principal());
			}
		}
		catch (DSException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: Failed to find Waltz DSX Admin");
			}
		}
    	if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: DSX Admin with principal = " + get_dsxAdmin());
		}
    	return;
    }

    /**
     * Joins RDNs with commas: {"cn=admin", "o=org1"} gives "cn=admin,o=org1". An empty array gives
     * null, not an empty string.
     */
    public static String formEntryDNByRDNArray(String[] entryRDNArray)
    {
    	String entryDN = null;
    	for (int i = 0; i < entryRDNArray.length; i++)
        {
    		entryDN = (i == 0) ? (entryRDNArray[i]) : (entryDN + "," + entryRDNArray[i]);
        }
    	return entryDN;
    }

    /**
     * List form, used on Commons Configuration getList results, which return a DN split at its
     * commas; joining the pieces restores the DN. Every element must be a String or the cast
     * throws. An empty list gives null.
     */
    public static String formEntryDNByRDNList(List<?> entryRDNList)
    {
    	String entryDN = null;
		for (int i = 0; i < entryRDNList.size(); i++)
        {
    		entryDN = (i == 0) ? ((String)entryRDNList.get(i)) : (entryDN + "," + (String)entryRDNList.get(i));
        }
    	return entryDN;
    }

    /**
     * @return the displayNameAttributeType
     */
    public static String get_customDisplayNameAttributeType() {
		return _customDisplayNameAttributeType;
	}

	/**
	 * @return the groupIdKeyAttributeType
	 */
	public static String get_customGroupIdKeyAttributeType() {
		return _customGroupIdKeyAttributeType;
	}

	/**
	 * @return the organizationIdKeyAttributeType
	 */
	public static String get_customOrganizationIdKeyAttributeType() {
		return _customOrganizationIdKeyAttributeType;
	}

	/**
	 * @return the policyIdKeyAttributeType
	 */
	public static String get_customPolicyIdKeyAttributeType() {
		return _customPolicyIdKeyAttributeType;
	}

	/**
     * @return the _customUserIdKeyAttributeType
     */
    public static String get_customUserIdKeyAttributeType() {
		return _customUserIdKeyAttributeType;
	}

	public static boolean get_disableCanonicalUUIDConversion()
    {
    	// Logs at debug on every call, and this runs on every repository-less UUID check.
    	LOGGER.debug("ConfigHelper<get_disableCanonicalUUIDConversion>: returning "+_disableUUIDConversion);
    	return _disableUUIDConversion;
    }

	/**
	* @return the dsxAdmin
	*/
	public static DSObject get_dsxAdmin() {
		return _dsxAdmin;
	}

	/**
	* @return the dsxAdminID
	*/
	public static String get_dsxAdminID() {
		return _dsxAdminID;
	}

	/**
	* @return the dsxAdminPrincipal
	*/
	public static String get_dsxAdminPrincipal() {
		return _dsxAdminPrincipal;
	}

	/**
	 * @return the _dsxConnectedAPI
	 */
	public static String get_dsxConnectedAPI() {
		return _dsxConnectedAPI;
	}

	/**
	 * @return the _dsxConnectedSourceKey
	 */
	public static String get_dsxConnectedSourceKey() {
		return _dsxConnectedSourceKey;
	}

	/**
	 * @return the _dsxConnectedTargetKey
	 */
	public static String get_dsxConnectedTargetKey() {
		return _dsxConnectedTargetKey;
	}

	/**
	 * @return the _dsxDNMatchAPI
	 */
	public static String get_dsxDNMatchAPI() {
		return _dsxDNMatchAPI;
	}

	/**
	 * @return the _dsxDNMatchKey
	 */
	public static String get_dsxDNMatchKey() {
		return _dsxDNMatchKey;
	}

	/**
	* @return the dsxIdMatchAPI
	*/
	public static String get_dsxIdMatchAPI() {
		return _dsxIdMatchAPI;
	}

	/**
	* @return the dsxIdMatchKey
	*/
	public static String get_dsxIdMatchKey() {
		return _dsxIdMatchKey;
	}

	/**
	 * @return the _dsxLoginUserIdMatchAPI
	 */
	public static String get_dsxLoginUserIdMatchAPI() {
		return _dsxLoginUserIdMatchAPI;
	}

	/**
	 * @return the _dsxLoginUserIdMatchKey
	 */
	public static String get_dsxLoginUserIdMatchKey() {
		return _dsxLoginUserIdMatchKey;
	}

	/**
	 * @return the _dsxMailMatchAPI
	 */
	public static String get_dsxMailMatchAPI() {
		return _dsxMailMatchAPI;
	}

	/**
	 * @return the _dsxMailMatchKey
	 */
	public static String get_dsxMailMatchKey() {
		return _dsxMailMatchKey;
	}

	/**
	 * @return the dsxMemberExpansionQueryAPI
	 */
	public static String get_dsxMemberExpansionQueryAPI() {
		return _dsxMemberExpansionQueryAPI;
	}

	/**
	 * @return the dsxMemberExpansionQueryKey
	 */
	public static String get_dsxMemberExpansionQueryKey() {
		return _dsxMemberExpansionQueryKey;
	}

	/**
	 * @return the dsxMembershipQueryAPI
	 */
	public static String get_dsxMembershipQueryAPI() {
		return _dsxMembershipQueryAPI;
	}

	/**
	 * @return the dsxMembershipQueryKey
	 */
	public static String get_dsxMembershipQueryKey() {
		return _dsxMembershipQueryKey;
	}

	/**
	* @return the dsxNameMatchAPI
	*/
	public static String get_dsxNameMatchAPI() {
		return _dsxNameMatchAPI;
	}

	/**
	* @return the dsxNameMatchKey
	*/
	public static String get_dsxNameMatchKey() {
		return _dsxNameMatchKey;
	}

	/**
	* @return the dsxNameQueryAPI
	*/
	public static String get_dsxNameQueryAPI() {
		return _dsxNameQueryAPI;
	}

	/**
	* @return the dsxNameQueryKey
	*/
	public static String get_dsxNameQueryKey()
	{
		return _dsxNameQueryKey;
	}

    public static String get_dsxOrgIdQueryKey()
    {
        return _dsxOrgIdQueryKey;
    }

	/**
	 * @return the _dsxPageNumberKey
	 */
	public static String get_dsxPageNumberKey() {
		return _dsxPageNumberKey;
	}

	/**
	 * @return the _dsxPageSizeKey
	 */
	public static String get_dsxPageSizeKey() {
		return _dsxPageSizeKey;
	}

	/**
	 * @return the dsxRoleQueryKey
	 */
	public static String get_dsxRoleQueryKey() {
		return _dsxRoleQueryKey;
	}

    public static String get_dsxScopeQueryKey()
    {
        return _dsxScopeQueryKey;
    }

	/**
	 * @return the _environment
	 */
	public static WaltzConfigEnv get_environment() {
		return _environment;
	}

	/**
	 * Returns the live list, not a copy, so a change made by any caller is seen by every other
	 * caller.
	 */
	public static List<?> get_participatingBaseEntries()
	{
		return _participatingBaseEntries;
	}

	/**
	 * Returns the shared table itself, so callers read and can change the same JNDI environment
	 * that the loaders write.
	 */
	public static Hashtable<String, String> get_properties()
	{
		return _properties;
	}

	public static List<RepositoryHelper> get_repositories()
	{
		return _repositories;
	}

	/**
	 * Searches by id, ignoring letter case, and returns the first match. It returns null when the
	 * list is empty, nothing matches, or id is null.
	 */
	public static RepositoryHelper get_repository(String id)
    {
		RepositoryHelper rep = null;
		if (!_repositories.isEmpty())
        {
			for (Iterator<RepositoryHelper> iter = _repositories.iterator(); iter.hasNext();)
            {
				rep = iter.next();
				if (rep.get_id().equalsIgnoreCase(id))
                {
					break;
                }
				// Reset after each miss so that running off the end returns null instead of the
				// last repository tried.
				rep = null;
            }
        }
		return rep;
	}

    public static String get_securityPrincipal()
    {
    	// "principalName" unless setConfigByJVMArguments replaced it.
    	return _securityPrincipal;
    }

    /**
	 * @return the _SSODomainName
	 */
	public static String get_SSODomainName() {
		return _SSODomainName;
	}

	/**
	 * @return the _WaltzCacheReferenceImplementation
	 */
	public static String get_WaltzCacheReferenceImplementation() {
		return _WaltzCacheReferenceImplementation;
	}

	/**
	 * @return the _WaltzCacheServerHostName
	 */
	public static String get_WaltzCacheServerHostName() {
		return _WaltzCacheServerHostName;
	}

	/**
	 * @return the _WaltzCacheServerPortNumber
	 */
	public static int get_WaltzCacheServerPortNumber() {
		return _WaltzCacheServerPortNumber;
	}

	/**
	 * Returns the live list of extra cache servers; it is empty unless host-and-port properties
	 * were read.
	 */
	public static List<InetSocketAddress> get_WaltzCacheServers() {
		return _WaltzCacheServers;
	}

	public static String get_WaltzCacheServices() {
		return _WaltzCacheServices;
	}

	public static int get_WaltzDNEntryCacheCapacity() {
		return _WaltzDNEntryCacheCapacity;
	}

	public static int get_WaltzExactDNMatchCacheExpiry() {
		return _WaltzExactDNMatchCacheExpiry;
	}

	public static int get_WaltzExactIDMatchCacheCapacity() {
		return _WaltzExactIDMatchCacheCapacity;
	}

	public static int get_WaltzExactIDMatchCacheExpiry() {
		return _WaltzExactIDMatchCacheExpiry;
	}

	public static int get_WaltzExactLoginUserIDMatchCacheCapacity() {
		return _WaltzExactLoginUserIDMatchCacheCapacity;
	}

	public static int get_WaltzExactLoginUserIDMatchCacheExpiry() {
		return _WaltzExactLoginUserIDMatchCacheExpiry;
	}

	public static int get_WaltzExactURLMatchCacheCapacity() {
		return _WaltzExactURLMatchCacheCapacity;
	}

	public static int get_WaltzExactURLMatchCacheExpiry() {
		return _WaltzExactURLMatchCacheExpiry;
	}

	public static int get_WaltzGroupMembershipCacheCapacity() {
		return _WaltzGroupMembershipCacheCapacity;
	}

	public static int get_WaltzGroupMembershipCacheExpiry() {
		return _WaltzGroupMembershipCacheExpiry;
	}

	public static int get_WaltzMemberExpansionCacheCapacity() {
		return _WaltzMemberExpansionCacheCapacity;
	}

	public static int get_WaltzMemberExpansionCacheExpiry() {
		return _WaltzMemberExpansionCacheExpiry;
	}

    public static String get_WaltzServiceProviderClassName()
    {
    	return _WaltzServiceProviderClassName;
    }
    
    public static int get_WaltzUserEntitlementCacheCapacity() {
		return _WaltzUserEntitlementCacheCapacity;
	}

	public static int get_WaltzUserEntitlementCacheExpiry() {
		return _WaltzUserEntitlementCacheExpiry;
	}

	public static int get_WaltzUserVisitorOrgsCacheCapacity() {
		return _WaltzUserVisitorOrgsCacheCapacity;
	}

	public static int get_WaltzUserVisitorOrgsCacheExpiry() {
		return _WaltzUserVisitorOrgsCacheExpiry;
	}

    /**
     * @return the _WCIAuth
     */
    public static String get_WCIAuth() {
		return _WCIAuth;
	}

	/**
	 * @return the _WCIAuthAlias
	 */
	public static String get_WCIAuthAlias() {
		return _WCIAuthAlias;
	}

	/**
	 * @return the _WCIUrl
	 */
	public static String get_WCIUrl() {
		return _WCIUrl;
	}

    /**
     * @return the _WDIAuth
     */
    public static String get_WDIAuth() {
		return _WDIAuth;
	}

	/**
	 * @return the _WDIAuthAlias
	 */
	public static String get_WDIAuthAlias() {
		return _WDIAuthAlias;
	}

	/**
	 * @return the _WDIUrl
	 */
	public static String get_WDIUrl() {
		return _WDIUrl;
	}

	/**
	 * Returns the live map filled by setSchemaByWimUserRegistry.
	 */
	public static HashMap<String, String> get_wimSchemaNumOfValues() {
        return _wimSchemaNumOfValues;
    }

    /**
     * @return the _WOIAuth
     */
    public static String get_WOIAuth() {
		return _WOIAuth;
	}

	/**
	 * @return the _WOIAuthAlias
	 */
	public static String get_WOIAuthAlias() {
		return _WOIAuthAlias;
	}

	/**
	 * @return the _WOIUrl
	 */
	public static String get_WOIUrl() {
		return _WOIUrl;
	}

    /**
     * @return the _WPIAuth
     */
    public static String get_WPIAuth() {
		return _WPIAuth;
	}

	/**
	 * @return the _WPIAuthAlias
	 */
	public static String get_WPIAuthAlias() {
		return _WPIAuthAlias;
	}
    
	/**
     * @return the _WPIFailover
     */
    public static String get_WPIFailover() {
		return _WPIFailover;
	}

	/**
     * @return the _WPIUrl
     */
    public static String get_WPIUrl() {
		return _WPIUrl;
	}

    /**
     * @return the _WSCAuth
     */
    public static String get_WSCAuth() {
		return _WSCAuth;
	}

	/**
	 * @return the _WSCAuthAlias
	 */
	public static String get_WSCAuthAlias() {
		return _WSCAuthAlias;
	}

	/**
	 * @return the _WSCUrl
	 */
	public static String get_WSCUrl() {
		return _WSCUrl;
	}

	/**
	 * Returns the instance created by the holder class on first use; all state is still static.
	 */
	public static ConfigHelper getInstance()
    {
        return ConfigHelperHolder.instance;
    }
    
	/**
	 * Runs only under WebSphere, where was.install.root is set. It builds
	 * user.install.root/config/cells/<cell
	 * name>/LotusConnections-config/hystrix-config.properties, taking the cell name from the admin
	 * service. It returns the file only if it exists and returns null in every other case.
	 */
	private static File getLCCHystrixConfig() throws MalformedURLException {
		if (System.getProperty("was.install.root") != null) {
			String userInstallRoot = System.getProperty("user.install.root");
			String cellName = AdminServiceFactory.getAdminService().getCellName();
			String path = userInstallRoot + File.separator + "config" + File.separator +"cells" + File.separator + cellName;
			File configFile = new File(path + File.separator +"LotusConnections-config" + File.separator + HYSTRIX_CONFIG_FILE);
			if (configFile.exists()) {
				return configFile;
			} else {
				LOGGER.debug("No overriding configuration file found, checked for " + configFile.getAbsolutePath());
			}
		} else {
			LOGGER.debug("was.install.root environment variable not defined");
		}
		return null;
	}
	
	public static String getRepositoryIdBySourceUrl(String url)
    {
    	return _federatedIdUrlMap.get(url);
    }

    /**
     * Set only from the ...bss.services.disabled JVM property in this class.
     */
    public static boolean is_bssServicesDisabled()
    {
        return _bssServicesDisabled;
    }

	public static boolean is_canonicalSIDConversionEnabled()
    {
    	return _canonicalSIDConversionEnabled;
    }

    /**
     * True only when SID conversion is on globally and either no repository is given or the
     * repository is on the canonicalized list.
     */
    public static boolean is_canonicalSIDConversionEnabled(String repositoryId)
    {
    	boolean rc = false;
    	if (is_canonicalSIDConversionEnabled())
        {
    		if (repositoryId == null)
            {
    			rc = true;
            }
    		else if (repositoryId != null && _canonicalizedRepositoryIds.contains(repositoryId))
            {
    			rc = true;
            }
        }
    	return rc;
    }

	public static boolean is_canonicalUUIDConversionEnabled()
    {
    	LOGGER.debug("WALTZ: <is_canonicalUUIDConversionEnabled>: returning "+_canonicalUUIDConversionEnabled);
    	return _canonicalUUIDConversionEnabled;
    }

	/**
	 * The global UUID flag must be on. With no repository id the disable flag decides: set gives
	 * false, unset gives true. With an id, the disable flag is ignored and the answer is list
	 * membership. Example with the flag on and disable set: null gives false, a listed id gives
	 * true.
	 */
	public static boolean is_canonicalUUIDConversionEnabled(String repositoryId)
    {
    	boolean rc = false;
    	if (is_canonicalUUIDConversionEnabled())
        {
    		if (repositoryId == null)
            {
    			if(get_disableCanonicalUUIDConversion()){
    			    LOGGER.debug("WALTZ: <_disableCanonicalUUID is set>: Temporarily turning off conversion");
    			    rc = false;
    			}
    			else{
    			    LOGGER.debug("WALTZ: <is_canonicalUUIDConversionEnbled>: Reposid is NULL, enabling conversion");
    			    rc = true;
    			}
            }
    		else if (repositoryId != null && _canonicalizedRepositoryIds.contains(repositoryId))
            {
    		    LOGGER.debug("WALTZ: <is_canonicalUUIDConversionEnabled>: Setting conversion to true for Repository " + repositoryId);
    		    LOGGER.debug("WALTZ:  for Canonicalized Repositories="+_canonicalizedRepositoryIds.toString());
    			rc = true;
            }
        }
    	return rc;
    }

    /**
     * True only for repositories that setConfigByWimUserRegistry registered with a dominoUNID
     * String external id; null gives false.
     */
    public static boolean is_capitalizedIDNeeded(String repositoryId)
    {
        boolean rc = false;
        if (repositoryId != null && _capitalizedRepositoryIds.contains(repositoryId))
        {
            rc = true;
        }
        return rc;
    }

    /**
     * @return the _communitiesServicesEnabled
     */
    public static boolean is_communitiesServicesEnabled()
    {
        return _communitiesServicesEnabled;
    }

    public static boolean is_CURConfigured()
    {
    	return _CURConfigured;
    }

    /**
     * An empty string counts as disabled, the same as null. The user, group, policy and
     * organization checks below follow the same rule.
     */
    public static boolean is_customDisplayNameEnabled()
	{
    	boolean rc = false;
    	if (get_customDisplayNameAttributeType() != null && get_customDisplayNameAttributeType().length() > 0)
        {
    		rc = true;
        }
    	return rc;
	}

    public static boolean is_customGroupIdEnabled()
    {
    	boolean rc = false;
    	if (get_customGroupIdKeyAttributeType() != null && get_customGroupIdKeyAttributeType().length() > 0)
        {
    		rc = true;
        }
    	return rc;
    }
    
    public static boolean is_customOrganizationIdEnabled()
    {
    	boolean rc = false;
    	if (get_customOrganizationIdKeyAttributeType() != null && get_customOrganizationIdKeyAttributeType().length() > 0)
        {
    		rc = true;
        }
    	return rc;
    }
    
    public static boolean is_customPolicyIdEnabled()
    {
    	boolean rc = false;
    	if (get_customPolicyIdKeyAttributeType() != null && get_customPolicyIdKeyAttributeType().length() > 0)
        {
    		rc = true;
        }
    	return rc;
    }

	public static boolean is_customUserIdEnabled()
	{
		boolean rc = false;
		if (get_customUserIdKeyAttributeType() != null && get_customUserIdKeyAttributeType().length() > 0)
		{
			rc = true;
		}
		return rc;
	}

	/**
	 * The answer is computed once and cached. The method is synchronized so that concurrent first
	 * callers do not both read the file. Later changes to the file or to the variable are not seen
	 * while the class stays loaded.
	 */
	public static synchronized boolean is_hystrixEnabled() {
		if(_hystrixEnabled == null) {
			try {
				// Set to false before any work, so every failure path below caches false instead
				// of leaving null.
				_hystrixEnabled = new Boolean(false);	
				LOGGER.debug("WALTZ: trying to locate and open " + HYSTRIX_CONFIG_FILE);
	
				File f  = null;
				// When no file is found (not under WebSphere, or the file is absent), the cached
				// answer stays false.
				if ((f = getLCCHystrixConfig()) != null && f.exists()) {
					LOGGER.debug("WALTZ: parsing properties");
					Properties prop = new Properties();
	
					prop.load(new FileInputStream(f));
					
					// The file must contain hystrix.enabled=true, with any letter case as
					// parseBoolean allows. A missing key counts as false.
					if(Boolean.parseBoolean(prop.getProperty("hystrix.enabled", "false"))) {
						LOGGER.debug("WALTZ: hystrix is enabled via " + HYSTRIX_CONFIG_FILE);
						_hystrixEnabled = new Boolean(true);
						
						
						try {
							// Loaded by reflection, so the class is needed only at runtime. If it
							// cannot be found or called, the Throwable handler below logs the
							// error and the true read from the file stays.
							Class<?> venturaConfigVariableClass = Class.forName("com.ibm.ventura.internal.config.VenturaConfigVariable", true, ConfigHelper.class.getClassLoader());
							Constructor constructor = venturaConfigVariableClass.getConstructor();
							Object vcv = constructor.newInstance();
							Method resolve = venturaConfigVariableClass.getMethod("resolve",new Class[]{String.class});
							// A resolved value of the WebSphere variable overrides the file:
							// "false" gives false even though the file said true. A result equal
							// to the bare variable name is treated as unresolved and ignored.
							String useCB = (String) resolve.invoke(vcv, "${CONNECTIONS_USE_CIRCUITBREAKER}");
							if (useCB != null && useCB.length() > 0 && !useCB.equals("CONNECTIONS_USE_CIRCUITBREAKER")) {
								LOGGER.debug("WALTZ: Found WAS Variable CONNECTIONS_USE_CIRCUITBREAKER with value of " + useCB);
								_hystrixEnabled = Boolean.valueOf(useCB);
							} 
						} catch (Throwable t) {
							LOGGER.debug("WALTZ: error trying to load VenturaConfigVariable class: " + t.toString(), t);
							// loading the class can throw a ClassNotFoundException noClassDefFound exception
						}						
						
					} else if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("WALTZ: hystrix is disabled");
					}
				}
			} catch (Throwable t) {
				 // Any other failure, such as an I/O error or a failing admin-service call, leaves
				 // false and is logged at info level.
				 LOGGER.info("WALTZ: disabling circuit breaker, error reading " + HYSTRIX_CONFIG_FILE + "(" + t + ")");
			}
		}

		return _hystrixEnabled;
	}
   
	/**
     * @return the _ignoreCase
     */
    public static boolean is_ignoreCase()
    {
        return _ignoreCase;
    }

	public static boolean is_LDAPConfigured()
    {
    	return _LDAPConfigured;
    }

	/**
	 * True first for repositories on the nested list. Otherwise it is true only under VMM, with
	 * the JVM property ...recursively.search.membership set to "true", for a repository whose LDAP
	 * server type is one of the five AD forms. A null id gives false.
	 */
	public static boolean is_nestedGroupMbrShipSearchNeeded(String repositoryId)
    {
    	boolean rc = false;
    	if (repositoryId != null && _nestedGroupRepositoryIds.contains(repositoryId))
    	{
			rc = true;
		}
		else if (is_VMMConfigured() && "true".equalsIgnoreCase(System.getProperty("com.ibm.connections.recursively.search.membership")))
		{
			RepositoryHelper rep = ConfigHelper.get_repository(repositoryId);
			if (rep != null && (rep.get_ldapServerType().equalsIgnoreCase("AD") ||
					rep.get_ldapServerType().equalsIgnoreCase("AD2000") ||
					rep.get_ldapServerType().equalsIgnoreCase("AD2003") ||
					rep.get_ldapServerType().equalsIgnoreCase("ACTIVE_DIRECTORY") ||
					rep.get_ldapServerType().equalsIgnoreCase("ADAM")))
			{
				rc = true;
			}
		}
    	return rc;
    }

	/**
	 * List membership only; unlike the method above, it ignores the JVM property and the server
	 * type.
	 */
	public static boolean is_nestedGroupSearchNeeded(String repositoryId)
    {
    	boolean rc = false;
    	if (repositoryId != null && _nestedGroupRepositoryIds.contains(repositoryId))
    		rc = true;
    	return rc;
    }

    /**
     * @return the _profilesServicesEnabled
     */
    public static boolean is_profilesServicesEnabled()
    {
        return _profilesServicesEnabled;
    }

	public static boolean is_TomcatDetected()
    {
    	return _TomcatDetected;
    }

    /**
	 * @return the _visitorModelEnabled
	 */
	public static boolean is_visitorModelEnabled() {
		return _visitorModelEnabled;
	}

    public static boolean is_VMMConfigured()
    {
    	return _VMMConfigured;
    }

	public static boolean is_WaltzCacheHashIsNeeded() {
		return _WaltzCacheHashIsNeeded;
	}

	public static boolean is_WaltzOrigCacheEnabled() {
		return _WaltzOrigCacheObjectEnabled;
	}

	public static boolean is_WaltzJNDICacheEnabled() {
		return _WaltzJNDICacheEnabled;
	}

	/**
	 * @return <code>true</code> if the user is the user of a qualifying J2C alias
	 */
	public static boolean is_userJ2Credential(String userid) {
		// Exact, case-sensitive membership test against the user ids gathered by
		// setConfigByWASSecurity.
		return _credentials.contains(userid);
	}

	/**
	 * @return the _WCIAsyncCallEnabled
	 */
	public static boolean is_WCIAsyncCallEnabled() {
		return _WCIAsyncCallEnabled;
	}

	/**
	 * @return the _WCIPagedMembersRequests
	 */
	public static boolean is_WCIPagedMembersRequests() {
		return _WCIPagedMembersRequests;
	}

	public static int get_WCIMaxMembersPageSize() {
	    return _WCIMaxMembersPageSize;
	}

	/**
     * @return the _WCIAuthEnabled
     */
    public static boolean is_WCIAuthEnabled() {
		// Example: enabled with auth "NONE" gives false, enabled with "DSX-Admin" gives true, and
		// disabled gives false whatever the auth is. The WDI, WOI, WPI and WSC checks follow the
		// same rule.
		return is_WCIEnabled() && !get_WCIAuth().equalsIgnoreCase("None");
	}
    
	/**
	 * @return the _WCIEnabled
	 */
	public static boolean is_WCIEnabled() {
		return _WCIEnabled;
	}

	/**
	 * @return the _WCIFaultToleranceEnabled
	 */
	public static boolean is_WCIFaultToleranceEnabled() {
		return _WCIFaultToleranceEnabled;
	}

	/**
     * @return the _WDIAuthEnabled
     */
    public static boolean is_WDIAuthEnabled() {
		return is_WDIEnabled() && !get_WDIAuth().equalsIgnoreCase("None");
	}
    
	/**
	 * @return the _WDIEnabled
	 */
	public static boolean is_WDIEnabled() {
		return _WDIEnabled;
	}

	public static boolean is_WebSphereDetected()
    {
    	return _WebSphereDetected;
    }
	
	/**
	 * Reflects the one-way switch-off done by the loaders unless set_WGIEnabled was called
	 * afterwards.
	 */
	public static boolean is_WGIEnabled()
    {
    	return _WGIEnabled;
    }

    /**
     * @return the _WOIAuthEnabled
     */
    public static boolean is_WOIAuthEnabled() {
		return is_WOIEnabled() && !get_WOIAuth().equalsIgnoreCase("None");
	}
    
	/**
	 * @return the _WOIEnabled
	 */
	public static boolean is_WOIEnabled() {
		return _WOIEnabled;
	}

    /**
     * @return the _WPIAuthEnabled
     */
    public static boolean is_WPIAuthEnabled() {
		return is_WPIEnabled() && !get_WPIAuth().equalsIgnoreCase("None");
	}
    
	/**
     * @return the _WPIEnabled
     */
    public static boolean is_WPIEnabled() {
		return _WPIEnabled;
	}

    /**
	 * @return the _WSCEnabled
	 */
	public static boolean is_WSCEnabled() {
		return _WSCEnabled;
	}    
    
    /**
     * @return the _WSCAuthEnabled
     */
    public static boolean is_WSCAuthEnabled() {
        return is_WSCEnabled() && !get_WSCAuth().equalsIgnoreCase("None");
    }

    /**
     * True when the type matches either of the two DN attribute-type constants, ignoring case;
     * null gives false. The result sets the ...DNUsedAsID flags in setConfigByDirectoryServices.
     */
    private static boolean isAttrTypeDN(String attrType)
    {
    	if (attrType == null)
    		return false;
    	return attrType.equalsIgnoreCase(DSConstants.ATTRIBUTE_TYPE_DN) || attrType.equalsIgnoreCase(DSConstants.ATTRIBUTE_TYPE_DISTINGUISHEDNAME) ? true : false;
    }

    /**
     * A later put for the same URL replaces the stored id.
     */
    public static void putRepositoryIdBySourceUrl(String url, String reposid)
    {
    	_federatedIdUrlMap.put(url, reposid);
    }

    /**
     * @param bssServicesDisabled the bssServicesDisabled to set
     */
    public static void set_bssServicesDisabled(boolean bssServicesDisabled)
    {
        _bssServicesDisabled = bssServicesDisabled;
    }

    /**
     * @param communitiesServicesEnabled the _communitiesServicesEnabled to set
     */
    public static void set_communitiesServicesEnabled(boolean communitiesServicesEnabled)
    {
        _communitiesServicesEnabled = communitiesServicesEnabled;
    }

    public static void set_CURConfigured(boolean configured)
    {
    	_CURConfigured = configured;
    }

    /**
     * @param customDisplayNameAttributeType the displayNameAttributeType to set
     */
    private static void set_customDisplayNameAttributeType(String customDisplayNameAttributeType) {
		// Private: only setConfigByConnectionsServices sets the display-name type, and it writes
		// even a null value.
		_customDisplayNameAttributeType = customDisplayNameAttributeType;
	}

	/**
	 * @param groupIdAT the groupIdKeyAttributeType to set
	 */
	public static void set_customGroupIdKeyAttributeType(String groupIdAT) {
		_customGroupIdKeyAttributeType = groupIdAT;
	}

	/**
	 * @param organizationIdAT the organizationIdKeyAttributeType to set
	 */
	public static void set_customOrganizationIdKeyAttributeType(String organizationIdAT) {
		_customOrganizationIdKeyAttributeType = organizationIdAT;
	}

	/**
	 * @param policyIdAT the policyIdKeyAttributeType to set
	 */
	public static void set_customPolicyIdKeyAttributeType(String policyIdAT) {
		_customPolicyIdKeyAttributeType = policyIdAT;
	}

	/**
     * @param userIdAT the _customUserIdKeyAttributeType to set
     */
    public static void set_customUserIdKeyAttributeType(String userIdAT) {
		_customUserIdKeyAttributeType = userIdAT;
	}

	/**
	 * Affects only the repository-less form of is_canonicalUUIDConversionEnabled.
	 */
	public static void set_disableCanonicalUUIDConversion(boolean disableUUIDConversion)
    {
    	_disableUUIDConversion = disableUUIDConversion;
    }

	/**
	 * @param _dsxAdmin the dsxAdmin to set
	 */
	public static void set_dsxAdmin(DSObject _dsxAdmin) {
		ConfigHelper._dsxAdmin = _dsxAdmin;
	}

	/**
	 * @param _dsxAdminID the dsxAdminID to set
	 */
	public static void set_dsxAdminID(String _dsxAdminID) {
		ConfigHelper._dsxAdminID = _dsxAdminID;
	}

	/**
	 * @param _dsxAdminPrincipal the dsxAdminPrincipal to set
	 */
	public static void set_dsxAdminPrincipal(String _dsxAdminPrincipal) {
		ConfigHelper._dsxAdminPrincipal = _dsxAdminPrincipal;
	}

	/**
	 * @param _dsxDNMatchAPI the _dsxDNMatchAPI to set
	 */
	@Deprecated
	public static void set_dsxDNMatchAPI(String _dsxDNMatchAPI) {
		ConfigHelper._dsxDNMatchAPI = _dsxDNMatchAPI;
	}

	/**
	 * @param _dsxDNMatchKey the _dsxDNMatchKey to set
	 */
	@Deprecated
	public static void set_dsxDNMatchKey(String _dsxDNMatchKey) {
		ConfigHelper._dsxDNMatchKey = _dsxDNMatchKey;
	}

    /**
	 * @param api the dsxIdMatchAPI to set
	 */
	@Deprecated
	public static void set_dsxIdMatchAPI(String api)
	{
		_dsxIdMatchAPI = api;
	}

	/**
	 * @param key the dsxIdMatchKey to set
	 */
	@Deprecated
	public static void set_dsxIdMatchKey(String key)
	{
		_dsxIdMatchKey = key;
	}

	/**
	 * @param api the _dsxLoginUserIdMatchAPI to set
	 */
	@Deprecated
	public static void set_dsxLoginUserIdMatchAPI(String api) {
		ConfigHelper._dsxLoginUserIdMatchAPI = api;
	}

	/**
	 * @param key the _dsxLoginUserIdMatchKey to set
	 */
	@Deprecated
	public static void set_dsxLoginUserIdMatchKey(String key) {
		ConfigHelper._dsxLoginUserIdMatchKey = key;
	}

	/**
	 * @param api the _dsxMailMatchAPI to set
	 */
	@Deprecated
	public static void set_dsxMailMatchAPI(String api) {
		ConfigHelper._dsxMailMatchAPI = api;
	}

	/**
	 * @param key the _dsxMailMatchKey to set
	 */
	@Deprecated
	public static void set_dsxMailMatchKey(String key) {
		ConfigHelper._dsxMailMatchKey = key;
	}

	/**
	 * @param api the _dsxMemberExpansionQueryAPI to set
	 */
	@Deprecated
	public static void set_dsxMemberExpansionQueryAPI(String api)
	{
		ConfigHelper._dsxMemberExpansionQueryAPI = api;
	}

	/**
	 * @param key the _dsxMemberExpansionQueryKey to set
	 */
	@Deprecated
	public static void set_dsxMemberExpansionQueryKey(String key)
	{
		ConfigHelper._dsxMemberExpansionQueryKey = key;
	}

	/**
	 * @param api the dsxMembershipQueryAPI to set
	 */
	@Deprecated
	public static void set_dsxMembershipQueryAPI(String api)
	{
		ConfigHelper._dsxMembershipQueryAPI = api;
	}

	/**
	 * @param key the dsxMembershipQueryKey to set
	 */
	@Deprecated
	public static void set_dsxMembershipQueryKey(String key)
	{
		ConfigHelper._dsxMembershipQueryKey = key;
	}

	/**
	 * @param api the dsxNameMatchAPI to set
	 */
	@Deprecated
	public static void set_dsxNameMatchAPI(String api)
	{
		ConfigHelper._dsxNameMatchAPI = api;
	}

	/**
	 * @param key the dsxNameMatchKey to set
	 */
	@Deprecated
	public static void set_dsxNameMatchKey(String key)
	{
		ConfigHelper._dsxNameMatchKey = key;
	}

	/**
	 * @param api the dsxNameQueryAPI to set
	 */
	@Deprecated
	public static void set_dsxNameQueryAPI(String api) {
		ConfigHelper._dsxNameQueryAPI = api;
	}

	/**
	 * @param key the dsxNameQueryKey to set
	 */
	@Deprecated
	public static void set_dsxNameQueryKey(String key) {
		ConfigHelper._dsxNameQueryKey = key;
	}

	/**
	 * @param key the dsxRoleQueryKey to set
	 */
	@Deprecated
	public static void set_dsxRoleQueryKey(String key) {
		ConfigHelper._dsxRoleQueryKey = key;
	}

	/**
	 * @param _environment the _environment to set
	 */
	public static void set_environment(WaltzConfigEnv _environment) {
		ConfigHelper._environment = _environment;
	}

    /**
     * @param ignoreCase the _ignoreCase to set
     */
    public static void set_ignoreCase(boolean ignoreCase)
    {
        _ignoreCase = ignoreCase;
    }

	public static void set_LDAPConfigured(boolean configured)
    {
    	_LDAPConfigured = configured;
    }

	/**
     * @param profilesServicesEnabled the _profilesServicesEnabled to set
     */
    public static void set_profilesServicesEnabled(boolean profilesServicesEnabled)
    {
        _profilesServicesEnabled = profilesServicesEnabled;
    }

    private static void set_securityPrincipal(String securityPrincipal)
    {
    	// Private: only setConfigByJVMArguments calls this, always with a value already lowercased
    	// and trimmed.
    	_securityPrincipal = securityPrincipal;
    }

    /**
	 * @param domainName the _SSODomainName to set
	 */
	public static void set_SSODomainName(String domainName) {
		_SSODomainName = domainName;
	}

	public static void set_TomcatDetected(boolean tomcatDetected)
    {
    	_TomcatDetected = tomcatDetected;
    }

    /**
	 * @param _visitorModelEnabled the _visitorModelEnabled to set
	 */
	public static void set_visitorModelEnabled(boolean _visitorModelEnabled) {
		ConfigHelper._visitorModelEnabled = _visitorModelEnabled;
	}

    public static void set_VMMConfigured(boolean configured)
    {
    	_VMMConfigured = configured;
    }
    
	public static void set_WaltzCacheHashIsNeeded(boolean _WaltzCacheHashIsNeeded) {
		ConfigHelper._WaltzCacheHashIsNeeded = _WaltzCacheHashIsNeeded;
	}

	/**
	 * @param _WaltzCacheReferenceImplementation the _WaltzCacheReferenceImplementation to set
	 */
	public static void set_WaltzCacheReferenceImplementation(String _WaltzCacheReferenceImplementation) {
		ConfigHelper._WaltzCacheReferenceImplementation = _WaltzCacheReferenceImplementation;
	}

	/**
	 * @param _WaltzCacheServerHostName the _WaltzCacheServerHostName to set
	 */
	public static void set_WaltzCacheServerHostName(String _WaltzCacheServerHostName) {
		ConfigHelper._WaltzCacheServerHostName = _WaltzCacheServerHostName;
	}

	/**
	 * @param _WaltzCacheServerPortNumber the _WaltzCacheServerPortNumber to set
	 */
	public static void set_WaltzCacheServerPortNumber(int _WaltzCacheServerPortNumber) {
		ConfigHelper._WaltzCacheServerPortNumber = _WaltzCacheServerPortNumber;
	}

	/**
	 * @param _WaltzCacheServices the _WaltzCacheServices to set
	 */
	public static void set_WaltzCacheServices(String _WaltzCacheServices) {
		ConfigHelper._WaltzCacheServices = _WaltzCacheServices;
	}

	protected static void set_WaltzDNEntryCacheCapacity(int waltzDNEntryCacheCapacity) {
		// None of the protected cache setters is called in this class, so these values change only
		// through callers in the same package or subclasses.
		ConfigHelper._WaltzDNEntryCacheCapacity = waltzDNEntryCacheCapacity;
	}


	protected static void set_WaltzExactDNMatchCacheExpiry(int waltzExactDNMatchCacheExpiry) {
		ConfigHelper._WaltzExactDNMatchCacheExpiry = waltzExactDNMatchCacheExpiry;
	}

	protected static void set_WaltzExactIDMatchCacheCapacity(int waltzExactIDMatchCacheCapacity) {
		ConfigHelper._WaltzExactIDMatchCacheCapacity = waltzExactIDMatchCacheCapacity;
	}

	protected static void set_WaltzExactIDMatchCacheExpiry(int waltzExactIDMatchCacheExpiry) {
		ConfigHelper._WaltzExactIDMatchCacheExpiry = waltzExactIDMatchCacheExpiry;
	}

	public static void set_WaltzExactLoginUserIDMatchCacheCapacity(int waltzExactLoginUserIDMatchCacheCapacity) {
		ConfigHelper._WaltzExactLoginUserIDMatchCacheCapacity = waltzExactLoginUserIDMatchCacheCapacity;
	}

	public static void set_WaltzExactLoginUserIDMatchCacheExpiry(int waltzExactLoginUserIDMatchCacheExpiry) {
		ConfigHelper._WaltzExactLoginUserIDMatchCacheExpiry = waltzExactLoginUserIDMatchCacheExpiry;
	}

	public static void set_WaltzExactURLMatchCacheCapacity(int waltzExactURLMatchCacheCapacity) {
		ConfigHelper._WaltzExactURLMatchCacheCapacity = waltzExactURLMatchCacheCapacity;
	}

	public static void set_WaltzExactURLMatchCacheExpiry(int waltzExactURLMatchCacheExpiry) {
		ConfigHelper._WaltzExactURLMatchCacheExpiry = waltzExactURLMatchCacheExpiry;
	}

	protected static void set_WaltzGroupMembershipCacheCapacity(int waltzGroupMembershipCacheCapacity) {
		ConfigHelper._WaltzGroupMembershipCacheCapacity = waltzGroupMembershipCacheCapacity;
	}

	protected static void set_WaltzGroupMembershipCacheExpiry(int waltzGroupMembershipCacheExpiry) {
		ConfigHelper._WaltzGroupMembershipCacheExpiry = waltzGroupMembershipCacheExpiry;
	}

	protected static void set_WaltzMemberExpansionCacheCapacity(int waltzMemberExpansionCacheCapacity) {
		ConfigHelper._WaltzMemberExpansionCacheCapacity = waltzMemberExpansionCacheCapacity;
	}

	protected static void set_WaltzMemberExpansionCacheExpiry(int waltzMemberExpansionCacheExpiry) {
		ConfigHelper._WaltzMemberExpansionCacheExpiry = waltzMemberExpansionCacheExpiry;
	}

	public static void set_WaltzOrigCacheObjectEnabled(boolean waltzOrigCacheObjectEnabled) {
		ConfigHelper._WaltzOrigCacheObjectEnabled = waltzOrigCacheObjectEnabled;
	}

    public static void set_WaltzServiceProviderClassName(String className)
    {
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

	/**
	 * @param _WCIAsyncCallEnabled the _WCIAsyncCallEnabled to set
	 */
	public static void set_WCIAsyncCallEnabled(boolean _WCIAsyncCallEnabled) {
		ConfigHelper._WCIAsyncCallEnabled = _WCIAsyncCallEnabled;
	}

	/**
	 * @param _WCIPagedMembersRequests the _WCIPagedMembersRequests to set
	 */
	public static void set_WCIPagedMembersRequests(boolean _WCIPagedMembersRequests) {
		ConfigHelper._WCIPagedMembersRequests = _WCIPagedMembersRequests;
	}

    public static void set_WCIMaxMembersPageSize(int _WCIMaxMembersPageSize) {
        ConfigHelper._WCIMaxMembersPageSize = _WCIMaxMembersPageSize;
    }

	public static void set_WCIAuth(String auth)
	{
		_WCIAuth = auth;
	}

	public static void set_WCIAuthAlias(String alias)
	{
		_WCIAuthAlias = alias;
	}

	/**
	 * @param enable the _WCIEnabled to set
	 */
	public static void set_WCIEnabled(boolean enable) {
		_WCIEnabled = enable;
	}

	/**
	 * @param wciFaultToleranceEnabled the _WCIFaultToleranceEnabled to set
	 */
	public static void set_WCIFaultToleranceEnabled(boolean wciFaultToleranceEnabled) {
		_WCIFaultToleranceEnabled = wciFaultToleranceEnabled;
	}

	public static void set_WCIUrl(String url)
	{
		_WCIUrl = url;
	}

    /**
     * Private WDI and WOI setters. Only setConfigByConnectionsServices calls them, and only when
     * the enabled attribute equals "true".
     */
    private static void set_WDIAuth(String wdiAuth)
    {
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

	public static void set_WebSphereDetected(boolean webSphereDetected)
    {
		_WebSphereDetected = webSphereDetected;
	}

    /**
     * Public setter and the only way to turn group membership back on after a loader switched it
     * off.
     */
    public static void set_WGIEnabled(boolean enabled)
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

	/**
	 * @param enable the _WPIEnabled to set
	 */
	public static void set_WPIEnabled(boolean enable) {
		_WPIEnabled = enable;
	}

    /**
     * @param wpiFailover the _WPIFailover to set
     */
    protected static void set_WPIFailover(String wpiFailover) {
        // Called only by setConfigByConnectionsServices, when the failover attribute is present
        // and WPI settings are applied.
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

	/**
	 * @param enable the _WSCEnabled to set
	 */
	public static void set_WSCEnabled(boolean enable) {
		_WSCEnabled = enable;
	}

   public static void set_WSCUrl(String url)
    {
        _WSCUrl = url;
    }
    
	/**
	 * Reads the LCConfigLoader service references in index order until one has no serviceName; a
	 * null configuration skips the loop but still runs the steps after it. The "directory"
	 * reference supplies DSX enablement, URLs, auth, group-membership switches, custom attribute
	 * types and the cache class. The "profiles" and "communities" references supply service-off
	 * flags and the pieces of fallback DSX URLs. This method and setConfigByDirectoryServices
	 * write many of the same fields, so whichever runs last wins.
	 */
	public static void setConfigByConnectionsServices()
        throws DSException
    {
		Configuration config = LCConfigLoader.getInstance().get_config();
		String wpiOldEnabled = null;
		String wpiOldHref = null;
		String wpiOldAuth = null;
		String wciOldEnabled = null;
		String wciOldHref = null;
		String wciOldAuth = null;
		String wpiEnabled = null;
		String wpiHref = null;
		String wpiAuth = null;
        String wpiAuthAlias = null;
        String wpiFailover = null;
		String wciEnabled = null;
		String wciHref = null;
		String wciAuth = null;
		String wciAuthAlias = null;
		String wdiEnabled = null;
		String wdiHref = null;
		String wdiAuth = null;
		String wdiAuthAlias = null;
		String woiEnabled = null;
		String woiHref = null;
		String woiAuth = null;
		String woiAuthAlias = null;
		String wniEnabled = null;
		String wniHref = null;
		String wniAuth = null;
		String wniAuthAlias = null;
		String waltz_ldap_group_membership_enabled = null;
		String group_membership_directory_service_enabled = null;
		String profilesHrefPathPrefix = null;
		String ProfilesInterServiceHref = null;
		String communitiesHrefPathPrefix = null;
		String communitiesInterServiceHref = null;
        // No upper bound: the loop ends only at the first index without a serviceName.
        for (int i = 0; config != null; i++)
        {
        	String serviceName = config.getString("sloc:serviceReference(" + i + ")[@serviceName]");
            if (serviceName == null)
            {
            	break;
            }
        	if (serviceName.equals("directory"))
            {
                // The older "waltz_*" attribute names are read together with the newer
                // "*_directory_service_extension_*" names. The newer ones are applied later in the
                // same pass, so when both are present the newer ones win.
                wpiOldEnabled = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("waltz_profiles_integration_enabled").append("]").toString());

                wpiOldHref = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("waltz_profiles_integration_href").append("]").toString());
                wpiOldAuth = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("waltz_profiles_integration_auth").append("]").toString());
                wciOldEnabled = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("waltz_communities_integration_enabled").append("]").toString());
                wciOldHref = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("waltz_communities_integration_href").append("]").toString());
                wciOldAuth = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("waltz_communities_integration_auth").append("]").toString());
                waltz_ldap_group_membership_enabled = config.getString(new StringBuilder().append("sloc:serviceReference(")
                        .append(i).append(").[@")
                        .append("waltz_ldap_group_membership_enabled").append("]").toString());

                wpiEnabled = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("profiles_directory_service_extension_enabled").append("]").toString());
				wpiHref = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
						.append("profiles_directory_service_extension_href").append("]").toString());
				wpiAuth = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
						.append("profiles_directory_service_extension_auth").append("]").toString());
				wpiAuthAlias = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
						.append("profiles_directory_service_extension_auth_alias").append("]").toString());
                wpiFailover = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("profiles_directory_service_extension_failover").append("]").toString());

                wciEnabled = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("communities_directory_service_extension_enabled").append("]").toString());
                wciHref = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("communities_directory_service_extension_href").append("]").toString());
                wciAuth = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("communities_directory_service_extension_auth").append("]").toString());
                wciAuthAlias = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("communities_directory_service_extension_auth_alias").append("]").toString());

                wdiEnabled = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("cognos_directory_service_extension_enabled").append("]").toString());
				wdiHref = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
						.append("cognos_directory_service_extension_href").append("]").toString());
				wdiAuth = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
						.append("cognos_directory_service_extension_auth").append("]").toString());
				wdiAuthAlias = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
						.append("cognos_directory_service_extension_auth_alias").append("]").toString());

                woiEnabled = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("lotuslive_directory_service_extension_enabled").append("]").toString());
                woiHref = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("lotuslive_directory_service_extension_href").append("]").toString());
                woiAuth = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("lotuslive_directory_service_extension_auth").append("]").toString());
                woiAuthAlias = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("lotuslive_directory_service_extension_auth_alias").append("]").toString());

                wniEnabled = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("social_connection_directory_service_extension_enabled").append("]").toString());
                wniHref = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("social_connection_directory_service_extension_href").append("]").toString());
                wniAuth = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("social_connection_directory_service_extension_auth").append("]").toString());
                wniAuthAlias = config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                        .append("social_connection_directory_service_extension_auth_alias").append("]").toString());

                group_membership_directory_service_enabled = config.getString(new StringBuilder()
						.append("sloc:serviceReference(").append(i).append(").[@")
						.append("ldap_group_membership_directory_service_enabled").append("]").toString());

                // Written even when the attribute is missing, so a directory reference without it
                // resets to null any custom type set earlier.
                set_customUserIdKeyAttributeType(config.getString(new StringBuilder().append("sloc:serviceReference(")
                        .append(i).append(").[@").append("custom_user_id_attribute").append("]").toString()));

                set_customGroupIdKeyAttributeType(config.getString(new StringBuilder().append("sloc:serviceReference(")
                        .append(i).append(").[@").append("custom_group_id_attribute").append("]").toString()));

                set_customPolicyIdKeyAttributeType(config.getString(new StringBuilder().append("sloc:serviceReference(")
                        .append(i).append(").[@").append("custom_policy_id_attribute").append("]").toString()));

                set_customDisplayNameAttributeType(config
                        .getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
                                .append("custom_display_name_attribute").append("]").toString()));

			    // If 'cache_reference_implementation' property exists, use this cache service rather than defaults
			    if (config.containsKey(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
						.append("cache_reference_implementation").append("]").toString())) {
			        // Replaced only when the attribute exists, so otherwise an earlier value, for
			        // example from the provider configuration, stays.
			        set_WaltzCacheServices(config.getString(new StringBuilder().append("sloc:serviceReference(").append(i).append(").[@")
							.append("cache_reference_implementation").append("]").toString()));
	            }
			    
	            // Old WPI names: any non-null value sets the flag by parseBoolean, so anything
	            // other than "true" disables WPI. The URL is set even when it is null.
	            if (wpiOldEnabled != null) {
					set_WPIEnabled(Boolean.parseBoolean(wpiOldEnabled));

					wpiOldHref = validateURLForDSX(wpiOldHref);
					set_WPIUrl(wpiOldHref);
					if (wpiOldAuth != null) {
						set_WPIAuth(wpiOldAuth);
	            	}
	            }
	            
				if (wciOldEnabled != null) {
               		set_WCIEnabled(Boolean.parseBoolean(wciOldEnabled));

               		wciOldHref = validateURLForDSX(wciOldHref);
               		set_WCIUrl(wciOldHref);
               		if (wciOldAuth != null) {
               			set_WCIAuth(wciOldAuth);
               		}
	            }
				
	            // The new WPI names override the old ones. Auth, alias and failover are replaced
	            // only when present.
	            if (wpiEnabled != null) {
	                set_WPIEnabled(Boolean.parseBoolean(wpiEnabled));
	                wpiHref = validateURLForDSX(wpiHref);
	                set_WPIUrl(wpiHref);
	                if (wpiAuth != null)
	                {
	                	set_WPIAuth(wpiAuth);
	                }
					if (wpiAuthAlias != null) {
						set_WPIAuthAlias(wpiAuthAlias);
					}
	                if (wpiFailover != null)
	                {
	                    set_WPIFailover(wpiFailover);
	                }
	            }
	            
				
                // WCI defaults to enabled: only the exact, case-sensitive value "false" disables
                // it. A missing attribute therefore enables WCI with whatever URL was given,
                // possibly null, and this overrides the result of the old names above.
                if (wciEnabled != null && wciEnabled.equals("false")) {
					set_WCIEnabled(false);
				} else {
					set_WCIEnabled(true);

					wciHref = validateURLForDSX(wciHref);
					set_WCIUrl(wciHref);
					if (wciAuth != null) {
						set_WCIAuth(wciAuth);
					}
					if (wciAuthAlias != null) {
						set_WCIAuthAlias(wciAuthAlias);
					}
				}

                // WDI and WOI turn on only for "true" in any letter case; any other value leaves
                // their earlier state unchanged.
                if (wdiEnabled != null && wdiEnabled.equalsIgnoreCase("true")) {
                    set_WDIEnabled(true);

                    wdiHref = validateURLForDSX(wdiHref);
                    set_WDIUrl(wdiHref);
                    if (wdiAuth != null) {
                        set_WDIAuth(wdiAuth);
                    }
                    if (wdiAuthAlias != null) {
                        set_WDIAuthAlias(wdiAuthAlias);
                    }
                }

                if (woiEnabled != null && woiEnabled.equalsIgnoreCase("true")) {
                    set_WOIEnabled(true);

                    woiHref = validateURLForDSX(woiHref);
                    set_WOIUrl(woiHref);
                    if (woiAuth != null) {
                        set_WOIAuth(woiAuth);
                    }
                    if (woiAuthAlias != null) {
                        set_WOIAuthAlias(woiAuthAlias);
                    }
                }

                // The social_connection_* attributes drive the WSC fields. Any value that is
                // present sets the flag by parseBoolean.
                if (wniEnabled != null) {
                    set_WSCEnabled(Boolean.parseBoolean(wniEnabled));
                    
                    wniHref = validateURLForDSX(wniHref);
                    set_WSCUrl(wniHref);
                    if (wniAuth != null) {
                        set_WSCAuth(wniAuth);
                    }
                    if (wniAuthAlias != null) {
                        set_WSCAuthAlias(wniAuthAlias);
                    }
                }

				// Either attribute equal to "false", in any letter case, turns group membership
				// off; neither one can turn it back on.
				if (waltz_ldap_group_membership_enabled != null && waltz_ldap_group_membership_enabled.equalsIgnoreCase("false")) {
					set_WGIEnabled(false);
            	}

            	if (group_membership_directory_service_enabled != null && group_membership_directory_service_enabled.equalsIgnoreCase("false")) {
            		set_WGIEnabled(false);
        		} 
        	}
        	
            else if (serviceName.equals("profiles")) {
			    // A service counts as off only when both the plain flag and the SSL flag are
			    // "false", in any letter case.
			    String serviceEnabled = config.getString("sloc:serviceReference(" + i + ")[@enabled]");
			    String sslServiceEnabled = config.getString("sloc:serviceReference(" + i + ")[@ssl_enabled]");
			    
				if (serviceEnabled.equalsIgnoreCase("false")
						&& sslServiceEnabled.equalsIgnoreCase("false")) {
				    set_profilesServicesEnabled(false);
				}

				// Kept until after the loop, where they form a fallback DSX URL.
				profilesHrefPathPrefix = config.getString("sloc:serviceReference(" + i + ").sloc:href.sloc:hrefPathPrefix");
				ProfilesInterServiceHref = config.getString("sloc:serviceReference(" + i + ").sloc:href.sloc:interService.[@href]");
			}


            else if (serviceName.equals("communities")) {
                String serviceEnabled = config.getString("sloc:serviceReference(" + i + ")[@enabled]");
                String sslServiceEnabled = config.getString("sloc:serviceReference(" + i + ")[@ssl_enabled]");
                
                if (serviceEnabled.equalsIgnoreCase("false")
                        && sslServiceEnabled.equalsIgnoreCase("false")) {
                    set_communitiesServicesEnabled(false);
                }

				communitiesHrefPathPrefix = config.getString("sloc:serviceReference(" + i + ").sloc:href.sloc:hrefPathPrefix");
				communitiesInterServiceHref = config.getString("sloc:serviceReference(" + i + ").sloc:href.sloc:interService.[@href]");
			}
		}

		// Called here so the flag is computed and cached during loading; the return value is not
		// used.
		is_hystrixEnabled();	
		
		// With profiles off and no explicit URL there is no endpoint to call, so WPI is switched
		// off.
		if (!is_profilesServicesEnabled() && get_WPIUrl() == null){
			set_WPIEnabled(false);
		}
		// Fallback URL, used only when WPI is still enabled and no URL was configured. An
		// interService href H with hrefPathPrefix "/profiles" gives H + "/profiles/dsx/".
		if (ProfilesInterServiceHref != null && ProfilesInterServiceHref.length() > 0 
				&& get_WPIUrl() == null && is_WPIEnabled()) {
			set_WPIUrl(ProfilesInterServiceHref + profilesHrefPathPrefix + "/dsx/");
		}

        // The same fallback for communities: prefix "/communities" gives H + "/communities/dsx/".
        if (!is_communitiesServicesEnabled() && get_WCIUrl() == null) {
            set_WCIEnabled(false);
        }
		if (communitiesInterServiceHref != null && communitiesInterServiceHref.length() > 0
				&& get_WCIUrl() == null && is_WCIEnabled()) {
            set_WCIUrl(communitiesInterServiceHref + communitiesHrefPathPrefix + "/dsx/");
		}
		// Debug summary only. Its is_hystrixEnabled call returns the value already cached.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: IBM Connections Configuration for DSX (Directory Service eXtension) -");
			LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Enabled="+(is_WPIEnabled()?"true":"false"));
			if (is_WPIEnabled()) {
				LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Url="+get_WPIUrl());
	            LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Auth Enabled="+(is_WPIAuthEnabled()?"true":"false"));
				LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Auth Alias="+get_WPIAuthAlias());
                LOGGER.debug("WALTZ:   Profiles DSX (Aka WPI) Failover="+get_WPIFailover());
			}
			LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Enabled="+(is_WCIEnabled()?"true":"false"));
			if (is_WCIEnabled()) {
				LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Url="+get_WCIUrl());
				LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Auth Enabled="+(is_WCIAuthEnabled()?"true":"false"));
				LOGGER.debug("WALTZ:   Communities DSX (Aka WCI) Auth Alias="+get_WCIAuthAlias());
			}
			LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Enabled="+(is_WDIEnabled()?"true":"false"));
			if (is_WDIEnabled()) {
				LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Url="+get_WDIUrl());
				LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Auth Enabled="+(is_WDIAuthEnabled()?"true":"false"));
				LOGGER.debug("WALTZ:   Cognos DSX (Aka WCI Ex.) Auth Alias="+get_WDIAuthAlias());
			}
			LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Enabled="+(is_WOIEnabled()?"true":"false"));
			if (is_WOIEnabled()) {
				LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Url="+get_WOIUrl());
				LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Auth Enabled="+(is_WOIAuthEnabled()?"true":"false"));
				LOGGER.debug("WALTZ:   LotusLive DSX (Aka WCI Ex.) Auth Alias="+get_WOIAuthAlias());
			}
			if(is_WPIAuthEnabled() || is_WCIAuthEnabled() || is_WDIAuthEnabled() || is_WOIAuthEnabled()) {
				LOGGER.debug("WALTZ:   DSX Auth SSO domain name= " + get_SSODomainName());
			}

			if (is_customUserIdEnabled() || is_customGroupIdEnabled()) {
				LOGGER.debug("WALTZ: IBM Connections Configuration for GUID (Globally Unique IDentifier) -");
				LOGGER.debug("WALTZ:   Custom User Id Attribute Type= " + get_customUserIdKeyAttributeType());
				LOGGER.debug("WALTZ:   Custom Group Id Attribute Type= " + get_customGroupIdKeyAttributeType());
			}
			
			if (is_customDisplayNameEnabled()) {
				LOGGER.debug("WALTZ: IBM Connections Configuration for Display Name Attribute Type= " + get_customDisplayNameAttributeType());
			}

			LOGGER.debug("WALTZ: Hystrix Enabled= " + is_hystrixEnabled());
		}

		return;
	}

	/**
	 * Reads the directory provider configuration. Without one, it only records the default
	 * provider class. Otherwise it records the provider class, clears the JNDI table and refills
	 * it from the "java." properties. On the LDAP path it also builds one fresh repository from
	 * the other properties and makes it the only one. Every non-"java." key is also checked
	 * against the environment, DSX, cache, filter and group-membership settings, whether or not
	 * the LDAP path applies.
	 */
	public static void setConfigByDirectoryServices()
	{
		Configuration config = DSConfigLoader.getInstance().getProviderConfiguration();
		if (config == null)
        {
			set_WaltzServiceProviderClassName("com.ibm.connections.directory.services.provider.WaltzServiceProvider");
        }
		else
        {
			// The class attribute is used as given; the LDAP-path test below compares it, ignoring
			// case, with two provider class names.
			set_WaltzServiceProviderClassName(config.getString("[@class]"));
			boolean isLDAPSPUsed = false;
			RepositoryHelper rep = null;
			// The LDAP path is taken when LDAP was flagged as configured, in Tomcat mode (where the
			// provider detection picks an LDAP provider) or one of the two LDAP provider classes is
			// named. Either way, previously loaded repositories are replaced by a single "WaltzLDAPRegistry1".
			if (is_LDAPConfigured() || is_TomcatDetected() || get_WaltzServiceProviderClassName().equalsIgnoreCase("com.ibm.connections.directory.services.provider.LDAPServiceProvider") ||
				                       get_WaltzServiceProviderClassName().equalsIgnoreCase("com.ibm.lotus.lotuslive.connections.waltz.LDAPServiceProviderBSSEx"))
           {
                isLDAPSPUsed = true;
            }
			if (isLDAPSPUsed) {
				clean_repositories();
				rep = new RepositoryHelper("WaltzLDAPRegistry1");
			}
			// Names and values come from two parallel lists matched by position. If the value list
			// is shorter, iter2.next() throws NoSuchElementException.
			List<?> properties = config.getList("property[@name]");
			List<?> values = config.getList("property");
			// Cleared here, so JNDI entries written earlier by setConfigByLdapUserRegistry or
			// setConfigByWimUserRegistry are dropped when this method runs after them.
			_properties.clear();
			for (Iterator<?> iter1 = properties.iterator(), iter2 = values.iterator(); iter1.hasNext();)
            {
				String key = (String)iter1.next();
				String value = (String)iter2.next();
				if (key.startsWith("java."))
                {
					// Repeated principal properties are joined: "cn=admin" followed by "o=org1"
					// gives "cn=admin,o=org1".
					if (key.equalsIgnoreCase("java.naming.security.principal"))
                    {
						String principal = _properties.get("java.naming.security.principal");
						value = (principal == null || principal.length() <= 0) ? value : principal + "," + value;
					}
					if (key.equalsIgnoreCase("java.naming.security.credentials")){
						// Credentials are expected in base64. The MIME decoder ignores line
						// breaks, and the decoded bytes become a String in the platform default
						// charset.
						Base64.Decoder dec=Base64.getMimeDecoder();
						byte[]byteArray=null;
						try
						{
							byteArray=dec.decode(value);
						}
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
						value=new String(byteArray);
					}
					if (key.equalsIgnoreCase("java.naming.ldap.attributes.binary")) {
						// Each occurrence adds one entry to the shared set. The value is still
						// stored in _properties below, where a later occurrence replaces an
						// earlier one.
						DSConstants.LDAPBinaryAttrTypeSet.add(value);
					}
					_properties.put(key, value);
				}
                else
                {
                	// An environment name that matches none of the three leaves the current
                	// environment unchanged.
                	if (key.equalsIgnoreCase("com.ibm.connections.directory.services.environment") && value != null)
                	{
                		if (value.equalsIgnoreCase(WaltzConfigEnv.ON_PREMISES_ENV.getEnvName()))
                		{
                			set_environment(WaltzConfigEnv.ON_PREMISES_ENV);
                		}
                		else if (value.equalsIgnoreCase(WaltzConfigEnv.SMART_CLOUD_ENV.getEnvName()))
                		{
                			set_environment(WaltzConfigEnv.SMART_CLOUD_ENV);
                		}
                		else if (value.equalsIgnoreCase(WaltzConfigEnv.CUSTOM_ENV.getEnvName()))
                		{
                			set_environment(WaltzConfigEnv.CUSTOM_ENV);
                		}
                	}
                	if (key.equalsIgnoreCase("com.ibm.connections.directory.services.visitor.model.support") && value != null)
                	{
                		// Any value other than "true", in any letter case, turns the visitor model
                		// off.
                		if (value.equalsIgnoreCase("true"))
                			set_visitorModelEnabled(true);
                		else
                			set_visitorModelEnabled(false);
                	}
                	if (isLDAPSPUsed)
                    {
						if (key.equalsIgnoreCase("com.ibm.connections.directory.services.multi.tenancy.support"))
						{
							// The value must be non-null here; "true" in any letter case enables
							// multi-tenancy.
							rep.set_multiTenancyEnabled(value.equalsIgnoreCase("true"));
						}
						if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.person"))
                        {
							// Base entries accumulate like the principal: person base properties
							// "ou=a" and then "ou=b" give "ou=a,ou=b". The group, organization,
							// policy, account and subscription bases follow the same pattern.
							String baseDN = rep.get_personSearchBaseEntry();
							value = (baseDN == null || baseDN.length() <= 0) ? value : baseDN + "," + value;
							rep.set_personSearchBaseEntry(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.person"))
                        {
							// Attribute names are lowercased with Locale.ENGLISH so the result
							// does not depend on the server's default locale.
							rep.set_personObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.person"))
                        {
							// The id attribute also decides, through isAttrTypeDN, whether the
							// entry DN serves as the id.
							rep.set_personIdAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_personDNUsedAsID(isAttrTypeDN(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.person"))
                        {
							// The RDN flags compare against the id and name attributes already
							// set, so those properties must come earlier in the configuration. An
							// RDN read first is compared with whatever value the repository holds
							// at that moment.
							rep.add_personRDNAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_personRDNUsedAsID(rep.get_personIdAttribute().equalsIgnoreCase(value));
							rep.set_personRDNUsedAsName(rep.get_personNameAttribute().equalsIgnoreCase(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.person"))
                        {
							rep.set_personNameAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.mail.person"))
                        {
							rep.set_personEmailAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.login.person"))
                        {
							rep.add_personLoginAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.security.principal.person"))
                        {
							rep.set_personPrincipalAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.userid.map.lookup.person"))
                        {
                            rep.set_personUserIdMapFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.person"))
                        {
                            rep.set_personNameLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.mail.lookup.person"))
                        {
                            rep.set_personMailLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.person"))
                        {
							rep.add_personReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.group"))
                        {
                        	String baseDN = rep.get_groupSearchBaseEntry();
                            value = (baseDN == null || baseDN.length() <= 0) ? value : baseDN + "," + value;
                            rep.set_groupSearchBaseEntry(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.group"))
                        {
							rep.set_groupObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.group"))
                        {
							rep.set_groupIdAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_groupDNUsedAsID(isAttrTypeDN(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.group"))
                        {
							rep.add_groupRDNAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_groupRDNUsedAsID(rep.get_groupIdAttribute().equalsIgnoreCase(value));
							rep.set_groupRDNUsedAsName(rep.get_groupNameAttribute().equalsIgnoreCase(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.group"))
                        {
							rep.set_groupNameAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.member.group"))
                        {
							rep.add_groupMemberAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.membership.group"))
                        {
							rep.set_groupMembershipAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.expansion.member"))
                        {
							rep.set_memberExpansionAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.group"))
                        {
							// The group name lookup filter is lowercased, unlike the other lookup
							// filters, which are kept exactly as given.
							rep.set_groupNameLookupFilter(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.groups.lookup.member"))
                        {
							rep.set_groupMemberSearchFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.group.depth"))
                        {
							// Depth and maximum must be decimal integers; otherwise
							// Integer.parseInt throws and the rest of the load is skipped.
							rep.set_maxGroupDepth(Integer.parseInt(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.group.max"))
                        {
							rep.set_maxGroups(Integer.parseInt(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.group"))
                        {
							rep.add_groupReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.organization"))
                        {
                        	String baseDN = rep.get_organizationSearchBaseEntry();
                        	value = (baseDN == null || baseDN.length() <= 0) ? value : baseDN + "," + value;
                        	rep.set_organizationSearchBaseEntry(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.organization"))
                        {
							rep.set_organizationObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.organization"))
                        {
							rep.set_organizationIdAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_organizationDNUsedAsID(isAttrTypeDN(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.organization"))
                        {
							rep.add_organizationRDNAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_organizationRDNUsedAsID(rep.get_organizationIdAttribute().equalsIgnoreCase(value));
							rep.set_organizationRDNUsedAsName(rep.get_organizationNameAttribute().equalsIgnoreCase(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.organization"))
                        {
							rep.set_organizationNameAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.organization"))
                        {
							rep.add_organizationReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.organization"))
                        {
							rep.set_organizationNameLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.url.lookup.organization"))
                        {
							rep.set_organizationURLLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.subtree.organizational"))
                        {
							rep.set_organizationSearchBaseSubtree(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.policy"))
                        {
                        	String baseDN = rep.get_policySearchBaseEntry();
                        	value = (baseDN == null || baseDN.length() <= 0) ? value : baseDN + "," + value;
                        	rep.set_policySearchBaseEntry(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.policy"))
                        {
							rep.set_policyObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.policy"))
                        {
							rep.set_policyIdAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_policyDNUsedAsID(isAttrTypeDN(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.policy"))
                        {
							rep.add_policyRDNAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_policyRDNUsedAsID(rep.get_policyIdAttribute().equalsIgnoreCase(value));
							rep.set_policyRDNUsedAsName(rep.get_policyNameAttribute().equalsIgnoreCase(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.policy"))
                        {
							rep.set_policyNameAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.policy"))
                        {
							rep.add_policyReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.policy"))
                        {
							rep.set_policyNameLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.value.id.policy.default"))
                        {
							rep.set_policyDefaultIdValue(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.account"))
                        {
                        	String baseDN = rep.get_accountSearchBaseEntry();
                        	value = (baseDN == null || baseDN.length() <= 0) ? value : baseDN + "," + value;
                        	rep.set_accountSearchBaseEntry(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.account"))
                        {
							rep.set_accountObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.account"))
                        {
							rep.set_accountIdAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_accountDNUsedAsID(isAttrTypeDN(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.account"))
                        {
							rep.add_accountRDNAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_accountRDNUsedAsID(rep.get_accountIdAttribute().equalsIgnoreCase(value));
							rep.set_accountRDNUsedAsName(rep.get_accountNameAttribute().equalsIgnoreCase(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.account"))
                        {
							rep.set_accountNameAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.mail.account"))
                        {
							rep.set_accountEmailAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.login.account"))
                        {
							rep.add_accountLoginAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.security.principal.account"))
                        {
							rep.set_accountPrincipalAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.userid.map.lookup.account"))
                        {
                        	rep.set_accountUserIdMapFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.account"))
                        {
							rep.set_accountNameLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.mail.lookup.account"))
                        {
                        	rep.set_accountMailLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.account"))
                        {
							rep.add_accountReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.base.subscription"))
                        {
                        	String baseDN = rep.get_subscriptionSearchBaseEntry();
                        	value = (baseDN == null || baseDN.length() <= 0) ? value : baseDN + "," + value;
                        	rep.set_subscriptionSearchBaseEntry(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.objectclass.subscription"))
                        {
							rep.set_subscriptionObjectClassAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.subscription"))
                        {
							rep.set_subscriptionIdAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_subscriptionDNUsedAsID(isAttrTypeDN(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.rdn.subscription"))
                        {
							rep.add_subscriptionRDNAttribute(value.toLowerCase(Locale.ENGLISH));
							rep.set_subscriptionRDNUsedAsID(rep.get_subscriptionIdAttribute().equalsIgnoreCase(value));
							rep.set_subscriptionRDNUsedAsName(rep.get_subscriptionNameAttribute().equalsIgnoreCase(value));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.subscription"))
                        {
							rep.set_subscriptionNameAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.mail.subscription"))
                        {
							rep.set_subscriptionEmailAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.security.principal.subscription"))
                        {
							rep.set_subscriptionPrincipalAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.userid.map.lookup.subscription"))
                        {
                        	rep.set_subscriptionUserIdMapFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.name.lookup.subscription"))
                        {
							rep.set_subscriptionNameLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.mail.lookup.subscription"))
                        {
                        	rep.set_subscriptionMailLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.id.lookup.subscription"))
                        {
							rep.set_subscriptionIdLookupFilter(value);
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.subscription"))
                        {
							rep.add_subscriptionReturnedAttribute(value.toLowerCase(Locale.ENGLISH));
                        }
                        else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.search.filter.id.lookup.organization"))
                        {
							rep.set_organizationIdLookupFilter(value);
                        }
						
                    }
					// From here on, the checks run for every non-"java." key, whether or not the
					// LDAP path is used.
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.enabled"))
                    {
						if (value != null)
                        {
							set_WPIEnabled(Boolean.parseBoolean(value));
                        }
                    }
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.url"))
                    {
						value = validateURLForDSX(value);
						set_WPIUrl(value);
                    }
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.auth"))
                    {
						// Auth values are uppercased, so "none" becomes "NONE". The auth checks
						// ignore letter case, so this still counts as None.
						set_WPIAuth(value.toUpperCase());
                    }
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.profiles.integration.service.auth.alias")) {
						set_WPIAuthAlias(value);
                    }
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.enabled")) {
						if (value != null) {
							set_WCIEnabled(Boolean.parseBoolean(value));
						}
					} else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.url"))
                    {
						value = validateURLForDSX(value);
						set_WCIUrl(value);
					}
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.auth"))
                    {
						set_WCIAuth(value.toUpperCase());
                    }
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.auth.alias")) {
						set_WCIAuthAlias(value);
					} else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.fault.tolerance")) {
						if (value != null) {
							set_WCIFaultToleranceEnabled(Boolean.parseBoolean(value));
						}
					} else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.asnyc.call")) {
						if (value != null) {
							set_WCIAsyncCallEnabled(Boolean.parseBoolean(value));
						}
					} else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.paged.members.requests")) {
						if (value != null) {
							set_WCIPagedMembersRequests(Boolean.parseBoolean(value));
						}
					} else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.communities.integration.service.max.members.page.size")) {
                        if (value != null)
                        {
                            // The page size must be a decimal integer.
                            set_WCIMaxMembersPageSize(Integer.parseInt(value));
                        }
                    }
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.ldap.group.membership.service.enabled") &&
							value != null && value.equalsIgnoreCase("false")) {
						set_WGIEnabled(false);
					}

					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.user.id.attribute.type")) {
						set_customUserIdKeyAttributeType(value);
					}
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.group.id.attribute.type")) {
						set_customGroupIdKeyAttributeType(value);
					}
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.policy.id.attribute.type")) {
						set_customPolicyIdKeyAttributeType(value);
					}
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.custom.organization.id.attribute.type")) {
						set_customOrganizationIdKeyAttributeType(value);
					}
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.reference.implementation") &&
							value != null && value.length() != 0) {
						set_WaltzCacheServices(value);
					}
					// Every non-"java." key and value goes to WaltzCacheConfig, which decides for
					// itself whether the key names a cache capacity or expiry.
					WaltzCacheConfig.setCacheCapacity(key, value);
					WaltzCacheConfig.setCacheExpiry(key, value);
					// WSC can only be turned on here, never off.
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.enabled")) {
						if (value != null && value.equalsIgnoreCase("true")) {
							set_WSCEnabled(true);
                        }
                    }
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.url"))
                    {
						set_WSCUrl(validateURLForDSX(value));
                    }
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.auth"))
                    {
						set_WSCAuth(value.toUpperCase());
                    }
					else if (key.equalsIgnoreCase("com.ibm.connections.directory.services.waltz.social.connection.integration.service.auth.alias")) {
						set_WSCAuthAlias(value);
                    }
					// The bypass-filter keys use exact, case-sensitive matching, unlike the other
					// keys. Each occurrence adds one value to the matching filter singleton.
					if (key.equals("com.ibm.connections.directory.services.bypass.filter.user.by.principal"))
                    {
						FilterUserByPrincipal.getInstance().add(value);
                    }
					else if (key.equals("com.ibm.connections.directory.services.bypass.filter.policy.by.id"))
                    {
						FilterPolicyByID.getInstance().add(value);
                    }
					else if (key.equals("com.ibm.connections.directory.services.bypass.filter.organization.by.id"))
                    {
						FilterOrganizationByID.getInstance().add(value);
                    }
					else if (key.equals("com.ibm.connections.directory.services.bypass.filter.user.by.id"))
                    {
						FilterUserByID.getInstance().add(value);
                    }
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.server.host")) {
						// The host is taken as given, even when it is null.
						set_WaltzCacheServerHostName(value);
					}
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.server.port")
							&& value != null && value.length() != 0) {
						// The port must be a decimal integer when it is present.
						int port = Integer.parseInt(value);
						set_WaltzCacheServerPortNumber(port);
					}
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.server.host.and.port")) {
						add_WaltzCacheServers(value);
					}
					if (key.equalsIgnoreCase("com.ibm.connections.directory.services.cache.key.hash.is.needed")
							&& value != null && value.length() != 0) {
						boolean isHashNeeded = Boolean.parseBoolean(value);
						set_WaltzCacheHashIsNeeded(isHashNeeded);
					}
				}
            }
			// Added once, after every property has been applied. It is the only repository,
			// because the list was cleared above.
			if (isLDAPSPUsed) {
			    add_repositories(rep);
			}
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ: Environment - " + get_environment().getEnvName());
				LOGGER.debug("WALTZ: Initializing LDAP properties by WALTZ Configuration -");
				for (Enumeration<String> keys = _properties.keys(); keys.hasMoreElements();) {
					String key = keys.nextElement();
                    // The decoded credentials are left out of the debug log.
                    if (!key.equalsIgnoreCase("java.naming.security.credentials")){
                        LOGGER.debug("WALTZ:   " + key + " = " + _properties.get(key));
                    }
				}
    			if (isLDAPSPUsed) {
    			    LOGGER.debug("WALTZ:   Multi-Tenancy Support Enabled = " + (rep.is_multiTenancyEnabled() ? "yes" : "no"));
    	            // CUSTOM_ENV repositories are logged by their account and subscription
    	            // attributes, all others by their person attributes.
    	            switch (get_environment()) {    			    
    	                case CUSTOM_ENV:
    	                    LOGGER.debug("WALTZ:   Account Search Base Entry = " + rep.get_accountSearchBaseEntry());
    	                    LOGGER.debug("WALTZ:   Account ObjectClass Attribute = " + rep.get_accountObjectClassAttribute());
                            LOGGER.debug("WALTZ:   Account Id Attribute = " + rep.get_accountIdAttribute());
                            LOGGER.debug("WALTZ:   Account Name Attribute = " + rep.get_accountNameAttribute());
                            LOGGER.debug("WALTZ:   Account User Login Attributes = " + rep.get_accountLoginAttributes());
                            LOGGER.debug("WALTZ:   Account Security Principal Attribute = " + rep.get_accountPrincipalAttribute());
                            LOGGER.debug("WALTZ:   Account Mail Attribute = " + rep.get_accountEmailAttribute());
                            LOGGER.debug("WALTZ:   Account User Id Map Filter = " + rep.get_accountUserIdMapFilter());
                            LOGGER.debug("WALTZ:   Account Name Lookup Filter = " + rep.get_accountNameLookupFilter());
                            LOGGER.debug("WALTZ:   Account Mail Lookup Filter = " + rep.get_accountMailLookupFilter());
                            LOGGER.debug("WALTZ:   Is Account DN Used As ID? = " + (rep.is_accountDNUsedAsID() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Is Account RDN Used As ID? = " + (rep.is_accountRDNUsedAsID() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Is Account RDN Used As Name? = " + (rep.is_accountRDNUsedAsName() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Account Returned Attributes = " + rep.get_accountReturnedAttributes());
                            LOGGER.debug("WALTZ:   Subscription Search Base Entry = " + rep.get_subscriptionSearchBaseEntry());
                            LOGGER.debug("WALTZ:   Subscription ObjectClass Attribute = " + rep.get_subscriptionObjectClassAttribute());
                            LOGGER.debug("WALTZ:   Subscription Id Attribute = " + rep.get_subscriptionIdAttribute());
                            LOGGER.debug("WALTZ:   Subscription Name Attribute = " + rep.get_subscriptionNameAttribute());
                            LOGGER.debug("WALTZ:   Subscription Security Principal Attribute = " + rep.get_subscriptionPrincipalAttribute());
                            LOGGER.debug("WALTZ:   Subscription Mail Attribute = " + rep.get_subscriptionEmailAttribute());
                            LOGGER.debug("WALTZ:   Subscription Name Lookup Filter = " + rep.get_subscriptionNameLookupFilter());
                            LOGGER.debug("WALTZ:   Subscription Mail Lookup Filter = " + rep.get_subscriptionMailLookupFilter());
                            LOGGER.debug("WALTZ:   Subscription Id Lookup Filter = " + rep.get_subscriptionIdLookupFilter());
                            LOGGER.debug("WALTZ:   Is Subscription DN Used As ID? = " + (rep.is_subscriptionDNUsedAsID() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Is Subscription RDN Used As ID? = " + (rep.is_subscriptionRDNUsedAsID() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Is Subscription RDN Used As Name? = " + (rep.is_subscriptionRDNUsedAsName() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Subscription Returned Attributes = " + rep.get_subscriptionReturnedAttributes());
    	                    break;

    	                default:
    	                    LOGGER.debug("WALTZ:   Person Search Base Entry = " + rep.get_personSearchBaseEntry());
                            LOGGER.debug("WALTZ:   Person ObjectClass Attribute = " + rep.get_personObjectClassAttribute());
                            LOGGER.debug("WALTZ:   Person Id Attribute = " + rep.get_personIdAttribute());
                            LOGGER.debug("WALTZ:   Person Name Attribute = " + rep.get_personNameAttribute());
                            LOGGER.debug("WALTZ:   Person User Login Attributes = " + rep.get_personLoginAttributes());
                            LOGGER.debug("WALTZ:   Person Security Principal Attribute = " + rep.get_personPrincipalAttribute());
                            LOGGER.debug("WALTZ:   Person Mail Attribute = " + rep.get_personEmailAttribute());
                            LOGGER.debug("WALTZ:   Person User Id Map Filter = " + rep.get_personUserIdMapFilter());
                            LOGGER.debug("WALTZ:   Person Name Lookup Filter = " + rep.get_personNameLookupFilter());
                            LOGGER.debug("WALTZ:   Person Mail Lookup Filter = " + rep.get_personMailLookupFilter());
                            LOGGER.debug("WALTZ:   Is Person DN Used As ID? = " + (rep.is_personDNUsedAsID() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Is Person RDN Used As ID? = " + (rep.is_personRDNUsedAsID() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Is Person RDN Used As Name? = " + (rep.is_personRDNUsedAsName() ? "yes" : "no"));
                            LOGGER.debug("WALTZ:   Person Returned Attributes = " + rep.get_personReturnedAttributes());
    	                    break;

    	            }
                    if (is_WGIEnabled()) {
						LOGGER.debug("WALTZ:   Group Search Base Entry = " + rep.get_groupSearchBaseEntry());
						LOGGER.debug("WALTZ:   Group ObjectClass Attribute = " + rep.get_groupObjectClassAttribute());
						LOGGER.debug("WALTZ:   Group Id Attribute = " + rep.get_groupIdAttribute());
						LOGGER.debug("WALTZ:   Group Name Attribute = " + rep.get_groupNameAttribute());
						LOGGER.debug("WALTZ:   Group Member Attribute = " + rep.get_groupMemberAttribute());
						LOGGER.debug("WALTZ:   Group Membership Attribute = " + rep.get_groupMembershipAttribute());
						LOGGER.debug("WALTZ:   Member Expansion Attribute = " + rep.get_memberExpansionAttribute());
						LOGGER.debug("WALTZ:   Group Name Lookup Filter = " + rep.get_groupNameLookupFilter());
						LOGGER.debug("WALTZ:   Group Member Lookup Filter = " + rep.get_groupMemberSearchFilter());
						LOGGER.debug("WALTZ:   Max number of Groups = " + rep.get_maxGroups());
						LOGGER.debug("WALTZ:   Max number of Group's Depth = " + rep.get_maxGroupDepth());
						LOGGER.debug("WALTZ:   Is Group DN Used As ID = " + (rep.is_groupDNUsedAsID() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Group RDN Used As ID = " + (rep.is_groupRDNUsedAsID() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Is Group RDN Used As Name = " + (rep.is_groupRDNUsedAsName() ? "yes" : "no"));
						LOGGER.debug("WALTZ:   Group Returned Attributes = " + rep.get_groupReturnedAttributes());
					}

                    LOGGER.debug("WALTZ:   Organization Search Base Entry = " + rep.get_organizationSearchBaseEntry());
                    LOGGER.debug("WALTZ:   Organization ObjectClass Attribute = " + rep.get_organizationObjectClassAttribute());
                    LOGGER.debug("WALTZ:   Organization Id Attribute = " + rep.get_organizationIdAttribute());
                    LOGGER.debug("WALTZ:   Organization Name Attribute = " + rep.get_organizationNameAttribute());
                    LOGGER.debug("WALTZ:   Organization Name Lookup Filter = " + rep.get_organizationNameLookupFilter());
                    LOGGER.debug("WALTZ:   Organization URL Lookup Filter = " + rep.get_organizationURLLookupFilter());
                    LOGGER.debug("WALTZ:   Organization Returned Attributes = " + rep.get_organizationReturnedAttributes());
                    LOGGER.debug("WALTZ:   Is Organization DN Used As ID? = " + (rep.is_organizationDNUsedAsID() ? "yes" : "no"));
                    LOGGER.debug("WALTZ:   Is Organization RDN Used As ID? = " + (rep.is_organizationRDNUsedAsID() ? "yes" : "no"));
                    LOGGER.debug("WALTZ:   Is Organization RDN Used As Name? = " + (rep.is_organizationRDNUsedAsName() ? "yes" : "no"));
                    LOGGER.debug("WALTZ:   Organizational Search Base Subtree = " + rep.get_organizationSearchBaseSubtree());
                    LOGGER.debug("WALTZ:   Policy Search Base Entry = " + rep.get_policySearchBaseEntry());
                    LOGGER.debug("WALTZ:   Policy ObjectClass Attribute = " + rep.get_policyObjectClassAttribute());
                    LOGGER.debug("WALTZ:   Policy Id Attribute = " + rep.get_policyIdAttribute());
                    LOGGER.debug("WALTZ:   Policy Name Attribute = " + rep.get_policyNameAttribute());
                    LOGGER.debug("WALTZ:   Policy Name Lookup Filter = " + rep.get_policyNameLookupFilter());
                    LOGGER.debug("WALTZ:   Policy Returned Attributes = " + rep.get_policyReturnedAttributes());
                    LOGGER.debug("WALTZ:   Is Policy DN Used As ID? = " + (rep.is_policyDNUsedAsID() ? "yes" : "no"));
                    LOGGER.debug("WALTZ:   Is Policy RDN Used As ID? = " + (rep.is_policyRDNUsedAsID() ? "yes" : "no"));
                    LOGGER.debug("WALTZ:   Is Policy RDN Used As Name? = " + (rep.is_policyRDNUsedAsName() ? "yes" : "no"));
                    LOGGER.debug("WALTZ:   Default Policy ID value = " + rep.get_policyDefaultIdValue());
    			}
                if (!is_WGIEnabled()) {
					LOGGER.debug("WALTZ: Initializing LDAP properties by WALTZ Configuration -");
					LOGGER.debug("WALTZ:   LDAP group membership disabled!");
				}
				if (is_WPIEnabled()) {
					LOGGER.debug("WALTZ: Initializing Profiles Directory Service Extension (DSX) (Aka WPI) properties by WALTZ Configuration -");
					LOGGER.debug("WALTZ:   Profiles DSX Enabled = " + (is_WPIEnabled() ? "true" : "false"));
					LOGGER.debug("WALTZ:   Profiles DSX Url = " + get_WPIUrl());
					LOGGER.debug("WALTZ:   Profiles DSX Auth = " + get_WPIAuth());
                    LOGGER.debug("WALTZ:   Profiles DSX NameQuery API = " + get_dsxNameQueryAPI());
					LOGGER.debug("WALTZ:   Profiles DSX NameQuery Key = " + get_dsxNameQueryKey());
					LOGGER.debug("WALTZ:   Profiles DSX MailMatch API = " + get_dsxMailMatchAPI());
					LOGGER.debug("WALTZ:   Profiles DSX MailMatch Key = " + get_dsxMailMatchKey());
					LOGGER.debug("WALTZ:   Profiles DSX IdMatch API = " + get_dsxIdMatchAPI());
					LOGGER.debug("WALTZ:   Profiles DSX IdMatch Key = " + get_dsxIdMatchKey());
					LOGGER.debug("WALTZ:   Profiles DSX UsernameMatch API = " + get_dsxLoginUserIdMatchAPI());
					LOGGER.debug("WALTS:   Profiles DSX UsernameMatch Key = " + get_dsxLoginUserIdMatchKey());
				}
				if (is_WCIEnabled()) {
					LOGGER.debug("WALTZ: Initializing Communities Directory Service Extension (DSX) (Aka WCI) properties by WALTZ Configuration -");
					LOGGER.debug("WALTZ:   Communities DSX Enabled = " + (is_WCIEnabled() ? "true" : "false"));
					LOGGER.debug("WALTZ:   Communities DSX Url = " + get_WCIUrl());
					LOGGER.debug("WALTZ:   Communities DSX Auth = " + get_WCIAuth());
	                LOGGER.debug("WALTZ:   Communities DSX Fault Tolerance Enabled=" + (is_WCIFaultToleranceEnabled() ? "true" : "false"));
					LOGGER.debug("WALTZ:   Communities DSX Async Calls Enabled=" + (is_WCIAsyncCallEnabled() ? "true" : "false"));
					LOGGER.debug("WALTZ:   Communities DSX NameQuery API = " + get_dsxNameQueryAPI());
					LOGGER.debug("WALTZ:   Communities DSX NameQuery Key = " + get_dsxNameQueryKey());
					LOGGER.debug("WALTZ:   Communities DSX IdMatch API = " + get_dsxIdMatchAPI());
					LOGGER.debug("WALTZ:   Communities DSX IdMatch Key = " + get_dsxIdMatchKey());
					LOGGER.debug("WALTZ:   Communities DSX NameMatch API = " + get_dsxNameMatchAPI());
					LOGGER.debug("WALTZ:   Communities DSX NameMatch Key = " + get_dsxNameMatchKey());
                    LOGGER.debug("WALTZ:   Communities DSX MembershipQuery API = " + get_dsxMembershipQueryAPI());
                    LOGGER.debug("WALTZ:   Communities DSX MembershipQuery Key = " + get_dsxMembershipQueryKey());
                    LOGGER.debug("WALTZ:   Communities DSX MemberExpansionQuery API = " + get_dsxMemberExpansionQueryAPI());
                    LOGGER.debug("WALTZ:   Communities DSX MemberExpansionQuery Key = " + get_dsxMemberExpansionQueryKey());
				}
				if (get_customUserIdKeyAttributeType() != null) {
					LOGGER.debug("WALTZ: Initializing Waltz Custom User ID Attribute Type by WALTZ Configuration -");
					LOGGER.debug("WALTZ:   Custom User Id Attribute Type= " + get_customUserIdKeyAttributeType());
				}
				if (get_customGroupIdKeyAttributeType() != null) {
					LOGGER.debug("WALTZ: Initializing Waltz Custom Group ID Attribute Type by WALTZ Configuration -");
					LOGGER.debug("WALTZ:   Custom Group Id Attribute Type= " + get_customGroupIdKeyAttributeType());
				}
				LOGGER.debug("WALTZ: Loading cache class = " + get_WaltzCacheServices());
			}
		}
		return;
	}

	/**
	 * Reads three JVM system properties, each applied only when it is present and non-empty; the
	 * bss flag is applied only for "true" in any letter case. The debug line runs if any of the
	 * three was applied.
	 */
	public static void setConfigByJVMArguments()
    {
		String value = null;
		boolean isJVMArgAvail = false;
		if ((value = System.getProperty("com.ibm.connections.directory.services.bss.services.disabled")) != null &&
                value.equalsIgnoreCase("true"))
        {
            set_bssServicesDisabled(true);
            isJVMArgAvail = true;
        }
		if ((value = System.getProperty("com.ibm.connections.directory.services.j2ee.security.principal")) != null &&
				value != null && value.length() > 0)
		{
			// Lowercased with Locale.ENGLISH and then trimmed, so " Mail " becomes "mail".
			set_securityPrincipal(value.toLowerCase(Locale.ENGLISH).trim());
			isJVMArgAvail = true;
		}
		if ((value = System.getProperty("com.ibm.connections.directory.services.cache.reference.implementation")) != null &&
				value != null && value.length() > 0) {
			set_WaltzCacheReferenceImplementation(value);
			isJVMArgAvail = true;
		}
		if (isJVMArgAvail)
		{
			LOGGER.debug("WALTZ: Waltz use security principal as login properties = " + get_securityPrincipal());
		}
		return;
	}

	/**
	 * Rebuilds the repository list from the WebSphere stand-alone LDAP registries. Only
	 * userRegistries(0) to (2) are examined, and only those of type security:LDAPUserRegistry.
	 * Each LDAP registry rewrites the shared JNDI entries, so with several the last one wins
	 * there. A registry without an id or a base DN ends the whole method, keeping only the
	 * repositories added before it.
	 */
	public static void setConfigByLdapUserRegistry()
    {
        String userFilter = null;
        String userIdMap = null;
        String groupFilter = null;
        String groupIdMap = null;
        String groupMemberIdMap = null;
        String host = null;
        String port = null;
        String sslEnabled = null;
        String type = null;
        Configuration config = WASConfigLoader.getInstance().get_config();
        // Cleared first, so this call replaces every repository loaded earlier.
        clean_repositories();
        for (int i = 0; i < 3; i++)
        {
            String xmiType = config.getString("userRegistries(" + i + ")[@xmi:type]");
            if (!xmiType.equals("security:LDAPUserRegistry"))
            {
                continue;
            }
            String repositoryId = config.getString("userRegistries(" + i + ")[@xmi:id]");
            if (repositoryId == null)
            {
                return;
            }
            RepositoryHelper rep = new RepositoryHelper(repositoryId.trim());
            sslEnabled = config.getString("userRegistries(" + i + ")[@sslEnabled]");
            rep.set_SSLEnabled(sslEnabled.equalsIgnoreCase("true"));
            type = config.getString("userRegistries(" + i + ")[@type]");
            rep.set_ldapServerType(type);
            List<?> baseEntry = config.getList("userRegistries(" + i + ")[@baseDN]");
            if (baseEntry.isEmpty())
            {
                return;
            }
            // The base DN may come back split at its commas; formEntryDNByRDNList joins it again.
            rep.add_baseEntries(formEntryDNByRDNList(baseEntry));
            userFilter = config.getString("userRegistries(" + i + ").searchFilter.[@userFilter]");
            groupFilter = config.getString("userRegistries(" + i + ").searchFilter.[@groupFilter]");
            userIdMap = config.getString("userRegistries(" + i + ").searchFilter.[@userIdMap]");
            groupIdMap = config.getString("userRegistries(" + i + ").searchFilter.[@groupIdMap]");
            groupMemberIdMap = config.getString("userRegistries(" + i + ").searchFilter.[@groupMemberIdMap]");
            host = config.getString("userRegistries(" + i + ").hosts.[@host]");
            rep.set_host(host);
            port = config.getString("userRegistries(" + i + ").hosts.[@port]");
            rep.set_port(port);
            _properties.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            _properties.put("com.sun.jndi.ldap.connect.pool", "true");
            if (port.equalsIgnoreCase("636"))
            {
                _properties.put("java.naming.provider.url", "ldaps://" + host + ":" + port);
            }
            else
            {
                _properties.put("java.naming.provider.url", "ldap://" + host + ":" + port);
            }
            _properties.put("java.naming.security.authentication", "simple");
            if (sslEnabled.equalsIgnoreCase("true"))
            {
                _properties.put("java.naming.security.protocol", "ssl");
            }
            String bindDN = null;
            String bindPassword = null;
            baseEntry = config.getList("userRegistries(" + i + ")[@bindDN]");
            bindDN = formEntryDNByRDNList(baseEntry);
            bindPassword = config.getString("userRegistries(" + i + ")[@bindPassword]");
            // Bind entries are written only when both DN and password are non-empty. Otherwise any
            // earlier principal and credential entries stay in the table.
            if (bindDN != null && bindDN.length() > 0 && bindPassword != null && bindPassword.length() > 0)
            {
                _properties.put("java.naming.security.principal", bindDN);

                if (LOGGER.isDebugEnabled()) {               
                    LOGGER.debug("bindDN=" + bindDN);
                }

                try{
                     // Decoded through WASSecurityUtil. On DSException the stored value is the
                     // password exactly as read from the configuration.
                     bindPassword = WASSecurityUtil.passwordDecoder(bindPassword);
                }
                catch (DSException e)
                {
                   LOGGER.debug("Decode bindPassword failed!");
                }
                _properties.put("java.naming.security.credentials", bindPassword);
            }
            // Id maps have the form "class:attr;class:attr", and the class of the first pair
            // becomes the object class: "inetOrgPerson:uid;*:mail" gives "inetOrgPerson". A "*"
            // class is replaced below by a default for the server type.
            rep.set_personObjectClassAttribute(userIdMap.split(";")[0].split(":")[0]);
            rep.set_groupObjectClassAttribute(groupIdMap.split(";")[0].split(":")[0]);
            if (rep.get_groupObjectClassAttribute().equals("*"))
            {
                // If the group id map names no class, the first class of the group member id map
                // is used instead.
                rep.set_groupObjectClassAttribute(groupMemberIdMap.split(";")[0].split(":")[0]);
            }
            // The member attribute is the second part of the first member-map pair:
            // "groupOfNames:member" gives "member". A pair without ":" makes the [1] index throw.
            rep.add_groupMemberAttribute(groupMemberIdMap.split(";")[0].split(":")[1]);
            // The WebSphere filters use %v for the searched value, and it becomes {0}: "(uid=%v)"
            // turns into "(uid={0})".
            rep.set_personNameLookupFilter(userFilter.replaceAll("%v", "{0}"));
            rep.set_groupNameLookupFilter(groupFilter.replaceAll("%v", "{0}"));
            rep.set_personNameAttribute(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
            rep.set_groupNameAttribute(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
            rep.set_personEmailAttribute(DSConstants.ATTRIBUTE_TYPE_MAIL);
            // Person and group searches both start at the first base entry.
            rep.set_personSearchBaseEntry(rep.get_baseEntries().get(0));
            rep.set_groupSearchBaseEntry(rep.get_baseEntries().get(0));
            // Each known server type sets a default id attribute and, where the class is still
            // "*", default person and group object classes. A group default also adds a member
            // attribute. Types not listed keep "*" and get no id attribute here.
            if (type.equalsIgnoreCase("IBM_DIRECTORY_SERVER"))
            {
                rep.set_personIdAttribute("ibm-entryUUID");
                rep.set_groupIdAttribute("ibm-entryUUID");
                if (rep.get_personObjectClassAttribute().equals("*"))
                {
                    rep.set_personObjectClassAttribute("ePerson");
                }
                if (rep.get_groupObjectClassAttribute().equals("*"))
                {
                    rep.set_groupObjectClassAttribute("groupOfUniqueNames");
                    rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);
                }
            }
            else if (type.equalsIgnoreCase("SECUREWAY"))
            {
                rep.set_personIdAttribute("DN");
                rep.set_groupIdAttribute("DN");
                if (rep.get_personObjectClassAttribute().equals("*"))
                {
                    rep.set_personObjectClassAttribute("ePerson");
                }
                if (rep.get_groupObjectClassAttribute().equals("*"))
                {
                    rep.set_groupObjectClassAttribute("groupOfUniqueNames");
                    rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);
                }
            }
            else if (type.equalsIgnoreCase("IPLANET"))
            {
                rep.set_personIdAttribute("nsuniqueid");
                rep.set_groupIdAttribute("nsuniqueid");
                if (rep.get_personObjectClassAttribute().equals("*"))
                {
                    rep.set_personObjectClassAttribute("inetOrgPerson");
                }
                if (rep.get_groupObjectClassAttribute().equals("*"))
                {
                    rep.set_groupObjectClassAttribute("groupOfUniqueNames");
                    rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);
                }
            }
            else if (type.equalsIgnoreCase("DOMINO502"))
            {
                rep.set_personIdAttribute("dominoUNID");
                rep.set_groupIdAttribute("dominoUNID");
                if (rep.get_personObjectClassAttribute().equals("*"))
                {
                    rep.set_personObjectClassAttribute("dominoPerson");
                }
                if (rep.get_groupObjectClassAttribute().equals("*"))
                {
                    rep.set_groupObjectClassAttribute("dominoGroup");
                    rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_MEMBER);
                }
            }
            else if (type.equalsIgnoreCase("ACTIVE_DIRECTORY"))
            {
                rep.set_personIdAttribute("DN");
                rep.set_groupIdAttribute("DN");
                if (rep.get_personObjectClassAttribute().equals("*"))
                {
                    rep.set_personObjectClassAttribute("user");
                }
                if (rep.get_groupObjectClassAttribute().equals("*"))
                {
                    rep.set_groupObjectClassAttribute("group");
                    rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_MEMBER);
                }
            }
            else if (type.equalsIgnoreCase("NDS"))
            {
                rep.set_personIdAttribute("DN");
                rep.set_groupIdAttribute("DN");
                if (rep.get_personObjectClassAttribute().equals("*"))
                {
                    rep.set_personObjectClassAttribute("inetOrgPerson");
                }
                if (rep.get_groupObjectClassAttribute().equals("*"))
                {
                    rep.set_groupObjectClassAttribute("groupOfNames");
                    rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_MEMBER);
                }
            }
            else if (type.equalsIgnoreCase("CUSTOM"))
            {
                rep.set_personIdAttribute("DN");
                rep.set_groupIdAttribute("DN");
                if (rep.get_personObjectClassAttribute().equals("*"))
                {
                    rep.set_personObjectClassAttribute("inetOrgPerson");
                }
                if (rep.get_groupObjectClassAttribute().equals("*"))
                {
                    rep.set_groupObjectClassAttribute("groupOfUniqueNames");
                    rep.add_groupMemberAttribute(DSConstants.ATTRIBUTE_TYPE_UNIQUEMEMBER);
                }
            }
            rep.set_personUserIdMapFilter(DataConverter.idMap2Filter(userIdMap));
            rep.set_groupMemberSearchFilter(DataConverter.idMap2Filter(groupMemberIdMap));
            rep.set_personLoginAttributes(DataConverter.idMap2Set(userIdMap, 1));
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("WALTZ: WebSphere Standalone LDAP User Registry Configuration -");
                LOGGER.debug("WALTZ:   id=" + rep.get_id());
                LOGGER.debug("WALTZ:   host=" + rep.get_host());
                LOGGER.debug("WALTZ:   port=" + rep.get_port());
                LOGGER.debug("WALTZ:   sslEnabled=" + (rep.is_SSLEnabled() ? "true" : "false"));
                LOGGER.debug("WALTZ:   ldapServerType=" + rep.get_ldapServerType());
                LOGGER.debug("WALTZ:   baseEntries=" + rep.get_baseEntries().get(0));
                LOGGER.debug("WALTZ:   PersonAccount objectClasses=" + rep.get_personObjectClassAttribute());
                LOGGER.debug("WALTZ:   PersonAccount idKey attribute=" + rep.get_personIdAttribute());
                LOGGER.debug("WALTZ:   PersonAccount login attributes=" + rep.get_personLoginAttributes());
                LOGGER.debug("WALTZ:   Group objectClasses=" + rep.get_groupObjectClassAttribute());
                LOGGER.debug("WALTZ:   Group idKey attribute=" + rep.get_personIdAttribute());
                LOGGER.debug("WALTZ:   Group member attributes=" + rep.get_groupMemberAttribute());
                LOGGER.debug("WALTZ:   Group member search scope=" + rep.get_groupMemberSearchScope());
                LOGGER.debug("WALTZ:   PersonAccount Search Filter=" + userFilter);
                LOGGER.debug("WALTZ:   Group Search Filter=" + groupFilter);
                LOGGER.debug("WALTZ:   user IdMap=" + userIdMap);
                LOGGER.debug("WALTZ:   group IdMap=" + groupIdMap);
                LOGGER.debug("WALTZ:   group Member IdMap=" + groupMemberIdMap);
            }
            // Added only after every setting is applied, so a registry abandoned by an early
            // return is never added.
            add_repositories(rep);
        }

        return;
	}

	/**
	 * Scans the J2C auth entries in order until one has an empty alias or user id; that entry ends
	 * the scan, so entries after it are never seen. For each entry whose alias is exactly
	 * "connectionsAdmin", it looks up the admin user and records the user id.
	 */
	public static void setConfigByWASSecurity()
	{
		Configuration config = WASConfigLoader.getInstance().get_config();
		String username;
		String j2cAlias = "connectionsAdmin";
		for (int j = 0;;j++)
        {
			String alias = config.getString("authDataEntries(" + j + ")[@alias]");
			if (alias == null || alias.length() == 0)
            {
				break;
            }
			username = config.getString("authDataEntries(" + j + ")[@userId]");
			if (username == null || username.length() == 0)
            {
				break;
            }
			if (alias.equals(j2cAlias))
			{
				// If several entries match, each lookup replaces the admin found by the one
				// before.
				findWaltzDSXAdmin(username);
				_credentials.add(username);
				LOGGER.debug(
					"WALTZ: Loading J2C alias entry:'" + alias + "' for user principal:'" + username + "' into credential set"
				);
			}
		}
		return;
	}

	/**
	 * Reads the federated repositories configuration: the default realm's participating base
	 * entries, the supported entity types (only logged), and each repository. File repositories
	 * get fixed returned and login attributes plus a few provider overrides. LDAP repositories get
	 * host, port, SSL, JNDI entries, group settings and an external id that may put them on the
	 * canonicalization or nested-group lists. Unlike setConfigByLdapUserRegistry it never clears
	 * the repository list, and it skips repository types other than file and LDAP.
	 */
	public static void setConfigByWimUserRegistry() {
		String defaultRealm = null;
		String extId = null;
		String syntax = null;
		int index = 0;
		Configuration config = VMMConfigLoader.getInstance().get_config();

		defaultRealm = config.getString("config:realmConfiguration.[@defaultRealm]");
		// Without a default realm, no participating base entries are read.
		if (defaultRealm != null) {
			for (index = 0;; index++) {
				List<?> participatingBaseEntry = config.getList("config:realmConfiguration.config:realms.config:participatingBaseEntries(" + index + ")[@name]");
				// The entries are indexed, and the first index without a name ends the scan.
				if (participatingBaseEntry.size() == 0) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("WALTZ: WebSphere Federated Repositories Configuration -");
						LOGGER.debug("WALTZ:   defaultRealm=" + defaultRealm);
						LOGGER.debug("WALTZ:   participatingBaseEntries=" + get_participatingBaseEntries());
					}
					break;
				}
				add_participatingBaseEntries(formEntryDNByRDNList(participatingBaseEntry));
			}
		}

		int numOfSupportedEntityTypes = 0;
		for (;;numOfSupportedEntityTypes++) {
			String supportedEntityType = config.getString("config:supportedEntityTypes(" + numOfSupportedEntityTypes + ")[@name]");
			if (supportedEntityType == null) {
				break;
			}

			List<?> defaultParentEntry = config.getList("config:supportedEntityTypes(" + numOfSupportedEntityTypes + ")[@defaultParent]");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("WALTZ:   supported entity type name=" + supportedEntityType + ", search base=" +defaultParentEntry);
			}
		}

		int numOfRepositories = 0;
		// Ends at the first repository that lacks an xsi:type or an id.
		for (;;numOfRepositories++) {
			String xsiType = config.getString("config:repositories(" + numOfRepositories + ")[@xsi:type]");
			if (xsiType == null) {
				break;
			}

			String repositoryId = config.getString("config:repositories(" + numOfRepositories + ")[@id]");
			if (repositoryId == null) {
				break;
			}

			RepositoryHelper rep = new RepositoryHelper(repositoryId.trim());
			if (xsiType.equals("config:FileRepositoryType")) {
				// Base entries are collected until the first empty index; that pass finishes the
				// repository and breaks out of the loop.
				for (index = 0;; index++) {
					List<?> baseEntry = config.getList("config:repositories(" + numOfRepositories + ").config:baseEntries(" + index + ").[@name]");
					if (baseEntry.isEmpty()) {
						// Fixed defaults for file repositories: the UID, common-name and mail
						// constants as returned person attributes, common name and description for
						// groups, and login by UID.
						Set<String> personReturnedAttributes = new HashSet<String>();
						personReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_UID);
						personReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
						personReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_MAIL);
						rep.set_personReturnedAttributes(personReturnedAttributes);
					
						Set<String> groupReturnedAttributes = new HashSet<String>();
						groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
						groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_DESCRIPTION);
						rep.set_groupReturnedAttributes(groupReturnedAttributes);
				
						rep.add_personLoginAttribute(DSConstants.ATTRIBUTE_TYPE_UID);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("WALTZ: File Based Repository Configuration -");
							LOGGER.debug("WALTZ:   id=" + rep.get_id());
							LOGGER.debug("WALTZ:   baseEntries=" + rep.get_baseEntries());
							LOGGER.debug("WALTZ:   personReturnedAttributes="+rep.get_personReturnedAttributes());
							LOGGER.debug("WALTZ:   userLoginAttributes="+rep.get_personLoginAttributes());
						}
						Configuration providerConfig = DSConfigLoader.getInstance().getProviderConfiguration();
						
						// Provider properties may add returned attributes and set the policy and
						// organization attributes. Here the values are used as given, not
						// lowercased as in setConfigByDirectoryServices.
						if(providerConfig != null) {
							List<?> properties = providerConfig.getList("property[@name]");
							List<?> values = providerConfig.getList("property");
							for (Iterator<?> iter1 = properties.iterator(), iter2 = values.iterator(); iter1.hasNext();) {
								String key = (String)iter1.next();
								String value = (String)iter2.next();
								if(key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.person")) {
									rep.add_personReturnedAttribute(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.group")) {
									rep.add_groupReturnedAttribute(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.policy")) {
									rep.add_policyReturnedAttribute(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.returned.attribute.organization")) {
									rep.add_organizationReturnedAttribute(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.policy")) {
									rep.set_policyIdAttribute(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.value.id.policy.default")) {
									rep.set_policyDefaultIdValue(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.policy")) {
									rep.set_policyNameAttribute(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.id.organization")) {
									rep.set_organizationIdAttribute(value);
								}
								else if(key.equalsIgnoreCase("com.ibm.connections.directory.services.attribute.name.organization")) {
									rep.set_organizationNameAttribute(value);
								}
							}
						}
						
						add_repositories(rep);
						break;
					}
					rep.add_baseEntries(formEntryDNByRDNList(baseEntry));
				}
			}
            else if (xsiType.equals("config:LdapRepositoryType")) {
                rep.set_ldapServerType(config.getString(
                    "config:repositories(" + numOfRepositories + ").[@ldapServerType]"
                ));
                for (index = 0;; index++) {
                    List<?> baseEntry = config.getList("config:repositories(" + numOfRepositories
                        + ").config:baseEntries(" + index + ").[@name]"
                    );
                    // Base entries are read first; the first empty index starts the reading of the
                    // server connection and entity types.
                    if (baseEntry.size() == 0) {
                        rep.set_host(config.getString(
                            "config:repositories(" + numOfRepositories
                                + ").config:ldapServerConfiguration.config:ldapServers.config:connections.[@host]"
                        ));
                        rep.set_port(config.getString(
                            "config:repositories(" + numOfRepositories
                                + ").config:ldapServerConfiguration.config:ldapServers.config:connections.[@port]"
                        ));
                        rep.set_SSLEnabled(config.getString(
                            "config:repositories(" + numOfRepositories
                                + ").config:ldapServerConfiguration.config:ldapServers.[@sslEnabled]"
                        ).equalsIgnoreCase("true"));

                        StringBuilder url = new StringBuilder(rep.is_SSLEnabled() ? "ldaps://" : "ldap://");
                        url.append(rep.get_host());
                        url.append(":");
                        url.append(rep.get_port());
                        rep.set_sourceUrl(url.toString().toLowerCase(Locale.ENGLISH));
                        putRepositoryIdBySourceUrl(rep.get_sourceUrl(), rep.get_id());
                        // Shared JNDI entries; each LDAP repository overwrites them, so the last
                        // one read wins.
                        _properties.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
                        _properties.put("java.naming.security.authentication", "simple");
                        if (rep.is_SSLEnabled())
                        {
                            _properties.put("java.naming.security.protocol", "ssl");
                            _properties.put("java.naming.provider.url",
                                "ldaps://" + rep.get_host() + ":" + rep.get_port());
                        } else {
                            _properties.put("java.naming.provider.url", "ldap://" + rep.get_host() + ":" + rep
                                .get_port());
                        }

                        // Entity types are read until the first missing name. PersonAccount and
                        // Group entries supply object classes, and the missing name starts the
                        // group, id and canonicalization setup.
                        for (index = 0;; index++) {
                            String ldapEntityTypes = config.getString("config:repositories(" + numOfRepositories
                                    + ").config:ldapEntityTypes(" + index + ").[@name]"
                            );
                            if (ldapEntityTypes == null) {
                                String memberAttrType = config.getString("config:repositories(" + numOfRepositories
                                        + ").config:groupConfiguration.config:memberAttributes.[@name]"
                                );
                                String membershipAttrType = config.getString("config:repositories(" + numOfRepositories
                                        + ").config:groupConfiguration.config:membershipAttribute.[@name]"
                                );
                                rep.add_groupMemberAttribute(memberAttrType);
                                rep.set_groupMembershipAttribute(membershipAttrType);

                                String groupMemberSearchScope = config.getString("config:repositories(" + numOfRepositories
                                        + ").config:groupConfiguration.config:memberAttributes.[@scope]"
                                );
                                String groupMembershipearchScope = config.getString("config:repositories("
                                        + numOfRepositories
                                        + ").config:groupConfiguration.config:membershipAttribute.[@scope]"
                                );
                                rep.set_groupMemberSearchScope(groupMemberSearchScope);
                                rep.set_groupMembershipSearchScope(groupMembershipearchScope);
                                // A repository goes on the nested list when its member scope is
                                // "nested" or "all", and is added again when its membership scope
                                // is too. The membership scope is examined only when a member
                                // scope is set.
                                if (rep.get_groupMemberSearchScope() != null) {
                                    if (rep.get_groupMemberSearchScope().equals("nested") ||
                                        rep.get_groupMemberSearchScope().equals("all")) {
                                        _nestedGroupRepositoryIds.add(repositoryId);
                                    }
                                    if (rep.get_groupMembershipSearchScope() != null) {
                                        if (rep.get_groupMembershipSearchScope().equals("nested") ||
                                            rep.get_groupMembershipSearchScope().equals("all")) {
                                                _nestedGroupRepositoryIds.add(repositoryId);
                                            } else {
                                                //This is a check for AD Windows server repository
                                                if (is_VMMConfigured()) {
                                                    // Under VMM, with the recursive-membership JVM
                                                    // property set to "true", AD-type servers also go on
                                                    // the nested list even when the membership scope is
                                                    // direct.
                                                    if ("true".equalsIgnoreCase(System.getProperty("com.ibm.connections.recursively.search.membership")) &&
                                                            (rep.get_ldapServerType().equalsIgnoreCase("AD") ||
                                                            rep.get_ldapServerType().equalsIgnoreCase("AD2000") ||
                                                            rep.get_ldapServerType().equalsIgnoreCase("AD2003") ||
                                                            rep.get_ldapServerType().equalsIgnoreCase("ACTIVE_DIRECTORY") ||
                                                            rep.get_ldapServerType().equalsIgnoreCase("ADAM"))) {
    
                                                        if(LOGGER.isTraceEnabled()) {
                                                            LOGGER.trace("WALTZ: Repository: " + rep.get_id() + " is LDAP Active Directory. Enabling this repository for Group membership checking");
                                                        }
    
                                                        _nestedGroupRepositoryIds.add(repositoryId);                                                                
                                                    }
                                                }
                                           }
                                    }
                                }
                                    
                                Set<String> groupReturnedAttributes = new HashSet<String>();
                                groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_COMMONNAME);
                                groupReturnedAttributes.add(DSConstants.ATTRIBUTE_TYPE_DESCRIPTION);
                                rep.set_groupReturnedAttributes(groupReturnedAttributes);
                                    
                                // Login attributes come straight from the repository's
                                // loginProperties list.
                                rep.set_personLoginAttributes(config.getList(
                                    "config:repositories(" + numOfRepositories + ").config:loginProperties"
                                ));
                                extId = config.getString("config:repositories(" + numOfRepositories
                                    + ").config:attributeConfiguration.config:externalIdAttributes.[@name]"
                                );
                                syntax = config.getString("config:repositories(" + numOfRepositories
                                    + ").config:attributeConfiguration.config:externalIdAttributes.[@syntax]"
                                );
                                // A configured external id and syntax always win; otherwise the
                                // server type supplies defaults. For example, "AD" gives
                                // objectGUID with OctetString and "DOMINO" gives dominoUNID with
                                // String. Unknown types keep whatever was configured, possibly
                                // null.
                                if (rep.get_ldapServerType().equalsIgnoreCase("IDS")) {
                                    if (extId == null) {
                                        extId = "ibm-entryUUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("IDS6")) {
                                    if (extId == null) {
                                        extId = "ibm-entryUUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("IDS52")) {
                                    if (extId == null) {
                                        extId = "ibm-entryUUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("IDS51")) {
                                    if (extId == null) {
                                        extId = "DN";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("IDS4")) {
                                    if (extId == null) {
                                        extId = "DN";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("SECUREWAY")) {
                                    if (extId == null) {
                                        extId = "DN";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("ZOSDS")) {
                                    if (extId == null) {
                                        extId = "ibm-entryUUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("DOMINO")) {
                                    if (extId == null) {
                                        extId = "dominoUNID";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("DOMINO65")) {
                                    if (extId == null) {
                                        extId = "dominoUNID";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("DOMINO6")) {
                                    if (extId == null) {
                                        extId = "DN";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("DOMINO5")) {
                                    if (extId == null) {
                                        extId = "DN";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("NDS")) {
                                    if (extId == null) {
                                        extId = "GUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "OctetString";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("SUNONE")) {
                                    if (extId == null) {
                                        extId = "nsuniqueid";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("AD")) {
                                    if (extId == null) {
                                        extId = "objectGUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "OctetString";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("AD2003")) {
                                    if (extId == null) {
                                        extId = "objectGUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "OctetString";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("AD2000")) {
                                    if (extId == null) {
                                        extId = "objectGUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "OctetString";
                                    }
                                }else if (rep.get_ldapServerType().equalsIgnoreCase("ADAM")) {
                                    if (extId == null) {
                                        extId = "objectGUID";
                                    }
                                    if (syntax == null) {
                                        syntax = "OctetString";
                                    }
                                } else if (rep.get_ldapServerType().equalsIgnoreCase("CUSTOM")) {
                                    if (extId == null) {
                                        extId = "DN";
                                    }
                                    if (syntax == null) {
                                        syntax = "String";
                                    }
                                }
                                // The same external id serves as both the person and the group id
                                // attribute.
                                if (extId != null) {
                                    rep.set_personIdAttribute(extId);
                                    rep.set_groupIdAttribute(extId);
                                }
                                if (extId == null) {
                                    // No external id attribute, so no id canonicalization applies.
                                } else if (extId.equalsIgnoreCase("objectGUID") && syntax.equalsIgnoreCase("OctetString")) {
                                    LOGGER.debug("WALTZ:  extID = objectGUID (AD) =" + rep.get_id());
                                    // Binary objectGUID values get canonical UUID conversion: the
                                    // repository joins the canonicalized list and the global UUID
                                    // flag is switched on.
                                    _canonicalizedRepositoryIds.add(repositoryId);
                                    ConfigHelper.enableCanonicalUUIDConversion();
                                    
                                } else if (extId.equalsIgnoreCase("GUID") && syntax.equalsIgnoreCase("OctetString")) {
                                    _canonicalizedRepositoryIds.add(repositoryId);
                                    ConfigHelper.enableCanonicalUUIDConversion();
                                } else if (extId.equalsIgnoreCase("dominoUNID") && syntax.equalsIgnoreCase("String")) {
                                    LOGGER.debug("WALTZ:  extID = dominoUNID (Domino) =" + rep.get_id());
                                    _canonicalizedRepositoryIds.add(repositoryId);
                                    // Domino ids also need capital letters, which
                                    // is_capitalizedIDNeeded reports for this repository.
                                    _capitalizedRepositoryIds.add(repositoryId);
                                    ConfigHelper.enableCanonicalUUIDConversion();
                                    
                                } else if (extId.equalsIgnoreCase("objectSID") && syntax.equalsIgnoreCase("OctetString")) {
                                    LOGGER.debug("WALTZ:  extID = objectSID (AD) =" + rep.get_id());
                                    // Binary objectSID values use SID conversion instead; they
                                    // share the canonicalized list with the UUID cases.
                                    _canonicalizedRepositoryIds.add(repositoryId);
                                    ConfigHelper.enableCanonicalSIDConversion();
                                }
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("WALTZ: LDAP Repository Configuration -");
                                    LOGGER.debug("WALTZ:   id=" + rep.get_id());
                                    LOGGER.debug("WALTZ:   host=" + rep.get_host());
                                    LOGGER.debug("WALTZ:   port=" + rep.get_port());
                                    LOGGER.debug("WALTZ:   sslEnabled=" + (rep.is_SSLEnabled() ? "true" : "false"));
                                    LOGGER.debug("WALTZ:   sourceUrl=" + rep.get_sourceUrl());
                                    LOGGER.debug("WALTZ:   ldapServerType=" + rep.get_ldapServerType());
                                    LOGGER.debug("WALTZ:   baseEntries=" + rep.get_baseEntries());
                                    LOGGER.debug("WALTZ:   PersonAccount objectClasses=" + rep.get_personObjectClassAttribute());
                                    LOGGER.debug("WALTZ:   PersonAccount idKey attribute=" + rep.get_personIdAttribute());
                                    LOGGER.debug("WALTZ:   PersonAccount login attributes=" + rep
                                        .get_personLoginAttributes());
                                    LOGGER.debug("WALTZ:   Group objectClasses=" + rep.get_groupObjectClassAttribute());
                                    LOGGER.debug("WALTZ:   Group idKey attribute=" + rep.get_personIdAttribute());
                                    LOGGER.debug("WALTZ:   Group membership attributes=" + rep.get_groupMemberAttribute());
                                    LOGGER.debug("WALTZ:   Group membership search scope=" + rep.get_groupMembershipSearchScope());
                                }
                                // The repository is added once its entity types are done. This
                                // break leaves the entity loop, and the break after it leaves the
                                // base-entry loop.
                                add_repositories(rep);
                                break;
                            }
                            if (ldapEntityTypes.equals("PersonAccount")) {
                                rep.set_personObjectClassAttribute(config.getString(
                                    "config:repositories(" + numOfRepositories + ").config:ldapEntityTypes(" + index
                                        + ").config:objectClasses"
                                ));
                            } else if (ldapEntityTypes.equals("Group")) {
                                rep.set_groupObjectClassAttribute(config.getString(
                                    "config:repositories(" + numOfRepositories + ").config:ldapEntityTypes(" + index +
                                        ").config:objectClasses"
                                ));
                            }
                        }
                        break;
                    }
                    rep.add_baseEntries(formEntryDNByRDNList(baseEntry));
                }
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("WALTZ: System ID Canonicalization - ");
            LOGGER.debug("WALTZ:   ID Canonicalized Repositories="+_canonicalizedRepositoryIds.toString());
            LOGGER.debug("WALTZ:   Canonical UUID Conversion Enabled="+(is_canonicalUUIDConversionEnabled()?"true":"false"));
            LOGGER.debug("WALTZ:   Canonical SID Conversion Enabled="+(is_canonicalSIDConversionEnabled()?"true":"false"));
            LOGGER.debug("WALTZ: Group membership search scope - ");            
            LOGGER.debug("WALTZ:   nested group membership search repositories="+_nestedGroupRepositoryIds.toString());
        }
	}

    /**
     * For each element of the PersonPropertyGroup sequence, records whether it is single- or
     * multi-valued; other schema groups are ignored. Entries are put without clearing the map
     * first, so a property keeps its latest classification.
     */
    public static void setSchemaByWimUserRegistry()
    {
        Configuration schema = VMMSchemaLoader.getInstance().getSchemaConfiguration();
        String group = schema.getString("[@name]");
        if (group.equalsIgnoreCase("PersonPropertyGroup"))
        {
            List<?> ref = schema.getList("xsd:sequence.xsd:element.[@ref]");
            for (int i = 0; i < ref.size(); i++)
            {
                String key = (String)ref.get(i);
                // Read from the element's own index; a missing maxOccurs means single-valued.
                String maxOccurs = schema.getString("xsd:sequence.xsd:element(" + i + ").[@maxOccurs]");
                String value = "single-valued attribute";
                if ("unbounded".equalsIgnoreCase(maxOccurs))
                {
                    value = "multi-valued attribute";
                }
                _wimSchemaNumOfValues.put(key, value);
            }
        }
        return;
    }

    /**
     * Accepts "S-" followed only by digits and hyphens: "S-1-5-21-100" is true, "S-1-5-x" is
     * false, and a string not starting with "S-" is false. id must not be null.
     */
    public static boolean validateCanonicalSID(String id)
    {
    	boolean rc = false;
    	if (id.startsWith("S-"))
        {
    		rc = true;
    		// Starts at 1, the hyphen of the "S-" prefix, which passes the test.
    		for (int i = 1; i < id.length(); i++)
            {
    			char c = id.charAt(i);
    			if ((c < '0' || c > '9') && c != '-')
                {
    				rc = false;
    				break;
                }
            }
        }
    	return rc;
    }

    /**
     * Accepts the 8-4-4-4-12 layout, with hyphens at 8, 13, 18 and 23 and hex digits of either
     * case elsewhere. "123e4567-e89b-12d3-a456-426614174000" is true, while the 32-digit form
     * without hyphens fails the length test. id must not be null.
     */
    public static boolean validateCanonicalUUID(String id)
    {
    	boolean rc = false;
    	if (id.length() == 36)
        {
    		rc = true;
    		for (int i = 0; i < 36; i++)
            {
    			char c = id.charAt(i);
    			if ((i == 8 || i == 13 || i == 18 || i == 23) ? c != '-' :
    				((c < '0' || c > '9') && (c < 'a' || c > 'f') && (c < 'A' || c > 'F')))
                {
    				rc = false;
    				break;
                }
            }
        }
    	return rc;
    }

	/**
	 * Normalizes a DSX base URL so it ends in "/dsx/": ".../profiles/dsx", ".../profiles/" and
	 * ".../profiles" all become ".../profiles/dsx/". A URL already ending in "/dsx/" is returned
	 * unchanged, and so is null.
	 */
	private static String validateURLForDSX(String url) {
		if (url != null) {
			if (url.endsWith("/dsx")) {
				url = url.concat("/");
			}
			if (! url.endsWith("/dsx/")) {
				if (url.endsWith("/")) {
					url = url.concat("dsx/");
				} else {
					url = url.concat("/dsx/");
				}
			}
		}
		return url;
	}

    /**
     * Instances are obtained through getInstance().
     */
    private ConfigHelper()
    {
        // Private so that the only instance is the one created by the holder class.
        super();
    }
}
