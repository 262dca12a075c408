/*
 * Finds a public host name for this machine and derives a dot-prefixed domain from it.
 * getPublicHostname prefers a system property; otherwise it scans the network interfaces for the
 * first address whose resolved name contains a dot, does not start with "localhost" and is not
 * just the address text. getDomainName drops the first label of that name, and
 * normalizedDomainName rewrites any dotted name into the same leading-dot form. main prints these
 * values for manual checking.
 */
package com.ibm.connections.httpClient;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IPHostUtil {

	private static Log LOGGER = LogFactory.getLog(IPHostUtil.class);

	/**
	 * Prints the local host name, address and canonical name, then the derived domain; the two
	 * normalizedDomainName calls both print ".dev.corp.example", showing that a leading dot in the
	 * input makes no difference.
	 */
	public static void main(String[] args){

		try {
			String hostname = InetAddress.getLocalHost().getHostName(); 
			System.out.println("hostname="+hostname);
			
			String ip = InetAddress.getLocalHost().getHostAddress(); 
			System.out.println("ip="+ip);
			
			String dnsHost = InetAddress.getLocalHost().getCanonicalHostName(); 
			System.out.println("dnsHost="+dnsHost);

			String domain = getDomainName();  
			System.out.println("domain="+domain);

			domain = normalizedDomainName("dev.corp.example");  
			System.out.println("domain="+domain);

			domain = normalizedDomainName(".dev.corp.example");  
			System.out.println("domain="+domain);
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (CustomAuthClientException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Example: host "app.dev.corp.example" gives ".dev.corp.example". A null, empty or
	 * single-label host name gives an empty string, and a SocketException from the interface scan
	 * is rethrown wrapped in CustomAuthClientException.
	 */
	public static String getDomainName() throws CustomAuthClientException {
		StringBuilder domainName = new StringBuilder();
		String hostName;
		try {
			hostName = getPublicHostname();
		} catch (SocketException e) {
			throw new CustomAuthClientException(e); 
		}

		if (hostName != null && hostName.length() > 0) {
			int count = 0;
			// StringTokenizer never returns empty tokens, so leading, trailing or doubled dots add
			// no empty labels.
			StringTokenizer st = new StringTokenizer(hostName, ".");
			while (st.hasMoreTokens()) {
				String name = st.nextToken();
				// Only true for the first token, the host's own label, which is left out of the
				// domain.
				if (count++ == 0) {
					continue;
				}
				domainName.append('.');
				domainName.append(name);
			}
		}

		if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: SSO Domain Name = " + domainName+ " from Host Name" + " = " + hostName);

		return domainName.toString();
	}
	
	/**
	 * Puts a dot before every non-empty label: "dev.corp.example" and ".dev.corp.example" both
	 * become ".dev.corp.example", and a string of only dots becomes "".
	 */
	public static String normalizedDomainName(String name) {
		StringBuilder domain = new StringBuilder();

		StringTokenizer st = new StringTokenizer(name, ".");
		while (st.hasMoreTokens()) {
			domain.append('.');
			domain.append(st.nextToken());
		}

		return domain.toString();
	}


	/**
	 * The property value is returned untrimmed if it has any non-blank text. Otherwise the result
	 * is the first qualifying interface name, or null when none qualifies.
	 */
	public static String getPublicHostname() throws SocketException {
		String hostname = null;

		// an explicitly configured host name takes precedence
		hostname = System.getProperty("com.ibm.connections.sonata.sso.host.name");

		if (hostname != null && hostname.trim().length() != 0) {
			if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: Public Host Name = " + hostname);
			return hostname;
		}

		NetworkInterface iface = null;
		Enumeration<?> ifaces = NetworkInterface.getNetworkInterfaces();

		while (ifaces.hasMoreElements()) {
			iface = (NetworkInterface) ifaces.nextElement();
			if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: Network Interface = " + iface.getDisplayName());

			InetAddress ia = null;
			String ip = null;

			Enumeration<?> ips = iface.getInetAddresses();
			while (ips.hasMoreElements()) {
				ia = (InetAddress) ips.nextElement();
				// If the reverse lookup fails, getHostName returns the address text itself, which
				// the equality check with ip below then rejects.
				hostname = ia.getHostName();
				ip = ia.getHostAddress();

				if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: Host Name = " + hostname + "; IP Address = " + ip);

				// The startsWith test also rejects names such as "localhost.localdomain".
				if (hostname.startsWith("localhost")
						|| hostname.equalsIgnoreCase("127.0.0.1")) {
					// Rejected candidates are reset to null so that the break checks and the final
					// return see null when nothing qualified.
					hostname = null;
				}
				else {
					if (hostname.indexOf(".")==-1){
						hostname = null;
					}
					else if (hostname.equals(ip)){
						hostname = null;
					}
				}
				
				if (hostname != null) break;
			}
			
			// Leaves the outer loop too, so the first acceptable name in interface order wins.
			if (hostname != null) break;
		}

		if (LOGGER.isDebugEnabled()) LOGGER.debug("SONATA: Public Host Name = " + hostname);

		return hostname;
	}
}
