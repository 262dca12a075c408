package com.ibm.connections.directory.services.util;

/**
 * The application server's cell and process names, as the HTTP client reads them.
 */
public class WASAdminService extends com.ibm.connections.httpClient.WASAdminService {
}
