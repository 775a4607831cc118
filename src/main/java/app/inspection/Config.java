/*
 * Holds maxCircuits, a public static int that any code may change.
 */
package app.inspection;

public abstract class Config {
    public static int maxCircuits = 64;
}
