/*
 * Builds the product, release and legal notice strings once, when the class loads, and joins them
 * into one text that main prints to standard output.
 */
package com.ibm.connections.directory.services;

/**
 * Utility class to output version/copyright/trademark information.
 */
public class Copyright
{
	// these values change with each release
	public static final transient String codeName = "WALTZ";
	public static final transient String productName = "the common directory services & its extension/framework for IBM Connections";
	static final transient String fullName = codeName + " - " + productName;
	static final transient String versionNumber = "Version 2016";
	static final transient String revisionNumber = "Revision 0919.1637";
	/**
	 * Public so the provider factory can log it at startup; it evaluates to "Release: Version
	 * 2016, Revision 0919.1637".
	 */
	public static final transient String releaseInfo = "Release: " + versionNumber + ", " + revisionNumber;

	// these values are more permanent
	static final transient String copyrightLine = "Licensed Materials - Property of IBM. (c) Copyright IBM Corporation 2007, 2016.  All Rights Reserved.";
	static final transient String trademarkLine = "IBM, the IBM logo, Lotus and Connections are trademarks of IBM Corporation in the United States, other countries, or both.";
	static final transient String licenseAgreement = "This Program is licensed under the terms of the license agreement accompanying the Program.  This license agreement may be provided as a printed license agreement.  Please read this agreement carefully before using the Program.  By using the Program, you agree to these terms.";

	static final transient String str = fullName + "\n" + releaseInfo + "\n" + copyrightLine + "\n\n" + trademarkLine + "\n\n" + licenseAgreement;

	/**
	 * Write the basic copyright text to stdout.
	 * @param args
	 *         command arguments
	 */
	public static void main(String[] args)
	{
		// print rather than println, so no newline follows the licence text.
		System.out.print(str);
	}
}
