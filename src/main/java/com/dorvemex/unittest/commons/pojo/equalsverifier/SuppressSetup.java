package com.dorvemex.unittest.commons.pojo.equalsverifier;

import com.openpojo.reflection.PojoClass;

import nl.jqno.equalsverifier.EqualsVerifier;
import nl.jqno.equalsverifier.Warning;

/**
 * Setup configure suppressing warnings from {@link EqualsVerifier}
 */
public class SuppressSetup implements EqualsVerifierSetup {
    private final boolean usingGetClass;
    private final Warning[] warnings;

    /**
     * Constructor with setup and implementation of using getClass
     * @param usingGetClass using getClass flag to suppress more restrictive default check
     * @param warnings array of warnings to be suppressed
     */
    public SuppressSetup(boolean usingGetClass, Warning... warnings) {
        this.usingGetClass = usingGetClass;
        // The varargs array is stored as given, so later changes to the caller's array affect
        // later apply calls.
        this.warnings = warnings;
    }


    @Override
    public EqualsVerifier apply(PojoClass pojoClass) {
        // A fresh verifier is built on every call, so settings do not carry over between classes.
        EqualsVerifier equalsVerifier = EqualsVerifier.forClass(pojoClass.getClazz());
        equalsVerifier.suppress(warnings);
        // This tells the verifier that equals compares getClass() instead of using instanceof.
        if(usingGetClass){
            equalsVerifier.usingGetClass();
        }
        return equalsVerifier;
    }
}
