/*
 * Answers directory lookups for object type 0 from a shared WPIUserServices instance first, then
 * may retry through the inherited CURServiceProvider lookups, depending on the failover setting
 * that ConfigHelper supplies on every call. With "none" only the WPI result is returned. With
 * "all" any WPI miss falls through to the parent. With "admin" a miss falls through only for J2
 * credentials, which are checked on the supplied login name or on the principal of the parent's
 * result. Any other setting value leaves the result null, while other object types, the exact-name
 * lookup and the invalidations bypass the failover logic.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.WPIUserServices;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

/**
 * Variant of the CURServiceProvider that searches users through WPI, falling back to the
 * parent provider according to the WPI failover setting ("none", "admin" or "all").
 */
public class CURServiceProviderWPIEx extends CURServiceProvider implements DSProvider {
    /**
     * Obtained once when the class loads and shared by every instance of this provider, so all
     * searches and invalidations go to the same WPIUserServices object.
     */
    protected final static WPIUserServices _wpiUserServices = WPIUserServices.getInstance();

    public CURServiceProviderWPIEx() {
        super();
    }

    @Override
    public void invalidateDSObjectByExactIdMatch(final String id, final int objecttype) throws DSException
    {
        // Only object type 0 is invalidated in WPI; every other type is passed to the parent,
        // matching how searchDSObjectByExactIdMatch routes lookups.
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
        // Goes to WPI only, regardless of the failover setting, so nothing the parent provider
        // holds for this login name is invalidated here.
        _wpiUserServices.invalidateUserByExactLoginUserNameMatch(loginUserName);
    }

    @Override
    public DSObject searchAccountByExactLoginUserNameMatch(String loginUserName) throws DSException{
        // Read on each call, so a changed setting applies to the next lookup, and compared
        // case-insensitively, so "Admin" and "ADMIN" both pick the admin branch. A value outside
        // the three names matches no branch and the method returns null.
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
                // In admin mode the parent is queried first and its result is filtered afterwards.
                // For example, a parent hit whose principal fails is_userJ2Credential is discarded
                // and null is returned, as if neither source had found the user.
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
            // Non-user object types ignore the failover setting entirely and come straight from
            // the parent.
            aperson = super.searchDSObjectByExactIdMatch(id, objecttype);
        }
        return aperson;
    }

    @Override
    public DSObject[] searchDSObjectByNameSubstringQuery(String subname, int objecttype, long limit, String orgId, int scope) throws DSException {
        // One of the two branches below always replaces this empty-array default. No failover
        // applies, so an empty WPI result is returned as is without asking the parent.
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
                // Same pattern as the id lookup: the parent's DN match is kept only if its
                // principal is a J2 credential.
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
            // orgId is not passed to WPI; it reaches only the parent's email search in the admin
            // and all branches.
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
        // Always answered by WPI alone; no failover setting or parent fallback applies to
        // exact-name lookups.
        return _wpiUserServices.searchUserByExactNameMatch(name);
    }
}
