package com.ibm.connections.httpClient;

import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connection usage monitoring helper
 * 
 */
public class ConnectionUsageHelper {
    private static Log LOGGER = LogFactory.getLog("SonataHttpUsage");
    private static final HttpConnectionManager _connectionManager = 
        ConnectionManagerHelper.getInstance().get_connectionManger();
    private static int maxNumOfConn = 0;

    // Logs the pool size whenever it reaches a new peak (debug only)
    static void HttpConnectionUsage() {
        if (LOGGER.isDebugEnabled()) {     
            int numOfConn = ((MultiThreadedHttpConnectionManager)_connectionManager).
                    getConnectionsInPool();
            
            if (numOfConn > maxNumOfConn) {
                maxNumOfConn = numOfConn;
                LOGGER.debug("Total number of connections in pool:" + maxNumOfConn); 
            }
        }
    }
    
}
