/*
 * Declares batch insert and delete, plus lookups by name, by id and of all carriers.
 */
package app.dao;

import java.util.List;

public interface CarrierDao {
  void insertAll(List carriers);

  void delete(List carriers);

  Carrier findByName(String name);

  Carrier findById(long id);

  List findAll();
}
