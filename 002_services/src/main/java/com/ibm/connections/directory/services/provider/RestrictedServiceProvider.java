package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

/**
 * A provider that only looks up groups whose IDs consist of digits.
 * @see DSProvider
 */

public class RestrictedServiceProvider extends VMMServiceProviderWPIEx implements DSProvider
{
	/**
	 * Returns a {@link DSObject} representing a group, based on the 
	 * group ID, if the ID consists of digits only.
	 * 
	 * @param groupID the unique group ID
	 * @param orgID the organization ID (not used)
	 * @return a {@link DSObject} representing a group, or null if the ID is not valid
	 * @throws DSException
	 */
    @Override
    public DSObject findGroupByID(String groupID, String orgID ) throws DSException
    {
		DSObject dsObject = null;
		// For an invalid ID, null is returned without querying the group service.
		if ( isIDValid(groupID) ) 
		{
			dsObject = _vmmGroupServices.findGroupByID(groupID);
		}
		return dsObject;
	}

    /**
     * The ID must be non-blank and every char must satisfy Character.isDigit. That includes
     * non-ASCII Unicode digits, and there is no length limit. A value such as " 12" fails because
     * the space is not a digit.
     */
    private static boolean isIDValid(final String id)
    {
        boolean rc = false;
        if ((id == null) || (id.trim().length() == 0))
        {
            return rc;
        }
        rc = true;
        final char[] arr = id.toCharArray();
        for (char c : arr) 
        {
            if (!Character.isDigit(c)) 
            {
                rc = false; break;
            }
        }
        return rc;
    }
	
}
