/*
 * Checks the singleton rule that stubs Foo's static accessor, which runs inside the PowerMock rule
 * that prepares Foo; an accessor name Foo lacks is refused.
 */
package com.dorvemex.unittest.commons;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.Rule;
import org.junit.Test;
import org.powermock.core.classloader.annotations.PrepareForTest;

@PrepareForTest(Foo.class)
public class SingletonMockRuleTest {
    /**
     * Order 0 makes this the outer rule, so the PowerMock setup surrounds the singleton rule's
     * work.
     */
    @Rule(order = 0)
    public CachingPowerMockRule powerMock = new CachingPowerMockRule();

    @Rule(order = 1)
    public SingletonMockRule<Foo> singleton = SingletonMockRule.in(Foo.class);

    @Test
    public void accessorReturnsMock() {
        // instance() returns the mock held by the rule.
        assertThat(Foo.instance()).isSameAs(singleton.getMock());
    }

    @Test
    public void classWithoutAccessorIsRejected() {
        assertThatThrownBy(() -> SingletonMockRule.in(Foo.class, "nope")).isInstanceOf(IllegalArgumentException.class);
    }
}
