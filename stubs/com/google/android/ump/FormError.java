package com.google.android.ump;

/**
 * Stand-in for Google UMP's FormError (com.google.android.ump): an error with a message.
 */
public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
