package com.solterio.theme;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.Test;

public class ThemesTest {

    @Test(expected = IOException.class)
    public void streamWithoutThemeIsRefused() throws Exception {
        // An XML stream that holds no theme must be refused with an IOException.
        Themes.loadTheme(new ByteArrayInputStream("<java/>".getBytes()), "none", true, true);
    }
}
