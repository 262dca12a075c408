// Stand-in for the application server's security helper: security is on when the cell's security.xml
// (<user.install.root>/config/cells/<cell>/security.xml) has enabled="true" on its root element.
package com.ibm.websphere.security;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import com.ibm.websphere.management.AdminServiceFactory;

public class WSSecurityHelper {

	public static boolean isGlobalSecurityEnabled() {
		String cellName = AdminServiceFactory.getAdminService().getCellName();
		if (cellName == null)
			return false;
		File securityXml = new File(System.getProperty("user.install.root"),
				"config" + File.separator + "cells" + File.separator + cellName + File.separator + "security.xml");
		if (!securityXml.isFile())
			return false;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return "true".equalsIgnoreCase(factory.newDocumentBuilder().parse(securityXml).getDocumentElement().getAttribute("enabled"));
		}
		catch (Exception e) {
			return false;
		}
	}

	// server security follows the global setting
	public static boolean isServerSecurityEnabled() {
		return isGlobalSecurityEnabled();
	}
}
