/*
 * A mutable settings holder for one directory repository, keyed by an id fixed at construction. It
 * keeps connection details (server type, host, port, SSL flag, source URL, base entries) and, for
 * six entry kinds (person, group, organization, policy, account, subscription), the search base,
 * object class, the attribute names used for id, name, email and principal, flags for whether the
 * DN or RDN serves as id or name, attribute sets and lookup filters. Setters and add_ methods fill
 * it in and getters read it back, returning the stored objects themselves. No method checks or
 * cross-validates values; each setter overwrites one field.
 */
package com.ibm.connections.directory.services.util;

import com.ibm.connections.directory.services.data.DSConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instances are created only through the protected constructor, so only from this package or a
 * subclass. Every field starts at the initializer shown below until a setter or add_ method
 * changes it.
 */
public class RepositoryHelper {

	/**
	 * Assigned only by the constructor and never changed afterwards, since no setter exists for
	 * it.
	 */
	String					_id								= null;

	/**
	 * Unlike the attribute collections below, a List keeps insertion order and keeps duplicates,
	 * so adding the same base entry twice stores it twice.
	 */
	List<String>			_baseEntries					= new ArrayList<String>();

	/**
	 * Connection fields start null and are read back only through protected getters, so only this
	 * package and subclasses can see them.
	 */
	String					_ldapServerType					= null;
	String					_host							= null;
	/**
	 * The port is stored as text exactly as given; nothing here parses it or checks its range.
	 */
	String					_port							= null;
	/**
	 * Java gives uninitialized boolean fields the value false, so SSL is off until
	 * set_SSLEnabled(true) is called.
	 */
	boolean					_SSLEnabled;
	String					_sourceUrl						= null;
	/**
	 * Also false by Java default until set_multiTenancyEnabled is called.
	 */
	boolean					_multiTenancyEnabled;

	/**
	 * Each search base stays null until its setter runs, and its getter then returns null, so
	 * callers must handle a missing base for any entry kind that was not configured.
	 */
	String					_personSearchBaseEntry			= null;
	String					_groupSearchBaseEntry			= null;
	String					_organizationSearchBaseEntry	= null;
	String					_policySearchBaseEntry			= null;
	String					_accountSearchBaseEntry			= null;
	String					_subscriptionSearchBaseEntry	= null;

	/**
	 * Object class attributes have no default and stay null until set.
	 */
	String					_personObjectClassAttribute		= null;
	String					_groupObjectClassAttribute		= null;
	String					_organizationObjectClassAttribute = null;
	String					_policyObjectClassAttribute		= null;
	String					_accountObjectClassAttribute	= null;
	String					_subscriptionObjectClassAttribute = null;

	/**
	 * Every id attribute defaults to the DN attribute type, which matches the DN-as-id flags below
	 * that all default to true.
	 */
	String					_personIdAttribute				= DSConstants.ATTRIBUTE_TYPE_DN;
	String					_groupIdAttribute				= DSConstants.ATTRIBUTE_TYPE_DN;
	String					_organizationIdAttribute		= DSConstants.ATTRIBUTE_TYPE_DN;
	String					_policyIdAttribute				= DSConstants.ATTRIBUTE_TYPE_DN;
	String					_accountIdAttribute				= DSConstants.ATTRIBUTE_TYPE_DN;
	String					_subscriptionIdAttribute		= DSConstants.ATTRIBUTE_TYPE_DN;
	
	/**
	 * Name attributes default to the common name type, except organization, which defaults to the
	 * O attribute type.
	 */
	String					_personNameAttribute			= DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
	String					_groupNameAttribute				= DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
	String					_organizationNameAttribute		= DSConstants.ATTRIBUTE_TYPE_O;
	String					_policyNameAttribute			= DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
	String					_accountNameAttribute			= DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
	String					_subscriptionNameAttribute		= DSConstants.ATTRIBUTE_TYPE_COMMONNAME;

	/**
	 * Only person, account and subscription have an email attribute; group, organization and
	 * policy have none.
	 */
	String					_personEmailAttribute			= DSConstants.ATTRIBUTE_TYPE_MAIL;
	String					_accountEmailAttribute			= DSConstants.ATTRIBUTE_TYPE_MAIL;
	String					_subscriptionEmailAttribute		= DSConstants.ATTRIBUTE_TYPE_MAIL;
	
	/**
	 * These two person-only role attributes and the role attribute after them each default to
	 * their own DSConstants value.
	 */
	String					_personExternalUserAttribute	= DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_EXTERNAL_USER;
	String					_personSocialUserRoleAttribute	= DSConstants.ATTRIBUTE_TYPE_IBM_SOCIAL_USER_ROLE;
	String					_socialPersonalRoleAttribute	= DSConstants.ATTRIBUTE_TYPE_IBM_SAAS_SUBSCRIBED_ROLE;
	/**
	 * Principal attributes exist for person, account and subscription only, and each defaults to
	 * the UID attribute type.
	 */
	String					_personPrincipalAttribute		= DSConstants.ATTRIBUTE_TYPE_UID;
	String					_accountPrincipalAttribute		= DSConstants.ATTRIBUTE_TYPE_UID;
	String					_subscriptionPrincipalAttribute	= DSConstants.ATTRIBUTE_TYPE_UID;

	/**
	 * The DN is used as the id by default. The setters write the DN and RDN flags independently,
	 * so nothing stops a DN flag and the matching RDN flag from both being true.
	 */
	boolean					_personDNUsedAsID				= true;
	boolean					_groupDNUsedAsID				= true;
	boolean					_organizationDNUsedAsID			= true;
	boolean					_policyDNUsedAsID				= true;
	boolean					_accountDNUsedAsID				= true;
	boolean					_subscriptionDNUsedAsID			= true;

	/**
	 * RDN-as-id is off by default for every entry kind.
	 */
	boolean					_personRDNUsedAsID				= false;
	boolean					_groupRDNUsedAsID				= false;
	boolean					_organizationRDNUsedAsID		= false;
	boolean					_policyRDNUsedAsID				= false;
	boolean					_accountRDNUsedAsID				= false;
	boolean					_subscriptionRDNUsedAsID		= false;

	/**
	 * RDN-as-name is off by default for every entry kind.
	 */
	boolean					_personRDNUsedAsName			= false;
	boolean					_groupRDNUsedAsName				= false;
	boolean					_organizationRDNUsedAsName		= false;
	boolean					_policyRDNUsedAsName			= false;
	boolean					_accountRDNUsedAsName			= false;
	boolean					_subscriptionRDNUsedAsName		= false;

	/**
	 * Each returned attribute set starts empty. An add_ method adds to whatever set the field
	 * holds at that time, and a set_ method replaces the field with the caller's set object.
	 */
	Set<String>				_personReturnedAttributes		= new HashSet<String>();
	Set<String>				_groupReturnedAttributes		= new HashSet<String>();
	Set<String>				_organizationReturnedAttributes	= new HashSet<String>();
	Set<String>				_policyReturnedAttributes		= new HashSet<String>();
	Set<String>				_accountReturnedAttributes		= new HashSet<String>();
	Set<String>				_subscriptionReturnedAttributes	= new HashSet<String>();

	/**
	 * Login attributes are kept only for person and account. Both start empty, and each can be
	 * replaced either with a Set or with a copy built from a List.
	 */
	Set<String>				_personLoginAttributes			= new HashSet<String>();
	Set<String>				_accountLoginAttributes			= new HashSet<String>();

	/**
	 * The RDN attribute sets start empty and, like the other sets, a set_ call replaces the whole
	 * object.
	 */
	Set<String>				_personRDNAttributes			= new HashSet<String>();
	Set<String>				_groupRDNAttributes				= new HashSet<String>();
	Set<String>				_organizationRDNAttributes		= new HashSet<String>();
	Set<String>				_policyRDNAttributes			= new HashSet<String>();
	Set<String>				_accountRDNAttributes			= new HashSet<String>();
	Set<String>				_subscriptionRDNAttributes		= new HashSet<String>();

	/**
	 * Person lookup filters start null; only their setters give them a value.
	 */
	String					_personUserIdMapFilter			= null;
	String					_personNameLookupFilter			= null;
	String					_personMailLookupFilter			= null;

	/**
	 * The member attribute is a set of names, while the membership attribute after it is a single
	 * name.
	 */
	Set<String>				_groupMemberAttribute			= new HashSet<String>();
	String					_groupMembershipAttribute		= null;
	String					_memberExpansionAttribute		= null;
	String					_groupMemberSearchScope			= null;
	String					_groupMembershipSearchScope		= null;
	String					_groupNameLookupFilter			= null;
	String					_groupMemberSearchFilter		= null;
	/**
	 * With no call to set_maxGroups the limit is the largest int. The setter accepts any int,
	 * including zero or negative values.
	 */
	int						_maxGroups						= Integer.MAX_VALUE;
	/**
	 * The group depth starts at 0 and set_maxGroupDepth accepts any int without checks.
	 */
	int						_maxGroupDepth					= 0;

	String					_organizationNameLookupFilter	= null;
	String					_organizationURLLookupFilter	= null;
	/**
	 * This subtree value and the organization filters stay null until they are set.
	 */
	String					_organizationSearchBaseSubtree	= null;
	String					_organizationIdLookupFilter		= null;

	String					_policyNameLookupFilter			= null;
	/**
	 * Unlike the other policy settings, the default policy id value has a non-null default and
	 * keeps it unless set_policyDefaultIdValue replaces it.
	 */
	String					_policyDefaultIdValue			= "DefaultLotusLivePolicy";

	/**
	 * Account filters start null and are set only by their public setters.
	 */
	String					_accountUserIdMapFilter		= null;
	String					_accountNameLookupFilter			= null;
	String					_accountMailLookupFilter			= null;
	
	/**
	 * Subscription filters start null; set_subscriptionUserIdMapFilter is the only way to set the
	 * user id map filter.
	 */
	String					_subscriptionUserIdMapFilter  = null;
	String					_subscriptionNameLookupFilter = null;
	String					_subscriptionMailLookupFilter = null;
	String					_subscriptionIdLookupFilter   = null;

	/**
	 * Only the id is set here; every other field keeps its declared initializer.
	 */
	protected RepositoryHelper(String id) {
		this._id = id;
	}

	/**
	 * HashSet.add ignores a value that is already present, so repeated calls with the same type
	 * store it once. If the field was replaced by set_accountLoginAttributes(null), this call
	 * throws NullPointerException.
	 */
	protected void add_accountLoginAttribute(String attrType) {
		_accountLoginAttributes.add(attrType);
	}
	
	/**
	 * Adds to the set currently held. After set_accountRDNAttributes the caller's own set object
	 * is changed by this call.
	 */
	protected void add_accountRDNAttribute(String attrType) {
		_accountRDNAttributes.add(attrType);
	}

	/**
	 * Adds to the current set object, which may be one a caller passed to
	 * set_accountReturnedAttributes; that caller then sees the added type too.
	 */
	protected void add_accountReturnedAttribute(String attrType) {
		_accountReturnedAttributes.add(attrType);
	}

	/**
	 * Appends to the end of the list, keeping order and duplicates.
	 */
	protected void add_baseEntries(String entry) {
		_baseEntries.add(entry);
	}

	/**
	 * Each member attribute name is stored once, even if added more than once.
	 */
	protected void add_groupMemberAttribute(String memberAttribute) {
		_groupMemberAttribute.add(memberAttribute);
	}

	/**
	 * Adds to the set currently held, which set_groupRDNAttributes may have replaced.
	 */
	protected void add_groupRDNAttribute(String attrType) {
		_groupRDNAttributes.add(attrType);
	}

	/**
	 * Adds to the current set object, whichever one set_groupReturnedAttributes last stored.
	 */
	protected void add_groupReturnedAttribute(String attrType) {
		_groupReturnedAttributes.add(attrType);
	}

	/**
	 * Adds to the current set object; if set_organizationRDNAttributes stored null, this throws
	 * NullPointerException.
	 */
	protected void add_organizationRDNAttribute(String attrType) {
		_organizationRDNAttributes.add(attrType);
	}

	/**
	 * Adds to the set currently held for organizations.
	 */
	protected void add_organizationReturnedAttribute(String attrType) {
		_organizationReturnedAttributes.add(attrType);
	}

	/**
	 * After set_personLoginAttributes(List), this adds to the fresh copy made there, not to the
	 * caller's list.
	 */
	protected void add_personLoginAttribute(String attrType) {
		_personLoginAttributes.add(attrType);
	}

	/**
	 * Adds to the current set object, which set_personRDNAttributes may have replaced.
	 */
	protected void add_personRDNAttribute(String attrType) {
		_personRDNAttributes.add(attrType);
	}

	/**
	 * Adds to the set currently held for persons.
	 */
	protected void add_personReturnedAttribute(String attrType) {
		_personReturnedAttributes.add(attrType);
	}

	/**
	 * Adds to the set currently held for policies.
	 */
	protected void add_policyRDNAttribute(String attrType) {
		_policyRDNAttributes.add(attrType);
	}

	/**
	 * Adds to the current set object, which set_policyReturnedAttributes may have replaced.
	 */
	protected void add_policyReturnedAttribute(String attrType) {
		_policyReturnedAttributes.add(attrType);
	}
	
	/**
	 * Adds to the set currently held for subscriptions.
	 */
	protected void add_subscriptionRDNAttribute(String attrType) {
		_subscriptionRDNAttributes.add(attrType);
	}
	
	/**
	 * Adds to the current set object, which set_subscriptionReturnedAttributes may have replaced.
	 */
	protected void add_subscriptionReturnedAttribute(String attrType){
		_subscriptionReturnedAttributes.add(attrType);
	}

	public String get_accountEmailAttribute() {
		return _accountEmailAttribute;
	}

	public String get_accountIdAttribute() {
		return _accountIdAttribute;
	}
	
	/**
	 * The stored set itself is returned, so a caller that changes it changes this configuration
	 * too.
	 */
	public Set<String> get_accountLoginAttributes() {
		return _accountLoginAttributes;
	}

	public String get_accountMailLookupFilter() {
		return _accountMailLookupFilter;
	}

	public String get_accountNameAttribute() {
		return _accountNameAttribute;
	}

	public String get_accountNameLookupFilter() {
		return _accountNameLookupFilter;
	}

	public String get_accountObjectClassAttribute() {
		return _accountObjectClassAttribute;
	}

	public String get_accountPrincipalAttribute() {
		return _accountPrincipalAttribute;
	}

	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_accountRDNAttributes() {
		return _accountRDNAttributes;
	}

	/**
	 * Returns the stored set itself; changes made through it show in later reads.
	 */
	public Set<String> get_accountReturnedAttributes() {
		return _accountReturnedAttributes;
	}

	public String get_accountSearchBaseEntry() {
		return _accountSearchBaseEntry;
	}
	
	public String get_accountUserIdMapFilter() {
		return _accountUserIdMapFilter;
	}

	/**
	 * Returns the stored list itself and is protected, so only this package and subclasses can
	 * read or change the base entries through it.
	 */
	protected List<String>  get_baseEntries() {
		return _baseEntries;
	}

	public String get_groupIdAttribute() {
		return _groupIdAttribute;
	}

	/**
	 * Returns the stored set itself, so callers can add member attributes through it.
	 */
	public Set<String> get_groupMemberAttribute() {
		return _groupMemberAttribute;
	}

	public String get_groupMemberSearchFilter() {
		return _groupMemberSearchFilter;
	}

	/**
	 * This scope getter and the membership scope getter are protected, while the other group
	 * getters are public.
	 */
	protected String get_groupMemberSearchScope() {
		return _groupMemberSearchScope;
	}

	public String get_groupMembershipAttribute() {
		return _groupMembershipAttribute;
	}

	protected String get_groupMembershipSearchScope() {
		return _groupMembershipSearchScope;
	}

	public String get_groupNameAttribute() {
		return _groupNameAttribute;
	}

	public String get_groupNameLookupFilter() {
		return _groupNameLookupFilter;
	}

	public String get_groupObjectClassAttribute() {
		return _groupObjectClassAttribute;
	}

	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_groupRDNAttributes() {
		return _groupRDNAttributes;
	}

	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_groupReturnedAttributes() {
		return _groupReturnedAttributes;
	}

	public String get_groupSearchBaseEntry() {
		return _groupSearchBaseEntry;
	}

	protected String get_host() {
		return _host;
	}

	/**
	 * Protected, so code outside this package and its subclasses cannot read the id.
	 */
	protected String get_id() {
		return _id;
	}

	protected String get_ldapServerType() {
		return _ldapServerType;
	}

	/**
	 * Returns 0 unless set_maxGroupDepth was called.
	 */
	public int  get_maxGroupDepth() {
		return _maxGroupDepth;
	}

	/**
	 * Returns the largest int unless set_maxGroups was called.
	 */
	public int get_maxGroups() {
		return _maxGroups;
	}

	public String get_memberExpansionAttribute() {
		return _memberExpansionAttribute;
	}

	public String get_organizationIdAttribute() {
		return _organizationIdAttribute;
	}
	
	public String get_organizationIdLookupFilter() {
		return _organizationIdLookupFilter;
	}

	public String get_organizationNameAttribute() {
		return _organizationNameAttribute;
	}

	public String get_organizationNameLookupFilter() {
		return _organizationNameLookupFilter;
	}

	public String get_organizationObjectClassAttribute() {
		return _organizationObjectClassAttribute;
	}

	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_organizationRDNAttributes() {
		return _organizationRDNAttributes;
	}

	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_organizationReturnedAttributes() {
		return _organizationReturnedAttributes;
	}

	public String get_organizationSearchBaseEntry() {
		return _organizationSearchBaseEntry;
	}

	public String get_organizationSearchBaseSubtree() {
		return _organizationSearchBaseSubtree;
	}
	
	public String get_organizationURLLookupFilter() {
		return _organizationURLLookupFilter;
	}

	public String get_personEmailAttribute() {
		return _personEmailAttribute;
	}
	
	public String get_personExternalUserAttribute() {
		return _personExternalUserAttribute;
	}

	public String get_personIdAttribute() {
		return _personIdAttribute;
	}

	/**
	 * Returns the stored set itself, whether it was set directly or copied from a List.
	 */
	public Set<String> get_personLoginAttributes() {
		return _personLoginAttributes;
	}

	public String get_personMailLookupFilter() {
		return _personMailLookupFilter;
	}

	public String get_personNameAttribute() {
		return _personNameAttribute;
	}

	public String get_personNameLookupFilter() {
		return _personNameLookupFilter;
	}

	public String get_personObjectClassAttribute() {
		return _personObjectClassAttribute;
	}

	public String get_personPrincipalAttribute() {
		return _personPrincipalAttribute;
	}
	
	/**
	 * Protected, unlike the RDN attribute getters for group, organization, account and
	 * subscription, which are public.
	 */
	protected Set<String> get_personRDNAttributes() {
		return _personRDNAttributes;
	}
	
	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_personReturnedAttributes() {
		return _personReturnedAttributes;
	}
	
	public String get_personSearchBaseEntry() {
		return _personSearchBaseEntry;
	}

	public String get_personSocialUserRoleAttribute() {
		return _personSocialUserRoleAttribute;
	}

	public String get_socialPersonalRoleAttribute() {
		return _socialPersonalRoleAttribute;
	}

	public String get_personUserIdMapFilter() {
		return _personUserIdMapFilter;
	}
	
	/**
	 * Returns the declared default unless set_policyDefaultIdValue replaced it.
	 */
	public String get_policyDefaultIdValue() {
		return _policyDefaultIdValue;
	}
	
	public String get_policyIdAttribute() {
		return _policyIdAttribute;
	}
	
	public String get_policyNameAttribute() {
		return _policyNameAttribute;
	}
	
	public String get_policyNameLookupFilter() {
		return _policyNameLookupFilter;
	}
	
	public String get_policyObjectClassAttribute() {
		return _policyObjectClassAttribute;
	}
	
	/**
	 * Protected, like the person RDN attribute getter.
	 */
	protected Set<String> get_policyRDNAttributes() {
		return _policyRDNAttributes;
	}
	
	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_policyReturnedAttributes() {
		return _policyReturnedAttributes;
	}

	public String get_policySearchBaseEntry() {
		return _policySearchBaseEntry;
	}
	
	/**
	 * Returns the port text exactly as it was set, or null.
	 */
	protected String get_port() {
		return _port;
	}
	
	protected String get_sourceUrl() {
		return _sourceUrl;
	}

	public String get_subscriptionEmailAttribute() {
		return _subscriptionEmailAttribute;
	}
	
	public String get_subscriptionIdAttribute() {
		return _subscriptionIdAttribute;
	}

	public String get_subscriptionIdLookupFilter() {
		return _subscriptionIdLookupFilter;
	}

	public String get_subscriptionMailLookupFilter() {
		return _subscriptionMailLookupFilter;
	}

	public String get_subscriptionNameAttribute() {
		return _subscriptionNameAttribute;
	}

	public String get_subscriptionNameLookupFilter() {
		return _subscriptionNameLookupFilter;
	}

	public String get_subscriptionObjectClassAttribute() {
		return _subscriptionObjectClassAttribute;
	}

	public String get_subscriptionPrincipalAttribute() {
		return _subscriptionPrincipalAttribute;
	}

	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_subscriptionRDNAttributes() {
		return _subscriptionRDNAttributes;
	}
	
	/**
	 * Returns the stored set itself, not a copy.
	 */
	public Set<String> get_subscriptionReturnedAttributes() {
		return _subscriptionReturnedAttributes;
	}
	
	public String get_subscriptionSearchBaseEntry() {
		return _subscriptionSearchBaseEntry;
	}

	public String get_subscriptionUserIdMapFilter() {
		return _subscriptionUserIdMapFilter;
	}

	public boolean is_accountDNUsedAsID() {
		return _accountDNUsedAsID;
	}

	public boolean is_accountRDNUsedAsID() {
		return _accountRDNUsedAsID;
	}

	public boolean is_accountRDNUsedAsName() {
		return _accountRDNUsedAsName;
	}

	public boolean is_groupDNUsedAsID() {
		return _groupDNUsedAsID;
	}

	public boolean is_groupRDNUsedAsID() {
		return _groupRDNUsedAsID;
	}

	public boolean is_groupRDNUsedAsName() {
		return _groupRDNUsedAsName;
	}

	public boolean is_multiTenancyEnabled() {
		return _multiTenancyEnabled;
	}

	public boolean is_organizationDNUsedAsID() {
		return _organizationDNUsedAsID;
	}

	/**
	 * The RDN flag getters for organization, person and policy are protected; those for account,
	 * group and subscription are public.
	 */
	protected boolean is_organizationRDNUsedAsID() {
		return _organizationRDNUsedAsID;
	}

	protected boolean is_organizationRDNUsedAsName() {
		return _organizationRDNUsedAsName;
	}

	public boolean is_personDNUsedAsID() {
		return _personDNUsedAsID;
	}

	protected boolean is_personRDNUsedAsID() {
		return _personRDNUsedAsID;
	}

	protected boolean is_personRDNUsedAsName() {
		return _personRDNUsedAsName;
	}

	public boolean is_policyDNUsedAsID() {
		return _policyDNUsedAsID;
	}

	protected boolean is_policyRDNUsedAsID() {
		return _policyRDNUsedAsID;
	}

	protected boolean is_policyRDNUsedAsName() {
		return _policyRDNUsedAsName;
	}

	/**
	 * Returns false unless set_SSLEnabled(true) was called.
	 */
	protected boolean is_SSLEnabled() {
		return _SSLEnabled;
	}

	public boolean is_subscriptionDNUsedAsID() {
		return _subscriptionDNUsedAsID;
	}

	public boolean is_subscriptionRDNUsedAsID() {
		return _subscriptionRDNUsedAsID;
	}
	
	public boolean is_subscriptionRDNUsedAsName() {
		return _subscriptionRDNUsedAsName;
	}

	/**
	 * This flag is independent of the account RDN flags; setting one does not clear another.
	 */
	public void set_accountDNUsedAsID(boolean _accountDNUsedAsID) {
		this._accountDNUsedAsID = _accountDNUsedAsID;
	}

	public void set_accountEmailAttribute(String _accountEmailAttribute) {
		this._accountEmailAttribute = _accountEmailAttribute;
	}

	public void set_accountIdAttribute(String _accountIdAttribute) {
		this._accountIdAttribute = _accountIdAttribute;
	}
	
	/**
	 * Stores the caller's set object itself, so later changes to it, or calls to
	 * add_accountLoginAttribute, affect both sides. A null argument makes later add_ calls throw.
	 */
	protected void set_accountLoginAttributes(Set<String> attrTypes) {
		this._accountLoginAttributes = attrTypes;
	}

	public void set_accountMailLookupFilter(String _accountMailLookupFilter) {
		this._accountMailLookupFilter = _accountMailLookupFilter;
	}
	
	public void set_accountNameAttribute(String _accountNameAttribute) {
		this._accountNameAttribute = _accountNameAttribute;
	}

	public void set_accountNameLookupFilter(String _accountNameLookupFilter) {
		this._accountNameLookupFilter = _accountNameLookupFilter;
	}

	/**
	 * Builds a new set from the list. Each element is cast to String, so a non-String element
	 * throws ClassCastException, a null list throws NullPointerException, and repeated values
	 * collapse to one. For example, a list of uid, mail, uid yields a set of two types.
	 */
	protected void set_accountnLoginAttributes(List<?> attrTypes) {
		Set<String> set = new HashSet<String>();
		for (final Object attrType : attrTypes) {
			set.add((String) attrType);
		}
		// Assigning only after the loop finishes means a cast failure leaves the previous set in
		// place.
		this._accountLoginAttributes = set;
	}

	public void set_accountObjectClassAttribute(
			String _accountObjectClassAttribute) {
		this._accountObjectClassAttribute = _accountObjectClassAttribute;
	}
	
	protected void set_accountPrincipalAttribute(String _accountPrincipalAttribute) {
		this._accountPrincipalAttribute = _accountPrincipalAttribute;
	}

	/**
	 * Stores the caller's set object itself, which later add_accountRDNAttribute calls then
	 * change.
	 */
	public void set_accountRDNAttributes(Set<String> _accountRDNAttributes) {
		this._accountRDNAttributes = _accountRDNAttributes;
	}

	public void set_accountRDNUsedAsID(boolean _accountRDNUsedAsID) {
		this._accountRDNUsedAsID = _accountRDNUsedAsID;
	}

	public void set_accountRDNUsedAsName(boolean _accountRDNUsedAsName) {
		this._accountRDNUsedAsName = _accountRDNUsedAsName;
	}

	/**
	 * Stores the caller's set object itself, so both this object and the caller see later changes.
	 */
	public void set_accountReturnedAttributes(
			Set<String> _accountReturnedAttributes) {
		this._accountReturnedAttributes = _accountReturnedAttributes;
	}

	public void set_accountSearchBaseEntry(String _accountSearchBaseEntry) {
		this._accountSearchBaseEntry = _accountSearchBaseEntry;
	}

	public void set_accountUserIdMapFilter(String _accountUserIdMapFilter) {
		this._accountUserIdMapFilter = _accountUserIdMapFilter;
	}

	protected void set_groupDNUsedAsID(boolean usedAsID) {
		this._groupDNUsedAsID = usedAsID;
	}

	protected void set_groupIdAttribute(String idAttribute) {
		this._groupIdAttribute = idAttribute;
	}

	protected void set_groupMemberSearchFilter(
			String groupMemberSearchFilter) {
		this._groupMemberSearchFilter = groupMemberSearchFilter;
	}

	protected void set_groupMemberSearchScope(String groupMemberSearchScope) {
		this._groupMemberSearchScope = groupMemberSearchScope;
	}

	protected void set_groupMembershipAttribute(String groupMembershipAttribute) {
		this._groupMembershipAttribute = groupMembershipAttribute;
	}

	protected void set_groupMembershipSearchScope(
			String membershipSearchScope) {
		this._groupMembershipSearchScope = membershipSearchScope;
	}

	protected void set_groupNameAttribute(String nameAttribute) {
		this._groupNameAttribute = nameAttribute;
	}

	protected void set_groupNameLookupFilter(String nameLookupFilter) {
		this._groupNameLookupFilter = nameLookupFilter;
	}

	protected void set_groupObjectClassAttribute(String objectClass) {
		this._groupObjectClassAttribute = objectClass;
	}

	/**
	 * Stores the caller's set object itself; add_groupRDNAttribute then adds to it.
	 */
	public void set_groupRDNAttributes(Set<String> _groupRDNAttributes) {
		this._groupRDNAttributes = _groupRDNAttributes;
	}

	protected void set_groupRDNUsedAsID(boolean groupRDNUsedAsID) {
		this._groupRDNUsedAsID = groupRDNUsedAsID;
	}

	protected void set_groupRDNUsedAsName(boolean groupRDNUsedAsName) {
		this._groupRDNUsedAsName = groupRDNUsedAsName;
	}

	/**
	 * Stores the caller's set object itself, so both this object and the caller see later changes.
	 */
	protected void set_groupReturnedAttributes(
			Set<String> groupReturnedAttributes) {
		this._groupReturnedAttributes = groupReturnedAttributes;
	}

	protected void set_groupSearchBaseEntry(String searchBaseEntry) {
		this._groupSearchBaseEntry = searchBaseEntry;
	}

	protected void set_host(String _host) {
		this._host = _host;
	}

	protected void set_ldapServerType(String serverType) {
		this._ldapServerType = serverType;
	}

	/**
	 * Any int is accepted as the depth, including negatives; no check is made.
	 */
	protected void set_maxGroupDepth(int groupDepth) {
		this._maxGroupDepth = groupDepth;
	}


	/**
	 * Any int is accepted as the limit; no check is made.
	 */
	protected void set_maxGroups(int groups) {
		this._maxGroups = groups;
	}

	protected void set_memberExpansionAttribute(
			String memberExpansionAttribute) {
		this._memberExpansionAttribute = memberExpansionAttribute;
	}

	public void set_multiTenancyEnabled(boolean _multiTenancyEnabled) {
		this._multiTenancyEnabled = _multiTenancyEnabled;
	}

	protected void set_organizationDNUsedAsID(boolean organizationDNUsedAsID) {
		this._organizationDNUsedAsID = organizationDNUsedAsID;
	}

	protected void set_organizationIdAttribute(String organizationIdAttribute) {
		this._organizationIdAttribute = organizationIdAttribute;
	}

	public void set_organizationIdLookupFilter(String _organizationIdLookupFilter) {
		this._organizationIdLookupFilter = _organizationIdLookupFilter;
	}

	protected void set_organizationNameAttribute(
			String organizationNameAttribute) {
		this._organizationNameAttribute = organizationNameAttribute;
	}

	protected void set_organizationNameLookupFilter(
			String organizationNameLookupFilter) {
		this._organizationNameLookupFilter = organizationNameLookupFilter;
	}

	protected void set_organizationObjectClassAttribute(
			String organizationObjectClassAttribute) {
		this._organizationObjectClassAttribute = organizationObjectClassAttribute;
	}

	/**
	 * Stores the caller's set object itself; add_organizationRDNAttribute then adds to it.
	 */
	public void set_organizationRDNAttributes(
			Set<String> _organizationRDNAttributes) {
		this._organizationRDNAttributes = _organizationRDNAttributes;
	}

	protected void set_organizationRDNUsedAsID(boolean organizationRDNUsedAsID) {
		this._organizationRDNUsedAsID = organizationRDNUsedAsID;
	}

	protected void set_organizationRDNUsedAsName(
			boolean organizationRDNUsedAsName) {
		this._organizationRDNUsedAsName = organizationRDNUsedAsName;
	}

	/**
	 * Stores the caller's set object itself, so both this object and the caller see later changes.
	 */
	protected void set_organizationReturnedAttributes(
			Set<String> organizationReturnedAttributes) {
		this._organizationReturnedAttributes = organizationReturnedAttributes;
	}

	protected void set_organizationSearchBaseEntry(
			String organizationSearchBaseEntry) {
		this._organizationSearchBaseEntry = organizationSearchBaseEntry;
	}
	
	protected void set_organizationSearchBaseSubtree(
			String organizationSearchBaseSubtree) {
		this._organizationSearchBaseSubtree = organizationSearchBaseSubtree;
	}
	
	public void set_organizationURLLookupFilter(String _organizationURLLookupFilter) {
		this._organizationURLLookupFilter = _organizationURLLookupFilter;
	}
	
	protected void set_personDNUsedAsID(boolean usedAsID) {
		this._personDNUsedAsID = usedAsID;
	}

	protected void set_personEmailAttribute(String emailAttribute) {
		this._personEmailAttribute = emailAttribute;
	}
	
	/**
	 * Unlike the other setters, this returns the value it stored, because a Java assignment
	 * expression has the assigned value.
	 */
	public String set_personExternalUserAttribute(String externalUserAttribute) {
		return this._personExternalUserAttribute = externalUserAttribute;
	}

	protected void set_personIdAttribute(String idAttribute) {
		this._personIdAttribute = idAttribute;
	}

	/**
	 * A call whose argument has a List type is resolved to this overload, which copies the list
	 * into a new set and casts each element to String; a non-String element throws
	 * ClassCastException and leaves the old set in place.
	 */
	protected void set_personLoginAttributes(List<?> attrTypes) {
		Set<String> set = new HashSet<String>();
		for (final Object attrType : attrTypes) {
			set.add((String) attrType);
		}
		this._personLoginAttributes = set;
	}

	/**
	 * A call whose argument has a Set type is resolved to this overload, which stores the caller's
	 * set object itself without copying it.
	 */
	protected void set_personLoginAttributes(Set<String> attrTypes) {
		this._personLoginAttributes = attrTypes;
	}

	protected void set_personMailLookupFilter(String mailLookupFilter) {
		this._personMailLookupFilter = mailLookupFilter;
	}

	protected void set_personNameAttribute(String nameAttribute) {
		this._personNameAttribute = nameAttribute;
	}

	protected void set_personNameLookupFilter(String nameLookupFilter) {
		this._personNameLookupFilter = nameLookupFilter;
	}

	protected void set_personObjectClassAttribute(String objectClass) {
		this._personObjectClassAttribute = objectClass;
	}
	
	protected void set_personPrincipalAttribute(String _personPrincipalAttribute) {
		this._personPrincipalAttribute = _personPrincipalAttribute;
	}

	/**
	 * Stores the caller's set object itself; add_personRDNAttribute then adds to it.
	 */
	protected void set_personRDNAttributes(Set<String> personRDNAttributes) {
		this._personRDNAttributes = personRDNAttributes;
	}
	
	protected void set_personRDNUsedAsID(boolean personRDNUsedAsID) {
		this._personRDNUsedAsID = personRDNUsedAsID;
	}

	protected void set_personRDNUsedAsName(boolean personRDNUsedAsName) {
		this._personRDNUsedAsName = personRDNUsedAsName;
	}

	/**
	 * Stores the caller's set object itself, so both this object and the caller see later changes.
	 */
	protected void set_personReturnedAttributes(
			Set<String> personReturnedAttributes) {
		this._personReturnedAttributes = personReturnedAttributes;
	}
	
	protected void set_personSearchBaseEntry(String searchBaseEntry) {
		this._personSearchBaseEntry = searchBaseEntry;
	}

	protected void set_personSocialUserRoleAttribute(String socialUserRole) {
		this._personSocialUserRoleAttribute = socialUserRole;
	}

	protected void set_socialPersonalRoleAttribute(String socialPersonalRole) {
		this._socialPersonalRoleAttribute = socialPersonalRole;
	}
	
	protected void set_personUserIdMapFilter(String userIdMapFilter) {
		this._personUserIdMapFilter = userIdMapFilter;
	}
	
	protected void set_policyDefaultIdValue(String policyDefaultIdValue) {
		this._policyDefaultIdValue = policyDefaultIdValue;
	}
	
	protected void set_policyDNUsedAsID(boolean policyDNUsedAsID) {
		this._policyDNUsedAsID = policyDNUsedAsID;
	}
	
	protected void set_policyIdAttribute(String policyIdAttribute) {
		this._policyIdAttribute = policyIdAttribute;
	}
	
	protected void set_policyNameAttribute(String policyNameAttribute) {
		this._policyNameAttribute = policyNameAttribute;
	}
	
	protected void set_policyNameLookupFilter(String policyNameLookupFilter) {
		this._policyNameLookupFilter = policyNameLookupFilter;
	}
	
	protected void set_policyObjectClassAttribute(String policyObjectClassAttribute) {
		this._policyObjectClassAttribute = policyObjectClassAttribute;
	}
	
	/**
	 * Stores the caller's set object itself; add_policyRDNAttribute then adds to it.
	 */
	protected void set_policyRDNAttributes(Set<String> policyRDNAttributes) {
		this._policyRDNAttributes = policyRDNAttributes;
	}
	
	protected void set_policyRDNUsedAsID(boolean policyRDNUsedAsID) {
		this._policyRDNUsedAsID = policyRDNUsedAsID;
	}
	
	protected void set_policyRDNUsedAsName(boolean policyRDNUsedAsName) {
		this._policyRDNUsedAsName = policyRDNUsedAsName;
	}
	
	/**
	 * Stores the caller's set object itself, so both this object and the caller see later changes.
	 */
	protected void set_policyReturnedAttributes(Set<String> policyReturnedAttributes) {
		this._policyReturnedAttributes = policyReturnedAttributes;
	}
	
	protected void set_policySearchBaseEntry(String policySearchBaseEntry) {
		this._policySearchBaseEntry = policySearchBaseEntry;
	}
	
	/**
	 * The value is stored as given, with no parsing.
	 */
	protected void set_port(String _port) {
		this._port = _port;
	}
	
	protected void set_sourceUrl(String url) {
		this._sourceUrl = url;
	}
	
	protected void set_SSLEnabled(boolean enabled) {
		this._SSLEnabled = enabled;
	}

	public void set_subscriptionDNUsedAsID(boolean _subscriptionDNUsedAsID) {
		this._subscriptionDNUsedAsID = _subscriptionDNUsedAsID;
	}

	public void set_subscriptionEmailAttribute(String _subscriptionEmailAttribute) {
		this._subscriptionEmailAttribute = _subscriptionEmailAttribute;
	}

	public void set_subscriptionIdAttribute(String _subscriptionIdAttribute) {
		this._subscriptionIdAttribute = _subscriptionIdAttribute;
	}

	public void set_subscriptionIdLookupFilter(
			String _subscriptionIdLookupFilter) {
		this._subscriptionIdLookupFilter = _subscriptionIdLookupFilter;
	}
  
	public void set_subscriptionMailLookupFilter(
			String _subscriptionMailLookupFilter) {
		this._subscriptionMailLookupFilter = _subscriptionMailLookupFilter;
	}

	public void set_subscriptionNameAttribute(String _subscriptionNameAttribute) {
		this._subscriptionNameAttribute = _subscriptionNameAttribute;
	}

	public void set_subscriptionNameLookupFilter(
			String _subscriptionNameLookupFilter) {
		this._subscriptionNameLookupFilter = _subscriptionNameLookupFilter;
	}

	public void set_subscriptionObjectClassAttribute(
			String _subscriptionObjectClassAttribute) {
		this._subscriptionObjectClassAttribute = _subscriptionObjectClassAttribute;
	}

	protected void set_subscriptionPrincipalAttribute(
			String _subscriptionPrincipalAttribute) {
		this._subscriptionPrincipalAttribute = _subscriptionPrincipalAttribute;
	}

	/**
	 * Stores the caller's set object itself; add_subscriptionRDNAttribute then adds to it.
	 */
	public void set_subscriptionRDNAttributes(
			Set<String> _subscriptionRDNAttributes) {
		this._subscriptionRDNAttributes = _subscriptionRDNAttributes;
	}
	
	public void set_subscriptionRDNUsedAsID(boolean _subscriptionRDNUsedAsID) {
		this._subscriptionRDNUsedAsID = _subscriptionRDNUsedAsID;
	}

	public void set_subscriptionRDNUsedAsName(
			boolean _subscriptionRDNUsedAsName) {
		this._subscriptionRDNUsedAsName = _subscriptionRDNUsedAsName;
	}

	/**
	 * Stores the caller's set object itself, so both this object and the caller see later changes.
	 */
	public void set_subscriptionReturnedAttributes(
			Set<String> _subscriptionReturnedAttributes) {
		this._subscriptionReturnedAttributes = _subscriptionReturnedAttributes;
	}

	public void set_subscriptionSearchBaseEntry(
			String _subscriptionSearchBaseEntry) {
		this._subscriptionSearchBaseEntry = _subscriptionSearchBaseEntry;
	}

	/**
	 * Despite its parameter name, this sets the subscription user id map filter that
	 * get_subscriptionUserIdMapFilter returns.
	 */
	public void set_subscriptionUserIdMapFilter(String _subscriptionIdMapFilter) {
		this._subscriptionUserIdMapFilter = _subscriptionIdMapFilter;
	}

}
