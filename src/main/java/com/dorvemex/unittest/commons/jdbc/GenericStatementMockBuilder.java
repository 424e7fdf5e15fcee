package com.dorvemex.unittest.commons.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder which prepares Statement instances
 * with desired set of results or error testing capabilities.
 * <p>
 * One can use subclasses for concrete support of given statement types
 * for example:
 * {@link CallableStatementMockBuilder},
 * {@link PreparedStatementMockBuilder} or
 * {@link StatementMockBuilder}
 */
public class GenericStatementMockBuilder<T extends GenericStatementMockBuilder, V extends StatementRegistry> {

    private final StatementTypes type;
    /**
     * The lists below are created lazily by their getters, so always read them through the
     * getters, never the fields.
     */
    private V registry;
    private List<Integer> executeUpdateResults;
    private List<int[]> executeBatchResults;
    private List<PreparationAction> preparations;

    public GenericStatementMockBuilder(V registry, StatementTypes type) {
        this.registry = registry;
        this.type = type;
    }

    /**
     * Each call queues one more result. Results reach the mock in call order.
     */
    public T withResult(QueryResult queryResult) {
        getPreparations().add(new AddQueryResult(queryResult));
        return (T) this;
    }

    /**
     * Provide subsequent results of {@link PreparedStatement#executeUpdate()}.
     * <pre>
     * StatementMock<PreparedStatement> mockBuilder = StatementMockBuilder.builder()
     *  .onExecuteUpdateReturn(1)
     *  .build();
     * </pre>
     *
     * @param result result of {@link PreparedStatement#executeUpdate()}
     * @return the same instance of builder
     *            with added action
     */
    public T onExecuteUpdateReturn(int result) {
        // Values are applied to the mock in call order. For example,
        // onExecuteUpdateReturn(1).onExecuteUpdateReturn(0) calls withExecuteUpdate(1) and then
        // withExecuteUpdate(0).
        getExecuteUpdateResults().add(result);
        return (T) this;
    }

    /**
     * Returns given value for call to {@link PreparedStatement#executeBatch()}.
     * <pre>
     * StatementMock<PreparedStatement> mockBuilder = StatementMockBuilder.builder()
     *  .onExecuteBatchReturn(1, 2, 3)
     *  .build();
     * </pre>
     *
     * @param result array of update counts for each command in batch
     * @return the same instance of builder
     *            with added action
     */

    public T onExecuteBatchReturn(int... result) {
        // The array is stored by reference. If a caller passes an existing int[], later changes to
        // it show up at build time.
        getExecuteBatchResults().add(result);
        return (T) this;
    }

    /**
     * Makes {@link PreparedStatement#executeQuery()} throw {@link SQLException}.
     *
     * @return the same instance of builder
     * with added action
     */
    public T throwOnExecuteQuery() {
        getPreparations().add(new ThrowOnExecuteQuery());
        return (T) this;
    }

    /**
     * Makes {@link PreparedStatement#executeQuery()} return null.
     *
     * @return the same instance of builder
     * with added action
     */
    public T nullOnExecuteQuery() {
        getPreparations().add(new AddNullResult());
        return (T) this;
    }

    /**
     * Makes {@link PreparedStatement#execute()} throw {@link SQLException}.
     *
     * @return the same instance of builder
     * with added action
     */
    public T throwOnExecute() {
        getPreparations().add(new ThrowOnExecute());
        return (T) this;
    }

    /**
     * Makes {@link PreparedStatement#executeUpdate()} throw {@link SQLException}.
     *
     * @return the same instance of builder
     * with added action
     */
    public T throwOnExecuteUpdate() {
        getPreparations().add(new ThrowOnExecuteUpdate());
        return (T) this;
    }

    /**
     * Makes {@link PreparedStatement#executeBatch()} throw {@link SQLException}.
     *
     * @return the same instance of builder
     * with added action
     */
    public T throwOnExecuteBatch() {
        getPreparations().add(new ThrowOnExecuteBatch());
        return (T) this;
    }

    /**
     * Makes {@link PreparedStatement#close()} throw {@link SQLException}.
     *
     * @return the same instance of builder
     * with added action
     */
    public T throwOnClose() {
        getPreparations().add(new ThrowOnClose());
        return (T) this;
    }

    /**
     * Order is fixed: update results first, then batch results, then the preparations in the order
     * they were added. Every call creates a new StatementMock and replays the same lists, so the
     * builder can be built more than once.
     */
    public V build() throws SQLException {
        StatementMock statementMock = StatementMockFactory.forType(type);
        if (!getExecuteUpdateResults().isEmpty()) {
            for (Integer result : getExecuteUpdateResults()) {
                statementMock.withExecuteUpdate(result);
            }
        }
        if (!getExecuteBatchResults().isEmpty()) {
            for (int[] result : getExecuteBatchResults()) {
                statementMock.withExecuteBatch(result);
            }
        }
        for (PreparationAction preparationAction : getPreparations()) {
            preparationAction.prepare(statementMock);
        }
        // With a registry, the statement is registered under the builder's type and the registry
        // is returned for further chaining.
        if (null != registry) {
            registry.addStatement(statementMock, type);
            return registry;
        }
        // Unchecked cast. It is only type-correct when V is the StatementMock type, as with the
        // static builder() methods that pass a null registry.
        return (V) statementMock;
    }

    /**
     * Returns the live list, so adding to it directly has the same effect as calling
     * onExecuteUpdateReturn.
     */
    public List<Integer> getExecuteUpdateResults() {
        if (null == executeUpdateResults) {
            executeUpdateResults = new ArrayList<>();
        }
        return executeUpdateResults;
    }

    public List<int[]> getExecuteBatchResults() {
        if (null == executeBatchResults) {
            executeBatchResults = new ArrayList<>();
        }
        return executeBatchResults;
    }

    public List<PreparationAction> getPreparations() {
        if (null == preparations) {
            preparations = new ArrayList<>();
        }
        return preparations;
    }

    /**
     * Makes {@link PreparedStatement#execute()} throw {@link SQLException}.
     */
    private class ThrowOnExecute implements PreparationAction {
        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            statementMock.throwOnExecute();
        }
    }

    /**
     * Makes {@link PreparedStatement#executeQuery()} throw {@link SQLException}.
     */
    private class ThrowOnExecuteQuery implements PreparationAction {
        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            statementMock.throwOnExecuteQuery();
        }
    }

    /**
     * Makes {@link PreparedStatement#executeUpdate()} throw {@link SQLException}.
     */
    private class ThrowOnExecuteUpdate implements PreparationAction {
        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            statementMock.throwOnExecuteUpdate();
        }
    }

    /**
     * Makes {@link PreparedStatement#executeBatch()} throw {@link SQLException}.
     */
    private class ThrowOnExecuteBatch implements PreparationAction {
        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            statementMock.throwOnExecuteBatch();
        }
    }

    /**
     * Makes {@link PreparedStatement#close()} throw {@link SQLException}.
     */
    private class ThrowOnClose implements PreparationAction {
        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            statementMock.throwOnClose();
        }
    }

    /**
     * Makes {@link PreparedStatement#executeQuery()} return null.
     */
    private class AddNullResult implements PreparationAction {
        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            statementMock.nullOnExecuteQuery();
        }
    }

    /**
     * Adds given queryResult into {@link StatementMock}.
     */
    private class AddQueryResult implements PreparationAction {
        private final QueryResult queryResult;

        AddQueryResult(QueryResult queryResult) {
            this.queryResult = queryResult;
        }

        @Override
        public void prepare(StatementMock statementMock) throws SQLException {
            statementMock.addQueryResult(queryResult);
        }
    }

    /**
     * Deferred setup step run against the freshly built StatementMock. A SQLException it throws
     * propagates out of build().
     */
    interface PreparationAction {
        void prepare(StatementMock statementMock) throws SQLException;
    }

}
