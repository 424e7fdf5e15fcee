/*
 * Checks the SLF4J spy rule, which swaps Foo's static field "log" for a recording logger during a
 * test and puts the original back afterwards. Messages are matched per level by their pattern
 * text. FATAL has no SLF4J level and is refused, and an unknown field name fails when the rule's
 * statement is evaluated.
 */
package com.dorvemex.unittest.commons;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.slf4j.LoggerFactory;

public class Slf4jSpyTest {
    @Rule
    public LogSpy spy = LogSpyFactory.createSlf4jSpy(Foo.class, "log");

    @Test
    public void recordsMessagesPerLevel() {
        Foo.instance().logAll();
        assertThat(spy.isDebugLogged("debug")).isTrue();
        // The pattern with its placeholders is matched, not the formatted message.
        assertThat(spy.isInfoLogged("info {}")).isTrue();
        assertThat(spy.isWarnLogged("warn {} {}")).isTrue();
        assertThat(spy.isErrorLogged("error {} {} {}")).isTrue();
        // An error call that carries a marker is recorded as ERROR as well.
        assertThat(spy.isErrorLogged("marked error")).isTrue();
        assertThat(spy.isInfoLogged("debug")).isFalse();
    }

    @Test
    public void fatalIsNotSupported() {
        // The LogSpy interface offers this check, but the SLF4J spy throws.
        assertThatThrownBy(() -> spy.isFatalLogged("debug")).isInstanceOf(UnsupportedOperationException.class);
    }

    @Test
    public void restoresOriginalLogger() throws Throwable {
        Field log = Foo.class.getDeclaredField("log");
        // The field is private, so reflection must call setAccessible before reading it.
        log.setAccessible(true);
        LogSpyFactory.createSlf4jSpy(Foo.class, "log").apply(new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Inside the rule the field holds something other than the factory's logger for
                // Foo.
                assertThat(log.get(null)).isNotSameAs(LoggerFactory.getLogger(Foo.class));
            }
        }, Description.EMPTY).evaluate();
        // Afterwards the field is the factory's logger again.
        assertThat(log.get(null)).isSameAs(LoggerFactory.getLogger(Foo.class));
    }

    @Test
    public void unknownFieldFailsTest() {
        // The base statement is null; the field error is expected at evaluate, with the field name
        // in the message.
        Statement statement = LogSpyFactory.createSlf4jSpy(Foo.class, "nope").apply(null, Description.EMPTY);
        assertThatThrownBy(statement::evaluate).isInstanceOf(AssertionError.class).hasMessageContaining("field: nope");
    }
}
