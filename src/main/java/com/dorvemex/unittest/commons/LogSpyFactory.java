package com.dorvemex.unittest.commons;

import org.apache.log4j.Logger;

/**
 * Factory to create different kind of {@link LogSpy}.
 */
public final class LogSpyFactory {
    /**
     * Only static factories; no instances.
     */
    private LogSpyFactory() {
    }

    /**
     * To use a LogSpy with log4j. Example:
     * <pre>
     * <code>
     * &#064;Rule
     * LogSpy logSpy = LogSpyFactory.createLog4jSpy(MyLoggingClass.class);
     * </code>
     * </pre>
     */
    public static LogSpy createLog4jSpy(Class<?> clazz) {
        // The log4j logger is looked up by the class name, so only messages logged through that
        // class-named logger are seen by the spy.
        return new Log4jSpy(Logger.getLogger(clazz));
    }

    /**
     * To use a LogSpy with slf4j. Example:
     * <pre>
     * <code>
     * &#064;Rule
     * LogSpy logSpy = LogSpyFactory.createSlf4jSpy(MyLoggingClass.class, "log");
     * </code>
     * </pre>
     *
     * To use a spy, within the class under test the logger must be set to an accessible field. In the example above it must be
     * "<code>
     * private Logger log = ...
     * </code>"
     * This field will be automatically replaced by a spy. It's not possible to use a named logger as {@link org.slf4j.LoggerFactory#getLogger(String)}
     * because this creates a new instance of the logger object and this is not known within the test.
     *
     * @param clazz containing package and name of the class that is using the logger.
     * @param loggerFieldName  name of the logger field within the class under test on that has to be spyed.
     */
    public static LogSpy createSlf4jSpy(Class<?> clazz, String loggerFieldName) {
        // Class and field name are passed through unchanged; no lookup happens here.
        return new Slf4jSpy(clazz, loggerFieldName);
    }
}
