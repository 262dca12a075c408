/*
 * Carries one event from the host through both handlers. The constructor copies the given
 * properties into the event's own ordered map, and addProperty and removeProperty change that map
 * in place. getProperties hands out a read-only view of the same map, so a pre-event handler's
 * edits are what the later handler sees, and that handler cannot change them. The id and timestamp
 * are fixed when the object is made, the scope is PUBLIC and the related communities are empty.
 */
package example.events;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
import com.ibm.connections.spi.events.object.mutable.MutableContentData;
import com.ibm.connections.spi.events.object.mutable.MutableEvent;
import com.ibm.connections.spi.events.object.mutable.MutableItem;
import com.ibm.connections.spi.events.object.mutable.MutableModerationData;

/**
 * The host's event: the program that loads the plug-ins builds its events, the SPI only describes them.
 * This one carries an id, time, type, name and properties; the parts the example does not use are absent (null).
 * Pre-event handlers see it as a {@link MutableEvent}, event handlers as a read-only {@link Event}.
 */
public class HostEvent implements Event, MutableEvent {

    private final String id = UUID.randomUUID().toString();
    private final long timestamp = System.currentTimeMillis();
    private final Type type;
    private final String name;
    /**
     * Insertion order is kept, so properties print in argument order and a key added later comes
     * last, as in {title=Hello, reviewed=true}. Putting an existing key again changes its value
     * but not its place.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();

    public HostEvent(Type type, String name, Map<String, String> properties) {
        this.type = type;
        this.name = name;
        // Copies the entries, so later changes to the caller's map do not reach this event, and
        // the event's own changes do not reach the caller.
        this.properties.putAll(properties);
    }

    public String getID() { return id; }
    public long getTimestamp() { return timestamp; }
    public Type getType() { return type; }
    public String getName() { return name; }
    /**
     * A live view, not a copy: removing through removeProperty while iterating it can throw
     * ConcurrentModificationException, which is why ReviewPreEventHandler copies the keys first.
     */
    public Map<String, String> getProperties() { return Collections.unmodifiableMap(properties); }
    public void addProperty(String key, String value) { properties.put(key, value); }
    public void removeProperty(String key) { properties.remove(key); }
    public Scope getScope() { return Scope.PUBLIC; }
    public Set<String> getRelatedCommunityIDs() { return Collections.emptySet(); }

    public Source getSource() { return null; }
    public Person getActor() { return null; }
    public String getImpersonatedByExtID() { return null; }
    public Container getContainer() { return null; }
    public MutableItem getItem() { return null; }
    public MutableContentData getContentData() { return null; }
    public CorrelationData getCorrelationData() { return null; }
    public ScopeData getScopeData() { return null; }
    public TargetingData getTargetingData() { return null; }
    public AttachmentData getAttachmentData() { return null; }
    public MembershipData getMembershipData() { return null; }
    public NotificationData getNotificationData() { return null; }
    public MutableModerationData getModerationData() { return null; }
    public FlaggedContentData getFlaggedContentData() { return null; }
}
