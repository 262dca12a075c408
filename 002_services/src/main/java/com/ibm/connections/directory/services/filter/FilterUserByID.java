package com.ibm.connections.directory.services.filter;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bypass filter for user IDs. Items are added with add(); bypass()
 * reports whether a given input is one of the added items.
 */
public class FilterUserByID
{
	/**
	 * This shared static set is created once, by the singleton constructor. It is null until
	 * getInstance() is first called.
	 */
	public static HashSet<String> _byPass = null;

	private static Logger LOGGER = LoggerFactory.getLogger(FilterUserByID.class);

	/*
	 * Standard "Initialization on Demand Holder" pattern
	 */
	private static class FilterUserByIDHolder
	{
		private static final FilterUserByID INSTANCE = new FilterUserByID();
	}

	public static FilterUserByID getInstance() 
	{
		return FilterUserByIDHolder.INSTANCE;
	}
	
	public void add (String bypass) 
	{
		// A repeated ID is stored once; concurrent callers must synchronize themselves.
		_byPass.add(bypass);
		LOGGER.debug("WALTZ: adding bypass filter = [" + bypass + "]");
	}

	private FilterUserByID ()
	{
		_byPass = new HashSet<String>();
	}
	
	public boolean bypass( String input ) 
	{
		boolean rc = false;
		// When the set is empty, bypass() always answers false.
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
