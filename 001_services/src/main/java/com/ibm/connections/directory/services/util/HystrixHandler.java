/*
 * Proxy invocation handler that runs its one wrapped command for any method called on the proxy. A
 * flag read once at class load decides whether the command runs directly or through Hystrix.
 * Hystrix wrapper exceptions are then turned back into the command's own exception where possible,
 * so callers see what the interface declares.
 */
package com.ibm.connections.directory.services.util;

import com.netflix.hystrix.exception.HystrixBadRequestException;
import com.netflix.hystrix.exception.HystrixRuntimeException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HystrixHandler implements InvocationHandler {

	private static Log LOGGER = LogFactory.getLog(HystrixHandler.class); 
	private LCHystrixCommand hc;
	/**
	 * Set once at class load, so a later change to the configuration has no effect here.
	 */
	static private boolean skipHystrix;
	
	static {
		skipHystrix=true;
		if (ConfigHelper.is_hystrixEnabled()) {
			skipHystrix=false;
		}
	}
	
	public HystrixHandler(LCHystrixCommand hc) {
		this.hc = hc;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			// The invoked method and its arguments are not passed on; every call on the proxy runs
			// the same command.
			if (skipHystrix) {
				if (LOGGER.isTraceEnabled()) {
					LOGGER.debug("skipping hystrix, invoking run method directly on " + method.toGenericString());					
				}
				return hc.skipHystrixAndRun();
			} else {
				if (LOGGER.isTraceEnabled()) {
					LOGGER.debug("invoking hystrix wrapper on " + method.toGenericString());					
					LOGGER.debug("HystrixKey=" + hc.getCommandKey().name());
				}
				return hc.execute();
			}
		} catch (HystrixRuntimeException e){
			if (LOGGER.isTraceEnabled()) {
				LOGGER.debug("caught exception " + e.toString() + ", decoding");
			}
			// Only COMMAND_EXCEPTION, meaning run() itself threw, is unwrapped; other failure
			// types such as timeouts or short-circuits are rethrown unchanged.
			if (e.getFailureType().equals(HystrixRuntimeException.FailureType.COMMAND_EXCEPTION)) {
		  	Class<Throwable>[] ex = (Class<Throwable>[]) method.getExceptionTypes();
		  	for (int i=0; i < ex.length; i++) {
	    		if (LOGGER.isTraceEnabled()) {
		    		LOGGER.debug("Comparing " + e.getCause().getClass() + " against " + ex[i]); 
	    		}
		  		// The match is on the exact class, so a subclass of a declared exception does not
		  		// match and the wrapper is rethrown instead.
		  		if(e.getCause().getClass() == ex[i]) {
		    		if (LOGGER.isTraceEnabled()) {
			  			LOGGER.debug("throwing underlying exception " + e.getCause());
		    		}
		  			throw e.getCause();
		  		}
		  	}
				// the cause is not one of the declared exceptions
				if (LOGGER.isTraceEnabled()) {
					LOGGER.debug("failed to locate root exception, throwing original (" + e.toString() + ")");
				}
				throw e;
			} else 			
				//probably a HystrixCircuitBreaker exception, just throw it
			if (LOGGER.isTraceEnabled()) {
				LOGGER.debug("Exception is circuit breaker related, throwing original (" + e.toString() + ")");
			}
			throw e;
		} catch (HystrixBadRequestException badEx){
			// For HystrixBadRequestException call findCause to get the original exception
			if (LOGGER.isTraceEnabled()) {
				LOGGER.debug("HystrixBadRequestException caught, throwing original (" + badEx.getCause() + ")");
			}
			throw findCause(badEx.getCause());
		}

	}
	
	/**
	 * Example: for a chain A, then HystrixRuntimeException, then IOException, the loop steps past
	 * A because its cause is a Hystrix exception, then past the wrapper, and returns the
	 * IOException. It also stops on an exception that reports itself as its own cause.
	 */
	private Throwable findCause(Throwable e) {
		// Unwind nested HystrixRuntimeExceptions until we find something
		// that isn't a HystrixRuntimeException
		while (e != null && 
						(e instanceof HystrixRuntimeException || e.getCause() instanceof HystrixRuntimeException) && e.getCause() != e){
			e = e.getCause();
		}
		return e;
	}
}
