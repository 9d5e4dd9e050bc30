/*
 * Stand-in for the consent SDK's AdProvider, which no registry serves: an ad provider's name and
 * privacy policy address.
 */
package com.google.ads.consent;

public class AdProvider {
    private final String name;
    private final String privacyPolicyUrl;

    public AdProvider(String name, String privacyPolicyUrl) {
        this.name = name;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /** The provider's name. */
    public String getName() {
        return name;
    }

    /** The provider's privacy policy address. */
    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrl;
    }
}
