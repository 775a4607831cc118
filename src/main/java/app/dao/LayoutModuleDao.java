/*
 * Declares lookup of layout modules by inspection id, and bulk insert.
 */
package app.dao;

import java.util.List;

public interface LayoutModuleDao {
    List findByInspectionId(int inspectionId);

    void insertAll(List list);
}
