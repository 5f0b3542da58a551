/*
 * Sends each dispatched throwable to every registered sink, in registration order, through one
 * static list shared across the JVM.
 */
package net.welvodor.exception_catcher;

import java.util.ArrayList;
import java.util.List;

public class ExceptionDispatcher {

    private static final List<ExceptionSink> sinks = new ArrayList<>();

    public static void registerSinks(List<ExceptionSink> sinkList) {
        sinks.addAll(sinkList);
    }

    public static void dispatch(Throwable t) {
        for (ExceptionSink sink : sinks) {
          // Only Exception is caught, so an Error thrown by a sink ends the loop and the later
          // sinks never see the throwable.
          try {
            sink.handle(t);
          } catch (Exception ex) {
                    ex.printStackTrace(); // Avoid failing sink breaking others
                }
        }
    }
}
