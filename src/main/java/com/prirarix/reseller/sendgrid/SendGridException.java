package com.prirarix.reseller.sendgrid;

/**
 * <p>Class used to represent an exception if there is a problem using the SendGrid API.</p>
 *
 */
public class SendGridException extends Exception {

    /**
     * Wraps the given exception.
     *
     */
    public SendGridException(Exception e) {
        // Keeps e as the cause so its stack trace is preserved.
        super(e);
    }

}
