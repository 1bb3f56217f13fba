/*
 * Supplies Room with the concrete database: schema version 7, three tables, and lazily created
 * DAOs. createOpenHelper wraps a delegate that creates or drops the tables, checks the on-disk
 * schema on every open and hands the opened database to invalidation tracking.
 * createInvalidationTracker watches the same three tables, and clearAllTables empties them in one
 * transaction. The table names and column definitions must stay identical across createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables. Otherwise opening
 * fails validation, or some tables are missed when changes are tracked or tables are cleared.
 */
package com.telrefen.db;

import android.content.Context;

import com.telrefen.db.dao.NftDao;
import com.telrefen.db.dao.NftDaoImpl;
import com.telrefen.db.dao.NotificationDao;
import com.telrefen.db.dao.NotificationDaoImpl;
import com.telrefen.db.dao.RecentSearchDao;
import com.telrefen.db.dao.RecentSearchDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Volatile so that the unlocked first read in each getter sees a fully constructed DAO. The
    // fields are assigned only while the lock on this object is held.
    public volatile NotificationDao _notificationDao;

    public volatile NftDao _nftDao;

    public volatile RecentSearchDao _recentSearchDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 7 is the schema version. The first hash string passed after the delegate must equal
        // the value written into room_master_table by createAllTables, because the open helper
        // compares the stored value with it to detect a schema change.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every non-id column is nullable TEXT, and ntf_date is TEXT here but INTEGER in
                // nft_data. Each definition must match the column lists in onValidateSchema
                // exactly.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ntf_title` TEXT, `ntf_message` TEXT, `ntf_type` TEXT, `ntf_image` TEXT, `ntf_date` TEXT, `ntf_is_read` TEXT, `cat_id` TEXT, `available_data` TEXT, `festivalDate` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `nft_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `business_id` TEXT, `nft_source` TEXT, `ntf_type` TEXT, `ntf_json` TEXT, `ntf_date` INTEGER, `ntf_is_read` TEXT, `festivalDate` TEXT, `cat_Id` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_search_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `business_id` TEXT, `category_id` TEXT, `type` TEXT, `size_id` TEXT, `height` TEXT, `width` TEXT, `data_type` TEXT, `name` TEXT, `image` TEXT, `available_data` TEXT, `image_id` TEXT, `scale` TEXT, `updated_date` INTEGER)");
                // Room keeps the schema identity in a single row with id 42. INSERT OR REPLACE
                // overwrites that row instead of adding a second one when the tables are
                // recreated.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f103339fe49020df240b812b61e1ac9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the three entity tables and leaves room_master_table alone. A
                // following createAllTables replaces the stored hash.
                _db.execSQL("DROP TABLE IF EXISTS `notification`");
                _db.execSQL("DROP TABLE IF EXISTS `nft_data`");
                _db.execSQL("DROP TABLE IF EXISTS `recent_search_data`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // No database callbacks are registered.
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the opened database in the base class first, then hands it to the
                // invalidation tracker so change tracking is set up on every open.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected description of each table, reads the real one from SQLite
                // with TableInfo.read and compares the two. Tables are checked in order and the
                // method returns at the first mismatch, so a broken nft_data table is reported
                // only when notification matches.
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(10);
                // The arguments are name, type, notNull (false), primary-key position (1 means
                // first key column, 0 means not a key) and default value (null).
                _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("ntf_title", new TableInfo.Column("ntf_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("ntf_message", new TableInfo.Column("ntf_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("ntf_type", new TableInfo.Column("ntf_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("ntf_image", new TableInfo.Column("ntf_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("ntf_date", new TableInfo.Column("ntf_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("ntf_is_read", new TableInfo.Column("ntf_is_read", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("available_data", new TableInfo.Column("available_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("festivalDate", new TableInfo.Column("festivalDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty sets are part of the expected description, so an added foreign key on the
                // real table would count as a mismatch.
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final TableInfo _existingNotification = TableInfo.read(_db, "notification");
                if (! _infoNotification.equals(_existingNotification)) {
                    // The message names the entity class and prints the expected and found
                    // descriptions one after the other for comparison.
                    return new RoomOpenHelper.ValidationResult(false, "notification(com.telrefen.db.entity.NotificationEntity).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                // The initial capacity of 9 matches the nine columns that follow.
                final HashMap<String, TableInfo.Column> _columnsNftData = new HashMap<String, TableInfo.Column>(9);
                _columnsNftData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNftData.put("business_id", new TableInfo.Column("business_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNftData.put("nft_source", new TableInfo.Column("nft_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNftData.put("ntf_type", new TableInfo.Column("ntf_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNftData.put("ntf_json", new TableInfo.Column("ntf_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // INTEGER here, unlike the TEXT ntf_date column in notification.
                _columnsNftData.put("ntf_date", new TableInfo.Column("ntf_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNftData.put("ntf_is_read", new TableInfo.Column("ntf_is_read", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNftData.put("festivalDate", new TableInfo.Column("festivalDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNftData.put("cat_Id", new TableInfo.Column("cat_Id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNftData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNftData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNftData = new TableInfo("nft_data", _columnsNftData, _foreignKeysNftData, _indicesNftData);
                final TableInfo _existingNftData = TableInfo.read(_db, "nft_data");
                if (! _infoNftData.equals(_existingNftData)) {
                    return new RoomOpenHelper.ValidationResult(false, "nft_data(com.telrefen.db.entity.NftEntity).\n"
                            + " Expected:\n" + _infoNftData + "\n"
                            + " Found:\n" + _existingNftData);
                }
                // Fourteen columns, matching the recent_search_data CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsRecentSearchData = new HashMap<String, TableInfo.Column>(14);
                _columnsRecentSearchData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("business_id", new TableInfo.Column("business_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("size_id", new TableInfo.Column("size_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("height", new TableInfo.Column("height", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("width", new TableInfo.Column("width", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("data_type", new TableInfo.Column("data_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("available_data", new TableInfo.Column("available_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("image_id", new TableInfo.Column("image_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentSearchData.put("scale", new TableInfo.Column("scale", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The only INTEGER column in this table apart from id.
                _columnsRecentSearchData.put("updated_date", new TableInfo.Column("updated_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentSearchData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentSearchData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentSearchData = new TableInfo("recent_search_data", _columnsRecentSearchData, _foreignKeysRecentSearchData, _indicesRecentSearchData);
                final TableInfo _existingRecentSearchData = TableInfo.read(_db, "recent_search_data");
                if (! _infoRecentSearchData.equals(_existingRecentSearchData)) {
                    return new RoomOpenHelper.ValidationResult(false, "recent_search_data(com.telrefen.db.entity.RecentSearchEntity).\n"
                            + " Expected:\n" + _infoRecentSearchData + "\n"
                            + " Found:\n" + _existingRecentSearchData);
                }
                // Reached only when all three tables match their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3f103339fe49020df240b812b61e1ac9", "25dbb018c7f3f33831e353c53e873b29");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // A null context is rejected before the SQLite configuration is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configuration's name becomes the database file name, and _openCallback receives the
        // create, validate and open events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
                .name(_name).callback(_openCallback).build();
        // Uses the factory carried by the configuration, which AppDatabase.getInstance sets to
        // FrameworkSQLiteOpenHelperFactory.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these three tables are watched for changes, so a new table must also be added here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification","nft_data","recent_search_data");
    }

    @Override
    public void clearAllTables() {
        // Throws if it is called on the main thread, before any database work starts.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three DELETEs share one transaction. If one of them throws, no success mark is
            // set, and endTransaction in the finally block rolls back the whole clear.
            super.beginTransaction();
            // DELETE keeps SQLite's AUTOINCREMENT counters, so a table whose highest id was 50
            // gives its next row id 51, not 1.
            _db.execSQL("DELETE FROM `notification`");
            _db.execSQL("DELETE FROM `nft_data`");
            _db.execSQL("DELETE FROM `recent_search_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public NftDao nftDao() {
        // Double-checked creation: the unlocked read is the fast path. If two threads both see
        // null, the first one inside the lock creates the DAO, and the second finds it set on the
        // recheck and returns the same object.
        if (_nftDao != null) {
            return _nftDao;
        } else {
            synchronized(this) {
                if(_nftDao == null) {
                    // The DAO is bound to this database instance and is created at most once per
                    // instance.
                    _nftDao = new NftDaoImpl(this);
                }
                return _nftDao;
            }
        }
    }

    @Override
    public NotificationDao notificationDao() {
        if (_notificationDao != null) {
            return _notificationDao;
        } else {
            synchronized(this) {
                if(_notificationDao == null) {
                    // Follows the same double-checked pattern as nftDao, guarding
                    // _notificationDao.
                    _notificationDao = new NotificationDaoImpl(this);
                }
                return _notificationDao;
            }
        }
    }

    @Override
    public RecentSearchDao recentSearchDao() {
        if (_recentSearchDao != null) {
            return _recentSearchDao;
        } else {
            synchronized(this) {
                if(_recentSearchDao == null) {
                    // Follows the same double-checked pattern, so each database instance holds a
                    // single RecentSearchDaoImpl.
                    _recentSearchDao = new RecentSearchDaoImpl(this);
                }
                return _recentSearchDao;
            }
        }
    }
}
