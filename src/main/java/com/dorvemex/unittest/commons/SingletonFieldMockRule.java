package com.dorvemex.unittest.commons;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.mockito.Mockito;
import org.powermock.reflect.Whitebox;

/**
 * Use this rule to inject a mock object into a singleton field. Using default {@code instance} as a field name or specify
 * yours in {@link Rule}.
 * <p>
 * Rules are created through a {@link Factory}, which creates one Mockito mock per class and reuses it for all rules it creates.
 * Mock can be obtained by calling {@link #getMock()} method.
 * 
 * <pre><code>
 * public class SomeClassTest {
 *     &#064;Rule
 *     public SingletonFieldMockRule&lt;SomeClass&gt; singleton = new SingletonFieldMockRule.Factory().in(SomeClass.class);
 *     
 *     &#064;Test
 *     public void someTest() {
 *         Mockito.when(singleton.getMock().someMethod()).thenReturn(someValue);
 *     }
 * }
 * </code></pre>
 *
 * @param <T>
 *            mocked class.
 */
public class SingletonFieldMockRule<T> extends ExternalResource {

    private static final String DEFAULT_SINGLETON_FIELD_NAME = "instance";

    private final Class<T> clazz;
    private final Field instanceField;
    private Object previous;

    private final T mock;

    /**
     * A missing field fails when the rule is constructed, so a wrong name surfaces before any test
     * runs.
     */
    private SingletonFieldMockRule(Class<T> clazz, T mock, String fieldName) {
        this.mock = mock;

        try {
            this.clazz = clazz;
            this.instanceField = Whitebox.getField(clazz, fieldName);
        } catch (Exception nsfe) {
          throw new IllegalArgumentException("Failed to find field '" + fieldName + "' in class " + clazz.getName());
        }
    }

    /**
     * Get the Mock object that is injected into the singleton field.
     *
     * @return the mock object.
     */
    public T getMock() {
        return this.mock;
    }

    /**
     * @see org.junit.rules.ExternalResource#before()
     */
    @Override
    protected void before() throws Throwable {
        this.instanceField.setAccessible(true);
        // Reads the current value before it is overwritten so that after() can put it back.
        this.previous = this.instanceField.get(null);
        // setFinalStatic strips FINAL, so even a static final singleton field can be replaced.
        MockHelper.setFinalStatic(this.instanceField, this.mock);
        super.before();
    }

    /**
     * @see org.junit.rules.ExternalResource#after()
     */
    @Override
    protected void after() {
        try {
            // The mock is shared by every rule its Factory creates for this class. Resetting
            // clears stubs and recorded calls, so they do not carry into the next test.
            Mockito.reset(this.mock);
            MockHelper.setFinalStatic(this.instanceField, this.previous);
        } catch (Exception e) {
            // Thrown from after(); the cause is not attached.
            throw new IllegalStateException("Failed to restore " + this.instanceField.getName() + " field after test!");
        }
    }
    
    public static class Factory {
        /**
         * Keyed by class only, so two rules for the same class but different fields share one
         * mock.
         */
        private Map<Class<?>, Object> mocks = new HashMap<Class<?>, Object>();

        /**
         * Helper method to mock a singleton using default instance filed.
         *
         * @param clazz The class to mock.
         * @param <T> mock type.
         * @return a rule that injects the mock object into the correct field in the test.
         */
        public <T> SingletonFieldMockRule<T> in(Class<T> clazz) {
          return in(clazz, DEFAULT_SINGLETON_FIELD_NAME);
        }

        /**
         * Helper method to mock a singleton using specified instance filed.
         *
         * @param clazz The class to mock.
         * @param fieldName the name of the field containing the object to mock.
         * @param <T> mock class type.
         * @return a rule that injects the mock object into the correct field in the test.
         */
        @SuppressWarnings("unchecked")
        public <T> SingletonFieldMockRule<T> in(Class<T> clazz, String fieldName) {
            T mock = (T) mocks.get(clazz);
            if (mock == null) {
                mock = Mockito.mock(clazz);
                mocks.put(clazz, mock);
            }
            return new SingletonFieldMockRule<T>(clazz, mock, fieldName);
        }
    }
}
