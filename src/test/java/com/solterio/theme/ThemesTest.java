package com.solterio.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.solterio.calendar.theme.CalendarTheme;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import org.junit.Test;

public class ThemesTest {

    @Test
    public void savedThemeLoadsBackWithTheSameValues() throws Exception {
        CalendarTheme theme = new CalendarTheme();
        theme.putValue("Combo/addAmount", Integer.valueOf(7));
        for (boolean zip : new boolean[] {false, true}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Themes.saveTheme(theme, bytes, zip);

            Theme loaded = Themes.loadTheme(new ByteArrayInputStream(bytes.toByteArray()), "test", true, true);
            assertNotSame(theme, loaded);
            assertSame(loaded, Themes.getTheme("test"));
            assertEquals(7, loaded.getValue("Combo/addAmount"));
            for (Iterator it = theme.getKeyIterator(); it.hasNext();) {
                String key = (String) it.next();
                if (!key.startsWith("Layouts/")) // layouts have no value equality
                    assertEquals(key, theme.getValue(key), loaded.getValue(key));
            }
        }
    }

    @Test
    public void faultyValueIsRefusedOnlyWhenValidating() throws Exception {
        CalendarTheme theme = new CalendarTheme();
        theme.setValidateMode(Theme.VALIDATE_MODE_NONE);
        theme.putValue("Combo/addAmount", "not a number");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Themes.saveTheme(theme, bytes, false);

        try {
            Themes.loadTheme(new ByteArrayInputStream(bytes.toByteArray()), "faulty", true, true);
            fail("the faulty value validated");
        } catch (ValidateException expected) {
        }
        Theme loaded = Themes.loadTheme(new ByteArrayInputStream(bytes.toByteArray()), "faulty", false, true);
        assertEquals("not a number", loaded.getValue("Combo/addAmount"));
    }

    @Test(expected = IOException.class)
    public void streamWithoutThemeIsRefused() throws Exception {
        Themes.loadTheme(new ByteArrayInputStream("<java/>".getBytes()), "none", true, true);
    }
}
