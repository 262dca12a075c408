package com.ibm.connections.spi.events.object;

import java.util.Map;
import java.util.Set;

/**
 * Representation of a Connections event.
 * <p>
 * Events may contain additional information beyond the {@link Source}, {@link Type},
 * {@link Scope}, time stamp information, {@link #getActor() actor}, {@link #getContainer() container},
 * and {@link #getItem() item}. 
 * <p>
 * If available, the {@link #getContentData() content}, {@link #getTargetingData() targeting},
 * {@link #getScopeData() scope} data can be accessed directly from the event.  Information on
 * attachments can also be obtained from the {@link #getAttachmentData() attachment data}.
 * If additional data can be retrieved from the standard Connections APIs, the event will contain
 * appropriate references (eg atom links, html links).
 * 
 * 
 */
public interface Event 
{
	/**
	 * Type of the event.
	 */
	public enum Type
	{
		/**
		 * Constant names are part of the contract: code that switches on or persists them by name
		 * breaks if one is renamed or removed. UNSET is an explicit value, separate from a null
		 * type.
		 */
		CREATE, READ, UPDATE, DELETE, UNSET,
		
		/**
		 * These types carry no content change of their own and may arrive with moderation or
		 * notification data instead.
		 */
		MODERATE, AUDIT, NOTIFY,
		
		MEMBERSHIP, COMMAND, ACKCOM,
		
		/**
		 * PRECREATE is a type of its own, so handlers that match on CREATE alone will not see it.
		 */
		PRECREATE,
		
		FLAG,
		
		/**
		 * These moderation outcomes are separate from the ModerationData states, so a handler may
		 * need to check both the type and the state.
		 */
		PEND, APPROVE, REJECT, QUARANTINE, DISMISS,
		
		/**
		 * A type of its own rather than a flag on UPDATE, so handlers that match UPDATE alone will
		 * not see these events.
		 */
		INACTIVE_UPDATE,
		
		/**
		 * Added at the end; code that depends on ordinal values or ordering would shift if new
		 * constants were inserted earlier.
		 */
		RESTORE, RETURN
	}
	
	/**
	 * Scope of the event - determines what ACLs control access to an entity.
	 */
	public enum Scope	
	{
		/**
		 * Listed from widest to narrowest access. Code that compares scopes by ordinal depends on
		 * this order, so new scopes must keep it.
		 */
		PUBLIC,
		/**
		 * A change between these scopes arrives as an UPDATE, with the previous scope given in the
		 * scope_old template parameter.
		 */
		ORGANIZATION, COMMUNITY, NONPUBLIC, PRIVATE
	}
	
	/**
	 * Get the event id.
	 * 
	 * @return the event id.
	 */
	String getID();
	
	/**
	 * Get the timestamp for the event.
	 * 
	 * @return the UTC millisecond timestamp for the event.
	 */
	long getTimestamp();
	
	/**
	 * Get the source data for the event.
	 * <p>
	 * See {@link Source} for more details on what information is in the source.
	 * 
	 * @return the source data.
	 */
	Source getSource();
	
	/**
	 * The type of the event.
	 * <p>
	 * See {@link Type} for more details on the various event types.
	 * 
	 * @return the event type.
	 */
	Type getType();
	
	/**
	 * The scope of the event.
	 * <p>
	 * See {@link Scope} for more details on what the different scopes define.
	 * Note that changing scope is possible.  This is notified with an Update event, with {@link #getNotificationData() notification data}
	 * that includes the <tt>scope_old</tt> template parameter for the previous scope.
	 * 
	 * @return the event scope.
	 */
	Scope getScope();
	
	/**
	 * The name of the event.
	 * <p>
	 * The name is a language dependent description of the event, and should be displayed to the end user
	 * to describe the event.
	 * 
	 * @return the event name.
	 */
	String getName();
	
	/**
	 * Person responsible for the event.
	 * 
	 * @return the actor in the event.
	 */
	Person getActor();
	
	/**
	 * If the {@link #getActor() actor} is impersonating another user, find the external ID of the person who is being impersonated.
	 * <p>
	 * If this value is not null or empty, then the event actor is carrying out their actions on behalf of this person
	 * (e.g. forum posts made by an administrator on behalf of another user).
	 * 
	 * @return external ID of the entity being impersonated by the actor.
	 */
	String getImpersonatedByExtID();
	
	
	/**
	 * The container of the entity (if there is one).
	 * 
	 * @return the container or null.
	 */
	Container getContainer();
	
	/**
	 * The item performed on in the event.
	 * 
	 * @return the item.
	 */
	Item getItem();
	
	/**
	 * Get the communityIDs of the community the item is related to.
	 * <p>
	 * If the item is a community, then a set is returned with a single entry.
	 * If the item is related to, but not in a community, a set with all related community ids
	 * will be returned.
	 * 
	 * @return the list of community IDs.
	 */
	Set<String> getRelatedCommunityIDs();
	
	/**
	 * The properties of the event.
	 * <p>
	 * Properties are included in the event to indicate system state related information not described anywhere else in the event.
	 * This may include such things as user settings (eg email notification preferences), or other system configuration parameters or state relevant to the event.
	 * 
	 * @return the event properties
	 */
	Map<String, String> getProperties();
	
	/**
	 * Get the content data, if there is one.
	 * 
	 * @return the content data or null.
	 */
	ContentData getContentData();
	
	/**
	 * Get the related correlation data of the event.
	 * 
	 * @return correlation data
	 */
	CorrelationData getCorrelationData();
	
	/**
	 * Get additional scope data for the event if there is one.
	 * 
	 * @return the scope data or null.
	 */
	ScopeData getScopeData();
	
	/**
	 * Get the targeting data for the event if there is one.
	 * <p>
	 * This data is rather indirect.  It is used for processing the {@link #getNotificationData() notification data},
	 * and may include multiple objects with no direct link to other data in the event.
	 * <p>
	 * The data available in here is essentially all users who are related to the event who may need to be notified because of some relation to the data.
	 * <p>
	 * This includes such things as mentions, users related to an activity being followed.
	 * 
	 * @return the targeting data or null.
	 */
	TargetingData getTargetingData();
	
	/**
	 * Get additional attachment data for the event if there is one.
	 * 
	 * @return the attachment data or null.
	 */
	AttachmentData getAttachmentData();
	
	/**
	 * Get additional membership data for the event if there is one.
	 * 
	 * @return the membership data or null.
	 */
	MembershipData getMembershipData();
	
	/**
	 * Get the notification data - what actually triggered the notification from Notifications Processor.
	 * <p>
	 * The notification data includes the <tt>notificationType</tt> which is the relevant notification type
	 * that caused different notification processors to be invoked in Connections.
	 * <p>
	 * Each notification type will also define available template parameters.
	 * The specific notification type provides an indication of what the <tt>targetingData</tt> or <tt>audience</tt>
	 * data is actually notifying about (i.e. what the targeting data is actually about).  This will make the targeting
	 * data more useful for processing.
	 * 
	 * @return the notification data.
	 */
	NotificationData getNotificationData();
	
	/**
	 * Get the moderation data, if there is one.
	 * 
	 * @return the moderation data.
	 */
	ModerationData getModerationData();
	
	/**
	 * Get the flagged content data, if there is one.
	 * 
	 * @return the flagged content data.
	 */
	FlaggedContentData getFlaggedContentData();
}
