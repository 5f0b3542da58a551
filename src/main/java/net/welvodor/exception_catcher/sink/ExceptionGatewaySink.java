/*
 * Writes just the throwable's message to standard error; a null message prints as null.
 */
package net.welvodor.exception_catcher.sink;

import net.welvodor.exception_catcher.ExceptionSink;

public class ExceptionGatewaySink implements ExceptionSink {
    @Override
    public void handle(Throwable t) {
        System.err.println("Send Message to EG: " + t.getMessage());
    }
}
