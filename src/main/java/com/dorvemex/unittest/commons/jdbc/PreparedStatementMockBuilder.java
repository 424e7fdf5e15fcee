package com.dorvemex.unittest.commons.jdbc;

import java.sql.PreparedStatement;

/**
 * Builder for creating new {@link PreparedStatementMock}s
 */
public class PreparedStatementMockBuilder<V extends StatementRegistry>
        extends GenericPreparedStatementMockBuilder<PreparedStatementMockBuilder<V>, V> {

    /**
     * Creates new builder
     *
     * @param registry registry where created {@link PreparedStatementMock} is added. Registry
     * itself can be used as an alternative builder for further mocks
     * @return new {@link PreparedStatementMockBuilder}
     */
    public static <T extends StatementRegistry> PreparedStatementMockBuilder<T> withRegistry(T registry) {
        return new PreparedStatementMockBuilder<T>(registry);
    }

    /**
     * Creates new builder
     *
     * @return new {@link PreparedStatementMockBuilder}
     */
    public static PreparedStatementMockBuilder<StatementMock<PreparedStatement>> builder() {
        // Passes a null registry; the type argument only satisfies the StatementRegistry bound.
        return new PreparedStatementMockBuilder<StatementMock<PreparedStatement>>(null);
    }


	/**
	 * Private so instances come from the factories; the statement type is always
	 * PREPARED_STATEMENT.
	 */
	private PreparedStatementMockBuilder(V registry) {
		super(registry, StatementTypes.PREPARED_STATEMENT);
	}
}
