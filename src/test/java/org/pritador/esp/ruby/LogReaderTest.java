/*
 * Runs LogReader over the test real.log with standard output captured, then checks that the log's
 * absolute path is printed and that three entries appear in order, each on its own line after a
 * Log::Message line.
 */
package org.pritador.esp.ruby;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Replays a small text log through the stand-in instrument Ruby tree in stubs/ruby/esp.
 */
public class LogReaderTest {

    @Test
    public void eachLogEntryIsPrinted() throws Exception {
        File logDirectory = new File(getClass().getResource("/org/pritador/esp/ruby/real.log").toURI()).getParentFile();
        // Standard output is put back in the finally block even when the reader throws.
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            new LogReader(new File("stubs/ruby/esp"), "Gordon", "real", logDirectory, "esp", null);
        } finally {
            System.setOut(saved);
        }
        String printed = out.toString("UTF-8");

        assertTrue(printed, printed.contains(new File(logDirectory, "real.log").getAbsolutePath()));
        String[] entries = {
            "2024-05-01 12:00:00 Can: Mission started",
            "2024-05-01 12:01:10 sampler: Sampling 500ml",
            "2024-05-01 12:30:00 broadcast: Sleep"
        };
        int at = 0;
        for (String entry : entries) {
            int found = printed.indexOf("Log::Message\n" + entry + "\n", at);
            assertTrue("missing or out of order: " + entry + "\n" + printed, found >= at);
            // The next search starts one past this match, so later entries must come after it;
            // indexOf returns -1 or a value of at least at.
            at = found + 1;
        }
    }
}
