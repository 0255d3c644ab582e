package app.util.checks;

import java.util.Arrays;
import java.util.List;

public class NullChecks
{
    public static void throwParameterIsNull(String parameterName) {
        //Find the name of the method which receives the null parameter
        StackTraceElement e = Thread.currentThread().getStackTrace()[2];
        String methodName = e.getClassName() + "." + e.getMethodName();

        RuntimeException runtimeException = new IllegalArgumentException("Parameter specified as non-null is null: method " + methodName + ", parameter " + parameterName);
        //Remove the stack elements of this class so that the exception starts at its caller
        String className = NullChecks.class.getName();
        int lastMethodCaller = -1;

        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int size = stackTrace.length;
        // Keeps the last frame of this class so every NullChecks frame is cut; with none found, -1
        // keeps the whole trace.
        for (int i = 0; i < size; i++) {
            if (className.equals(stackTrace[i].getClassName())) {
                lastMethodCaller = i;
            }
        }

        List<StackTraceElement> stackList = Arrays.asList(stackTrace);
        List<StackTraceElement> stackListWithoutTopCalls = stackList.subList(lastMethodCaller + 1, size);

        runtimeException.setStackTrace(stackListWithoutTopCalls.toArray(new StackTraceElement[stackListWithoutTopCalls.size()]));

        throw runtimeException;
    }
}
