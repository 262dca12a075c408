package com.ibm.connections.spi.events.object.mutable;

import com.ibm.connections.spi.events.object.AttachmentData;
import com.ibm.connections.spi.events.object.Container;
import com.ibm.connections.spi.events.object.CorrelationData;
import com.ibm.connections.spi.events.object.Event;
import com.ibm.connections.spi.events.object.FlaggedContentData;
import com.ibm.connections.spi.events.object.MembershipData;
import com.ibm.connections.spi.events.object.NotificationData;
import com.ibm.connections.spi.events.object.Person;
import com.ibm.connections.spi.events.object.ScopeData;
import com.ibm.connections.spi.events.object.Source;
import com.ibm.connections.spi.events.object.TargetingData;

import java.util.Map;
import java.util.Set;

/**
 * Mutable extension of {@link Event} that allows to change the content, tags and properties of an event.
 * Allowed actions are either to replace the current property, content or one of the tags with new
 * content or add/remove a fixed number of properties or tags from the event.
 * <p>
 * Any changes which are made on a mutable event will not be written back to the Connections database and will
 * not exist in the original event. This object is not thread-safe.
 * <p>
 * <b>This interface is for use by DPPE Pre-event handlers only</b>
 *
 */
public interface MutableEvent
{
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
	 * See {@link Event.Type} for more details on the various event types.
	 * 
	 * @return the event type.
	 */
	Event.Type getType();
	
	/**
	 * The scope of the event.
	 * <p>
	 * See {@link Event.Scope} for more details on what the different scopes define.
	 * Note that changing scope is possible.  This is notified with an Update event, with {@link #getNotificationData() notification data}
	 * that includes the <tt>scope_old</tt> template parameter for the previous scope.
	 * 
	 * @return the event scope.
	 */
	Event.Scope getScope();
	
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
	MutableItem getItem();
	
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
	 * The properties may include additional properties from the pre-event handler {@link #addProperty(String, String)} or {@link #removeProperty(String)} operations.
	 * 
	 * @return the event properties
	 */
	Map<String, String> getProperties();
	
	/**
	 * Add a property key/value pair to the event.
	 * 
	 * @param key the key for the property
	 * @param value the value of the property
	 */
	void addProperty(String key, String value);
	
	/**
	 * Remove a property key/value from the event.
	 * 
	 * @param key the key for the property
	 */
	void removeProperty(String key);
	
	/**
	 * Get the content data, if there is one.
	 * 
	 * @return the content data or null.
	 */
	MutableContentData getContentData();
	
	/**
	 * Get the correlation data of the event.
	 * 
	 * @return the correlation data or null.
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
	MutableModerationData getModerationData();
	
	/**
	 * Get the flagged content data, if there is one.
	 * 
	 * @return the flagged content data.
	 */
	FlaggedContentData getFlaggedContentData();
}
