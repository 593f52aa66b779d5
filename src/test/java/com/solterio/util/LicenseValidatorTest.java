package com.solterio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseValidatorTest {

    @Test
    public void madeUpLicenceIsRefused() {
        String madeUp = "Pd=C\nV=6\nEx=0\nDm=false\nCu=Someone\nsignature=302C02140A0B0C0D0E0F10111213141516171819\n";
        try {
            LicenseValidator.setLicenseKey(madeUp);
            fail("a made-up licence was accepted");
        } catch (IllegalAccessError expected) {
        }
        assertFalse(LicenseValidator.isLicenseValid(LicenseValidator.MC));
        assertFalse(LicenseValidator.validate(LicenseValidator.MC));
        assertFalse(LicenseValidator.isDemo(LicenseValidator.MC));
    }
}
