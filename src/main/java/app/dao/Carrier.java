/*
 * Holds one Carriers row: a nullable numeric id and a name.
 */
package app.dao;

public class Carrier {
  public Long carrierId;

  public String name;
}
