/*
 * Builds two adapters over the store for the CustomAttributes table. One supplies an upsert
 * statement covering seven columns, and the other supplies a delete keyed on id. Each adapter's
 * i() first passes its entity to b_2.a and then calls bindEntity.
 */
package app.dao;

import java.util.Collections;
import java.util.List;

public final class CustomAttributeDao implements ItemDao {
    private final g1.q_2 __db;
    private final g1.i_2 __insertionAdapterOfCustomAttribute;
    private final g1.h_2 __deletionAdapterOfCustomAttribute;

    public CustomAttributeDao(g1.q_2 cacheStore) {
        this.__db = cacheStore;
        this.__insertionAdapterOfCustomAttribute = new g1.i_2(cacheStore) {
            @Override
            protected String e() {
                // INSERT OR REPLACE overwrites a row that already has the given id instead of
                // failing on the conflict; the seven placeholders follow the column list in order.
                return "INSERT OR REPLACE INTO `CustomAttributes` (`id`,`name`,`class_name`,`data_type`,`drop_down_id`,`description`,`prompt_on_tablet`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                android.support.v4.media.session.b_2.a(entity);
                bindEntity(statement, null);
            }

            // Binding is not implemented; always throws a NullPointerException.
            protected void bindEntity(j1.k_2 statement, CustomAttribute attribute) {
                throw null;
            }
        };
        this.__deletionAdapterOfCustomAttribute = new g1.h_2(cacheStore) {
            @Override
            protected String e() {
                // Only the id column selects the row to delete; none of the other six columns take
                // part in the match.
                return "DELETE FROM `CustomAttributes` WHERE `id` = ?";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                android.support.v4.media.session.b_2.a(entity);
                bindEntity(statement, null);
            }

            // Binding is not implemented; always throws a NullPointerException.
            protected void bindEntity(j1.k_2 statement, CustomAttribute attribute) {
                throw null;
            }
        };
    }

    /**
     * Returns the shared immutable list from Collections, so adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
