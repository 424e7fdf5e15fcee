/*
 * A fluent builder for callable statement mocks. It adds getString stubbing steps to the
 * preparation list inherited from GenericStatementMockBuilder. The inherited build then applies
 * every step, in the order added, to the mock created for CALLABLE_STATEMENT. withRegistry makes
 * build register the mock and return the registry. builder passes null, so build returns the
 * statement mock itself.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class CallableStatementMockBuilder<V extends StatementRegistry> extends GenericPreparedStatementMockBuilder<CallableStatementMockBuilder<V>, V> {

    public static <T extends StatementRegistry> CallableStatementMockBuilder<T> withRegistry(T registry) {
        return new CallableStatementMockBuilder<>(registry);
    }

    /**
     * With a null registry, build casts the statement mock to StatementMock<CallableStatement> and
     * returns it.
     */
    public static CallableStatementMockBuilder<StatementMock<CallableStatement>> builder() {
        return new CallableStatementMockBuilder<>(null);
    }

    private CallableStatementMockBuilder(V registry) {
        super(registry, StatementTypes.CALLABLE_STATEMENT);
    }

    /**
     * Only records the step; the Mockito stub is applied later, when build runs the preparations.
     */
    public CallableStatementMockBuilder<V> withStringAtIndex(String value, int index) throws SQLException{
        getPreparations().add(new StringAtIndex(value, index));
        return this;
    }

    public CallableStatementMockBuilder<V> withStringForParamName(String value, String paramName) throws SQLException{
        getPreparations().add(new StringForParamName(value, paramName));
        return this;
    }

    /**
     * Returns given value for call to {@link CallableStatement#getString(int)}.
     */
    private class StringAtIndex implements PreparationAction {
        /**
         * Captured at call time and replayed in prepare during build.
         */
        private final String value;
        private final int index;

        public StringAtIndex(String value, int index) {
            this.value = value;
            this.index = index;
        }

        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            // The check depends on the factory producing a CallableStatementMock for this
            // builder's type; anything else makes build throw UnsupportedOperationException.
            if (statementMock instanceof CallableStatementMock) {
               ((CallableStatementMock) statementMock).withStringAtIndex(value, index);
            } else {
                throw new UnsupportedOperationException("getString(index) is only supported for PreparedStatement and CallableStatement");
            }
        }
    }

    /**
     * Returns given value for call to {@link CallableStatement#getString(String)}.
     */
    private class StringForParamName implements PreparationAction {
        private final String value;
        private final String paramName;

        public StringForParamName(String value, String paramName) {
            this.value = value;
            this.paramName = paramName;
        }

        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            // Same guard as the index variant; stubs getString(paramName) to return value.
            if (statementMock instanceof CallableStatementMock) {
               ((CallableStatementMock) statementMock).withStringForParamName(value, paramName);
            } else {
                throw new UnsupportedOperationException("getString(paramName) is only supported for CallableStatement");
            }
        }
    }

}
