package com.ibm.connections.directory.services.filter;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bypass filter for user principals. Items are added with add(); bypass()
 * reports whether a given input is one of the added items.
 */
public class FilterUserByPrincipal
{
	/**
	 * This static set only comes into existence when getInstance() triggers the private
	 * constructor. Until then add() would fail on null.
	 */
	public static HashSet<String> _byPass = null;

	private static Logger LOGGER = LoggerFactory.getLogger(FilterUserByPrincipal.class);

	/*
	 * Standard "Initialization on Demand Holder" pattern
	 */
	private static class FilterUserByPrincipalHolder
	{
		private static final FilterUserByPrincipal INSTANCE = new FilterUserByPrincipal();
	}

	public static FilterUserByPrincipal getInstance() 
	{
		return FilterUserByPrincipalHolder.INSTANCE;
	}

	public void add (String bypass) 
	{
		// A principal added twice is stored once; the HashSet is not thread-safe.
		_byPass.add(bypass);
		LOGGER.debug("WALTZ: adding bypass filter = [" + bypass + "]");
	}

	private FilterUserByPrincipal ()
	{
		_byPass = new HashSet<String>();
	}

	public boolean bypass( String input ) 
	{
		boolean rc = false;
		// When no principal is registered, no input is bypassed.
		if (!_byPass.isEmpty())
		{
			rc = _byPass.contains(input);
		}
		if (rc == true) 
		{
			LOGGER.debug("WALTZ: by passing = [" + input + "]");
		}
		return rc;
	}
}
