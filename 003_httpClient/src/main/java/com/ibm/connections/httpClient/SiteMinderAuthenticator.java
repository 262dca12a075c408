/*
 * Logs in through a SiteMinder form by running a fixed series of HTTP transactions through
 * SonataTransaction, and returns the resulting cookies only if they include an SMSession cookie.
 * Each step takes the previous response's redirect location or form action and resolves it against
 * the previous URL. It forwards the previous response's cookies only when URLUtil.compareURI
 * matches the two URLs. validateCookie rejects cookie sets that are missing or expired.
 */
package com.ibm.connections.httpClient;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SiteMinderAuthenticator implementation of the IHttpAuthenticator interface.
 * 
 */

public class SiteMinderAuthenticator
	implements IHttpAuthenticator {

	private static Log LOGGER = LogFactory.getLog(SiteMinderAuthenticator.class);

	/**
	 * Steps: a GET on the target URL, expecting a redirect; a GET on that redirect to fetch the
	 * login form; and a POST of the form. When the POST returns FORMCRED cookies, one more GET
	 * follows its redirect. Returns null when the final cookies hold no SMSession cookie.
	 */
	@Override
	public Cookie[] authenticate(String username, String password, String URL) {

		Cookie[] cookies = null;
		String location = null;
		String previous = null;
		SonataHTMLForm sonataHTMLForm = null;
		SonataTxPacket txPacket = null;
		SonataRxPacket rxPacket = null;

		/*
		 *----------------------------------------------------------
		 * register EasySSL protocol when self-signed certificates
		 * are allowed.
		 *----------------------------------------------------------
		*/
		if (ConnectionsConfigHelper.is_selfSignedCertsAllowed()) 
			Protocol.registerProtocol("https",
									  new Protocol("https", new	EasySSLProtocolSocketFactory(), 443));

		/*
		 *----------------------------------------------------------
		 * Transaction # 1
		 *----------------------------------------------------------
		*/
		txPacket = new SonataTxPacket(username, password, URL);
		rxPacket = null;
		location = null;
		previous = null;
		sonataHTMLForm = null;

		LOGGER.debug("SONATA: -----transaction #1------------------------------------------------------------------------");
		LOGGER.debug("SONATA: GET from Target URL to SiteMinder Auth-Redirected URL...");

		txPacket.setMethodName("GET");
		
		rxPacket = SonataTransaction.retrieveCookies(txPacket);


		/*
		 *----------------------------------------------------------
		 * Transaction # 2
		 * try to followup on redirect
		 *----------------------------------------------------------
		*/
		LOGGER.debug("SONATA: -----transaction #2------------------------------------------------------------------------");
		LOGGER.debug("SONATA: from Auth-Redirected URL to SiteMinder Login Form...");

		previous = txPacket.getURL();
		location = rxPacket.getLocation();

		if(	location != null && 
			location.trim().length() > 0 ) {
			// A relative Location is resolved against the URL just requested.
			location = URLUtil.buildRedirectURL(previous, location);
		}

		// A missing location is only logged; processing continues with the transaction below.
		if(	location == null ||
			location.trim().length() == 0 )		
			LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");

		txPacket.setMethodName("GET");
		txPacket.setURL(location);
		txPacket.clearCookies();
		
		// Cookies were cleared just above, so the previous response's cookies are sent again only
		// when compareURI matches the old and new URLs.
		if (URLUtil.compareURI(previous, location))
			txPacket.setCookies(rxPacket.getCookies());		
		
		rxPacket = SonataTransaction.retrieveCookies(txPacket);


		/*
		 *----------------------------------------------------------
		 * Transaction #3
		 *----------------------------------------------------------
		*/
		LOGGER.debug("SONATA: -----transaction #3------------------------------------------------------------------------");
		LOGGER.debug("SONATA: POST SiteMinder Login Form and receive SiteMinder Session Cookies...");

		sonataHTMLForm = rxPacket.getHTMLForm();

		// With no form in the response, previous and location keep their transaction #2 values, so
		// the POST goes to the transaction #2 URL with the target URL as referer.
		if(	sonataHTMLForm != null ) {
			previous = txPacket.getURL();
			location = sonataHTMLForm.getAction();
			if(	location != null && 
				location.trim().length() > 0 ) {
				location = URLUtil.buildRedirectURL(previous, location);
			}
			
			/*
			 *----------------------------------------------------------
			 * Fall back to the current URL when the form has no action.
			 *----------------------------------------------------------
			 */
			if(	location == null ||
				location.trim().length() == 0 )
				location = previous;
		}

		txPacket.setMethodName("POST");
		txPacket.setURL(location);
		txPacket.setReferer(previous);
		txPacket.clearCookies();
		
		if (URLUtil.compareURI(previous, location))
			txPacket.setCookies(rxPacket.getCookies());			
		
		// Attaches the login form received in the previous response so the POST submits it.
		txPacket.setHTMLForm(rxPacket.getHTMLForm());

		rxPacket = SonataTransaction.retrieveCookies(txPacket);

		
		/*
		 *----------------------------------------------------------
		 * if FORMCRED cookie(s) is/are received through 
		 * "Identity trace", then follow-up with a GET transaction 
		 * to obtain SMSession cookie(s).
		 *----------------------------------------------------------
		 */
		if(	CookiesUtil.isCookiesFORMCRED(rxPacket.getCookies()) ) {
			
			/*
		 	 *----------------------------------------------------------
			 * Transaction #3
			 *----------------------------------------------------------
			*/
			LOGGER.debug("SONATA: -----transaction #3------------------------------------------------------------------------");
			LOGGER.debug("SONATA: Received FORMCRED cookies, due to Identity Trace is enabled.");
			LOGGER.debug("SONATA: GET SiteMinder Session Cookies via FORMCRED cookies...");
			
			previous = txPacket.getURL();
			location = rxPacket.getLocation();
	
			if(	location != null && 
				location.trim().length() > 0 ) {
				location = URLUtil.buildRedirectURL(previous, location);
			}

			if(	location == null ||
				location.trim().length() == 0 )		
				LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");

			txPacket.setMethodName("GET");
			txPacket.setURL(location);
			txPacket.clearCookies();
			
			if (URLUtil.compareURI(previous, location))
				txPacket.setCookies(rxPacket.getCookies());			

			rxPacket = SonataTransaction.retrieveCookies(txPacket);

		}
		
		
		cookies = rxPacket.getCookies();
		// Success needs an SMSession cookie; a response with only FORMCRED or other cookies ends
		// in null.
		if( CookiesUtil.isCookiesSMSession( cookies ) ) {
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("SONATA: (" + cookies.length + ") cookie(s) retreived by form based authentication!!!");
			
			return cookies;
		}

		if(LOGGER.isDebugEnabled())
			LOGGER.debug("SONATA: no valid cookie(s) retreived using form based authentication!!!");

		return null;
	}

	@Override
	public boolean validateCookie(Cookie[] cookies) {
		boolean rc = true;
			
		CookiesUtil.logCookiesInfo(cookies);
			
		// A cookie set that is not found or is expired is invalid; getAuthCookie then drops the
		// cached vault and authenticates again.
		if (	CookiesUtil.isCookiesNotFound(cookies)  ||
				CookiesUtil.isCookiesExpired(cookies) )
			rc = false;
		
		return rc;
	}

}
