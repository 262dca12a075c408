package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.VMMSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is a lazily created singleton. It keeps one user entry cached under four keys (ID, DN,
 * email and principal) so that every lookup path stays consistent.
 */
public class VMMUserServices 
{
    private static class VMMUserServicesHolder 
    {
        private static final VMMUserServices INSTANCE = new VMMUserServices();
    }

    protected final static CacheUserByPrincipal _cacheUserByPrincipal = CacheUserByPrincipal.getInstance();
    protected final static CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();
    protected final static CacheUserByID _cacheUserByID = CacheUserByID.getInstance();    
    protected final static CacheUserByEmail _cacheUserByEmail = CacheUserByEmail.getInstance();

    protected final static VMMSearchEngine _vmmEngine = VMMSearchEngine.getInstance();

    public static VMMUserServices getInstance() 
    {
        return VMMUserServicesHolder.INSTANCE;
    }

    private VMMUserServices() 
    {
    }

    // There is one object per attribute hashmap, so we need to do the object-caching here
    private void addUserToCache(DSObject dsObject)
    {
        if (dsObject != null)
        {
            _cacheUserByID.put(dsObject);
            _cacheUserByDN.put(dsObject);
            _cacheUserByEmail.put(dsObject);
            _cacheUserByPrincipal.put(dsObject);
        }
    }

    public DSObject findUserByDN(String dn) throws DSException
    {
        if (!isInputValid(dn))
        {
            return null;
        }

        // Try to find the user in the cache first
        DSObject dsObject = _cacheUserByDN.get(dn);
        if (dsObject == null)
        {
            // Not found in the cache; try searching VMM
            int requestType = 1;
            int objectType = 0;
            String attrType = "uniqueName";
            String attrValue = dn;
            long limit = 0;
            dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);

            // Cache the user
            addUserToCache(dsObject);
        }

        return dsObject;
    }

    /**
     * This lookup always queries VMM. It reads no cache and adds nothing to one, even though the
     * email cache is filled through the other lookups.
     */
    public DSObject findUserByEmail(String email) throws DSException
    {
        if (!isInputValid(email))
        {
            return null;
        }

        // Search VMM for a user with the specified email address
        int requestType = 0;
        int objectType = 0;
        String attrType = DSConstants.ATTRIBUTE_TYPE_MAIL;
        String attrValue = email;
        long limit = 0;
        return _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
    }

    public DSObject findUserByID(String id) throws DSException
    {
        if (!isInputValid(id))
        {
            return null;
        }

        // Try to find the user in the cache first
        DSObject dsObject = _cacheUserByID.get(id);
        if (dsObject == null)
        {
            // Not found in the cache; try searching VMM for the user
            int requestType = 1;
            int objectType = 0;
            String attrType = "uniqueId";
            String attrValue = id;
            long limit = 0;
            dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);

            // If the user wasn't found and admin failover is configured, retry
            // the search with the canonical UUID conversion disabled.
            if ((dsObject == null) &&
                (ConfigHelper.get_WPIFailover().equalsIgnoreCase("admin") || ConfigHelper.get_WPIFailover().equalsIgnoreCase("all")) && 
                ConfigHelper.is_canonicalUUIDConversionEnabled()) 
            {
                // The flag is reset once this search finishes, even if it throws.
                synchronized (VMMUserServices.class)
                {
                    ConfigHelper.set_disableCanonicalUUIDConversion(true);
                    try
                    {
                        dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
                    }
                    finally
                    {
                        ConfigHelper.set_disableCanonicalUUIDConversion(false);
                    }
                }
            }

            // Cache the existing user
            addUserToCache(dsObject);
        }

        return dsObject;
    }

    public DSObject findUserByPrincipal(String userPrincipal) throws DSException
    {
        if (!isInputValid(userPrincipal))
        {
            return null;
        }

        DSObject dsObject = _cacheUserByPrincipal.get(userPrincipal);

        if (dsObject == null)
        {
            // Not found in the cache; try searching VMM for the user
            // principal query, loginid isn't unique, thus just take the first one
            int requestType = 0;
            int objectType = 0;
            String attrType = "principalName";
            String attrValue = userPrincipal;
            long limit = 0;
            // The login ID may match several users; searchVMMObject yields a single entry, which
            // is then cached under all keys.
            dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);

            // Cache the user
            addUserToCache(dsObject);
        }

        return dsObject;
    }

    public List<String> findUsersByName(String name) throws DSException
    {
        List<String> idList = new ArrayList<String>();
        if (!isInputValid(name))
        {
            return idList;
        }

        // Search VMM for users with matching common names or surnames
        int requestType = 0;
        int objectType = 0;
        String[] attrTypes = new String[] { DSConstants.ATTRIBUTE_TYPE_COMMONNAME, DSConstants.ATTRIBUTE_TYPE_SIRNAME};
        // A trailing wildcard is appended unless one is already present. The pattern is matched
        // against both the common name and the surname.
        String attrValue = name.endsWith("*") ? name : name + "*";
        long limit = 0;
        DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, objectType, attrTypes, attrValue, limit);
        for (DSObject dsObject : dsObjects)
        {
            if (dsObject != null)
            {
                idList.add(dsObject.get_id());
            }
        }
        return idList;
    }

    public void flushUserByDNCache(String userDN) 
    {
        // Flushing by one key evicts the user from all four caches, provided the entry is still
        // present under this key. Otherwise nothing is removed.
        DSObject dsObject = _cacheUserByDN.get(userDN);
        removeUserFromCache(dsObject);
    }

    public void flushUserByIDCache(String userID) 
    {
        DSObject dsObject = _cacheUserByID.get(userID);
        removeUserFromCache(dsObject);
    }

    public void flushUserByPrincipalCache(String userPrincipal) 
    {
        DSObject dsObject = _cacheUserByPrincipal.get(userPrincipal);
        removeUserFromCache(dsObject);
    }

    private boolean isInputValid(String input) 
    {
        return (input != null) && (input.trim().length() != 0);
    }

    // There is one object per attribute hashmap, so we need to do the object-uncaching here
    private void removeUserFromCache(DSObject dsObject)
    {
        if (dsObject != null)
        {
            _cacheUserByDN.remove(dsObject.get_dn());
            _cacheUserByID.remove(dsObject.get_id());
            _cacheUserByEmail.remove(dsObject.get_email());

            Set<String> logins = new HashSet<String>();
            logins.add(dsObject.get_principal());
            logins.addAll(dsObject.get_login());
            for (String login : logins)
            {
                _cacheUserByPrincipal.remove(login);
            }
        }
    }

    /** 
     * Searches VMM for a user that exactly matches the input name. 
     */
    @Deprecated
    public DSObject searchUserByExactNameMatch(String name) throws DSException
    {
        if (!isInputValid(name))
        {
            return null;
        }

        int requestType = 0;
        int objectType = 0;
        String attrType = DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
        String attrValue = name;
        long limit = 0;
        return _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);
    }

    /**
     * Searches VMM for users that match the part of the input login name. 
     * Note: uses wildcards decorated version
     */
    @Deprecated
    public DSObject[] searchUsersByLoginNameSubstringQuery(String subLoginName, long limit) throws DSException
    {
        if (!isInputValid(subLoginName))
        {
            return DSConstants.EMPTY_DSOBJECT_ARRAY;
        }

        int requestType = 0;
        int objectType = 0;
        // The attribute searched comes from configuration, not a fixed name. The caller's limit is
        // passed straight through, unlike the other lookups, which use 0.
        String attrType = ConfigHelper.get_securityPrincipal();
        String attrValue = subLoginName.endsWith("*") ? subLoginName : subLoginName + "*";
        return _vmmEngine.searchVMMObjects(requestType, objectType, attrType, attrValue, limit);
    }

}
