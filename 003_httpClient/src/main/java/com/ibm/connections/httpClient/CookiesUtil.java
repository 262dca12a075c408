/*
 * Static helpers over commons-httpclient Cookie arrays: copying them, dropping empty values,
 * testing whether a cookie whose name contains a given marker is present, checking for missing or
 * expired cookies, and setting or clearing expiry dates. Most presence checks go through the
 * private substring matcher, and most helpers accept a null array or null elements without
 * failing. The expiry helpers change the passed cookies in place, and setCookieExpiry reads its
 * timeout from SecurityConfigHelper.
 */
package com.ibm.connections.httpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CookiesUtil {
	private static Log LOGGER = LogFactory.getLog(CookiesUtil.class);
	/**
	 * Shared zero-length result; it has no slots to change, so callers can reuse it.
	 */
	public final static Cookie[] EMPTY_COOKIE_ARRAY = new Cookie[0];
	
	/**
	 * Builds a fresh Cookie per entry from domain, name, value, path, expiry and secure flag, so
	 * later setExpiryDate calls on the copies leave the originals alone; attributes not passed to
	 * that constructor are not carried over, and a null array or null element throws
	 * NullPointerException.
	 */
	public static Cookie[] cloneCookies(Cookie[] cookies){
		Cookie[] clonedCookies = new Cookie[cookies.length];
		int i = 0;
		for(Cookie cookie : cookies)
		{
			Cookie clonedCookie = new Cookie(cookie.getDomain(), cookie.getName(), cookie.getValue(), cookie.getPath(), cookie.getExpiryDate(), cookie.getSecure());
			clonedCookies[i++] = clonedCookie;
		}
		
		return clonedCookies;
	}
	
	/**
	 * Keeps only non-null cookies with a non-empty value, in input order; values "a", "" and null
	 * yield one cookie, and a null array yields an empty array.
	 */
	public static Cookie[] filterCookies(final Cookie[] cookies){
		List<Cookie> cookieList = new ArrayList<Cookie>();
		
		if(cookies != null){
			for(final Cookie cookie : cookies){
				if (cookie!=null 
						&& cookie.getValue()!=null 
						&& cookie.getValue().length()>0) {
					cookieList.add(cookie);
				}
			}
		}
		
		return cookieList.toArray(new Cookie[cookieList.size()]);
	}
	
	/**
	 * Matches by substring, not equality: marker "JSESSIONID" also matches a cookie named
	 * "JSESSIONID_X". Stops at the first hit; a null array gives false.
	 */
	private static boolean isCookiesAvailable(final Cookie[] cookies, final String name) {
		boolean rc = false;
		
		if (cookies != null) {
			for (final Cookie cookie : cookies) {
				if (cookie!=null 
						&& cookie.getName() != null && cookie.getName().indexOf(name) > -1) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("SONATA: checked cookies and found " + name + " cookies!");
					}				
					rc = true;
					break;
				} 
			}
		}		
		
		return rc;
	}
	
	/**
	 * True as soon as one cookie that has an expiry date reports isExpired(); cookies with no
	 * expiry never count, so an array of session cookies gives false.
	 */
	public static boolean isCookiesExpired(final Cookie[] cookies){
		boolean rc = false;
		
		if (cookies != null) {
			for (final Cookie cookie : cookies) {
				if (cookie!=null 
						&& cookie.getExpiryDate() != null) {
					if (cookie.isExpired()) {
						rc = true;
						break;
					}
				} 
			}
		}		
		
		if (LOGGER.isDebugEnabled() && rc) {
			LOGGER.debug("SONATA: cookies expired!");
		}
		return rc;
	}	
	
	public static boolean isCookiesFORMCRED(final Cookie[] cookies) {
		return isCookiesAvailable(cookies, "FORMCRED");
	}
	
	public static boolean isCookiesJSessionID(final Cookie[] cookies) {
		return isCookiesAvailable(cookies, "JSESSIONID");
	}	
	
	/**
	 * Looks for the configured SSO cookie name first; only when that name is null or not found and
	 * interop mode is on does it try the configured LTPA name. Both are substring matches, and if
	 * both names are null the result is false.
	 */
	public static boolean isCookiesLTPA(final Cookie[] cookies) {
		
		boolean rc = false;
		
		final String SSOCookieName = SecurityConfigHelper.get_customSSOCookieName();
		
		if(SSOCookieName != null) {
			rc = isCookiesAvailable(cookies, SSOCookieName);
		}
			
		if (!rc && SecurityConfigHelper.is_ssoInteropModeEnabled()) {
			
			final String LTPACookieName = SecurityConfigHelper.get_customLTPACookieName();
			
			if(LTPACookieName != null) {
				rc = isCookiesAvailable(cookies, LTPACookieName);
			}
		}
		
		return rc;
	}
	
	public static boolean isCookiesWasSamlSpReqURL(final Cookie[] cookies) {
		return isCookiesAvailable(cookies, "WasSamlSpReqURL");
	}
	
	public static boolean isCookiesWASReqURL(final Cookie[] cookies) {
		return isCookiesAvailable(cookies, "WASReqURL");
	}

	/**
	 * True for a null or empty array, and also when any single element is null, even if real
	 * cookies sit beside it.
	 */
	public static boolean isCookiesNotFound(final Cookie[] cookies){
		boolean rc = false;
		if (cookies == null || cookies.length == 0) {
			rc = true;
		} else {
			for(final Cookie cookie : cookies)
			{
				if (cookie==null) {
					rc = true;
				}
			}
		}
		
		if (LOGGER.isDebugEnabled() && rc) {
			LOGGER.debug("SONATA: cookies not found!");
		}
		return rc;
	}
	
	public static boolean isCookiesSMIdentity(final Cookie[] cookies) {
		return isCookiesAvailable(cookies, "SMIDENTITY");
	}
	
	public static boolean isCookiesSMSession(final Cookie[] cookies) {
		return isCookiesAvailable(cookies, "SMSESSION");
	}
	
	public static boolean isCookiesWebSeal(final Cookie[] cookies) {
		return isCookiesAvailable(cookies, "PD-H-SESSION-ID");
	}

	/**
	 * Does nothing unless debug logging is on; indexes are those of the input, so null slots leave
	 * gaps in the numbering.
	 */
	public static void logCookiesInfo(final Cookie[] cookies) {
		if (LOGGER.isDebugEnabled() && cookies != null && cookies.length > 0) {
			for (int i = 0; i < cookies.length; i++) {
				if(cookies[i] != null){
					LOGGER.debug("SONATA: HTTP cookie[" + i + "] = " + cookies[i].toExternalForm());
					if (cookies[i].getExpiryDate() != null) {
						LOGGER.debug("SONATA: cookie expiry = " + cookies[i].getExpiryDate());
					}
				}
			}
		}
	}
	
	/**
	 * Clears the expiry on every non-null cookie in place, turning them into session cookies that
	 * isCookiesExpired never flags.
	 */
	public static void resetExpiryOfCookies(final Cookie[] cookies){
		
		if (cookies != null) {
			for (final Cookie cookie : cookies) {
				if (cookie!=null ) {
					cookie.setExpiryDate(null);
				} 
			}
		}
	}
	
	/**
	 * Expiry is now plus one minute less than the configured timeout: a timeout of 30 gives now +
	 * 29*60*1000 = 1,740,000 ms. A null cookie throws NullPointerException.
	 */
	public static void setCookieExpiry(final Cookie cookie) {
		final Calendar now = Calendar.getInstance();
		cookie.setExpiryDate(new Date(now.getTimeInMillis()+(SecurityConfigHelper.get_cookieTimeout() - 1)*60*1000));
	}
	
	/**
	 * Only cookies with no expiry whose name contains SMSESSION get one; every other cookie is
	 * left unchanged.
	 */
	public static void setExpiryOfCookies(final Cookie[] cookies){
		
		if (cookies != null) {
			for (final Cookie cookie : cookies) {
				if (cookie!=null ) {
					final Date date = cookie.getExpiryDate();
					if (date == null && cookie.getName()!=null && cookie.getName().indexOf("SMSESSION") > -1) {
						setCookieExpiry(cookie);
					}
				} 
			}
		}
	}
}
