/*
 * Stubs a mocked PreparedStatement so that executeQuery hands out the queued result-set answers in
 * order, execute reports whether any are left, and executeUpdate uses the inherited update answer.
 * get records the SQL text from the connection call that asked for the statement, then delegates
 * to the superclass. captureInput stubs the mock's setters so that each value is recorded, either
 * by parameter index (ordered) or by input type (unordered). assertInputs then compares those
 * records with the expected inputs, so captureInput must run before the code under test calls any
 * setter. The throwOn* overrides run the superclass setup first and then make the no-argument
 * execute methods throw.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.lang.reflect.Method;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Assert;
import org.mockito.Mockito;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;
import org.powermock.api.mockito.PowerMockito;

/**
 * Mock implementation of {@link PreparedStatement}
 */
public class PreparedStatementMock<T extends PreparedStatement> extends StatementMock<T> {

    /**
     * SQL text taken from the first argument of prepareStatement or prepareCall; each call to get
     * overwrites it.
     */
    private String sqlQuery;
    /**
     * One entry per input type, so a second setter call of the same type replaces the first and
     * only the last value is kept.
     */
    private Map<StatementInput.Type, StatementInput> unorderedInputs = new EnumMap<>(StatementInput.Type.class);
    /**
     * Keyed by the 1-based JDBC parameter index; setting the same index twice keeps only the later
     * input.
     */
    private Map<Integer, StatementInput> orderedInputs = new HashMap<>();

    PreparedStatementMock(Class<T> statementClass) throws Exception {
        super(statementClass);

        // Each call builds a fresh metadata mock; without a current query result the parameter
        // count stays unstubbed and so reads as Mockito's default of 0.
        Mockito.when(mocked.getParameterMetaData()).thenAnswer(new Answer<ParameterMetaData>() {
            @Override
            public ParameterMetaData answer(InvocationOnMock invocation) throws Throwable {
                ParameterMetaData parameterMetaData = Mockito.mock(ParameterMetaData.class);
                // only the parameter count is stubbed, taken from the current query result's row count
                if (getCurrentResultSetMock() != null && getCurrentResultSetMock().getQueryResult() != null) {
                    Mockito.when(parameterMetaData.getParameterCount()).thenReturn(getCurrentResultSetMock().getQueryResult().getRowCount());
                }
                return parameterMetaData;
            }
        });

        Mockito.when(mocked.executeQuery()).thenAnswer(new Answer<ResultSet>() {

            @Override
            public ResultSet answer(InvocationOnMock invocation) throws Throwable {
                // Polling consumes one answer per call, so with two answers queued the third
                // executeQuery call gets null and throws.
                Answer<ResultSet> answer = getResultSetAnswers().poll();
                if (null == answer) {
                    throw new IllegalStateException("executeQuery(String) has been executed more times than given number of answers");
                }
                return answer.answer(invocation);
            }
        });
        
        Mockito.when(mocked.executeUpdate()).thenAnswer(updateAnswer);
        
		Mockito.when(mocked.execute()).thenAnswer(new Answer<Boolean>() {
			@Override
			public Boolean answer(InvocationOnMock invocation) throws Throwable {
				// Only peeks at the queue, so execute followed by executeQuery still gets the
				// first queued answer.
				return !getResultSetAnswers().isEmpty();
			}
		});

    }

    @Override
    T get(InvocationOnMock invocation) {
        // Argument 0 is the SQL string in both prepareStatement overloads and in prepareCall.
        this.sqlQuery = invocation.getArgumentAt(0, String.class);
        return super.get(invocation);
    }
	
	void onUpdateCount(int updateCount) throws SQLException{
        Mockito.when(mocked.getUpdateCount()).thenReturn(updateCount);
	}
	
	@Override
	void throwOnExecuteUpdate() throws SQLException{
		super.throwOnExecuteUpdate();
		// Stubbed after the superclass call, so this doThrow replaces the constructor's
		// executeUpdate answer; the same shared exception instance is thrown every time.
		Mockito.doThrow(JdbcMock.ON_EXECUTE_UPDATE_EXCEPTION).when(mocked).executeUpdate();
	}
	
	@Override
	void throwOnExecute() throws SQLException{
		super.throwOnExecute();
	    Mockito.doThrow(JdbcMock.ON_EXECUTE_EXCEPTION).when(mocked).execute();
	}
	
	@Override
	void throwOnExecuteQuery() throws SQLException{
		super.throwOnExecuteQuery();
		Mockito.doThrow(JdbcMock.ON_EXECUTE_QUERY_EXCEPTION).when(mocked).executeQuery();
	}

    void captureInput() {
        List<Method> inputSetters = new ArrayList<>();
        // Scans the mock's runtime class, keeping every set* method except those whose name
        // contains "callback".
        for (final Method method : mocked.getClass().getDeclaredMethods()) {
            if (method.getName().startsWith("set") && !method.getName().toLowerCase().contains("callback")) {
                inputSetters.add(method);
            }
        }
        for (final Method inputSetter : inputSetters) {
            try {
                // Each kept setter is stubbed with an any() matcher per parameter, so each call is
                // recorded whatever its arguments.
                PowerMockito.doAnswer(new Answer<Void>() {

                    @Override
                    public Void answer(InvocationOnMock invocation) throws Throwable {
                        StatementInput.Type type = StatementInput.Type.getByMethod(inputSetter);
                        int numberOfArguments = invocation.getArguments().length;
                        // Setters with two or more arguments take the value from position 1 and
                        // the index from position 0, so setString(2, "x") records "x";
                        // one-argument setters take position 0.
                        Object value = invocation.getArgumentAt(numberOfArguments > 1 ? 1 : 0, Object.class);
                        StatementInput input = StatementInput.of(type, value);
                        if (input.isOrdered()) {
                            int parameterIndex = invocation.getArgumentAt(0, Integer.TYPE);
                            orderedInputs.put(parameterIndex, input);
                        } else {
                            unorderedInputs.put(type, input);
                        }
                        return null;
                    }
                }).when(mocked, inputSetter.getName(), getMocks(inputSetter.getParameterTypes()));
            } catch (Exception e) {
                throw new IllegalStateException("Failed to set up capture input for setter: " + inputSetter, e);
            }
        }
    }

    private Object[] getMocks(Class<?>[] parameterTypes) {
        Object[] mocks = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            mocks[i] = Mockito.any(parameterTypes[i]);
        }
        return mocks;
    }

    /**
     * First checks that the counts match, then walks the expected inputs. Ordered ones are matched
     * to indices 1, 2, 3 in the order they appear, and unordered ones do not advance that index.
     * For example, [ordered A, unordered B, ordered C] checks A at index 1, B by its type and C at
     * index 2.
     */
    void assertInputs(StatementInput[] expectedInputs) {
        // The failure message lists the expected inputs, then the captured ordered and unordered
        // ones, so a mismatch shows both sides.
        int givenSize = orderedInputs.size() + unorderedInputs.size();
        if (expectedInputs.length != givenSize) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage
                    .append("Expected ").append(expectedInputs.length).append(" parameters, but got ").append(givenSize).append(". Expected ")
                    .append("parameters: ").append(System.lineSeparator());

            for (StatementInput expectedInput : expectedInputs) {
                errorMessage.append(expectedInput);
                errorMessage.append(System.lineSeparator());
            }
            errorMessage.append(System.lineSeparator());
            errorMessage.append("Ordered: ");
            for (Map.Entry<Integer, StatementInput> entry : orderedInputs.entrySet()) {
                errorMessage.append(System.lineSeparator()).append(entry.getKey()).append(": ").append(entry.getValue());
            }
            errorMessage.append(System.lineSeparator()).append("Unordered: ");
            for (Map.Entry<StatementInput.Type, StatementInput> unorderedEntry : unorderedInputs.entrySet()) {
                errorMessage.append(System.lineSeparator()).append(unorderedEntry.getKey()).append(": ").append(unorderedEntry.getValue());
            }
            Assert.fail(errorMessage.toString());
        }
        int orderedIndex = 1;
        for (StatementInput expected : expectedInputs) {
            if (expected.isOrdered()) {
                StatementInput input = orderedInputs.get(orderedIndex);
                Assert.assertNotNull("No input found for index " + orderedIndex + " but expected input " + expected, input);
                // Compares types by identity.
                TestCase.assertSame("At index " + orderedIndex + " expected input of type " + expected.getType() + " but got " + input.getType(),
                        expected.getType(), input.getType());
                expected.checkEquality(input);
                orderedIndex++;
            } else {
                StatementInput.Type type = expected.getType();
                Assert.assertTrue("Couldn't find input of type: " + type, unorderedInputs.containsKey(type));
                StatementInput input = unorderedInputs.get(type);
                expected.checkEquality(input);
            }

        }
    }

}
