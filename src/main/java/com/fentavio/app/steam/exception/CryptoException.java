package com.fentavio.app.steam.exception;

import androidx.annotation.RequiresApi;

/**
 * Thrown when a crypto error happens.
 */
public class CryptoException extends Exception {

    /**
     * Initializes a new instance of the {@link CryptoException} class.
     */
    public CryptoException() {
        super();
    }

    /**
     * Initializes a new instance of the {@link CryptoException} class.
     *
     * @param message The message that describes the error.
     */
    public CryptoException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link CryptoException} class with a
     * specified error message and a reference to the inner exception that is the
     * cause of this exception.
     *
     * @param message The message that describes the error.
     * @param cause   The inner exception.
     */
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Initializes a new instance of the {@link CryptoException} class with a
     * specified inner exception.
     *
     * @param cause The inner exception.
     */
    public CryptoException(Throwable cause) {
        // Throwable derives the message from cause.toString() when cause is non-null, and leaves
        // it null otherwise.
        super(cause);
    }

    /**
     * Initializes a new instance of the {@link CryptoException} class with a
     * specified message and inner exception, enable/disable suppression and/or make
     * stacktrace protected.
     *
     * @param message            The message that describes the error.
     * @param cause              The inner exception.
     * @param enableSuppression  Enable/Disable suppressed exceptions.
     * @param writableStackTrace Whether the stack trace should be writable.
     */
    @RequiresApi(api = 24)
    public CryptoException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // The four-argument Throwable constructor exists only from Android API 24, so callers of
        // this constructor inherit that minimum.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
