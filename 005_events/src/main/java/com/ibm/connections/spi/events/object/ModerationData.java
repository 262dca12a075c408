package com.ibm.connections.spi.events.object;

/**
 * Representation of additional information for any moderation operation.
 */
public interface ModerationData 
{
	/**
	 * The states that an item can be moderated into.
	 */
	public enum ModerationState
	{
		/**
		 * These are the states a pre-handler may set, but setting one cannot change the direction
		 * of the pending workflow.
		 */
		PENDING, REJECTED, ACTIVE, QUARANTINED, RETURNED
	}
	
	/**
	 * The roles of actors on items.
	 */
	public enum ActorRole
	{
		/**
		 * This enum is kept apart from Member.Role: it has MODERATOR and lacks MANAGER and UNSET,
		 * so values cannot be converted by name in every case.
		 */
		EDITOR, OWNER, MODERATOR, CONTRIBUTOR, READER
	}
	
	/**
	 * Get the moderation state of the item moderated by the event.
	 * 
	 * @return the moderation state.
	 */
	ModerationState getModerationState();
	
	/**
	 * Get a flag that signifies if the actor is a global moderator 
	 * 
	 * @return  true if the actor is a global moderator, 
	 *          false if it is not.
	 */
	boolean isGlobalModerator();
	
	/**
	 * Get the role of the actor of this Event in their context. 
	 * 
	 * @return value
	 */
	ActorRole getActorRole();
	
	/**
	 * Get the comment from the actor for this moderation action. 
	 * 
	 * @return value - can be empty if no comment provided. 
	 */
	String getComment();
}
