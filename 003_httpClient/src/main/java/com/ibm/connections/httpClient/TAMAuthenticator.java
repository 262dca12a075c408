/*
 * Logs in to a form-protected site in two HTTP exchanges. First it sends a GET to the target URL,
 * whose response carries the WebSEAL login form. Then it sends a POST of that form to its action
 * URL. authenticate returns the cookies from the POST only when they are recognised as LTPA or
 * WebSEAL cookies, and null on each failure path. validateCookie separately checks cached cookies
 * for presence and expiry.
 */
package com.ibm.connections.httpClient;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TAMAuthenticator implements IHttpAuthenticator 
{
	private static Log LOGGER = LogFactory.getLog(SiteMinderAuthenticator.class);
	
	@Override
	public Cookie[] authenticate(String username, String password, String URL)
	{
		// to deal with self-signed SSL certificates of target systems in early development stages before certificates are trusted		
		if (ConnectionsConfigHelper.is_selfSignedCertsAllowed())
		{
			// Protocol.registerProtocol is a global registry, so this replaces the https handler
			// for every later request in the JVM, not just this login.
			Protocol.registerProtocol("https", new Protocol("https", new EasySSLProtocolSocketFactory(), 443));
		}
	
		SonataTxPacket txPacket = new SonataTxPacket(username, password, URL);
		SonataRxPacket rxPacket = null;

		String location = null;
		String previous = null;

		SonataHTMLForm sonataHTMLForm = null;

		LOGGER.debug("SONATA: -----transaction #1------------------------------------------------------------------------");
		LOGGER.debug("SONATA: GET from Target URL to WebSEAL Login Form...");
		txPacket.setMethodName("GET");
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		LOGGER.debug("SONATA: -----transaction #2------------------------------------------------------------------------");
		LOGGER.debug("SONATA: POST WebSEAL Login Form and receive TAM Session Cookies...");
		sonataHTMLForm = rxPacket.getHTMLForm();
		if(sonataHTMLForm != null)
		{
			previous = txPacket.getURL();
			location = sonataHTMLForm.getAction();
			// A relative action such as "login.form" is resolved against the form page's URL. An
			// empty or blank action, or one that fails to resolve, ends the login with null.
			if(location != null && location.trim().length() > 0)
			{
				location = URLUtil.buildRedirectURL(previous, location);
			}
			if(location == null || location.trim().length() == 0)
			{
				LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");
				return null;
			}		
		}
		else
		{
			return null;
		}
		txPacket.setMethodName("POST");
		txPacket.setURL(location);
		txPacket.setReferer(previous);
		// Cookies are cleared first, so when the action points to another host the POST carries
		// none of the form page's cookies.
		txPacket.clearCookies();
		// Carry forward cookies from the login form only if they belong to the same server as the login URL
		if(URLUtil.compareURI(previous, location))
		{
			txPacket.setCookies(rxPacket.getCookies());
		}
		// The POST reuses the form parsed from the first response.
		txPacket.setHTMLForm(rxPacket.getHTMLForm());
		rxPacket = SonataTransaction.retrieveCookies(txPacket);

		Cookie[] cookies = rxPacket.getCookies();

		if (!CookiesUtil.isCookiesLTPA(cookies) && !CookiesUtil.isCookiesWebSeal(cookies)) 
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("SONATA: no valid cookie(s) retreived by form based authentication!!!");
			}
			return null;
		}

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("SONATA: (" + cookies.length + ") cookie(s) retreived by form based authentication!!!");
		}
		return cookies;
	}

	@Override
	public boolean validateCookie(Cookie[] cookies) 
	{
		boolean rc = true;

		CookiesUtil.logCookiesInfo(cookies);

		// False when the cookies are judged missing or expired; every other case returns true.
		if (CookiesUtil.isCookiesNotFound(cookies) || CookiesUtil.isCookiesExpired(cookies)) 
		{
			rc = false;
		}

		return rc;
	}

}
