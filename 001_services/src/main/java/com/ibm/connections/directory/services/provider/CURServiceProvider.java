package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;

/*
 *   The Directory Service Provider's implementation providing access to CUR.
 */
@Deprecated
public class CURServiceProvider extends WaltzServiceProvider implements DSProvider
{
}
