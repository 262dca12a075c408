package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;

/*
 *  The Directory Service Provider's implementation providing access to in-memory data.
 */
@Deprecated
public class MemoryServiceProvider extends WaltzServiceProvider implements DSProvider
{
}
