/*
 * Holds the fixed outcome of a billing call: a success flag and a message text, both set once by
 * IabHelper.
 */
package org.soldenex.subtitles.billing;

/**
 * The outcome of a billing call: success or failure, with a message.
 */
public class IabResult {
    private final boolean success;
    private final String message;

    IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        // Only the message is printed, so two results with the same text but different outcomes
        // print alike.
        return "IabResult: " + message;
    }
}
