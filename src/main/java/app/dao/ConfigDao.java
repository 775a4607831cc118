/*
 * Declares queries that count or fetch Config records by id, name, unit id or kind, and a bulk
 * insert taking a raw List.
 */
package app.dao;

import java.util.List;

public interface ConfigDao {
    int count2();

    int countByName(String name);

    int countByUnitId(long unitId);

    Config findByNameAndUnitId(String name, long unitId);

    void insertAll(List list);

    Config findById(long id);

    List findByUnitNameAndKind(long unitId, String name, int kind);

    List findAllByName(String name);

    List findAllByNameAndKind(String name, int kind);
}
