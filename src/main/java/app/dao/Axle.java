/*
 * Holds one row of the Axles table; trailerId and axleNumber together identify it.
 */
package app.dao;

public class Axle {
  public long trailerId;

  public int axleNumber;

  public boolean dropAxle;

  public int wheelType;

  public boolean disc;

  public int chamberType;

  public String tireSizeLeft;

  public String tireSizeRight;

  public String minnesotaBrakeType;
}
