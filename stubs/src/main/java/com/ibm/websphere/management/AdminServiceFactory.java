// Stand-in for the application server's admin service factory: reads the cell and the server from the profile's folders,
// <user.install.root>/config/cells/<cell>/nodes/<node>/servers/<server>; each is the single folder there, else null.
package com.ibm.websphere.management;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdminServiceFactory {

	private static final AdminService ADMIN_SERVICE = new AdminService() {

		public String getCellName() {
			File cell = getCellFolder();
			return cell == null ? null : cell.getName();
		}

		public String getProcessName() {
			File cell = getCellFolder();
			if (cell == null)
				return null;
			List<File> servers = new ArrayList<File>();
			for (File node : folders(new File(cell, "nodes")))
				servers.addAll(folders(new File(node, "servers")));
			return servers.size() == 1 ? servers.get(0).getName() : null;
		}
	};

	public static AdminService getAdminService() {
		return ADMIN_SERVICE;
	}

	/**
	 * The server's admin service names the cell it runs in. Here the cell is null when
	 * user.install.root is unset or blank.
	 */
	private static File getCellFolder() {
		String userInstallRoot = System.getProperty("user.install.root");
		if (userInstallRoot == null || userInstallRoot.trim().length() == 0)
			return null;
		List<File> cells = folders(new File(new File(new File(userInstallRoot), "config"), "cells"));
		return cells.size() == 1 ? cells.get(0) : null;
	}

	private static List<File> folders(File parent) {
		List<File> folders = new ArrayList<File>();
		File[] files = parent.listFiles();
		if (files != null)
			for (File file : files)
				if (file.isDirectory())
					folders.add(file);
		return folders;
	}
}
