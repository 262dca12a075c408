package com.ibm.connections.spi.user;

import java.util.List;

/**
* SPI class to represent a Connections User.
* Callers should use the {@link UserHelper} to get an instance of User
*/
public interface User {
    
    public enum Status {
        ACTIVE,
        INACTIVE;

        /**
         * Maps a boolean active flag to a status; true gives ACTIVE and false gives INACTIVE.
         * Package-private, so only this package can call it.
         */
        static Status getStatus(boolean active) {
            if (active)
                return ACTIVE;
            else
                return INACTIVE;
        }

    }
    
    public String getExtID();
    public String getDisplayName();
    public String getEmailAddress();
    public Status getStatus();
    public List<String> getLoginIDs();
}
