/*
 * Declares batch saving of axles and listing one trailer's axles by trailer id.
 */
package app.dao;

import java.util.List;

public interface AxleDao {
  void insertAll(List axles);

  List findByTrailerId(long trailerId);
}
