package app.dao;

/**
 * DAO of the CustomAttributes table (implemented by CustomAttributeDao). It declares no queries.
 */
public interface ItemDao {
}
