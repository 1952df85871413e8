package com.prisario.privacy;

/**
 * Told when the consent dialog could not be shown.
 */
public interface PrivacyPolicyListener {
    void onError();
}
