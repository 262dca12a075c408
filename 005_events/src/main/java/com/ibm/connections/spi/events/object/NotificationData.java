package com.ibm.connections.spi.events.object;

import java.util.Map;
import java.util.Set;

/**
 * Representation of additional information for notifications.
 * <p>
 * The notification types aren't defined by an enumeration since these may vary depending on the types of notification processors
 * installed on the particular Connections deployment. 
 *
 */
public interface NotificationData 
{
	/**
	 * Get the type of the notification.
	 * <p>
	 * The notification type identifies the specific notification processor in use.
	 * 
	 * @return the notification type.
	 */
	String getType();
	
	/**
	 * Get the audience of the notification.
	 * <p>
	 * This returns all the people in the audience of the notification.
	 * The audience will depend on the notification type and scope.
	 * <p>
	 * This combines audience elements explicitly added (eg by sharing with specific users)
	 * as well as those generated (eg from the notification processor).
	 * <p>
	 * This audience may not correspond exactly to what the actual List of Values (LOV)
	 * display in terms of the targeting data.  There are parts of the audience which
	 * are not displayed in LOV calls (eg group owners and members of subscribed tags)
	 * on the basis of privacy disclosure rules.
	 * 
	 * @return the notification recipients - empty if none.
	 */
	Set<Recipient> getRecipients();
	
	/**
	 * Get the any external recipients for the notification.
	 * 
	 * @return the external recipients - the list is empty if none.
	 */
	Set<ExternalRecipient> getExternalRecipients();

	/**
	 * Get the any group recipients for the notification.
	 * <p>
	 * This set will be a small number of very large groups.  All the members of the group are
	 * included as recipients in the audience (i.e. they are not expanded out into the set of {@link #getRecipients()}).  Because these are groups with many members (e.g. people roles)
	 * it is better for performance to defer the expansion, rather than read large amounts of data from the database, and then process it.
	 * <p>
	 * This approach allows a more efficient approach for completing the notification, as follows:
	 * <ul>
	 * <li>Notification engine calls the notification processor with the normal audience (without these groups).
	 * This gets inserted and mail sent as usual.</li>
	 * <li>Notification engine queues and notification event that will end up at the notification processor specifically requested.</li>
	 * <li>Notification processor goes ahead and completes these specific group recipients only.  This also avoids problems with
	 * the normal notification processor inserting duplicate notifications when failing the notification.</li>
	 * </ul>
	 * 
	 * @return the notification group recipients - the list is empty if none.
	 */
	Set<GroupMember> getGroupRecipients();
	
	/**
	 * Get the subject of the notification.
	 * <p>
	 * Many notification subject are directly copied from the international name of the notification type.
	 * <p>
	 * Others may have a specific notification subject string available.
	 * 
	 * @return the notification subject.
	 */
	String getSubject();
	
	/**
	 * Get the template parameters for the notification.
	 * <p>
	 * The set of notification template parameters available will depend on the particular notification type.
	 * 
	 * @return the values of the variables in the template.
	 */
	Map<String, String> getTemplateParameters();
	
	/**
	 * Get the name of the primary action - 
	 * The <tt>primaryAction</tt> is a suggested action for the recipient.
	 * 
	 * @return the name of the action or null.
	 */
	String getPrimaryActionName();
	
	/**
	 * Get the URL of the primary action being requested.
	 * 
	 * @return the URL of the primaryAction or null.
	 */
	String getPrimaryActionHTMLPath();
	
	/**
	 * Get the name of the secondary action - 
	 * The <tt>secondaryAction</tt> is a suggested action for the recipient.
	 * 
	 * @return the name of the action or null.
	 */
	String getSecondaryActionName();
	
	/**
	 * Get the URL of the secondary action being requested.
	 * 
	 * @return the URL of the secondaryAction or null.
	 */
	String getSecondaryActionHTMLPath();
}
