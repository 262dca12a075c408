package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByDN;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByID;
import com.ibm.connections.directory.services.cache.impl.CacheSubscriptionByPrincipal;
import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.config.WaltzConfigEnv;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.LDAPSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.filter.FilterUserByID;
import com.ibm.connections.directory.services.filter.FilterUserByPrincipal;
import com.ibm.connections.directory.services.util.ConfigHelper;
import com.ibm.connections.directory.services.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDAPUserServices {
	/**
	 * Holder idiom: the single instance is created on first getInstance call, and class
	 * initialization makes it thread-safe.
	 */
	private static class LDAPUserServicesHolder {
		private static final LDAPUserServices INSTANCE = new LDAPUserServices();
	}

    private static Logger LOGGER = LoggerFactory.getLogger(LDAPUserServices.class.getName());

	protected static final CacheUserByPrincipal _cacheUserByPrincipal = CacheUserByPrincipal.getInstance();
	protected static final CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();
	protected static final CacheUserByID _cacheUserByID = CacheUserByID.getInstance();
	protected static final CacheUserByEmail _cacheUserByEmail = CacheUserByEmail.getInstance();
	protected static final CacheSubscriptionByPrincipal _cacheSubscriptionByPrincipal = CacheSubscriptionByPrincipal.getInstance();
	protected static final CacheSubscriptionByDN _cacheSubscriptionByDN = CacheSubscriptionByDN.getInstance();
	protected static final CacheSubscriptionByID _cacheSubscriptionByID = CacheSubscriptionByID.getInstance();
	protected static final CacheSubscriptionByEmail _cacheSubscriptionByEmail = CacheSubscriptionByEmail.getInstance();

	protected static final LDAPSearchEngine _ldapEngine = LDAPSearchEngine.getInstance();

	/**
	 * The repository settings are read once, when the class is loaded, and shared by all lookups.
	 */
	private static final RepositoryHelper _rep = ConfigHelper.get_repository("WaltzLDAPRegistry1");

	/**
	 * Placeholder {0} is the ID attribute name and {1} the escaped value; for example "uid" and
	 * "jdoe" give "(uid=jdoe)".
	 */
	private static final String NON_DN_ID_FILTER = "({0}={1})";
	private static final String BASE_SEARCH_FILTER = "(objectclass=*)";

	public static LDAPUserServices getInstance() {
		return LDAPUserServicesHolder.INSTANCE;
	}

	private LDAPUserServices() {
	}

	/**
	 * All four subscription indexes are filled from the same object so that a lookup by any key
	 * finds it; null results are not cached, so misses are searched again every time.
	 */
	private void addSubscriptionToCache(final DSObject dsObject) {
		if (dsObject != null) {
			_cacheSubscriptionByID.put(dsObject);
			_cacheSubscriptionByDN.put(dsObject);
			_cacheSubscriptionByEmail.put(dsObject);
			_cacheSubscriptionByPrincipal.put(dsObject);
		}
	}

	/**
	 * All four user indexes are filled from the same object so that a lookup by any key finds it;
	 * null results are not cached.
	 */
	private void addUserToCache(final DSObject dsObject) {
		if (dsObject != null) {
			_cacheUserByID.put(dsObject);
			_cacheUserByDN.put(dsObject);
			_cacheUserByEmail.put(dsObject);
			_cacheUserByPrincipal.put(dsObject);
		}
	}

	/**
	 * 
	 * This method (findUserByDN) returns a user by provide user DN(distinguished
	 * name)
	 * 
	 * @param dn
	 *            - user's DN
	 * @return DSObject or null
	 * 
	 */
	public DSObject findUserByDN(final String dn) throws DSException {
		if (!this.isInputValid(dn)) {
			return null;
		}

		/**
		 * Search in cache first
		 */
		DSObject dsObject = _cacheUserByDN.get(dn);

		/**
		 * Search in LDAP
		 */
		if (dsObject == null) {
			final String baseDN = dn;
			final String filter = LDAPUserServices.BASE_SEARCH_FILTER;
			final int scope = SearchControls.OBJECT_SCOPE;
			final long limit = 0;

			/**
			 * Retrieve attributes according to identity provider
			 */
			final Set<String> attrs = new HashSet<String>();
			// No default branch: any other environment value leaves attrs empty and the search
			// runs with no requested attributes.
			switch (ConfigHelper.get_environment()) {
			case ON_PREMISES_ENV:
				/**
				 * If WAS is connecting to a user registry, then search a user
				 * in it
				 */
				attrs.addAll(_rep.get_personReturnedAttributes());
				break;
			case SMART_CLOUD_ENV:
				/**
				 * If WAS is connecting to a subscription container registry,
				 * then still search a user in subscription registry. The
				 * underneath search engine would search in user registry for
				 * phantom users and search in subscription registry for real
				 * subscription users.
				 */
				attrs.addAll(_rep.get_personReturnedAttributes());
				break;
			case CUSTOM_ENV:
				/**
				 * If WAS is connecting to subscription registry, use the
				 * account attributes list.
				 */
				attrs.addAll(_rep.get_accountReturnedAttributes());
				break;
			}

			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			/**
			 * Add object to cache
			 */
			this.addUserToCache(dsObject);
		}

		return dsObject;
	}

	/**
	 * 
	 * This method (findUserByEmail) returns a user by provide user email
	 * 
	 * @param email
	 *            - user's email
	 * @param orgID
	 *            - organization ID
	 * @return DSObject or null
	 * 
	 */
	public DSObject findUserByEmail(final String email, final String orgID) throws DSException {
		DSObject dsObject = null;

		if (!this.isInputValid(email)) {
			return dsObject;
		}

		final boolean isOrgIDThere = this.isInputValid(orgID);
		// The phantom case reads the same user cache as the default case; only the subscription
		// case uses the organization-keyed cache.
		final boolean isPhantomUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.SMART_CLOUD_ENV;
		final boolean isSubscriptionUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV;

		// Cache lookup follows the same three-way split as the later store, so an object stored by
		// one path is found by the same path.
		if (isPhantomUsed) {
			dsObject = _cacheUserByEmail.get(email);
		} else if (isSubscriptionUsed) {
			dsObject = _cacheSubscriptionByEmail.get(email, orgID);
		} else {
			dsObject = _cacheUserByEmail.get(email);
		}

		/**
		 * Search in LDAP
		 */
		if (dsObject == null) {
			String baseDN = null;
			String filter = null;
			int scope = SearchControls.SUBTREE_SCOPE;
			final long limit = 0;

			/**
			 * Retrieve attributes according to identity provider
			 */
			Set<String> attrs = new HashSet<String>();
			// In the CUSTOM_ENV branch without an organization ID, the account base, filter and
			// attributes are used, while the cache store below still goes to the user caches.
			switch (ConfigHelper.get_environment()) {
			case ON_PREMISES_ENV:
			case SMART_CLOUD_ENV:
				/**
				 * If WAS is connecting to a user registry, then search a user
				 * in it
				 * 
				 * If WAS is connecting to a subscription container registry,
				 * then still search a user in user registry. The underneath
				 * search engine would search in user registry for phantom
				 * users.
				 * 
				 * Regardless, use person related attributes to do the search
				 * and bypass any organization related search attributes even
				 * if DSAPI has passed over organization ID
				 */
				baseDN = _rep.get_personSearchBaseEntry();
				filter = MessageFormat.format(_rep.get_personMailLookupFilter(), this.escapeFilterValue(email));
				attrs = _rep.get_personReturnedAttributes();
				break;
			case CUSTOM_ENV:
				if (isOrgIDThere) {
					/**
					 * If WAS is connecting to a subscription registry and
					 * DS-API has passed over organization ID, then try to
					 * search subscription underneath the organization subtree
					 * with organization subscription related attributes
					 */
					baseDN = this.getSubscriptionSearchBase(orgID);
					filter = MessageFormat.format(_rep.get_subscriptionMailLookupFilter(), this.escapeFilterValue(email),
							this.escapeFilterValue(orgID));
					attrs = _rep.get_subscriptionReturnedAttributes();
				} else {
					/**
					 * If neither organization ID is passed over, then search
					 * account with account related attributes
					 */
					baseDN = _rep.get_accountSearchBaseEntry();
					filter = MessageFormat.format(_rep.get_accountMailLookupFilter(), this.escapeFilterValue(email));
					attrs = _rep.get_accountReturnedAttributes();
				}
				break;
			}

			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			/**
			 * Add object to cache
			 */
			if (!isSubscriptionUsed) {
				this.addUserToCache(dsObject);
			} else {
				this.addSubscriptionToCache(dsObject);
			}
		}

		return dsObject;
	}

	/**
	 * 
	 * This method (findUserByID) returns a user by provide user ID
	 * 
	 * @param userID
	 *            - user's ID
	 * @param orgID
	 *            - organization ID
	 * @return DSObject or null
	 * 
	 */
	public DSObject findUserByID(final String userID, final String orgID) throws DSException {

		if (!this.isInputValid(userID)) {
			return null;
		}

		// Filtered IDs return null before any cache access, so they are never cached or searched.
		if (FilterUserByID.getInstance().bypass(userID)) {
			return null;
		}

		final boolean isOrgIDThere = this.isInputValid(orgID);
		final boolean isPhantomUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.SMART_CLOUD_ENV;
		final boolean isSubscriptionUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV;

		/**
		 * Search in cache first
		 */
		DSObject dsObject = null;

		if (isPhantomUsed) {
			dsObject = _cacheUserByID.get(userID);
		} else if (isSubscriptionUsed) {
			dsObject = _cacheSubscriptionByID.get(userID, orgID);
		} else {
			dsObject = _cacheUserByID.get(userID);
		}

		/**
		 * Search in LDAP
		 */
		if (dsObject == null) {
			String baseDN = null;
			String filter = null;
			int scope = SearchControls.SUBTREE_SCOPE;
			final long limit = 0;

			/**
			 * Retrieve attributes according to identity provider
			 */
			Set<String> attrs = new HashSet<String>();
			switch (ConfigHelper.get_environment()) {
			case ON_PREMISES_ENV:
			case SMART_CLOUD_ENV:
				/**
				 * If WAS is connecting to a user registry, then search a user
				 * in it.
				 * 
				 * If WAS is connecting to a subscription container registry,
				 * then still search a user in subscription registry. The
				 * underneath search engine would search in user registry for
				 * phantom users and search in subscription registry for real
				 * subscription users.
				 * 
				 * Regardless, use person related attributes to do the search
				 * and bypass any organization related search attributes even
				 * if DSAPI has passed over organization ID
				 */
				baseDN = _rep.get_personSearchBaseEntry();
				filter = MessageFormat.format(NON_DN_ID_FILTER, _rep.get_personIdAttribute(),
						this.escapeFilterValue(userID));
				attrs = _rep.get_personReturnedAttributes();
				// When the person DN is the ID, the user ID itself is the base entry and a base
				// object search on it replaces the attribute filter.
				if (_rep.is_personDNUsedAsID()) {
					baseDN = userID;
					filter = LDAPUserServices.BASE_SEARCH_FILTER;
					scope = SearchControls.OBJECT_SCOPE;
				}
				break;
			case CUSTOM_ENV:
				/**
				 * If WAS is connecting to a subscription registry and DS-API
				 * has passed over organization ID, then try to search
				 * subscription underneath the organization subtree with
				 * organization subscription related attributes.
				 * 
				 * If neither organization ID is passed over, then search
				 * account with account related attributes.
				 */
				if (isOrgIDThere) {
					baseDN = this.getSubscriptionSearchBase(orgID);
					filter = MessageFormat.format(NON_DN_ID_FILTER, _rep.get_subscriptionIdAttribute(),
							this.escapeFilterValue(userID));
					attrs = _rep.get_subscriptionReturnedAttributes();
				} else {
					baseDN = _rep.get_accountSearchBaseEntry();
					filter = MessageFormat.format(NON_DN_ID_FILTER, _rep.get_accountIdAttribute(),
							this.escapeFilterValue(userID));
					attrs = _rep.get_accountReturnedAttributes();
				}
				break;
			}

			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			/**
			 * Add object to cache
			 */
			if (!isSubscriptionUsed) {
				this.addUserToCache(dsObject);
			} else {
				this.addSubscriptionToCache(dsObject);
			}
		}

		return dsObject;
	}

	/**
	 * 
	 * This method (findUserByPrincipal) returns a user by provide user principal
	 * 
	 * @param userPrincipal
	 *            - user's principal
	 * @param orgID
	 *            - organization ID
	 * @return DSObject or null
	 * 
	 */
	public DSObject findUserByPrincipal(final String userPrincipal, final String orgID) throws DSException {

		if (!this.isInputValid(userPrincipal)) {
			return null;
		}

		// Filtered principals return null before any cache access, so they are never cached or
		// searched.
		if (FilterUserByPrincipal.getInstance().bypass(userPrincipal)) {
			return null;
		}

		// The configured admin principal is answered from configuration without any cache or LDAP
		// lookup.
		if (ConfigHelper.get_dsxAdminPrincipal() != null
				&& ConfigHelper.get_dsxAdminPrincipal().equals(userPrincipal)) {
			LOGGER.debug("WALTZ: NO-RPC when search Waltz DSX Admin = " + ConfigHelper.get_dsxAdmin());
			return ConfigHelper.get_dsxAdmin();
		}

		final boolean isOrgIDThere = this.isInputValid(orgID);
		final boolean isPhantomUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.SMART_CLOUD_ENV;
		final boolean isSubscriptionUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV;

		/**
		 * Search in cache first
		 */
		DSObject dsObject = null;

		if (isPhantomUsed) {
			dsObject = _cacheUserByPrincipal.get(userPrincipal);
		} else if (isSubscriptionUsed) {
			dsObject = _cacheSubscriptionByPrincipal.get(userPrincipal, orgID);
		} else {
			dsObject = _cacheUserByPrincipal.get(userPrincipal);
		}

		/**
		 * Search in LDAP
		 */
		if (dsObject == null) {
			String baseDN = null;
			String filter = null;
			int scope = SearchControls.SUBTREE_SCOPE;
			final long limit = 0;

			/**
			 * Retrieve attributes from identity provider
			 */
			Set<String> attrs = new HashSet<String>();
			// Unlike the other lookups, every environment other than CUSTOM_ENV falls into the
			// person search here.
			switch (ConfigHelper.get_environment()) {
			case CUSTOM_ENV:
				/**
				 * If WAS is connecting to a subscription registry and DS-API
				 * has passed over organization ID, then try to search
				 * subscription underneath the organization subtree with
				 * organization subscription related attributes
				 * 
				 * If neither organization ID is passed over, then search
				 * account with account related attributes
				 */
				if (isOrgIDThere) {
					baseDN = this.getSubscriptionSearchBase(orgID);
					filter = MessageFormat.format(_rep.get_subscriptionUserIdMapFilter(),
							this.escapeFilterValue(userPrincipal), this.escapeFilterValue(orgID));
					attrs = _rep.get_subscriptionReturnedAttributes();
				} else {
					baseDN = _rep.get_accountSearchBaseEntry();
					filter = MessageFormat.format(_rep.get_accountUserIdMapFilter(),
							this.escapeFilterValue(userPrincipal));
					attrs = _rep.get_accountReturnedAttributes();
				}
				break;
			default:
				/**
				 * If WAS is connecting to a user registry, then search a user
				 * in it.
				 * 
				 * If WAS is connecting to a subscription container registry,
				 * then still search a user in subscription registry. The
				 * underneath search engine would search in user registry for
				 * phantom users and search in subscription registry for real
				 * subscription users.
				 * 
				 * Regardless, use person related attributes to do the search
				 * and bypass any organization related search attributes even
				 * if DSAPI has passed over organization ID
				 */
				baseDN = _rep.get_personSearchBaseEntry();
				filter = MessageFormat.format(_rep.get_personUserIdMapFilter(), this.escapeFilterValue(userPrincipal));
				attrs = _rep.get_personReturnedAttributes();
				break;
			}

			dsObject = _ldapEngine.searchLDAPObject(baseDN, filter, scope, limit, attrs);

			/**
			 * Add object to cache
			 */
			if (!isSubscriptionUsed) {
				this.addUserToCache(dsObject);
			} else {
				this.addSubscriptionToCache(dsObject);
			}
		}

		return dsObject;
	}

	/**
	 * 
	 * This method (findUsersByName) returns the IDs of users matching the
	 * provided name prefix
	 * 
	 * @param name
	 *            - user's name
	 * @param orgID
	 *            - organization ID
	 * @param max
	 *            - maximum number of results
	 * @return list of user IDs
	 * 
	 */
	public List<String> findUsersByName(final String name, final String orgID, final int max) throws DSException {
		final List<String> idList = new ArrayList<String>();

		// A null or blank name returns an empty, modifiable list rather than null.
		if (!this.isInputValid(name)) {
			return idList;
		}

		String baseDN = null;
		String filter = null;
		String attrValue = null;
		final int scope = SearchControls.SUBTREE_SCOPE;
		// max is passed straight through as the search limit; elsewhere in this class a limit of 0
		// is used for single-object searches.
		final long limit = max;

		/**
		 * Retrieve attributes from identity provider
		 */
		Set<String> attrs = new HashSet<String>();
		switch (ConfigHelper.get_environment()) {
		case CUSTOM_ENV:
			/**
			 * If WAS is connecting to a subscription registry, then try to
			 * search subscription with subscription related attributes
			 * underneath the subscription subtree
			 * 
			 * If no organization ID is passed over, then search account
			 * with account related attributes
			 */
			// This branch leaves attrs as the empty set, so that search asks for no specific
			// attributes.
			attrValue = this.toPrefixFilterValue(name);
			if (this.isInputValid(orgID)) {
				baseDN = _rep.get_subscriptionSearchBaseEntry();
				filter = MessageFormat.format(_rep.get_subscriptionNameLookupFilter(), attrValue,
						this.escapeFilterValue(orgID));
			} else {
				baseDN = _rep.get_accountSearchBaseEntry();
				filter = MessageFormat.format(_rep.get_accountNameLookupFilter(), attrValue);
			}
			break;
		case ON_PREMISES_ENV:
		case SMART_CLOUD_ENV:
			/**
			 * If WAS is connecting to a user registry, then search a user in it
			 * 
			 * Regardless use person related attributes to do the search and
			 * bypass any organization related search attributes even if DSAPI
			 * has passed over organization ID
			 */
			baseDN = _rep.get_personSearchBaseEntry();
			attrValue = this.toPrefixFilterValue(name);
			filter = MessageFormat.format(_rep.get_personNameLookupFilter(), attrValue);
			attrs = _rep.get_personReturnedAttributes();
			break;
		}

		final DSObject[] dsObjects = _ldapEngine.searchLDAPObjects(baseDN, filter, scope, limit, attrs);

		// The engine result is iterated directly, so it must not be null; an empty array gives an
		// empty list.
		for (final DSObject dsObject : dsObjects) {
			idList.add(dsObject.get_id());
		}

		return idList;
	}

	/**
	 * 
	 * This method (flushUserByDNCache) flushes a user from cache by provide
	 * user DN(distinguished name)
	 * 
	 * @param userDN
	 *            - user's DN
	 * 
	 */
	public void flushUserByDNCache(final String userDN) {
		final DSObject dsObject = _cacheUserByDN.get(userDN);
		this.removeUserFromCache(dsObject);
	}

	/**
	 * 
	 * This method (flushUserByEmailCache) flushes a user from cache by provide
	 * user email
	 * 
	 * @param email
	 *            - user's email
	 * @param orgID
	 *            - organization ID
	 * 
	 */
	public void flushUserByEmailCache(final String email, final String orgID) {
		// Same pattern as the ID flush: the user object is found by email in the user cache, and
		// the subscription cache is only cleared for this email and organization.
		final DSObject dsObject = _cacheUserByEmail.get(email);
		this.removeUserFromCache(dsObject);

		/**
		 * Remove from subscription registry cache as well if applicable
		 */
		final boolean isOrgIDThere = this.isInputValid(orgID);
		final boolean isSubscriptionUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV;

		if (isSubscriptionUsed) {
			_cacheSubscriptionByEmail.remove(email, orgID);
		}
	}

	/**
	 * 
	 * This method (flushUserByIDCache) flushes a user from cache by provide
	 * user ID
	 * 
	 * @param userID
	 *            - user's ID
	 * @param orgID
	 *            - organization ID
	 * 
	 */
	public void flushUserByIDCache(final String userID, final String orgID) {
		// Only the user caches are consulted to find the object; subscription entries are removed
		// by the given key pair alone, so other subscription indexes for the same object are left
		// in place.
		final DSObject dsObject = _cacheUserByID.get(userID);
		this.removeUserFromCache(dsObject);

		/**
		 * Remove from subscription registry cache as well if applicable
		 */
		final boolean isOrgIDThere = this.isInputValid(orgID);
		final boolean isSubscriptionUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV;

		if (isSubscriptionUsed) {
			_cacheSubscriptionByID.remove(userID, orgID);
		}
	}

	/**
	 * 
	 * This method (flushUserByPrincipalCache) flushes a user from cache by
	 * provide user principal
	 * 
	 * @param userPrincipal
	 *            - user's principal
	 * @param orgID
	 *            - organization ID
	 * 
	 */
	public void flushUserByPrincipalCache(final String userPrincipal, final String orgID) {
		// Same pattern as the ID flush: user caches are cleared through the found object, and the
		// subscription cache only by this principal and organization.
		final DSObject dsObject = _cacheUserByPrincipal.get(userPrincipal);
		this.removeUserFromCache(dsObject);

		/**
		 * Remove from subscription registry cache as well if applicable
		 */
		final boolean isOrgIDThere = this.isInputValid(orgID);
		final boolean isSubscriptionUsed = isOrgIDThere && ConfigHelper.get_environment() == WaltzConfigEnv.CUSTOM_ENV;

		if (isSubscriptionUsed) {
			_cacheSubscriptionByPrincipal.remove(userPrincipal, orgID);
		}
	}

	/**
	 * Whitespace-only strings count as missing, so an orgID of "  " behaves the same as no
	 * organization.
	 */
	private boolean isInputValid(final String input) {
		return input != null && input.trim().length() > 0;
	}

	/**
	 * Builds a prefix match value: the name is escaped and a trailing
	 * wildcard is appended
	 */
	private String toPrefixFilterValue(final String name) {
		// A single trailing asterisk from the caller is dropped before escaping so it is not
		// turned into a literal "\2a"; one wildcard is then appended. For example "smi*" and "smi"
		// both become "smi*", while "s*m" becomes "s\2am*".
		final String prefix = name.endsWith("*") ? name.substring(0, name.length() - 1) : name;
		return this.escapeFilterValue(prefix) + "*";
	}

	/**
	 * Escapes the characters that are special in LDAP filter values
	 */
	private String escapeFilterValue(final String value) {
		// A null value passes through as null, so a null orgID reaches MessageFormat as null and
		// is rendered as the text "null" in the filter.
		if (value == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(value.length());
		for (final char c : value.toCharArray()) {
			// Escapes only backslash, asterisk, both parentheses and NUL, as RFC 4515 hex pairs;
			// for example "a*(b)" becomes "a\2a\28b\29". Backslash must stay escaped first in
			// meaning, or an escaped value could be read back as a different filter.
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Keys are read from the cached object itself, so every index that was filled from the same
	 * object is cleared, even when the flush started from a single key.
	 */
	private void removeUserFromCache(final DSObject dsObject) {
		if (dsObject != null) {
			_cacheUserByDN.remove(dsObject.get_dn());
			_cacheUserByID.remove(dsObject.get_id());
			_cacheUserByEmail.remove(dsObject.get_email());

			/**
			 * A user can have multiple login IDs, and let's remove all of them
			 * from cache
			 */
			final Set<String> logins = new HashSet<String>();
			logins.add(dsObject.get_principal());
			logins.addAll(dsObject.get_login());
			for (final String login : logins) {
				_cacheUserByPrincipal.remove(login);
			}
		}
	}

	/**
	 * This method (getSubscriptionSearchBase) returns the search base of
	 * subscription under the organization directly or through nested subtree
	 * configuration.
	 * 
	 * @param orgID organization ID
	 * @return constructed search base from organization DN and organization
	 *         subscription subtree
	 */
	private String getSubscriptionSearchBase(final String orgID) {
		// With a subtree pattern the organization ID fills placeholder {0} and the result is
		// prepended to the subscription base; for example "ou={0}" with ID "42" and base "o=subs"
		// gives "ou=42,o=subs". Without a pattern, the organization base entry is used and orgID
		// is ignored.
		String baseDN = null;
		if (_rep.get_organizationSearchBaseSubtree() != null) {
			// orgID is inserted without filter escaping, since it forms part of a DN, not a
			// filter.
			final String subtreeRDN = MessageFormat.format(_rep.get_organizationSearchBaseSubtree(), orgID);
			/**
			 * Organization subtree RDN prepended to the subscription search
			 * base entry
			 */
			baseDN = subtreeRDN + "," + _rep.get_subscriptionSearchBaseEntry();
		} else {
			/**
			 * Organization search base entry as is
			 */
			baseDN = _rep.get_organizationSearchBaseEntry();
		}
		return baseDN;
	}
}
