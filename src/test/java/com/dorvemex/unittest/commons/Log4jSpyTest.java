/*
 * Checks the Log4j spy rule on Foo's logger: a message logged at each of five levels is found at
 * that level and not at another, and a null logger argument is refused.
 */
package com.dorvemex.unittest.commons;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;

public class Log4jSpyTest {
    @Rule
    public LogSpy spy = LogSpyFactory.createLog4jSpy(Foo.class);

    @Test
    public void recordsMessagesPerLevel() {
        // Logs straight through Log4j under Foo's class, not through Foo's own SLF4J field; the
        // spy was created for that same class.
        Logger log = Logger.getLogger(Foo.class);
        log.debug("debug");
        log.info("info");
        log.warn("warn");
        log.error("error");
        log.fatal("fatal");
        assertThat(spy.isDebugLogged("debug")).isTrue();
        assertThat(spy.isInfoLogged("info")).isTrue();
        assertThat(spy.isWarnLogged("warn")).isTrue();
        assertThat(spy.isErrorLogged("error")).isTrue();
        assertThat(spy.isFatalLogged("fatal")).isTrue();
        // "fatal" was logged at FATAL, so it does not count as an ERROR message.
        assertThat(spy.isErrorLogged("fatal")).isFalse();
    }

    @Test
    public void nullLoggerIsRejected() {
        // Building the spy directly with null fails at construction, before any rule is applied.
        assertThatThrownBy(() -> new Log4jSpy(null)).isInstanceOf(IllegalArgumentException.class);
    }
}
