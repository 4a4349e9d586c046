package com.elbevel.myview;

/**
 * Unchecked, so it can be thrown without a throws clause.
 */
final class QuitCockroachException extends RuntimeException {
    /**
     * Constructs a new QuitCockroachException instance with a detail message.
     *
     * @param detailMessage A String describing the exception.
     */
    public QuitCockroachException(String detailMessage) {
        super(detailMessage);
    }
}
