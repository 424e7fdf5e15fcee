package com.dorvemex.unittest.commons.pojo.equalsverifier;

import com.openpojo.reflection.PojoClass;

import nl.jqno.equalsverifier.EqualsVerifier;

/**
 * A functional interface for setting up {@link EqualsVerifier}
 */
public interface EqualsVerifierSetup {
    /**
     * Wrapper for using EqualsVerifier
     * @param pojoClass pojo class under test
     * @return instance of equals-verifier
     */
    EqualsVerifier apply(PojoClass pojoClass);
}
