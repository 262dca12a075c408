package com.ibm.connections.directory.services.data;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the shared names, property keys and fixed values used across the directory services. Most
 * members are compile-time constants, but several attribute names and the binary-attribute set are
 * mutable statics, so their values can change at run time.
 */
public class DSConstants {

	// the definition of the directory services supported system types
	public static final String SYSTEM_UNKNOWN = "unknown";
	/**
	 * System type names are plain display strings. Any comparison against them is case-sensitive
	 * unless the caller folds case.
	 */
	public static final String SYSTEM_IBM_WEBSPHERE = "IBM WebSphere";
	public static final String SYSTEM_APACHE_TOMCAT = "Apache Tomcat";
	
	// the system properties for detecting the servers hosting the directory services
	public static final String SYSTEM_PROPERTY_WEBSPHERE = "was.install.root";
	/**
	 * When this property is present, the host is taken to be Tomcat. The WebSphere property above
	 * plays the same role for WebSphere.
	 */
	public static final String SYSTEM_PROPERTY_TOMCAT = "catalina.home";
	
	// the supported IBM WebSphere user registry types
	public static final String SERVICE_USER_REGISTRY_LDAP = "LDAPUserRegistry";
	/**
	 * The registry type names must match the registry class names exactly, including case.
	 */
	public static final String SERVICE_USER_REGISTRY_WIM = "WIMUserRegistry";
	public static final String SERVICE_USER_REGISTRY_CUSTOM = "CustomUserRegistry";
	
	// the directory service providers for different WebSphere environments
	public static final String DIRECTORY_SERVICE_PROVIDER_WALTZ = "com.ibm.connections.directory.services.provider.WaltzServiceProvider";
	/**
	 * These are fully qualified class names, so they are most likely loaded by reflection.
	 * Renaming or moving a provider class breaks that lookup without any compile error.
	 */
	public static final String DIRECTORY_SERVICE_PROVIDER_LDAP = "com.ibm.connections.directory.services.provider.LDAPServiceProvider";
	/**
	 * The WPI variants pair with the base providers one to one. Keep each pair in step when adding
	 * or renaming a provider.
	 */
	public static final String DIRECTORY_SERVICE_PROVIDER_LDAP_WPI = "com.ibm.connections.directory.services.provider.LDAPServiceProviderWPIEx";
	public static final String DIRECTORY_SERVICE_PROVIDER_VMM = "com.ibm.connections.directory.services.provider.VMMServiceProvider";
	public static final String DIRECTORY_SERVICE_PROVIDER_VMM_WPI = "com.ibm.connections.directory.services.provider.VMMServiceProviderWPIEx";
	public static final String DIRECTORY_SERVICE_PROVIDER_CUR = "com.ibm.connections.directory.services.provider.CURServiceProvider";
	public static final String DIRECTORY_SERVICE_PROVIDER_CUR_WPI = "com.ibm.connections.directory.services.provider.CURServiceProviderWPIEx";
	/**
	 * This provider lives in a package outside this one. It is referenced only by name and may be
	 * absent at run time.
	 */
	public static final String DIRECTORY_SERVICE_PROVIDER_LDAP_BSS = "com.ibm.lotus.lotuslive.connections.waltz.LDAPServiceProviderBSSEx";
	
	// the definition of the type of directory systems that hosts the WebSphere user registry containing
	//the directory services
	public static final String DIRECTORY_TYPE_IBM_IDS_FULL = "IBM_DIRECTORY_SERVER";
	/**
	 * The short type codes sit next to the full names, such as IBM_DIRECTORY_SERVER and
	 * ACTIVE_DIRECTORY. Code that classifies a directory may need to accept both forms.
	 */
	public static final String DIRECTORY_TYPE_IBM_IDS4 = "IDS4";
	public static final String DIRECTORY_TYPE_IBM_IDS51 = "IDS51";
	public static final String DIRECTORY_TYPE_IBM_IDS52 = "IDS52";
	public static final String DIRECTORY_TYPE_IBM_IDS6 = "IDS6";
	/**
	 * IDS is the general form of the versioned IDS codes above. A prefix match on "IDS" would also
	 * match every versioned code.
	 */
	public static final String DIRECTORY_TYPE_IBM_IDS = "IDS";
	public static final String DIRECTORY_TYPE_IBM_ZOSDS = "ZOSDS";
	public static final String DIRECTORY_TYPE_IBM_SECUREWAY = "SECUREWAY";
	public static final String DIRECTORY_TYPE_SUN_IPLANET = "IPLANET";
	public static final String DIRECTORY_TYPE_SUN_ONE = "SUNONE";
	public static final String DIRECTORY_TYPE_IBM_DOMINO502 = "DOMINO502";
	public static final String DIRECTORY_TYPE_IBM_DOMINO5 = "DOMINO5";
	public static final String DIRECTORY_TYPE_IBM_DOMINO6 = "DOMINO6";
	public static final String DIRECTORY_TYPE_IBM_DOMINO65 = "DOMINO65";
	/**
	 * DOMINO is likewise a prefix of every versioned Domino code, so the order of checks matters
	 * in any prefix test.
	 */
	public static final String DIRECTORY_TYPE_IBM_DOMINO = "DOMINO";
	public static final String DIRECTORY_TYPE_MS_AD_FULL = "ACTIVE_DIRECTORY";
	public static final String DIRECTORY_TYPE_MS_AD2000 = "AD2000";
	public static final String DIRECTORY_TYPE_MS_AD2003 = "AD2003";
	/**
	 * AD is a prefix of AD2000, AD2003 and ADAM. An ordered prefix check must test the longer
	 * codes first, or they fall into the plain AD case.
	 */
	public static final String DIRECTORY_TYPE_MS_AD = "AD";
	public static final String DIRECTORY_TYPE_MS_ADAM = "ADAM";
	public static final String DIRECTORY_TYPE_NOVELL_NDS = "NDS";
	public static final String DIRECTORY_TYPE_CUSTOM = "CUSTOM";
	
	/**
	 * These codes mark which extension, profiles or communities, a DSX call belongs to.
	 */
	public static final String DSX_TYPE_PROFILES = "WPI";
	public static final String DSX_TYPE_COMMUNITIES = "WCI";
	
	// the definition of the type of directory systems that provide the system identifier
	public static final String DEFAULT_SYSTEM_ID_IBM_TDS = "ibm-entryUUID";
	/**
	 * These are the per-vendor attributes that carry an entry's stable unique ID. They keep their
	 * mixed case, unlike the lowercased ATTRIBUTE_TYPE constants below.
	 */
	public static final String DEFAULT_SYSTEM_ID_IBM_DOMINO = "dominoUNID";
	public static final String DEFAULT_SYSTEM_ID_MS_AD = "objectGUID";
	/**
	 * The security ID is kept apart from the AD system ID so that both can be read from the same
	 * entry.
	 */
	public static final String DEFAULT_SECURITY_ID_MS_AD = "objectSID";
	public static final String DEFAULT_SYSTEM_ID_SUN_JSDS = "nsuniqueid";
	public static final String DEFAULT_SYSTEM_ID_NOVELL_NDS = "GUID";
	public static final String DEFAULT_SYSTEM_ID_OPEN_LDAP = "entryUUID";
	/**
	 * DN as a system ID means the distinguished name itself serves as the identifier. That ID then
	 * changes whenever the entry is renamed or moved.
	 */
	public static final String DEFAULT_SYSTEM_ID_DISTINGUISHED_NAME = "DN";
	
	// the definition of the attribute syntax definition of LDAP
	public static final String SYNTAX_STRING = "String";
	/**
	 * Octet-string attributes hold binary data and cannot be treated as text. See also
	 * LDAPBinaryAttrTypeSet.
	 */
	public static final String SYNTAX_OCTET_STRING = "OctetString";
	
	// the definition of the object classes of persons and groups
	public static final String OBJECT_CLASS_EPERSON = "ePerson";
	/**
	 * Object class values keep their mixed case. Any matching against directory values should
	 * ignore case.
	 */
	public static final String OBJECT_CLASS_DOMINOPERSON = "dominoPerson";
	public static final String OBJECT_CLASS_INETORGPERSON = "inetOrgPerson";
	public static final String OBJECT_CLASS_USER = "user";
	public static final String OBJECT_CLASS_GROUP = "group";
	public static final String OBJECT_CLASS_GROUPOFNAMES = "groupOfNames";
	public static final String OBJECT_CLASS_GROUPOFUNIQUENAMES = "groupOfUniqueNames";
	public static final String OBJECT_CLASS_DOMINOGROUP = "dominoGroup";
	
	// the definition of attribute types used in the directory services
	public static final String ATTRIBUTE_TYPE_UNIQUEMEMBER = "uniqueMember".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_MEMBER = "member".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_OBJECTCLASS = "objectClass".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_COMMONNAME = "cn".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_SIRNAME = "sn".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_MAIL = "mail".toLowerCase(Locale.ENGLISH);
	/**
	 * Folds to "dn". It has the same text as DEFAULT_SYSTEM_ID_DISTINGUISHED_NAME only when
	 * compared without regard to case.
	 */
	public static final String ATTRIBUTE_TYPE_DN = "DN".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_DISTINGUISHEDNAME = "distinguishedName".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_UID = "uid".toLowerCase(Locale.ENGLISH);
	/**
	 * Folds to "ou". The O constant below folds to "o".
	 */
	public static final String ATTRIBUTE_TYPE_OU = "OU".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_O = "O".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_DESCRIPTION = "description".toLowerCase(Locale.ENGLISH);
	// Deprecated Social Personal attributes
	public static final @Deprecated String ATTRIBUTE_TYPE_IBM_SOCIAL_INACTIVE = "ibm-socialInactive".toLowerCase(Locale.ENGLISH);
	public static final @Deprecated String ATTRIBUTE_TYPE_IBM_SOCIAL_PRIVACY = "ibm-socialPrivacy".toLowerCase(Locale.ENGLISH);
	public static final @Deprecated String ATTRIBUTE_TYPE_IBM_SOCIAL_ROLE = "ibm-socialRole".toLowerCase(Locale.ENGLISH);
	public static final @Deprecated String ATTRIBUTE_TYPE_IBM_SOCIAL_INTERNAL = "ibm-socialInternal".toLowerCase(Locale.ENGLISH);
	// Social Personal attributes
	public static final String ATTRIBUTE_TYPE_IBM_SOCIAL_INACTIVE_USER = "ibm-socialInactiveUser".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_IBM_SOCIAL_EXTERNAL_USER = "ibm-socialExternalUser".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_IBM_SOCIAL_USER_ROLE = "ibm-socialUserRole".toLowerCase(Locale.ENGLISH);
	// Social Connection
	public static final String ATTRIBUTE_TYPE_IBM_SOCIAL_PRIVATE_COMM = "ibm-socialPrivateCommunity".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_IBM_SOCIAL_COMM_ROLE = "ibm-socialCommunityRole".toLowerCase(Locale.ENGLISH);
	// Social Tenant
	public static final String ATTRIBUTE_TYPE_IBM_SOCIAL_INTERNAL_COMM = "ibm-socialInternalCommunity".toLowerCase(Locale.ENGLISH);
	// DSX support for Social Business Solution
	public static String ATTRIBUTE_TYPE_IBM_LIVE_ORG_ID = "SaasOrgId".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_IBM_LIVE_SHARING_INTENT = "ibm-saasSharingIntent".toLowerCase(Locale.ENGLISH);
	public static final String ATTRIBUTE_TYPE_IBM_LIVE_HAS_GROUP = "ibm-saasHasGroups".toLowerCase(Locale.ENGLISH);
	// SaaS
	public static String ATTRIBUTE_TYPE_IBM_SAAS_MULTI_TENANCY_ID = "ibm-socialOrganizationId".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_PRIMARY_ORGANIZATION_ID = "SaaSCustomerID".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_USER_ACCOUNT_ID = "ibm-socialPersonId".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_USER_SUBSCRIPTION_ID = "ibm-socialPersonId".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_ORGANIZATION_ID = "ibm-socialOrganizationId".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_SUBSCRIBED_ROLE = "ibm-socialPersonalRole".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_ORGANIZATION_URL = "ibm-socialOrganizationalHostURL".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_USER_ENTITLEMENT = "ibm-socialPersonalEntitlement".toLowerCase(Locale.ENGLISH);
	public static String ATTRIBUTE_TYPE_IBM_SAAS_VISITOR_ORGS = "ibm-socialPersonalVisitorOrgs".toLowerCase(Locale.ENGLISH);
	// Social Organization Policy
	public static final String ATTRIBUTE_TYPE_IBM_VMM_ORG_POLICY_ID = "ibm-vmmOrgPolicyID".toLowerCase(Locale.ENGLISH);
	
	/**
	 * These are descriptive labels for attribute definitions, not attribute names. They are not
	 * lowercased.
	 */
	public static final String ATTRIBUTE_DEFINITION_SINGLE_VALUED = "single-valued attribute";
	public static final String ATTRIBUTE_DEFINITION_MULTI_VALUED = "multi-valued attribute";
	
	/**
	 * This value is already lowercase, so it needs no folding to match the other attribute type
	 * constants.
	 */
	public static final String ATTRIBUTE_TYPE_IBM_VENDOR_ENTITY_ID = "ibm-vendorid";
	
	// the definition of the J2C authentication aliases
	public static final String J2C_AUTH_ALIAS_WALTZ_ADMIN = "waltzJAASAuth";
	/**
	 * Alias names must match the J2C authentication entries configured on the server.
	 */
	public static final String J2C_AUTH_ALIAS_CONNECTIONS_ADMIN = "connectionsAdmin";

	// Directory services environment
	public static final String KEY_DIRECTORY_SERVICES_ENV = "com.ibm.connections.directory.services.environment";
	// Enable multi-tenancy environment
	public static final String KEY_SUPPORT_MULTI_TENANCY = "com.ibm.connections.directory.services.multi.tenancy.support";
	// Enable Visitor Model
	public static final String KEY_SUPPORT_VISITOR_MODEL = "com.ibm.connections.directory.services.visitor.model.support";
	// BaseDN indicates the search base of the directory service
	public static final String KEY_SEARCH_BASE_PERSON = "com.ibm.connections.directory.services.search.base.person";
	// BaseDN indicates the search base of the directory service
	public static final String KEY_SEARCH_BASE_GROUP = "com.ibm.connections.directory.services.search.base.group";
	// BaseDN indicates the search base of the directory service
	public static final String KEY_SEARCH_BASE_ORGANIZATION = "com.ibm.connections.directory.services.search.base.organization";
	// BaseDN indicates the search base of the directory service
	public static final String KEY_SEARCH_BASE_POLICY = "com.ibm.connections.directory.services.search.base.policy";
	// BaseDN indicates the search base of the directory service
	public static final String KEY_SEARCH_BASE_ACCOUNT = "com.ibm.connections.directory.services.search.base.account";
	// BaseDN indicates the search base of the directory service
	public static final String KEY_SEARCH_BASE_SUBSCRIPTION = "com.ibm.connections.directory.services.search.base.subscription";
	// objectClass indicates the possible value of object class of person entries
	public static final String KEY_ATTRIBUTE_OBJECTCLASS_PERSON = "com.ibm.connections.directory.services.attribute.objectclass.person";
	// objectClass indicates the possible value of object class of group entries
	public static final String KEY_ATTRIBUTE_OBJECTCLASS_GROUP = "com.ibm.connections.directory.services.attribute.objectclass.group";
	// objectClass indicates the possible value of object class of organization entries
	public static final String KEY_ATTRIBUTE_OBJECTCLASS_ORGANIZATION = "com.ibm.connections.directory.services.attribute.objectclass.organization";
	// objectClass indicates the possible value of object class of policy entries
	public static final String KEY_ATTRIBUTE_OBJECTCLASS_POLICY = "com.ibm.connections.directory.services.attribute.objectclass.policy";
	// objectClass indicates the possible value of object class of account entries
	public static final String KEY_ATTRIBUTE_OBJECTCLASS_ACCOUNT = "com.ibm.connections.directory.services.attribute.objectclass.account";
	// objectClass indicates the possible value of object class of subscription entries
	public static final String KEY_ATTRIBUTE_OBJECTCLASS_SUBSCRIPTION = "com.ibm.connections.directory.services.attribute.objectclass.subscription";
	// idKey indicates the attribute type of the system unique id of person entries
	public static final String KEY_ATTRIBUTE_ID_PERSON = "com.ibm.connections.directory.services.attribute.id.person";
	// idKey indicates the attribute type of the system unique id of group entries
	public static final String KEY_ATTRIBUTE_ID_GROUP = "com.ibm.connections.directory.services.attribute.id.group";
	// idKey indicates the attribute type of the system unique id of organization entries
	public static final String KEY_ATTRIBUTE_ID_ORGANIZATION = "com.ibm.connections.directory.services.attribute.id.organization";
	// idKey indicates the attribute type of the system unique id of policy entries
	public static final String KEY_ATTRIBUTE_ID_POLICY = "com.ibm.connections.directory.services.attribute.id.policy";
	// idKey indicates the attribute type of the system unique id of account entries
	public static final String KEY_ATTRIBUTE_ID_ACCOUNT = "com.ibm.connections.directory.services.attribute.id.account";
	// idKey indicates the attribute type of the system unique id of subscription entries
	public static final String KEY_ATTRIBUTE_ID_SUBSCRIPTION = "com.ibm.connections.directory.services.attribute.id.subscription";
	// rdnKey indicates the attribute type of the RDN of person entries
	public static final String KEY_ATTRIBUTE_RDN_PERSON = "com.ibm.connections.directory.services.attribute.rdn.person";
	// rdnKey indicates the attribute type of the RDN of group entries
	public static final String KEY_ATTRIBUTE_RDN_GROUP = "com.ibm.connections.directory.services.attribute.rdn.group";
	// rdnKey indicates the attribute type of the RDN of organization entries
	public static final String KEY_ATTRIBUTE_RDN_ORGANIZATION = "com.ibm.connections.directory.services.attribute.rdn.organization";
	// rdnKey indicates the attribute type of the RDN of policy entries
	public static final String KEY_ATTRIBUTE_RDN_POLICY = "com.ibm.connections.directory.services.attribute.rdn.policy";
	// rdnKey indicates the attribute type of the RDN of account entries
	public static final String KEY_ATTRIBUTE_RDN_ACCOUNT = "com.ibm.connections.directory.services.attribute.rdn.account";
	// rdnKey indicates the attribute type of the RDN of subscription entries
	public static final String KEY_ATTRIBUTE_RDN_SUBSCRIPTION = "com.ibm.connections.directory.services.attribute.rdn.subscription";
	// displayName indicates the attribute type of the display names of person entries
	public static final String KEY_ATTRIBUTE_NAME_PERSON = "com.ibm.connections.directory.services.attribute.name.person";
	// displayName indicates the attribute type of the display names of group entries
	public static final String KEY_ATTRIBUTE_NAME_GROUP = "com.ibm.connections.directory.services.attribute.name.group";
	// displayName indicates the attribute type of the display names of organization entries
	public static final String KEY_ATTRIBUTE_NAME_ORGANIZATION = "com.ibm.connections.directory.services.attribute.name.organization";
	// displayName indicates the attribute type of the display names of policy entries
	public static final String KEY_ATTRIBUTE_NAME_POLICY = "com.ibm.connections.directory.services.attribute.name.policy";
	// displayName indicates the attribute type of the display names of account entries
	public static final String KEY_ATTRIBUTE_NAME_ACCOUNT = "com.ibm.connections.directory.services.attribute.name.account";
	// displayName indicates the attribute type of the display names of subscription entries
	public static final String KEY_ATTRIBUTE_NAME_SUBSCRIPTION = "com.ibm.connections.directory.services.attribute.name.subscription";
	// mailAddress indicates the attribute type of the mail addresses of person entries
	public static final String KEY_ATTRIBUTE_MAIL_PERSON = "com.ibm.connections.directory.services.attribute.mail.person";
	// mailAddress indicates the attribute type of the mail addresses of account entries
	public static final String KEY_ATTRIBUTE_MAIL_ACCOUNT = "com.ibm.connections.directory.services.attribute.mail.account";
	// mailAddress indicates the attribute type of the mail addresses of subscription entries
	public static final String KEY_ATTRIBUTE_MAIL_SUBSCRIPTION = "com.ibm.connections.directory.services.attribute.mail.subscription";
	// loginNameKey indicates the attribute type of the login names of person entries
	public static final String KEY_ATTRIBUTE_LOGIN_PERSON = "com.ibm.connections.directory.services.attribute.login.person";
	// accountNameKey indicates the attribute type of the login names of account entries
	public static final String KEY_ATTRIBUTE_LOGIN_ACCOUNT = "com.ibm.connections.directory.services.attribute.login.account";
	// principalNameKey indicates the attribute type of the principal names of person entries
	public static final String KEY_ATTRIBUTE_PRINCIPAL_PERSON = "com.ibm.connections.directory.services.attribute.security.principal.person";
	// principalNameKey indicates the attribute type of the principal names of account entries
	public static final String KEY_ATTRIBUTE_PRINCIPAL_ACCOUNT = "com.ibm.connections.directory.services.attribute.security.principal.account";
	// principalNameKey indicates the attribute type of the principal names of subscription entries
	public static final String KEY_ATTRIBUTE_PRINCIPAL_SUBSCRIPTION = "com.ibm.connections.directory.services.attribute.security.principal.subscription";
	// attribute type of group members
	public static final String KEY_ATTRIBUTE_GROUP_MEMBER = "com.ibm.connections.directory.services.attribute.member.group";
	// attribute type of group membership
	public static final String KEY_ATTRIBUTE_GROUP_MEMBERSHIP = "com.ibm.connections.directory.services.attribute.membership.group";
	// attribute for member expansion of entity entries
	public static final String KEY_ATTRIBUTE_MEMBER_EXPANSION = "com.ibm.connections.directory.services.attribute.expansion.member";
	// attribute for Social role match by subscriptions
	public static final String KEY_ATTRIBUTE_ROLE_SUBSCRIPTION = "com.ibm.connections.directory.services.attribute.role.subscription";
	// max depth for group level membership
	public static final String KEY_ATTRIBUTE_MAXDEPTH_GROUP = "com.ibm.connections.directory.services.attribute.group.depth";
	// max number of nested group members
	public static final String KEY_ATTRIBUTE_MAX_GROUP = "com.ibm.connections.directory.services.attribute.group.max";
	// search filter of finding groups by name
	public static final String KEY_SEARCH_FILTER_NAME_LOOKUP_GROUP = "com.ibm.connections.directory.services.search.filter.name.lookup.group";
	// search filter of search groups containing a given member
	public static final String KEY_SEARCH_FILTER_MEMBER_SEARCH_GROUP = "com.ibm.connections.directory.services.search.filter.groups.lookup.member";
	// search filter of finding persons by their user login name
	public static final String KEY_SEARCH_FILTER_USERID_MAP_LOOKUP_PERSON = "com.ibm.connections.directory.services.search.filter.userid.map.lookup.person";
	// search filter of finding accounts by their user login name
	public static final String KEY_SEARCH_FILTER_USERID_MAP_LOOKUP_ACCOUNT = "com.ibm.connections.directory.services.search.filter.userid.map.lookup.account";
	// search filter of finding subscriptions by their subscription name
	public static final String KEY_SEARCH_FILTER_USERID_MAP_LOOKUP_SUBSCRIPTION = "com.ibm.connections.directory.services.search.filter.userid.map.lookup.subscription";
	// search filter of finding persons by name
	public static final String KEY_SEARCH_FILTER_NAME_LOOKUP_PERSON = "com.ibm.connections.directory.services.search.filter.name.lookup.person";
	// search filter of finding accounts by name
	public static final String KEY_SEARCH_FILTER_NAME_LOOKUP_ACCOUNT = "com.ibm.connections.directory.services.search.filter.name.lookup.account";
	// search filter of finding persons by email address
	public static final String KEY_SEARCH_FILTER_MAIL_LOOKUP_PERSON = "com.ibm.connections.directory.services.search.filter.mail.lookup.person";
	// search filter of finding accounts by email address
	public static final String KEY_SEARCH_FILTER_MAIL_LOOKUP_ACCOUNT = "com.ibm.connections.directory.services.search.filter.mail.lookup.account";
	// search filter of finding organizations by long name
	public static final String KEY_SEARCH_FILTER_NAME_LOOKUP_ORGANIZATION = "com.ibm.connections.directory.services.search.filter.name.lookup.organization";
	// search filter of finding organizations by URL
	public static final String KEY_SEARCH_FILTER_URL_LOOKUP_ORGANIZATION = "com.ibm.connections.directory.services.search.filter.url.lookup.organization";
	// search filter of finding policies by name
	public static final String KEY_SEARCH_FILTER_NAME_LOOKUP_POLICY = "com.ibm.connections.directory.services.search.filter.name.lookup.policy";
	// search filter of finding subscriptions by long name
	public static final String KEY_SEARCH_FILTER_NAME_LOOKUP_SUBSCRIPTION = "com.ibm.connections.directory.services.search.filter.name.lookup.subscription";
	// search filter of finding subscriptions by e-mail
	public static final String KEY_SEARCH_FILTER_MAIL_LOOKUP_SUBSCRIPTION = "com.ibm.connections.directory.services.search.filter.mail.lookup.subscription";
	// search filter of finding subscriptions by ID
	public static final String KEY_SEARCH_FILTER_ID_LOOKUP_SUBSCRIPTION = "com.ibm.connections.directory.services.search.filter.id.lookup.subscription";
	// search filter of finding organizations by ID
	public static final String KEY_SEARCH_FILTER_ID_LOOKUP_ORGANIZATION = "com.ibm.connections.directory.services.search.filter.id.lookup.organization";
	// the returned attributes for person lookup
	public static final String KEY_RETURNED_ATTRIBUTE_PERSON = "com.ibm.connections.directory.services.returned.attribute.person";
	// the returned attributes for group lookup
	public static final String KEY_RETURNED_ATTRIBUTE_GROUP = "com.ibm.connections.directory.services.returned.attribute.group";
	// the returned attributes for organization lookup
	public static final String KEY_RETURNED_ATTRIBUTE_ORGANIZATION = "com.ibm.connections.directory.services.returned.attribute.organization";
	// the returned attributes for policy lookup
	public static final String KEY_RETURNED_ATTRIBUTE_POLICY = "com.ibm.connections.directory.services.returned.attribute.policy";
	// the returned attributes for account lookup
	public static final String KEY_RETURNED_ATTRIBUTE_ACCOUNT = "com.ibm.connections.directory.services.returned.attribute.account";
	// the returned attributes for subscription lookup
	public static final String KEY_RETURNED_ATTRIBUTE_SUBSCRIPTION = "com.ibm.connections.directory.services.returned.attribute.subscription";
	// URL of Profiles directory integration service
	public static final String KEY_WALTZ_PROFILES_INTEGRATION_SERVICE_URL = "com.ibm.connections.directory.services.waltz.profiles.integration.service.url";
	// Enable flag of Profiles directory integration service
	public static final String KEY_WALTZ_PROFILES_INTEGRATION_SERVICE_ENABLED = "com.ibm.connections.directory.services.waltz.profiles.integration.service.enabled";
	// HTTP authentication mechanism of Profiles directory integration service
	public static final String KEY_WALTZ_PROFILES_INTEGRATION_SERVICE_AUTH = "com.ibm.connections.directory.services.waltz.profiles.integration.service.auth";
	// HTTP authentication alias of Profiles directory integration service
	public static final String KEY_WALTZ_PROFILES_INTEGRATION_SERVICE_AUTH_ALIAS = "com.ibm.connections.directory.services.waltz.profiles.integration.service.auth.alias";
	// URL of Profiles directory integration basic by name query API
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_NAME_QUERY_API = "com.ibm.connections.directory.services.waltz.profiles.integration.service.name.query.api";
	// URL parameter name of Profiles directory integration by name query
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_NAME_QUERY_KEY = "com.ibm.connections.directory.services.waltz.profiles.integration.service.name.query.key";
	// URL of Profiles directory integration basic by email match API
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_MAIL_MATCH_API = "com.ibm.connections.directory.services.waltz.profiles.integration.service.mail.match.api";
	// URL parameter name of Profiles directory integration by email match
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_MAIL_MATCH_KEY = "com.ibm.connections.directory.services.waltz.profiles.integration.service.mail.match.key";
	// URL of Profiles directory integration basic by id match API
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_ID_MATCH_API = "com.ibm.connections.directory.services.waltz.profiles.integration.service.id.match.api";
	// URL parameter name of Profiles directory integration by id match
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_ID_MATCH_KEY = "com.ibm.connections.directory.services.waltz.profiles.integration.service.id.match.key";
	// URL of Profiles directory integration basic by username match API
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_USERNAME_MATCH_API = "com.ibm.connections.directory.services.waltz.profiles.integration.service.username.match.api";
	// URL parameter name of Profiles directory integration by username match
	public static final @Deprecated String KEY_PROFILES_ATOM_FEED_USERNAME_MATCH_KEY = "com.ibm.connections.directory.services.waltz.profiles.integration.service.username.match.key";
	// URL of Communities directory integration service
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_URL = "com.ibm.connections.directory.services.waltz.communities.integration.service.url";
	// Enable flag of Communities directory integration service
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_ENABLED = "com.ibm.connections.directory.services.waltz.communities.integration.service.enabled";
	// HTTP authentication mechanism of Communities directory integration service
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_AUTH = "com.ibm.connections.directory.services.waltz.communities.integration.service.auth";
	// HTTP authentication alias of Communities directory integration service
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_AUTH_ALIAS = "com.ibm.connections.directory.services.waltz.communities.integration.service.auth.alias";
	// Enable fault tolerance of Communities service
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_FAULT_TOLERANCE_ENABLED = "com.ibm.connections.directory.services.waltz.communities.integration.service.fault.tolerance";
	// Enable async calls of Communities service
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_ASYNC_CALL_ENABLED = "com.ibm.connections.directory.services.waltz.communities.integration.service.asnyc.call";
	// Enabling the paged members requests
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_PAGED_MEMBERS_REQUESTS = "com.ibm.connections.directory.services.waltz.communities.integration.service.paged.members.requests";
	// Setting the max community members page size
	public static final String KEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_MAX_MEMBERS_PAGE_SIZE = "com.ibm.connections.directory.services.waltz.communities.integration.service.max.members.page.size";
	// URL of Communities directory integration basic by name query API
	public static final @Deprecated String KEY_COMMUNITIES_ATOM_FEED_NAME_QUERY_API = "com.ibm.connections.directory.services.waltz.communities.integration.service.name.query.api";
	// URL parameter name of Communities directory integration by name query
	public static final @Deprecated String KEY_COMMUNITIES_ATOM_FEED_NAME_QUERY_KEY = "com.ibm.connections.directory.services.waltz.communities.integration.service.name.query.key";
	// URL of Communities directory integration basic by membership query API
	public static final @Deprecated String KEY_COMMUNITIES_ATOM_FEED_MEMBERSHIP_QUERY_API = "com.ibm.connections.directory.services.waltz.communities.integration.service.membership.query.api";
	// URL parameter name of Communities directory integration by membership query
	public static final @Deprecated String KEY_COMMUNITIES_ATOM_FEED_MEMBERSHIP_QUERY_KEY = "com.ibm.connections.directory.services.waltz.communities.integration.service.membership.query.key";
	// URL of Communities directory integration basic by id match API
	public static final @Deprecated String KEY_COMMUNITIES_ATOM_FEED_ID_MATCH_API = "com.ibm.connections.directory.services.waltz.communities.integration.service.id.match.api";
	// URL parameter name of Communities directory integration by id match
	public static final @Deprecated String KEY_COMMUNITIES_ATOM_FEED_ID_MATCH_KEY = "com.ibm.connections.directory.services.waltz.communities.integration.service.id.match.key";
	// URL of Social Connection directory integration service
	public static final String KEY_WALTZ_SOCIAL_CONNECTION_INTEGRATION_SERVICE_URL = "com.ibm.connections.directory.services.waltz.social.connection.integration.service.url";
	// Enable flag of Social Connection directory integration service
	public static final String KEY_WALTZ_SOCIAL_CONNECTION_INTEGRATION_SERVICE_ENABLED = "com.ibm.connections.directory.services.waltz.social.connection.integration.service.enabled";
	// HTTP authentication mechanism of Social Connection directory integration service
	public static final String KEY_WALTZ_SOCIAL_CONNECTION_INTEGRATION_SERVICE_AUTH = "com.ibm.connections.directory.services.waltz.social.connection.integration.service.auth";
	// HTTP authentication alias of Social Connection directory integration service
	public static final String KEY_WALTZ_SOCIAL_CONNECTION_INTEGRATION_SERVICE_AUTH_ALIAS = "com.ibm.connections.directory.services.waltz.social.connection.integration.service.auth.alias";
	// Enable the support of LDAP group membership for Waltz
	public static final String KEY_WALTZ_LDAP_GROUP_MEMBERSHIP_SERVICE_ENABLED = "com.ibm.connections.directory.services.ldap.group.membership.service.enabled";
	
	/**
	 * Keys for overriding the ID attribute per entity type. The LCKEY_CUSTOM_* names further down
	 * use a separate, shorter naming scheme.
	 */
	public static final String KEY_WALTZ_CUSTOM_USER_ID_ATTRIBUTE_TYPE = "com.ibm.connections.directory.services.waltz.custom.user.id.attribute.type";
	public static final String KEY_WALTZ_CUSTOM_GROUP_ID_ATTRIBUTE_TYPE = "com.ibm.connections.directory.services.waltz.custom.group.id.attribute.type";
	public static final String KEY_WALTZ_CUSTOM_POLICY_ID_ATTRIBUTE_TYPE = "com.ibm.connections.directory.services.waltz.custom.policy.id.attribute.type";
	public static final String KEY_WALTZ_CUSTOM_ORGANIZATION_ID_ATTRIBUTE_TYPE = "com.ibm.connections.directory.services.waltz.custom.organization.id.attribute.type";
	
	// the max capacity of user cache by DN
	public static final String KEY_WALTZ_CAPACITY_CACHE_USER_BY_DN = "com.ibm.connections.directory.services.cache.capacity.user.by.dn";
	// the max capacity of user cache by ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_USER_BY_ID = "com.ibm.connections.directory.services.cache.capacity.user.by.id";
	// the max capacity of user cache by E-mail
	public static final String KEY_WALTZ_CAPACITY_CACHE_USER_BY_EMAIL = "com.ibm.connections.directory.services.cache.capacity.user.by.email";
	// the max capacity of user cache by Principal Name
	public static final String KEY_WALTZ_CAPACITY_CACHE_USER_BY_PRINCIPAL = "com.ibm.connections.directory.services.cache.capacity.user.by.principal";
	// the max capacity of user entitlements cache
	public static final String KEY_WALTZ_CAPACITY_CACHE_USER_ENTITLEMENTS = "com.ibm.connections.directory.services.cache.capacity.user.entitlements";
	// the max capacity of user visiting organizations cache
	public static final String KEY_WALTZ_CAPACITY_CACHE_USER_VISITING_ORGS = "com.ibm.connections.directory.services.cache.capacity.user.visiting.orgs";
	// the max capacity of subscription cache by DN
	public static final String KEY_WALTZ_CAPACITY_CACHE_SUBSCRIPTION_BY_DN = "com.ibm.connections.directory.services.cache.capacity.subscription.by.dn";
	// the max capacity of subscription cache by ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_SUBSCRIPTION_BY_ID = "com.ibm.connections.directory.services.cache.capacity.subscription.by.id";
	// the max capacity of subscription cache by E-mail
	public static final String KEY_WALTZ_CAPACITY_CACHE_SUBSCRIPTION_BY_EMAIL = "com.ibm.connections.directory.services.cache.capacity.subscription.by.email";
	// the max capacity of subscription cache by Principal Name
	public static final String KEY_WALTZ_CAPACITY_CACHE_SUBSCRIPTION_BY_PRINCIPAL = "com.ibm.connections.directory.services.cache.capacity.subscription.by.principal";
	// the max capacity of the cache of group entries by DN
	public static final String KEY_WALTZ_CAPACITY_CACHE_GROUP_BY_DN = "com.ibm.connections.directory.services.cache.capacity.group.by.dn";
	// the max capacity of the cache of group entries by ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_GROUP_BY_ID = "com.ibm.connections.directory.services.cache.capacity.group.by.id";
	// the max capacity of the cache of nested group memberships by member
	public static final String KEY_WALTZ_CAPACITY_CACHE_NESTED_GROUPS_BY_MEMBER = "com.ibm.connections.directory.services.cache.capacity.nested.groups.by.member";
	// the max capacity of the cache of direct group memberships by member
	public static final String KEY_WALTZ_CAPACITY_CACHE_DIRECT_GROUPS_BY_MEMBER = "com.ibm.connections.directory.services.cache.capacity.direct.groups.by.member";
	// the max capacity of the cache of nested group member by group
	public static final String KEY_WALTZ_CAPACITY_CACHE_NESTED_MEMBERS_BY_GROUP = "com.ibm.connections.directory.services.cache.capacity.nested.members.by.group";
	// the max capacity of the cache of direct group member by group
	public static final String KEY_WALTZ_CAPACITY_CACHE_DIRECT_MEMBERS_BY_GROUP = "com.ibm.connections.directory.services.cache.capacity.direct.members.by.group";
	// the max capacity of the cache of community entries by ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_COMMUNITY_BY_ID = "com.ibm.connections.directory.services.cache.capacity.community.by.id";
	// the max capacity of the cache of communities by user ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_COMMUNITIES_BY_MEMBER = "com.ibm.connections.directory.services.cache.capacity.communities.by.member";
	// the max capacity of the cache of owned communities by user ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_COMMUNITIES_BY_OWNER = "com.ibm.connections.directory.services.cache.capacity.communities.by.owner";
	// the max capacity of the cache of community member user IDs by community ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_MEMBERS_BY_COMMUNITY = "com.ibm.connections.directory.services.cache.capacity.members.by.community";
	// the max capacity of the cache of community owner user IDs by community ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_OWNERS_BY_COMMUNITY = "com.ibm.connections.directory.services.cache.capacity.owners.by.community";
	// the max capacity of the cache of one organization entry by ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_ORGANIZATION_BY_ID = "com.ibm.connections.directory.services.cache.capacity.organization.by.id";
	// the capacity of the cache of one organization entry by URL
	public static final String KEY_WALTZ_CAPACITY_CACHE_ORGANIZATION_BY_URL = "com.ibm.connections.directory.services.cache.capacity.organization.by.url";
	// the capacity of the cache of one organization policy entry by ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_POLICY_BY_ID = "com.ibm.connections.directory.services.cache.capacity.policy.by.id";
	// the capacity of the cache of VMM UID by entity ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_VMMID_BY_ENTRY = "com.ibm.connections.directory.services.cache.capacity.vmmid.by.entry";
	// the capacity of the cache of entity physical ID by logical ID
	public static final String KEY_WALTZ_CAPACITY_CACHE_REPID_BY_ENTRY = "com.ibm.connections.directory.services.cache.capacity.repid.by.entry";
	// the time-to-live of user cache by DN
	public static final String KEY_WALTZ_EXPIRY_CACHE_USER_BY_DN = "com.ibm.connections.directory.services.cache.expiry.user.by.dn";
	// the time-to-live of user cache by ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_USER_BY_ID = "com.ibm.connections.directory.services.cache.expiry.user.by.id";
	// the time-to-live of user cache by E-mail
	public static final String KEY_WALTZ_EXPIRY_CACHE_USER_BY_EMAIL = "com.ibm.connections.directory.services.cache.expiry.user.by.email";
	// the time-to-live of user cache by Principal Name
	public static final String KEY_WALTZ_EXPIRY_CACHE_USER_BY_PRINCIPAL = "com.ibm.connections.directory.services.cache.expiry.user.by.principal";
	// the time-to-live of user entitlements cache
	public static final String KEY_WALTZ_EXPIRY_CACHE_USER_ENTITLEMENTS = "com.ibm.connections.directory.services.cache.expiry.user.entitlements";
	// the time-to-live of user visiting organizations cache
	public static final String KEY_WALTZ_EXPIRY_CACHE_USER_VISITING_ORGS = "com.ibm.connections.directory.services.cache.expiry.user.visiting.orgs";
	// the time-to-live of subscription cache by DN
	public static final String KEY_WALTZ_EXPIRY_CACHE_SUBSCRIPTION_BY_DN = "com.ibm.connections.directory.services.cache.expiry.subscription.by.dn";
	// the time-to-live of subscription cache by ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_SUBSCRIPTION_BY_ID = "com.ibm.connections.directory.services.cache.expiry.subscription.by.id";
	// the time-to-live of subscription cache by E-mail
	public static final String KEY_WALTZ_EXPIRY_CACHE_SUBSCRIPTION_BY_EMAIL = "com.ibm.connections.directory.services.cache.expiry.subscription.by.email";
	// the time-to-live of subscription cache by Principal Name
	public static final String KEY_WALTZ_EXPIRY_CACHE_SUBSCRIPTION_BY_PRINCIPAL = "com.ibm.connections.directory.services.cache.expiry.subscription.by.principal";
	// the time-to-live of the cache of group entries by DN
	public static final String KEY_WALTZ_EXPIRY_CACHE_GROUP_BY_DN = "com.ibm.connections.directory.services.cache.expiry.group.by.dn";
	// the time-to-live of the cache of group entries by ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_GROUP_BY_ID = "com.ibm.connections.directory.services.cache.expiry.group.by.id";
	// the time-to-live of the cache of nested group memberships by member
	public static final String KEY_WALTZ_EXPIRY_CACHE_NESTED_GROUPS_BY_MEMBER = "com.ibm.connections.directory.services.cache.expiry.nested.groups.by.member";
	// the time-to-live of the cache of direct group memberships by member
	public static final String KEY_WALTZ_EXPIRY_CACHE_DIRECT_GROUPS_BY_MEMBER = "com.ibm.connections.directory.services.cache.expiry.direct.groups.by.member";
	// the time-to-live of the cache of nested group member by group
	public static final String KEY_WALTZ_EXPIRY_CACHE_NESTED_MEMBERS_BY_GROUP = "com.ibm.connections.directory.services.cache.expiry.nested.members.by.group";
	// the time-to-live of the cache of direct group member by group
	public static final String KEY_WALTZ_EXPIRY_CACHE_DIRECT_MEMBERS_BY_GROUP = "com.ibm.connections.directory.services.cache.expiry.direct.members.by.group";
	// the time-to-live of the cache of community entries by ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_COMMUNITY_BY_ID = "com.ibm.connections.directory.services.cache.expiry.community.by.id";
	// the time-to-live of the cache of communities by user ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_COMMUNITIES_BY_MEMBER = "com.ibm.connections.directory.services.cache.expiry.communities.by.member";
	// the time-to-live of the cache of owned communities by user ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_COMMUNITIES_BY_OWNER = "com.ibm.connections.directory.services.cache.expiry.communities.by.owner";
	// the time-to-live of the cache of community member user IDs by community ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_MEMBERS_BY_COMMUNITY = "com.ibm.connections.directory.services.cache.expiry.members.by.community";
	// the time-to-live of the cache of community owner user IDs by community ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_OWNERS_BY_COMMUNITY = "com.ibm.connections.directory.services.cache.expiry.owners.by.community";
	// the time-to-live of the cache of organization entries by ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_ORGANIZATION_BY_ID = "com.ibm.connections.directory.services.cache.expiry.organization.by.id";
	// the time-to-live of the cache of organization entries by URL
	public static final String KEY_WALTZ_EXPIRY_CACHE_ORGANIZATION_BY_URL = "com.ibm.connections.directory.services.cache.expiry.organization.by.url";
	// the time-to-live of the cache of organization policy entries by ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_POLICY_BY_ID = "com.ibm.connections.directory.services.cache.expiry.policy.by.id";
	// the time-to-live of the cache of VMM UID by entity ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_VMMID_BY_ENTRY = "com.ibm.connections.directory.services.cache.expiry.vmmid.by.entry";
	// the time-to-live of the cache of entity physical ID by logical ID
	public static final String KEY_WALTZ_EXPIRY_CACHE_REPID_BY_ENTRY = "com.ibm.connections.directory.services.cache.expiry.repid.by.entry";	
	// select one reference implementation of memory cache
	public static final String KEY_WALTZ_CACHE_REFERENCE_IMPLEMENTATION = "com.ibm.connections.directory.services.cache.reference.implementation";
	// the remote cache server host name
	public static final String KEY_WALTZ_CACHE_SERVER_HOST_NAME = "com.ibm.connections.directory.services.cache.server.host";
	// the remote cache server port number
	public static final String KEY_WALTZ_CACHE_SERVER_PORT_NUMBER = "com.ibm.connections.directory.services.cache.server.port";
	// the remote cache server host name and port number
	public static final String KEY_WALTZ_CACHE_SERVER_HOST_AND_PORT = "com.ibm.connections.directory.services.cache.server.host.and.port";
	// the hint of whether the hash is needed for the remote cache server
	public static final String KEY_WALTZ_CACHE_KEY_HASH_IS_NEEDED = "com.ibm.connections.directory.services.cache.key.hash.is.needed";
	// the authentication info of LDAP JAAS
	public static final String KEY_WALTZ_J2EE_SECURITY_PRINCIPAL = "com.ibm.connections.directory.services.j2ee.security.principal";
	// a flag of whether disabling BSS services
	public static final String KEY_WALTZ_BSS_SERVICES_DISABLED="com.ibm.connections.directory.services.bss.services.disabled";
	// the value of the default policies ID value
	public static final String KEY_DEFAULT_POLICY_ID_VALUE="com.ibm.connections.directory.services.value.id.policy.default";	
	
	// search subtree setting of the organizational search base
	public static final String KEY_ORGANIZTIONAL_SEARCH_BASE_SUBTREE = "com.ibm.connections.directory.services.search.base.subtree.organizational";
	
	// Waltz integration keys
	// URL of Profiles directory integration service
	public static final String LCKEY_WALTZ_PROFILES_INTEGRATION_SERVICE_URL = "waltz_profiles_integration_href";
	// Enable flag of Profiles directory integration service
	public static final String LCKEY_WALTZ_PROFILES_INTEGRATION_SERVICE_ENABLED = "waltz_profiles_integration_enabled";
	// HTTP authentication mechanism of Profiles directory integration service
	public static final String LCKEY_WALTZ_PROFILES_INTEGRATION_SERVICE_AUTH = "waltz_profiles_integration_auth";
	// URL of Communities directory integration service
	public static final String LCKEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_URL = "waltz_communities_integration_href";
	// Enable flag of Communities directory integration service
	public static final String LCKEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_ENABLED = "waltz_communities_integration_enabled";
	// HTTP authentication mechanism of Communities directory integration service
	public static final String LCKEY_WALTZ_COMMUNITIES_INTEGRATION_SERVICE_AUTH = "waltz_communities_integration_auth";
	// Enable LDAP group membership service
	public static final String LCKEY_WALTZ_LDAP_GROUP_MEMBERSHIP_ENABLED = "waltz_ldap_group_membership_enabled";

	// Profiles directory service extension
	// URL of directory service extension implementation
	public static final String LCKEY_PROFILES_DIRECTORY_SERVICE_EXTENSION_URL = "profiles_directory_service_extension_href";
	// Enable flag of directory service extension implementation
	public static final String LCKEY_PROFILES_DIRECTORY_SERVICE_EXTENSION_ENABLED = "profiles_directory_service_extension_enabled";
	// HTTP authentication mechanism of directory service extension implementation
	public static final String LCKEY_PROFILES_DIRECTORY_SERVICE_EXTENSION_AUTH = "profiles_directory_service_extension_auth";
	// HTTP authentication alias of directory service extension implementation
	public static final String LCKEY_PROFILES_DIRECTORY_SERVICE_EXTENSION_AUTH_ALIAS = "profiles_directory_service_extension_auth_alias";
	// Failover to secondary LDAP Connection in service extension implementation
	public static final String LCKEY_PROFILES_DIRECTORY_SERVICE_EXTENSION_FAILOVER = "profiles_directory_service_extension_failover";
	
	// Communities directory service extension
	// URL of directory service extension implementation
	public static final String LCKEY_COMMUNITIES_DIRECTORY_SERVICE_EXTENSION_URL = "communities_directory_service_extension_href";
	// Enable flag of directory service extension implementation
	public static final String LCKEY_COMMUNITIES_DIRECTORY_SERVICE_EXTENSION_ENABLED = "communities_directory_service_extension_enabled";
	// HTTP authentication mechanism of directory service extension implementation
	public static final String LCKEY_COMMUNITIES_DIRECTORY_SERVICE_EXTENSION_AUTH = "communities_directory_service_extension_auth";
	// HTTP authentication alias of directory service extension implementation
	public static final String LCKEY_COMMUNITIES_DIRECTORY_SERVICE_EXTENSION_AUTH_ALIAS = "communities_directory_service_extension_auth_alias";
	
	// Cognos directory service extension
	// URL of directory service extension implementation
	public static final String LCKEY_COGNOS_DIRECTORY_SERVICE_EXTENSION_URL = "cognos_directory_service_extension_href";
	// Enable flag of directory service extension implementation
	public static final String LCKEY_COGNOS_DIRECTORY_SERVICE_EXTENSION_ENABLED = "cognos_directory_service_extension_enabled";
	// HTTP authentication mechanism of directory service extension implementation
	public static final String LCKEY_COGNOS_DIRECTORY_SERVICE_EXTENSION_AUTH = "cognos_directory_service_extension_auth";
	// HTTP authentication alias of directory service extension implementation
	public static final String LCKEY_COGNOS_DIRECTORY_SERVICE_EXTENSION_AUTH_ALIAS = "cognos_directory_service_extension_auth_alias";

	// LotusLive directory service extension
	// URL of directory service extension implementation
	public static final String LCKEY_LOTUSLIVE_DIRECTORY_SERVICE_EXTENSION_URL = "lotuslive_directory_service_extension_href";
	// Enable flag of directory service extension implementation
	public static final String LCKEY_LOTUSLIVE_DIRECTORY_SERVICE_EXTENSION_ENABLED = "lotuslive_directory_service_extension_enabled";
	// HTTP authentication mechanism of directory service extension implementation
	public static final String LCKEY_LOTUSLIVE_DIRECTORY_SERVICE_EXTENSION_AUTH = "lotuslive_directory_service_extension_auth";
	// HTTP authentication alias of directory service extension implementation
	public static final String LCKEY_LOTUSLIVE_DIRECTORY_SERVICE_EXTENSION_AUTH_ALIAS = "lotuslive_directory_service_extension_auth_alias";

	// Social Connection directory service extension
	// URL of directory service extension implementation
	public static final String LCKEY_SOCIAL_CONNECTION_DIRECTORY_SERVICE_EXTENSION_URL = "social_connection_directory_service_extension_href";
	// Enable flag of directory service extension implementation
	public static final String LCKEY_SOCIAL_CONNECTION_DIRECTORY_SERVICE_EXTENSION_ENABLED = "social_connection_directory_service_extension_enabled";
	// HTTP authentication mechanism of directory service extension implementation
	public static final String LCKEY_SOCIAL_CONNECTION_DIRECTORY_SERVICE_EXTENSION_AUTH = "social_connection_directory_service_extension_auth";
	// HTTP authentication alias of directory service extension implementation
	public static final String LCKEY_SOCIAL_CONNECTION_DIRECTORY_SERVICE_EXTENSION_AUTH_ALIAS = "social_connection_directory_service_extension_auth_alias";

	// Enable LDAP group membership directory service
	public static final String LCKEY_LDAP_GROUP_MEMBERSHIP_DIRECTORY_SERVICE_ENABLED = "ldap_group_membership_directory_service_enabled";
	
	/**
	 * These short keys use the underscore naming scheme of the LCKEY group, not the dotted
	 * property keys used elsewhere.
	 */
	public static final String LCKEY_CUSTOM_USER_IDKEY_ATTRIBUTE_TYPE = "custom_user_id_attribute";
	public static final String LCKEY_CUSTOM_GROUP_IDKEY_ATTRIBUTE_TYPE = "custom_group_id_attribute";
	public static final String LCKEY_CUSTOM_POLICY_IDKEY_ATTRIBUTE_TYPE = "custom_policy_id_attribute";
	public static final String LCKEY_CUSTOM_ORGANIZATION_IDKEY_ATTRIBUTE_TYPE = "custom_organization_id_attribute";	
	public static final String LCKEY_CUSTOM_DISPLAY_NAME_ATTRIBUTE_TYPE = "custom_display_name_attribute";
	/**
	 * This is an entity type name, not a configuration key, despite where it sits.
	 */
	public static final String VMM_TYPE_POLICY = "OrgPolicy";	
	// Cache constants
	public static final String LCKEY_CACHE_INDEX_CAPACITY = "cache_index_capacity";
	/**
	 * Cache settings in the short-key form. The dotted KEY_WALTZ_CACHE_* keys cover the same area.
	 */
	public static final String LCKEY_CACHE_REFERENCE_IMPLEMENTATION = "cache_reference_implementation";
	
	// this dummy instance is used for returning empty dsobject arrays
	public static final DSObject[] EMPTY_DSOBJECT_ARRAY = new DSObject[0];

	// this constants is used for identifying Waltz logical entity ID prefixes
	public static final @Deprecated String WALTZ_LOGICAL_ENTITY_ID_PREFIX_COMM_ROLE_MEMBERER = "$IC-C-M-";
	/**
	 * Logical IDs are built as a prefix followed by an ID. The prefix text decides the role, so
	 * every prefix must stay distinct from the others. The letter after "$IC-C-" or "$IC-T-"
	 * selects the role, for example "$IC-C-O-" followed by a community ID for an owner.
	 */
	public static final String WALTZ_LOGICAL_ENTITY_ID_PREFIX_COMM_ROLE_OWNER = "$IC-C-O-";
	/**
	 * This has the same value as the deprecated MEMBERER constant, so either name produces and
	 * matches identical IDs.
	 */
	public static final String WALTZ_LOGICAL_ENTITY_ID_PREFIX_COMM_ROLE_MEMBER = "$IC-C-M-";
	/**
	 * Organization role prefixes use "T" where community prefixes use "C". A check on "$IC-" alone
	 * cannot tell the two kinds apart.
	 */
	public static final String WALTZ_LOGICAL_ENTITY_ID_PREFIX_ORG_ROLE_INTERNAL = "$IC-T-I-";
	public static final String WALTZ_LOGICAL_ENTITY_ID_PREFIX_ORG_ROLE_EXTERNAL = "$IC-T-E-";
	/**
	 * This is the organization ID assumed in the single-tenant case.
	 */
	public static final @Deprecated String WALTZ_LOGICAL_ENTITY_ID_DEFAULT_SINGLE_TENANT_ORG_ID = "a";
	
	/**
	 * These names label the trace produced for each backend: VMM, DSX and LDAP.
	 */
	public static final String WALTZ_CALL_STACK_TRACE_VMM = "WaltzVMMCallStackTrace";
	public static final String WALTZ_CALL_STACK_TRACE_DSX = "WaltzDSXCallStackTrace";
	public static final String WALTZ_CALL_STACK_TRACE_LDAP = "WaltzLDAPCallStackTrace";
	
	// Waltz LDAP repository ID (physical ID)
	public static final String WALTZ_LDAP_REPOSOTIRY = "WaltzLDAPRegistry1";
	
	// Waltz LDAP binary attributes
	public static Set<String> LDAPBinaryAttrTypeSet = new HashSet<String>() {
		// The set is an anonymous HashSet subclass filled in an instance initializer, which is why
		// it needs a serialVersionUID. The field is neither final nor wrapped as unmodifiable, so
		// its contents can change at run time.
		private static final long serialVersionUID = 1L;
		{
			// Entries are lowercased the same way as the ATTRIBUTE_TYPE constants. Callers must
			// lowercase a name with Locale.ENGLISH before calling contains, or a mixed-case name
			// such as "jpegPhoto" will not match.
			add("photo".toLowerCase(Locale.ENGLISH));
			add("personalSignature".toLowerCase(Locale.ENGLISH));
			add("audio".toLowerCase(Locale.ENGLISH));
			add("jpegPhoto".toLowerCase(Locale.ENGLISH));
			add("javaSerializedData".toLowerCase(Locale.ENGLISH));
			add("thumbnailPhoto".toLowerCase(Locale.ENGLISH));
			add("thumbnailLogo".toLowerCase(Locale.ENGLISH));
			// Passwords and certificates appear here because their values are binary, and they
			// must not be decoded as strings.
			add("userPassword".toLowerCase(Locale.ENGLISH));
			add("userCertificate".toLowerCase(Locale.ENGLISH));
			add("cACertificate".toLowerCase(Locale.ENGLISH));
			add("authorityRevocationList".toLowerCase(Locale.ENGLISH));
			add("certificateRevocationList".toLowerCase(Locale.ENGLISH));
			add("crossCertificatePair".toLowerCase(Locale.ENGLISH));
			add("x500UniqueIdentifier".toLowerCase(Locale.ENGLISH));
		}
	};
	
	/**
	 * This is a fixed limit on the number of entries returned. Any result beyond 300 is beyond
	 * this limit.
	 */
	public static final int WALTZ_MAX_NUMBER_OF_RETURNED_ENTRIES = 300;
	
	//
	// Filters for bypassing the cache
	//
	public static final String KEY_WALTZ_BYPASS_FILTER_USER_BY_PRINCIPAL = "com.ibm.connections.directory.services.bypass.filter.user.by.principal";
	/**
	 * These bypass keys exist only for these four lookups: user by principal, user by ID,
	 * organization by ID and policy by ID. Other cached lookups have no bypass key here.
	 */
	public static final String KEY_WALTZ_BYPASS_FILTER_USER_BY_ID = "com.ibm.connections.directory.services.bypass.filter.user.by.id";
	public static final String KEY_WALTZ_BYPASS_FILTER_ORGANIZATION_BY_ID = "com.ibm.connections.directory.services.bypass.filter.organization.by.id";
	public static final String KEY_WALTZ_BYPASS_FILTER_POLICY_BY_ID = "com.ibm.connections.directory.services.bypass.filter.policy.by.id";
	
}
