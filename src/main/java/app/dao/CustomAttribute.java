package app.dao;

/**
 * Row of the CustomAttributes table. CustomAttributeDao names it only as a parameter type.
 */
public class CustomAttribute {
}
