/*
 * A JUnit rule that attaches a Log4jCollectorAppender to the given log4j logger before each test
 * it wraps and detaches it afterwards. Every is...Logged query is answered from the events that
 * appender has collected.
 */
package com.dorvemex.unittest.commons;

import org.apache.log4j.Logger;
import org.junit.rules.ExternalResource;

public class Log4jSpy extends ExternalResource implements LogSpy {
    private final Logger logger;
    private Log4jCollectorAppender appender;

    public Log4jSpy(Logger logger) {
    	if( null == logger ) {
    		throw new IllegalArgumentException("Logger must not be null");
    	}

        this.logger = logger;
        // Created once per spy; before and after only attach and detach it, so collected events
        // are kept from one use to the next.
        this.appender = new Log4jCollectorAppender();
    }

    @Override
    protected void before() throws Throwable {
        logger.addAppender(appender);
    }
    
    @Override
    protected void after() {
        // Detaching happens even when the test fails, since ExternalResource calls after in a
        // finally block.
        logger.removeAppender(appender);
    }

    @Override
    public boolean isDebugLogged(String msg) {
        // Matches only an event whose level is DEBUG and whose message equals msg exactly.
        return appender.isDebugLogged(msg);
    }

    @Override
    public boolean isErrorLogged(String msg) {
        return appender.isErrorLogged(msg);
    }

    @Override
    public boolean isInfoLogged(String msg) {
        return appender.isInfoLogged(msg);
    }

    @Override
    public boolean isWarnLogged(String msg) {
        return appender.isWarnLogged(msg);
    }

    @Override
    public boolean isFatalLogged(String msg) {
        return appender.isFatalLogged(msg);
    }
}
