/*
 * Stand-in for the consent SDK's ConsentInformation, which no registry serves. It asks no server:
 * one shared instance holds the consent status, whether consent is needed and the ad providers.
 */
package com.google.ads.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean consentNeeded = true;
    private final List<AdProvider> adProviders = new ArrayList<>();

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Answers the listener at once with the status held. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // The publisher ids are ignored, and the listener is answered at once, unlike the SDK,
        // which asks a server and answers later.
        listener.onConsentInfoUpdated(status);
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        status = consentStatus;
    }

    /**
     * Sets whether the user is one whose consent is needed; isRequestLocationInEeaOrUnknown()
     * answers it.
     */
    public void setConsentNeeded(boolean needed) {
        consentNeeded = needed;
    }

    /** The ad providers, empty until one is added. */
    public List<AdProvider> getAdProviders() {
        return adProviders;
    }

    /** Whether consent is needed (request location in the EEA or unknown). */
    public boolean isRequestLocationInEeaOrUnknown() {
        return consentNeeded;
    }

    /** Forgets the status given, before the user is asked again. */
    public void reset() {
        status = ConsentStatus.UNKNOWN;
    }
}
