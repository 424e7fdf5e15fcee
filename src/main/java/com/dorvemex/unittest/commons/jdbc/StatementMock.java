/*
 * Wraps one mock of a Statement type whose execution methods are answered from FIFO queues that a
 * test fills beforehand. withExecuteUpdate and withExecuteBatch queue results that executeUpdate
 * and executeBatch poll, while addQueryResult, throwOnExecuteQuery and nullOnExecuteQuery queue
 * answers that executeQuery and getResultSet consume in order. execute reports whether query
 * answers remain without consuming one. get hands out the same mock and counts the hand-outs,
 * which assertClosed and assertUpdated then verify, and assertExecuted checks every queue was
 * drained.
 */
package com.dorvemex.unittest.commons.jdbc;

import static com.dorvemex.unittest.commons.jdbc.JdbcMock.ON_EXECUTE_BATCH_EXCEPTION;
import static com.dorvemex.unittest.commons.jdbc.JdbcMock.ON_EXECUTE_EXCEPTION;
import static com.dorvemex.unittest.commons.jdbc.JdbcMock.ON_EXECUTE_UPDATE_EXCEPTION;
import static com.dorvemex.unittest.commons.jdbc.JdbcMock.ON_STATEMENT_CLOSE_EXCEPTION;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyInt;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.internal.verification.VerificationModeFactory.atLeast;
import static org.mockito.internal.verification.VerificationModeFactory.times;
import static org.powermock.api.mockito.PowerMockito.mock;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.Queue;

import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

@SuppressWarnings("unchecked")
public class StatementMock<T extends Statement> implements StatementRegistry {

    /**
     * The single mock returned by every get call, so all hand-outs share stubbing and recorded
     * calls.
     */
    public final T mocked;
    /**
     * Number of get calls; sets the expected call counts in assertClosed and assertUpdated.
     */
    int created = 0;
    private int executed = 0;
    private int updated = 0;
    private int closed = 0;
    /**
     * Created on first use by its getter, like executeBatchResults.
     */
    private Queue<Integer> executeUpdateResults;
    private Queue<int[]> executeBatchResults;
    /**
     * Shared by executeQuery and getResultSet; each call removes the head answer.
     */
    private final Queue<ResultSetAnswer> resultSetAnswers;

    protected final Answer<Integer> updateAnswer;
    protected final Answer<int[]> batchAnswer;

    @Override
    public void addStatement(StatementMock mock, StatementTypes type) {

    }

    /**
     * Serves the ResultSet built by a ResultSetMock and keeps that ResultSetMock reachable for
     * getCurrentResultSetMock.
     */
    protected class ResultSetAnswerImpl implements ResultSetAnswer {

        final ResultSetMock resultSet;

        ResultSetAnswerImpl(ResultSetMock resultSet) {
            this.resultSet = resultSet;
        }

        public ResultSet answer(InvocationOnMock invocation) throws Throwable {
            return resultSet.getResultSet();
        }

        public ResultSetMock getResultSet() {
            return resultSet;
        }
    }

    /**
     * Queued in place of a result so the failure happens at that position in the query sequence;
     * has no ResultSetMock.
     */
    protected class FailingExecuteQueryAnswer implements ResultSetAnswer {

        public ResultSet answer(InvocationOnMock invocationOnMock) throws Throwable {
            throw JdbcMock.ON_EXECUTE_QUERY_EXCEPTION;
        }

        public ResultSetMock getResultSet() {
            return null;
        }
    }

    /**
     * Queued answer that yields a null ResultSet at its turn.
     */
    protected class NullExecuteQueryAnswer implements ResultSetAnswer {

        public ResultSetMock getResultSet() {
            return null;
        }

        public ResultSet answer(InvocationOnMock invocation) throws Throwable {
            return null;
        }
    }

    StatementMock(Class<T> statementClass) throws Exception {

        mocked = mock(statementClass);

        updateAnswer = new Answer<Integer>() {

            @Override
            public Integer answer(InvocationOnMock invocation) throws Throwable {
                // poll removes the head and gives null once the queue is empty.
                return getExecuteUpdateResults().poll();
            }
        };
        // All four overloads share one answer and therefore one queue: after
        // withExecuteUpdate(3).withExecuteUpdate(0), the first update returns 3 and the second 0,
        // whichever overloads are called.
        when(mocked.executeUpdate(anyString())).thenAnswer(updateAnswer);
        when(mocked.executeUpdate(anyString(), anyInt())).thenAnswer(updateAnswer);
        when(mocked.executeUpdate(anyString(), any(int[].class))).thenAnswer(updateAnswer);
        when(mocked.executeUpdate(anyString(), any(String[].class))).thenAnswer(updateAnswer);

        batchAnswer = new Answer<int[]>() {

            @Override
            public int[] answer(InvocationOnMock invocation) throws Throwable {
                return getExecuteBatchResults().poll();
            }
        };
        when(mocked.executeBatch()).thenAnswer(batchAnswer);

        resultSetAnswers = new LinkedList<ResultSetAnswer>();

        Answer<ResultSet> getResultSetAnswer = new Answer<ResultSet>() {
            @Override
            public ResultSet answer(InvocationOnMock invocation) throws Throwable {
                // Each executeQuery or getResultSet call consumes one queued answer; running out
                // throws instead of returning null.
                Answer<ResultSet> answer = resultSetAnswers.poll();
                if (null == answer) {
                    throw new IllegalStateException(
                            "ResultSet has been requests more times than given number of answers");
                }
                return answer.answer(invocation);
            }
        };
        when(mocked.executeQuery(anyString())).thenAnswer(getResultSetAnswer);
        when(mocked.getResultSet()).thenAnswer(getResultSetAnswer);


        Answer<Boolean> executeAnswer = new Answer<Boolean>() {
            public Boolean answer(InvocationOnMock invocation) throws Throwable {
                // Only peeks at the queue state: true while any query answer remains, false once
                // all are consumed.
                return !(resultSetAnswers.isEmpty());
            }
        };

        when(mocked.execute(anyString())).thenAnswer(executeAnswer);
        when(mocked.execute(anyString(), anyInt())).thenAnswer(executeAnswer);
        when(mocked.execute(anyString(), any(int[].class))).thenAnswer(executeAnswer);
        when(mocked.execute(anyString(), any(String[].class))).thenAnswer(executeAnswer);
    }

    StatementMock<T> withExecuteUpdate(int answer) {
        getExecuteUpdateResults().add(answer);
        return this;
    }

    StatementMock<T> withExecuteBatch(int... answer) {
        getExecuteBatchResults().add(answer);
        return this;
    }


    /**
     * Takes the invocation so it can serve as a factory answer; each call adds one to created.
     */
    T get(InvocationOnMock invocation) {
        created++;
        return mocked;
    }

    void assertClosed() throws SQLException {
        // Requires close at least once per hand-out; with created at 0 this passes with no close
        // call.
        verify(mocked, atLeast(created)).close();
    }

    void assertExecuted() throws SQLException {
        // Fails if any queued query answer, update count or batch result was never consumed.
        assertTrue("Expected all ResultSet to be served, but " + getResultSetAnswers().size() + " are left",
                getResultSetAnswers().isEmpty());
        assertTrue("Expected all executeUpdate() to be served, but " + getExecuteUpdateResults().size()
                + " are left", getExecuteUpdateResults().isEmpty());
        assertTrue("Expected all batch results to be read, but " + getExecuteBatchResults().size()
                + " are left", getExecuteBatchResults().isEmpty());
    }

    void assertUpdated() throws SQLException {
        // Skipped when the mock was never handed out; otherwise only the single-argument
        // executeUpdate overload is counted, exactly once per hand-out.
        if (created != 0) {
            verify(mocked, times(created)).executeUpdate(anyString());
        }
    }

    void throwOnExecute() throws SQLException {
        // doThrow replaces the queue-based stubs from the constructor for all four overloads, so
        // every later execute call throws.
        doThrow(ON_EXECUTE_EXCEPTION).when(mocked).execute(anyString());
        doThrow(ON_EXECUTE_EXCEPTION).when(mocked).execute(anyString(), anyInt());
        doThrow(ON_EXECUTE_EXCEPTION).when(mocked).execute(anyString(), any(int[].class));
        doThrow(ON_EXECUTE_EXCEPTION).when(mocked).execute(anyString(), any(String[].class));
    }

    void throwOnExecuteQuery() throws SQLException {
        // Added behind existing answers, so earlier queued results are still served first.
        resultSetAnswers.add(new FailingExecuteQueryAnswer());
    }

    void nullOnExecuteQuery() throws SQLException {
        resultSetAnswers.add(new NullExecuteQueryAnswer());
    }

    void throwOnExecuteUpdate() throws SQLException {
        doThrow(ON_EXECUTE_UPDATE_EXCEPTION).when(mocked).executeUpdate(anyString());
        doThrow(ON_EXECUTE_UPDATE_EXCEPTION).when(mocked).executeUpdate(anyString(), anyInt());
        doThrow(ON_EXECUTE_UPDATE_EXCEPTION).when(mocked).executeUpdate(anyString(), any(int[].class));
        doThrow(ON_EXECUTE_UPDATE_EXCEPTION).when(mocked).executeUpdate(anyString(), any(String[].class));
    }

    void throwOnExecuteBatch() throws SQLException {
        doThrow(ON_EXECUTE_BATCH_EXCEPTION).when(mocked).executeBatch();
    }

    void throwOnClose() throws SQLException {
        doThrow(ON_STATEMENT_CLOSE_EXCEPTION).when(mocked).close();
    }

    void addQueryResult(QueryResult queryResult) throws SQLException {
        try {
            // Building a ResultSetMock may throw a checked exception; it is rethrown unchecked
            // with the cause attached.
            resultSetAnswers.add(new ResultSetAnswerImpl(new ResultSetMock(this, queryResult)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to add query result", e);
        }
    }

    protected ResultSetMock getCurrentResultSetMock() {
        // Reads the head without removing it; on an empty queue peek gives null and the call
        // throws NullPointerException, and a failing or null answer at the head yields null.
        return resultSetAnswers.peek().getResultSet();
    }

    private Queue<Integer> getExecuteUpdateResults() {
        // Lazy creation lets the answers and with-methods share one queue whichever touches it
        // first.
        if (null == executeUpdateResults) {
            executeUpdateResults = new LinkedList<Integer>();
        }
        return executeUpdateResults;
    }

    private Queue<int[]> getExecuteBatchResults() {
        if (null == executeBatchResults) {
            executeBatchResults = new LinkedList<int[]>();
        }
        return executeBatchResults;
    }

    protected Queue<ResultSetAnswer> getResultSetAnswers() {
        return resultSetAnswers;
    }


    /**
     * Lets a queued answer expose the ResultSetMock behind it, or null when it has none.
     */
    protected interface ResultSetAnswer extends Answer<ResultSet> {

        ResultSetMock getResultSet();
    }
}
