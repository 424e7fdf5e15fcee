/*
 * Specifies the JDBC mock through its use. A JdbcMock is set up with a chain of statement
 * builders, and each build() returns to the JdbcMock. getConnection() then hands out the
 * configured statements. Results, update counts, batch results and injected exceptions are queued
 * per statement and served in order, and a query with nothing left raises IllegalStateException.
 * After the code under test has run, verification methods check closing, committing, execution,
 * updates and captured parameters, and a JUnit rule applies the close check around a test.
 */
package com.dorvemex.unittest.commons;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import com.dorvemex.unittest.commons.jdbc.CallableStatementMockBuilder;
import com.dorvemex.unittest.commons.jdbc.IsIn;
import com.dorvemex.unittest.commons.jdbc.JdbcCloseRule;
import com.dorvemex.unittest.commons.jdbc.JdbcMock;
import com.dorvemex.unittest.commons.jdbc.PreparedStatementMockBuilder;
import com.dorvemex.unittest.commons.jdbc.QueryResult;
import com.dorvemex.unittest.commons.jdbc.StatementInput;
import com.dorvemex.unittest.commons.jdbc.StatementInput.Type;
import com.dorvemex.unittest.commons.jdbc.StatementMockBuilder;

public class JdbcMockTest {
    private static final String SQL = "select id, name from users";

    /**
     * The Log4j spy on UserDao lets findsUserNames check the info line that UserDao writes after
     * reading its rows.
     */
    @Rule
    public LogSpy logSpy = LogSpyFactory.createLog4jSpy(UserDao.class);

    @Test
    public void findsUserNames() throws Exception {
        // Each row is given as alternating column name and value; and() adds a second row with the
        // same columns.
        JdbcMock jdbc = new JdbcMock()
                .withPreparedStatement()
                .withResult(QueryResult.row("id", 1, "name", "alice").and("id", 2, "name", "bob"))
                .build();

        // UserDao prepares, executes and closes its statement with try-with-resources, which is
        // why assertClosed below passes.
        List<String> names = new UserDao(jdbc.getConnection()).findNames();

        assertThat(names).containsExactly("alice", "bob");
        assertTrue(logSpy.isInfoLogged("found 2 users"));
        jdbc.assertClosed();
    }

    @Test
    public void columnsFollowGivenOrder() throws Exception {
        JdbcMock jdbc = new JdbcMock().withPreparedStatement()
                .withResult(QueryResult.row("id", 1, "name", "a").and("id", 2, "name", "b")).build();
        // The overload that takes result set type and concurrency gives back the same single
        // configured statement as the plain overload, as the next assertion shows.
        PreparedStatement statement = jdbc.getConnection().prepareStatement(SQL, 1, 1);
        assertThat(jdbc.getConnection().prepareStatement(SQL)).isSameAs(statement);
        // The first execute() reports a result set; the second returns false because the only
        // queued result has been served.
        assertThat(statement.execute()).isTrue();
        ResultSet resultSet = statement.getResultSet();

        assertThat(statement.execute()).isFalse();
        // As in JDBC, the cursor starts before the first row, and next() moves it onto row 1.
        assertThat(resultSet.isBeforeFirst()).isTrue();
        assertThat(resultSet.next()).isTrue();
        assertThat(resultSet.isBeforeFirst()).isFalse();
        // Column indexes are 1-based and follow the order the names were given in row(): 1 is id
        // and 2 is name.
        assertThat(resultSet.getInt(1)).isEqualTo(1);
        assertThat(resultSet.getString(2)).isEqualTo("a");
        ResultSetMetaData metaData = resultSet.getMetaData();
        assertThat(metaData.getColumnCount()).isEqualTo(2);
        assertThat(metaData.getColumnName(1)).isEqualTo("id");
        assertThat(metaData.getColumnName(2)).isEqualTo("name");
        assertThat(resultSet.next()).isTrue();
        assertThat(resultSet.getInt(1)).isEqualTo(2);
        // Lookup by column label works as well as lookup by index.
        assertThat(resultSet.getString("name")).isEqualTo("b");
        // There are only two rows, so the third next() returns false.
        assertThat(resultSet.next()).isFalse();
    }

    @Test
    public void booleanColumnAnswersAsBooleanAndAsNumber() throws Exception {
        // The stored value is a Boolean; getObject returns it unchanged and getInt converts true
        // to 1.
        JdbcMock jdbc = new JdbcMock().withPreparedStatement().withResult(QueryResult.row("active", true)).build();
        ResultSet resultSet = jdbc.getConnection().prepareStatement(SQL).executeQuery();
        resultSet.next();

        assertThat(resultSet.getBoolean("active")).isTrue();
        assertThat(resultSet.getObject(1)).isEqualTo(Boolean.TRUE);
        assertThat(resultSet.getInt(1)).isEqualTo(1);
    }

    @Test
    public void preparedStatementsAreServedInOrder() throws Exception {
        // Two prepared statements are configured, and each prepareStatement call takes the next
        // one.
        JdbcMock jdbc = new JdbcMock().withPreparedStatement().withUpdateCount(1).build()
                .withPreparedStatement().withUpdateCount(2).build();

        assertThat(jdbc.getConnection().prepareStatement(SQL).getUpdateCount()).isEqualTo(1);
        assertThat(jdbc.getConnection().prepareStatement(SQL).getUpdateCount()).isEqualTo(2);
        // Once only the last statement remains, further calls keep returning it instead of
        // failing, so the update count is 2 again.
        assertThat(jdbc.getConnection().prepareStatement(SQL).getUpdateCount()).isEqualTo(2);
    }

    @Test
    public void statementServesResultsInTurn() throws Exception {
        // ofValues gives rows by position without column names, and andValues adds a row; the
        // second withResult queues an empty result set for the next execution.
        JdbcMock jdbc = new JdbcMock().withStatement()
                .withResult(QueryResult.ofValues(1, "x").andValues(2, "y"))
                .withResult(QueryResult.emptyQueryResult()).build();
        java.sql.Statement statement = jdbc.getConnection().createStatement();

        // execute(sql) takes the first queued result.
        assertThat(statement.execute(SQL)).isTrue();
        ResultSet resultSet = statement.getResultSet();
        assertThat(resultSet.next()).isTrue();
        assertThat(resultSet.getString(2)).isEqualTo("x");
        assertThat(resultSet.next()).isTrue();
        assertThat(resultSet.getInt(1)).isEqualTo(2);
        // executeQuery takes the second, empty result, so next() is false at once.
        assertThat(statement.executeQuery(SQL).next()).isFalse();
        // Both results are used up, so execute now reports no result set.
        assertThat(statement.execute(SQL)).isFalse();
        // createStatement also keeps returning the single configured plain statement.
        assertThat(jdbc.getConnection().createStatement()).isSameAs(statement);
        // Passes because every queued result has been consumed.
        jdbc.assertExecuted();
    }

    @Test
    public void callableStatementAnswersByIndexAndName() throws Exception {
        // Output values are keyed either by the parameter name "out" or by index 2, and
        // prepareCall returns the configured callable statement.
        JdbcMock jdbc = new JdbcMock().withCallableStatement()
                .withStringForParamName("x", "out").withStringAtIndex("y", 2).build();
        CallableStatement statement = jdbc.getConnection().prepareCall("{call p(?, ?)}");

        assertThat(statement.getString("out")).isEqualTo("x");
        assertThat(statement.getString(2)).isEqualTo("y");
    }

    @Test
    public void updateAndBatchResultsAreQueued() throws Exception {
        // Each onExecuteUpdateReturn queues one value for one executeUpdate call,
        // onExecuteBatchReturn queues one int array, and withUpdateCount fixes what getUpdateCount
        // returns.
        JdbcMock jdbc = new JdbcMock().withPreparedStatement()
                .onExecuteUpdateReturn(1).onExecuteUpdateReturn(2).onExecuteBatchReturn(3, 4).withUpdateCount(5).build();
        PreparedStatement statement = jdbc.getConnection().prepareStatement(SQL);

        assertThat(statement.executeUpdate()).isEqualTo(1);
        assertThat(statement.executeUpdate()).isEqualTo(2);
        assertThat(statement.executeBatch()).containsExactly(3, 4);
        assertThat(statement.getUpdateCount()).isEqualTo(5);
        // All queued update and batch results were consumed, so this passes; in
        // verifiesClosedCommittedAndExecuted a leftover value makes it fail.
        jdbc.assertExecuted();
    }

    @Test
    public void failuresAreInjected() throws Exception {
        // Each throwOn switch makes the matching call throw a fixed exception held in a JdbcMock
        // constant, which the assertions compare by identity.
        JdbcMock jdbc = new JdbcMock().withPreparedStatement().throwOnExecute().throwOnExecuteQuery()
                .throwOnExecuteUpdate().throwOnExecuteBatch().throwOnClose().build();
        PreparedStatement statement = jdbc.getConnection().prepareStatement(SQL);

        assertThatThrownBy(statement::execute).isSameAs(JdbcMock.ON_EXECUTE_EXCEPTION);
        assertThatThrownBy(statement::executeQuery).isSameAs(JdbcMock.ON_EXECUTE_QUERY_EXCEPTION);
        assertThatThrownBy(statement::executeUpdate).isSameAs(JdbcMock.ON_EXECUTE_UPDATE_EXCEPTION);
        assertThatThrownBy(statement::executeBatch).isSameAs(JdbcMock.ON_EXECUTE_BATCH_EXCEPTION);
        assertThatThrownBy(statement::close).isSameAs(JdbcMock.ON_STATEMENT_CLOSE_EXCEPTION);
    }

    @Test
    public void runningOutOfMocksFails() throws Exception {
        // nullOnExecuteQuery queues a single null result: the first executeQuery returns null, and
        // the second finds the queue empty.
        JdbcMock jdbc = new JdbcMock().withPreparedStatement().nullOnExecuteQuery().build();
        PreparedStatement statement = jdbc.getConnection().prepareStatement(SQL);

        assertThat(statement.executeQuery()).isNull();
        assertThatThrownBy(statement::executeQuery).isInstanceOf(IllegalStateException.class);
        // Only a prepared statement was configured, so asking for a plain Statement fails.
        assertThatThrownBy(() -> jdbc.getConnection().createStatement()).isInstanceOf(IllegalStateException.class);
        // clear() drops every configured statement and returns the JdbcMock, so even
        // prepareStatement then fails.
        assertThatThrownBy(() -> jdbc.clear().getConnection().prepareStatement(SQL)).isInstanceOf(IllegalStateException.class);
    }

    @Test
    public void capturedInputMatchesByTypeRules() throws Exception {
        // capturingInput records the setter calls on the statement so that assertParametersSet can
        // compare them.
        JdbcMock jdbc = new JdbcMock().withPreparedStatement().capturingInput().build();
        PreparedStatement statement = jdbc.getConnection().prepareStatement(SQL);
        // The time is read once so the expected timestamp can be built from it as one minute
        // later.
        long now = System.currentTimeMillis();
        // The fetch size is captured as an input too; it is set first here but listed last in the
        // expected inputs.
        statement.setFetchSize(10);
        statement.setString(1, "a");
        statement.setBigDecimal(2, new BigDecimal("1.0"));
        statement.setTimestamp(3, new Timestamp(now));
        statement.setDouble(4, 1.0);
        statement.setBytes(5, new byte[] {1});
        statement.setBinaryStream(6, new ByteArrayInputStream(new byte[] {2}));

        // The expected values differ from the ones set: BigDecimal 1.00 against 1.0, a timestamp
        // 60000 ms later, 1.0001 against 1.0, and new byte arrays and streams with the same
        // content. The test expects all of these to count as matching under the rules for each
        // type.
        jdbc.assertParametersSet(StatementInput.of(Type.String, "a"),
                StatementInput.of(Type.BigDecimal, new BigDecimal("1.00")),
                StatementInput.of(Type.Timestamp, new Timestamp(now + 60000)),
                StatementInput.of(Type.Double, 1.0001),
                StatementInput.of(Type.Bytes, new byte[] {1}),
                StatementInput.of(Type.BinaryStream, new ByteArrayInputStream(new byte[] {2})),
                StatementInput.of(Type.FetchSize, 10));
    }

    @Test
    public void capturedInputMismatchFails() throws Exception {
        JdbcMock jdbc = new JdbcMock().withPreparedStatement().capturingInput().build();
        // One String parameter is captured, and each assertion below compares it with a different
        // expectation.
        jdbc.getConnection().prepareStatement(SQL).setString(1, "a");

        // The count is checked first: zero expected inputs against one captured input.
        assertThatThrownBy(() -> jdbc.assertParametersSet()).hasMessageContaining("Expected 0 parameters, but got 1");
        // The message uses a 1-based index and type names, and a type mismatch is reported before
        // the values are compared.
        assertThatThrownBy(() -> jdbc.assertParametersSet(StatementInput.of(Type.Int, 1)))
                .hasMessageContaining("At index 1 expected input of type Int but got String");
        // The same type with a different value also fails.
        assertThatThrownBy(() -> jdbc.assertParametersSet(StatementInput.of(Type.String, "b"))).isInstanceOf(AssertionError.class);
        // A fresh JdbcMock has no prepared statement to compare against.
        assertThatThrownBy(() -> new JdbcMock().assertParametersSet()).hasMessageContaining("No prepared statement was configured");
    }

    @Test
    public void verifiesClosedCommittedAndExecuted() throws Exception {
        // A plain Statement with one queued update result; every check below fails until that
        // statement has been used, closed and committed.
        JdbcMock jdbc = new JdbcMock().withStatement().onExecuteUpdateReturn(1).build();
        java.sql.Statement statement = jdbc.getConnection().createStatement();

        assertThatThrownBy(jdbc::assertClosed).isInstanceOf(AssertionError.class);
        // The message reports how many queued executeUpdate() results remain, here 1.
        assertThatThrownBy(jdbc::assertExecuted).hasMessageContaining("executeUpdate() to be served, but 1 are left");
        assertThatThrownBy(jdbc::assertUpdated).isInstanceOf(AssertionError.class);
        assertThatThrownBy(jdbc::assertCommitted).isInstanceOf(AssertionError.class);
        statement.executeUpdate(SQL);
        statement.close();
        // commit goes to the mock connection, which assertCommitted then checks.
        jdbc.getConnection().commit();
        jdbc.assertClosed();
        jdbc.assertExecuted();
        jdbc.assertUpdated();
        jdbc.assertCommitted();
    }

    @Test
    public void closeRuleFailsTestLeavingStatementOpen() throws Throwable {
        // A prepared statement with nothing queued; the test body below only opens it.
        JdbcMock jdbc = new JdbcMock().withPreparedStatement().build();
        // The rule receives the JdbcMock through a supplier.
        JdbcCloseRule rule = new JdbcCloseRule(() -> jdbc);
        Statement leavesOpen = new Statement() {
            @Override
            public void evaluate() throws Throwable {
                jdbc.getConnection().prepareStatement(SQL);
            }
        };

        // After the body runs, the rule checks that statements were closed; this one was left
        // open, so evaluation fails.
        assertThatThrownBy(() -> rule.apply(leavesOpen, Description.EMPTY).evaluate()).isInstanceOf(AssertionError.class);
        // While disabled, the same body passes; enable() brings the check back for later
        // applications.
        rule.disable();
        rule.apply(leavesOpen, Description.EMPTY).evaluate();
        rule.enable();
        assertThatThrownBy(() -> rule.apply(leavesOpen, Description.EMPTY).evaluate()).isInstanceOf(AssertionError.class);
    }

    @Test
    public void standaloneBuildersReturnStatementMocks() throws Exception {
        // Builders used on their own, outside JdbcMock, expose the created mock through the field
        // mocked.
        assertThat(StatementMockBuilder.builder().build().mocked).isInstanceOf(java.sql.Statement.class);
        assertThat(PreparedStatementMockBuilder.builder().build().mocked).isInstanceOf(PreparedStatement.class);
        assertThat(CallableStatementMockBuilder.builder().withStringAtIndex("v", 1).build().mocked.getString(1)).isEqualTo("v");
    }

    @Test
    public void isInMatchesMembers() {
        // in() builds a matcher from a collection, and matches() tests membership in it.
        IsIn<String> matcher = IsIn.in(Arrays.asList("a", "b"));

        assertThat(matcher.matches("a")).isTrue();
        assertThat(matcher.matches("c")).isFalse();
        // The description text is checked word for word.
        assertThat(matcher.toString()).isEqualTo("Given value was not on of: [a, b]");
    }
}
