/*
 * Writes the throwable's message with a [LOG] prefix to standard error, followed by its full stack
 * trace.
 */
package net.welvodor.exception_catcher.sink;

import net.welvodor.exception_catcher.ExceptionSink;

public class SystemLogSink implements ExceptionSink {
    @Override
    public void handle(Throwable t) {
        System.err.println("[LOG] " + t.getMessage());
        t.printStackTrace();
    }
}
