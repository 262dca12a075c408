package com.ibm.connections.httpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validator used to determine if ssoDomainName & hostname is valid.
 */
public class SSOValidator {

    private static Log LOGGER =  LogFactory.getLog(SSOValidator.class);

	/**
	 * Returns a combination of "user"+"@"+"domain name" as user key based on SSO domain name
	 * 
	 * @param userName
	 * @param url
	 * @return
	 */
	public static String getUserDomainKey(String userName, String url) {
		// StringBuffer appends a null user name as the text "null".
		StringBuffer key = new StringBuffer("");
		String domainName = getSSODomain(url);

		key.append(userName);

		// With no domain found the key is the user name alone, so keys for different domains
		// collapse into one.
		if (domainName != null) {
			key.append('@');
			key.append(domainName);
		}

		return key.toString();
	}

	/**
	 * Returns a combination of "user"+"@"+"host name" as user key
	 * 
	 * @param userName
	 * @param url
	 * @return
	 */
	public static String getUserHostKey(String userName, String url) {
		StringBuffer key = new StringBuffer("");
		String hostName = getHostFromURL(url);

		key.append(userName);

		if (hostName != null) {
			key.append('@');
			key.append(hostName);
		}

		return key.toString();
	}

	/**
	 * Returns host name based on the url
	 * 
	 * @param url
	 * @return
	 */
	public static String getHostFromURL(String url) {
		String hostName = null;

		if ((url != null) && (url.trim().length() != 0)) {
			StringTokenizer stHostUrl = new StringTokenizer(url, "/:");
			int count = 0;
			while (stHostUrl.hasMoreTokens()) {
				hostName = stHostUrl.nextToken();
				// 1st token is "http", 2nd is "host name"
				if (count == 1) {
					break;
				}
				count++;
			}
		}

		return hostName;
	}

	/**
	 * Takes a url and a list of SSO domain names as parameters and returns a
	 * domain name in the list that matches the given url.
	 * 
	 * @param hostUrl
	 *            url or 'host name'
	 * @param ssoDomainList
	 *            list of SSO domain names that need to check for cookie
	 * @return
	 */
	private static String getMatchedSSODomainFromURLInList(String hostUrl,
			List<String> ssoDomainList) {
		String ssoDomainName = null;

		// List order decides the result when the host belongs to several domains, because the
		// first match wins.
		for (String ssoDomain : ssoDomainList) {
			if (isHostFromURLInDomain(hostUrl, ssoDomain)) {
				ssoDomainName = ssoDomain;
				break;
			}
		}

		return (ssoDomainName);
	}

	/**
	 * Returns the SSO domain name for the given url, depending on the
	 * configured SSO domain type.
	 * 
	 * @param url
	 * @return
	 */
	public static String getSSODomain(String url) {
        List<String> ssoDomainList = SecurityConfigHelper.get_ssoDomainList();
        String ssoDomainName = null;

		// Type 0 and 1 take the first configured entry regardless of the url, type 2 takes the
		// first list entry the host belongs to, and type 4 derives the domain from the url itself.
		// Any other type leaves the result null.
		switch (SecurityConfigHelper.get_ssoDomainType()) {
		case 0:
			if (ssoDomainList == null || ssoDomainList.isEmpty()) {
				LOGGER.error("SONATA: hostname can not be programmatically found!");
				LOGGER.error("SONATA: please use JVM argument 'com.ibm.connections.sonata.sso.host.name' to set hostname,");
				LOGGER.error("SONATA: or set the SSO domain name via WebSphere Integrated Solutions Console.");
				break;
			}
			else
				ssoDomainName = ssoDomainList.get(0);
			break;

		case 1:
			if (ssoDomainList != null && !ssoDomainList.isEmpty()) {
				ssoDomainName = ssoDomainList.get(0);
			}
			break;

		case 2:
			ssoDomainName = getMatchedSSODomainFromURLInList(url, ssoDomainList);

			break;

		case 4:
			ssoDomainName = getSSODomainFromURL(url);

			break;

		default:
			break;
		}

		return (ssoDomainName);
	}

	/**
	 * Returns SSO domain name based on a specific url.
	 * 
	 * @param url
	 * @return
	 */
	private static String getSSODomainFromURL(String url) {
		String ssoDomainName = null;
		String hostName = getHostFromURL(url);

		if (hostName == null)
			return ssoDomainName;

		// a host name without any dot has no domain part
		int dotIndex = hostName.indexOf(".");
		if (dotIndex < 0)
			return ssoDomainName;

		// The leading dot is kept, so "portal.test.alpha.example" gives ".test.alpha.example",
		// which drops only the first segment.
		ssoDomainName = hostName.substring(dotIndex);

		return ssoDomainName;
	}

	/**
	 * Built a domain name list from well-formed string.
	 * 
	 * @param ssoDomain
	 * @return List of domain names
	 */
	public static List<String> getSSODomainList(String ssoDomain) {
		// Any of ';', ' ', ',' and '|' separates entries, and runs of them produce no empty
		// entries, so an empty string gives an empty list.
		StringTokenizer stSSODomain = new StringTokenizer(ssoDomain, "; ,|");
		List<String> ssoDomainList = new ArrayList<String>();

		while (stSSODomain.hasMoreTokens()) {
			String ssoDomainName = stSSODomain.nextToken();
			
			// The keyword is matched case-insensitively and kept unnormalized so it can still be
			// recognised as the keyword later.
			if (!ssoDomainName.equalsIgnoreCase("UseDomainFromURL"))
				ssoDomainName = IPHostUtil.normalizedDomainName(ssoDomainName);
			
			ssoDomainList.add(ssoDomainName);
		}

		return ssoDomainList;
	}
	
	/**
	 * Validates if the host name of a url belongs to an SSO domain
	 * 
	 * @param url
	 * @param ssoDomain
	 * @return true if the host name belongs to the sso domain
	 */
	private static boolean isHostFromURLInDomain(String url, String ssoDomain) {
		
		boolean rc = false;

		if (ssoDomain == null || url == null) {
			return rc;
		}

		String hostName = getHostFromURL(url);

		if (hostName == null) {
			return rc;
		}

		// check if host name belongs to sso domain name
		int count = 0;

		// The contains test only filters candidates; the real rule is the segment comparison
		// below, which matches whole dot-separated parts from the right.
		if (hostName.toLowerCase().contains(ssoDomain.toLowerCase())) {
			// the host name is only valid if it has more segments than the sso
			// domain
			StringTokenizer stSSO = new StringTokenizer(ssoDomain.toLowerCase(),
					".");
			StringTokenizer stHost = new StringTokenizer(hostName.toLowerCase(),
					".");

			// A leading dot adds no token, so ".alpha.example" and "alpha.example" both count 2
			// segments and match the same hosts.
			int countSSO = stSSO.countTokens();
			int countHost = stHost.countTokens();

			// the hostname contains same number or less segments than sso
			// domain, this is invalid.
			if (countSSO >= countHost) {
				return rc;
			}

			// build an array for each sso domain parts and for each host name
			// parts
			String szSSO[] = new String[stSSO.countTokens()];
			String szHost[] = new String[stHost.countTokens()];

			count = 0;
			while (stSSO.hasMoreTokens()) {
				szSSO[count++] = stSSO.nextToken();
			}

			count = 0;
			while (stHost.hasMoreTokens()) {
				szHost[count++] = stHost.nextToken();
			}

			// loop through the array backwards, and for each element compare
			// value
			// if the all parts of ssoDomain match with the parts of hostname we
			// will have a match
			for (count = 0; count < countSSO; count++) {
				if (!szSSO[countSSO - count - 1].equals(szHost[countHost
						- count - 1])) {
					return rc;
				}

				rc = true;
			}
		}

		return rc;
	}

	/**
	 * Takes a url and a list of SSO domain names as parameters and returns true
	 * if the url contains a domain name that is in the SSO domain list.
	 * 
	 * @param hostUrl
	 *            url or 'host name'
	 * @param ssoDomainList
	 *            domain names list that need to check for cookie
	 * @return
	 */
	public static boolean isHostFromURLInDomainList(String hostUrl,
			List<String> ssoDomainList) {
		boolean rc = false;

		// The first domain that matches ends the search, and an empty list gives false.
		for (String ssoDomain : ssoDomainList) {
			rc = isHostFromURLInDomain(hostUrl, ssoDomain);

			if (rc) {
				break;
			}
		}

		return rc;
	}

	/**
	 * Following are test cases for the above code:
	 * true means the sso domain list contains a domain name that matches the
	 * host name; false means does not contain a match.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String ssoDomainString1 = "alpha.example, .beta.example|gamma.example;.delta.example";
		String remoteHost1 = "server1.dev.gamma.example"; // true
		String remoteHost2 = "server1.dev.alpha.example"; // true
		String remoteHost3 = "server1.dev.epsilon.example"; // false
		List<String> ssoDomainList1 = getSSODomainList(ssoDomainString1);

		System.out.println("HostName=" + remoteHost1 + "; SSODomainList="
				+ ssoDomainList1 + "; CheckResult="
				+ (isHostFromURLInDomainList(remoteHost1, ssoDomainList1) ? "true"
						: "false") + "; SSODomain="
				+ getMatchedSSODomainFromURLInList(remoteHost1, ssoDomainList1));
		System.out.println("HostName=" + remoteHost2 + "; SSODomainList="
				+ ssoDomainList1 + "; CheckResult="
				+ (isHostFromURLInDomainList(remoteHost2, ssoDomainList1) ? "true"
						: "false") + "; SSODomain="
				+ getMatchedSSODomainFromURLInList(remoteHost2, ssoDomainList1));
		System.out.println("HostName=" + remoteHost3 + "; SSODomainList="
				+ ssoDomainList1 + "; CheckResult="
				+ (isHostFromURLInDomainList(remoteHost3, ssoDomainList1) ? "true"
						: "false") + "; SSODomain="
				+ getMatchedSSODomainFromURLInList(remoteHost3, ssoDomainList1));

		// test for "UseDomainFromURL"
		String ssoDomainString2 = "UseDomainFromURL";

		List<String> ssoDomainList2 = getSSODomainList(ssoDomainString2);
		System.out.println("SSODomainList2=" + ssoDomainList2);

		String ssoDomainString3 = "";

		List<String> ssoDomainList3 = getSSODomainList(ssoDomainString3);
		System.out.println("SSODomainList3=" + ssoDomainList3);

		System.out.println("HostName=server1.dev.alpha.example; SSODomain=alpha.example; CheckResult="
				+ (isHostFromURLInDomain("server1.dev.alpha.example", "alpha.example") ? "true"
						: "false"));
		System.out.println("HostName=server1.dev.beta.example; SSODomain=alpha.example; CheckResult="
				+ (isHostFromURLInDomain("server1.dev.beta.example", "alpha.example") ? "true"
						: "false"));
		System.out.println("HostName=server1.dev.alpha.example; SSODomain=.alpha.example; CheckResult="
				+ (isHostFromURLInDomain("server1.dev.alpha.example", ".alpha.example") ? "true"
						: "false"));
		System.out.println("HostName=server1.dev.alpha.example; SSODomain=server1.dev.alpha.example; CheckResult="
				+ (isHostFromURLInDomain("server1.dev.alpha.example",
						"server1.dev.alpha.example") ? "true" : "false"));
		System.out.println("HostName=server1.dev.alpha.example; SSODomain=.apps.alpha.example; CheckResult="
				+ (isHostFromURLInDomain("server1.dev.alpha.example",
						".apps.alpha.example") ? "true" : "false"));

		String URL1 = "https://portal.test.alpha.example/homepage/auth/login.jsp";
		String URL2 = "http://portal.test.alpha.example/profiles/home.do?lang=en";
		String URL3 = "http://portal.test.alpha.example/activities/service/html/mainpage#dashboard,myactivities";
		
		System.out.println("URL1=" + getHostFromURL(URL1));
		System.out.println("URL2=" + getHostFromURL(URL2));
		System.out.println("URL3=" + getHostFromURL(URL3));
		
		System.out.println("URL1=" + getSSODomainFromURL(URL1));
		System.out.println("URL2=" + getSSODomainFromURL(URL2));
		System.out.println("URL3=" + getSSODomainFromURL(URL3));
	}
}
