/*
 * Wraps WebSphere security APIs to turn an authenticated JAAS Subject into outgoing credentials.
 * These are LTPA and SSO cookies built from the Subject's tokens, or a base64 SPNEGO token
 * obtained through Kerberos GSS-API. The other methods pass straight through to WebSphere: they
 * log in with an ID and password, fetch the run-as Subject, read tokens or credentials from a
 * Subject, report whether security is enabled and decode stored passwords. Checked WebSphere and
 * JAAS exceptions are rewrapped as CustomAuthClientException. A typical path is getLoginSubject or
 * getRunAsSubject, then createLTPACookie or createSPNEGOToken on that Subject.
 */
package com.ibm.connections.httpClient;

import com.ibm.websphere.crypto.InvalidPasswordDecodingException;
import com.ibm.websphere.crypto.PasswordUtil;
import com.ibm.websphere.crypto.UnsupportedCryptoAlgorithmException;
import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.WSSecurityHelper;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;
import com.ibm.ws.security.auth.SubjectHelper;
import com.ibm.ws.util.Base64;
import com.ibm.wsspi.security.auth.callback.WSCallbackHandlerFactory;
import com.ibm.wsspi.security.token.AuthenticationToken;
import com.ibm.wsspi.security.token.SingleSignonToken;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class WASSecurityUtil
{
	private static Log LOGGER = LogFactory.getLog(WASSecurityUtil.class);

	/**
	 * Builds up to two cookies that share one expiry. The first holds the base64 default
	 * authentication token and is added only in SSO interop mode; the second holds the base64 SSO
	 * token and is added only when the Subject has one. The expiry is the SSO token's expiration,
	 * or now plus the cookie timeout when there is no token, moved earlier by the clock skew.
	 * Example: with a skew of 5, a token expiring at time T yields cookies expiring at T minus 5
	 * minutes. If neither cookie applies the result is an empty array.
	 */
	public static Cookie[] createLTPACookie(Subject subject, String ssoDomainName)
	{
        /**  
         * If ssoDomainName is not set, this cookie can only be returned to the host 
         * that sent it. So the cookie will not be send for any other host even though 
         * the two hosts are in the same DNS domain.
         * To support SSO, need to set the domain.
         */
        
        // to create LTPA and SSO cookie if configured so
		Set<Cookie> cookieSet = new HashSet<Cookie>();
        Cookie[] cookies = CookiesUtil.EMPTY_COOKIE_ARRAY;
        SingleSignonToken ssoToken = getDefaultSSOTokenFromSubject(subject);
        String domain = ssoDomainName, name = null, value = null, path = "/";
        int maxAge = -1;
        boolean secure = false;
        long cookieExpiryLong = 0;
        if(ssoToken != null)        
        {                       
            cookieExpiryLong = ssoToken.getExpiration();
        }
        else
        {
            Calendar now = Calendar.getInstance();
            cookieExpiryLong = now.getTimeInMillis() + (SecurityConfigHelper.get_cookieTimeout() * 60 * 1000);       
        }
        if (LOGGER.isDebugEnabled())
		{
            Date cookieExpiryDate = new Date(cookieExpiryLong);
            LOGGER.debug("SONATA: ssoToken expiration date = " + cookieExpiryDate);
		}
        
        // to account expiry date adjustment between different systems
        long clockScrew = ConnectionsConfigHelper.get_clockScrew() * 60 * 1000;
        // The skew is configured in minutes and converted to milliseconds above, so a larger value
        // makes the cookies lapse earlier than the token itself.
        long cookieScrewedExpiryLong = cookieExpiryLong - clockScrew;
        Date cookieScrewedExpiryDate = new Date(cookieScrewedExpiryLong);
        if (LOGGER.isDebugEnabled())
		{
            LOGGER.debug("SONATA: ssoToken expiration date adjusted by clock screw = " + cookieScrewedExpiryDate);
		}        
        
        if (SecurityConfigHelper.is_ssoInteropModeEnabled())
        {
           	name = SecurityConfigHelper.get_customLTPACookieName();
           	// In interop mode the Subject is expected to hold a default authentication token,
           	// because its bytes are read here without a null check.
           	value = new String(Base64.encode(getDefaultAuthTokenFromSubject(subject).getBytes()));
         	Cookie cookie = new Cookie(domain, name, value, path, maxAge, secure);
        	cookie.setExpiryDate(cookieScrewedExpiryDate);
        	cookieSet.add(cookie); 
        }
        
        if (ssoToken != null)
        {
	       	name = SecurityConfigHelper.get_customSSOCookieName();
	       	value = new String(Base64.encode(ssoToken.getBytes()));

	       	Cookie cookie = new Cookie(domain, name, value, path, maxAge, secure);
	    	cookie.setExpiryDate(cookieScrewedExpiryDate);
	    	cookieSet.add(cookie);
        }
	      
        // A HashSet keeps no insertion order, so callers must not rely on the position of each
        // cookie in the returned array.
        cookies = cookieSet.toArray(new Cookie[cookieSet.size()]);
        
		return cookies;
	}
	

	/**
	 * Runs as the given Subject to build Kerberos initiator credentials for username and adds
	 * SPNEGO to the same credential. It then starts a security context toward targetSPN and
	 * returns the first token of that exchange in base64. Credential delegation is requested on
	 * the context. The result is null when either the credential step or the context step throws.
	 */
	public static String createSPNEGOToken(final String username, final String targetSPN, Subject subject)
	{
		String encodedToken = null;

		try
		{	
			// This JVM-wide setting makes GSS-API take Kerberos credentials only from the Subject
			// of the current access control context. That is why the credential is created inside
			// Subject.doAs.
			System.setProperty("javax.security.auth.useSubjectCredsOnly", "true");
			
	        // Setup DEFAULT acceptable GSS mechanism
			final Oid krb5MechOid 	= new Oid("1.2.840.113554.1.2.2"); // Kerberos V5
			final Oid spnegoMechOid	= new Oid("1.3.6.1.5.5.2"); // Microsoft Windows SPNEGO uses this Object ID
			final GSSManager manager = GSSManager.getInstance();
			
			// If user has already been authenticated as a Subject (e.g. via Basic authentication)
			// this authenticated Subject is used to add principal and credentials to establish a
			// security context to target server
			
			// the GSS name will be created in the context of user authenticated Subject
	        GSSCredential clientGssCreds = (GSSCredential) Subject.doAs(subject, new PrivilegedExceptionAction<Object>()
	        	    {
	        	        @Override
	        	        public Object run() throws GSSException, Exception
	        	        {
	        	            try 
	        	            {
	        	            	// The credential is created for the canonical Kerberos name with
	        	            	// indefinite lifetime and initiate-only usage, since this side
	        	            	// only starts contexts.
	        	            	GSSName gssName = manager.createName(username, GSSName.NT_USER_NAME, krb5MechOid);
	        	            	GSSCredential gssCred = manager.createCredential(gssName.canonicalize(krb5MechOid), GSSCredential.INDEFINITE_LIFETIME, krb5MechOid, GSSCredential.INITIATE_ONLY);
	        	            	gssCred.add(gssName, GSSCredential.INDEFINITE_LIFETIME, GSSCredential.INDEFINITE_LIFETIME, spnegoMechOid, GSSCredential.INITIATE_ONLY);
		        	            LOGGER.debug("SONATA: Client GSS creds = " + gssCred);	        
	        	            	return gssCred;
	        	            } 
	        	            catch (GSSException gsse) 
	        	            {
	        	            	throw gsse;
	        	            }	                	            
	        	            catch (Exception e) 
	        	            {
	        	            }
	        	            // Reached only after a non-GSS exception. doAs then yields null, and
	        	            // createContext receives null credentials, which GSS-API treats as a
	        	            // request for default credentials.
	        	            return null;
	        	         }
	        	     });
	        
	        // Using the target SPN as the GSS service name
			GSSName gssServerName = manager.createName(targetSPN, GSSName.NT_USER_NAME);
			LOGGER.debug("SONATA: Target server SPN = " + targetSPN + "; GSSName= " + gssServerName);
			
			// Create a GSSContext to negotiate a security context with target server
			GSSContext clientContext = manager.createContext(gssServerName.canonicalize(spnegoMechOid), spnegoMechOid, clientGssCreds, GSSContext.DEFAULT_LIFETIME);
			clientContext.requestCredDeleg(true);
			// Using empty byte arrays to initiate context establishment
			byte[] spnegoToken = new byte[0];
			// A single call with an empty input produces the initial SPNEGO token. No server reply
			// is fed back here, so only this first token is ever returned.
			spnegoToken = clientContext.initSecContext(spnegoToken, 0, spnegoToken.length);
			LOGGER.debug("SONATA: Kerberos service principal = " + clientContext.getTargName());
			LOGGER.debug("SONATA: State of GSS delegation = " + clientContext.getCredDelegState());
			LOGGER.debug("SONATA: created SPNEGO token for '" + username + "'");
			LOGGER.debug("SONATA: SPNEGO token length = " + spnegoToken.length);

			// encoding SPNEGO token in base64 format
			encodedToken = Base64.encode(spnegoToken);
			LOGGER.debug("SONATA: SPNEGO token created in base64 encoding");
		}
		catch (PrivilegedActionException e)
		{
			LOGGER.debug("SONATA: failed to create GSS credential for '" + username + "' using Kerberos mechanism");
			e.printStackTrace();
		}
		catch (GSSException e)
		{
			LOGGER.debug("SONATA: failed to create GSS context for '" + username + "' using SPNEGO mechanism");
		    e.printStackTrace();
	    }			
	      
	    return encodedToken;
	}

	/**
	 * Wraps the raw token bytes, base64-encoded, in one cookie named WALTZ with no domain and path
	 * /. Its expiry is set by CookiesUtil.setCookieExpiry.
	 */
	public static Cookie[] addTokenToCookie(byte[] token)
	{
		Cookie[] cookies = new Cookie[1];
		
		String value = Base64.encode(token);
		cookies[0] = new Cookie(null, "WALTZ", value, "/", -1, false);
		LOGGER.debug("SONATA: SPNEGO token added to cookie in base64 encoding");
		CookiesUtil.setCookieExpiry(cookies[0]);
		CookiesUtil.logCookiesInfo(cookies);
		return cookies;
	}			


		
	public static AuthenticationToken getDefaultAuthTokenFromSubject(Subject subject)
	{
		return SubjectHelper.getDefaultAuthTokenFromSubject(subject);
	}


	public static SingleSignonToken getDefaultSSOTokenFromSubject(Subject subject)
	{
		return SubjectHelper.getDefaultSSOTokenFromSubject(subject);
	}

	/**
	 * Performs a JAAS login under the named configuration, with a WebSphere callback handler
	 * supplying the ID and password. It returns the Subject filled in by the login modules. Any
	 * LoginException, including rejected credentials, surfaces as CustomAuthClientException.
	 */
	public static Subject getLoginSubject(String loginType, String userId, String password) throws CustomAuthClientException
	{
		LoginContext lc;
		try
		{
			lc = new LoginContext(loginType, WSCallbackHandlerFactory.getInstance().getCallbackHandler(userId, password));
			lc.login();
		}
		catch (LoginException e)
		{
			throw new CustomAuthClientException(e);
		}
		return lc.getSubject();
	}
	
	/**
	 * Returns the run-as Subject of the current thread, with WSSecurityException rewrapped.
	 */
	public static Subject getRunAsSubject() throws CustomAuthClientException
	{
		try
		{
			return WSSubject.getRunAsSubject();
		}
		catch (WSSecurityException e)
		{
			throw new CustomAuthClientException(e);
		}
	}

	public static WSCredential getWSCredentialFromSubject(Subject subject)
	{
		return SubjectHelper.getWSCredentialFromSubject(subject);
	}
	
	
	public static boolean isGlobalSecurityEnabled()
	{
		return WSSecurityHelper.isGlobalSecurityEnabled();
	}

	public static boolean isServerSecurityEnabled()
	{
		return WSSecurityHelper.isServerSecurityEnabled();
	}

	/**
	 * Decodes a password held in WebSphere's encoded form. Both decoding failures are rewrapped,
	 * so callers handle one exception type.
	 */
	public static String passwordDecoder(String password) throws CustomAuthClientException
	{
		String rc = null;
		try
		{
			rc = PasswordUtil.decode(password);
		}
		catch (InvalidPasswordDecodingException e)
		{
			throw new CustomAuthClientException(e);
		}
		catch (UnsupportedCryptoAlgorithmException e)
		{
			throw new CustomAuthClientException(e);
		}
		return rc;
	}

}
