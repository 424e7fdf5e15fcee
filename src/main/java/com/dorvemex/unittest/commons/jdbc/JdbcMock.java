package com.dorvemex.unittest.commons.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;

import org.junit.Assert;
import org.mockito.Matchers;
import org.mockito.Mockito;
import org.mockito.internal.verification.VerificationModeFactory;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;
import org.powermock.api.mockito.PowerMockito;

/**
 * <p>
 * Mock implementation of {@link Connection} with {@link Statement} mocking API.
 * </p>
 * <p>
 * Mocked statements are kept in a list per statement type and each time
 * connection {@code createStatement} is called the next mock statement
 * of the specific type, in the order they were added, is used to answer
 * the call; the last one answers all further calls.
 * </p>
 */
public class JdbcMock implements StatementRegistry{

    /**
     * Each exception below is one shared instance thrown every time, so tests can compare the
     * thrown object with assertSame as well as by message.
     */
    public static final String ON_EXECUTE_MESSAGE = "Failed to execute";
    public static final String ON_EXECUTE_QUERY_MESSAGE = "Failed to execute query";
    public static final String ON_EXECUTE_UPDATE_MESSAGE = "Failed to execute update";
    public static final String ON_EXECUTE_BATCH_MESSAGE = "Failed to execute batch";
    public static final String ON_STATEMENT_CLOSE_MESSAGE = "Failed to close statement";

    public static final SQLException ON_EXECUTE_EXCEPTION = new SQLException(ON_EXECUTE_MESSAGE);
    public static final SQLException ON_EXECUTE_QUERY_EXCEPTION = new SQLException(ON_EXECUTE_QUERY_MESSAGE);
    public static final SQLException ON_EXECUTE_UPDATE_EXCEPTION = new SQLException(ON_EXECUTE_UPDATE_MESSAGE);
    public static final SQLException ON_EXECUTE_BATCH_EXCEPTION = new SQLException(ON_EXECUTE_BATCH_MESSAGE);
    public static final SQLException ON_STATEMENT_CLOSE_EXCEPTION = new SQLException(ON_STATEMENT_CLOSE_MESSAGE);

    private final Connection connection;

    private int commitCount = 0;
    /**
     * One list per statement type, filled in registration order; the lists are only cleared, never
     * replaced, so answers always read the same list objects.
     */
    private Map<StatementTypes, LinkedList<StatementMock>> statements;
    /**
     * Insertion cursors into the lists above; addStatement appends through them.
     */
    private Map<StatementTypes, ListIterator<StatementMock>> iterators;


    /**
     * Create mock {@link Connection} object and make {@code createStatement}
     * methods to return mock {@link Statement} objects
     * per the order of mock objects this: {@link JdbcMock} was created with.
     *
     * @throws Exception if failed to create mock connection
     */
    public JdbcMock () throws Exception {
        this(PowerMockito.mock(Connection.class));
    }

    /**
     * This is to specifically pass in the internal connection mock if the user prefers
     * to create it via PowerMockito and set some things like mock "close" etc
     *
     * @param connection Connection to mock
     * @throws Exception if anything fails
     */
    public JdbcMock (Connection connection) throws Exception {
        this.connection = connection;
       
        this.statements = new EnumMap<>(StatementTypes.class);
       
        // Every type gets an empty list up front, so a lookup by type never returns null.
        for (StatementTypes statement : StatementTypes.values()) {
            statements.put(statement, new LinkedList<>());
        }
        // Must follow the loop above, since the iterators are opened on the lists it puts in.
        resetIterators();

        // The answer looks up the list at call time, so mocks added after this constructor are
        // still handed out.
        Mockito.when(this.connection.createStatement()).thenAnswer(new Answer<Statement>() {
			
			@Override
			public Statement answer(InvocationOnMock invocation) throws Throwable {
				return safeGetStatement(StatementTypes.STATEMENT, invocation);
			}
		});

        Mockito.when(this.connection.prepareStatement(Mockito.anyString())).thenAnswer(new Answer<PreparedStatement>() {

            @Override
            public PreparedStatement answer(InvocationOnMock invocation) throws Throwable {
                return (PreparedStatement) safeGetStatement(StatementTypes.PREPARED_STATEMENT, invocation);
            }
        });
        
        // This overload also takes result set type and concurrency; it draws from the same
        // prepared list as the single-argument form, so both share one mock sequence.
        Mockito.when(this.connection.prepareStatement(Mockito.anyString(), Matchers.anyInt(), Matchers.anyInt()))
                .thenAnswer(new Answer<PreparedStatement>() {

                    @Override
                    public PreparedStatement answer(InvocationOnMock invocation) throws Throwable {
                        return (PreparedStatement) safeGetStatement(StatementTypes.PREPARED_STATEMENT, invocation);
                    }
                });

        Mockito.when(this.connection.prepareCall(Mockito.anyString())).thenAnswer(new Answer<CallableStatement>() {

            @Override
            public CallableStatement answer(InvocationOnMock invocation) throws Throwable {
                return (CallableStatement) safeGetStatement(StatementTypes.CALLABLE_STATEMENT, invocation);
            }
        });
        
        // commit returns void, so it is stubbed with doAnswer rather than when(...).thenAnswer.
        Mockito.doAnswer(new Answer<Void>() {
            @Override
            public Void answer(InvocationOnMock invocation) {
                commitCount++;
                return null;
            }
        }).when(this.connection).commit();
        
    }

    /**
     * Assert that all mock {@link Statement}s has been closed
     *
     * @throws SQLException should not be thrown though described
     */
    public void assertClosed() throws SQLException {
    	// Every registered mock is checked, whether or not a statement was ever created from it.
    	Collection<LinkedList<StatementMock>> byTypes = statements.values();
    	for (Queue<StatementMock> statementMockList : byTypes) {
    		for (StatementMock mock : statementMockList) {
    			mock.assertClosed();
    		}
    	}
    }
    
    /**
     * Assert that all mock {@link Statement}s has been executed
     *
     * @throws SQLException should not be thrown though described
     */
    public void assertExecuted() throws SQLException {
        Collection<LinkedList<StatementMock>> byTypes = statements.values();
        for (Queue<StatementMock> statementMockList : byTypes) {
            for (StatementMock mock : statementMockList) {
                mock.assertExecuted();
            }
        }
    }

    /**
     * Assert that all mock {@link Statement}s has been executed/updated
     *
     * @throws SQLException should not be thrown though described
     * @deprecated use {@link #assertExecuted()} (parameterless} instead as assertUpdated may not behave as you would
     * expected it to!
     */
    @Deprecated
    public void assertUpdated() throws SQLException {
            Collection<LinkedList<StatementMock>> byTypes = statements.values();
            for (Queue<StatementMock> statementMockList : byTypes) {
                    for (StatementMock mock : statementMockList) {
                            mock.assertUpdated();
                    }
            }
    }

    /**
     * Assert that mock {@link PreparedStatement} was created with expected
     * parameters. In case parameter is set with unordered setter (setLong, setInt 
     * etc.) then match that parameter is set to provided values currently it 
     * doesn't verify how many times it was set.
     * Parameters set with setObject are considered to be unordered.
     *
     * @param expectedInputs Expected {@link StatementInput}s
     */
    public void assertParametersSet(StatementInput... expectedInputs) {
        // Only the first registered prepared statement is checked; with none registered the
        // assertion below fails.
        LinkedList<StatementMock> statementMocks = statements.get(StatementTypes.PREPARED_STATEMENT);
        StatementMock stmt = statementMocks.peekFirst();
        Assert.assertNotNull("No prepared statement was configured", stmt);
        PreparedStatementMock<?> statementMock = (PreparedStatementMock<?>) stmt;
        statementMock.assertInputs(expectedInputs);
    }
    
    /**
     * Assert that connection has been committed when these was expected.
     */
    public void assertCommitted() throws SQLException{
    	// at least one commit must have been recorded
    	Mockito.verify(this.connection, VerificationModeFactory.atLeastOnce()).commit();
    }

    /**
     * Get mock {@link Connection}.
     *
     * @return mock {@link Connection}
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Create new {@link StatementMockBuilder} object and set registry
     * to this {@link JdbcMock}
     *
     * @return {@link StatementMockBuilder}
     */
    public StatementMockBuilder<JdbcMock> withStatement() {
        return StatementMockBuilder.withRegistry(this);
    }

    /**
     * Create new {@link PreparedStatementMockBuilder} object and set registry
     * to this {@link JdbcMock}
     *
     * @return {@link PreparedStatementMockBuilder}
     */
    public PreparedStatementMockBuilder<JdbcMock> withPreparedStatement() {
        return PreparedStatementMockBuilder.withRegistry(this);
    }
    
    /**
     * Create new {@link CallableStatementMockBuilder} object and set registry
     * to this {@link JdbcMock}
     *
     * @return {@link CallableStatementMockBuilder}
     */
    public CallableStatementMockBuilder<JdbcMock> withCallableStatement() {
        return CallableStatementMockBuilder.withRegistry(this);
    }
    

    /**
     * Clear all mock {@link Statement}s
     *
     * @return this
     */
    public JdbcMock clear() {
    	// Lists are cleared in place so the map keeps the same list objects.
    	for (Queue<StatementMock> queue : statements.values()) {
    		queue.clear();
    	}
        // The old iterators were opened before the clear, and a list iterator used after such an
        // outside change throws ConcurrentModificationException, so fresh ones are opened.
        resetIterators();
        return this;
    }

    private void resetIterators() {
        this.iterators = new EnumMap<>(StatementTypes.class);
        for (StatementTypes type : StatementTypes.values()) {
            iterators.put(type, statements.get(type).listIterator());
        }

    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void addStatement(StatementMock statement, StatementTypes type) {
        // ListIterator.add inserts at the cursor and moves past the new element, so repeated adds
        // append in call order.
        this.iterators.get(type).add(statement);
    }

    @SuppressWarnings("unchecked")
    private Statement safeGetStatement(StatementTypes type, InvocationOnMock invocation) {
        // A fresh read iterator on each call; the insertion iterators are left untouched.
        Iterator<StatementMock> iterator = statements.get(type).iterator();
		if (!iterator.hasNext()) {
		    //Mocked Statements ran out. Accidentally created too many statements than setup
		    throw new IllegalStateException("Attempting to create a new statement with not enough mocks");
		} else {
			StatementMock next = iterator.next();
			// Picks the first mock whose created count is zero; if all are above zero the loop
			// stops on the last one, which answers all further calls. Example: A(1), B(0), C(0)
			// gives B.
			while (next.created > 0 && iterator.hasNext()) {
				next = iterator.next();
			}
			return next.get(invocation);
		}
    }
}
