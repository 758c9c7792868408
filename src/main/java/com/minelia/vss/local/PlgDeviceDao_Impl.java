/*
 * Stores PlgDevice objects in the plgdevice SQLite table through Room. On write, each of the 39
 * properties maps to a column by bind position; on read, each column maps back to a property by
 * name. insert, delete, update and clear each run as a suspending call inside a Room transaction,
 * so a multi-row write either commits whole or rolls back. find returns one snapshot list, while
 * query returns a Flow that re-runs the same SELECT whenever plgdevice changes. deviceRoList is
 * the only property passed through PlgDeviceConverter, and one converter instance serves every
 * read and write below.
 */
package com.minelia.vss.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.minelia.vss.bean.PlgDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements PlgDeviceDao against a single RoomDatabase. The constructor builds every statement
 * holder once, and each DAO call reuses them, so an instance is meant to live as long as its
 * database. The suppressed warnings cover unchecked generic use and deprecated API use, such as
 * overriding finalize in query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlgDeviceDao_Impl implements PlgDeviceDao {
  // Database that every statement, cursor and transaction below runs against. Each write method
  // pairs beginTransaction with endTransaction in try/finally, so a thrown exception still ends
  // the transaction and rolls it back.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and the 39-value binder. Only insert uses it.
  private final EntityInsertionAdapter<PlgDevice> __insertionAdapterOfPlgDevice;

  // One converter instance shared by the insertion binder, the update binder and both read paths.
  // It is the only place deviceRoList is turned to or from its stored string form.
  private final PlgDeviceConverter __plgDeviceConverter = new PlgDeviceConverter();

  // Holds the DELETE statement, which binds only the id of the entity passed to delete.
  private final EntityDeletionOrUpdateAdapter<PlgDevice> __deletionAdapterOfPlgDevice;

  // Holds the UPDATE statement, used by both update overloads. It binds all 39 column values plus
  // the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<PlgDevice> __updateAdapterOfPlgDevice;

  // Parameterless DELETE used by clear. Each call acquires it and releases it again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Only query text and the database are stored here; statements are compiled later, when first
  // acquired. Adding or renaming a column means keeping four places in step: the insert column
  // list, the update SET list, both bind methods, and the cursor lookups in find and query.
  public PlgDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous subclass that supplies the insert SQL and the per-entity binding.
    // EntityInsertionAdapter.insert calls bind once for each element and then executes the
    // statement.
    this.__insertionAdapterOfPlgDevice = new EntityInsertionAdapter<PlgDevice>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing row on a unique or primary key
        // makes SQLite delete the old row and insert this one, instead of throwing. The 39
        // placeholders correspond in order to bind indices 1 to 39 below.
        return "INSERT OR REPLACE INTO `plgdevice` (`deviceName`,`id`,`parentName`,`activationTime`,`batchNumber`,`channel`,`channelName`,`company`,`createTime`,`customer`,`availablePort`,`iotId`,`deviceParentName`,`deviceRoList`,`deviceSecret`,`domainCode`,`model`,`ip`,`device_source`,`share_authority`,`password`,`macOne`,`macTwo`,`onlineStatus`,`p2pStatus`,`deviceSn`,`plgId`,`port`,`productKey`,`productName`,`productNodeType`,`productType`,`remarkName`,`status`,`timeZone`,`updateTime`,`username`,`vendor`,`isLogining`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity. Each nullable property becomes SQL NULL when null; otherwise it is bound
      // as text or as an integer. Each index must equal the column's position in the INSERT list;
      // for example, index 6 is channel, the sixth column named.
      @Override
      public void bind(SupportSQLiteStatement stmt, PlgDevice value) {
        // deviceName is column 1 and the only constructor argument on the read side, yet null is
        // still allowed and stored as NULL.
        if (value.getDeviceName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceName());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getParentName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentName());
        }
        if (value.getActivationTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getActivationTime());
        }
        if (value.getBatchNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBatchNumber());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(6);
        } else {
          // channel is an Integer, unboxed and widened to long for bindLong. A channel of 3 is
          // stored as integer 3 and read back with getInt in find and query.
          stmt.bindLong(6, value.getChannel());
        }
        if (value.getChannelName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChannelName());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCompany());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreateTime());
        }
        if (value.getCustomer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCustomer());
        }
        if (value.getAvailablePort() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAvailablePort());
        }
        if (value.getIotId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIotId());
        }
        if (value.getDeviceParentName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDeviceParentName());
        }
        // deviceRoList is not stored as-is. The converter turns it into a string, and a null
        // result is stored as SQL NULL. The string's format is decided entirely by
        // PlgDeviceConverter, so changing that format affects rows already stored.
        final String _tmp = __plgDeviceConverter.objectToString(value.getDeviceRoList());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        if (value.getDeviceSecret() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDeviceSecret());
        }
        if (value.getDomainCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDomainCode());
        }
        if (value.getModel() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getModel());
        }
        if (value.getIp() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIp());
        }
        // device_source and share_authority keep underscore names both as columns and in their
        // getters. The read side looks them up by the same column names.
        if (value.getDevice_source() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getDevice_source());
        }
        if (value.getShare_authority() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getShare_authority());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPassword());
        }
        if (value.getMacOne() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMacOne());
        }
        if (value.getMacTwo() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMacTwo());
        }
        if (value.getOnlineStatus() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getOnlineStatus());
        }
        if (value.getP2pStatus() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getP2pStatus());
        }
        if (value.getDeviceSn() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getDeviceSn());
        }
        if (value.getPlgId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPlgId());
        }
        // port is bound as text, whereas availablePort at index 11 is bound as an integer. The
        // read side mirrors this with getString and getInt, so the two must not be swapped.
        if (value.getPort() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPort());
        }
        if (value.getProductKey() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getProductKey());
        }
        if (value.getProductName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getProductName());
        }
        if (value.getProductNodeType() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getProductNodeType());
        }
        if (value.getProductType() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getProductType());
        }
        if (value.getRemarkName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getRemarkName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getStatus());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTimeZone());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUpdateTime());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getUsername());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getVendor());
        }
        // isLogining is a primitive boolean, so there is no null branch. true is stored as 1 and
        // false as 0, and the read side turns any non-zero value back into true.
        final int _tmp_1 = value.isLogining() ? 1 : 0;
        stmt.bindLong(39, _tmp_1);
      }
    };
    // The delete adapter's handle executes the statement and returns how many rows it removed.
    this.__deletionAdapterOfPlgDevice = new EntityDeletionOrUpdateAdapter<PlgDevice>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone; the other properties of the passed object play no part. A
        // null id binds NULL, and because id = NULL is never true in SQL, no row is deleted in
        // that case.
        return "DELETE FROM `plgdevice` WHERE `id` = ?";
      }

      // Only index 1 is bound, from getId, which matches the single placeholder in the DELETE.
      @Override
      public void bind(SupportSQLiteStatement stmt, PlgDevice value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // The update adapter, reused for single and array updates.
    this.__updateAdapterOfPlgDevice = new EntityDeletionOrUpdateAdapter<PlgDevice>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation makes the statement throw instead of replacing a
        // row; an example is setting id to a value another row already holds. The transaction
        // around the call then rolls back. Placeholders 1 to 39 are the new column values and
        // placeholder 40 is the WHERE id.
        return "UPDATE OR ABORT `plgdevice` SET `deviceName` = ?,`id` = ?,`parentName` = ?,`activationTime` = ?,`batchNumber` = ?,`channel` = ?,`channelName` = ?,`company` = ?,`createTime` = ?,`customer` = ?,`availablePort` = ?,`iotId` = ?,`deviceParentName` = ?,`deviceRoList` = ?,`deviceSecret` = ?,`domainCode` = ?,`model` = ?,`ip` = ?,`device_source` = ?,`share_authority` = ?,`password` = ?,`macOne` = ?,`macTwo` = ?,`onlineStatus` = ?,`p2pStatus` = ?,`deviceSn` = ?,`plgId` = ?,`port` = ?,`productKey` = ?,`productName` = ?,`productNodeType` = ?,`productType` = ?,`remarkName` = ?,`status` = ?,`timeZone` = ?,`updateTime` = ?,`username` = ?,`vendor` = ?,`isLogining` = ? WHERE `id` = ?";
      }

      // Binds the same 39 values in the same order as the insertion binder, then binds id again at
      // 40. Because the row is chosen by the object's current id, a device whose id changed in
      // memory updates the row with the new id, not its old row.
      @Override
      public void bind(SupportSQLiteStatement stmt, PlgDevice value) {
        if (value.getDeviceName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceName());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getParentName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentName());
        }
        if (value.getActivationTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getActivationTime());
        }
        if (value.getBatchNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBatchNumber());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getChannel());
        }
        if (value.getChannelName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChannelName());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCompany());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreateTime());
        }
        if (value.getCustomer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCustomer());
        }
        if (value.getAvailablePort() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAvailablePort());
        }
        if (value.getIotId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIotId());
        }
        if (value.getDeviceParentName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDeviceParentName());
        }
        // Same conversion as on insert, so an updated deviceRoList is stored in the same string
        // form that find and query expect.
        final String _tmp = __plgDeviceConverter.objectToString(value.getDeviceRoList());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        if (value.getDeviceSecret() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDeviceSecret());
        }
        if (value.getDomainCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDomainCode());
        }
        if (value.getModel() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getModel());
        }
        if (value.getIp() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIp());
        }
        if (value.getDevice_source() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getDevice_source());
        }
        if (value.getShare_authority() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getShare_authority());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPassword());
        }
        if (value.getMacOne() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMacOne());
        }
        if (value.getMacTwo() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMacTwo());
        }
        if (value.getOnlineStatus() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getOnlineStatus());
        }
        if (value.getP2pStatus() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getP2pStatus());
        }
        if (value.getDeviceSn() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getDeviceSn());
        }
        if (value.getPlgId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPlgId());
        }
        if (value.getPort() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPort());
        }
        if (value.getProductKey() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getProductKey());
        }
        if (value.getProductName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getProductName());
        }
        if (value.getProductNodeType() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getProductNodeType());
        }
        if (value.getProductType() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getProductType());
        }
        if (value.getRemarkName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getRemarkName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getStatus());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTimeZone());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUpdateTime());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getUsername());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getVendor());
        }
        // Same 1/0 encoding as the insert binder, which keeps the boolean mapping on read
        // consistent for both write paths.
        final int _tmp_1 = value.isLogining() ? 1 : 0;
        stmt.bindLong(39, _tmp_1);
        // Index 40 is the key of the WHERE clause. For example, a device with id A binds A at both
        // 2 and 40, so the row whose id is A has all 39 columns overwritten. If no row has id A,
        // nothing changes and no error is raised.
        if (value.getId() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getId());
        }
      }
    };
    // Shared statement with no bind arguments, so a cached compiled copy can be reused by
    // successive clear calls unchanged.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of plgdevice is removed.
        final String _query = "DELETE FROM plgdevice";
        return _query;
      }
    };
  }

  // Inserts all given devices as one unit. CoroutinesRoom.execute with true runs the callable on
  // Room's transaction executor and suspends the caller; if the coroutine is already in a Room
  // transaction, it runs directly instead. The Object returned is the suspend result, either the
  // suspension marker or Unit.
  @Override
  public Object insert(final PlgDevice[] plgDevice, Continuation<? super Unit> continuation) {
    // The Callable returns Unit.INSTANCE only after a successful commit. Any exception from the
    // statements propagates to the suspended caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the array atomic. If the third of five inserts throws,
        // setTransactionSuccessful is never reached, and endTransaction rolls back the first two
        // as well.
        __db.beginTransaction();
        try {
          // Runs the INSERT once per element, in array order. An empty array executes nothing and
          // commits an empty transaction. When two elements clash on a unique key, the later one
          // replaces the earlier because of OR REPLACE.
          __insertionAdapterOfPlgDevice.insert(plgDevice);
          // Marks the transaction for commit. It has to follow every statement, or the commit
          // would include only part of the work.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Commits if the transaction was marked successful and rolls back otherwise. Being in
          // finally, it runs on both paths.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes one device, matched by id, inside its own transaction, on the same executor rules as
  // insert.
  @Override
  public Object delete(final PlgDevice plgDevice, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed, which is discarded here, so deleting a
          // device that is not stored completes without error.
          __deletionAdapterOfPlgDevice.handle(plgDevice);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empties the whole table inside a transaction. Any Flow from query watching plgdevice then
  // re-emits an empty list.
  @Override
  public Object clear(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released after endTransaction, so the statement is
        // returned even when the delete throws. acquire hands out the cached compiled statement
        // when no other call holds it, and a freshly compiled one otherwise.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          // Returns the count of deleted rows, which is ignored. On an already empty table this is
          // a no-op that still commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction so that the statement is no longer in use when it
          // becomes available to the next clear call.
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  // One-shot read of every device. false means the read is not wrapped in a transaction, and the
  // call suspends until the list is built.
  @Override
  public Object find(Continuation<? super List<PlgDevice>> continuation) {
    // createTime is stored as text, so ORDER BY compares strings, not numbers. In descending order
    // 9 comes before 10, because the character 9 sorts after 1. SQLite treats NULL as smaller than
    // any value, so rows with a NULL createTime come last.
    final String _sql = "SELECT * FROM plgdevice ORDER BY createTime DESC";
    // Takes a pooled query object with zero bind arguments. It is released in the finally block
    // after the cursor closes, and a new one is acquired on each call to find.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to CoroutinesRoom.execute, which cancels it when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlgDevice>>() {
      @Override
      public List<PlgDevice> call() throws Exception {
        // false asks DBUtil not to copy the cursor's rows into memory first, so rows are read
        // straight from the open cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once, before the loop, not once per row. A
          // missing column throws IllegalArgumentException, which reaches the caller of find after
          // the finally block has closed the cursor and released the statement.
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "parentName");
          final int _cursorIndexOfActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activationTime");
          final int _cursorIndexOfBatchNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "batchNumber");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          final int _cursorIndexOfAvailablePort = CursorUtil.getColumnIndexOrThrow(_cursor, "availablePort");
          final int _cursorIndexOfIotId = CursorUtil.getColumnIndexOrThrow(_cursor, "iotId");
          final int _cursorIndexOfDeviceParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceParentName");
          final int _cursorIndexOfDeviceRoList = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRoList");
          final int _cursorIndexOfDeviceSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSecret");
          final int _cursorIndexOfDomainCode = CursorUtil.getColumnIndexOrThrow(_cursor, "domainCode");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "device_source");
          final int _cursorIndexOfShareAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "share_authority");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfMacOne = CursorUtil.getColumnIndexOrThrow(_cursor, "macOne");
          final int _cursorIndexOfMacTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "macTwo");
          final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfP2pStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "p2pStatus");
          final int _cursorIndexOfDeviceSn = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSn");
          final int _cursorIndexOfPlgId = CursorUtil.getColumnIndexOrThrow(_cursor, "plgId");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfProductKey = CursorUtil.getColumnIndexOrThrow(_cursor, "productKey");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfProductNodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "productNodeType");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor");
          final int _cursorIndexOfIsLogining = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogining");
          // The cursor's row count sets the initial capacity, so the list need not grow. An empty
          // table gives an empty list, not null.
          final List<PlgDevice> _result = new ArrayList<PlgDevice>(_cursor.getCount());
          // Builds one PlgDevice per row. Because every read goes through the indices resolved
          // above, the order of columns in the cursor does not matter.
          while(_cursor.moveToNext()) {
            final PlgDevice _item;
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            // deviceName is the only value passed to the constructor. The other 38 stored
            // properties are assigned through setters afterwards.
            _item = new PlgDevice(_tmpDeviceName);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // id is read back exactly as stored, so delete and update on this object match the
            // same row again.
            _item.setId(_tmpId);
            final String _tmpParentName;
            if (_cursor.isNull(_cursorIndexOfParentName)) {
              _tmpParentName = null;
            } else {
              _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
            }
            _item.setParentName(_tmpParentName);
            final String _tmpActivationTime;
            if (_cursor.isNull(_cursorIndexOfActivationTime)) {
              _tmpActivationTime = null;
            } else {
              _tmpActivationTime = _cursor.getString(_cursorIndexOfActivationTime);
            }
            _item.setActivationTime(_tmpActivationTime);
            final String _tmpBatchNumber;
            if (_cursor.isNull(_cursorIndexOfBatchNumber)) {
              _tmpBatchNumber = null;
            } else {
              _tmpBatchNumber = _cursor.getString(_cursorIndexOfBatchNumber);
            }
            _item.setBatchNumber(_tmpBatchNumber);
            final Integer _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              // Nullable integer columns become a null Integer rather than 0, so a stored NULL
              // channel comes back as null. A stored 7 is read with getInt and boxed to 7.
              _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            }
            _item.setChannel(_tmpChannel);
            final String _tmpChannelName;
            if (_cursor.isNull(_cursorIndexOfChannelName)) {
              _tmpChannelName = null;
            } else {
              _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
            }
            _item.setChannelName(_tmpChannelName);
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            _item.setCompany(_tmpCompany);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            final String _tmpCustomer;
            if (_cursor.isNull(_cursorIndexOfCustomer)) {
              _tmpCustomer = null;
            } else {
              _tmpCustomer = _cursor.getString(_cursorIndexOfCustomer);
            }
            _item.setCustomer(_tmpCustomer);
            final Integer _tmpAvailablePort;
            if (_cursor.isNull(_cursorIndexOfAvailablePort)) {
              _tmpAvailablePort = null;
            } else {
              _tmpAvailablePort = _cursor.getInt(_cursorIndexOfAvailablePort);
            }
            _item.setAvailablePort(_tmpAvailablePort);
            final String _tmpIotId;
            if (_cursor.isNull(_cursorIndexOfIotId)) {
              _tmpIotId = null;
            } else {
              _tmpIotId = _cursor.getString(_cursorIndexOfIotId);
            }
            _item.setIotId(_tmpIotId);
            final String _tmpDeviceParentName;
            if (_cursor.isNull(_cursorIndexOfDeviceParentName)) {
              _tmpDeviceParentName = null;
            } else {
              _tmpDeviceParentName = _cursor.getString(_cursorIndexOfDeviceParentName);
            }
            _item.setDeviceParentName(_tmpDeviceParentName);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDeviceRoList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDeviceRoList);
            }
            // The raw string, or null when the column is NULL, goes to stringToObject. Whether
            // null or unexpected text becomes null, an empty value or an exception depends on
            // PlgDeviceConverter.
            _item.setDeviceRoList(__plgDeviceConverter.stringToObject(_tmp));
            final String _tmpDeviceSecret;
            if (_cursor.isNull(_cursorIndexOfDeviceSecret)) {
              _tmpDeviceSecret = null;
            } else {
              _tmpDeviceSecret = _cursor.getString(_cursorIndexOfDeviceSecret);
            }
            _item.setDeviceSecret(_tmpDeviceSecret);
            final String _tmpDomainCode;
            if (_cursor.isNull(_cursorIndexOfDomainCode)) {
              _tmpDomainCode = null;
            } else {
              _tmpDomainCode = _cursor.getString(_cursorIndexOfDomainCode);
            }
            _item.setDomainCode(_tmpDomainCode);
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            _item.setModel(_tmpModel);
            final String _tmpIp;
            if (_cursor.isNull(_cursorIndexOfIp)) {
              _tmpIp = null;
            } else {
              _tmpIp = _cursor.getString(_cursorIndexOfIp);
            }
            _item.setIp(_tmpIp);
            final Integer _tmpDevice_source;
            if (_cursor.isNull(_cursorIndexOfDeviceSource)) {
              _tmpDevice_source = null;
            } else {
              _tmpDevice_source = _cursor.getInt(_cursorIndexOfDeviceSource);
            }
            _item.setDevice_source(_tmpDevice_source);
            final Integer _tmpShare_authority;
            if (_cursor.isNull(_cursorIndexOfShareAuthority)) {
              _tmpShare_authority = null;
            } else {
              _tmpShare_authority = _cursor.getInt(_cursorIndexOfShareAuthority);
            }
            _item.setShare_authority(_tmpShare_authority);
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            _item.setPassword(_tmpPassword);
            final String _tmpMacOne;
            if (_cursor.isNull(_cursorIndexOfMacOne)) {
              _tmpMacOne = null;
            } else {
              _tmpMacOne = _cursor.getString(_cursorIndexOfMacOne);
            }
            _item.setMacOne(_tmpMacOne);
            final String _tmpMacTwo;
            if (_cursor.isNull(_cursorIndexOfMacTwo)) {
              _tmpMacTwo = null;
            } else {
              _tmpMacTwo = _cursor.getString(_cursorIndexOfMacTwo);
            }
            _item.setMacTwo(_tmpMacTwo);
            final Integer _tmpOnlineStatus;
            if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
              _tmpOnlineStatus = null;
            } else {
              _tmpOnlineStatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            }
            _item.setOnlineStatus(_tmpOnlineStatus);
            final Integer _tmpP2pStatus;
            if (_cursor.isNull(_cursorIndexOfP2pStatus)) {
              _tmpP2pStatus = null;
            } else {
              _tmpP2pStatus = _cursor.getInt(_cursorIndexOfP2pStatus);
            }
            _item.setP2pStatus(_tmpP2pStatus);
            final String _tmpDeviceSn;
            if (_cursor.isNull(_cursorIndexOfDeviceSn)) {
              _tmpDeviceSn = null;
            } else {
              _tmpDeviceSn = _cursor.getString(_cursorIndexOfDeviceSn);
            }
            _item.setDeviceSn(_tmpDeviceSn);
            final String _tmpPlgId;
            if (_cursor.isNull(_cursorIndexOfPlgId)) {
              _tmpPlgId = null;
            } else {
              _tmpPlgId = _cursor.getString(_cursorIndexOfPlgId);
            }
            _item.setPlgId(_tmpPlgId);
            final String _tmpPort;
            if (_cursor.isNull(_cursorIndexOfPort)) {
              _tmpPort = null;
            } else {
              // port is read as a string, matching the bindString used on write.
              _tmpPort = _cursor.getString(_cursorIndexOfPort);
            }
            _item.setPort(_tmpPort);
            final String _tmpProductKey;
            if (_cursor.isNull(_cursorIndexOfProductKey)) {
              _tmpProductKey = null;
            } else {
              _tmpProductKey = _cursor.getString(_cursorIndexOfProductKey);
            }
            _item.setProductKey(_tmpProductKey);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            _item.setProductName(_tmpProductName);
            final Integer _tmpProductNodeType;
            if (_cursor.isNull(_cursorIndexOfProductNodeType)) {
              _tmpProductNodeType = null;
            } else {
              _tmpProductNodeType = _cursor.getInt(_cursorIndexOfProductNodeType);
            }
            _item.setProductNodeType(_tmpProductNodeType);
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            _item.setProductType(_tmpProductType);
            final String _tmpRemarkName;
            if (_cursor.isNull(_cursorIndexOfRemarkName)) {
              _tmpRemarkName = null;
            } else {
              _tmpRemarkName = _cursor.getString(_cursorIndexOfRemarkName);
            }
            _item.setRemarkName(_tmpRemarkName);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            _item.setTimeZone(_tmpTimeZone);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _item.setUsername(_tmpUsername);
            final String _tmpVendor;
            if (_cursor.isNull(_cursorIndexOfVendor)) {
              _tmpVendor = null;
            } else {
              _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
            }
            _item.setVendor(_tmpVendor);
            final boolean _tmpIsLogining;
            final int _tmp_1;
            // Read without an isNull check, because the target is a primitive boolean.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLogining);
            // 1 gives true and 0 gives false; any other non-zero value, such as 2, also gives
            // true.
            _tmpIsLogining = _tmp_1 != 0;
            _item.setLogining(_tmpIsLogining);
            _result.add(_item);
          }
          // Rows come back in the ORDER BY order, newest createTime text first.
          return _result;
        } finally {
          // Both cleanups sit in finally, so they run whether mapping succeeds or throws.
          _cursor.close();
          // Releasing here suits a one-shot read; the query method cannot do the same, because it
          // reuses its statement.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a Flow that, while collected, runs the SELECT once and again after every committed
  // write to plgdevice, including the writes made by insert, update, delete and clear in this
  // class. Each emission is a new list, built by the same row mapping as find.
  @Override
  public Flow<List<PlgDevice>> query() {
    final String _sql = "SELECT * FROM plgdevice ORDER BY createTime DESC";
    // Acquired once per call to query, not once per emission. Every run of the callable below
    // shares it, and it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each re-query runs outside a transaction. The table-name array names the table
    // whose changes trigger a re-run; writes to any other table do not.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"plgdevice"}, new Callable<List<PlgDevice>>() {
      @Override
      public List<PlgDevice> call() throws Exception {
        // Each run opens a new cursor over the shared statement. No cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "parentName");
          final int _cursorIndexOfActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activationTime");
          final int _cursorIndexOfBatchNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "batchNumber");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          final int _cursorIndexOfAvailablePort = CursorUtil.getColumnIndexOrThrow(_cursor, "availablePort");
          final int _cursorIndexOfIotId = CursorUtil.getColumnIndexOrThrow(_cursor, "iotId");
          final int _cursorIndexOfDeviceParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceParentName");
          final int _cursorIndexOfDeviceRoList = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRoList");
          final int _cursorIndexOfDeviceSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSecret");
          final int _cursorIndexOfDomainCode = CursorUtil.getColumnIndexOrThrow(_cursor, "domainCode");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "device_source");
          final int _cursorIndexOfShareAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "share_authority");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfMacOne = CursorUtil.getColumnIndexOrThrow(_cursor, "macOne");
          final int _cursorIndexOfMacTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "macTwo");
          final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfP2pStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "p2pStatus");
          final int _cursorIndexOfDeviceSn = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSn");
          final int _cursorIndexOfPlgId = CursorUtil.getColumnIndexOrThrow(_cursor, "plgId");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfProductKey = CursorUtil.getColumnIndexOrThrow(_cursor, "productKey");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfProductNodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "productNodeType");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor");
          final int _cursorIndexOfIsLogining = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogining");
          // An empty table emits an empty list, so a collector sees the table emptied after clear.
          final List<PlgDevice> _result = new ArrayList<PlgDevice>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlgDevice _item;
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            // The object is built the same way as in find, with deviceName in the constructor and
            // setters for the rest. A change to one mapping has to be made in the other too.
            _item = new PlgDevice(_tmpDeviceName);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpParentName;
            if (_cursor.isNull(_cursorIndexOfParentName)) {
              _tmpParentName = null;
            } else {
              _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
            }
            _item.setParentName(_tmpParentName);
            final String _tmpActivationTime;
            if (_cursor.isNull(_cursorIndexOfActivationTime)) {
              _tmpActivationTime = null;
            } else {
              _tmpActivationTime = _cursor.getString(_cursorIndexOfActivationTime);
            }
            _item.setActivationTime(_tmpActivationTime);
            final String _tmpBatchNumber;
            if (_cursor.isNull(_cursorIndexOfBatchNumber)) {
              _tmpBatchNumber = null;
            } else {
              _tmpBatchNumber = _cursor.getString(_cursorIndexOfBatchNumber);
            }
            _item.setBatchNumber(_tmpBatchNumber);
            final Integer _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            }
            _item.setChannel(_tmpChannel);
            final String _tmpChannelName;
            if (_cursor.isNull(_cursorIndexOfChannelName)) {
              _tmpChannelName = null;
            } else {
              _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
            }
            _item.setChannelName(_tmpChannelName);
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            _item.setCompany(_tmpCompany);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            final String _tmpCustomer;
            if (_cursor.isNull(_cursorIndexOfCustomer)) {
              _tmpCustomer = null;
            } else {
              _tmpCustomer = _cursor.getString(_cursorIndexOfCustomer);
            }
            _item.setCustomer(_tmpCustomer);
            final Integer _tmpAvailablePort;
            if (_cursor.isNull(_cursorIndexOfAvailablePort)) {
              _tmpAvailablePort = null;
            } else {
              _tmpAvailablePort = _cursor.getInt(_cursorIndexOfAvailablePort);
            }
            _item.setAvailablePort(_tmpAvailablePort);
            final String _tmpIotId;
            if (_cursor.isNull(_cursorIndexOfIotId)) {
              _tmpIotId = null;
            } else {
              _tmpIotId = _cursor.getString(_cursorIndexOfIotId);
            }
            _item.setIotId(_tmpIotId);
            final String _tmpDeviceParentName;
            if (_cursor.isNull(_cursorIndexOfDeviceParentName)) {
              _tmpDeviceParentName = null;
            } else {
              _tmpDeviceParentName = _cursor.getString(_cursorIndexOfDeviceParentName);
            }
            _item.setDeviceParentName(_tmpDeviceParentName);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDeviceRoList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDeviceRoList);
            }
            // Same converter call as in find, so both read paths decode deviceRoList identically.
            _item.setDeviceRoList(__plgDeviceConverter.stringToObject(_tmp));
            final String _tmpDeviceSecret;
            if (_cursor.isNull(_cursorIndexOfDeviceSecret)) {
              _tmpDeviceSecret = null;
            } else {
              _tmpDeviceSecret = _cursor.getString(_cursorIndexOfDeviceSecret);
            }
            _item.setDeviceSecret(_tmpDeviceSecret);
            final String _tmpDomainCode;
            if (_cursor.isNull(_cursorIndexOfDomainCode)) {
              _tmpDomainCode = null;
            } else {
              _tmpDomainCode = _cursor.getString(_cursorIndexOfDomainCode);
            }
            _item.setDomainCode(_tmpDomainCode);
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            _item.setModel(_tmpModel);
            final String _tmpIp;
            if (_cursor.isNull(_cursorIndexOfIp)) {
              _tmpIp = null;
            } else {
              _tmpIp = _cursor.getString(_cursorIndexOfIp);
            }
            _item.setIp(_tmpIp);
            final Integer _tmpDevice_source;
            if (_cursor.isNull(_cursorIndexOfDeviceSource)) {
              _tmpDevice_source = null;
            } else {
              _tmpDevice_source = _cursor.getInt(_cursorIndexOfDeviceSource);
            }
            _item.setDevice_source(_tmpDevice_source);
            final Integer _tmpShare_authority;
            if (_cursor.isNull(_cursorIndexOfShareAuthority)) {
              _tmpShare_authority = null;
            } else {
              _tmpShare_authority = _cursor.getInt(_cursorIndexOfShareAuthority);
            }
            _item.setShare_authority(_tmpShare_authority);
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            _item.setPassword(_tmpPassword);
            final String _tmpMacOne;
            if (_cursor.isNull(_cursorIndexOfMacOne)) {
              _tmpMacOne = null;
            } else {
              _tmpMacOne = _cursor.getString(_cursorIndexOfMacOne);
            }
            _item.setMacOne(_tmpMacOne);
            final String _tmpMacTwo;
            if (_cursor.isNull(_cursorIndexOfMacTwo)) {
              _tmpMacTwo = null;
            } else {
              _tmpMacTwo = _cursor.getString(_cursorIndexOfMacTwo);
            }
            _item.setMacTwo(_tmpMacTwo);
            final Integer _tmpOnlineStatus;
            if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
              _tmpOnlineStatus = null;
            } else {
              _tmpOnlineStatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            }
            _item.setOnlineStatus(_tmpOnlineStatus);
            final Integer _tmpP2pStatus;
            if (_cursor.isNull(_cursorIndexOfP2pStatus)) {
              _tmpP2pStatus = null;
            } else {
              _tmpP2pStatus = _cursor.getInt(_cursorIndexOfP2pStatus);
            }
            _item.setP2pStatus(_tmpP2pStatus);
            final String _tmpDeviceSn;
            if (_cursor.isNull(_cursorIndexOfDeviceSn)) {
              _tmpDeviceSn = null;
            } else {
              _tmpDeviceSn = _cursor.getString(_cursorIndexOfDeviceSn);
            }
            _item.setDeviceSn(_tmpDeviceSn);
            final String _tmpPlgId;
            if (_cursor.isNull(_cursorIndexOfPlgId)) {
              _tmpPlgId = null;
            } else {
              _tmpPlgId = _cursor.getString(_cursorIndexOfPlgId);
            }
            _item.setPlgId(_tmpPlgId);
            final String _tmpPort;
            if (_cursor.isNull(_cursorIndexOfPort)) {
              _tmpPort = null;
            } else {
              _tmpPort = _cursor.getString(_cursorIndexOfPort);
            }
            _item.setPort(_tmpPort);
            final String _tmpProductKey;
            if (_cursor.isNull(_cursorIndexOfProductKey)) {
              _tmpProductKey = null;
            } else {
              _tmpProductKey = _cursor.getString(_cursorIndexOfProductKey);
            }
            _item.setProductKey(_tmpProductKey);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            _item.setProductName(_tmpProductName);
            final Integer _tmpProductNodeType;
            if (_cursor.isNull(_cursorIndexOfProductNodeType)) {
              _tmpProductNodeType = null;
            } else {
              _tmpProductNodeType = _cursor.getInt(_cursorIndexOfProductNodeType);
            }
            _item.setProductNodeType(_tmpProductNodeType);
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            _item.setProductType(_tmpProductType);
            final String _tmpRemarkName;
            if (_cursor.isNull(_cursorIndexOfRemarkName)) {
              _tmpRemarkName = null;
            } else {
              _tmpRemarkName = _cursor.getString(_cursorIndexOfRemarkName);
            }
            _item.setRemarkName(_tmpRemarkName);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            _item.setTimeZone(_tmpTimeZone);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _item.setUsername(_tmpUsername);
            final String _tmpVendor;
            if (_cursor.isNull(_cursorIndexOfVendor)) {
              _tmpVendor = null;
            } else {
              _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
            }
            _item.setVendor(_tmpVendor);
            final boolean _tmpIsLogining;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLogining);
            _tmpIsLogining = _tmp_1 != 0;
            // Same non-zero-means-true rule as in find.
            _item.setLogining(_tmpIsLogining);
            _result.add(_item);
          }
          // Each emission is a fresh list, so a collector holding an earlier list does not see it
          // change.
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must remain usable for the next
          // re-query.
          _cursor.close();
        }
      }

      // finalize runs only when the garbage collector reclaims this callable, that is, once the
      // Flow no longer references it. Only then is the pooled statement returned.
      @Override
      public void finalize() {
        // Releasing here, not in call, keeps the pool from handing this statement to another query
        // while the Flow may still re-run it.
        _statement.release();
      }
    });
  }

  // Updates each device, in array order, within one transaction. If any element's UPDATE throws,
  // such as an OR ABORT constraint failure, the earlier elements are rolled back as well. An
  // element whose id matches no row changes nothing, and an empty array commits an empty
  // transaction.
  @Override
  public Object update(final PlgDevice[] plgDevice, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the UPDATE once per element and returns the summed row count,
          // which is discarded here.
          __updateAdapterOfPlgDevice.handleMultiple(plgDevice);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Single-device variant of update, with the same transaction and executor handling as the array
  // form.
  @Override
  public Object update(final PlgDevice plgDevice, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed. The count is discarded, so the caller
          // cannot tell an updated row from a missing one.
          __updateAdapterOfPlgDevice.handle(plgDevice);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Lists the type converters that must be supplied to Room from outside this class.
  public static List<Class<?>> getRequiredConverters() {
    // Empty, because this class creates its PlgDeviceConverter directly in a field rather than
    // receiving it from the database.
    return Collections.emptyList();
  }
}
