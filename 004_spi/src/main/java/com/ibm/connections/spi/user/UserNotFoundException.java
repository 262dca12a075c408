/*
 * Signals that a UserHelper lookup by ext ID, login ID or email found no directory entry; each
 * constructor passes its message and cause straight to ConnectionsException.
 */
package com.ibm.connections.spi.user;

import com.ibm.connections.spi.ConnectionsException;

public class UserNotFoundException extends ConnectionsException {

    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 2890735205963364981L;
    
    public UserNotFoundException() {
        super();
    }

    public UserNotFoundException(String msg) {
        super(msg);
    }

    public UserNotFoundException(Throwable t) {
        super(t);
    }
    
    public UserNotFoundException(String msg, Throwable t) {
        super(msg, t);
    }
}
