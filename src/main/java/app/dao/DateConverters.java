/*
 * Converts between Date and an epoch-millisecond Long, mapping null to null in both directions.
 */
package app.dao;

import java.util.Date;

public abstract class DateConverters {
  public static Long toTimestamp(Date date) {
    return date == null ? null : date.getTime();
  }

  public static Date fromTimestamp(Long value) {
    return value == null ? null : new Date(value);
  }
}
