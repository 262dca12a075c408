package com.ibm.connections.spi.events.object;

import java.util.Set;

/**
 * An Event may reference provider data only used for consumption in the Activity Stream
 * 
 */
public interface ActivityStreamData {

      /**
       * 
       * Get Set of {@link ActionRequiredEntryOperationPerson}
       * @return set of {@link ActionRequiredEntryOperationPerson}
       */
      public Set<ActionRequiredEntryOperationPerson> getActionRequiredForPeople();
      
      /**
       * 
       * Get Set of {@link ActionRequiredEntryOperationGroup}
       * @return set of {@link ActionRequiredEntryOperationGroup}
       */
      public Set<ActionRequiredEntryOperationGroup> getActionRequiredForGroups();
      
      
      /**
       * Get Message String
       * @return message string
       */
      public String getMessage();
      
      /**
       * Get MessageType
       * @return message type indicates message format
       */
      public MessageType getMessageType();
      
      /**
       * Get Message Language
       * @return message language
       */
      public String getMessageLanguage();
      
      /**
       * Message Type indicates how the Message is formatted
       */
      enum MessageType {
            
            /**
             * HTML message format
             */
            HTML, 
            
            /**
             * Text message format
             */
            TEXT, 
            
            /**
             * No MessageType exists
             */
            NONE;
            
      }
      

}
