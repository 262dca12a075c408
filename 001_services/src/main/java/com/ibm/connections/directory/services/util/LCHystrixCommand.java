/*
 * Hystrix command base whose skipHystrixAndRun calls run() directly, bypassing Hystrix execution.
 */
package com.ibm.connections.directory.services.util;

import com.netflix.hystrix.HystrixCommand;

public abstract class LCHystrixCommand<T> extends HystrixCommand<T> {

	public LCHystrixCommand(Setter setter) {
		super(setter);
	}


	public T skipHystrixAndRun() throws Exception {
		return run();
	}
	
	

}
