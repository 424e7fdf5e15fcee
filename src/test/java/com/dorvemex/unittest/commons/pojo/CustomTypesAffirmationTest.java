/*
 * Checks the affirmation that takes equality checks for chosen types as callbacks and is installed
 * as OpenPojo's active affirmation. That setting is global, so the affirmation active before each
 * test is saved when the test instance is built and put back in @After. Otherwise a custom
 * affirmation would carry over into later tests.
 */
package com.dorvemex.unittest.commons.pojo;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.impl.PojoClassFactory;
import com.openpojo.validation.affirm.Affirmation;
import com.openpojo.validation.affirm.AffirmationFactory;
import com.openpojo.validation.affirm.Affirm;

public class CustomTypesAffirmationTest {
    private static final PojoClass WALLET = PojoClassFactory.getPojoClass(Pojos.Wallet.class);
    /**
     * Captured when JUnit builds the test instance, before each test method runs.
     */
    private final Affirmation previous = AffirmationFactory.getInstance().getAffirmation();

    @After
    public void restoreAffirmation() {
        AffirmationFactory.getInstance().setActiveAffirmation(previous);
    }

    @Test
    public void customEqualityAppliesToItsType() {
        // With the affirmation active before this test, the getter tester fails on Wallet.
        assertThatThrownBy(() -> Testers.getterTester().run(WALLET)).isInstanceOf(AssertionError.class);

        // Money values count as equal when their cents match; other types keep the usual check, as
        // the last assertion shows.
        AffirmationFactory.getInstance().setActiveAffirmation(new CustomTypesAffirmation(Collections.singletonMap(Pojos.Money.class,
                (message, expected, actual) -> Affirm.affirmTrue(message,
                        ((Pojos.Money) expected).getCents() == ((Pojos.Money) actual).getCents()))));
        Testers.getterTester().run(WALLET);
        assertThatThrownBy(() -> Affirm.affirmEquals("other types", 1, 2)).isInstanceOf(AssertionError.class);
    }

    @Test
    public void invalidSetupsAreRejected() {
        // A null map is refused.
        assertThatThrownBy(() -> new CustomTypesAffirmation(null)).isInstanceOf(IllegalArgumentException.class);
        AffirmationFactory.getInstance().setActiveAffirmation(new CustomTypesAffirmation(Collections.emptyMap()));
        // Once a CustomTypesAffirmation is active, building another one fails with
        // IllegalStateException.
        assertThatThrownBy(() -> new CustomTypesAffirmation(Collections.emptyMap())).isInstanceOf(IllegalStateException.class);
    }
}
