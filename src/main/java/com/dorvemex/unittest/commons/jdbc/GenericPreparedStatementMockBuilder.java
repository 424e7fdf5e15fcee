/*
 * An abstract base that adds two prepared-statement steps, update count and input capture, to the
 * inherited preparation list. T is the concrete builder type, so chained calls keep returning the
 * subclass. Both steps cast the statement mock to PreparedStatementMock inside prepare, so the
 * cast runs during build, not when the step is added.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.sql.SQLException;

public abstract class GenericPreparedStatementMockBuilder<T extends GenericPreparedStatementMockBuilder<T, V>, V extends StatementRegistry> extends GenericStatementMockBuilder<T, V> {

    public GenericPreparedStatementMockBuilder(V registry, StatementTypes type) {
        super(registry, type);
    }

    public T withUpdateCount(int updateCount) {
        getPreparations().add(new UpdateCount(updateCount));
        // The unchecked cast holds only while each subclass passes itself as T, as
        // CallableStatementMockBuilder does.
        return (T) this;
    }

    public T capturingInput() {
        getPreparations().add(new CaptureInput());
        return (T) this;
    }

    private static class CaptureInput implements PreparationAction {
        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            ((PreparedStatementMock) statementMock).captureInput();
        }
    }

    /**
     * Returns given value for call to {@link PreparedStatement#executeUpdate()}.
     */
    private static class UpdateCount implements PreparationAction {
        /**
         * Handed to onUpdateCount when build runs this step.
         */
        private final int updateCount;

        public UpdateCount(int updateCount) {
            this.updateCount = updateCount;
        }

        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            ((PreparedStatementMock) statementMock).onUpdateCount(updateCount);
        }
    }

}
