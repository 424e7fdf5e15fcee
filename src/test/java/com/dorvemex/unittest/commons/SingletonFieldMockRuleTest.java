/*
 * Checks the rule that puts a Mockito mock into a class's static singleton field. During a test
 * Foo.instance() returns the mock; afterwards the field gets its previous value back and the
 * mock's stubbing is reset. Rules handed out by the same Factory for the same class share one
 * mock. Also checks MockHelper.setFinal on a final instance field.
 */
package com.dorvemex.unittest.commons;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.mockito.Mockito;

public class SingletonFieldMockRuleTest {
    /**
     * A shared factory, so the rule field and factorySharesMockPerClass get the same Foo mock.
     */
    private static final SingletonFieldMockRule.Factory FACTORY = new SingletonFieldMockRule.Factory();

    @Rule
    public SingletonFieldMockRule<Foo> singleton = FACTORY.in(Foo.class);

    @Test
    public void singletonFieldHoldsMock() {
        Mockito.when(singleton.getMock().name()).thenReturn("mocked");
        assertThat(Foo.instance().name()).isEqualTo("mocked");
    }

    @Test
    public void restoresFieldAndResetsMockAfterTest() throws Throwable {
        // A second factory gives a separate mock, as the outer rule's mock still being in place
        // afterwards shows.
        SingletonFieldMockRule<Foo> other = new SingletonFieldMockRule.Factory().in(Foo.class);
        Mockito.when(other.getMock().name()).thenReturn("other");
        other.apply(new Statement() {
            @Override
            public void evaluate() {
                assertThat(Foo.instance().name()).isEqualTo("other");
            }
        }, Description.EMPTY).evaluate();
        // After the inner rule's statement finishes, the field holds the outer rule's mock again,
        // not the inner one.
        assertThat(Foo.instance()).isSameAs(singleton.getMock());
        // The stubbing was reset, so the mock falls back to Mockito's default of null for a
        // String.
        assertThat(other.getMock().name()).isNull();
    }

    @Test
    public void factorySharesMockPerClass() {
        assertThat(FACTORY.in(Foo.class).getMock()).isSameAs(singleton.getMock());
    }

    @Test
    public void missingFieldIsRejected() {
        // "nope" is not a field of Foo.
        assertThatThrownBy(() -> FACTORY.in(Foo.class, "nope")).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    public void setFinalSetsFinalInstanceField() throws Exception {
        Foo.Greeter greeter = new Foo.Greeter("bob");
        Field name = Foo.Greeter.class.getDeclaredField("name");
        // name is private and final, yet setFinal still changes it, so greet() uses the new value.
        MockHelper.setFinal(greeter, name, "alice");
        assertThat(greeter.greet()).isEqualTo("hello alice");
    }
}
