/*
 * Reverses the byte order of 32-bit values held in a long and of 16-bit values held in an int, for
 * the GUID and SID converters. main is a demo that formats a fixed array of numbers and parses a
 * fixed hex string into dash-separated decimal fields.
 */
package com.ibm.connections.directory.services.util;

public class EndianOrderConverter {

  public static void main(String[] args) {
    long[] v = {5, 21, 2145695100l, 1720806634l, 2019473684l, 314625};
    String byteString = "00000005150000007cb5e47fea6c916614b95e7801cd0400";
    System.out.println(v[0]+"-"+v[1]+"-"+v[2]+"-"+v[3]+"-"+v[4]+"-"+v[5]);
    System.out.print(BinaryStringConverter.convertLongIntegerToStringInByteSize(v[0], 6, 16));
    // The first value is formatted without swapping and with a size argument of 6; the other five
    // are swapped and then formatted with size 4.
    for (int i = 1; i < 6; i ++) System.out.print(BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfLongInteger(v[i]), 4, 16));
    System.out.println();
    
    
    // first field as is, the remaining 4-byte fields with their byte order swapped
    String szSID = "";
    // Each field is eight hex characters, so the string must hold at least 48 characters.
    szSID += Long.parseLong(byteString.substring(0, 8), 16);
    szSID += "-";
    szSID += EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(byteString.substring(8, 16), 16));
    szSID += "-";
    szSID += EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(byteString.substring(16, 24), 16));
    szSID += "-";
    szSID += EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(byteString.substring(24, 32), 16));
    szSID += "-";
    szSID += EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(byteString.substring(32, 40), 16));
    szSID += "-";
    szSID += EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(byteString.substring(40, 48), 16));
    System.out.println(szSID);
  }

  /**
   * Meant for v from 0 to 0xFFFFFFFF, as produced by parsing eight hex digits; e.g. 0x11223344
   * becomes 0x44332211.
   */
  public static final long swapEndianOrderOfLongInteger(long v) {
    return ((v & 0x000000FF) << 24) +
           ((v & 0x0000FF00) <<  8) +
           ((v & 0x00FF0000) >>> 8) +
           ((v & 0XFF000000) >>> 24);
  }
  
  /**
   * Swaps the two low bytes one nibble at a time and drops any higher bits; e.g. 0x5B70 gives
   * 0x7000 + 0x0B + 0x50 = 0x705B.
   */
  public static final int swapEndianOrderOfInteger(int v) {
    return ((v & 0x000F) << 8) +
           ((v & 0x00F0) << 8) + 
           ((v & 0x0F00) >> 8) +
           ((v & 0xF000) >> 8);
  }
}
