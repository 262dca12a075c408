package com.ibm.connections.directory.services.util;

import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.websphere.crypto.InvalidPasswordDecodingException;
import com.ibm.websphere.crypto.PasswordUtil;
import com.ibm.websphere.crypto.UnsupportedCryptoAlgorithmException;
import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.WSSecurityHelper;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;
import com.ibm.ws.security.auth.SubjectHelper;
import com.ibm.wsspi.security.auth.callback.WSCallbackHandlerFactory;
import com.ibm.wsspi.security.token.AuthenticationToken;
import com.ibm.wsspi.security.token.SingleSignonToken;

import javax.security.auth.Subject;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpState;

/**
 * This class deals with WAS specific invocations.
 * 
 */
public class WASSecurityUtil {

	/**
	 * Decodes a WebSphere-encoded password. Both decoding failures are wrapped in DSException, so
	 * callers handle a single exception type.
	 */
	static public String passwordDecoder( String password ) throws DSException {

		String rc = null;
		
		try {
			rc = PasswordUtil.decode( password );
		} catch ( InvalidPasswordDecodingException e ) {
			throw new DSException( e );
		} catch ( UnsupportedCryptoAlgorithmException e ) {
			throw new DSException( e );
		}  // end try - catch
		
		return rc;

	} // end passwordDecoder
	
	/**
	 * Returns true if global security has been enabled in the cell
	 */
	static public boolean isGlobalSecurityEnabled() {
		return WSSecurityHelper.isGlobalSecurityEnabled();
	} // end isGlobalSecurityEnabled
	
	/**
	 * Returns true if server security is enabled.
	 */
	static public boolean isServerSecurityEnabled() {
		return WSSecurityHelper.isServerSecurityEnabled();
	} // end isServerSecurityEnabled
	

	/**
	 * This method returns the default single sign-on token of the given subject.
	 * 
	 * @return the SSO token of the subject.
	 */
	static public SingleSignonToken getDefaultSSOTokenFromSubject( Subject subject ) {
		return SubjectHelper.getDefaultSSOTokenFromSubject( subject );
	} // end getDefaultSSOTokenFromSubject

	/**
	 * This method returns the default authentication token of the given subject.
	 * 
	 * @return the authentication token of the subject.
	 */
	static public AuthenticationToken getDefaultAuthTokenFromSubject( Subject subject ) {
		return SubjectHelper.getDefaultAuthTokenFromSubject( subject );
	} // end getDefaultAuthTokenFromSubject

	
	/**
	 * This method returns the WebSphere credential of the given subject.
	 * 
	 * @return wsCredential the credential for this subject.
	 */
	static public WSCredential getWSCredentialFromSubject( Subject subject ) {
		return SubjectHelper.getWSCredentialFromSubject( subject );
	} // end getWSCredentialFromSubject
	
	
	/**
	 * this method will return the run as subject of the current thread.
	 * @return Subject the subject associated with the run as user. 
	 */
	static public Subject getRunAsSubject() throws DSException {
		
		Subject subject = null;
		try {
			// Returns the subject the current thread runs as. Any security failure is rethrown as
			// DSException.
			subject = WSSubject.getRunAsSubject();
		} catch ( WSSecurityException t ) {
			throw new DSException( t );
		} // end try - catch
		return subject;
		
	} // end getRunAsSubject
	
	
	/**
	 * This method will generate a cookie containing the SSO information and include
	 * it in the HTTP state.
	 * @param runAsSubject
	 */
	static public void createCookie( HttpState httpState, Subject runAsSubject ) throws DSException {
		
		try {

			SingleSignonToken ssoToken = WASSecurityUtil.getDefaultSSOTokenFromSubject( runAsSubject );
			// Create the ltpaTokenCookie cookie
			String ssoDomainName = ConfigHelper.get_SSODomainName();

			String cookieName = null;
			String cookieValue = null;
			String path = "/";
			// A max age of -1 makes these session cookies that are not persisted. With path "/"
			// and secure false they are sent for every path on the SSO domain, over plain HTTP as
			// well.
			int maxAge = -1;
			boolean secure = false;

			if ( ssoToken == null ) {
				cookieName = "LtpaToken";
				// No SSO token on the subject, so the raw credential token is sent alone as the
				// LtpaToken cookie and no LtpaToken2 cookie is added.
				cookieValue = new String(Base64.encodeBase64( WASSecurityUtil.getWSCredentialFromSubject( runAsSubject ).getCredentialToken())); 
				httpState.addCookie(new Cookie( ssoDomainName, cookieName ,cookieValue, path, maxAge, secure ));
			} else {
				
				cookieName = "LtpaToken";
				cookieValue = new String(Base64.encodeBase64( WASSecurityUtil.getDefaultAuthTokenFromSubject( runAsSubject ).getBytes() )); 
				httpState.addCookie(new Cookie( ssoDomainName, cookieName ,cookieValue, path, maxAge, secure ));
				
				// When an SSO token exists, both cookies are added, LtpaToken from the
				// authentication token and LtpaToken2 from the SSO token, so either cookie form is
				// available to the receiving server.
				cookieName = "LtpaToken2";
				cookieValue = new String(Base64.encodeBase64( ssoToken.getBytes() )); 
				httpState.addCookie(new Cookie( ssoDomainName, cookieName ,cookieValue, path, maxAge, secure ));
				
			} // end if - else
			
		} catch ( WSSecurityException t ) {
			throw new DSException( t );
		} catch ( CredentialExpiredException t ) {
			throw new DSException( t );
		} 
		
	} // end createCookie
	
	/**
	 * Obtain a runAsSubject using the PID and password of the administrative user.
	 * @param userId User ID of the administrator
	 * @param password The password to be used in the logon.
	 * @return a <code>javax.security.auth.Subject</code> refererence
	 * @throws DSException
	 */
	static public Subject getAdminAsSubject( String userId, String password ) throws DSException {

		LoginContext lc;
		try {
			// "WSLogin" is the JAAS login configuration name. The callback handler supplies the
			// user ID and password to it, so a wrong password surfaces here as a LoginException.
			lc = new LoginContext( "WSLogin", WSCallbackHandlerFactory.getInstance().getCallbackHandler( userId, password ) );
		    lc.login(); // Authenticate the user
		} catch ( LoginException t ) {
			throw new DSException( t );
		} 
		
		// Reached only after login() succeeded, so lc is always assigned here.
		return lc.getSubject();
	} // end getAdminAsSubject
	
} // end WASSecurityUtil
