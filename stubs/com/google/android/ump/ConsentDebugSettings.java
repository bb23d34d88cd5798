package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for Google UMP's ConsentDebugSettings (com.google.android.ump): kept, never used.
 */
public class ConsentDebugSettings {

    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    private ConsentDebugSettings() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Argument ignored in this stub; UMP's builder keeps the debug geography.
         */
        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
