/*
 * Runs a fixed chain of up to seven HTTP requests for an SP-initiated SAML login. GETs follow
 * Location headers, the IdP login form is posted, and then the SAML response form is posted back
 * to the SP. On each hop the new location is resolved against the previous URL and the outgoing
 * cookies are cleared. The previous response's cookies are forwarded only when
 * URLUtil.compareURI(previous, location) is true. A missing location is logged as an error, but
 * the chain carries on. Cookies are returned only when CookiesUtil.isCookiesLTPA accepts them.
 */
package com.ibm.connections.httpClient;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SAMLAuthenticator implements IHttpAuthenticator {

	private static Log LOGGER = LogFactory.getLog(SAMLAuthenticator.class);

	@Override
	public Cookie[] authenticate(String username, String password, String URL){
		
		// This registration is static and global, so it affects every later commons-httpclient
		// https connection in the JVM.
		if (ConnectionsConfigHelper.is_selfSignedCertsAllowed()) {
            Protocol easyhttps = new Protocol("https", new EasySSLProtocolSocketFactory(), 443);
            Protocol.registerProtocol("https", easyhttps);
		}

		SonataTxPacket txPacket = new SonataTxPacket(username, password, URL);
		SonataRxPacket rxPacket = null;
		String previous;
		String location = null;
		SonataHTMLForm sonataHTMLForm = null;
		
		// 1st. Trip
		LOGGER.debug("SONATA: -----transaction #1------------------------------------------------------------------------");
		LOGGER.debug("SONATA: GET from SAML SP initiated SSO URL to Concerto-Redirected URL...");
		txPacket.setMethodName("GET");
		// Trip 1 requests the caller's URL unchanged.
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		// 2nd. Trip
		LOGGER.debug("SONATA: -----transaction #2------------------------------------------------------------------------");
		LOGGER.debug("SONATA: GET from Concerto-Redirected URL to SAML IdP Auth-Redirected URL...");
		// previous must be captured before setURL, because both relative resolution and compareURI
		// refer to the URL just requested.
		previous = txPacket.getURL();
		location = rxPacket.getLocation();
		if (location!=null && location.trim().length()>0){
			location= URLUtil.buildRedirectURL(previous, location);
		}
		
		if (location==null || location.trim().length()==0){
			//TODO something is wrong here, raise an exception
			LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");
		}

		txPacket.setMethodName("GET");
		txPacket.setURL(location);
		// Clearing first means cookies from earlier hops are never sent, and the latest response's
		// cookies go only to a location that compareURI matches.
		txPacket.clearCookies();
		if (URLUtil.compareURI(previous, location)){
			txPacket.setCookies(rxPacket.getCookies());
		}
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		// 3rd. Trip
		LOGGER.debug("SONATA: -----transaction #3------------------------------------------------------------------------");
		LOGGER.debug("SONATA: GET from Auth-Redirected URL to SAML IdP Login Form URL...");
		previous = txPacket.getURL();
		location = rxPacket.getLocation();
		if (location!=null && location.trim().length()>0){
			location= URLUtil.buildRedirectURL(previous, location);
		}
		
		if (location==null || location.trim().length()==0){
			//TODO something is wrong here, raise an exception
			LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");
		}
		
		txPacket.setMethodName("GET");
		txPacket.setURL(location);
		txPacket.clearCookies();
		if (URLUtil.compareURI(previous, location)){
			txPacket.setCookies(rxPacket.getCookies());
		}
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		// 4th. Trip, skipped if the login form was already received
		boolean skipstep = false; 
		LOGGER.debug("SONATA: -----transaction #4------------------------------------------------------------------------");
		LOGGER.debug("SONATA: GET from SAML IdP Login Form URL to SAML IdP Login Form...");
		// Trip 4 is skipped when the trip 3 response already holds a form with a non-blank action;
		// location then holds the resolved action for trip 5.
		sonataHTMLForm = rxPacket.getHTMLForm();
		if (sonataHTMLForm!=null){
			previous = txPacket.getURL();
			location = sonataHTMLForm.getAction();
			// If a form is present but its action is blank, skipstep stays false and the redirect
			// is followed instead.
			if (location!=null && location.trim().length()>0){
				location= URLUtil.buildRedirectURL(previous, location);
				
				skipstep = true;
				LOGGER.debug("SONATA: skip this step since we got login form already.");
			}
		}
		
		if (!skipstep){
			previous = txPacket.getURL();
			location = rxPacket.getLocation();
			if (location!=null && location.trim().length()>0){
				location= URLUtil.buildRedirectURL(previous, location);
			}
			
			if (location==null || location.trim().length()==0){
				//TODO something is wrong here, raise an exception
				LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");
			}
			
			txPacket.setMethodName("GET");
			txPacket.setURL(location);
			txPacket.clearCookies();
			if (URLUtil.compareURI(previous, location)){
				txPacket.setCookies(rxPacket.getCookies());
			}
			rxPacket = SonataTransaction.retrieveCookies(txPacket);
		}
		
		// 5th. Trip
		LOGGER.debug("SONATA: -----transaction #5------------------------------------------------------------------------");
		LOGGER.debug("SONATA: POST SAML IdP Login Form and receive SAML IdP Server Cookies...");
		// When trip 4 was skipped, trip 5 reuses the previous and location values set during the
		// skip check. Otherwise it reads the form from the trip 4 response, and if there is none,
		// location stays at the trip 4 target.
		if (!skipstep){
			sonataHTMLForm = rxPacket.getHTMLForm();
			if (sonataHTMLForm!=null){
				previous = txPacket.getURL();
				location = sonataHTMLForm.getAction();
				if (location!=null && location.trim().length()>0){
					location= URLUtil.buildRedirectURL(previous, location);
				}
				
				if (location==null || location.trim().length()==0){
					//TODO something is wrong here, raise an exception
					LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");
				}
			}
		}
		txPacket.setMethodName("POST");
		txPacket.setURL(location);
		// The Referer is the URL of the page that served the login form.
		txPacket.setReferer(previous);
		txPacket.clearCookies();
		
		if (URLUtil.compareURI(previous, location)){
			txPacket.setCookies(rxPacket.getCookies());
		}
		// The form taken from the last response is attached to the request so that
		// SonataTransaction can post it.
		txPacket.setHTMLForm(rxPacket.getHTMLForm());
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		// 6th. Trip
		LOGGER.debug("SONATA: -----transaction #6------------------------------------------------------------------------");
		LOGGER.debug("SONATA: GET SAML Response Form & Tokens via IdP Server Cookies...");
		previous = txPacket.getURL();
		// Trip 6 follows the redirect returned by the login POST.
		location = rxPacket.getLocation();
		if (location!=null && location.trim().length()>0){
			location= URLUtil.buildRedirectURL(previous, location);
		}
		
		if (location==null || location.trim().length()==0){
			//TODO something is wrong here, raise an exception
			LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");
		}
		
		txPacket.setMethodName("GET");
		txPacket.setURL(location);
		txPacket.clearCookies();
		if (URLUtil.compareURI(previous, location)){
			txPacket.setCookies(rxPacket.getCookies());
		}
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		// 7th. Trip
		LOGGER.debug("SONATA: -----transaction #7------------------------------------------------------------------------");
		LOGGER.debug("SONATA: POST SAML Response Form & Token to SAML SP ACS URL...");
		// Trip 7 posts the form from the trip 6 response to its resolved action. Without a form,
		// the POST goes back to the trip 6 URL.
		sonataHTMLForm = rxPacket.getHTMLForm();
		if (sonataHTMLForm!=null){
			previous = txPacket.getURL();
			location = sonataHTMLForm.getAction();
			if (location!=null && location.trim().length()>0){
				location= URLUtil.buildRedirectURL(previous, location);
			}
			
			if (location==null || location.trim().length()==0){
				//TODO something is wrong here, raise an exception
				LOGGER.error("SONATA: WE HAVE A PROBLEM!!!");
			}
		}
		txPacket.setMethodName("POST");
		txPacket.setURL(location);
		txPacket.clearCookies();
		if (URLUtil.compareURI(previous, location)){
			txPacket.setCookies(rxPacket.getCookies());
		}
		txPacket.setHTMLForm(rxPacket.getHTMLForm());
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		Cookie[] cookies = rxPacket.getCookies();
		// Only cookies accepted as LTPA cookies are returned; in every other case the result is
		// null.
		if (CookiesUtil.isCookiesLTPA(cookies)){ 
			if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: ("+cookies.length+") cookie(s) retreived by form based authentication!!!");
			return cookies;
		}
		else{
			if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: no valid cookie(s) retreived by form based authentication!!!");
			return null;
		}	
	}
	
	/**
	 * The cookies are logged before the checks, and the result is false when CookiesUtil reports
	 * them as not found or expired.
	 */
	@Override
	public boolean validateCookie(Cookie[] cookies) {
		//passes in the cookie(s) to validate
		//returns the valid state.  true for valid, false otherwise
		boolean rc = true;
		
		CookiesUtil.logCookiesInfo(cookies);
		
		if(CookiesUtil.isCookiesNotFound(cookies)){
			rc = false;
		}else if(CookiesUtil.isCookiesExpired(cookies)){
			rc = false;
		}
		
		return rc;
	}
}
