/*
 * Maps rows of the Users table to and from User objects for UserDao, over one shared q_2 handle.
 * insertAll passes the whole list to an INSERT OR REPLACE adapter between calls to d, e and A,
 * with j in finally; a delete adapter matching on user_id is built beside it. Each read prepares a
 * t_2 statement from fixed SQL, calls d, walks an android Cursor, and then closes it and calls f
 * on the statement in finally. Every read filters on active = 1, so a row with active 0 is
 * invisible to all lookups here.
 */
package app.dao;

import android.database.Cursor;

import g1.h_2;
import g1.i_2;
import g1.q_2;
import g1.t_2;
import h1.a_2;
import h1.b_2;
import j1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserDao_Impl implements UserDao {
    private final i_2 __insertAdapterOfUser;

    private final q_2 __db;

    /**
     * Matches on user_id alone; the other User fields are ignored when deleting.
     */
    private final h_2 __deleteAdapterOfUser;

    /**
     * Both adapters receive the same handle as the queries, so every write and read here goes
     * through one q_2 instance.
     */
    public UserDao_Impl(q_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfUser = new i_2(__db) {
            @Override
            protected String e() {
                // This column order fixes the placeholder positions: initial_tablet_login is 4th
                // and initial_web_login 5th, the reverse of their field order in User, so the
                // indexes below must follow this list.
                return "INSERT OR REPLACE INTO `Users` (`user_id`,`username`,`site_id`,`initial_tablet_login`,`initial_web_login`,`salt`,`hash`,`active`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(k_2 stmt, Object value) {
                bindEntity(stmt, (User) value);
            }

            protected void bindEntity(k_2 stmt, User value) {
                stmt.T(1, value.userId);
                stmt.t(2, value.username);
                stmt.T(3, value.siteId);
                final int _tmp;
                // Booleans go in as 1 or 0, and the reads below treat any nonzero value as true.
                _tmp = value.initialTabletLogin ? 1 : 0;
                stmt.T(4, _tmp);
                final int _tmp_1;
                _tmp_1 = value.initialWebLogin ? 1 : 0;
                stmt.T(5, _tmp_1);
                // salt and hash are stored exactly as given; nothing in this class derives or
                // checks them.
                stmt.t(6, value.salt);
                stmt.t(7, value.hash);
                final int _tmp_2;
                _tmp_2 = value.active ? 1 : 0;
                stmt.T(8, _tmp_2);
            }
        };
        this.__deleteAdapterOfUser = new h_2(__db) {
            @Override
            protected String e() {
                return "DELETE FROM `Users` WHERE `user_id` = ?";
            }

            @Override
            protected void i(k_2 stmt, Object value) {
                bindEntity(stmt, (User) value);
            }

            protected void bindEntity(k_2 stmt, User value) {
                stmt.T(1, value.userId);
            }
        };
    }

    /** Always returns an empty list. */
    public static List getConverters() {
        return Collections.emptyList();
    }

    @Override
    public User findById(final long userId) {
        // Because of the active = 1 filter, an existing but inactive user id returns null, just
        // like a missing one.
        final String _sql = "SELECT * FROM Users WHERE user_id = ? AND active = 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.T(_argIndex, userId);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = a_2.e(_cursor, "user_id");
            final int _cursorIndexOfUsername = a_2.e(_cursor, "username");
            final int _cursorIndexOfSiteId = a_2.e(_cursor, "site_id");
            final int _cursorIndexOfInitialTabletLogin = a_2.e(_cursor, "initial_tablet_login");
            final int _cursorIndexOfInitialWebLogin = a_2.e(_cursor, "initial_web_login");
            final int _cursorIndexOfSalt = a_2.e(_cursor, "salt");
            final int _cursorIndexOfHash = a_2.e(_cursor, "hash");
            final int _cursorIndexOfActive = a_2.e(_cursor, "active");
            final User _result;
            // Only the first row is mapped; with no match the result is null.
            if (_cursor.moveToFirst()) {
                _result = new User();
                _result.userId = _cursor.getLong(_cursorIndexOfUserId);
                _result.username = _cursor.getString(_cursorIndexOfUsername);
                _result.siteId = _cursor.getLong(_cursorIndexOfSiteId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfInitialTabletLogin);
                _result.initialTabletLogin = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInitialWebLogin);
                _result.initialWebLogin = _tmp_1 != 0;
                _result.salt = _cursor.getString(_cursorIndexOfSalt);
                _result.hash = _cursor.getString(_cursorIndexOfHash);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
                _result.active = _tmp_2 != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public User findByUsername(final String username) {
        // NOCASE folds ASCII letters only, so "Admin" finds "admin" but non-ASCII case variants do
        // not match; if several active users differ only in ASCII case, the first row returned
        // wins.
        final String _sql = "SELECT * FROM Users WHERE username = ? COLLATE NOCASE AND active = 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.t(_argIndex, username);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = a_2.e(_cursor, "user_id");
            final int _cursorIndexOfUsername = a_2.e(_cursor, "username");
            final int _cursorIndexOfSiteId = a_2.e(_cursor, "site_id");
            final int _cursorIndexOfInitialTabletLogin = a_2.e(_cursor, "initial_tablet_login");
            final int _cursorIndexOfInitialWebLogin = a_2.e(_cursor, "initial_web_login");
            final int _cursorIndexOfSalt = a_2.e(_cursor, "salt");
            final int _cursorIndexOfHash = a_2.e(_cursor, "hash");
            final int _cursorIndexOfActive = a_2.e(_cursor, "active");
            final User _result;
            if (_cursor.moveToFirst()) {
                _result = new User();
                _result.userId = _cursor.getLong(_cursorIndexOfUserId);
                _result.username = _cursor.getString(_cursorIndexOfUsername);
                _result.siteId = _cursor.getLong(_cursorIndexOfSiteId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfInitialTabletLogin);
                _result.initialTabletLogin = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInitialWebLogin);
                _result.initialWebLogin = _tmp_1 != 0;
                _result.salt = _cursor.getString(_cursorIndexOfSalt);
                _result.hash = _cursor.getString(_cursorIndexOfHash);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
                _result.active = _tmp_2 != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public void insertAll(final List<User> users) {
        __db.d();
        __db.e();
        try {
            // A runs only when the adapter call returns normally, while j in finally runs either
            // way.
            __insertAdapterOfUser.j(users);
            __db.A();
        } finally {
            __db.j();
        }
    }

    @Override
    public List<String> listActiveUsernames() {
        // There is no ORDER BY, so the list keeps whatever order SQLite returns; with no active
        // users it is empty, not null.
        final String _sql = "SELECT username FROM Users WHERE active = 1";
        final t_2 _statement = t_2.c(_sql, 0);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public List<String> listUsernamesBySite(final long siteId) {
        // Restricts to one site_id as well as to active rows; a site with no active users yields
        // an empty list.
        final String _sql = "SELECT username FROM Users WHERE site_id = ? AND active = 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.T(_argIndex, siteId);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public int findUserIdByUsername(final String input) {
        // The input is used as a LIKE pattern, so % and _ act as wildcards: "j%" matches active
        // users whose name starts with j or J. lower() applies to the column only, and SQLite LIKE
        // already ignores ASCII case by default.
        final String _sql = "SELECT user_id FROM Users WHERE lower(username) LIKE ? AND active = 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.t(_argIndex, input);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // When the pattern matches several users, only the first row's user_id is used;
                // with no ORDER BY, which row comes first is not fixed by the query.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }
}
