package com.ibm.connections.httpClient;

import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Connection Manager singleton - This is a simple holder class for connection
 * manager.
 * 
 */
public class ConnectionManagerHelper {

    /**
     * Connection Manager which reads its configuration parameters from config
     */
    private static final HttpConnectionManager _connectionManager = new MultiThreadedHttpConnectionManager();

    static {
        HttpConnectionManagerParams params = _connectionManager.getParams();
        /***********************************************************************
         * True if CircularRedirects are allowed.
         **********************************************************************/
        params.setBooleanParameter("http.protocol.allow-circular-redirects", true);
        /***********************************************************************
         * True if a single header should be used for all cookies.
         **********************************************************************/
        params.setBooleanParameter("http.protocol.single-cookie-header", true);

        /***********************************************************************
         * Converting time out to milli-seconds.
         * 
         */
        params.setConnectionTimeout(1000 * ConnectionsConfigHelper.get_connectionTimeout());
        params.setSoTimeout(1000 * ConnectionsConfigHelper.get_soTimeout());

        /***********************************************************************
         * Connection limits in total and per host, taken from config.
         */
        params.setMaxTotalConnections(ConnectionsConfigHelper.get_maxTotalConnections());
        params.setDefaultMaxConnectionsPerHost(ConnectionsConfigHelper.get_defaultMaxConnectionsPerHost());
    }

    /**
     * Hidden constructor
     */
    private ConnectionManagerHelper() {
    }

    /**
     * Initialize-on-demand holder idiom
     */
    private static class ConnectionManagerHelperHolder {
        private final static ConnectionManagerHelper INSTANCE = new ConnectionManagerHelper();
    }

    /**
     * Get the singleton instance of itself
     * 
     * @return the singleton instance
     */
    public static ConnectionManagerHelper getInstance() {
        return ConnectionManagerHelperHolder.INSTANCE;
    }

    public HttpConnectionManager get_connectionManger() {
        return _connectionManager;
    }
}
