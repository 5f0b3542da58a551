/*
 * Contract that every sink implements to receive a throwable from the dispatcher.
 */
package net.welvodor.exception_catcher;

public interface ExceptionSink {
    void handle(Throwable t);
}
