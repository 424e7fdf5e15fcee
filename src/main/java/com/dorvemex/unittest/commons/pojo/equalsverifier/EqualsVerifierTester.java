package com.dorvemex.unittest.commons.pojo.equalsverifier;

import com.openpojo.reflection.PojoClass;
import com.openpojo.validation.test.Tester;

import nl.jqno.equalsverifier.EqualsVerifier;

/**
 * A tester for an equalsVerifier library
 */
public class EqualsVerifierTester implements Tester {

    private EqualsVerifierSetup equalsVerifierSetup;

    /**
     * A constructor with setup wrapper included
     * @param equalsVerifierSetup setup wrapper
     */
    public EqualsVerifierTester(EqualsVerifierSetup equalsVerifierSetup) {
        this.equalsVerifierSetup = equalsVerifierSetup;
    }

    @Override
    public void run(PojoClass pojoClass) {
        // A new verifier is built for every class. A failing verify() throws an AssertionError to
        // the OpenPojo validator.
        EqualsVerifier verifier = equalsVerifierSetup.apply(pojoClass);
        verifier.verify();
    }
}
