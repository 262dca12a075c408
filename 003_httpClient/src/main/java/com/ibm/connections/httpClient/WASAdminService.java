package com.ibm.connections.httpClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ibm.websphere.management.AdminServiceFactory;

/**
 * Names of the cell and of the server process, from the application server's admin service.
 * Both are null when not known (outside the application server); neither call throws.
 */
public class WASAdminService {

	private static Log LOGGER = LogFactory.getLog(WASAdminService.class);

	public static String getCellName() {
		try {
			// Throwable, so a class-loading error outside the application server also gives null.
			return AdminServiceFactory.getAdminService().getCellName();
		}
		catch (Throwable t) {
			LOGGER.debug("Cell name not available: " + t);
			return null;
		}
	}

	public static String getProcessName() {
		try {
			// As for the cell name: any failure gives null.
			return AdminServiceFactory.getAdminService().getProcessName();
		}
		catch (Throwable t) {
			LOGGER.debug("Process name not available: " + t);
			return null;
		}
	}
}
