/*
 * Swaps each user lookup of the parent provider for the WPI user service, passing orgID through
 * where the parent dropped it, while group, community and cache calls stay inherited. Because the
 * parent's findGroupsByMember and findMembersByGroup call findUserByID and findUserByDN on this
 * object, they also resolve users through the WPI service.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.WPIUserServices;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.List;

public class VMMServiceProviderWPIEx extends VMMServiceProvider implements DSProvider {
	
	/**
	 * Fetched once at class initialization and shared by all instances.
	 */
	protected static final WPIUserServices    _wpiUserServices  = WPIUserServices.getInstance();
	
	public VMMServiceProviderWPIEx() {
	}

	public DSObject findUserByID(String id, String orgID) throws DSException {

		return _wpiUserServices.findUserByID(id, orgID);
	}
	
	public List<String> findUsersByName(String name, String orgID) throws DSException {
		
		return _wpiUserServices.findUsersByName(name, orgID);
	}
	
	public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException {
		
		return _wpiUserServices.findUserByPrincipal(userPrincipal, orgID);
	}	

	public DSObject findUserByDN(String userDN) throws DSException {
		
		return _wpiUserServices.findUserByDN(userDN);
	}	

	
	public DSObject findUserByEmail(String email, String orgID) throws DSException {
		
		return _wpiUserServices.findUserByEmail(email, orgID);
	}
}
