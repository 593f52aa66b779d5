/*
 * Checks that Themes.loadTheme refuses streams it can't turn into a theme: a bare java root
 * holding no object, and XML that puts a java.io.File into a theme's property map.
 */
package com.solterio.theme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.Test;

public class ThemesTest {

    @Test(expected = IOException.class)
    public void streamWithoutThemeIsRefused() throws Exception {
        // With nothing inside the root, readXML turns the decoder's failure to find an object into
        // the expected IOException.
        Themes.loadTheme(new ByteArrayInputStream("<java/>".getBytes()), "none", true, true);
    }

    @Test
    public void themeNamingAClassThemesDontHoldIsRefused() throws Exception {
        // The shipped theme loads with validation and is not set as a context's theme, so the
        // refusal below doesn't come from a loader that refuses everything.
        assertNotNull(Themes.loadTheme(getClass().getResourceAsStream("/resources/themes/DemoAppOverview.tme"), "shipped", true, false));

        // The elements, the put method, the HashMap class and the com.solterio. prefix all pass
        // SafeXMLDecoder's lists; only java.io.File fails isAllowedClass, and its SAXException
        // reaches the test as an IOException.
        String xml = "<java><object class=\"com.solterio.calendar.theme.CalendarTheme\"><void property=\"propertyMap\">"
                + "<object class=\"java.util.HashMap\"><void method=\"put\"><string>Generic/file</string>"
                + "<object class=\"java.io.File\"><string>x</string></object></void></object></void></object></java>";
        try {
            Themes.loadTheme(new ByteArrayInputStream(xml.getBytes()), "file", false, false);
            fail("a theme holding a java.io.File was read");
        } catch (IOException expected) {
        }
    }
}
