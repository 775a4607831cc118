package app.dao;

import java.util.List;

/**
 * Users table.
 */
public interface UserDao {

    /**
     * Lookups return null when no active user matches the key.
     */
    User findById(long userId);

    User findByUsername(String username);

    void insertAll(List<User> users);

    List<String> listActiveUsernames();

    List<String> listUsernamesBySite(long siteId);

    /** Returns 0 when no active user matches. */
    int findUserIdByUsername(String input);
}
