/*
 * Declares Inspections lookups by id, name or unit type, all ids, bulk insert and delete by ids.
 */
package app.dao;

import java.util.List;

public interface InspectionDao {
    Long[] getAllIds();

    Inspection findByUnitTypeAndName(long unitType, String name);

    Inspection findById(long id);

    List findNamesByUnitType(long unitType);

    int findIdByNameAndUnitType(String name, long unitType);

    void insertAll(List list);

    void deleteByIds(List list);
}
