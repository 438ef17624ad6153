package com.aldarel.bmguardr.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start command: starts the app under Robolectric and runs the lines of a file (or of standard
 * input, with "-" or no argument) through a ReactHost, printing what each line produced.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Host {

    public static void main(String[] args) {
        // JUnitCore creates the test class itself, so the input path can only reach run() through
        // a system property. "-" means standard input.
        System.setProperty("host.input", args.length > 0 ? args[0] : "-");
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // System.exit ends the JVM whatever threads are still running and runs the shutdown hooks,
        // MqttBroker's among them. The exit code is 1 when any test failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ReactHost host = new ReactHost(System.out);
        System.out.println("modules " + host.modules.keySet() + ", views " + host.viewManagers.keySet());
        String input = System.getProperty("host.input", "-");
        try (BufferedReader reader = new BufferedReader(input.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(input))) {
            // Each line is run and settled before the next is read. A failing line prints an
            // "error" line and does not end the loop.
            for (String line; (line = reader.readLine()) != null; ) {
                host.run(line);
            }
        }
    }
}
