/*
 * Holds the product notice strings and prints the assembled notice when run as a program.
 */
package com.ibm.connections.httpClient;

public class Copyright {

 	public static final transient String codeName =  "SONATA";
	public static final transient String productName =  "the common services for back-end server-to-server HttpClient/custom authenticator for IBM Connections";

  	/**
  	 * Code name and product name joined with " - ", used as the first line of the notice.
  	 */
  	static final transient String fullName =  codeName + " - " + productName;

  	static final transient String versionNumber =  "Version 5.0CR2";
 	static final transient String revisionNumber =  "Revision 20150203.1152";
 
	/**
	 * Public so other classes can show the release and revision line on its own.
	 */
	public static final transient String releaseInfo =  "Release: " + versionNumber + ", " + revisionNumber;

 	static final transient String copyrightLine =  "Licensed Materials - Property of IBM. (c) Copyright IBM Corporation 2007, 2014.  All Rights Reserved.";

 	static final transient String trademarkLine =  "IBM, the IBM logo, Lotus and Connections are trademarks of IBM Corporation in the United States, other countries, or both.";

 	static final transient String licenseAgreement =  "This Program is licensed under the terms of the license agreement accompanying the Program.  This license agreement may be provided as a printed license agreement.  Please read this agreement carefully before using the Program.  By using the Program, you agree to these terms.";

 	static final transient String noticeText =  fullName + "\n" + releaseInfo + "\n" + copyrightLine + "\n\n" + trademarkLine + "\n\n" + licenseAgreement;

	public static void main(String[] args) {
		// print adds no newline after the license text.
		System.out.print( noticeText  );
	}
	
}
