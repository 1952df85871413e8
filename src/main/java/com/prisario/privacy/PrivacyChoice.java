package com.prisario.privacy;

import android.content.Context;

import preference.BaseSettings;
import preference.PreferenceStore;

/**
 * Stores the user's answer to the privacy policy consent.
 */
public final class PrivacyChoice {

    static final String KEY_AGREED = "privacy_policy_agreed";

    private PrivacyChoice() {
    }

    public static void apply(Context context, boolean agreed) {
        new BaseSettings(new PreferenceStore()).putBoolean(KEY_AGREED, agreed);
    }

    /** True once the user has agreed to the privacy policy. */
    public static boolean isAgreed(Context context) {
        return new BaseSettings(new PreferenceStore()).getBoolean(KEY_AGREED, false);
    }
}
