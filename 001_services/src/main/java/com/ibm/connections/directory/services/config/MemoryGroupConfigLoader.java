/*
 * Builds an index from each member id to the groups that list it, plus an ordered list of groups
 * that have members, from the inMemoryGroups section of the directory services configuration. The
 * public constructor fetches that section from the DSConfigLoader singleton and parses it at once,
 * so each new instance re-reads it. When there is no section, both collections stay empty.
 */
package com.ibm.connections.directory.services.config;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemoryGroupConfigLoader
{
    private static final Log   LOGGER = LogFactory.getLog(MemoryGroupConfigLoader.class);
    
    private static final String GROUP_BASE_ELEMENT = "group";
    
    /**
     * Keyed by member id in sorted order; each value lists group ids in configuration order.
     */
    private Map<String,List<String>> groupMap = new TreeMap<String,List<String>>();
    
    /**
     * Holds only groups with at least one member, in configuration order.
     */
    private List<String> groupList = new LinkedList<String>();
    
    
    /**
     * load memory group configuration
     */
    public MemoryGroupConfigLoader()
    {
        Configuration config = DSConfigLoader.getInstance().getMemoryGroupConfiguration();
        
        if (config != null)
        {
            processGroups(config);
        }
    }
    
    /**
     * reads the configuration and construct the groupMap (member->groups) and an
     * array of all available groups
     */
    private void processGroups(Configuration config)
    {
        // Collects the id attribute of every group element; index i in this array is paired with
        // the element addressed as group(i) below.
        String[] groups = config.getStringArray(GROUP_BASE_ELEMENT + "[@id]");
        if (LOGGER.isDebugEnabled()) LOGGER.debug("MemoryGroupConfigLoader: parsing notifications config... " + groups.length + " notifiers defined");
        for (int i=0; i<groups.length; i++)
        {
            String prefix = GROUP_BASE_ELEMENT + "(" + i + ")";            
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("MemoryGroupConfigLoader: parsing group...");
                LOGGER.debug(prefix + "[@classname]=" + groups[i]);
            }
            
            List<?> members = parseMembers(prefix, config);
            if ((members != null) && (members.size() > 0))
            {
                Iterator<?> iter = members.iterator();
                while(iter.hasNext())
                {
                    String memberId = (String) iter.next();
                    // For example, group A with members u1 and u2 and group B with member u1 give
                    // {u1=[A,B], u2=[A]} and a group list [A,B]. A member repeated within one
                    // group adds that group to its list twice.
                    if (groupMap.containsKey(memberId))
                    {
                        groupMap.get(memberId).add(groups[i]);
                    }
                    else
                    {
                        // A new per-member list, local to this branch and separate from the
                        // groupList field.
                        List<String> groupList = new LinkedList<String>();
                        groupList.add(groups[i]);
                        groupMap.put(memberId, groupList);
                    }
                }                
                groupList.add(groups[i]);
            }
        }
        if (LOGGER.isDebugEnabled()) 
            LOGGER.debug("MemoryGroupConfigLoader: parsing.done");            
    }
    
    /**
     * read all members for given group
     */
    private List<?> parseMembers(String prefix, Configuration config)
    {
        // Returns null rather than an empty list, so the caller skips groups with no member
        // elements.
        List<?> members = config.getList(prefix + ".member");
        if (members == null || (members.size() == 0))
        {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("No members found for this subscriber, prefix=" + prefix);
            return null;            
        }
        
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Found " + members.size() + " events for this group, prefix=" + prefix);
        return members;
    }
    
    
    public Map<String,List<String>> getGroupMap()
    {
        return groupMap;
    }
    
    public List<String> getGroupList()
    {
        return groupList;
    }
}
