/*
 * Stand-in for the GDPR consent service, which can't be had here: the EEA is told from the device's
 * region, and no consent dialog is shown, so consent is reported only where none is needed.
 */
package com.valdarix.common.managers;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManagerImp implements GDPRManager {

    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "GB");

    /**
     * True for an EEA region and for a device with none.
     */
    @Override
    public boolean locationInEeaOrUnknown() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() || EEA.contains(country.toUpperCase(Locale.ENGLISH));
    }

    @Override
    public void showGDPRInApp(Activity act, GDPRDelegate delegate) {
        answer(delegate);
    }

    @Override
    public void showGDPRInLuncher(Activity act, GDPRDelegate delegate) {
        answer(delegate);
    }

    private void answer(GDPRDelegate delegate) {
        boolean inEea = locationInEeaOrUnknown();
        delegate.onComplete(inEea ? 0 : 1, "stand-in: no consent dialog, " + (inEea ? "consent missing" : "consent not needed"));
    }
}
