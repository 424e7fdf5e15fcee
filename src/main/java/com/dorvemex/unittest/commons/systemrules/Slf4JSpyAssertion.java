/*
 * Asserts that a message was logged at a chosen level on an Slf4jSpy. The Builder holds the spy,
 * and each of its five level methods pairs the message with a MethodVerifier constant. checkAssert
 * later dispatches through that constant to the spy's matching check and fails if that check
 * returns false.
 */
package com.dorvemex.unittest.commons.systemrules;

import com.dorvemex.unittest.commons.Slf4jSpy;

import org.assertj.core.api.Assertions;

/**
 * Custom verbose assertion for {@link org.slf4j.LoggerFactory} output
 * Used utilities: {@link Slf4jSpy}
 */
public class Slf4JSpyAssertion extends VerboseAssertion
{
    /**
     * Each constant overrides verify to call one level-specific query on the spy, which replaces a
     * switch over levels. Adding a level means adding both a constant and a matching Builder
     * method.
     */
    private enum MethodVerifier{
        FATAL{
            @Override
            boolean verify(Slf4jSpy logSpy, String message) {
                return logSpy.isFatalLogged(message);
            }
        },
        ERROR{
            @Override
            boolean verify(Slf4jSpy logSpy, String message) {
                return logSpy.isErrorLogged(message);
            }
        },
        WARNING{
            @Override
            boolean verify(Slf4jSpy logSpy, String message) {
                return logSpy.isWarnLogged(message);
            }
        },
        INFO{
            @Override
            boolean verify(Slf4jSpy logSpy, String message) {
                return logSpy.isInfoLogged(message);
            }
        },
        DEBUG{
            @Override
            boolean verify(Slf4jSpy logSpy, String message) {
                return logSpy.isDebugLogged(message);
            }
        };
        abstract boolean verify(Slf4jSpy logSpy, String message);
    }

    private final Slf4jSpy logSpy;
    private final String message;
    private final MethodVerifier verifier;

    /**
     * Builder class
     */
    public static class Builder{

        private final Slf4jSpy logSpy;

        public Builder(Slf4jSpy logSpy) {
            this.logSpy = logSpy;
        }

        public Slf4JSpyAssertion fatal(String message){
            return new Slf4JSpyAssertion(logSpy, message, MethodVerifier.FATAL);
        }
        public Slf4JSpyAssertion error(String message){
            return new Slf4JSpyAssertion(logSpy, message, MethodVerifier.ERROR);
        }
        public Slf4JSpyAssertion warning(String message){
            return new Slf4JSpyAssertion(logSpy, message, MethodVerifier.WARNING);
        }
        public Slf4JSpyAssertion info(String message){
            return new Slf4JSpyAssertion(logSpy, message, MethodVerifier.INFO);
        }
        public Slf4JSpyAssertion debug(String message){
            return new Slf4JSpyAssertion(logSpy, message, MethodVerifier.DEBUG);
        }
    }

    /**
     * Private, so instances are created only through the Builder, which always passes one of the
     * enum constants as the verifier.
     */
    private Slf4JSpyAssertion(Slf4jSpy logSpy, String expected, MethodVerifier verifier)
    {
        this.logSpy = logSpy;
        this.message = expected;
        this.verifier = verifier;
    }

    @Override
    public void checkAssert() throws Exception {
        // The spy is queried only here, so messages logged after the assertion is built but before
        // it runs are counted.
        Assertions.assertThat(verifier.verify(logSpy, message)).isTrue();
    }
}
