package example.events;

import java.util.ArrayList;
import java.util.List;

import com.ibm.connections.spi.events.AbstractEventHandler;
import com.ibm.connections.spi.events.EventHandlerException;
import com.ibm.connections.spi.events.object.Event;

/**
 * A plug-in's event handler: records each event it is given (type, name, properties) and
 * refuses events without a name.
 */
public class RecordingEventHandler extends AbstractEventHandler {

    private final List<String> seen = new ArrayList<>();

    public void handleEvent(Event event) throws EventHandlerException {
        // A null or empty name is refused and nothing is recorded for that event.
        if (event.getName() == null || event.getName().isEmpty()) {
            throw new EventHandlerException("event " + event.getID() + " has no name");
        }
        // For example, this records "CREATE entry.created {title=Hello, reviewed=true}".
        seen.add(event.getType() + " " + event.getName() + " " + event.getProperties());
    }

    public List<String> getSeen() {
        // The live list is returned, so callers see later additions and can change it.
        return seen;
    }
}
