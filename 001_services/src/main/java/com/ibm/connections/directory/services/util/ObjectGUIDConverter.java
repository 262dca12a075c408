/*
 * Converts a 16-byte GUID between three text forms: a raw hex byte string, a dashed GUID string
 * whose first three groups are byte-swapped, and base64. main reads one flag and value, derives
 * the other two forms by way of the byte string and a byte array, and prints all three plus the
 * bytes. The public static methods also work on their own, and stringToHex filters text before
 * each numeric parse.
 */
package com.ibm.connections.directory.services.util;

import java.io.IOException;

import java.util.Base64;

public class ObjectGUIDConverter
{
  public static void main(String[] args)
  {
    String base64String = null;
    String byteString = null;
    String guidString = null;
    product();
    // Any argument count other than one or two shows help; with one argument only -v or -version
    // differs, so -h also ends up at help.
    switch(args.length)
    {
    case 0: // fall through
    default:
      help();
      break;

    case 1:
      // Version
      if (args[0].equalsIgnoreCase("-v") || args[0].equalsIgnoreCase("-version") )
      {
        version();
      }
      else
      {
        help();
      }
      break;
      
    case 2:
      // Flags are matched without regard to case; an unknown flag with a value prints only the
      // banner.
      if (args[0].equalsIgnoreCase("-b"))
      {
        byteString = args[1];
        guidString = convertByteStringToGUIDString(byteString);  // byte string to guid string
        byte[] byteArray = BinaryStringConverter.convertByteStringToByteArray(byteString); // byte string to byte[]
        Base64.Encoder enc = Base64.getEncoder();
        base64String = enc.encodeToString(byteArray);  // byte[] to base64 string
        // Printout
        printOutput(byteString, guidString, base64String, byteArray);
      }
      else
      if (args[0].equalsIgnoreCase("-g"))
      {
        guidString = args[1];
        byteString = convertGUIDStringToByteString(guidString);  // guid string to byte string
        byte[] byteArray = BinaryStringConverter.convertByteStringToByteArray(byteString); // byte string to byte[]
        Base64.Encoder enc = Base64.getEncoder();
        base64String = enc.encodeToString(byteArray);  // byte[] to base64 string
        // Printout
        printOutput(byteString, guidString, base64String, byteArray);
      }
      else
      if (args[0].equalsIgnoreCase("-a"))
      {
        base64String = args[1];
        // The MIME decoder skips line separators and other non-base64 characters instead of
        // rejecting them.
        Base64.Decoder dec = Base64.getMimeDecoder();
        byte byteArray[] = null;
        try
        {
          byteArray = dec.decode(base64String);  // base64 string to byte[]
        }
        catch (IllegalArgumentException e)
        {
          e.printStackTrace();
        }
        byteString = BinaryStringConverter.convertByteArrayToByteString(byteArray);  // byte[] to byte string
        guidString = convertByteStringToGUIDString(byteString);  // byte string to guid string
        // Printout
        printOutput(byteString, guidString, base64String, byteArray);
      }
      break;
    }
  }

  private static void  printOutput(String byteString, String guidString, String base64String, byte[] byteArray)
  {
    System.out.println("Guid Hex String = { " + guidString + " }");
    System.out.println("Byte Hex String = { " + byteString + " }");
    System.out.println("Base64 Encoded String = { " + base64String + " }");
    printBytes(byteArray, "byte");
  }

  private static void product()
  {
    System.out.println("ObjectGUID Converter");
    System.out.println("(C) Copyright Example Corp., 2007. All right reserved.");
    System.out.println();
  }
  
  private static void version()
  {
    System.out.println("version: v1.0");
    System.out.println("author: \"Jane Doe\" <jdoe@mail.example>");
  }
  
  private static void help()
  {
    System.out.println("Usage: ObjectGUIDConverter [-h] | [-v] | [-b] string | [-g] string | [-a] string");
    System.out.println("    -h   help");
    System.out.println("    -v   version");
    System.out.println("    -b   byteString            e.g. 0da1c73a5b70fe4fb80603ca1b4f2bb7");
    System.out.println("    -g   GuidString            e.g. 3AC7A10D-705B-4FFE-B806-03CA1B4F2BB7");
    System.out.println("    -a   Base64EncodedString   e.g. DaHHOltw/k+4BgPKG08rtw==");
  }

  public static String convertBinaryToGUIDString(byte[] bytesArr) {
    return convertByteStringToGUIDString(BinaryStringConverter.convertByteArrayToByteString(bytesArr));
  }

  public static String convertGUIDStringToByteString(String guidString) {
    String szByte = "";
    // Example: "33221100-5544-7766-8899-AABBCCDDEEFF" swaps the first group to 0x00112233 and the
    // next two to 0x4455 and 0x6677 before formatting them. The last two groups are then appended
    // and everything is lowercased. Missing groups are skipped and groups past the fifth are
    // ignored.
    java.util.StringTokenizer st = new java.util.StringTokenizer(guidString, "-");
    // "3AC7A10D-705B-4FFE-B806-03CA1B4F2BB7" 
    if (st.hasMoreTokens()) szByte += BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(stringToHex(st.nextToken()), 16)), 4, 16);  //  0DA1C73A
    if (st.hasMoreTokens()) szByte += BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfInteger(Integer.parseInt(stringToHex(st.nextToken()), 16)), 2, 16);  //          5B70
    if (st.hasMoreTokens()) szByte += BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfInteger(Integer.parseInt(stringToHex(st.nextToken()), 16)), 2, 16);  //          FE4F
    // The last two groups are appended as given, without the hex filtering applied to the first
    // three.
    if (st.hasMoreTokens()) szByte += st.nextToken();  //          B806
    if (st.hasMoreTokens()) szByte += st.nextToken();  //                03CA1B4F2BB7
    return szByte.toLowerCase();
  }

  /**
   * Expects at least 20 hex characters split as 8, 4, 4, 4 and the rest. E.g.
   * "00112233445566778899aabbccddeeff" gives 0x33221100, 0x5544 and 0x7766 for the first three
   * groups, then 8899 and aabbccddeeff unchanged, all uppercased.
   */
  public static String convertByteStringToGUIDString(String byteString) {
    String szGUID = "";
    szGUID +=  BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(stringToHex(byteString.substring(0,8)), 16)), 4, 16);  //  0da1c73a
    szGUID += "-";
    szGUID +=  BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfInteger(Integer.parseInt(stringToHex(byteString.substring(8,12)), 16)), 2, 16);  //          5b70
    szGUID += "-";
    szGUID +=  BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfInteger(Integer.parseInt(stringToHex(byteString.substring(12,16)), 16)), 2, 16);  //          fe4f
    szGUID += "-";
    szGUID +=  byteString.substring(16,20);  //          b806
    szGUID += "-";
    szGUID +=  byteString.substring(20);  //                03ca1b4f2bb7
    return szGUID.toUpperCase();
  }

  public static void printBytes(byte[] array, String name)
  {
    System.out.print("Byte Array = {");
    // No newline is printed after the closing brace.
    for (int k = 0; k < array.length; k++)
    {
      System.out.print(" 0x" + byteToHex(array[k]));
    }
    System.out.print(" }");
  }

  public static String byteToHex(byte b)
  {
    char hexDigit[] = {
       '0', '1', '2', '3', '4', '5', '6', '7',
       '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    // The mask after the shift discards sign-extended bits, so a negative byte such as (byte)0xA5
    // still yields "a5".
    char array[] = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };

    return new String(array);
  }

  public static String charToHex(char c)
  {
    // Produces four hex digits, high byte first; e.g. 'A' (0x0041) gives "0041".
    byte hi = (byte) (c >>> 8);
    byte lo = (byte) (c & 0xff);
    
    return byteToHex(hi) + byteToHex(lo);
  }
  
  public static String stringToHex(String st)
  {
    char hexDigit[] = {
          '0', '1', '2', '3', '4', '5', '6', '7',
          '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    String rc = "";

    // Keeps only characters that are hex digits, lowercased, and drops the rest; e.g. "{0A-b}"
    // yields "0ab". Text with no hex digits yields an empty string, which the callers' parse calls
    // reject with NumberFormatException.
    st = st.toLowerCase();
    int count = st.length();
    for (int i = 0; i < count; i++) { 
      for (int j = 0; j < 16; j++) {
        if (st.charAt(i) == hexDigit[j]) {
          rc += Integer.toHexString(j);
          break;
        }
      }
    }
    return rc;
  }
}
