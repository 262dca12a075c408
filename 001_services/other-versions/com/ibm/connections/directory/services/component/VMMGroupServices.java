/*
 * Looks up directory groups and their memberships by checking a keyed cache first and falling back
 * to the VMM search engine, then caching what the search finds. All lookups except findGroupByDN
 * do nothing unless ConfigHelper.is_WGIEnabled() is true. The membership searches run only when
 * the member or group is already in the user-by-DN or group-by-DN cache. The flush methods evict
 * one key from one cache. All state lives in static singleton caches and the engine, which are
 * fetched through their own getInstance methods and may be shared with other code.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheDirectGroupsByMember;
import com.ibm.connections.directory.services.cache.impl.CacheDirectMembersByGroup;
import com.ibm.connections.directory.services.cache.impl.CacheGroupByDN;
import com.ibm.connections.directory.services.cache.impl.CacheGroupByID;
import com.ibm.connections.directory.services.cache.impl.CacheNestedGroupsByMember;
import com.ibm.connections.directory.services.cache.impl.CacheNestedMembersByGroup;
import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.VMMSearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields, so every call works on the static caches and engine, and the single
 * instance is only an access point.
 */
public class VMMGroupServices 
{
    private static Logger LOGGER = LoggerFactory.getLogger(VMMGroupServices.class);

    /**
     * The JVM initialises this holder class only on the first getInstance call, which creates
     * INSTANCE lazily and exactly once without explicit locking.
     */
    private static class VMMGroupServicesHolder 
    {
        private static final VMMGroupServices INSTANCE = new VMMGroupServices();
    }

    /**
     * Each cache is fetched once, when this class is initialised. The user-by-DN and group-by-DN
     * caches serve here only as presence checks before membership searches.
     */
    protected final static CacheUserByID _cacheUserByID = CacheUserByID.getInstance();
    protected final static CacheUserByDN _cacheUserByDN = CacheUserByDN.getInstance();
    protected final static CacheGroupByID _cacheGroupByID = CacheGroupByID.getInstance();
    protected final static CacheGroupByDN _cacheGroupByDN = CacheGroupByDN.getInstance();
    protected final static CacheDirectGroupsByMember _cacheDirectGroupsByMember = CacheDirectGroupsByMember.getInstance();
    protected final static CacheNestedGroupsByMember _cacheNestedGroupsByMember = CacheNestedGroupsByMember.getInstance();
    protected final static CacheNestedMembersByGroup _cacheNestedMembersByGroup = CacheNestedMembersByGroup.getInstance();
    protected final static CacheDirectMembersByGroup _cacheDirectMembersByGroup = CacheDirectMembersByGroup.getInstance();

    protected final static VMMSearchEngine _vmmEngine = VMMSearchEngine.getInstance();

    public static VMMGroupServices getInstance() 
    {
        return VMMGroupServicesHolder.INSTANCE;
    }

    /**
     * Private, so the holder's INSTANCE is the only object of this class.
     */
    private VMMGroupServices() 
    {        
    }

    /**
     * Returns the DNs of groups for a user DN: cached array if non-empty, otherwise a VMM search
     * result. It returns an empty array for blank input or when WGI is disabled.
     */
    public String[] findDirectGroupsByMember(String userDN) throws DSException
    {
        String groupDNs[] = new String[0];

        if (!isInputValid(userDN))
        {
            return groupDNs;
        }

        if (ConfigHelper.is_WGIEnabled())
        {
            // Try to find the group DNs in the cache first
            groupDNs = _cacheDirectGroupsByMember.get(userDN);
            // A cached empty array counts as a miss, just like null, so the search is retried.
            if ((groupDNs == null) || (groupDNs.length == 0))
            {
                // Not found in the cache; try searching VMM
                DSObject dsMemberObj = _cacheUserByDN.get(userDN);
                // Without a cached user object no search runs, and groupDNs keeps what the cache
                // returned, so a cache miss here returns null.
                if (dsMemberObj != null)
                {
                    // These codes and the zero limit go to the engine unchanged; their meaning is
                    // defined by VMMSearchEngine.
                    int requestType = 2;
                    String attrType = "uniqueName";
                    String attrValue = userDN;
                    long limit = 0;
                    DSObject dsObjects[] = _vmmEngine.searchVMMObjects(requestType, 1, attrType, attrValue, limit);

                    // Put all the group DNs into a list
                    List<String> groupDNList = new ArrayList<String>();
                    // Null results are skipped, so three results with one null give a two-element
                    // array.
                    for (DSObject dsObject : dsObjects)
                    {
                        if (dsObject != null)
                        {
                            groupDNList.add(dsObject.get_dn());
                        }
                    }
                    groupDNs = groupDNList.toArray(new String[groupDNList.size()]);
                }

                // Cache the group DNs
                if ((groupDNs != null) && (groupDNs.length > 0))
                {
                    // Only non-empty arrays are stored, so a user with no groups causes a fresh
                    // search on every call.
                    _cacheDirectGroupsByMember.put(userDN, groupDNs);
                }
            }
        }

        return groupDNs;
    }

    /**
     * Mirrors findDirectGroupsByMember in the other direction: it returns member DNs for a group
     * DN and uses the group-by-DN cache as the precondition for searching.
     */
    public String[] findDirectMembersByGroup(String groupDN) throws DSException
    {
        String userDNs[] = new String[0];

        if (!isInputValid(groupDN))
        {
            return userDNs;
        }

        if (ConfigHelper.is_WGIEnabled())
        {
            // Try to find the user DNs in the cache first
            userDNs = _cacheDirectMembersByGroup.get(groupDN);
            if ((userDNs == null) || (userDNs.length == 0))
            {
                // Not found in the cache; try searching VMM
                DSObject dsGroupObj = _cacheGroupByDN.get(groupDN);
                // If the group is not in the DN cache, no search runs and the value read from the
                // member cache is returned, which is null on a miss.
                if (dsGroupObj != null)
                {
                    int requestType = 4;
                    String attrType = "uniqueName";
                    String attrValue = groupDN;
                    long limit = 0;
                    DSObject dsObjects[] = _vmmEngine.searchVMMObjects(requestType, 0, attrType, attrValue, limit);

                    // Put all the user DNs into a list
                    List<String> userDNList = new ArrayList<String>();
                    for (DSObject dsObject : dsObjects)
                    {
                        if (dsObject != null)
                        {
                            userDNList.add(dsObject.get_dn());
                        }
                    }
                    userDNs = userDNList.toArray(new String[userDNList.size()]);
                }

                // Cache the user DNs
                if ((userDNs != null) && (userDNs.length > 0))
                {
                    // An empty member list is not stored, so later calls search again.
                    _cacheDirectMembersByGroup.put(groupDN, userDNs);
                }
            }
        }

        return userDNs;
    }

    /**
     * Unlike the other lookups, this one is not gated by is_WGIEnabled, so it hits the cache and
     * VMM even when WGI is off.
     */
    public DSObject findGroupByDN(String groupDN) throws DSException
    {
        if (!isInputValid(groupDN))
        {
            return null;
        }

        // Try to find the group in the cache first
        DSObject dsObject = _cacheGroupByDN.get(groupDN);

        if (dsObject == null)
        {
            // Not found in the cache; try searching VMM
            int requestType = 1;
            int objectType = 1;
            String attrType = "uniqueName";
            String attrValue = groupDN;
            long limit = 0;
            dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);

            // Only a result whose type equals the requested objectType (1) is kept. Any other type
            // is dropped and null is returned, so non-matching objects never enter the group
            // cache.
            if (dsObject != null)
            {
                // Cache the group
                if (dsObject.get_type() != 1)
                {
                    dsObject = null;
                }
                else
                {
                    // Stored only in the DN-keyed cache; the ID-keyed group cache is left
                    // unchanged.
                    _cacheGroupByDN.put(dsObject);
                }
            }
        }

        return dsObject;
    }

    /**
     * Returns the configured admin object for the admin ID. Otherwise, with WGI enabled, it
     * returns the cached or searched group, or null.
     */
    public DSObject findGroupByID(String groupID) throws DSException
    {
        DSObject dsObject = null;

        if (!isInputValid(groupID))
        {
            return dsObject;
        }

        // The admin check runs before the WGI check, so the admin object is returned even when WGI
        // is disabled, and it is never cached.
        if ((ConfigHelper.get_dsxAdminID() != null) && (groupID.equals(ConfigHelper.get_dsxAdminID())))
        {
            LOGGER.debug("WALTZ: NO-RPC when search local Waltz Admin = " + ConfigHelper.get_dsxAdmin());
            return ConfigHelper.get_dsxAdmin();
        }

        if (ConfigHelper.is_WGIEnabled())
        {
            // Try to find the group in the cache first
            dsObject = _cacheGroupByID.get(groupID);
            if (dsObject == null)
            {
                // Not found in the cache; try searching VMM
                int requestType = 1;
                int objectType = 1;
                String attrType = "uniqueId";
                String attrValue = groupID;         
                long limit = 0;
                dsObject = _vmmEngine.searchVMMObject(requestType, objectType, attrType, attrValue, limit);

                // Cache the group
                if (dsObject != null)
                {
                    // The same type filter as findGroupByDN applies: anything that is not type 1
                    // becomes null and is not cached.
                    if (dsObject.get_type() != 1)
                    {
                        dsObject = null;
                    }
                    else
                    {
                        // Stored only under the ID key; the DN-keyed cache is not filled from
                        // here.
                        _cacheGroupByID.put(dsObject);
                    }
                }
            }
        }

        return dsObject;
    }

    /**
     * Returns group IDs rather than DNs, and it always searches VMM because no name-keyed cache is
     * used.
     */
    public List<String> findGroupsByName(String name) throws DSException
    {
        List<String> idList = new ArrayList<String>();
        if (!isInputValid(name))
        {
            return idList;
        }

        if (ConfigHelper.is_WGIEnabled())
        {
            // Search VMM for groups with matching names
            int requestType = 0;
            String attrType = DSConstants.ATTRIBUTE_TYPE_COMMONNAME;
            // A trailing wildcard is added unless one is already present: "eng" becomes "eng*",
            // while "eng*" is left as is.
            String attrValue = name.endsWith("*") ? name : name + "*";
            long limit = 0;
            DSObject[] dsObjects = _vmmEngine.searchVMMObjects(requestType, 1, attrType, attrValue, limit);
            // Every returned object is read with get_id; results are neither cached nor
            // de-duplicated.
            for (DSObject dsObject : dsObjects)
            {
                idList.add(dsObject.get_id());
            }
        }

        return idList;
    }

    /**
     * Follows the same cache-then-search path as findDirectGroupsByMember but stores results in
     * the nested-groups cache.
     */
    public String[] findNestedGroupsByMember(String userDN) throws DSException
    {
        String groupDNs[] = new String[0];

        if (!isInputValid(userDN))
        {
            return groupDNs;
        }

        if (ConfigHelper.is_WGIEnabled())
        {
            // Try to find the group DNs in the cache first
            groupDNs = _cacheNestedGroupsByMember.get(userDN);
            if ((groupDNs == null) || (groupDNs.length == 0))
            {
                // Not found in the cache; try searching VMM
                DSObject dsMemberObj = _cacheUserByDN.get(userDN);               
                // A user missing from the DN cache means no search, and groupDNs may be null until
                // the normalisation below.
                if (dsMemberObj != null)
                {
                    int requestType = 2;
                    String attrType = "uniqueName";
                    String attrValue = userDN;
                    long limit = 0;
                    DSObject dsObjects[] = _vmmEngine.searchVMMObjects(requestType, 1, attrType, attrValue, limit);

                    // Put all the group DNs into a list
                    List<String> groupDNList = new ArrayList<String>();
                    for (DSObject dsObject : dsObjects)
                    {
                        if (dsObject != null)
                        {
                            groupDNList.add(dsObject.get_dn());
                        }
                    }
                    groupDNs = groupDNList.toArray(new String[groupDNList.size()]);
                }

                // Cache the group DNs
                if ((groupDNs != null) && (groupDNs.length > 0))
                {
                    _cacheNestedGroupsByMember.put(userDN, groupDNs);
                }
            }

            // Turns null or empty into a fresh empty array, so with WGI enabled this method never
            // returns null.
            if ((groupDNs == null) || (groupDNs.length == 0))
            {
                groupDNs = new String[0];
            }
        }

        return groupDNs;
    }

    /**
     * Follows the same cache-then-search path as findDirectMembersByGroup but stores results in
     * the nested-members cache; it can return null when neither the member cache nor the group
     * cache has an entry.
     */
    public String[] findNestedMembersByGroup(String groupDN) throws DSException
    {
        String userDNs[] = new String[0];

        if (!isInputValid(groupDN))
        {
            return userDNs;
        }

        if (ConfigHelper.is_WGIEnabled())
        {
            // Try to find the user DNs in the cache first
            userDNs = _cacheNestedMembersByGroup.get(groupDN);
            if ((userDNs == null) || (userDNs.length == 0))
            {
                // Not found in the cache; try searching VMM
                DSObject dsGroupObj = _cacheGroupByDN.get(groupDN);
                if (dsGroupObj != null)
                {
                    int requestType = 4;
                    String attrType = "uniqueName";
                    String attrValue = groupDN;
                    long limit = 0;
                    DSObject dsObjects[] = _vmmEngine.searchVMMObjects(requestType, 0, attrType, attrValue, limit);

                    // Put all the user DNs into a list
                    List<String> userDNList = new ArrayList<String>();
                    for (DSObject dsObject : dsObjects)
                    {
                        if (dsObject != null)
                        {
                            userDNList.add(dsObject.get_dn());
                        }
                    }
                    userDNs = userDNList.toArray(new String[userDNList.size()]);
                }

                // Cache the user DNs
                if ((userDNs != null) && (userDNs.length > 0))
                {
                    // Only non-empty member arrays are cached.
                    _cacheNestedMembersByGroup.put(groupDN, userDNs);
                }
            }
        }

        return userDNs;
    }

    /**
     * Removes the entry only when the cache holds a non-empty array; a blank key, a miss or an
     * empty array leaves the cache untouched.
     */
    public void flushDirectGroupsByMemberCache(String userDN) 
    {
        if (!isInputValid(userDN))
        {
            return;
        }

        String groupDNs[] = _cacheDirectGroupsByMember.get(userDN);
        if ((groupDNs != null) && (groupDNs.length > 0))
        {
            _cacheDirectGroupsByMember.remove(userDN);
        }
    }

    public void flushDirectMembersByGroupCache(String groupDN)
    {
        if (!isInputValid(groupDN))
        {
            return;
        }

        String userDNs[] = _cacheDirectMembersByGroup.get(groupDN);
        if ((userDNs != null) && (userDNs.length > 0))
        {
            _cacheDirectMembersByGroup.remove(groupDN);
        }
    }

    /**
     * Evicts only the DN-keyed group entry. The same group may still be held in the ID-keyed cache
     * and in the membership caches.
     */
    public void flushGroupByDNCache(String groupDN) throws DSException
    {
        if (!isInputValid(groupDN))
        {
            return;
        }

        DSObject dsObject = _cacheGroupByDN.get(groupDN);
        if (dsObject != null)
        {
            _cacheGroupByDN.remove(groupDN);
        }
    }

    /**
     * Evicts only the ID-keyed group entry; the DN-keyed cache is not touched.
     */
    public void flushGroupByIDCache(String groupID) throws DSException
    {
        if (!isInputValid(groupID))
        {
            return;
        }

        DSObject dsObject = _cacheGroupByID.get(groupID);
        if (dsObject != null)
        {
            _cacheGroupByID.remove(groupID);
        }
    }

    /**
     * Clears the nested-groups entry for one user; the direct-groups cache keeps its own entry
     * until flushDirectGroupsByMemberCache is called.
     */
    public void flushNestedGroupsByMemberCache(String userDN) throws DSException
    {
        if (!isInputValid(userDN))
        {
            return;
        }

        String groupDNs[] = _cacheNestedGroupsByMember.get(userDN);
        if ((groupDNs != null) && (groupDNs.length > 0))
        {
            _cacheNestedGroupsByMember.remove(userDN);
        }
    }

    /**
     * Clears the nested-members entry for one group, only if a non-empty array is stored.
     */
    public void flushNestedMembersByGroupCache(String groupDN) throws DSException 
    {
        if (!isInputValid(groupDN))
        {
            return;
        }

        String userDNs[] = _cacheNestedMembersByGroup.get(groupDN);
        if ((userDNs != null) && (userDNs.length > 0))
        {
            _cacheNestedMembersByGroup.remove(groupDN);
        }
    }

    /**
     * Rejects null and whitespace-only strings: "  " gives false because trim leaves length 0,
     * while " a " passes.
     */
    private boolean isInputValid(String input)
    {
        return (input != null) && (input.trim().length() != 0);
    }

}
