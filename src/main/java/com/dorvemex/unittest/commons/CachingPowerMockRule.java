/*
 * A JUnit method rule that sets up the PowerMock Java agent once per test class and hands each
 * test a statement built from the cached setup. Class loading requires the system classloader and
 * starts the agent. apply rejects tests annotated with @PrepareForTest, then looks up or creates
 * the per-class register before wrapping the test.
 */
package com.dorvemex.unittest.commons;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.internal.runners.statements.Fail;
import org.junit.rules.MethodRule;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.powermock.core.agent.JavaAgentClassRegister;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.agent.PowerMockAgent;
import org.powermock.modules.agent.support.JavaAgentClassRegisterImpl;
import org.powermock.modules.agent.support.PowerMockAgentTestInitializer;

/**
 * A PowerMock rule implementation which re-uses the modified bytecode between runs.
 */
public class CachingPowerMockRule implements MethodRule {
    /** Cache which stores the per class bytecode modifications. */
    private static final ConcurrentHashMap<Class<?>, JavaAgentClassRegister> CACHE = new ConcurrentHashMap<Class<?>, JavaAgentClassRegister>();
    
    static {
        // The cache and agent setup live in static state, so loading this class through any other
        // classloader fails immediately with IllegalStateException.
        if (CachingPowerMockRule.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            throw new IllegalStateException("CachingPowerMockRule can only be used with the system classloader " +
                                            "but was loaded by " + CachingPowerMockRule.class.getClassLoader());
        }        
        PowerMockAgent.initializeIfPossible();
    }
    
    /**
     * @see org.junit.rules.MethodRule#apply(Statement, FrameworkMethod, Object)
     */
    @Override
    public Statement apply(Statement base, FrameworkMethod method, Object target) {
        // Such tests get a statement that fails with IllegalAnnotationException instead of
        // running.
        if (method.getAnnotation(PrepareForTest.class) != null) {
            return new Fail(
                new IllegalAnnotationException("@PrepareForTest should not be used on methods with " + CachingPowerMockRule.class.getSimpleName()));
        }
        
        JavaAgentClassRegister agentClassRegister;
        // Locking on the test class makes concurrent tests of one class wait, so
        // PowerMockAgentTestInitializer runs only once per class.
        synchronized (target.getClass()) {
            agentClassRegister = CACHE.get(target.getClass());
            if (agentClassRegister == null) {
                agentClassRegister = new JavaAgentClassRegisterImpl();
                PowerMockAgentTestInitializer.initialize(target.getClass(), agentClassRegister);
                // Other test classes lock on a different object, so putIfAbsent keeps any register
                // already stored rather than replacing it.
                CACHE.putIfAbsent(target.getClass(), agentClassRegister);
            }
        }
        return new PowerMockStatement(base, target, agentClassRegister);
    }
}
