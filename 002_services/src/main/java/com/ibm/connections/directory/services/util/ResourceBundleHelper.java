package com.ibm.connections.directory.services.util;

/**
 * Messages of the directory services, from the bundle
 * com.ibm.connections.directory.services.util.messages.
 */
public class ResourceBundleHelper extends com.ibm.connections.httpClient.ResourceBundleHelper {

	public ResourceBundleHelper(Class<?> owner) {
		// Every owner reads this one bundle; only the owner class differs.
		super(owner, "com.ibm.connections.directory.services.util.messages");
	}
}
