/*
 * Declares the summary listing, ordered around the given username.
 */
package app.dao;

import java.util.List;

public interface WorkOrderSummaryDao {
  List findSummaries(String username);
}
