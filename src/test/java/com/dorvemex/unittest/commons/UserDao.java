/*
 * Reads all user names with one prepared query, closes the statement, then logs the count at INFO
 * through Log4j. JdbcMockTest drives it with a mocked connection and checks both the names and the
 * log line.
 */
package com.dorvemex.unittest.commons;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Code under test: a DAO reading user names.
 */
public class UserDao {
    private final Connection connection;

    public UserDao(Connection connection) {
        this.connection = connection;
    }

    public List<String> findNames() throws SQLException {
        List<String> names = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement("select id, name from users")) {
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // Reads by the column label "name", so each row must carry that column.
                names.add(resultSet.getString("name"));
            }
        }
        // Logged after the statement is closed; with two rows the message is "found 2 users".
        Logger.getLogger(UserDao.class).info("found " + names.size() + " users");
        return names;
    }
}
