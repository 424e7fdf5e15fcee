package com.dorvemex.unittest.commons;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Simple collecting appender for log4j. Can be used to determine whether a certain message has been logged or not.
 */
public class Log4jCollectorAppender extends AppenderSkeleton {

    /**
     * Events accumulate for the life of this appender and are never cleared.
     */
    List<LoggingEvent> events = new ArrayList<>();
    
    /**
     * Returns whether or not a debug messages was logged.
     *
     * @param msg the debug message.
     * @return true if it was logged, false otherwise.
     */
    public boolean isDebugLogged(String msg) {
        return isMessageLogged(Level.DEBUG, msg);
    }
    
    /**
     * Returns whether or not an error messages was logged.
     *
     * @param msg the error message.
     * @return true if it was logged, false otherwise.
     */
    public boolean isErrorLogged(String msg) {
        return isMessageLogged(Level.ERROR, msg);
    }
    
    /**
     * Returns whether or not an info messages was logged.
     *
     * @param msg the info message.
     * @return true if it was logged, false otherwise.
     */
    public boolean isInfoLogged(String msg) {
        return isMessageLogged(Level.INFO, msg);
    }
    
    /**
     * Returns whether or not a warn messages was logged.
     *
     * @param msg the warn message.
     * @return true if it was logged, false otherwise.
     */
    public boolean isWarnLogged(String msg) {
        return isMessageLogged(Level.WARN, msg);
    }

    /**
     * Returns whether or not a fatal messages was logged.
     *
     * @param msg the fatal message.
     * @return true if it was logged, false otherwise.
     */
    public boolean isFatalLogged(String msg) {
        return isMessageLogged(Level.FATAL, msg);
    }

    private boolean isMessageLogged(Level level, String msg) {
        for (LoggingEvent event : events) {
            // Level must match exactly, and the message must equal msg. Non-String messages never
            // match, and a null msg throws NullPointerException.
            if (event.getLevel().equals(level) && msg.equals(event.getMessage())) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void append(LoggingEvent loggingEvent) {
        // Stores the raw event; messages are compared unformatted, so no layout is involved.
        events.add(loggingEvent);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        // No layout is needed because events are stored, not rendered.
        return false;
    }
}
