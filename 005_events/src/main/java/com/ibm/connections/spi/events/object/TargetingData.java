package com.ibm.connections.spi.events.object;

import java.util.Set;

/**
 * Representation of targeting information of an entity.
 * <p>
 * This is the entities that are related to the item (eg member groups or people, followers, mentions).
 * <p>
 * Not all targeting data is exposed to notifications and moderation, as some targeted people may include
 * people with no direct interest (e.g. followers with follow forever).  Other combinations may take a
 * very long time to expand recipients because of the large number of users in the target.
 * <p>
 * In general, the {@link #getFollowers() followers} and {@link #getTargetGroups() target groups} correspond to the entity rather than the item (eg for a user, not one of their blog entries).
 * <p>
 * In general, {@link #getTargetPeople() target people} correspond to the entity item.
 * <p>
 * This means that these need to be processed for the action associated with the item, rather than the entity:
 * <ul>
 * <li>A delete may include the followers of the entity,
 *  but people who have followed a specific entry of an entity should not be notified.</li>
 * <li>If the follower has "follow forever" turned on, then without options to follow the specific entry, and
 * not the entity, then user will be notified on the basis of their followed entities and related tags.</li>
 * <li>Mentions can be customised.</li>
 * </ul>
 * There are also limitations on exposing community members in notifications/moderation. 
 *
 */
public interface TargetingData
{
	/**
	 * Get the extended IDs of the people explicitly targeted.
	 * <p>
	 * This includes mention, and the person who is followed.
	 * 
	 * @return the extIDs of people explicitly targeted and empty if none.
	 */
	Set<String> getTargetPeople();
	
	
	/**
	 * Get the groups related to the entity for applications.
	 * <p>
	 * The target groups will include the following:
	 * <table>
	 * <tr><th valign="top"><b>Item</b></th>
	 * <th valign="top"><b>Groups</b></th>
	 * <td><b>Description</b></td>
	 * <tr><td align="right" valign="top"><tt>Profile</tt></td>
	 * <td>All people role, including readers.</td>
	 * <td>People in the organization (if scope is organization) or external viewable profile.</td></tr>
	 * <tr><td align="right" valign="top"><tt>StatusUpdate</tt></td>
	 * <td>None</td>
	 * <td>Only one audience - the entity</td></tr>
	 * <tr><td align="right" valign="top"><tt>Profile</tt></td>
	 * <td>People reader role</td>
	 * <td>People in the organization (if scope is organization) or external viewable profile.</td></tr>
	 * <tr><td align="right" valign="top"><tt>Community</tt></td>
	 * <td>All users/owners/members</td>
	 * <td>Everyone in the community, including authenticated and unauthenticated.</td></tr>
	 *  </table>
	 * 
	 * @return the target groups and empty if none.
	 */
	Set<Group> getTargetGroups();
	
	
	/**
	 * Get the IS IDs of the people following the entity.
	 * <p>
	 * The followers do not include the unique party internal ID.
	 * <p>
	 * The returned followers needs to be further sorted and filtered according to the item specific follow settings.
	 * <p>
	 * The names of all the followers must be available in order to be able to compute the followers.
	 * 
	 * @return the list of follower IDs and empty if none.
	 */
	Set<String> getFollowers();
}
