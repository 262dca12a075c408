/*
 * Gets session cookies by first sending a GET to the configured form-login URL (or the caller's
 * URL), then following any redirect it returns. When a Kerberos SPN is configured, it also sends a
 * SPNEGO request that carries a token built from the user's credentials. The cookies are returned
 * only if CookiesUtil.isCookiesSMSession accepts them, otherwise null. getCookiesUsingTokensViaIIS
 * turns each Set-Cookie header into a cookie scoped to the first configured SSO domain.
 * validateCookie rejects null, empty or expired cookie arrays.
 */
package com.ibm.connections.httpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KerberosAuthenticator implements IHttpAuthenticator {

	private static Log LOGGER = LogFactory.getLog(KerberosAuthenticator.class);

	@Override
	public Cookie[] authenticate(String username, String password, String URL){
		
		// Protocol.registerProtocol replaces the https handler in a static registry, so the
		// lenient socket factory applies to all later commons-httpclient https connections on port
		// 443 in this JVM.
		if (ConnectionsConfigHelper.is_selfSignedCertsAllowed()) {
			Protocol easyhttps = new Protocol("https", new EasySSLProtocolSocketFactory(), 443);
			Protocol.registerProtocol("https", easyhttps);
		}

		SonataTxPacket txPacket = new SonataTxPacket(username, password, URL);
		SonataRxPacket rxPacket = null;
		String location = null;
		Cookie[] cookies = null;
		
		// 1. Lets try to login to Form based first.
		location = ConnectionsConfigHelper.get_formBasedAuthLoginUrl();
		if (location != null && location.length() > 0){
			txPacket.setURL(location);
		}
		txPacket.setMethodName("GET");
		rxPacket = SonataTransaction.retrieveCookies(txPacket);
		
		location = rxPacket.getLocation();
		if (location!=null && location.trim().length()>0){
			// A relative Location is resolved against the URL that was just requested.
			location= URLUtil.buildRedirectURL(txPacket.getURL(), location);
		}
		
		// Without a redirect, the method returns null and the SPNEGO step never runs.
		if (location != null && location.trim().length() != 0){
			cookies = rxPacket.getCookies();
			
			// The redirect is followed only when the first response's cookies are not already
			// accepted, and those cookies are sent along with it.
			if (!CookiesUtil.isCookiesSMSession(cookies)){ //lets follow the redirected location
				txPacket.setMethodName("GET");
				txPacket.setURL(location);
				txPacket.setCookies(cookies);
				rxPacket = SonataTransaction.retrieveCookies(txPacket);	
			}
			
			// 2. SPNEGO Authentication using IIS NT Token
			if (ConnectionsConfigHelper.get_iisKrb5SPN() != null) {
				// A further redirect from the latest response becomes the target of the SPNEGO
				// request.
				String iisLocation = rxPacket.getLocation();
				if (iisLocation != null && iisLocation.trim().length() > 0) {
					txPacket.setURL(URLUtil.buildRedirectURL(txPacket.getURL(), iisLocation));
				}
				// The cookies from the SPNEGO response replace the earlier ones; nothing from the
				// form-based responses is merged in.
				rxPacket = getCookiesUsingTokensViaIIS(txPacket);
				cookies = rxPacket.getCookies();
				CookiesUtil.logCookiesInfo(cookies);
			}
				
			// When no SPN is configured, this check uses the cookies from the first response,
			// since cookies is only reassigned in the SPNEGO branch.
			if (CookiesUtil.isCookiesSMSession(cookies)){ 
				if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: ("+cookies.length+") cookie(s) retreived by form based authentication!!!");
				return cookies;
			}
			else{
				if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: no valid cookie(s) retreived by form based authentication!!!");
				return null;
			}
		}
		else{
			if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: no valid redirected location using form based authentication for this protected URL = "+URL);
			return null;
		}	
	}
	
	/**
	 * A single expired cookie makes the whole array invalid.
	 */
	@Override
	public boolean validateCookie(Cookie[] cookies) {

		if (cookies == null || cookies.length == 0) {
			if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: validated cookies, and found cookies invalid");
			return false;
		}
		
		if (LOGGER.isDebugEnabled()) CookiesUtil.logCookiesInfo(cookies);

		//iterate through cookie validation list
		//if expired, return false
		for (int i=0; i < cookies.length; i++) {
			if (cookies[i].isExpired()) {
				if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: validated cookies, and found cookies expired");
				return false;
			}	
		}

		return true;
	}
	
	
	/**
	 * Logs in through the "WSKRB5Login" configuration to get a Subject, builds a SPNEGO token for
	 * the configured SPN and sends it as "Negotiate <token>" in a plain HttpURLConnection GET. The
	 * returned packet holds only cookies; if any exception is caught, its array is empty, because
	 * cookieList is only filled after the header loop finishes.
	 */
	private SonataRxPacket getCookiesUsingTokensViaIIS(SonataTxPacket txPacket) {

		List<Cookie> cookieList = new ArrayList<Cookie>();

		String username = txPacket.getUsername();
		String password = txPacket.getPassword();
		String urlString = txPacket.getURL();
		
		SonataRxPacket rxPacket = new SonataRxPacket();

		try {
			String targetSPN = ConnectionsConfigHelper.get_iisKrb5SPN();

			Subject subject = WASSecurityUtil.getLoginSubject(
					"WSKRB5Login",
					username, password);

			String encodedToken = WASSecurityUtil.createSPNEGOToken(username,
					targetSPN, subject);

			StringBuffer sbChallenge = new StringBuffer("Negotiate ");
			sbChallenge.append(encodedToken);

			String SPNEGOToken = sbChallenge.toString();

			LOGGER.debug("SONATA: negotiate challenge created");

			// Send HTTP GET request to a Kerberos Token Enabled Page

			URL url = new URL(urlString);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestProperty("Authorization", SPNEGOToken);
			connection.setRequestMethod("GET");
			connection.connect();
			// Reading the response message makes sure the request has been sent before the headers
			// are read.
			String answer = connection.getResponseMessage();

			LOGGER.debug("SONATA: response = " + answer);

            String headerName=null;
            Set<Cookie> cookieSet = new HashSet<Cookie>();
            // Starts at index 1 because header 0 is the status line and has a null key; the loop
            // ends at the first null key.
            for (int i=1; (headerName = connection.getHeaderFieldKey(i))!=null; i++){
                LOGGER.debug("SONATA: headerName="+headerName);
                LOGGER.debug("SONATA: headerValue="+connection.getHeaderField(i));
                if (headerName.equalsIgnoreCase("Set-Cookie")){
                    String cookieValueInHeader = connection.getHeaderField(i);
                    LOGGER.debug("SONATA: cookie = "+cookieValueInHeader);
                    // keep only the name=value part, attributes are optional
                    int semicolon = cookieValueInHeader.indexOf(";");
                    if (semicolon >= 0) {
                        cookieValueInHeader = cookieValueInHeader.substring(0, semicolon);
                    }
                    // Only the first "=" splits the pair, so "a=b; Path=/" gives name "a" and
                    // value "b", and "t=x=y" gives value "x=y".
                    String cookieName = cookieValueInHeader.substring(0, cookieValueInHeader.indexOf("="));
                    String cookieValue = cookieValueInHeader.substring(cookieValueInHeader.indexOf("=")+1, cookieValueInHeader.length());
                    Cookie cookie = CreateCookies(cookieName, cookieValue);
                    // The HashSet drops cookies equal under Cookie.equals, and the list built from
                    // it has no defined order.
                    cookieSet.add(cookie);
                }
            }

            cookieList = new ArrayList<Cookie>(cookieSet);
			
		} catch (CustomAuthClientException e) {
			new AuthenticationException("SONATA: failed to create login subject");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		rxPacket.setCookies(cookieList.toArray(new Cookie[cookieList.size()]));

		return rxPacket;
	}
	
    /**
     * Each cookie gets path "/", is not secure, and its domain is the first SSO domain entry, or
     * null when there is no list. A maxAge of -1 sets no expiry date, so isExpired stays false for
     * these cookies.
     */
    private static Cookie CreateCookies(String name, String value) {
        String domain = null;
        List<String> ssoDomainList = SecurityConfigHelper.get_ssoDomainList();
        if (ssoDomainList != null) {
            domain = ssoDomainList.get(0);
        }
        String path = "/";
        int maxAge = -1;
        boolean secure = false;

        LOGGER.debug("SONATA: cookieName = " + name);
        LOGGER.debug("SONATA: cookieValue = " + value);

        Cookie cookie = new Cookie(domain, name, value, path, maxAge, secure);
        return cookie;
    }

}
