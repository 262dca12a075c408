package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections item entity, identifying the resource referred to by the event.
 * <p>
 * Items exist within a {@link Person person} {@link Event.Scope scope} or within a {@link Container container}.
 * The string ID of the item has a well-defined format as follows (sometimes with some fixed
 * parts of the ID removed for gallery and media API entries):
 * <table>
 * <tr><td align="right" valign="top"><b>null</b></td>
 * <td>If not contained within a user/community scope or container.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;</tt></b></td>
 * <td>User items like FOAF (nothing stored), StatusUpdates or configuration.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/tag/&lt;tag value&gt;</tt></b></td>
 * <td>User tag items.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/en/&lt;type&gt;/&lt;UUID&gt;</tt></b></td>
 * <td>User items like files, bookmarks, gallery, calendar entries or wiki pages.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/en/&lt;type&gt;/&lt;UUID&gt;/thumbnail</tt></b></td>
 * <td>User item thumbnails like gallery (eg 577f6e24-69be-420c-9c6d-0800bca70f1a/gallery/91271bbc-76aa-4ee0-b2fb-7885fb1a5500/thumbnail).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/en/folderentry/&lt;UUID&gt;/&lt;version-id&gt;</tt></b></td>
 * <td>For file versions.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;</tt></b></td>
 * <td>Community items like community config or a membership.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/&lt;type&gt;/&lt;UUID&gt;</tt></b></td>
 * <td>Community items - blog, activities, wiki, roles, bookmarks.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/&lt;type&gt;/&lt;UUID&gt;/&lt;file name&gt;&lt;uuid of attachment&gt;</tt></b></td>
 * <td>Thumbnails (eg MY Library - community holding wiki data).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/file/&lt;UUID&gt;</tt></b></td>
 * <td>Community files.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/file/application/&lt;UUID&gt;</tt></b></td>
 * <td>Community file collections.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/file/question/&lt;UUID&gt;</tt></b></td>
 * <td>Community questions (set of associated files).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/file/question/&lt;UUID&gt;/answer/&lt;UUID&gt;</tt></b></td>
 * <td>Community answer.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/file/&lt;file name&gt;&lt;uuid of attachment&gt;</tt></b></td>
 * <td>File thumbnails (eg My Library - community holding blog data).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/blog/&lt;UUID&gt;</tt></b></td>
 * <td>Blog entries.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/blog/&lt;UUID&gt;/fileName&lt;UUID&gt;</tt></b></td>
 * <td>Blog attachments.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/calendar/&lt;UUID&gt;&lt;/uid&gt;</tt></b></td>
 * <td>Calendar entries.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/scrapBook/&lt;UUID&gt;</tt></b></td>
 * <td>Wiki pages and scrap book entries (eg in a community MY Library).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/wiki/&lt;label&gt;</tt></b></td>
 * <td>Wiki pages.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/forum/&lt;UUID&gt;</tt></b></td>
 * <td>Forum topics.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/forum/&lt;UUID&gt;/reply/&lt;UUID&gt;</tt></b></td>
 * <td>Forum replies.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/&lt;UUID&gt;/forum/&lt;UUID&gt;/&lt;fileName&lt;UUID&gt;</tt></b></td>
 * <td>Forum attachments.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/ideation/idea/&lt;UUID&gt;</tt></b></td>
 * <td>Ideation idea.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;UUID&gt;/ideation/idea/&lt;UUID&gt;&lt;UUID&gt;</tt></b></td>
 * <td>Ideation comment.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/activity/&lt;URL-encoded JazzBridgeUUID&gt;</tt></b></td>
 * <td>Community linked activities (JazzBridge service CRM, UUID and JazzBridge UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/bookmark/&lt;URL-encoded JazzBridgeUUID&gt;</tt></b></td>
 * <td>Community linked bookmarks (JazzBridge service CRM, UUID and JazzBridge UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/blog/&lt;UUID&gt;</tt></b></td>
 * <td>Community linked blogs (JazzBridge service CRM, UUID and UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/file/&lt;UUID&gt;</tt></b></td>
 * <td>Community linked files (JazzBridge service CRM, UUID and UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/forum/&lt;UUID&gt;</tt></b></td>
 * <td>Community linked forum (JazzBridge service CRM, UUID and UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/wiki/&lt;URL-encoded JazzBridgeUUID&gt;</tt></b></td>
 * <td>Community linked wikis (JazzBridge service CRM, UUID and JazzBridge UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/libraryLink/&lt;UUID&gt;</tt></b></td>
 * <td>Community linked library (JazzBridge service CRM, UUID and UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/libraryLink/wiki/&lt;URL-encoded JazzBridgeUUID&gt;</tt></b></td>
 * <td>Community library linked wikis (JazzBridge service CRM, UUID and JazzBridge UUID).</td></tr>
 * <tr><td align="right" valign="top"><b><tt>&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;JazzBridgeServer:CRM&gt;.&lt;UUID&gt;/&lt;typeName&gt;/&lt;URL-encoded JazzBridgeUUID&gt;</tt></b></td>
 * <td>Community linked items.</td></tr>
 * </table>
 * 
 */
public interface Item 
{
	/**
	 * Get the item id.
	 * 
	 * @return the item id.
	 */
	String getID();
	
	/**
	 * Get the name of the item.
	 * <p>
	 * This includes duplicate Connections names.
	 * 
	 * @return the name of the item.
	 */
	String getName();
	
	/**
	 * Get the HTML relative URL of the item.
	 * <p>
	 * This is relative to the Server URL.
	 * 
	 * @return the HTML relative URL of the item.
	 */
	String getHTMLPath();
	
	/**
	 * Get the Atom relative URL of the item.
	 * <p>
	 * This is relative to the Server URL.
	 * 
	 * @return the Atom relative URL of the item.
	 */	
	String getAtomPath();
	
	/**
	 * Get the URL of an external item (e.g. CIUR JazzBridge).
	 * 
	 * @return the external item URL.
	 */
	String getExternalItemURL();
}
