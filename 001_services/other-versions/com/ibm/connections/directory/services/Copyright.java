/*
 * Holds fixed identification and notice strings and prints them as one notice from main;
 * DSProviderFactory reads the public code name, product name and release line for its startup log
 * messages.
 */
package com.ibm.connections.directory.services;

public class Copyright {

	// String constants for identification, and version variables only
	public static final transient String codeName = "WALTZ";
	public static final transient String productName = "the common directory services & its extension/framework for IBM Connections";
	/**
	 * Joined as code name, " - ", product name, and used as the first line of the printed notice.
	 */
	static final transient String fullName = codeName + " - " + productName;

	static final transient String versionNumber = "Version 2016";
	static final transient String revisionNumber = "Revision 0118.1343";

	/**
	 * Public so DSProviderFactory can log it; it combines the version and revision strings after
	 * the "Release: " prefix.
	 */
	public static final transient String releaseInfo = "Release: " + versionNumber + ", " + revisionNumber;
	static final transient String copyrightLine = "Licensed Materials - Property of IBM. (c) Copyright IBM Corporation 2007, 2015.  All Rights Reserved.";
	static final transient String trademarkLine = "IBM, the IBM logo, Lotus and Connections are trademarks of IBM Corporation in the United States, other countries, or both.";
	static final transient String licenseAgreement = "This Program is licensed under the terms of the license agreement accompanying the Program.  This license agreement may be provided as a printed license agreement.  Please read this agreement carefully before using the Program.  By using the Program, you agree to these terms.";

	static final transient String str = fullName
			+ '\n' + releaseInfo
			+ '\n' + copyrightLine
			+ "\n\n" + trademarkLine
			+ "\n\n" + licenseAgreement;

	// Prints the full notice
	public static void main(String[] args) {
		// Uses print rather than println, so the output has no trailing newline; args are ignored.
		System.out.print(str);
	}

}
