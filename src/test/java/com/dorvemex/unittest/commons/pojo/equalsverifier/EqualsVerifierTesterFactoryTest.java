/*
 * Runs the EqualsVerifier-based testers from EqualsVerifierTesterFactory against Person and Point.
 * Each setup must pass when its suppressions cover the fixture, and leaving a warning unsuppressed
 * must fail with a message naming the problem.
 */
package com.dorvemex.unittest.commons.pojo.equalsverifier;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.Test;

import com.dorvemex.unittest.commons.pojo.Pojos;
import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.impl.PojoClassFactory;

import nl.jqno.equalsverifier.Warning;

public class EqualsVerifierTesterFactoryTest {
    private static final PojoClass PERSON = PojoClassFactory.getPojoClass(Pojos.Person.class);
    private static final PojoClass POINT = PojoClassFactory.getPojoClass(Pojos.Point.class);

    @Test
    public void setupsApplyTheirSuppressions() {
        // Each run passes only if nothing throws; Point needs STRICT_INHERITANCE suppressed
        // because its equals is not final.
        EqualsVerifierTesterFactory.defaultSetup(true).run(PERSON);
        EqualsVerifierTesterFactory.suppress(true, Warning.NONFINAL_FIELDS).run(PERSON);
        EqualsVerifierTesterFactory.suppress(Warning.STRICT_INHERITANCE).run(POINT);
    }

    @Test
    public void unsuppressedWarningsFail() {
        // the PowerMock agent removes final from the classes it loads, so Point is subclassed too
        assertThatThrownBy(() -> EqualsVerifierTesterFactory.defaultSetup(false).run(PERSON)).hasMessageContaining("usingGetClass");
        // Person's fields are not final, so without NONFINAL_FIELDS suppressed the run reports
        // mutability.
        assertThatThrownBy(() -> EqualsVerifierTesterFactory.suppress(true).run(PERSON)).hasMessageContaining("Mutability");
        // Unlike the STRICT_INHERITANCE suppression above, simpleSetup does not cover Point's
        // non-final equals.
        assertThatThrownBy(() -> EqualsVerifierTesterFactory.simpleSetup().run(POINT)).hasMessageContaining("equals is not final");
    }
}
