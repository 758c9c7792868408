/*
 * Sets up the app's Room-backed SQLite store: fifteen tables, how they are created, dropped and
 * checked, change tracking over them, and data-access objects built on demand. createOpenHelper
 * wraps a RoomOpenHelper delegate that holds the schema twice, once as SQL and once as expected
 * TableInfo descriptions. RoomOpenHelper calls createAllTables on a new database and
 * onValidateSchema to compare the database with those descriptions. It calls onOpen once the
 * database is ready, which hands the connection to the base class and starts the invalidation
 * tracker. The table list is repeated in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means changing all
 * of them together.
 */
package com.minelia.vss.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Silences unchecked and deprecation warnings for the whole class, so code added here will not
 * surface those warnings either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached UserDao, null until userDao() first builds it. Like the other DAO fields, it is
  // volatile so that the unlocked null check in the getter sees a fully constructed object once
  // another thread has published it.
  private volatile UserDao _userDao;

  private volatile SearchDao _searchDao;

  private volatile FavoriteDao _favoriteDao;

  private volatile BrowseDao _browseDao;

  private volatile AccountDao _accountDao;

  private volatile ReadEventDao _readEventDao;

  private volatile AliasDao _aliasDao;

  private volatile DeviceOrderDao _deviceOrderDao;

  private volatile NetDeviceDao _netDeviceDao;

  private volatile NetEventDao _netEventDao;

  private volatile PlgEventDao _plgEventDao;

  private volatile PlgDeviceDao _plgDeviceDao;

  private volatile RenameDao _renameDao;

  private volatile SwitchDataDao _switchDataDao;

  // Last of the fifteen lazily built DAO caches. Each one is assigned at most once, inside the
  // synchronized block of its own getter, and nothing in this class clears them.
  private volatile WifiAccountDao _wifiAccountDao;

  // Builds the open helper Room uses for every connection: a RoomOpenHelper callback wraps the
  // schema delegate, and the configured factory turns it into the SQLite helper.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Version 21 is the schema version this delegate describes. The two strings after the delegate
    // are the identity hash and the legacy hash that RoomOpenHelper compares with the row in
    // room_master_table on open. The first must stay identical to the literal inserted by
    // createAllTables, or the integrity check fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
      // Runs for a brand-new database and after a destructive drop. IF NOT EXISTS keeps a rerun
      // from failing on tables that are already present. Table order does not matter because no
      // table declares a foreign key.
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Keyed by the account text. A second row with the same account violates the primary key
        // unless the inserting statement chooses a conflict action.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wifiaccounts` (`account` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`account`))");
        // userId is the key. Only status and type are NOT NULL besides it, so entity fields mapped
        // to those two must always carry a value, while the other nineteen may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`userId` TEXT NOT NULL, `businessAreaCode` TEXT, `company` TEXT, `createTime` TEXT, `creator` TEXT, `domainId` TEXT, `email` TEXT, `loginAccount` TEXT, `loginName` TEXT, `password` TEXT, `phoneAreaCode` TEXT, `phoneNumber` TEXT, `picUrl` TEXT, `relatedAgentsId` TEXT, `roleId` TEXT, `status` INTEGER NOT NULL, `target1` TEXT, `target2` TEXT, `target3` TEXT, `type` INTEGER NOT NULL, `updateTime` TEXT, PRIMARY KEY(`userId`))");
        // AUTOINCREMENT makes SQLite take ids from a sequence that never reuses a deleted row's
        // id. Because id is not declared NOT NULL, inserting a null id lets SQLite choose the next
        // one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT)");
        // The unique index lets each search name appear at most once, so inserting a repeat either
        // fails or replaces, depending on the DAO's conflict action. SQLite treats NULLs as
        // distinct here, so several rows with a null name can coexist.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_records_name` ON `search_records` (`name`)");
        // nickname and iotIds are required text and the auto-assigned id is the key. userId is
        // optional text with no foreign key, so nothing stops a row from naming a user that is
        // absent from users.
        db.execSQL("CREATE TABLE IF NOT EXISTS `collector` (`nickname` TEXT NOT NULL, `iotIds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT)");
        // Same id and userId layout as collector, plus count, type, time and iotIds, all NOT NULL.
        // No index exists on userId or time.
        db.execSQL("CREATE TABLE IF NOT EXISTS `browse` (`count` INTEGER NOT NULL, `type` TEXT NOT NULL, `time` INTEGER NOT NULL, `iotIds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT)");
        // Single-column table: each distinct account string is one row, and the key alone prevents
        // duplicates.
        db.execSQL("CREATE TABLE IF NOT EXISTS `accounts` (`account` TEXT NOT NULL, PRIMARY KEY(`account`))");
        // Each row gets its own auto-assigned id and nothing is unique across eventId and userId,
        // so the same event can be stored more than once for one user.
        db.execSQL("CREATE TABLE IF NOT EXISTS `readEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` TEXT NOT NULL, `userId` TEXT)");
        // deviceId is the key, not alias, so each device has one alias. The same alias text may be
        // shared by several devices, and userId takes no part in the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `alias` (`alias` TEXT NOT NULL, `userId` TEXT, `deviceId` TEXT NOT NULL, PRIMARY KEY(`deviceId`))");
        // The uid key allows a single row per uid, so saving new orders for an existing uid must
        // replace that row rather than add one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_order` (`uid` TEXT NOT NULL, `orders` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        // The key is the integer addTime, not snNo or iP. Two devices added with the same addTime
        // therefore collide, while the same serial number can be stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS `landevice` (`snNo` TEXT NOT NULL, `addTime` INTEGER NOT NULL, `devName` TEXT NOT NULL, `userName` TEXT NOT NULL, `password` TEXT NOT NULL, `chanNo` INTEGER NOT NULL, `iP` TEXT NOT NULL, `port` TEXT NOT NULL, `channelNames` TEXT, `pushOpened` INTEGER NOT NULL, PRIMARY KEY(`addTime`))");
        // Every column is NOT NULL, so an event row must be complete before it is inserted. The
        // key is the integer id, declared without AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `net_event` (`IP` TEXT NOT NULL, `chn` INTEGER NOT NULL, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only date and id are NOT NULL. Every other column is nullable, including the integer
        // ones such as isRead, channel and eventType.
        db.execSQL("CREATE TABLE IF NOT EXISTS `plg_event` (`date` INTEGER NOT NULL, `id` INTEGER NOT NULL, `eventId` TEXT, `deviceName` TEXT, `subType` TEXT, `eventTime` TEXT, `eventPicUrl` TEXT, `eventPicThumbUrl` TEXT, `storagePicError` INTEGER, `isRead` INTEGER, `channel` INTEGER, `storageMode` INTEGER, `storagepicPath` TEXT, `eventType` INTEGER, `alarmType` INTEGER, `subAlarmType` INTEGER, `eventName` TEXT, PRIMARY KEY(`id`))");
        // The widest table: 39 columns keyed by the text id. Besides id, only createTime and
        // isLogining are NOT NULL, and every other column may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `plgdevice` (`deviceName` TEXT, `id` TEXT NOT NULL, `parentName` TEXT, `activationTime` TEXT, `batchNumber` TEXT, `channel` INTEGER, `channelName` TEXT, `company` TEXT, `createTime` TEXT NOT NULL, `customer` TEXT, `availablePort` INTEGER, `iotId` TEXT, `deviceParentName` TEXT, `deviceRoList` TEXT, `deviceSecret` TEXT, `domainCode` TEXT, `model` TEXT, `ip` TEXT, `device_source` INTEGER, `share_authority` INTEGER, `password` TEXT, `macOne` TEXT, `macTwo` TEXT, `onlineStatus` INTEGER, `p2pStatus` INTEGER, `deviceSn` TEXT, `plgId` TEXT, `port` TEXT, `productKey` TEXT, `productName` TEXT, `productNodeType` INTEGER, `productType` TEXT, `remarkName` TEXT, `status` INTEGER, `timeZone` TEXT, `updateTime` TEXT, `username` TEXT, `vendor` TEXT, `isLogining` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Maps a deviceId to an optional display name, one row per deviceId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `renames` (`deviceId` TEXT NOT NULL, `deviceName` TEXT, PRIMARY KEY(`deviceId`))");
        // Each row pairs a required nickName with a required sn under an auto-assigned id. sn is
        // not unique, so the same sn can appear in several rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `switch_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `nickName` TEXT NOT NULL, `sn` TEXT NOT NULL)");
        // Room's own bookkeeping table. It holds the schema identity that RoomOpenHelper reads on
        // open to spot a schema change made without a version change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any earlier value in that row, so recreating tables after a
        // destructive drop leaves exactly one current identity stored.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '85bdb65ab041d3937f12e156d2b29ca8')");
      }

      // Drops every table this schema owns, in creation order, then tells each registered callback
      // that a destructive migration happened so it can react to the lost data. room_master_table
      // is not dropped, and createAllTables overwrites its row afterwards.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `wifiaccounts`");
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `search_records`");
        db.execSQL("DROP TABLE IF EXISTS `collector`");
        db.execSQL("DROP TABLE IF EXISTS `browse`");
        db.execSQL("DROP TABLE IF EXISTS `accounts`");
        db.execSQL("DROP TABLE IF EXISTS `readEvent`");
        db.execSQL("DROP TABLE IF EXISTS `alias`");
        db.execSQL("DROP TABLE IF EXISTS `device_order`");
        db.execSQL("DROP TABLE IF EXISTS `landevice`");
        db.execSQL("DROP TABLE IF EXISTS `net_event`");
        db.execSQL("DROP TABLE IF EXISTS `plg_event`");
        db.execSQL("DROP TABLE IF EXISTS `plgdevice`");
        db.execSQL("DROP TABLE IF EXISTS `renames`");
        db.execSQL("DROP TABLE IF EXISTS `switch_data`");
        // mCallbacks may be null when no callbacks were registered, so each loop is guarded. The
        // indexed loop visits callbacks in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new database. It only forwards to the registered
      // callbacks, so any seeding they do sees freshly created, empty tables.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Called when the database is open and has passed the version and identity checks.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Publishes the connection to RoomDatabase first, so DAO calls made from the callbacks
        // below find an open database.
        mDatabase = db;
        // Attaches the invalidation tracker's bookkeeping to this connection. It comes before the
        // callbacks so that writes they make are observed.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Before a migration, removes Room's FTS content-sync triggers so the migration SQL can
      // change tables without them firing. No FTS table is declared here, which matches the empty
      // shadow-table map in createInvalidationTracker.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs doing after a migration: with no FTS tables there are no sync triggers to
      // restore, and RoomOpenHelper runs schema validation separately.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      // Checks, table by table, that the database matches the schema. For each table it builds the
      // expected TableInfo from literal column, foreign-key and index descriptions, reads the real
      // one with TableInfo.read, and stops at the first difference, returning a failed result
      // whose message shows both. RoomOpenHelper throws with that message, so a migration that
      // leaves any column type, nullability, key position or index different is caught here.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase db) {
        // Capacity equals the column count. Keys must be the exact column names, because TableInfo
        // equality compares these maps.
        final HashMap<String, TableInfo.Column> _columnsWifiaccounts = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, declared type, NOT NULL flag, position in the primary key,
        // default value and origin. Here account is NOT NULL with position 1, the first and only
        // key column; password has position 0, meaning it is not part of the key.
        _columnsWifiaccounts.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWifiaccounts.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This table has no foreign keys or indices, so both sets are empty and the database must
        // report none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWifiaccounts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWifiaccounts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWifiaccounts = new TableInfo("wifiaccounts", _columnsWifiaccounts, _foreignKeysWifiaccounts, _indicesWifiaccounts);
        final TableInfo _existingWifiaccounts = TableInfo.read(db, "wifiaccounts");
        // The comparison covers column names, types, nullability, key positions and defaults, plus
        // foreign keys and indices. Physical column order does not matter because columns are held
        // in a map.
        if (! _infoWifiaccounts.equals(_existingWifiaccounts)) {
          // Returning here skips every later table, so at most one mismatch is reported per run.
          // The message names the table and its entity class, then prints the expected and found
          // descriptions.
          return new RoomOpenHelper.ValidationResult(false, "wifiaccounts(com.minelia.vss.bean.WiFiAccount).\n"
                  + " Expected:\n" + _infoWifiaccounts + "\n"
                  + " Found:\n" + _existingWifiaccounts);
        }
        // users must report 21 columns. userId is the single key column, and only it, status and
        // type are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(21);
        _columnsUsers.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("businessAreaCode", new TableInfo.Column("businessAreaCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("domainId", new TableInfo.Column("domainId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("loginAccount", new TableInfo.Column("loginAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("loginName", new TableInfo.Column("loginName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("phoneAreaCode", new TableInfo.Column("phoneAreaCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("picUrl", new TableInfo.Column("picUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("relatedAgentsId", new TableInfo.Column("relatedAgentsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Marked NOT NULL to match status INTEGER NOT NULL in createAllTables. If the two drift
        // apart, databases built by createAllTables no longer pass this check.
        _columnsUsers.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("target1", new TableInfo.Column("target1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("target2", new TableInfo.Column("target2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("target3", new TableInfo.Column("target3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(db, "users");
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.minelia.vss.bean.User).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // search_records also carries one index, which is compared along with its columns.
        final HashMap<String, TableInfo.Column> _columnsSearchRecords = new HashMap<String, TableInfo.Column>(2);
        // id is not flagged NOT NULL even though it is the key, because its declaration is INTEGER
        // PRIMARY KEY AUTOINCREMENT without NOT NULL. A true flag here would never match what
        // SQLite reports.
        _columnsSearchRecords.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchRecords.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchRecords = new HashSet<TableInfo.Index>(1);
        // The expected index is named index_search_records_name, is unique, and covers name alone
        // in ascending order. It must match the CREATE UNIQUE INDEX statement in name, uniqueness,
        // columns and order.
        _indicesSearchRecords.add(new TableInfo.Index("index_search_records_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoSearchRecords = new TableInfo("search_records", _columnsSearchRecords, _foreignKeysSearchRecords, _indicesSearchRecords);
        final TableInfo _existingSearchRecords = TableInfo.read(db, "search_records");
        if (! _infoSearchRecords.equals(_existingSearchRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "search_records(com.minelia.vss.bean.SearchWord).\n"
                  + " Expected:\n" + _infoSearchRecords + "\n"
                  + " Found:\n" + _existingSearchRecords);
        }
        // collector has four columns: the auto-assigned id is key position 1, and userId is
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsCollector = new HashMap<String, TableInfo.Column>(4);
        _columnsCollector.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollector.put("iotIds", new TableInfo.Column("iotIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollector.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollector.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollector = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollector = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollector = new TableInfo("collector", _columnsCollector, _foreignKeysCollector, _indicesCollector);
        final TableInfo _existingCollector = TableInfo.read(db, "collector");
        if (! _infoCollector.equals(_existingCollector)) {
          return new RoomOpenHelper.ValidationResult(false, "collector(com.minelia.vss.bean.Collector).\n"
                  + " Expected:\n" + _infoCollector + "\n"
                  + " Found:\n" + _existingCollector);
        }
        // browse has six columns. count, type, time and iotIds are NOT NULL; the key id and userId
        // are not.
        final HashMap<String, TableInfo.Column> _columnsBrowse = new HashMap<String, TableInfo.Column>(6);
        _columnsBrowse.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrowse.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrowse.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrowse.put("iotIds", new TableInfo.Column("iotIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrowse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrowse.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrowse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrowse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrowse = new TableInfo("browse", _columnsBrowse, _foreignKeysBrowse, _indicesBrowse);
        final TableInfo _existingBrowse = TableInfo.read(db, "browse");
        if (! _infoBrowse.equals(_existingBrowse)) {
          return new RoomOpenHelper.ValidationResult(false, "browse(com.minelia.vss.bean.Browse).\n"
                  + " Expected:\n" + _infoBrowse + "\n"
                  + " Found:\n" + _existingBrowse);
        }
        // accounts has a single NOT NULL text column, which is also the whole key.
        final HashMap<String, TableInfo.Column> _columnsAccounts = new HashMap<String, TableInfo.Column>(1);
        _columnsAccounts.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccounts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccounts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccounts = new TableInfo("accounts", _columnsAccounts, _foreignKeysAccounts, _indicesAccounts);
        final TableInfo _existingAccounts = TableInfo.read(db, "accounts");
        if (! _infoAccounts.equals(_existingAccounts)) {
          return new RoomOpenHelper.ValidationResult(false, "accounts(com.minelia.vss.bean.Account).\n"
                  + " Expected:\n" + _infoAccounts + "\n"
                  + " Found:\n" + _existingAccounts);
        }
        // readEvent has the id key, a NOT NULL eventId and a nullable userId.
        final HashMap<String, TableInfo.Column> _columnsReadEvent = new HashMap<String, TableInfo.Column>(3);
        _columnsReadEvent.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadEvent.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadEvent.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadEvent = new TableInfo("readEvent", _columnsReadEvent, _foreignKeysReadEvent, _indicesReadEvent);
        final TableInfo _existingReadEvent = TableInfo.read(db, "readEvent");
        if (! _infoReadEvent.equals(_existingReadEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "readEvent(com.minelia.vss.bean.ReadEvent).\n"
                  + " Expected:\n" + _infoReadEvent + "\n"
                  + " Found:\n" + _existingReadEvent);
        }
        // In alias the key is deviceId (position 1), while alias is NOT NULL but outside the key.
        final HashMap<String, TableInfo.Column> _columnsAlias = new HashMap<String, TableInfo.Column>(3);
        _columnsAlias.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlias.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlias.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlias = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlias = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlias = new TableInfo("alias", _columnsAlias, _foreignKeysAlias, _indicesAlias);
        final TableInfo _existingAlias = TableInfo.read(db, "alias");
        if (! _infoAlias.equals(_existingAlias)) {
          return new RoomOpenHelper.ValidationResult(false, "alias(com.minelia.vss.bean.DeviceAlias).\n"
                  + " Expected:\n" + _infoAlias + "\n"
                  + " Found:\n" + _existingAlias);
        }
        // In device_order, uid is the key and orders is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsDeviceOrder = new HashMap<String, TableInfo.Column>(2);
        _columnsDeviceOrder.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceOrder.put("orders", new TableInfo.Column("orders", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceOrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceOrder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceOrder = new TableInfo("device_order", _columnsDeviceOrder, _foreignKeysDeviceOrder, _indicesDeviceOrder);
        final TableInfo _existingDeviceOrder = TableInfo.read(db, "device_order");
        if (! _infoDeviceOrder.equals(_existingDeviceOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "device_order(com.minelia.vss.bean.DeviceOrder).\n"
                  + " Expected:\n" + _infoDeviceOrder + "\n"
                  + " Found:\n" + _existingDeviceOrder);
        }
        // landevice has ten columns, nine of them NOT NULL; only channelNames may be null.
        final HashMap<String, TableInfo.Column> _columnsLandevice = new HashMap<String, TableInfo.Column>(10);
        _columnsLandevice.put("snNo", new TableInfo.Column("snNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // addTime is both NOT NULL and key position 1, mirroring PRIMARY KEY(`addTime`) in the
        // create statement.
        _columnsLandevice.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("devName", new TableInfo.Column("devName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("chanNo", new TableInfo.Column("chanNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("iP", new TableInfo.Column("iP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("port", new TableInfo.Column("port", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("channelNames", new TableInfo.Column("channelNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandevice.put("pushOpened", new TableInfo.Column("pushOpened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLandevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLandevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLandevice = new TableInfo("landevice", _columnsLandevice, _foreignKeysLandevice, _indicesLandevice);
        final TableInfo _existingLandevice = TableInfo.read(db, "landevice");
        if (! _infoLandevice.equals(_existingLandevice)) {
          return new RoomOpenHelper.ValidationResult(false, "landevice(com.minelia.vss.bean.NetDevice).\n"
                  + " Expected:\n" + _infoLandevice + "\n"
                  + " Found:\n" + _existingLandevice);
        }
        // net_event has five columns, all NOT NULL, with id as the key.
        final HashMap<String, TableInfo.Column> _columnsNetEvent = new HashMap<String, TableInfo.Column>(5);
        _columnsNetEvent.put("IP", new TableInfo.Column("IP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetEvent.put("chn", new TableInfo.Column("chn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetEvent.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike the AUTOINCREMENT keys elsewhere, this key is declared NOT NULL, so the expected
        // flag is true.
        _columnsNetEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetEvent = new TableInfo("net_event", _columnsNetEvent, _foreignKeysNetEvent, _indicesNetEvent);
        final TableInfo _existingNetEvent = TableInfo.read(db, "net_event");
        if (! _infoNetEvent.equals(_existingNetEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "net_event(com.minelia.vss.bean.NetAlarmEvent).\n"
                  + " Expected:\n" + _infoNetEvent + "\n"
                  + " Found:\n" + _existingNetEvent);
        }
        // plg_event has 17 columns, and only date and id are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPlgEvent = new HashMap<String, TableInfo.Column>(17);
        _columnsPlgEvent.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("subType", new TableInfo.Column("subType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("eventTime", new TableInfo.Column("eventTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("eventPicUrl", new TableInfo.Column("eventPicUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("eventPicThumbUrl", new TableInfo.Column("eventPicThumbUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("storagePicError", new TableInfo.Column("storagePicError", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("isRead", new TableInfo.Column("isRead", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("channel", new TableInfo.Column("channel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("storageMode", new TableInfo.Column("storageMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("storagepicPath", new TableInfo.Column("storagepicPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("eventType", new TableInfo.Column("eventType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("alarmType", new TableInfo.Column("alarmType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("subAlarmType", new TableInfo.Column("subAlarmType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgEvent.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlgEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlgEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlgEvent = new TableInfo("plg_event", _columnsPlgEvent, _foreignKeysPlgEvent, _indicesPlgEvent);
        final TableInfo _existingPlgEvent = TableInfo.read(db, "plg_event");
        if (! _infoPlgEvent.equals(_existingPlgEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "plg_event(com.minelia.vss.bean.PlgAlarmEvent).\n"
                  + " Expected:\n" + _infoPlgEvent + "\n"
                  + " Found:\n" + _existingPlgEvent);
        }
        // plgdevice has 39 columns keyed by the text id.
        final HashMap<String, TableInfo.Column> _columnsPlgdevice = new HashMap<String, TableInfo.Column>(39);
        _columnsPlgdevice.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("parentName", new TableInfo.Column("parentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("activationTime", new TableInfo.Column("activationTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("batchNumber", new TableInfo.Column("batchNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("channel", new TableInfo.Column("channel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // createTime is one of the three NOT NULL columns in plgdevice, matching its declaration.
        _columnsPlgdevice.put("createTime", new TableInfo.Column("createTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("customer", new TableInfo.Column("customer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("availablePort", new TableInfo.Column("availablePort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("iotId", new TableInfo.Column("iotId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("deviceParentName", new TableInfo.Column("deviceParentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("deviceRoList", new TableInfo.Column("deviceRoList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("deviceSecret", new TableInfo.Column("deviceSecret", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("domainCode", new TableInfo.Column("domainCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("device_source", new TableInfo.Column("device_source", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("share_authority", new TableInfo.Column("share_authority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("macOne", new TableInfo.Column("macOne", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("macTwo", new TableInfo.Column("macTwo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("p2pStatus", new TableInfo.Column("p2pStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("deviceSn", new TableInfo.Column("deviceSn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("plgId", new TableInfo.Column("plgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("port", new TableInfo.Column("port", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("productKey", new TableInfo.Column("productKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("productNodeType", new TableInfo.Column("productNodeType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("productType", new TableInfo.Column("productType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("remarkName", new TableInfo.Column("remarkName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlgdevice.put("vendor", new TableInfo.Column("vendor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isLogining is NOT NULL and is the last entry, bringing the map to the 39 columns its
        // capacity was sized for.
        _columnsPlgdevice.put("isLogining", new TableInfo.Column("isLogining", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlgdevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlgdevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlgdevice = new TableInfo("plgdevice", _columnsPlgdevice, _foreignKeysPlgdevice, _indicesPlgdevice);
        final TableInfo _existingPlgdevice = TableInfo.read(db, "plgdevice");
        if (! _infoPlgdevice.equals(_existingPlgdevice)) {
          return new RoomOpenHelper.ValidationResult(false, "plgdevice(com.minelia.vss.bean.PlgDevice).\n"
                  + " Expected:\n" + _infoPlgdevice + "\n"
                  + " Found:\n" + _existingPlgdevice);
        }
        // In renames, deviceId is the key and deviceName is nullable.
        final HashMap<String, TableInfo.Column> _columnsRenames = new HashMap<String, TableInfo.Column>(2);
        _columnsRenames.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRenames.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRenames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRenames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRenames = new TableInfo("renames", _columnsRenames, _foreignKeysRenames, _indicesRenames);
        final TableInfo _existingRenames = TableInfo.read(db, "renames");
        if (! _infoRenames.equals(_existingRenames)) {
          return new RoomOpenHelper.ValidationResult(false, "renames(com.minelia.vss.bean.Rename).\n"
                  + " Expected:\n" + _infoRenames + "\n"
                  + " Found:\n" + _existingRenames);
        }
        // switch_data has an auto-assigned id key, with nickName and sn both NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSwitchData = new HashMap<String, TableInfo.Column>(3);
        _columnsSwitchData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchData.put("nickName", new TableInfo.Column("nickName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchData.put("sn", new TableInfo.Column("sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSwitchData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSwitchData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSwitchData = new TableInfo("switch_data", _columnsSwitchData, _foreignKeysSwitchData, _indicesSwitchData);
        final TableInfo _existingSwitchData = TableInfo.read(db, "switch_data");
        if (! _infoSwitchData.equals(_existingSwitchData)) {
          return new RoomOpenHelper.ValidationResult(false, "switch_data(com.minelia.vss.bean.SwitchData).\n"
                  + " Expected:\n" + _infoSwitchData + "\n"
                  + " Found:\n" + _existingSwitchData);
        }
        // Reached only when all fifteen tables matched. The message is null because nothing
        // failed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "85bdb65ab041d3937f12e156d2b29ca8", "3e3a142b699a4f11fd854da772111028");
    // The SQLite configuration takes Room's context, database name and the callback above. A null
    // name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from Room's configuration picks the SQLite implementation. The helper returned
    // here is what getOpenHelper() later hands out, including in clearAllTables.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Sets up change tracking over every table, so observers of a table are notified after writes to
  // it.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views whose underlying tables
    // need tracking.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracked names must match the created tables exactly. Writes to a table left out here
    // never notify observers, and registering an observer for an unknown name fails.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wifiaccounts","users","search_records","collector","browse","accounts","readEvent","alias","device_order","landevice","net_event","plg_event","plgdevice","renames","switch_data");
  }

  // Empties every table in one transaction, then compacts the database. Deleting rows rather than
  // dropping tables keeps the schema and room_master_table intact.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can take a while.
    super.assertNotMainThread();
    // Getting the writable database opens it if needed, which runs creation, migration and
    // validation before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's transaction methods rather than the raw connection's. This lets the
      // invalidation tracker sync before the deletes and refresh when the transaction ends, so
      // observers of the cleared tables hear about it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wifiaccounts`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `search_records`");
      _db.execSQL("DELETE FROM `collector`");
      _db.execSQL("DELETE FROM `browse`");
      _db.execSQL("DELETE FROM `accounts`");
      _db.execSQL("DELETE FROM `readEvent`");
      _db.execSQL("DELETE FROM `alias`");
      _db.execSQL("DELETE FROM `device_order`");
      _db.execSQL("DELETE FROM `landevice`");
      _db.execSQL("DELETE FROM `net_event`");
      _db.execSQL("DELETE FROM `plg_event`");
      _db.execSQL("DELETE FROM `plgdevice`");
      _db.execSQL("DELETE FROM `renames`");
      _db.execSQL("DELETE FROM `switch_data`");
      // Marks success only after all fifteen deletes. If any delete throws, endTransaction rolls
      // them all back and no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure, so the checkpoint and VACUUM below are attempted before the
      // exception propagates.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When this call is nested in a caller's outer
      // transaction, compaction is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns no auto-migrations and ignores the spec map passed in. Every schema upgrade must come
  // from migrations supplied on the builder or from a destructive fallback.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Empty, because no auto-migration needs a spec class; Room compares the specs given to the
  // builder against this set.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // For each DAO interface, lists the type converter classes its implementation asks for, so Room
  // can check when the database is built that those converters were supplied.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry asks the DAO implementation for its own list. Entry order does not matter, since
    // the result is a map keyed by DAO class.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchDao.class, SearchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BrowseDao.class, BrowseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadEventDao.class, ReadEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SwitchDataDao.class, SwitchDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AliasDao.class, AliasDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceOrderDao.class, DeviceOrderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NetDeviceDao.class, NetDeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlgDeviceDao.class, PlgDeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NetEventDao.class, NetEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlgEventDao.class, PlgEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RenameDao.class, RenameDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WifiAccountDao.class, WifiAccountDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns the single UserDao for this database, creating it on first use. The fast path reads
  // the volatile field without locking, and only early callers enter the synchronized block.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have built the DAO between the
        // first check and taking the lock. Without this second check, two instances could be
        // created and one lost.
        if(_userDao == null) {
          // The implementation receives this database and runs its statements through it.
          _userDao = new UserDao_Impl(this);
        }
        // Returning inside the block yields either the instance just assigned or the one another
        // thread published.
        return _userDao;
      }
    }
  }

  // Same lazy, double-checked pattern as userDao(). Every getter locks on this database object, so
  // first calls to different DAOs briefly wait on one another.
  @Override
  public SearchDao searchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }

  // Builds FavoriteDao_Impl once per database and reuses it afterwards.
  @Override
  public FavoriteDao favoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }

  // Builds BrowseDao_Impl once per database and reuses it afterwards.
  @Override
  public BrowseDao browseDao() {
    if (_browseDao != null) {
      return _browseDao;
    } else {
      synchronized(this) {
        if(_browseDao == null) {
          _browseDao = new BrowseDao_Impl(this);
        }
        return _browseDao;
      }
    }
  }

  // Builds AccountDao_Impl once per database and reuses it afterwards.
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  // The method name differs from the field and type names, but it returns the ReadEventDao cached
  // in _readEventDao, built on the first call.
  @Override
  public ReadEventDao eventReadDao() {
    if (_readEventDao != null) {
      return _readEventDao;
    } else {
      synchronized(this) {
        if(_readEventDao == null) {
          _readEventDao = new ReadEventDao_Impl(this);
        }
        return _readEventDao;
      }
    }
  }

  // Builds AliasDao_Impl on the first call, after which the unlocked check returns the cached
  // instance.
  @Override
  public AliasDao aliasDao() {
    if (_aliasDao != null) {
      return _aliasDao;
    } else {
      synchronized(this) {
        if(_aliasDao == null) {
          _aliasDao = new AliasDao_Impl(this);
        }
        return _aliasDao;
      }
    }
  }

  // Builds DeviceOrderDao_Impl on the first call, after which the unlocked check returns the
  // cached instance.
  @Override
  public DeviceOrderDao deviceOrderDao() {
    if (_deviceOrderDao != null) {
      return _deviceOrderDao;
    } else {
      synchronized(this) {
        if(_deviceOrderDao == null) {
          _deviceOrderDao = new DeviceOrderDao_Impl(this);
        }
        return _deviceOrderDao;
      }
    }
  }

  // Builds NetDeviceDao_Impl on the first call, after which the unlocked check returns the cached
  // instance.
  @Override
  public NetDeviceDao netDeviceDao() {
    if (_netDeviceDao != null) {
      return _netDeviceDao;
    } else {
      synchronized(this) {
        if(_netDeviceDao == null) {
          _netDeviceDao = new NetDeviceDao_Impl(this);
        }
        return _netDeviceDao;
      }
    }
  }

  // Builds NetEventDao_Impl on the first call, after which the unlocked check returns the cached
  // instance.
  @Override
  public NetEventDao netEventDao() {
    if (_netEventDao != null) {
      return _netEventDao;
    } else {
      synchronized(this) {
        if(_netEventDao == null) {
          _netEventDao = new NetEventDao_Impl(this);
        }
        return _netEventDao;
      }
    }
  }

  // Builds PlgEventDao_Impl on the first call, after which the unlocked check returns the cached
  // instance.
  @Override
  public PlgEventDao plgEventDao() {
    if (_plgEventDao != null) {
      return _plgEventDao;
    } else {
      synchronized(this) {
        if(_plgEventDao == null) {
          _plgEventDao = new PlgEventDao_Impl(this);
        }
        return _plgEventDao;
      }
    }
  }

  // Builds PlgDeviceDao_Impl on the first call, after which the unlocked check returns the cached
  // instance.
  @Override
  public PlgDeviceDao plgDeviceDao() {
    if (_plgDeviceDao != null) {
      return _plgDeviceDao;
    } else {
      synchronized(this) {
        if(_plgDeviceDao == null) {
          _plgDeviceDao = new PlgDeviceDao_Impl(this);
        }
        return _plgDeviceDao;
      }
    }
  }

  // reNameDao returns the RenameDao held in _renameDao, built on the first call.
  @Override
  public RenameDao reNameDao() {
    if (_renameDao != null) {
      return _renameDao;
    } else {
      synchronized(this) {
        if(_renameDao == null) {
          _renameDao = new RenameDao_Impl(this);
        }
        return _renameDao;
      }
    }
  }

  // Builds SwitchDataDao_Impl on the first call, after which the unlocked check returns the cached
  // instance.
  @Override
  public SwitchDataDao switchDataDao() {
    if (_switchDataDao != null) {
      return _switchDataDao;
    } else {
      synchronized(this) {
        if(_switchDataDao == null) {
          _switchDataDao = new SwitchDataDao_Impl(this);
        }
        return _switchDataDao;
      }
    }
  }

  // Last getter: WifiAccountDao is built on the first call and reused for the life of this
  // database object.
  @Override
  public WifiAccountDao wifiAccountDao() {
    if (_wifiAccountDao != null) {
      return _wifiAccountDao;
    } else {
      synchronized(this) {
        if(_wifiAccountDao == null) {
          _wifiAccountDao = new WifiAccountDao_Impl(this);
        }
        return _wifiAccountDao;
      }
    }
  }
}
