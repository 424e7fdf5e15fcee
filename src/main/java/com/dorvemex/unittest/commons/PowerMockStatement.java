package com.dorvemex.unittest.commons;

import org.junit.runners.model.Statement;
import org.powermock.core.MockRepository;
import org.powermock.core.agent.JavaAgentClassRegister;
import org.powermock.core.agent.JavaAgentFrameworkRegister;
import org.powermock.core.agent.JavaAgentFrameworkRegisterFactory;

/**
 * Statement which runs a test with the classes prepared by the PowerMock agent and cleans up the mocks afterwards.
 */
public class PowerMockStatement extends Statement {
    private final Statement base;
    private final JavaAgentClassRegister agentClassRegister;

    /**
     * @param base the statement running the test.
     * @param target the test instance.
     * @param agentClassRegister the register of the classes prepared for the test class.
     */
    public PowerMockStatement(Statement base, Object target, JavaAgentClassRegister agentClassRegister) {
        this.base = base;
        this.agentClassRegister = agentClassRegister;
    }

    /**
     * @see org.junit.runners.model.Statement#evaluate()
     */
    @Override
    public void evaluate() throws Throwable {
        JavaAgentFrameworkRegister frameworkRegister = JavaAgentFrameworkRegisterFactory.create();
        frameworkRegister.set(agentClassRegister);
        try {
            base.evaluate();
        } finally {
            MockRepository.clear();
            frameworkRegister.clear();
        }
    }
}
