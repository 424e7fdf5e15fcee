package com.dorvemex.unittest.commons.systemrules;

import org.junit.contrib.java.lang.system.Assertion;

/**
 * Abstract class to handle assertion exception and add more verbose input to find actual data
 */
public abstract class VerboseAssertion implements Assertion {

    public abstract void checkAssert() throws Exception;


    @Override
    public void checkAssertion() throws Exception {
        // The stack trace is printed before the rethrow. Rethrowing the caught Throwable compiles
        // because the try body only throws Exception or unchecked errors.
        try {
            checkAssert();
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        }
    }

}
