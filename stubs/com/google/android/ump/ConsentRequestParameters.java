package com.google.android.ump;

/**
 * Stand-in for Google UMP's ConsentRequestParameters (com.google.android.ump): kept, never used.
 */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        /**
         * Argument ignored here, unlike UMP's builder, which keeps it.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
