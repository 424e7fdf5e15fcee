package com.dorvemex.unittest.commons;

import org.junit.rules.ExternalResource;
import org.mockito.Mockito;
import org.powermock.api.mockito.PowerMockito;

/**
 * Use this rule to mock a singleton method. Using default {@code instance} as a access method or specify yours in {@link Rule}.
 * <p>
 * A Mockito mock will be created upon class instantiation. Mock can be obtained by calling {@link #getMock()} method.
 * 
 * <pre>
 * <code>
 * public class SomeClassTest {
 *     &#064;Rule
 *     public SingletonMockRule&lt;SomeClass&gt; singleton = SingletonMockRule.in(SomeClass.class);
 *     
 *     &#064;Test
 *     public void someTest() {
 *         Mockito.when(singleton.getMock().someMethod()).thenReturn(someValue);
 *     }
 * }
 * </code>
 * </pre>
 * 
 * <i>Note that this rule will only work with PowerMock in most cases.</i>
 *
 * @param <T>
 *            mocked class.
 */
public class SingletonMockRule<T> extends ExternalResource {

    /**
     * Used when no accessor name is given.
     */
    private static final String DEFAULT_ACCESSOR_METHOD_NAME = "instance";

    private final Class<T> clazz;
    private final T mock;
    private final String accessorMethodName;

    private SingletonMockRule(Class<T> clazz, String accessorMethodName) {
        try {
            this.accessorMethodName = accessorMethodName;
            // The accessor must be declared by clazz itself (inherited methods are not found) and
            // must take no parameters.
            clazz.getDeclaredMethod(accessorMethodName);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class: " + clazz.getName() + " is not a singleton since " + accessorMethodName
                    + " method is not found.");
        }
        this.clazz = clazz;
        // Created once per rule instance and returned by every accessor call while the rule is
        // active.
        this.mock = Mockito.mock(clazz);
    }

    /**
     * Helper method to mock a singleton using default instance method.
     *
     * @param clazz
     *            The class to mock.
     * @param <T>
     *            mock type.
     * @return a rule that makes the accessor method return the mock object in the test.
     */
    public static <T> SingletonMockRule<T> in(Class<T> clazz) {
        return SingletonMockRule.in(clazz, DEFAULT_ACCESSOR_METHOD_NAME);
    }

    /**
     * Helper method to mock a singleton using specified instance method.
     *
     * @param clazz
     *            The class to mock.
     * @param accessorMethodName
     *            the name of the access method.
     * @param <T>
     *            mock class type.
     * @return a rule that makes the accessor method return the mock object in the test.
     */
    public static <T> SingletonMockRule<T> in(Class<T> clazz, String accessorMethodName) {
        return new SingletonMockRule<T>(clazz, accessorMethodName);
    }

    /**
     * Get the Mock object created when the rule was constructed.
     *
     * @return the mock object.
     */
    public T getMock() {
        return mock;
    }

    /**
     * @see org.junit.rules.ExternalResource#before()
     */
    @Override
    protected void before() throws Throwable {
        // mockStatic replaces all static methods of clazz, not only the accessor, and it must run
        // before the accessor is stubbed.
        PowerMockito.mockStatic(clazz);
        // Stubs the accessor by name with no arguments.
        PowerMockito.when(clazz, accessorMethodName).thenReturn(mock);
        super.before();
    }
}
