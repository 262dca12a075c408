package com.ibm.connections.directory.services.filter;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bypass filter for organization IDs. Items are added with add(); bypass()
 * reports whether a given input is one of the added items.
 */
public class FilterOrganizationByID
{
	/**
	 * This is static but is replaced by the private constructor, which runs once for the holder
	 * INSTANCE. Anything added before getInstance() is first called fails on null.
	 */
	public static HashSet<String> _byPass = null;

	private static Logger LOGGER = LoggerFactory.getLogger(FilterOrganizationByID.class);

	/*
	 * Standard "Initialization on Demand Holder" pattern
	 */
	private static class FilterOrganizationByIDHolder
	{
		private static final FilterOrganizationByID INSTANCE = new FilterOrganizationByID();
	}

	public static FilterOrganizationByID getInstance() 
	{
		return FilterOrganizationByIDHolder.INSTANCE;
	}

	public void add (String bypass) 
	{
		// A duplicate is kept once; because HashSet is not synchronized, concurrent adds need
		// outside locking.
		_byPass.add(bypass);
		LOGGER.debug("WALTZ: adding bypass filter = [" + bypass + "]");
	}

	private FilterOrganizationByID ()
	{
		_byPass = new HashSet<String>();
	}

	public boolean bypass( String input ) 
	{
		boolean rc = false;
		// When nothing has been added, every input is not bypassed.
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
