/*
 * Tests assertion helpers that run after a System.exit has been intercepted. OutAssertion checks
 * captured standard output, Slf4JSpyAssertion checks calls recorded by an Slf4jSpy on Foo,
 * AssertJAssertion checks soft assertions, and VerboseAssertion prints a failure's stack trace
 * before rethrowing it. The rules log out and err, with err muted, so printed text can be read
 * back. assertPassesAfterExit wraps each assertion in a fresh ExpectedSystemExit, so many exits
 * can be checked in one test method.
 */
package com.dorvemex.unittest.commons.systemrules;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.assertj.core.api.SoftAssertions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.contrib.java.lang.system.Assertion;
import org.junit.contrib.java.lang.system.ExpectedSystemExit;
import org.junit.contrib.java.lang.system.SystemErrRule;
import org.junit.contrib.java.lang.system.SystemOutRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import com.dorvemex.unittest.commons.Foo;
import com.dorvemex.unittest.commons.Slf4jSpy;

public class VerboseAssertionTest {
    @Rule
    public final ExpectedSystemExit exit = ExpectedSystemExit.none();

    @Rule
    public final SystemOutRule out = new SystemOutRule().enableLog();

    /**
     * Muting keeps the stack trace printed in printsStackTraceAndRethrows off the console while
     * still recording it in the log.
     */
    @Rule
    public final SystemErrRule err = new SystemErrRule().enableLog().mute();

    @Rule
    public final Slf4jSpy logSpy = new Slf4jSpy(Foo.class, "log");

    @Test
    public void checksOutputAfterExit() {
        // Registered before the exit call, so the rule checks the assertion after catching it;
        // "bye" is already in out's log by then.
        exit.expectSystemExit();
        exit.checkAssertionAfterwards(new OutAssertion.Builder(out).contains("bye"));
        System.out.println("bye");
        System.exit(0);
    }

    @Test
    public void assertionsAreCheckedAfterExit() throws Throwable {
        // The log checks below depend on the messages logged here.
        Foo.instance().logAll();
        assertPassesAfterExit(new Slf4JSpyAssertion.Builder(logSpy).debug("debug"));
        assertPassesAfterExit(new Slf4JSpyAssertion.Builder(logSpy).info("info {}"));
        assertPassesAfterExit(new Slf4JSpyAssertion.Builder(logSpy).warning("warn {} {}"));
        assertPassesAfterExit(new Slf4JSpyAssertion.Builder(logSpy).error("marked error"));
        // A message that was never logged fails as an assertion.
        assertThatThrownBy(() -> assertPassesAfterExit(new Slf4JSpyAssertion.Builder(logSpy).error("never")))
                .isInstanceOf(AssertionError.class);
        // Asking for fatal ends in UnsupportedOperationException rather than an assertion failure;
        // SLF4J has no fatal level.
        assertThatThrownBy(() -> assertPassesAfterExit(new Slf4JSpyAssertion.Builder(logSpy).fatal("debug")))
                .isInstanceOf(UnsupportedOperationException.class);
        assertThatThrownBy(() -> assertPassesAfterExit(new OutAssertion.Builder(out).contains("never")))
                .isInstanceOf(AssertionError.class);

        // A fresh SoftAssertions holds no errors and passes; once a failing check is recorded,
        // wrapping it again makes the after-exit check throw AssertionError.
        SoftAssertions softly = new SoftAssertions();
        assertPassesAfterExit(new AssertJAssertion(softly));
        softly.assertThat(1).isEqualTo(2);
        assertThatThrownBy(() -> assertPassesAfterExit(new AssertJAssertion(softly))).isInstanceOf(AssertionError.class);
    }

    @Test
    public void printsStackTraceAndRethrows() {
        IllegalStateException failure = new IllegalStateException("broken");
        VerboseAssertion assertion = new VerboseAssertion() {
            @Override
            public void checkAssert() {
                throw failure;
            }
        };

        // The original exception comes back unchanged rather than wrapped, and its stack trace,
        // with its "at " frame lines, appears on stderr.
        assertThatThrownBy(assertion::checkAssertion).isSameAs(failure);
        assertThat(err.getLog()).contains("java.lang.IllegalStateException: broken").contains("at ");
    }

    private static void assertPassesAfterExit(Assertion assertion) throws Throwable {
        ExpectedSystemExit rule = ExpectedSystemExit.none();
        rule.apply(new Statement() {
            @Override
            public void evaluate() {
                rule.expectSystemExit();
                rule.checkAssertionAfterwards(assertion);
                // Status 1 is accepted because expectSystemExit allows any status; the registered
                // assertion runs once the exit is caught.
                System.exit(1);
            }
        }, Description.EMPTY).evaluate();
    }
}
