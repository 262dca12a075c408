package example;

import java.util.Arrays;

/**
 * The example's host part: the library has no command of its own, so this program does what the
 * host application does (sets the system properties, starts what the run needs) and then calls the
 * library's public API with the arguments it is given, printing the results.
 *
 * Usage: Main AREA ARGS...  (areas are listed by running it without arguments)
 */
public class Main {

    public static void main(String[] args) throws Exception {
        String area = args.length > 0 ? args[0] : "";
        String[] rest = args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args;
        switch (area) {
            case "events":
                example.events.EventsHost.run(rest);
                break;
            case "tomcat":
                Directory.main(rest);
                break;
            case "was":
                AppServer.main(rest);
                break;
            case "spi":
                Spi.main(rest);
                break;
            default:
                System.out.println("usage: AREA ARGS...  with AREA one of: events, tomcat, was, spi");
        }
    }
}
