package example.events;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.connections.spi.events.EventHandlerException;
import com.ibm.connections.spi.events.EventHandlerInitException;
import com.ibm.connections.spi.events.object.Event;

/**
 * The host's part for the event-handler SPI: builds an event from its arguments
 * ({@code TYPE NAME [key=value ...]}), starts the handlers, hands the event to the pre-event handler
 * and then to the event handler, stops them and returns what the event handler recorded.
 */
public class EventsHost {

    public static List<String> run(String[] args) throws EventHandlerInitException, EventHandlerException {
        // Both TYPE and NAME are required. With fewer arguments this throws before any handler is
        // created or started.
        if (args.length < 2) {
            throw new IllegalArgumentException("usage: events TYPE NAME [key=value ...]");
        }
        Map<String, String> properties = new LinkedHashMap<>();
        for (int i = 2; i < args.length; i++) {
            // The split limit of 2 keeps later '=' in the value, so "a=b=c" gives key "a" and
            // value "b=c". An argument with no '=' gets an empty value. A repeated key keeps its
            // first position but takes the last value.
            String[] pair = args[i].split("=", 2);
            properties.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        // The type is upper-cased, so "create" selects CREATE. An unknown type makes valueOf throw
        // IllegalArgumentException.
        HostEvent event = new HostEvent(Event.Type.valueOf(args[0].toUpperCase()), args[1], properties);

        ReviewPreEventHandler preHandler = new ReviewPreEventHandler();
        RecordingEventHandler handler = new RecordingEventHandler();
        preHandler.init();
        handler.init();
        try {
            System.out.println("event in:        " + event.getType() + " " + event.getName() + " " + event.getProperties());
            preHandler.handleEvent(event);
            System.out.println("after pre-event: " + event.getProperties());
            handler.handleEvent(event);
            System.out.println("handler saw:     " + handler.getSeen());
        } finally {
            // Handlers are destroyed in the reverse order of init, and this also runs when a
            // handler throws.
            handler.destroy();
            preHandler.destroy();
        }
        // This is the handler's own list, not a copy.
        return handler.getSeen();
    }
}
