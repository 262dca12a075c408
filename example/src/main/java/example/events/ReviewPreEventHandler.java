package example.events;

import java.util.ArrayList;

import com.ibm.connections.spi.events.AbstractPreEventHandler;
import com.ibm.connections.spi.events.object.mutable.MutableEvent;

/**
 * A plug-in's pre-event handler: before the event is stored it drops the properties whose key starts
 * with {@code internal.} and marks the event as reviewed.
 */
public class ReviewPreEventHandler extends AbstractPreEventHandler {

    public void handleEvent(MutableEvent event) {
        // Keys are copied first because getProperties is a live view, and removing while iterating
        // it would throw ConcurrentModificationException.
        for (String key : new ArrayList<>(event.getProperties().keySet())) {
            if (key.startsWith("internal.")) {
                event.removeProperty(key);
            }
        }
        // This is added after the removals, so it ends up last in the property order.
        event.addProperty("reviewed", "true");
    }
}
