package com.dorvemex.unittest.commons.pojo.equalsverifier;

import com.openpojo.reflection.PojoClass;

import nl.jqno.equalsverifier.EqualsVerifier;
import nl.jqno.equalsverifier.Warning;

/**
 * Package utility class to provide {@link EqualsVerifierTester} to whether suppress or provide useGetClass
 */
public final class EqualsVerifierTesterFactory {

    /**
     * This class is only used through its static factory methods.
     */
    private EqualsVerifierTesterFactory() {
    }

    /**
     * Factory method to suppress specific checks from {@link EqualsVerifier}
     * with special flag of using getClass
     * @param usingGetClass flag for using getClass
     * @return created tester instance
     */
    public static EqualsVerifierTester defaultSetup(boolean usingGetClass) {
        // Null fields, unused fields and non-final fields are tolerated, so mutable POJOs with
        // partial equals still pass.
        return suppress(usingGetClass,Warning.NULL_FIELDS, Warning.ALL_FIELDS_SHOULD_BE_USED, Warning.NONFINAL_FIELDS);
    }

    /**
     * Factory method to suppress specific checks from {@link EqualsVerifier}
     * @param warnings varargs array of warnings to be skipped during check
     * @return created tester instance
     */

    public static EqualsVerifierTester suppress(Warning... warnings) {
        // usingGetClass defaults to false, so the verifier keeps its default expectation about
        // equals type checks.
        return suppress(false, warnings);
    }

    /**
     * Factory method to suppress specific checks from {@link EqualsVerifier}
     * with simple getClass or custom implementation based on usingCheck flag
     * @param usingGetClass flag for using class instead of more restrictive default one
     * @param warnings varargs array of warnings to be skipped during check
     * @return created tester instance
     */
    public static EqualsVerifierTester suppress(boolean usingGetClass, Warning... warnings) {
        // The returned tester holds one setup and can be reused across many classes.
        EqualsVerifierSetup setup = new SuppressSetup(usingGetClass, warnings);
        return new EqualsVerifierTester(setup);
    }

    /**
     * Factory method for setting up EqualsVerifier with simple setup (input is correct for pojo under test)
     * @return created tester instance
     */
    public static EqualsVerifierTester simpleSetup() {
        // Nothing is suppressed, so the class must pass every default EqualsVerifier check.
        EqualsVerifierSetup setup = new EqualsVerifierSetup() {
            @Override
            public EqualsVerifier apply(PojoClass pojoClass) {
                return EqualsVerifier.forClass(pojoClass.getClazz());
            }
        };
        return new EqualsVerifierTester(setup);
    }
}
