/*
 * Plain mutable holder for one user row, read and written by UserDao_Impl.
 */
package app.dao;

public class User {
    public long userId;

    public boolean active;

    public long siteId;

    public String username;

    public String salt;

    public String hash;

    public boolean initialWebLogin;

    public boolean initialTabletLogin;
}
