/*
 * Declares bulk insert and delete, plus lookup by level, number and object id.
 */
package app.dao;

import java.util.List;

public interface OptionEntryDao {
    void insertAll(List list);

    void delete(List list);

    OptionEntry findByLevelAndNumberAndObjectId(OptionEntry.OptionLevel optionLevel, int optionNumber, long objectId);
}
