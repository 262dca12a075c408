/*
 * Sends user lookups by ID, principal, DN and email to the WPI user service first. It falls back
 * to the parent's VMM lookup only when WPI returns null and the configured WPI failover setting
 * equals "all", ignoring case. The parent's group and community methods call findUserByID and
 * findUserByDN, so those paths go through WPI too.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.WPIUserServices;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.List;

public class VMMServiceProviderWPIEx extends VMMServiceProvider implements DSProvider {

    protected static final WPIUserServices _wpiUserServices = WPIUserServices.getInstance();

    @Override
    public DSObject findUserByID(String ID, String orgID) throws DSException {
        DSObject dsObject = _wpiUserServices.findUserByID(ID, orgID);
        // With any other failover value, a null WPI result is returned as the answer.
        if (dsObject == null && ConfigHelper.get_WPIFailover().equalsIgnoreCase("all")) {
            dsObject = super.findUserByID(ID, orgID); //VMM SPI fallback 
        }
        return dsObject;
    }

    @Override
    public List<String> findUsersByName(String name, String orgID, int max) throws DSException {
        // Name search uses WPI only, with no VMM fallback, and unlike the parent it passes orgID
        // on.
        return _wpiUserServices.findUsersByName(name, orgID, max);
    }

    @Override
    public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException {
        DSObject dsObject = _wpiUserServices.findUserByPrincipal(userPrincipal, orgID);
        if (dsObject == null && ConfigHelper.get_WPIFailover().equalsIgnoreCase("all")) {
            dsObject = super.findUserByPrincipal(userPrincipal, orgID); //VMM SPI fallback 
        }
        return dsObject;
    }

    @Override
    public DSObject findUserByDN(String userDN) throws DSException {
        DSObject dsObject = _wpiUserServices.findUserByDN(userDN);
        if (dsObject == null && ConfigHelper.get_WPIFailover().equalsIgnoreCase("all")) {
            dsObject = super.findUserByDN(userDN); //VMM SPI fallback 
        }
        return dsObject;
    }

    @Override
    public DSObject findUserByEmail(String email, String orgID) throws DSException {
        DSObject dsObject = _wpiUserServices.findUserByEmail(email, orgID);
        if (dsObject == null && ConfigHelper.get_WPIFailover().equalsIgnoreCase("all")) {
            dsObject = super.findUserByEmail(email, orgID); //VMM SPI fallback 
        }
        return dsObject;
    }

}
