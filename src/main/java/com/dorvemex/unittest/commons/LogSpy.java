package com.dorvemex.unittest.commons;

import org.junit.rules.TestRule;

/**
 * Log spies are rules that can be used to determine whether certain messages have been logged or not.
 * <p>
 * You can add a {@code LogSpy} to your test with the {@link Rule @Rule} annotation like this:
 * <pre>
 * <code>
 * &#64;Rule
 * public LogSpy myLogSpy = LogSpyFactory.createSlf4jSpy(SysteminfoService.class, "log");
 * </code>
 * </pre>
 * Here you will see for each framework the details that need to be known:
 *
 * <h4>Log4j<h4>
 * <ul>
 *     <li>{@link Log4jSpy} can be created via
 *     {@link LogSpyFactory#createLog4jSpy(Class)}. The only parameter is the class that is logging.</li>
 * </ul>
 *
 * <h4>Slf4j<h4>
 * <ul>
 *     <li>{@link Slf4jSpy} can be created via
 *     {@link LogSpyFactory#createSlf4jSpy(Class, String)}. The first parameter is the class that is logging, the
 *     second the name of the logger variable. As this determines the actual class, it does <b>not</b> work
 *     for the {@link LoggerFactory#getLogger(String) named} logger.</li>
 * </ul>
 */
public interface LogSpy extends TestRule {
    /**
     * Returns whether or not a DEBUG messages was logged.
     *
     * @param msg the DEBUG message.
     * @return true if it was logged, false otherwise.
     */
    boolean isDebugLogged(String msg);

    /**
     * Returns whether or not an ERROR messages was logged.
     *
     * @param msg the ERROR message.
     * @return true if it was logged, false otherwise.
     */
    boolean isErrorLogged(String msg);

    /**
     * Returns whether or not an INFO messages was logged.
     *
     * @param msg the INFO message.
     * @return true if it was logged, false otherwise.
     */
    boolean isInfoLogged(String msg);

    /**
     * Returns whether or not a WARN messages was logged.
     *
     * @param msg the WARN message.
     * @return true if it was logged, false otherwise.
     */
    boolean isWarnLogged(String msg);

    /**
     * Returns whether or not a FATAL messages was logged.
     *
     * @param msg the FATAL message.
     * @return true if it was logged, false otherwise.
     */
    boolean isFatalLogged(String msg);
}
