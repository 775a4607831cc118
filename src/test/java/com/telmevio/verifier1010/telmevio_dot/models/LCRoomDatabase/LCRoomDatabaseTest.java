/*
 * Checks LCRoomDatabase, a Room database, through its DAOs under Robolectric. Each test opens the
 * database by name through the same builder chain and fills tables with small rows made by
 * helpers. The assertions cover case-insensitive name matching, hiding of inactive rows, result
 * order, replacement on a repeated key and batch rollback. One test covers a work-order summary
 * that combines trailers, carriers and inspections. The last test writes raw SQLite files to show
 * how opening reacts to a missing identity table, another schema version and a mismatched table.
 */
package com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dao.Axle;
import app.dao.Carrier;
import app.dao.Config;
import app.dao.Inspection;
import app.dao.LayoutModule;
import app.dao.OptionEntry;
import app.dao.Record;
import app.dao.User;
import app.dao.WorkOrder;
import g1.p_2;

/** The local cache: LCRoomDatabase opened as MainActivity opens it, on a database file. */
@RunWith(RobolectricTestRunner.class)
public class LCRoomDatabaseTest {
    /**
     * The Robolectric application context; its getDatabasePath locates the files that the raw
     * SQLite steps open and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private LCRoomDatabase open() {
        // Opens the file named LCRoomDatabase; calling open again gives a second instance over the
        // same file, which the clear test uses to read a row back.
        return (LCRoomDatabase) p_2.a(context, LCRoomDatabase.class, "LCRoomDatabase").c().a().b();
    }

    /**
     * Field names differ from the parameters: name goes to title, ownerId to size and active to
     * required. count and scaleX are fixed, so the round trip of an int and a float can be
     * checked.
     */
    private static Config trailer(long id, String name, long ownerId, boolean active) {
        Config t = new Config();
        t.id = id;
        t.title = name;
        t.size = ownerId;
        t.required = active;
        t.count = 2;
        t.scaleX = 1.5f;
        return t;
    }

    /**
     * Only the left tire size is set, and it may be null, as the second axle of trailer 1 shows.
     */
    private static Axle axle(long trailerId, int number, boolean disc, String tireSize) {
        Axle a = new Axle();
        a.trailerId = trailerId;
        a.axleNumber = number;
        a.disc = disc;
        a.tireSizeLeft = tireSize;
        return a;
    }

    private static Carrier carrier(long id, String name) {
        Carrier c = new Carrier();
        c.carrierId = id;
        c.name = name;
        return c;
    }

    private static Inspection inspection(long id, String name, long unitType) {
        Inspection i = new Inspection();
        i.id = id;
        i.name = name;
        i.unitType = unitType;
        // The body is a small JSON text holding the id, for example {"id":1}, which the lookup
        // test compares as a plain string.
        i.inspection = "{\"id\":" + id + "}";
        return i;
    }

    /**
     * username goes into note and siteName into status. Trailer 10 and owner 4 are fixed, and
     * createdAt is milliseconds for Date.
     */
    private static Record workOrder(long id, String username, String siteName, long createdAt) {
        Record r = new Record();
        r.id = id;
        r.trailerId = 10;
        r.ownerId = 4;
        r.note = username;
        r.status = siteName;
        r.type = "notes " + id;
        r.date = new Date(createdAt);
        return r;
    }

    @Test
    public void trailersAndTheirAxles() {
        LCRoomDatabase db = open();
        db.userDao().insertAll(Arrays.asList(trailer(1, "Flatbed 1", 7, true), trailer(2, "Flatbed 2", 7, true),
                trailer(3, "Reefer", 8, false)));
        db.blockDao().insertAll(Arrays.asList(axle(1, 2, false, "11R22.5"), axle(1, 1, true, null), axle(2, 1, false, "x")));

        // Name lookups ignore case: FLATBED 1 finds Flatbed 1, and flatbed 2 is counted below.
        List<Config> found = db.userDao().findAllByName("FLATBED 1");
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).size);
        assertEquals(2, found.get(0).count);
        assertEquals(1.5f, found.get(0).scaleX, 0f);
        assertTrue(found.get(0).required);
        assertEquals(1, db.userDao().countByName("flatbed 2"));
        // Inactive trailers are left out of every lookup but findById.
        assertEquals(2, db.userDao().count2());
        assertEquals(0, db.userDao().countByUnitId(8));
        assertEquals("Reefer", db.userDao().findById(3).title);
        assertNull(db.userDao().findByNameAndUnitId("Reefer", 8));
        assertEquals(2, db.userDao().findByNameAndUnitId("flatbed 2", 7).id);
        // Both names contain bed, yet this call with 1 returns one, while the next call, passing
        // 10, returns both.
        assertEquals(Collections.singletonList("Flatbed 1"), db.userDao().findAllByNameAndKind("bed", 1));
        assertEquals(Arrays.asList("Flatbed 1", "Flatbed 2"), db.userDao().findByUnitNameAndKind(7, "BED", 10));

        List<Axle> axles = db.blockDao().findByTrailerId(1);
        assertEquals(2, axles.size());
        // Axle 1, inserted after axle 2, comes back first.
        assertEquals(1, axles.get(0).axleNumber);
        assertTrue(axles.get(0).disc);
        assertNull(axles.get(0).tireSizeLeft);
        assertEquals("11R22.5", axles.get(1).tireSizeLeft);
        // A trailer with no axles yields an empty list, not null.
        assertTrue(db.blockDao().findByTrailerId(3).isEmpty());

        // A batch with a nameless trailer fails as a whole.
        assertThrows(SQLiteConstraintException.class,
                () -> db.userDao().insertAll(Arrays.asList(trailer(4, "Tanker", 7, true), trailer(5, null, 7, true))));
        assertEquals(2, db.userDao().count2());
    }

    @Test
    public void usersCarriersAndOptionEntries() {
        LCRoomDatabase db = open();
        User alice = new User();
        alice.userId = 11;
        alice.username = "alice";
        alice.siteId = 3;
        alice.salt = "s";
        alice.hash = "h";
        alice.active = true;
        User bob = new User();
        bob.userId = 12;
        bob.username = "Bob";
        bob.siteId = 4;
        bob.active = true;
        User carol = new User();
        carol.userId = 13;
        carol.username = "carol";
        carol.siteId = 3;
        // carol's active flag is left at its Java default of false, so the lookups below treat her
        // as inactive.
        db.exportDao().insertAll(Arrays.asList(alice, bob, carol));

        User found = db.exportDao().findByUsername("ALICE");
        assertEquals(11, found.userId);
        assertEquals("h", found.hash);
        // Inactive carol is hidden from findByUsername and findById alike.
        assertNull(db.exportDao().findByUsername("carol"));
        assertNull(db.exportDao().findById(13));
        assertEquals("s", db.exportDao().findById(11).salt);
        assertEquals(new HashSet<>(Arrays.asList("alice", "Bob")), new HashSet<>(db.exportDao().listActiveUsernames()));
        // Site 3 holds alice and carol, but only active alice is listed.
        assertEquals(Collections.singletonList("alice"), db.exportDao().listUsernamesBySite(3));
        assertEquals(12, db.exportDao().findUserIdByUsername("bob"));
        // With no active match, this lookup returns 0 rather than null.
        assertEquals(0, db.exportDao().findUserIdByUsername("carol"));

        db.eventDao().insertAll(Arrays.asList(carrier(1, "Zeta"), carrier(2, "Acme")));
        // Acme, inserted second, comes back first.
        assertEquals("Acme", ((Carrier) db.eventDao().findAll().get(0)).name);
        assertEquals(2L, (long) db.eventDao().findByName("Acme").carrierId);
        // Deletion matches on the primary key, so a fresh Carrier with id 1 removes the stored
        // row.
        db.eventDao().delete(Collections.singletonList(carrier(1, "Zeta")));
        assertNull(db.eventDao().findById(1));
        assertEquals(1, db.eventDao().findAll().size());

        OptionEntry entry = new OptionEntry();
        entry.id = 30;
        entry.level = OptionEntry.OptionLevel.carrier;
        entry.optionNumber = 5;
        entry.objectId = 2;
        entry.value = "1";
        db.recordDao().insertAll(Collections.singletonList(entry));
        assertEquals("1", db.recordDao().findByLevelAndNumberAndObjectId(OptionEntry.OptionLevel.carrier, 5, 2).value);
        assertEquals(OptionEntry.OptionLevel.carrier, db.recordDao().findByLevelAndNumberAndObjectId(OptionEntry.OptionLevel.carrier, 5, 2).level);
        assertNull(db.recordDao().findByLevelAndNumberAndObjectId(OptionEntry.OptionLevel.site, 5, 2));
        // A null level matches no row.
        assertNull(db.recordDao().findByLevelAndNumberAndObjectId(null, 5, 2));
        db.recordDao().delete(Collections.singletonList(entry));
        assertNull(db.recordDao().findByLevelAndNumberAndObjectId(OptionEntry.OptionLevel.carrier, 5, 2));
    }

    @Test
    public void inspectionsAndTheirLayoutModules() {
        LCRoomDatabase db = open();
        // The name DOT is stored under unit types 1 and 2, so lookups need both the name and the
        // unit type.
        db.logDao().insertAll(Arrays.asList(inspection(1, "DOT", 1), inspection(2, "Annual", 1), inspection(3, "DOT", 2)));
        assertEquals("{\"id\":1}", db.logDao().findByUnitTypeAndName(1, "DOT").inspection);
        assertEquals(3, db.logDao().findIdByNameAndUnitType("DOT", 2));
        // No Annual exists for unit type 2, so the id lookup returns 0.
        assertEquals(0, db.logDao().findIdByNameAndUnitType("Annual", 2));
        assertEquals(new HashSet<>(Arrays.asList("DOT", "Annual")), new HashSet<>(db.logDao().findNamesByUnitType(1)));
        assertEquals("Annual", db.logDao().findById(2).name);
        db.logDao().deleteByIds(Arrays.asList(1L, 3L));
        // getAllIds returns an array of Long, which Arrays.asList turns into a list for the
        // comparison.
        assertEquals(Collections.singletonList(2L), Arrays.asList(db.logDao().getAllIds()));
        // The same name and unit type under a new id replaces the stored inspection.
        db.logDao().insertAll(Collections.singletonList(inspection(9, "Annual", 1)));
        assertEquals(Collections.singletonList(9L), Arrays.asList(db.logDao().getAllIds()));

        LayoutModule second = new LayoutModule();
        second.id = 2;
        second.inspectionId = 5;
        LayoutModule first = new LayoutModule();
        first.id = 1;
        first.inspectionId = 5;
        first.usesPdfForms = true;
        LayoutModule other = new LayoutModule();
        other.id = 1;
        other.inspectionId = 6;
        // Two modules share id 1 under different inspections, yet both are kept, as the two
        // results for inspection 5 show.
        db.optionDao().insertAll(Arrays.asList(second, first, other));
        List<LayoutModule> modules = db.optionDao().findByInspectionId(5);
        assertEquals(2, modules.size());
        // The module with id 1, inserted after id 2, comes back first.
        assertTrue(modules.get(0).usesPdfForms);
        assertEquals(2, modules.get(1).id);
        assertFalse(modules.get(1).usesPdfForms);
    }

    @Test
    public void workOrdersAndTheirSummaries() {
        LCRoomDatabase db = open();
        db.userDao().insertAll(Collections.singletonList(trailer(10, "TR-10", 2, true)));
        db.eventDao().insertAll(Collections.singletonList(carrier(2, "Acme")));
        db.logDao().insertAll(Collections.singletonList(inspection(4, "DOT", 1)));
        // Only this order has a site and a parent id; 100 and 103 have users, and 102 has neither.
        Record withSite = workOrder(101, null, "Boise", 2000);
        withSite.parentId = 3L;
        db.accountDao().insertAll(Arrays.asList(workOrder(100, "alice", null, 1000), withSite,
                workOrder(102, null, null, 3000), workOrder(103, "bob", null, 4000)));

        List<Record> forUnit = db.accountDao().findByUnitId(10);
        // The orders come back as 103 down to 100, the reverse of both their id and date order.
        assertEquals(Arrays.asList(103L, 102L, 101L, 100L), Arrays.asList(forUnit.get(0).id, forUnit.get(1).id, forUnit.get(2).id, forUnit.get(3).id));
        Record stored = db.accountDao().findById(101);
        assertEquals(3L, (long) stored.parentId);
        assertNull(stored.linkedId);
        assertNull(stored.note);
        assertEquals("Boise", stored.status);
        assertEquals(new Date(2000), stored.date);

        // These setters are read back through other fields: the waiting flag through level and the
        // file name through comment.
        db.accountDao().setWaitingForUpload(103, 1);
        db.accountDao().setInspectionStartedOnThisTablet(100, 1);
        db.accountDao().setLocalInspectionFilename(100, "report.json");
        assertEquals(1, db.accountDao().findById(103).level);
        assertEquals("report.json", db.accountDao().findById(100).comment);

        // Waiting and unassigned orders are left out; the given user's orders come first.
        List<WorkOrder> summaries = db.deviceDao().findSummaries("alice");
        // That leaves 100 for alice and 101, which has a site but no user.
        assertEquals(2, summaries.size());
        WorkOrder top = summaries.get(0);
        assertEquals(100, top.id);
        assertEquals("DOT", top.inspection_title);
        // plate_number carries the trailer's title TR-10, and inspection_id carries the carrier's
        // name Acme.
        assertEquals("TR-10", top.plate_number);
        assertEquals("Acme", top.inspection_id);
        assertEquals(1, top.inspection_started_on_this_tablet);
        assertEquals("report.json", top.local_inspection_filename);
        assertEquals("Boise", summaries.get(1).site_name);

        // Only the id of the passed record matches the stored one; its other fields differ.
        db.accountDao().delete(Collections.singletonList(workOrder(100, null, null, 0)));
        assertNull(db.accountDao().findById(100));
    }

    @Test
    public void clearAllTablesAndTheSchemaChecksOnOpen() {
        LCRoomDatabase db = open();
        db.eventDao().insertAll(Collections.singletonList(carrier(1, "Acme")));
        // A second open over the same file sees the row written through the first.
        assertEquals("Acme", open().eventDao().findById(1).name);
        db.f();
        // Carriers must read empty at this point and still take new rows afterwards.
        assertTrue(db.eventDao().findAll().isEmpty());
        db.eventDao().insertAll(Collections.singletonList(carrier(1, "Acme")));
        assertEquals(1, db.eventDao().findAll().size());
        // Without its identity row, a file is checked table by table, and the schema it was made with passes.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("LCRoomDatabase").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        raw.execSQL("DROP TABLE room_master_table");
        raw.close();
        // The row written earlier must survive the reopen without the identity table.
        assertEquals(1, open().eventDao().findAll().size());

        // A file from another schema version is rebuilt empty.
        writeFile("other-version", 12, "CREATE TABLE Carriers (carrier_id INTEGER, name TEXT NOT NULL, PRIMARY KEY(carrier_id))",
                "INSERT INTO Carriers VALUES (5, 'Old')");
        assertTrue(openFile("other-version").eventDao().findAll().isEmpty());
        // A file of this version whose tables differ from the schema is refused.
        writeFile("other-schema", 13, "CREATE TABLE Axles (trailer_id INTEGER NOT NULL, PRIMARY KEY(trailer_id))");
        // Room opens the file on first use, so the error comes from the first query here, and its
        // message names the Axles table.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> openFile("other-schema").blockDao().findByTrailerId(1));
        assertTrue(error.getMessage().contains("Axles"));
    }

    private LCRoomDatabase openFile(String name) {
        // The same chain as open, but on any file name, so each scenario gets a file of its own.
        return (LCRoomDatabase) p_2.a(context, LCRoomDatabase.class, name).c().a().b();
    }

    private void writeFile(String name, int version, String... statements) {
        // Makes sure the databases directory exists before openOrCreateDatabase creates the file
        // in it.
        context.getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        for (String sql : statements) {
            db.execSQL(sql);
        }
        // Sets SQLite's user_version, which Room compares with its own schema version when it
        // opens the file.
        db.setVersion(version);
        db.close();
    }
}
