/*
 * Converts between byte arrays, hex strings and zero-padded number strings. A small command-line
 * entry point prints a banner and version, then either usage text or a sample conversion for "-b".
 */
package com.ibm.connections.directory.services.util;

public class BinaryStringConverter {
	
	public static void main(String[] args) {

		product();
		version();

		// With no arguments or more than two, usage is printed. One argument prints the version
		// again for "-v" or "-version" and usage otherwise. Two arguments run the conversion only
		// when the first is "-b" and print nothing more otherwise.
		switch(args.length) {

		case 0: 
			help(); 
			break;

		case 1: 
			if (args[0].equalsIgnoreCase("-v") ||
					args[0].equalsIgnoreCase("-version")) {
				version();
			} else {
				help();
			}
			break;

		case 2: 
			if (args[0].equalsIgnoreCase("-b")) {
				byte[] byteArray = {0,0,0,0,0,5};
				// Long.parseLong throws NumberFormatException on non-decimal input. The fixed
				// array prints as 000000000005, and the value prints in decimal padded to 12
				// digits, so 42 gives 000000000042.
				long value = Long.parseLong(args[1]);
				System.out.println("big-endian of " +value+ " in 6 bytes: 0x"+
						convertByteArrayToByteString(byteArray));
				System.out.println("big-endian of " +value+ " in 6 bytes: 0x"+
						convertLongIntegerToStringInByteSize(value, 6, 10));
			}
			break;

		default: 
			help(); 
			break;
		}

	}

	public static String convertByteArrayToByteString(byte[] bytesArr) {

		String retVal  = "";
		String dblByte = "";

		for (int i=0; i<bytesArr.length; i++) { 
			// Masking with 0xff reads the byte as unsigned, so -1 gives "ff" rather than
			// "ffffffff", and single digits get a leading zero, so 5 gives "05".
			dblByte = Integer.toHexString(bytesArr[i] & 0xff);
			if (dblByte.length()==1) {
				dblByte = "0" + dblByte;
			}
			retVal += dblByte;
		}

		return retVal;
	}

	public static byte[] convertByteStringToByteArray(String byteString) {
		// Two hex characters per byte; a trailing odd character is ignored, e.g. "0aff" gives {10,
		// -1}, and a non-hex pair throws NumberFormatException.
		byte[] byteArray = new byte[byteString.length()/2];

		int count = 0;
		for (int i=0; i<byteString.length()-1; i=i+2) {
			String retVal = byteString.substring(i, (i+2));
			int intVal = Integer.parseInt(retVal, 16);
			byteArray[count] = (byte)(intVal);
			count++;
		}

		return byteArray;
	}

	public static final String convertLongIntegerToStringInByteSize(long v,
			int size,
			int radix) {
		String rc = "";

		// Left-pads with zeros to two characters per byte and never truncates a longer value; for
		// example v=255, size=2, radix=16 gives "00ff".
		int numHexDigit = 2 * size;
		String val = Long.toString(v, radix);
		for (int i=numHexDigit; i > val.length(); i--) {
			rc += "0";
		}
		rc += val;
		return rc;
	}

	private static void product() {
		System.out.println("BinaryString Converter");
		System.out.println("(C) Copyright Example Corp., 2007. All right reserved.");
		System.out.println("");
	}

	private static void version() {
		System.out.println("version: v1.0");
		System.out.println("author: \"Sam Example\" <sam.example@mail.example>");
		System.out.println("");	
	}

	private static void help() {
		System.out.println("Usage: BinaryStringConverter [-h] | [-v] | [-b] ByteString | [-a] ByteArray");
		System.out.println("    -h   help");
		System.out.println("    -v   version");
		System.out.println("    -b   byteString            e.g. 0da1c73a5b70fe4fb80603ca1b4f2bb7");
		System.out.println("    -a   byteArray             e.g. 3AC7A10D-705B-4FFE-B806-03CA1B4F2BB7");		
	}
	
}
