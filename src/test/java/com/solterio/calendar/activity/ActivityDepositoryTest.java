/*
 * Saves one activity with the activity save method and loads it back, then loads hand-written XML
 * that builds a java.io.File and expects an IOException instead of activities.
 */
package com.solterio.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solterio.util.dates.ImmutableDateRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class ActivityDepositoryTest {

    @Test
    public void savedActivitiesLoadAndOtherClassesAreRefused() throws Exception {
        DefaultActivity act = new DefaultActivity(new ImmutableDateRange(0, 3600000L, false, null, null), Long.valueOf(7));
        act.setSummary("Lunch");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ActivityDepository.saveActivities(new Activity[] {act}, out, null, true);
        Activity[] back = ActivityDepository.loadActivities(new ByteArrayInputStream(out.toByteArray()), null, true);
        assertEquals("Lunch", back[0].getSummary());

        // The document names java.io.File, a class the program's own XML output never writes; the
        // test passes only if the load throws IOException, and fails if any array comes back.
        String xml = "<java><object class=\"java.io.File\"><string>x</string></object></java>";
        try {
            ActivityDepository.loadActivities(new ByteArrayInputStream(xml.getBytes()), null, false);
            fail("a java.io.File was read as activities");
        } catch (IOException expected) {
        }
    }
}
