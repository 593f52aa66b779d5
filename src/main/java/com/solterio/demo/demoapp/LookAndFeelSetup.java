/*
 * Installs a third-party look and feel with its glass theme as the Swing look and feel. It first
 * marks sandbox mode when MigUtil reports a sandbox, then points UIDefaults at Demo's class
 * loader. Any exception is printed and swallowed, leaving the previous look and feel in place.
 */
package com.solterio.demo.demoapp;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.themes.glass.GlassTheme;
import com.solterio.util.MigUtil;

import javax.swing.UIManager;

class LookAndFeelSetup {

    static void applyLookAndFeel() {
        try {

            // Must be set before the look and feel is constructed for the property to be seen at
            // creation.
            if (MigUtil.isSandbox()) {
                AlloyLookAndFeel.setProperty("alloy.isSandbox", "true");
            }

            AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
            AlloyLookAndFeel alloy = new AlloyLookAndFeel();
            alloy.setTheme(new GlassTheme(), true);

            UIManager.setLookAndFeel(alloy);
            // Swing's UIDefaults reads the "ClassLoader" entry to load UI delegate classes, so
            // delegates resolve through the loader that loaded Demo.
            UIManager.getLookAndFeelDefaults().put("ClassLoader", Demo.class.getClassLoader());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
