/*
 * Escapes a string by doubling every single quote and every double quote and copying all other
 * characters unchanged; main runs this over sample inputs and prints each input with its output.
 */
package com.ibm.connections.directory.services.util;

public class XPathConverter {

	public static void main( String[] args ) {
		
		String[] value = { "waltz", "'waltz", "''waltz", "\"waltz", "\"\"waltz", "\"\"waltz''" };
		
		for ( int i = 0; i < value.length; i++ ) {
			String output = convertValueToXPathSave( value[i] ); 	
			System.out.println("Input=" + value[i] + "; Output=" + output );
		} // end for
		
	} // end main

	public static  String convertValueToXPathSave( String attrValue ) {
		StringBuilder rc = new StringBuilder();
		for (int i = 0; i < attrValue.length(); i++) {

			char ch = attrValue.charAt(i);
			switch (ch) {

			// Example: "'waltz" becomes "''waltz", and an empty input returns an empty string.
			case '\'':
				rc.append("''");
				break;

			case '"':
				rc.append("\"\"");
				break;

			default:
				rc.append(ch);
				break;

			}

		}

		return rc.toString();
	} // convertValueToXPathSave
	
	
}
