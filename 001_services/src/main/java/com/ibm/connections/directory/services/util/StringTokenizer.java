/*
 * Splits a comma-separated list after removing all whitespace; null gives an empty array.
 */
package com.ibm.connections.directory.services.util;

public class StringTokenizer {

    public static String[] tokenize(String string) {

        final String[] EMPTY_ARRAY = new String[0];
        final String delimiter = ",";

        string = string != null ? string.replaceAll("\\s", "") : string;
        // E.g. " a, b ,c " gives a, b and c.
        return string != null ? string.split(delimiter) : EMPTY_ARRAY;
    }
}
