/*
 * Exercises the PowerMock-backed rule with Foo prepared for the whole test class. The tests
 * replace objects that Foo creates with new, and they also replace Foo's static singleton. A later
 * test then checks that none of these replacements survived. The methods run in name order, so c_
 * always runs after the a_ and b_ tests that install mocks. The last test applies the rule by hand
 * to a method that carries its own preparation annotation and expects that to fail.
 */
package com.dorvemex.unittest.commons;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.mockito.Mockito;
import org.powermock.core.classloader.annotations.PrepareForTest;

@PrepareForTest(Foo.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CachingPowerMockRuleTest {
    @Rule
    public CachingPowerMockRule rule = new CachingPowerMockRule();

    @Test
    public void a_newFilesAreMocked() throws Exception {
        // Registers a file for construction with "a.txt"; Foo.file("a.txt") then returns this
        // exact instance, and its name is also "a.txt".
        File named = FileMock.asNewFile("a.txt");
        assertThat(Foo.instance().file("a.txt")).isSameAs(named);
        assertThat(Foo.instance().file("a.txt").getName()).isEqualTo("a.txt");

        File child = FileMock.mockWhenNewWithArgs("dir", "b.txt").exists().build();
        assertThat(Foo.instance().file("dir", "b.txt").exists()).isTrue();
        assertThat(Foo.instance().file("dir", "b.txt")).isSameAs(child);

        // With no arguments any File construction matches, so a call with "c.txt" yields a file
        // named "any".
        FileMock.mockWhenNew().withName("any");
        assertThat(Foo.instance().file("c.txt").getName()).isEqualTo("any");
    }

    @Test
    public void b_newObjectsAndSingletonsAreMocked() throws Exception {
        // The a_ test mocked "a.txt" files, so getting the real name here shows that mock was
        // cleared.
        assertThat(Foo.instance().file("a.txt").getName()).isEqualTo("a.txt");
        assertThat(Foo.instance().greeter().greet()).isEqualTo("hello world");

        Foo.Greeter given = MockHelper.mockWhenNew(Foo.Greeter.class, "bob");
        Mockito.when(given.greet()).thenReturn("mocked bob");
        assertThat(Foo.instance().greeter("bob").greet()).isEqualTo("mocked bob");

        Foo.Greeter spy = MockHelper.spyWhenNew(Foo.Greeter.class);
        Mockito.when(spy.greet()).thenReturn("spied");
        assertThat(Foo.instance().greeter().greet()).isEqualTo("spied");

        // Part is a non-static inner class, so its constructor takes the enclosing Foo; the outer
        // class is passed so the construction can be matched.
        Foo.Part part = MockHelper.mockWhenNewInner(Foo.Part.class, Foo.class);
        assertThat(Foo.instance().part()).isSameAs(part);

        Foo foo = MockHelper.mockSingleton(Foo.class);
        Mockito.when(foo.name()).thenReturn("mocked");
        assertThat(Foo.getInstance().name()).isEqualTo("mocked");
        // Naming the field "instance" returns the singleton mock already installed above instead
        // of creating a new one.
        assertThat(MockHelper.mockSingleton(Foo.class, "instance")).isSameAs(Foo.instance());
    }

    @Test
    public void c_mocksDoNotLeakIntoNextTest() throws Exception {
        // The real values from Foo and Greeter confirm that the b_ test's singleton and
        // constructor mocks were removed.
        assertThat(Foo.instance().name()).isEqualTo("foo");
        assertThat(Foo.instance().greeter("bob").greet()).isEqualTo("hello bob");
        Foo.Greeter any = MockHelper.mockWhenNew(Foo.Greeter.class);
        assertThat(Foo.instance().greeter("x")).isSameAs(any);
    }

    @Test
    public void prepareForTestOnMethodFails() throws Throwable {
        // The rule is applied directly with a FrameworkMethod for annotated(), which carries
        // @PrepareForTest; apply itself must succeed, and the failure is expected only on
        // evaluate.
        Statement statement = rule.apply(null, new FrameworkMethod(getClass().getMethod("annotated")), this);
        assertThatThrownBy(statement::evaluate).isInstanceOf(IllegalAnnotationException.class);
    }

    @PrepareForTest(Foo.class)
    public void annotated() {
    }
}
