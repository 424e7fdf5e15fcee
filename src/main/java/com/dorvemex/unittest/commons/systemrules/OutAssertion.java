/*
 * Asserts that text captured by a SystemOutRule contains an expected substring. The Builder binds
 * the rule, and contains fixes the text and produces the assertion.
 */
package com.dorvemex.unittest.commons.systemrules;

import org.assertj.core.api.Assertions;
import org.junit.contrib.java.lang.system.SystemOutRule;

/**
 * Verbose assertion to contain expected variable
 */
public class OutAssertion extends VerboseAssertion {

    private final SystemOutRule out;
    private final String expected;

    /**
     * Builder class
     */
    public static class Builder {

        private final SystemOutRule out;

        public Builder(SystemOutRule out) {
            this.out = out;
        }

        public OutAssertion contains(String expected) {
            return new OutAssertion(out, expected);
        }
    }

    private OutAssertion(SystemOutRule out, String expected) {
        this.out = out;
        this.expected = expected;
    }

    @Override
    public void checkAssert() throws Exception {
        // The log is read only when the assertion runs, so output printed between building and
        // checking is still included.
        Assertions.assertThat(out.getLog()).contains(expected);
    }
}
