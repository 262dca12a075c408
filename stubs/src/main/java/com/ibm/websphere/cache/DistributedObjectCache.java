/*
 * Stand-in for the application server's DynaCache object cache (found in JNDI on the server):
 * a DistributedMap.
 */
package com.ibm.websphere.cache;

public interface DistributedObjectCache extends DistributedMap {
}
