package com.ibm.connections.spi.user;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.DSProviderFactory;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.spi.ConnectionsRuntimeException;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;

/**
 * Helper to get User via a particular field (e.g. Email Address, LoginID etc)
 */
public class UserHelper {

    private static UserHelper INSTANCE = null;
    private static DSProvider provider = null;
    
    /**
     * Lazily creates the shared instance without synchronization, so concurrent first calls may
     * each build a helper; all of them share the static provider.
     */
    public static UserHelper INSTANCE() {
        if (INSTANCE == null)
            INSTANCE = new UserHelper();

        return INSTANCE;
    }
    
    /**
     * Get the User with the specified extId
     * @param extId The external ID to get the User for
     * @return The User with the specified extId
     * @throws UserNotFoundException(com.ibm.connections.spi.user.UserNotFoundException) If the User was not found
     */
    public User getUserByExtID(String extId) throws UserNotFoundException {

        try {
            final String lookupExtID = extId;
            // The directory lookup runs inside doPrivileged so it uses this code's permissions,
            // not those of the calling code.
            DSObject dsUser = AccessController.doPrivileged(new PrivilegedExceptionAction<DSObject>() {
                public DSObject run() throws DSException {
                    return provider.searchUserByExactIdMatch(lookupExtID);
                }});

            // A null result means no match, which becomes a checked UserNotFoundException rather
            // than a null return.
            if (dsUser == null)
                throw new UserNotFoundException ("User could not be located");

            return new UserImpl(dsUser);
        } catch (PrivilegedActionException e) {
            throw new ConnectionsRuntimeException ("Unexpected exception when looking up user", e.getException());
        }
    }

    /**
     * Get the User with the specified loginID
     * @param loginID the LoginID to get the User for
     * @return the User with the specified loginID
     * @throws UserNotFoundException(com.ibm.connections.spi.user.UserNotFoundException) - If the User was not found
     */
    public User getUserByLoginID(String loginID) throws UserNotFoundException {

        try {
            final String lookupLoginID = loginID;
            // Same privileged pattern as the extId lookup, matching on login ID instead.
            DSObject dsUser = AccessController.doPrivileged(new PrivilegedExceptionAction<DSObject>() {
                public DSObject run() throws DSException {
                    return provider.searchUserByExactLoginUserIdMatch(lookupLoginID);
                }});

            if (dsUser == null)
                throw new UserNotFoundException ("User could not be located");

            return new UserImpl(dsUser);
        } catch (PrivilegedActionException e) {
            throw new ConnectionsRuntimeException ("Unexpected exception when looking up user", e.getException());
        }
    }

    /**
     * Get the User with the specified email address
     * @param emailAddress - The email address to get the User for.
     * @return The User with the specified email address
     * @throws UserNotFoundException(com.ibm.connections.spi.user.UserNotFoundException) - If the User was not found
     */
    public User getUserByEmailAddress(String emailAddress) throws UserNotFoundException {

        try {
            final String lookupEmailAddress = emailAddress;
            // Same privileged pattern, matching on exact email address.
            DSObject dsUser = AccessController.doPrivileged(new PrivilegedExceptionAction<DSObject>() {
                public DSObject run() throws DSException {
                    return provider.searchUserByExactEmailMatch(lookupEmailAddress);
                }});

            if (dsUser == null)
                throw new UserNotFoundException ("User could not be located");

            return new UserImpl(dsUser);
        } catch (PrivilegedActionException e) {
            throw new ConnectionsRuntimeException ("Unexpected exception when looking up user", e.getException());
        }
    }

    /**
     * The provider is fetched only if none is set yet, so a provider supplied through setProvider
     * before the first INSTANCE() call is kept.
     */
    private UserHelper() {
        if (provider == null)
            provider = DSProviderFactory.INSTANCE.getProfileProvider();
    }

    /**
     * Package-private hook that replaces the provider used by every lookup, including lookups on
     * an existing instance.
     */
    static void setProvider (DSProvider provider) {
        UserHelper.provider = provider;
    }
    
    /**
     * Clears both statics so the next INSTANCE() builds a new helper and fetches a provider again.
     */
    static void reset() {
        provider = null;
        INSTANCE = null;
    }
    
    /**
     * Inner (non-static) class, so each instance holds a reference to its creating helper. Getters
     * read the wrapped DSObject on each call.
     */
    class UserImpl  implements User {
        
        private DSObject dsUser = null;
        
        UserImpl (DSObject dsUser) {
            this.dsUser = dsUser;
        }

        @Override
        public String getDisplayName() {
            return dsUser.get_name();
        }
        @Override
        public String getEmailAddress() {
            return dsUser.get_email();
        }
        @Override
        public String getExtID() {
            return dsUser.get_id();
        }
        @Override
        public List<String> getLoginIDs() {
            return dsUser.get_login();
        }
        @Override
        public Status getStatus() {
            // The directory stores an inactive flag, so it is negated before mapping to a Status.
            return Status.getStatus(!dsUser.is_inactive());
        }
    }
}
