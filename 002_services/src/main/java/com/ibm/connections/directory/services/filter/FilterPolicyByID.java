package com.ibm.connections.directory.services.filter;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bypass filter for policy IDs. Items are added with add(); bypass()
 * reports whether a given input is one of the added items.
 */
public class FilterPolicyByID
{
	/**
	 * This is a static set that the holder INSTANCE constructor creates. It stays null until
	 * getInstance() first runs.
	 */
	public static HashSet<String> _byPass = null;

	private static Logger LOGGER = LoggerFactory.getLogger(FilterPolicyByID.class);

	/*
	 * Standard "Initialization on Demand Holder" pattern
	 */
	private static class FilterPolicyByIDHolder
	{
		private static final FilterPolicyByID INSTANCE = new FilterPolicyByID();
	}

	public static FilterPolicyByID getInstance() 
	{
		return FilterPolicyByIDHolder.INSTANCE;
	}

	public void add (String bypass) 
	{
		// Adding the same ID twice has no further effect; the set is unsynchronized.
		_byPass.add(bypass);
		LOGGER.debug("WALTZ: adding bypass filter = [" + bypass + "]");
	}

	private FilterPolicyByID ()
	{
		_byPass = new HashSet<String>();
	}

	public boolean bypass( String input ) 
	{
		boolean rc = false;
		// When the set is empty the result is false, so no policy ID is bypassed.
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
