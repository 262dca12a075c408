package com.ibm.connections.directory.services.util;

/**
 * Checks the configuration files, as the HTTP client does.
 */
public class XMLValidator extends com.ibm.connections.httpClient.XMLValidator {
}
