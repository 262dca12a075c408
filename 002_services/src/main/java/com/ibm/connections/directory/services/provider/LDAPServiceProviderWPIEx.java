/*
 * Routes object type 0 lookups to a shared WPIUserServices instance and, depending on the failover
 * setting fetched from ConfigHelper per call, may fall back to the inherited LDAPServiceProvider
 * lookups. "none" returns whatever WPI returns; "all" asks the parent whenever WPI returns null.
 * "admin" asks the parent only for J2 credentials, judged from the login name given or from the
 * principal the parent returns. An unrecognised setting yields null. Other object types go
 * directly to the parent, while invalidations and the exact-name lookup use WPI alone.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.WPIUserServices;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

/**
 * Variant of the LDAPServiceProvider that searches users through WPI, falling back to the
 * parent provider according to the WPI failover setting ("none", "admin" or "all").
 */
public class LDAPServiceProviderWPIEx extends LDAPServiceProvider implements DSProvider {
    /**
     * A single WPIUserServices reference fetched at class initialisation and used by all instances
     * for every WPI search and invalidation.
     */
    protected final static WPIUserServices _wpiUserServices = WPIUserServices.getInstance();

    public LDAPServiceProviderWPIEx() {
        super();
    }

    @Override
    public void invalidateDSObjectByExactIdMatch(final String id, final int objecttype) throws DSException
    {
        // Type 0 entries are invalidated through WPI; all other types are delegated upward,
        // consistent with the routing in searchDSObjectByExactIdMatch.
        if (objecttype == 0)
        {
            _wpiUserServices.invalidateUserByExactIdMatch(id);
        } else
        {
            super.invalidateDSObjectByExactIdMatch(id, objecttype);
        }
    }

    @Override
    public void invalidateUserByExactLoginUserNameMatch(String loginUserName) throws DSException{
        // No failover branch here: only the WPI side is invalidated, whatever the setting, and the
        // parent provider is never called.
        _wpiUserServices.invalidateUserByExactLoginUserNameMatch(loginUserName);
    }

    @Override
    public DSObject searchAccountByExactLoginUserNameMatch(String loginUserName) throws DSException{
        // Fetched fresh per lookup and matched ignoring case, so a setting change takes effect on
        // the next call. A value that is none of "none", "admin" or "all" skips every branch and
        // null is returned.
        String wpifailoverSetting = ConfigHelper.get_WPIFailover();
        DSObject aperson = null;

        if (wpifailoverSetting.equalsIgnoreCase("none")) {
            aperson = _wpiUserServices.searchUserByExactLoginUserNameMatch(loginUserName);
        } else if (wpifailoverSetting.equalsIgnoreCase("admin")) {
            aperson = _wpiUserServices.searchUserByExactLoginUserNameMatch(loginUserName);
            // if the user was not found, fall back to the parent provider
            // only when the login name is a J2 credential
            if (aperson == null && ConfigHelper.is_userJ2Credential(loginUserName)) {
                aperson = super.searchAccountByExactLoginUserNameMatch(loginUserName);
            }
        } else if (wpifailoverSetting.equalsIgnoreCase("all")) {
            aperson = _wpiUserServices.searchUserByExactLoginUserNameMatch(loginUserName);
            if (aperson == null) {
                aperson = super.searchAccountByExactLoginUserNameMatch(loginUserName);
            }
        }

        return aperson;
    }

    @Override
    public DSObject searchDSObjectByExactIdMatch(final String id, final int objecttype) throws DSException {
        DSObject aperson = null;
        if (objecttype == 0) {
            String wpifailoverSetting = ConfigHelper.get_WPIFailover();

            if (wpifailoverSetting.equalsIgnoreCase("none")) {
                aperson = _wpiUserServices.searchUserByExactIdMatch(id);
            } else if (wpifailoverSetting.equalsIgnoreCase("admin")) {
                aperson = _wpiUserServices.searchUserByExactIdMatch(id);
                // Admin failover runs the parent search and then keeps the hit only if its
                // principal passes is_userJ2Credential. A parent result with a non-J2 principal
                // becomes null, so the caller sees a miss.
                if (aperson == null) {
                    aperson = super.searchDSObjectByExactIdMatch(id, objecttype);
                    // if user != null and is_userJ2Credential, then bring back the user
                    // otherwise, set the user to null
                    if (aperson != null) {
                        String loginUserName = aperson.get_principal();
                        if (!ConfigHelper.is_userJ2Credential(loginUserName)) {
                            aperson = null;
                        }
                    }
                }
            } else if (wpifailoverSetting.equalsIgnoreCase("all")) {
                aperson = _wpiUserServices.searchUserByExactIdMatch(id);
                if (aperson == null) {
                    aperson = super.searchDSObjectByExactIdMatch(id, objecttype);
                }
            }
        } else {
            // Object types other than 0 are resolved by the parent without consulting the failover
            // setting.
            aperson = super.searchDSObjectByExactIdMatch(id, objecttype);
        }
        return aperson;
    }

    @Override
    public DSObject[] searchDSObjectByNameSubstringQuery(String subname, int objecttype, long limit, String orgId, int scope) throws DSException {
        // This empty default is always overwritten by one of the branches. There is no fallback,
        // so an empty WPI result for type 0 is returned without querying LDAP.
        DSObject[] accountArray = DSConstants.EMPTY_DSOBJECT_ARRAY;
        if (objecttype == 0) {
            accountArray = _wpiUserServices.searchUsersByNameSubstringQuery(subname, limit, orgId, scope);
        } else {
            accountArray = super.searchDSObjectByNameSubstringQuery(subname, objecttype, limit, orgId, scope);
        }
        return accountArray;
    }

    @Override
    public DSObject searchUserByExactDNMatch(final String dn) throws DSException {
        DSObject aperson = null;
        String wpifailoverSetting = ConfigHelper.get_WPIFailover();

        if (wpifailoverSetting.equalsIgnoreCase("none")) {
            aperson = _wpiUserServices.searchUserByExactDNMatch(dn);
        } else if (wpifailoverSetting.equalsIgnoreCase("admin")) {
            aperson = _wpiUserServices.searchUserByExactDNMatch(dn);
            // if user != null and is_userJ2Credential, then bring back the user
            // otherwise, set the user to null
            if (aperson == null) {
                // As in the id lookup, the parent's DN result is kept only when its principal is a
                // J2 credential, otherwise it is dropped to null.
                aperson = super.searchUserByExactDNMatch(dn);
                if (aperson != null) {
                    String loginUserName = aperson.get_principal();
                    if (!ConfigHelper.is_userJ2Credential(loginUserName)) {
                        aperson = null;
                    }
                }
            }
        } else if (wpifailoverSetting.equalsIgnoreCase("all")) {
            aperson = _wpiUserServices.searchUserByExactDNMatch(dn);
            if (aperson == null) {
                aperson = super.searchUserByExactDNMatch(dn);
            }
        }

        return aperson;
    }

    @Override
    public DSObject searchUserByExactEmailMatch(final String email, final String orgId) throws DSException {
        DSObject aperson = null;
        String wpifailoverSetting = ConfigHelper.get_WPIFailover();

        if (wpifailoverSetting.equalsIgnoreCase("none")) {
            // WPI is searched by email alone; orgId is used only when the parent is asked in the
            // admin or all branches.
            aperson = _wpiUserServices.searchUserByExactEmailMatch(email);
        } else if (wpifailoverSetting.equalsIgnoreCase("admin")) {
            aperson = _wpiUserServices.searchUserByExactEmailMatch(email);
            // if user != null and is_userJ2Credential, then bring back the user
            // otherwise, set the user to null
            if (aperson == null) {
                aperson = super.searchUserByExactEmailMatch(email, orgId);
                if (aperson != null) {
                    String loginUserName = aperson.get_principal();
                    if (!ConfigHelper.is_userJ2Credential(loginUserName)) {
                        aperson = null;
                    }
                }
            }
        } else if (wpifailoverSetting.equalsIgnoreCase("all")) {
            aperson = _wpiUserServices.searchUserByExactEmailMatch(email);
            if (aperson == null) {
                aperson = super.searchUserByExactEmailMatch(email, orgId);
            }
        }
        return aperson;
    }

    @Override
    public DSObject searchUserByExactNameMatch(final String name) throws DSException {
        // Exact-name lookups are answered by WPI only, with no parent fallback under any failover
        // setting.
        return _wpiUserServices.searchUserByExactNameMatch(name);
    }
}
