package com.dorvemex.unittest.commons;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.mockito.internal.stubbing.answers.Returns;
import org.powermock.api.mockito.PowerMockito;
import org.powermock.reflect.Whitebox;
import org.powermock.reflect.internal.WhiteboxImpl;

public class MockHelper
{
    public static <T> T spyWhenNew(Class<T> clazz) throws Exception {
        // Needs an accessible no-arg constructor. Unstubbed methods run real code, and every `new
        // clazz(...)`, whatever its arguments, returns this same spy.
        T spy = PowerMockito.spy(clazz.newInstance());
        PowerMockito.whenNew(clazz).withAnyArguments().thenReturn(spy);
        return spy;
    }

    public static <T> T mockWhenNew(Class<T> clazz) throws Exception {
        T instance = PowerMockito.mock(clazz);
        PowerMockito.whenNew(clazz).withAnyArguments().thenReturn(instance);
        return instance;
    }
    
    public static <T> T mockWhenNew(Class<T> clazz, Object arg1, Object... args) throws Exception {
    	T mock = PowerMockito.mock(clazz);
    	// Requires at least one argument. Constructor calls with other arguments are not
    	// intercepted.
    	PowerMockito.whenNew(clazz).withArguments(arg1, args).thenReturn(mock);
    	return mock;
    }
    
    public static <T,P> T mockWhenNewInner(Class<T> tClass, Class<P> parentClass) throws Exception {
        T instance = PowerMockito.mock(tClass);
        
        // TODO: How to handle different parameters types and changes in the ctor signature that refer to a different class?
        //       This doesn't work if the ctor of tClass has multiple parameters or the parent class is of a different type!
        Constructor<T> constructor = Whitebox.getConstructor(tClass, parentClass);
        PowerMockito.whenNew(constructor).withNoArguments().thenReturn(instance);
        return instance;
    }
    
    /**
     * Set the static field to the new value.
     */
    public static void setFinalStatic(Field field, Object newValue) throws Exception {
        // A null target addresses the static value. Passing a non-static field makes field.set
        // throw NullPointerException.
        setFinal(null, field, newValue);
    }
    
    /**
     * Set the final field to the new value.
     */
    public static void setFinal(Object target, Field field, Object newValue) throws Exception {
        field.setAccessible(true);
        Field modifiersField = getFieldMember("modifiers");
        // Clears FINAL only in this Field object's modifiers, so that field.set accepts the write.
        modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
        // A Field caches its accessor, on itself and on its root, after first use. Clearing both
        // makes the next set() build an accessor from the changed modifiers, so this must run
        // after the modifier change and before set().
        resetFieldAccessorCache(field);
        field.set(target, newValue);
    }
    
    /**
     * Mocks the static instance accessor of the given singleton, returning the mock object automatically.
     * The accessor is looked up by the given name in the singleton class itself.
     * @param clazz The class to be mocked.
     * @param instanceAccessorName the name of the instance accessor method.
     * @return mocked object of clazz
     * @throws Exception when it failed to mock the singleton
     * @see #mockSingletonInClass(Class, Class, String)
     */
    public static <T> T mockSingleton(Class<T> clazz, String instanceAccessorName) throws Exception {
        return mockSingletonInClass(clazz, clazz, instanceAccessorName);
    }

    /**
     * Mocks the {@code getInstance()} accessor of the given singleton.
     * 
     * @param clazz The class to mock.
     * @return mocked object of clazz
     * @throws Exception when it failed to mock the singleton
     */
    public static <T> T mockSingleton(Class<T> clazz) throws Exception {
        return mockSingletonInClass(clazz, clazz);
    }
    
    /**
     * Mocks the given singleton in to the {@code singletonClass} class.
     * @param clazz The class to be mocked.
     * @param singletonClass The singleton class on which the static method {@code public static ...getInstance()} is called.
     * @return mocked object of clazz
     * @throws Exception when it failed to mock the singleton
     */
    public static <T> T mockSingletonInClass(Class<T> clazz, Class<?> singletonClass) throws Exception {
        T singleton = PowerMockito.mock(clazz);
        PowerMockito.spy(singletonClass);
        // Order matters: spy the class first, then doAnswer(...).when(class) arms stubbing, and
        // the next static invocation is the one recorded rather than really executed.
        PowerMockito.doAnswer(new Returns(singleton)).when(singletonClass);
        WhiteboxImpl.invokeMethod(singletonClass, "getInstance");
        return singleton;
    }
    
    /**
     * Mocks the given singleton's static instance method in the {@code singletonClass} class.
     * @param clazz The class to be mocked.
     * @param singletonClass The singleton class on which the instance accessor static method will be called.
     * @param instanceAccessorName the name of the instance accessor method name.
     * @return mocked object of clazz
     * @throws Exception when it failed to mock the singleton
     */
    public static <T> T mockSingletonInClass(Class<T> clazz, Class<?> singletonClass, String instanceAccessorName) throws Exception {
        T singleton = PowerMockito.mock(clazz);
        PowerMockito.spy(singletonClass);
        // As in the getInstance() variant, the accessor call below is recorded as the stub target
        // and returns the mock.
        PowerMockito.doAnswer(new Returns(singleton)).when(singletonClass);
        WhiteboxImpl.invokeMethod(singletonClass, instanceAccessorName);
        return singleton;
    }
    
    private static void resetFieldAccessorCache(Field field) throws Exception {
        Field root = (Field) getFieldMember("root").get(field);
        getFieldMember("fieldAccessor").set(root, null);
        getFieldMember("overrideFieldAccessor").set(root, null);
        getFieldMember("fieldAccessor").set(field, null);
        getFieldMember("overrideFieldAccessor").set(field, null);
    }

    /**
     * Looks up a member of {@link Field} itself, which {@link Class#getDeclaredField(String)} hides since Java 12.
     */
    private static Field getFieldMember(String name) throws Exception {
        Method getDeclaredFields0 = Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class);
        getDeclaredFields0.setAccessible(true);
        // Passing false lists all declared members of Field, not only the public ones.
        for (Field member : (Field[]) getDeclaredFields0.invoke(Field.class, false)) {
            if (member.getName().equals(name)) {
                member.setAccessible(true);
                return member;
            }
        }
        // Thrown when this runtime's Field class has no member with that name.
        throw new NoSuchFieldException(name);
    }
}
