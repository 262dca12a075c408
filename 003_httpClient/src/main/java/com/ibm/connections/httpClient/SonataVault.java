/*
 * Caches one set of credentials for later requests: either an array of HTTP cookies (type COOKIE)
 * or a JAAS Subject (type TOKEN), with the moment the entry stops being usable. The constructors
 * that take no date derive one from configured timeouts. isVaultExpired compares that moment with
 * the current clock. The setters are protected, so code outside the package and its subclasses can
 * only read what a constructor stored.
 */
package com.ibm.connections.httpClient;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.Subject;

import org.apache.commons.httpclient.Cookie;

public class SonataVault implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private Date expires = null;
	/**
	 * Every shown constructor overwrites this default with COOKIE or TOKEN.
	 */
	private int type = VaultType.UNKNOWN;
	private Cookie[] cookies = null;
	private Subject subject = null;

	/**
	 * Integer codes returned by getType: COOKIE goes with getCookies and TOKEN with getSubject,
	 * and the other field stays null.
	 */
	protected static class VaultType 
	{
		protected final static int UNKNOWN = -1; 
		protected final static int COOKIE = 0; 
		protected final static int TOKEN = 1;
	}
	
	public SonataVault(Cookie[] cookies, Date expires)
	{
		setType(VaultType.COOKIE);
		setCookies(cookies);
		setExpires(expires);
	}
	
	public SonataVault(Subject subject, Date expires)
	{
		setType(VaultType.TOKEN);
		setSubject(subject);
		setExpires(expires);
	}	

	/**
	 * Uses the expiry of the first non-null cookie that has one, but only when the whole array is
	 * recognised as LTPA cookies. Otherwise it falls back to the configured cookie timeout less
	 * one minute; for example, a timeout of 30 gives now plus 29 minutes. The array itself must be
	 * non-null, because the loop iterates over it.
	 */
	public SonataVault(Cookie[] cookies) 
	{
		Date date = null;
		for (Cookie cookie : cookies) 
		{
			if (cookie != null) 
			{
				if (CookiesUtil.isCookiesLTPA(cookies) && cookie.getExpiryDate() != null)
				{
					date = cookie.getExpiryDate();
					break;
				}
			}
		}
		if (date == null) 
		{
			Calendar now = Calendar.getInstance();
			// to make sure cookie cached in sonata vault not expires before session timeout
			date = new Date(now.getTimeInMillis() + ((SecurityConfigHelper.get_cookieTimeout() - 1) * 60 * 1000));
		} 		
		setType(VaultType.COOKIE);
		setCookies(cookies);
		setExpires(date);
	}

	/**
	 * Example: a ticket lifetime of 2 gives (2*60 - 15) = 105 minutes from now, so the entry
	 * lapses 15 minutes before that lifetime ends.
	 */
	public SonataVault(Subject subject) 
	{
		Calendar now = Calendar.getInstance();
		// to make sure cached SSO token in sonata vault not expires before SSO ticket lifetime
		Date date = new Date(now.getTimeInMillis() + ((ConnectionsConfigHelper.get_ticketLifeTime() * 60 - 15) * 60 * 1000));
		
		setType(VaultType.TOKEN);
		setSubject(subject);
		setExpires(date);
	}

	/**
	 * True only once the current time is strictly after the stored expiry, so an entry exactly at
	 * its expiry still counts as valid. The stored expiry must be non-null for Date.after.
	 */
	public boolean isVaultExpired()
	{
		Date expires = getExpires();
		Calendar now = Calendar.getInstance();
		// java.util.Date.getTime() returns milliseconds since January 1, 1970 (can be negative if before 1970).
		Date current = new Date(now.getTimeInMillis());
		return current.after(expires);
	}

	public Date getExpires()
	{
		return this.expires;
	}

	protected void setExpires(Date expires)
	{
		this.expires = expires;
	}

	public int getType()
	{
		return this.type;
	}
	
	protected void setType(int type)
	{
		this.type = type;
	}

	public Cookie[] getCookies()
	{
		return this.cookies;
	}

	protected void setCookies(Cookie[] cookies)
	{
		this.cookies = cookies;
	}
	
	public Subject getSubject()
	{
		return this.subject;
	}

	protected void setSubject(Subject subject)
	{
		this.subject = subject;
	}
}
