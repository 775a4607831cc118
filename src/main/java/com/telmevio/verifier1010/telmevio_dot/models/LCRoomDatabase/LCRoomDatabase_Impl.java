/*
 * Defines the database subclass that holds the SQL schema for nine tables, checks an opened
 * database against that schema, deletes every row on request and builds one DAO object per
 * interface on first use. Method i wraps the create, drop and validate steps in an open callback,
 * together with two hash strings. It hands that callback and values from the configuration to a
 * builder, and the helper built from the result is returned. Method h lists the same nine table
 * names, and q pairs each DAO interface with a converter list. The ten getters share `this` as
 * their lock, and each fills its own volatile field at most once.
 */
package com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase;

import j1.g_2;
import j1.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.AxleDao;
import app.dao.AxleDaoImpl;
import app.dao.CarrierDao;
import app.dao.CarrierDaoImpl;
import app.dao.ConfigDao;
import app.dao.TrailerDao_Impl;
import app.dao.InspectionDao;
import app.dao.InspectionDaoImpl;
import app.dao.ItemDao;
import app.dao.CustomAttributeDao;
import app.dao.LayoutModuleDao;
import app.dao.LayoutModuleDaoImpl;
import app.dao.OptionEntryDao;
import app.dao.OptionEntryDaoImpl;
import app.dao.UserDao;
import app.dao.UserDao_Impl;
import app.dao.WorkOrderDao;
import app.dao.WorkOrderDaoImpl;
import app.dao.WorkOrderSummaryDao;
import app.dao.WorkOrderSummaryDaoImpl;

/**
 *
 * Room implementation of LCRoomDatabase: creates, clears and validates the
 * schema and hands out the DAO implementations.
 *
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LCRoomDatabase_Impl extends LCRoomDatabase {
  // Filled by blockDao on first call. The field is volatile so the getter's unlocked first read
  // sees a fully built object once another thread has stored it.
  private volatile AxleDao _axleDao;

  // Filled by logDao under the same double-checked pattern as the other DAO fields.
  private volatile InspectionDao _inspectionDao;

  // Declared as ConfigDao, but userDao fills it with a TrailerDao_Impl.
  private volatile ConfigDao _configDao;

  // Declared as UserDao and filled by exportDao with a UserDao_Impl.
  private volatile UserDao _userDao;

  // Filled by optionDao with a LayoutModuleDaoImpl.
  private volatile LayoutModuleDao _layoutModuleDao;

  // Filled by recordDao with an OptionEntryDaoImpl.
  private volatile OptionEntryDao _optionEntryDao;

  // Filled by eventDao with a CarrierDaoImpl.
  private volatile CarrierDao _carrierDao;

  // Filled by accountDao with a WorkOrderDaoImpl.
  private volatile WorkOrderDao _workOrderDao;

  // Filled by deviceDao with a WorkOrderSummaryDaoImpl.
  private volatile WorkOrderSummaryDao _workOrderSummaryDao;

  // Declared as ItemDao, but itemDao fills it with a CustomAttributeDao.
  private volatile ItemDao _itemDao;

  // Builds the object that opens the database file. The anonymous callback carries every schema
  // step, and the builder chain below attaches it, so none of those steps run until the returned
  // helper opens a database.
  @Override
  protected h_2 i(g1.f_2 configuration) {
    // The first hash passed after the callback is the same text that a() writes into
    // room_master_table. If the schema changes, the two copies must change together or they will
    // disagree.
    final g1.s_2 _openCallback = new g1.s_2(configuration, new g1.s_2.b_2(13) {
      // Creates the nine tables and their indexes. Because every statement uses IF NOT EXISTS,
      // running it against a file that already has a table leaves that table and its rows
      // untouched. The column lists here must match the expected columns that g() builds for each
      // table.
      @Override
      public void a(g_2 _db) {
        // Axles has a composite primary key (trailer_id, axle_number), so one trailer can hold
        // many axles but only one row per axle number.
        _db.s("CREATE TABLE IF NOT EXISTS `Axles` (`trailer_id` INTEGER NOT NULL, `axle_number` INTEGER NOT NULL, `dropaxle` INTEGER NOT NULL, `wheeltype` INTEGER NOT NULL, `disc` INTEGER NOT NULL, `chamber_type` INTEGER NOT NULL, `tire_size_left` TEXT, `tire_size_right` TEXT, `minnesota_brake_type` TEXT, PRIMARY KEY(`trailer_id`, `axle_number`))");
        _db.s("CREATE TABLE IF NOT EXISTS `Inspections` (`id` INTEGER NOT NULL, `name` TEXT, `sig_text` TEXT, `unit_type` INTEGER NOT NULL, `type` TEXT, `inspection` TEXT, PRIMARY KEY(`id`))");
        // The unique index on (name, unit_type) rejects a second inspection with the same name for
        // the same unit type, even when its id differs.
        _db.s("CREATE UNIQUE INDEX IF NOT EXISTS `index_Inspections_name_unit_type` ON `Inspections` (`name`, `unit_type`)");
        // Nineteen columns. The four thickness columns are REAL, and every other numeric column is
        // INTEGER NOT NULL.
        _db.s("CREATE TABLE IF NOT EXISTS `Trailers` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `owner_id` INTEGER NOT NULL, `auto_inflation` INTEGER NOT NULL, `trunnion` INTEGER NOT NULL, `active` INTEGER NOT NULL, `axles` INTEGER NOT NULL, `discs` INTEGER NOT NULL, `unit_type_id` INTEGER NOT NULL, `chamber_type` INTEGER NOT NULL, `abs` INTEGER NOT NULL, `singles` INTEGER NOT NULL, `tractor` INTEGER NOT NULL, `decal` TEXT, `min_top_thickness` REAL NOT NULL, `min_side_thickness` REAL NOT NULL, `min_bottom_thickness` REAL NOT NULL, `min_thickness` REAL NOT NULL, `mawp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Within one owner a trailer name can appear only once. The same name under two owner_id
        // values is allowed.
        _db.s("CREATE UNIQUE INDEX IF NOT EXISTS `index_Trailers_name_owner_id` ON `Trailers` (`name`, `owner_id`)");
        _db.s("CREATE INDEX IF NOT EXISTS `index_Trailers_id` ON `Trailers` (`id`)");
        _db.s("CREATE TABLE IF NOT EXISTS `Users` (`user_id` INTEGER NOT NULL, `username` TEXT, `site_id` INTEGER NOT NULL, `initial_tablet_login` INTEGER NOT NULL, `initial_web_login` INTEGER NOT NULL, `salt` TEXT, `hash` TEXT, `active` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // The primary key spans id and inspection_id, so the same module id may repeat across
        // different inspections.
        _db.s("CREATE TABLE IF NOT EXISTS `LayoutModules` (`id` INTEGER NOT NULL, `inspection_id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `uses_pdf_forms` INTEGER NOT NULL, PRIMARY KEY(`id`, `inspection_id`))");
        _db.s("CREATE TABLE IF NOT EXISTS `OptionEntries` (`id` INTEGER NOT NULL, `level` TEXT NOT NULL, `option_number` INTEGER NOT NULL, `object_id` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // A unique index on the triple (level, option_number, object_id), so each object can hold
        // at most one value per option at a given level.
        _db.s("CREATE UNIQUE INDEX IF NOT EXISTS `index_OptionEntries_level_option_number_object_id` ON `OptionEntries` (`level`, `option_number`, `object_id`)");
        _db.s("CREATE INDEX IF NOT EXISTS `index_OptionEntries_id` ON `OptionEntries` (`id`)");
        // carrier_id is the single INTEGER primary key and carries no NOT NULL. In SQLite such a
        // column aliases the rowid, so inserting a null id gets a number assigned.
        _db.s("CREATE TABLE IF NOT EXISTS `Carriers` (`carrier_id` INTEGER, `name` TEXT NOT NULL, PRIMARY KEY(`carrier_id`))");
        _db.s("CREATE UNIQUE INDEX IF NOT EXISTS `index_Carriers_carrier_id_name` ON `Carriers` (`carrier_id`, `name`)");
        _db.s("CREATE TABLE IF NOT EXISTS `WorkOrders` (`work_order_id` INTEGER NOT NULL, `unit_id` INTEGER NOT NULL, `inspection_id` INTEGER NOT NULL, `site_id` INTEGER, `inspector_id` INTEGER, `created_by` INTEGER NOT NULL, `created_at` INTEGER, `updated_by` INTEGER NOT NULL, `notes` TEXT, `site_name` TEXT, `username` TEXT, `inspection_started_on_this_tablet` INTEGER NOT NULL, `waiting_for_upload` INTEGER NOT NULL, `local_inspection_filename` TEXT, PRIMARY KEY(`work_order_id`))");
        // This unique index repeats the primary key column. g() expects it at the index check, so
        // removing it here means removing it there too.
        _db.s("CREATE UNIQUE INDEX IF NOT EXISTS `index_WorkOrders_work_order_id` ON `WorkOrders` (`work_order_id`)");
        _db.s("CREATE TABLE IF NOT EXISTS `CustomAttributes` (`id` INTEGER NOT NULL, `name` TEXT, `class_name` TEXT, `data_type` TEXT, `drop_down_id` INTEGER NOT NULL, `description` TEXT, `prompt_on_tablet` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The bookkeeping table is created alongside the entity tables but is not among the nine
        // names listed in h() or cleared by f().
        _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keyed on id 42 keeps a single row however often this runs, and
        // overwrites the hash stored in it.
        _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0ff295b4482fe6712bddcebda15ec763')");
      }

      // Drops the nine entity tables with IF EXISTS, so a table that is already absent causes no
      // error. room_master_table is not dropped here.
      @Override
      public void b(g_2 _db) {
        _db.s("DROP TABLE IF EXISTS `Axles`");
        _db.s("DROP TABLE IF EXISTS `Inspections`");
        _db.s("DROP TABLE IF EXISTS `Trailers`");
        _db.s("DROP TABLE IF EXISTS `Users`");
        _db.s("DROP TABLE IF EXISTS `LayoutModules`");
        _db.s("DROP TABLE IF EXISTS `OptionEntries`");
        _db.s("DROP TABLE IF EXISTS `Carriers`");
        _db.s("DROP TABLE IF EXISTS `WorkOrders`");
        _db.s("DROP TABLE IF EXISTS `CustomAttributes`");
        final List _callbacks = LCRoomDatabase_Impl.this.h;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            // a registered callback ends in a NullPointerException here
            android.support.v4.media.session.b_2.a(_iterator.next());
            throw null;
          }
        }
      }

      // Does no schema work and only reads the outer instance's list field.
      @Override
      public void c(g_2 _db) {
        final List _callbacks = LCRoomDatabase_Impl.this.h;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            android.support.v4.media.session.b_2.a(_iterator.next());
            throw null;
          }
        }
      }

      // The opened handle is stored on the outer instance before v is called with it. Only after
      // both steps is the list field read.
      @Override
      public void d(g_2 _db) {
        LCRoomDatabase_Impl.this.a = _db;
        LCRoomDatabase_Impl.this.v(_db);
        final List _callbacks = LCRoomDatabase_Impl.this.h;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            android.support.v4.media.session.b_2.a(_iterator.next());
            throw null;
          }
        }
      }

      // Left empty, so nothing runs at this point in the open sequence.
      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        h1.b_2.a(_db);
      }

      // Validates the opened database one table at a time. For each table it builds the expected
      // columns, an empty foreign-key set and the expected indexes, then compares them with what
      // h1.e_2.a reads from _db. The first mismatch returns false with a message, and the
      // remaining tables are never examined. For example, if Trailers lacked mawp, Axles and
      // Inspections would pass, the method would return at Trailers, and Users through
      // CustomAttributes would go unchecked.
      @Override
      public g1.s_2.c_2 g(g_2 _db) {
        // The map is sized to the column count, 9 for Axles. Each entry gives name, type, a
        // not-null flag and the primary-key position. Here trailer_id is 1 and axle_number is 2,
        // matching PRIMARY KEY(`trailer_id`, `axle_number`), while 0 marks a column outside the
        // key.
        final HashMap<String, h1.e_2.a_2> _columnsAxles = new HashMap<String, h1.e_2.a_2>(9);
        _columnsAxles.put("trailer_id", new h1.e_2.a_2("trailer_id", "INTEGER", true, 1, null, 1));
        _columnsAxles.put("axle_number", new h1.e_2.a_2("axle_number", "INTEGER", true, 2, null, 1));
        _columnsAxles.put("dropaxle", new h1.e_2.a_2("dropaxle", "INTEGER", true, 0, null, 1));
        _columnsAxles.put("wheeltype", new h1.e_2.a_2("wheeltype", "INTEGER", true, 0, null, 1));
        _columnsAxles.put("disc", new h1.e_2.a_2("disc", "INTEGER", true, 0, null, 1));
        _columnsAxles.put("chamber_type", new h1.e_2.a_2("chamber_type", "INTEGER", true, 0, null, 1));
        _columnsAxles.put("tire_size_left", new h1.e_2.a_2("tire_size_left", "TEXT", false, 0, null, 1));
        _columnsAxles.put("tire_size_right", new h1.e_2.a_2("tire_size_right", "TEXT", false, 0, null, 1));
        _columnsAxles.put("minnesota_brake_type", new h1.e_2.a_2("minnesota_brake_type", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysAxles = new HashSet(0);
        // Axles declares no index in a(), so the expected set stays empty. Any extra index found
        // on the table would make the comparison fail.
        final HashSet<h1.e_2.e_3> _indicesAxles = new HashSet<h1.e_2.e_3>(0);
        final h1.e_2 _infoAxles = new h1.e_2("Axles", _columnsAxles, _foreignKeysAxles, _indicesAxles);
        final h1.e_2 _existingAxles = h1.e_2.a(_db, "Axles");
        if (!_infoAxles.equals(_existingAxles)) {
          // The message names the table with its entity class, then prints the expected and the
          // found description, so a mismatch shows both shapes side by side.
          return new g1.s_2.c_2(false, "Axles(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.Axle).\n"
                  + " Expected:\n" + _infoAxles + "\n"
                  + " Found:\n" + _existingAxles);
        }
        final HashMap<String, h1.e_2.a_2> _columnsInspections = new HashMap<String, h1.e_2.a_2>(6);
        _columnsInspections.put("id", new h1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsInspections.put("name", new h1.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsInspections.put("sig_text", new h1.e_2.a_2("sig_text", "TEXT", false, 0, null, 1));
        _columnsInspections.put("unit_type", new h1.e_2.a_2("unit_type", "INTEGER", true, 0, null, 1));
        _columnsInspections.put("type", new h1.e_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsInspections.put("inspection", new h1.e_2.a_2("inspection", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysInspections = new HashSet(0);
        // Each index entry gives name, a unique flag, its columns and their sort orders. The flag
        // is true here because a() uses CREATE UNIQUE INDEX.
        final HashSet<h1.e_2.e_3> _indicesInspections = new HashSet<h1.e_2.e_3>(1);
        _indicesInspections.add(new h1.e_2.e_3("index_Inspections_name_unit_type", true, Arrays.asList("name","unit_type"), Arrays.asList("ASC","ASC")));
        final h1.e_2 _infoInspections = new h1.e_2("Inspections", _columnsInspections, _foreignKeysInspections, _indicesInspections);
        final h1.e_2 _existingInspections = h1.e_2.a(_db, "Inspections");
        if (!_infoInspections.equals(_existingInspections)) {
          return new g1.s_2.c_2(false, "Inspections(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.Inspection).\n"
                  + " Expected:\n" + _infoInspections + "\n"
                  + " Found:\n" + _existingInspections);
        }
        // All 19 columns must agree with the CREATE statement for Trailers, including REAL for the
        // four thickness columns. Only id has a nonzero primary-key position.
        final HashMap<String, h1.e_2.a_2> _columnsTrailers = new HashMap<String, h1.e_2.a_2>(19);
        _columnsTrailers.put("id", new h1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTrailers.put("name", new h1.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsTrailers.put("owner_id", new h1.e_2.a_2("owner_id", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("auto_inflation", new h1.e_2.a_2("auto_inflation", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("trunnion", new h1.e_2.a_2("trunnion", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("active", new h1.e_2.a_2("active", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("axles", new h1.e_2.a_2("axles", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("discs", new h1.e_2.a_2("discs", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("unit_type_id", new h1.e_2.a_2("unit_type_id", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("chamber_type", new h1.e_2.a_2("chamber_type", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("abs", new h1.e_2.a_2("abs", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("singles", new h1.e_2.a_2("singles", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("tractor", new h1.e_2.a_2("tractor", "INTEGER", true, 0, null, 1));
        _columnsTrailers.put("decal", new h1.e_2.a_2("decal", "TEXT", false, 0, null, 1));
        _columnsTrailers.put("min_top_thickness", new h1.e_2.a_2("min_top_thickness", "REAL", true, 0, null, 1));
        _columnsTrailers.put("min_side_thickness", new h1.e_2.a_2("min_side_thickness", "REAL", true, 0, null, 1));
        _columnsTrailers.put("min_bottom_thickness", new h1.e_2.a_2("min_bottom_thickness", "REAL", true, 0, null, 1));
        _columnsTrailers.put("min_thickness", new h1.e_2.a_2("min_thickness", "REAL", true, 0, null, 1));
        _columnsTrailers.put("mawp", new h1.e_2.a_2("mawp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTrailers = new HashSet(0);
        final HashSet<h1.e_2.e_3> _indicesTrailers = new HashSet<h1.e_2.e_3>(2);
        _indicesTrailers.add(new h1.e_2.e_3("index_Trailers_name_owner_id", true, Arrays.asList("name","owner_id"), Arrays.asList("ASC","ASC")));
        // The unique flag is false because a() creates index_Trailers_id with plain CREATE INDEX.
        // Both Trailers indexes must be present for the check to pass.
        _indicesTrailers.add(new h1.e_2.e_3("index_Trailers_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final h1.e_2 _infoTrailers = new h1.e_2("Trailers", _columnsTrailers, _foreignKeysTrailers, _indicesTrailers);
        final h1.e_2 _existingTrailers = h1.e_2.a(_db, "Trailers");
        if (!_infoTrailers.equals(_existingTrailers)) {
          return new g1.s_2.c_2(false, "Trailers(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.Trailer).\n"
                  + " Expected:\n" + _infoTrailers + "\n"
                  + " Found:\n" + _existingTrailers);
        }
        // Only username, salt and hash are nullable, mirroring the Users statement in a(). user_id
        // is the sole key column.
        final HashMap<String, h1.e_2.a_2> _columnsUsers = new HashMap<String, h1.e_2.a_2>(8);
        _columnsUsers.put("user_id", new h1.e_2.a_2("user_id", "INTEGER", true, 1, null, 1));
        _columnsUsers.put("username", new h1.e_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsUsers.put("site_id", new h1.e_2.a_2("site_id", "INTEGER", true, 0, null, 1));
        _columnsUsers.put("initial_tablet_login", new h1.e_2.a_2("initial_tablet_login", "INTEGER", true, 0, null, 1));
        _columnsUsers.put("initial_web_login", new h1.e_2.a_2("initial_web_login", "INTEGER", true, 0, null, 1));
        _columnsUsers.put("salt", new h1.e_2.a_2("salt", "TEXT", false, 0, null, 1));
        _columnsUsers.put("hash", new h1.e_2.a_2("hash", "TEXT", false, 0, null, 1));
        _columnsUsers.put("active", new h1.e_2.a_2("active", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysUsers = new HashSet(0);
        final HashSet<h1.e_2.e_3> _indicesUsers = new HashSet<h1.e_2.e_3>(0);
        final h1.e_2 _infoUsers = new h1.e_2("Users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final h1.e_2 _existingUsers = h1.e_2.a(_db, "Users");
        if (!_infoUsers.equals(_existingUsers)) {
          return new g1.s_2.c_2(false, "Users(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.User).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // inspection_id takes primary-key position 2 after id, following the order in PRIMARY
        // KEY(`id`, `inspection_id`).
        final HashMap<String, h1.e_2.a_2> _columnsLayoutModules = new HashMap<String, h1.e_2.a_2>(5);
        _columnsLayoutModules.put("id", new h1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsLayoutModules.put("inspection_id", new h1.e_2.a_2("inspection_id", "INTEGER", true, 2, null, 1));
        _columnsLayoutModules.put("name", new h1.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsLayoutModules.put("description", new h1.e_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsLayoutModules.put("uses_pdf_forms", new h1.e_2.a_2("uses_pdf_forms", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysLayoutModules = new HashSet(0);
        final HashSet<h1.e_2.e_3> _indicesLayoutModules = new HashSet<h1.e_2.e_3>(0);
        final h1.e_2 _infoLayoutModules = new h1.e_2("LayoutModules", _columnsLayoutModules, _foreignKeysLayoutModules, _indicesLayoutModules);
        final h1.e_2 _existingLayoutModules = h1.e_2.a(_db, "LayoutModules");
        if (!_infoLayoutModules.equals(_existingLayoutModules)) {
          return new g1.s_2.c_2(false, "LayoutModules(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.LayoutModule).\n"
                  + " Expected:\n" + _infoLayoutModules + "\n"
                  + " Found:\n" + _existingLayoutModules);
        }
        final HashMap<String, h1.e_2.a_2> _columnsOptionEntries = new HashMap<String, h1.e_2.a_2>(5);
        _columnsOptionEntries.put("id", new h1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        // level and value are TEXT NOT NULL, so the not-null flag is true even though they are
        // text columns.
        _columnsOptionEntries.put("level", new h1.e_2.a_2("level", "TEXT", true, 0, null, 1));
        _columnsOptionEntries.put("option_number", new h1.e_2.a_2("option_number", "INTEGER", true, 0, null, 1));
        _columnsOptionEntries.put("object_id", new h1.e_2.a_2("object_id", "INTEGER", true, 0, null, 1));
        _columnsOptionEntries.put("value", new h1.e_2.a_2("value", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysOptionEntries = new HashSet(0);
        final HashSet<h1.e_2.e_3> _indicesOptionEntries = new HashSet<h1.e_2.e_3>(2);
        // The three columns are listed in the same order as in the CREATE UNIQUE INDEX statement.
        _indicesOptionEntries.add(new h1.e_2.e_3("index_OptionEntries_level_option_number_object_id", true, Arrays.asList("level","option_number","object_id"), Arrays.asList("ASC","ASC","ASC")));
        _indicesOptionEntries.add(new h1.e_2.e_3("index_OptionEntries_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final h1.e_2 _infoOptionEntries = new h1.e_2("OptionEntries", _columnsOptionEntries, _foreignKeysOptionEntries, _indicesOptionEntries);
        final h1.e_2 _existingOptionEntries = h1.e_2.a(_db, "OptionEntries");
        if (!_infoOptionEntries.equals(_existingOptionEntries)) {
          return new g1.s_2.c_2(false, "OptionEntries(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.OptionEntry).\n"
                  + " Expected:\n" + _infoOptionEntries + "\n"
                  + " Found:\n" + _existingOptionEntries);
        }
        final HashMap<String, h1.e_2.a_2> _columnsCarriers = new HashMap<String, h1.e_2.a_2>(2);
        // The not-null flag is false to match the Carriers statement, which leaves carrier_id
        // without NOT NULL while still making it the key.
        _columnsCarriers.put("carrier_id", new h1.e_2.a_2("carrier_id", "INTEGER", false, 1, null, 1));
        _columnsCarriers.put("name", new h1.e_2.a_2("name", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysCarriers = new HashSet(0);
        final HashSet<h1.e_2.e_3> _indicesCarriers = new HashSet<h1.e_2.e_3>(1);
        _indicesCarriers.add(new h1.e_2.e_3("index_Carriers_carrier_id_name", true, Arrays.asList("carrier_id","name"), Arrays.asList("ASC","ASC")));
        final h1.e_2 _infoCarriers = new h1.e_2("Carriers", _columnsCarriers, _foreignKeysCarriers, _indicesCarriers);
        final h1.e_2 _existingCarriers = h1.e_2.a(_db, "Carriers");
        if (!_infoCarriers.equals(_existingCarriers)) {
          return new g1.s_2.c_2(false, "Carriers(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.Carrier).\n"
                  + " Expected:\n" + _infoCarriers + "\n"
                  + " Found:\n" + _existingCarriers);
        }
        final HashMap<String, h1.e_2.a_2> _columnsWorkOrders = new HashMap<String, h1.e_2.a_2>(14);
        _columnsWorkOrders.put("work_order_id", new h1.e_2.a_2("work_order_id", "INTEGER", true, 1, null, 1));
        _columnsWorkOrders.put("unit_id", new h1.e_2.a_2("unit_id", "INTEGER", true, 0, null, 1));
        _columnsWorkOrders.put("inspection_id", new h1.e_2.a_2("inspection_id", "INTEGER", true, 0, null, 1));
        // site_id, inspector_id and created_at are nullable INTEGER columns, the only such columns
        // in WorkOrders besides the nullable TEXT ones.
        _columnsWorkOrders.put("site_id", new h1.e_2.a_2("site_id", "INTEGER", false, 0, null, 1));
        _columnsWorkOrders.put("inspector_id", new h1.e_2.a_2("inspector_id", "INTEGER", false, 0, null, 1));
        _columnsWorkOrders.put("created_by", new h1.e_2.a_2("created_by", "INTEGER", true, 0, null, 1));
        _columnsWorkOrders.put("created_at", new h1.e_2.a_2("created_at", "INTEGER", false, 0, null, 1));
        _columnsWorkOrders.put("updated_by", new h1.e_2.a_2("updated_by", "INTEGER", true, 0, null, 1));
        _columnsWorkOrders.put("notes", new h1.e_2.a_2("notes", "TEXT", false, 0, null, 1));
        _columnsWorkOrders.put("site_name", new h1.e_2.a_2("site_name", "TEXT", false, 0, null, 1));
        _columnsWorkOrders.put("username", new h1.e_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsWorkOrders.put("inspection_started_on_this_tablet", new h1.e_2.a_2("inspection_started_on_this_tablet", "INTEGER", true, 0, null, 1));
        _columnsWorkOrders.put("waiting_for_upload", new h1.e_2.a_2("waiting_for_upload", "INTEGER", true, 0, null, 1));
        _columnsWorkOrders.put("local_inspection_filename", new h1.e_2.a_2("local_inspection_filename", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysWorkOrders = new HashSet(0);
        final HashSet<h1.e_2.e_3> _indicesWorkOrders = new HashSet<h1.e_2.e_3>(1);
        // The unique index on the key column is expected too, matching the extra statement in a().
        _indicesWorkOrders.add(new h1.e_2.e_3("index_WorkOrders_work_order_id", true, Arrays.asList("work_order_id"), Arrays.asList("ASC")));
        final h1.e_2 _infoWorkOrders = new h1.e_2("WorkOrders", _columnsWorkOrders, _foreignKeysWorkOrders, _indicesWorkOrders);
        final h1.e_2 _existingWorkOrders = h1.e_2.a(_db, "WorkOrders");
        if (!_infoWorkOrders.equals(_existingWorkOrders)) {
          return new g1.s_2.c_2(false, "WorkOrders(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.WorkOrder).\n"
                  + " Expected:\n" + _infoWorkOrders + "\n"
                  + " Found:\n" + _existingWorkOrders);
        }
        // Seven columns for the last table checked. A mismatch here is reported only after the
        // other eight tables have all matched.
        final HashMap<String, h1.e_2.a_2> _columnsCustomAttributes = new HashMap<String, h1.e_2.a_2>(7);
        _columnsCustomAttributes.put("id", new h1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCustomAttributes.put("name", new h1.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsCustomAttributes.put("class_name", new h1.e_2.a_2("class_name", "TEXT", false, 0, null, 1));
        _columnsCustomAttributes.put("data_type", new h1.e_2.a_2("data_type", "TEXT", false, 0, null, 1));
        _columnsCustomAttributes.put("drop_down_id", new h1.e_2.a_2("drop_down_id", "INTEGER", true, 0, null, 1));
        _columnsCustomAttributes.put("description", new h1.e_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsCustomAttributes.put("prompt_on_tablet", new h1.e_2.a_2("prompt_on_tablet", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCustomAttributes = new HashSet(0);
        final HashSet<h1.e_2.e_3> _indicesCustomAttributes = new HashSet<h1.e_2.e_3>(0);
        final h1.e_2 _infoCustomAttributes = new h1.e_2("CustomAttributes", _columnsCustomAttributes, _foreignKeysCustomAttributes, _indicesCustomAttributes);
        final h1.e_2 _existingCustomAttributes = h1.e_2.a(_db, "CustomAttributes");
        if (!_infoCustomAttributes.equals(_existingCustomAttributes)) {
          return new g1.s_2.c_2(false, "CustomAttributes(com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.CustomAttribute).\n"
                  + " Expected:\n" + _infoCustomAttributes + "\n"
                  + " Found:\n" + _existingCustomAttributes);
        }
        // Reached only when all nine tables matched, so the result carries no message.
        return new g1.s_2.c_2(true, null);
      }
    }, "0ff295b4482fe6712bddcebda15ec763", "ec833960b336d675cf04a85e409769bd");
    // The builder takes two values from the configuration plus the callback above. configuration.c
    // then turns the built object into the helper that i returns.
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
            .c(configuration.b)
            .b(_openCallback)
            .a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  // Lists the same nine table names that a() creates. The shadow-table and view maps are passed
  // empty.
  @Override
  protected androidx.room.c_2 h() {
    // Sized 0 because no shadow tables or views are declared in this schema.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "Axles","Inspections","Trailers","Users","LayoutModules","OptionEntries","Carriers","WorkOrders","CustomAttributes");
  }

  // Deletes every row from the nine tables while keeping the tables themselves, and leaves
  // room_master_table untouched. The finally block runs even if a DELETE throws, so j(), the
  // checkpoint and the conditional VACUUM follow both success and failure.
  @Override
  public void f() {
    super.c();
    // The handle comes from the helper returned by n() and is then used for every statement below.
    final g_2 _db = super.n().c0();
    try {
      // e() comes before the first DELETE and A() after the last, so all nine deletes lie between
      // the two calls.
      super.e();
      _db.s("DELETE FROM `Axles`");
      _db.s("DELETE FROM `Inspections`");
      _db.s("DELETE FROM `Trailers`");
      _db.s("DELETE FROM `Users`");
      _db.s("DELETE FROM `LayoutModules`");
      _db.s("DELETE FROM `OptionEntries`");
      _db.s("DELETE FROM `Carriers`");
      _db.s("DELETE FROM `WorkOrders`");
      _db.s("DELETE FROM `CustomAttributes`");
      super.A();
    } finally {
      super.j();
      _db.e0("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped whenever J() on the handle reports true, and runs only when it reports
      // false.
      if (!_db.J()) {
        _db.s("VACUUM");
      }
    }
  }

  // Ten entries, one per DAO interface, each keyed by the interface and filled from a static
  // method on the class that its getter builds. ConfigDao reads from TrailerDao_Impl and ItemDao
  // from CustomAttributeDao, matching userDao and itemDao below.
  @Override
  protected Map q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AxleDao.class, AxleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InspectionDao.class, InspectionDaoImpl.emptyList());
    _typeConvertersMap.put(ConfigDao.class, TrailerDao_Impl.getConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getConverters());
    _typeConvertersMap.put(LayoutModuleDao.class, LayoutModuleDaoImpl.emptyList());
    _typeConvertersMap.put(OptionEntryDao.class, OptionEntryDaoImpl.emptyList());
    _typeConvertersMap.put(CarrierDao.class, CarrierDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WorkOrderDao.class, WorkOrderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WorkOrderSummaryDao.class, WorkOrderSummaryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, CustomAttributeDao.emptyList());
    return _typeConvertersMap;
  }

  // Returns a fresh empty set on each call, so this schema declares no auto-migration specs.
  @Override
  public Set p() {
    final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
    return _autoMigrationSpecsSet;
  }

  // The argument is ignored and a new empty list is returned on each call.
  @Override
  public List k(
      Map autoMigrationSpecs) {
    final List<Object> _autoMigrations = new ArrayList<Object>();
    return _autoMigrations;
  }

  // Double-checked creation. The unlocked test returns quickly once the field is set. The second
  // test under the lock stops two threads that both saw null from building two objects: the second
  // thread to enter finds the field already set and returns the same instance.
  @Override
  public AxleDao blockDao() {
    if (_axleDao != null) {
      return _axleDao;
    } else {
      synchronized(this) {
        if(_axleDao == null) {
          _axleDao = new AxleDaoImpl(this);
        }
        return _axleDao;
      }
    }
  }

  // Same pattern as blockDao. All getters lock on this, so first-time creation of different DAOs
  // runs one at a time.
  @Override
  public InspectionDao logDao() {
    if (_inspectionDao != null) {
      return _inspectionDao;
    } else {
      synchronized(this) {
        if(_inspectionDao == null) {
          _inspectionDao = new InspectionDaoImpl(this);
        }
        return _inspectionDao;
      }
    }
  }

  // Returns the ConfigDao field, built as a TrailerDao_Impl on first call.
  @Override
  public ConfigDao userDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          _configDao = new TrailerDao_Impl(this);
        }
        return _configDao;
      }
    }
  }

  // Returns the UserDao field, built as a UserDao_Impl.
  @Override
  public UserDao exportDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Returns a LayoutModuleDao, built as a LayoutModuleDaoImpl.
  @Override
  public LayoutModuleDao optionDao() {
    if (_layoutModuleDao != null) {
      return _layoutModuleDao;
    } else {
      synchronized(this) {
        if(_layoutModuleDao == null) {
          _layoutModuleDao = new LayoutModuleDaoImpl(this);
        }
        return _layoutModuleDao;
      }
    }
  }

  // Returns an OptionEntryDao, built as an OptionEntryDaoImpl.
  @Override
  public OptionEntryDao recordDao() {
    if (_optionEntryDao != null) {
      return _optionEntryDao;
    } else {
      synchronized(this) {
        if(_optionEntryDao == null) {
          _optionEntryDao = new OptionEntryDaoImpl(this);
        }
        return _optionEntryDao;
      }
    }
  }

  // Returns a CarrierDao, built as a CarrierDaoImpl.
  @Override
  public CarrierDao eventDao() {
    if (_carrierDao != null) {
      return _carrierDao;
    } else {
      synchronized(this) {
        if(_carrierDao == null) {
          _carrierDao = new CarrierDaoImpl(this);
        }
        return _carrierDao;
      }
    }
  }

  // Returns a WorkOrderDao, built as a WorkOrderDaoImpl.
  @Override
  public WorkOrderDao accountDao() {
    if (_workOrderDao != null) {
      return _workOrderDao;
    } else {
      synchronized(this) {
        if(_workOrderDao == null) {
          _workOrderDao = new WorkOrderDaoImpl(this);
        }
        return _workOrderDao;
      }
    }
  }

  // Returns the ItemDao field, built as a CustomAttributeDao on first call.
  @Override
  public ItemDao itemDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new CustomAttributeDao(this);
        }
        return _itemDao;
      }
    }
  }

  // Returns a WorkOrderSummaryDao, built as a WorkOrderSummaryDaoImpl. Its field is declared
  // before _itemDao, but its getter comes last.
  @Override
  public WorkOrderSummaryDao deviceDao() {
    if (_workOrderSummaryDao != null) {
      return _workOrderSummaryDao;
    } else {
      synchronized(this) {
        if(_workOrderSummaryDao == null) {
          _workOrderSummaryDao = new WorkOrderSummaryDaoImpl(this);
        }
        return _workOrderSummaryDao;
      }
    }
  }
}
