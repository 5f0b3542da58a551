// The library's example, the caller's part: run it as the README says.

import java.util.*;

import net.welvodor.exception_catcher.*;
import net.welvodor.exception_catcher.config.ExceptionCatcherConfig;

public class Example {

    public static void main(String[] args) {
        // Each getter returns null for a sink not enabled through the exception.sink.* system
        // properties.
        List<ExceptionSink> sinks = new ArrayList<>(Arrays.asList(ExceptionCatcherConfig.getHttpSink(),
            ExceptionCatcherConfig.getExceptionGatewaySink(), ExceptionCatcherConfig.getSystemLogSink(),
            ExceptionCatcherConfig.getAirBrakeSink()));
        // The ArrayList copy is needed because the fixed-size list from Arrays.asList cannot
        // remove elements.
        sinks.removeIf(Objects::isNull);
        // Sinks must be registered before dispatch for the reports below to reach them.
        ExceptionDispatcher.registerSinks(sinks);
        try {
            Integer.parseInt("x");
        } catch (NumberFormatException e) {
            report(e);
        }
        try {
            System.out.println(1 / 0);
        } catch (ArithmeticException e) {
            report(e);
        }
    }

    static void report(Exception e) {
        ExceptionDispatcher.dispatch(e);
        // Prints the signature key, for example the exception class, then "@", then the throw
        // site.
        System.out.println(ExceptionSignature.from(e).getKey());
    }
}
