/*
 * Converts SID strings between the dashed "S-" text form and a hex byte string in which each
 * sub-authority is stored little-endian. main reads one entry's objectSID over LDAP, prints it in
 * both forms, and then converts each form back through the opposite method.
 */
package com.ibm.connections.directory.services.util;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class ObjectSIDConverter
{
  public static void main(String[] args)
  {
    // Create the initial directory context
    Hashtable<String, String> env = new Hashtable<String, String>();
    String adminName = "CN=Jane Doe,OU=ADAM Users,O=Example,C=US";
    String adminPassword = "password";
    String objectName = "CN=Jane Doe,OU=ADAM Users,O=Example,C=US";
    String ldapURL = "ldap://localhost:50000";
    
    // Set up your environment
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.SECURITY_AUTHENTICATION, "simple");
    env.put(Context.SECURITY_PRINCIPAL, adminName);
    env.put(Context.SECURITY_CREDENTIALS, adminPassword);
    // Makes JNDI return objectSID as a byte array rather than a String, which the cast below
    // depends on.
    env.put("java.naming.ldap.attributes.binary", "objectSID");
    env.put(Context.PROVIDER_URL, ldapURL);

    try {
      // Create the initial context
      LdapContext ctx = new InitialLdapContext(env, null);
      // Retrieve attributes
      Attributes attrs = ctx.getAttributes(objectName);
      System.out.println("DN: " + attrs.get("distinguishedName").get());
      System.out.println("email: " + attrs.get("mail").get());
      byte SID[] = (byte[]) attrs.get("objectSID").get();
      String strSID = convertByteArrayToSIDString(SID);
      String byteSID = BinaryStringConverter.convertByteArrayToByteString(SID);
      
      System.out.println("SID (String format): " + strSID);
      System.out.println("SID (Byte format): " + byteSID);
      ctx.close();

      System.out.println("ConvertByteStringToSidString: " + convertByteStringToSIDString(byteSID));
      System.out.println("ConvertSidStringToByteString: " + convertSIDStringToByteString(strSID));
    }
    catch (NamingException e) {
      System.err.println("Problem retrieving object: " + e);
    }
  }

  public static String convertSIDStringToByteString(String sidString) {
    String szByte = "";
    java.util.StringTokenizer st = new java.util.StringTokenizer(sidString, "-");
    //"S-1-5-21-2145695100-1720806634-2019473684-314625";
    if (st.hasMoreTokens()) st.nextToken().equalsIgnoreCase("S"); // (ignore it for now)
    if (st.hasMoreTokens()) szByte += BinaryStringConverter.convertLongIntegerToStringInByteSize(Long.parseLong(st.nextToken(), 10), 1, 16);  //  1
    // Counted after the revision is consumed, so the tokens left are the authority plus the
    // sub-authorities; e.g. "S-1-5-21-7" leaves 5, 21 and 7, giving a count of 2.
    long count = st.countTokens() - 1;
    szByte += BinaryStringConverter.convertLongIntegerToStringInByteSize(count, 1, 10);                       // (count)
    if (st.hasMoreTokens()) szByte += BinaryStringConverter.convertLongIntegerToStringInByteSize(Long.parseLong(st.nextToken(), 10), 6, 16);  // 5
    for (int i=0; i<count; i++) {
      // E.g. 21 (0x00000015) becomes 0x15000000 before formatting.
      szByte += BinaryStringConverter.convertLongIntegerToStringInByteSize(EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(st.nextToken(), 10)), 4, 16);
    }
    return szByte;
  }
  
  public static String convertByteStringToSIDString(String byteString) {
    String szSID = "S-";
    // Revision from hex characters 0-2 and count from 2-4. Example: "0102000000000005" +
    // "15000000" + "07000000" gives revision 1, count 2, authority 5, then 21 and 7, so
    // "S-1-5-21-7".
    szSID += Long.parseLong(byteString.substring(0, 2), 16);  // 01
    long count = Long.parseLong(byteString.substring(2, 4), 16);
    szSID += "-";
    // Only the low four bytes of the six-byte authority are read; characters 4-8 are skipped.
    szSID += Long.parseLong(byteString.substring(8, 16), 16);
    // each sub-authority is a little-endian 4-byte value
    for (int i=0; i<count; i++) {
      szSID += "-";
      // Sub-authority i starts at hex character 16 + 8i, so the string needs at least 16 + 8 ×
      // count characters or substring throws.
      szSID += EndianOrderConverter.swapEndianOrderOfLongInteger(Long.parseLong(byteString.substring(8*(i+2), 8*(i+3)), 16));
    }
    return szSID;
  }
  
  public static String convertByteArrayToSIDString(byte[] byteArray) {
    return convertByteStringToSIDString(BinaryStringConverter.convertByteArrayToByteString(byteArray));
  }
}
