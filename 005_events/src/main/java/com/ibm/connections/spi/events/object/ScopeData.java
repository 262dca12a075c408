package com.ibm.connections.spi.events.object;

import java.util.Set;

/**
 * Representation of additional information of the scope for an item.
 */
public interface ScopeData 
{	
	/**
	 * Get the list of email addresses allowed for read access of the item.
	 * <p>
	 * Empty for public, organization or community scope items.
	 * 
	 * @return the list of email addresses.
	 */
	Set<String> getPersonACL();
	
	/**
	 * Get the list of groups allowed for read access of the item.
	 * <p>
	 * Only relevant for nonpublic scope.
	 * 
	 * @return the list of groups.
	 */
	Set<Group> getGroupACL();
	
	/**
	 * Get the set of organizations which are scoped.
	 * <p>
	 * Only relevant for nonpublic scope.
	 * 
	 * @return the list of organizations.
	 */
	Set<Organization> getOrganizations();
}
