package com.ibm.connections.spi.events.object.mutable;

import com.ibm.connections.spi.events.object.ModerationData;

/**
 * Mutable extension of {@link ModerationData} that allows to change the moderation state and comment of an event.
 * <p>
 * Any changes which are made on a mutable event will not be written back to the Connections database and will
 * not exist in the original event. This object is not thread-safe.
 * <p>
 * <b>This interface is for use by DPPE Pre-event handlers only</b>
 * <p>
 * This interface allows a pre-handler to update the comment and moderation state before the moderation state is changed and the comment persisted, 
 * however a pre-handler <b>cannot</b> impact the direction of the Pending Workflow. 
 *
 */
public interface MutableModerationData extends ModerationData
{
	/**
	 * Set the moderation of an event. 
	 * <p>
	 * Any updates to the state will happen before the moderation state has been updated in the admin service
	 * and before and notifications have been persisted. 
	 * Updates made using this hook <b>cannot</b> impact the direction of the Pending Workflow.
	 * 
	 * @param moderationState the new state
	 */
	void setModerationState(ModerationState moderationState);
	
	/**
	 * Set the comment associated with the current moderation request.
	 * <p>
	 * This comment may have been set by the user performing the action or may have been set by 
	 * this hook already.
	 * 
	 * @param comment the new comment
	 */
	void setComment(String comment);
}
