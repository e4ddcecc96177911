package com.melnenix.sync.common.msg;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 
 * This is a rehydratable class for exception message. As we cannot serialize the actual remote exception to this box it
 * must be represented as a DTO or other rehydratable message.
 * 
 */
public class RemoteExceptionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String throwableClassName;
    private String message;
    private MyStackTraceElement[] stackTrace;
    private RemoteExceptionMessage cause;

    public RemoteExceptionMessage() {}

    /**
     * Copies the type name, message, stack and cause chain into plain fields, so only strings and
     * ints cross the wire; t must be non-null.
     */
    public RemoteExceptionMessage(final Throwable t) {
        throwableClassName = t.getClass().getName();
        message = t.getMessage();
        final StackTraceElement[] elements = t.getStackTrace();
        // If the trace array is null, stackTrace stays null and getAsThrowable cannot be used on
        // this instance.
        if (elements != null) {
            stackTrace = new MyStackTraceElement[elements.length];
            for (int i = 0; i < elements.length; i++) {
                stackTrace[i] = new MyStackTraceElement(elements[i]);
            }
        }

        final Throwable tCause = t.getCause();
        // The identity check stops recursion only when a throwable names itself as its cause.
        if (tCause != null && t != tCause) {
            cause = new RemoteExceptionMessage(tCause);
        }

    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the throwable class name
     */
    public String getThrowableClassName() {
        return throwableClassName;
    }

    /**
     * @return the stackTrace
     */
    public MyStackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    /**
     * @return the cause
     */
    public RemoteExceptionMessage getCause() {
        return cause;
    }

    /**
     * @param msg the msg to set
     */
    public void setMessage(final String msg) {
        message = msg;
    }

    /**
     * @param throwableClassName the throwable class name to set
     */
    public void setThrowableClassName(final String throwableClassName) {
        this.throwableClassName = throwableClassName;
    }

    /**
     * @param stackTrace the stackTrace to set
     */
    public void setStackTrace(final MyStackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * @param cause the cause to set
     */
    public void setCause(final RemoteExceptionMessage cause) {
        this.cause = cause;
    }

    /**
     * Always returns a LightWeightThrowable, never the original type; stackTrace must be non-null.
     * The message reads e.g. "Remote Throwable of type [java.io.IOException]  Msg:disk full".
     */
    public Throwable getAsThrowable() {
        // We rehydrate a throwable
        final LightWeightThrowable t = new LightWeightThrowable("Remote Throwable of type [" + throwableClassName
            + "]" + "  Msg:" + message);
        final StackTraceElement[] trace = new StackTraceElement[stackTrace.length];
        for (int i = 0; i < stackTrace.length; i++) {
            trace[i] = MyStackTraceElement.toStackTraceElement(stackTrace[i]);
        }
        // Replaces the empty local trace, because fillInStackTrace is overridden to capture
        // nothing.
        t.setStackTrace(trace);
        if (cause != null) {
            // Rebuilds the cause chain recursively; initCause is allowed here since the
            // constructor left the cause unset.
            t.initCause(cause.getAsThrowable());
        }
        return t;
    }

    /**
     * A convenient way to print the stack trace for remote exception to system.out or system.err
     */
    public void printStackTrace() {
        getAsThrowable().printStackTrace();
    }

    /**
     * @see #printStackTrace()
     */
    public void printStackTrace(final PrintStream ps) {
        getAsThrowable().printStackTrace(ps);
    }

    /**
     * @see #printStackTrace()
     */
    public void printStackTrace(final PrintWriter pw) {
        getAsThrowable().printStackTrace(pw);
    }

    /**
     * We make this lightweight throwable "slim" and let it be remotely synchronized (set stack trace empty)
     */
    private static class LightWeightThrowable extends Throwable {

        private static final long serialVersionUID = 1L;

        public LightWeightThrowable(final String string) {
            super(string);
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Throwable#fillInStackTrace()
         */
        @Override
        public synchronized Throwable fillInStackTrace() {
            // Skips capturing the local stack, so the only trace is the remote one set afterwards.
            return this;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Throwable#toString()
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            // getAsThrowable always builds a non-null message, so endsWith is safe for those
            // instances.
            final String msg = getLocalizedMessage();
            sb.append(msg);
            // "…Msg:boom" becomes "…Msg:boom. Remote stack trace follows:"; a message already
            // ending in '.' gets no second dot.
            if (!msg.endsWith(".")) {
                sb.append('.');
            }
            sb.append(" Remote stack trace follows:");
            return sb.toString();
        }

    }

    /**
     * A bean copy of {@link StackTraceElement}
     * 
     */
    private static class MyStackTraceElement implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Bean with a no-argument constructor and accessors so it can be rebuilt field by field.
         */
        String declaringClass;
        String methodName;
        String fileName;
        int lineNumber;

        public MyStackTraceElement() {}

        /**
         * @param element the stack trace element to copy
         */
        public MyStackTraceElement(final StackTraceElement element) {
            declaringClass = element.getClassName();
            methodName = element.getMethodName();
            fileName = element.getFileName();
            // fileName may be null and lineNumber negative when the source position is unknown or
            // the method is native.
            lineNumber = element.getLineNumber();
        }

        public static StackTraceElement toStackTraceElement(final MyStackTraceElement myElement) {
            // StackTraceElement rejects a null declaringClass or methodName, so both must be set.
            return new StackTraceElement(myElement.declaringClass, myElement.methodName, myElement.fileName,
                myElement.lineNumber);
        }

        /**
         * @return the declaringClass
         */
        public String getDeclaringClass() {
            return declaringClass;
        }

        /**
         * @param declaringClass the declaringClass to set
         */
        public void setDeclaringClass(final String declaringClass) {
            this.declaringClass = declaringClass;
        }

        /**
         * @return the methodName
         */
        public String getMethodName() {
            return methodName;
        }

        /**
         * @param methodName the methodName to set
         */
        public void setMethodName(final String methodName) {
            this.methodName = methodName;
        }

        /**
         * @return the fileName
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * @param fileName the fileName to set
         */
        public void setFileName(final String fileName) {
            this.fileName = fileName;
        }

        /**
         * @return the lineNumber
         */
        public int getLineNumber() {
            return lineNumber;
        }

        /**
         * @param lineNumber the lineNumber to set
         */
        public void setLineNumber(final int lineNumber) {
            this.lineNumber = lineNumber;
        }

    }

}
