/*
 * Runs EventsHost end to end. One test checks that the internal. property is dropped and
 * reviewed=true is appended before the recording handler sees the event. The other checks that an
 * empty name makes that handler throw.
 */
package example.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.connections.spi.events.EventHandlerException;

class EventsHostTest {

    @Test
    void preHandlerChangesTheEventBeforeTheHandlerSeesIt() throws Exception {
        List<String> seen = EventsHost.run(new String[] {"create", "entry.created", "title=Hello", "internal.note=draft"});
        assertEquals(List.of("CREATE entry.created {title=Hello, reviewed=true}"), seen);
    }

    @Test
    void handlerRefusesAnEventWithoutName() {
        assertThrows(EventHandlerException.class, () -> EventsHost.run(new String[] {"update", ""}));
    }
}
