/*
 * Wraps AssertJ soft assertions so that all of them collected during a test are checked together
 * when checkAssert runs, failing with the gathered errors.
 */
package com.dorvemex.unittest.commons.systemrules;

import org.assertj.core.api.SoftAssertions;

/**
 * Custom verbose assertion checking all collected soft assertions
 */
public class AssertJAssertion extends VerboseAssertion
{

    private final SoftAssertions assertions;

    public AssertJAssertion(SoftAssertions assertions)
    {
        this.assertions = assertions;
    }


    @Override
    public void checkAssert() throws Exception {
        assertions.assertAll();
    }
}
