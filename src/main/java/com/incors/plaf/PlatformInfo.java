/*
 * Works out once, at class initialisation, whether the Java version string starts with "1.3",
 * "1.4" or "1.5" and whether the OS is Mac OS X, and exposes each answer as a static final flag.
 */
package com.incors.plaf;

import java.awt.Component;

public class PlatformInfo
{
    public static final boolean isMacOs;
    public static final boolean isJdk13;
    public static final boolean isJdk14;
    public static final boolean isJdk15;

    public static boolean isComponentLeftToRight(Component c)
    {
        return c.getComponentOrientation().isLeftToRight();
    }

    public PlatformInfo()
    {
    }

    static 
    {
        boolean b13 = false;
        boolean b14 = false;
        boolean b15 = false;
        int controlFlag = BaseColors.controlFlag;
        String jv = System.getProperty("java.version");
        versionCheck:
        {
            // These are prefix tests: a version starting "1.4" sets only isJdk14, and any other
            // prefix leaves all three flags false.
            if(jv.startsWith("1.3"))
            {
                b13 = true;
                if(controlFlag == 0)
                    break versionCheck;
            }
            if(jv.startsWith("1.4"))
            {
                b14 = true;
                if(controlFlag == 0)
                    break versionCheck;
            }
            if(jv.startsWith("1.5"))
                b15 = true;
        }
        isJdk13 = b13;
        isJdk14 = b14;
        isJdk15 = b15;
        // Comparing from the literal's side gives false, not an exception, when os.name is absent.
        isMacOs = "Mac OS X".equalsIgnoreCase(System.getProperty("os.name"));
    }
}
