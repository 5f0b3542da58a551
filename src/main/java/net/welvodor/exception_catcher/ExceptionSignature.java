/*
 * Reduces a throwable to its type plus the class, method and line of its top stack frame. Lombok
 * generates equality over those four fields, and a single string key is built from them.
 */
package net.welvodor.exception_catcher;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ExceptionSignature {
    private final String exceptionType;
    private final String className;
    private final String methodName;
    private final int lineNumber;

    public static ExceptionSignature from(Throwable t) {
        // An empty stack trace makes index 0 throw ArrayIndexOutOfBoundsException.
        StackTraceElement origin = t.getStackTrace()[0];
        return new ExceptionSignature(
            t.getClass().getName(),
            origin.getClassName(),
            origin.getMethodName(),
            origin.getLineNumber()
        );
    }

    public String getKey() {
        return exceptionType + "@" + className + "#" + methodName + ":" + lineNumber;
    }
}
