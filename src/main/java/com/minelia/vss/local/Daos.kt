/*
 * Declares the Room DAOs for most tables; Room generates each implementation. Suspend methods run
 * as one-shot queries, and Flow-returning queries re-emit whenever their table is written. Every
 * insert here uses REPLACE, so a row with an existing primary key is overwritten instead of
 * failing.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.Account
import com.minelia.vss.bean.Browse
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.DeviceAlias
import com.minelia.vss.bean.DeviceOrder
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.bean.ReadEvent
import com.minelia.vss.bean.Rename
import com.minelia.vss.bean.SearchWord
import com.minelia.vss.bean.SwitchData
import com.minelia.vss.bean.User
import com.minelia.vss.bean.WiFiAccount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

@Dao
interface UserDao {
    /**
     * LIMIT 1 yields at most one user, or null when no row has that login account.
     */
    @Query("SELECT * FROM users WHERE loginAccount = :account LIMIT 1")
    suspend fun find(account: String): User?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(user: User)

    @Query("DELETE FROM users")
    suspend fun deleteAll()
}

@Dao
interface SearchDao {
    /**
     * Newest searches first by id; the flow emits again after each insert or clear.
     */
    @Query("SELECT * FROM search_records ORDER BY id DESC")
    fun getAll(): Flow<List<SearchWord>>

    /**
     * Room may re-emit an equal list after a write to the table; distinctUntilChanged drops any
     * list equal to the one before it.
     */
    fun getAllDistinctUntilChanged(): Flow<List<SearchWord>> = getAll().distinctUntilChanged()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(searchWord: SearchWord)

    /**
     * deleteAll wraps this in a flow, so nothing is cleared until that flow is collected.
     */
    @Query("DELETE FROM search_records")
    suspend fun clear()

    /** Clears the history and emits once when done. */
    fun deleteAll(): Flow<Unit> = flow { emit(clear()) }
}

@Dao
interface FavoriteDao {
    /**
     * With a null userId the = comparison matches no row in SQL, so the result is an empty list.
     */
    @Query("SELECT * FROM collector WHERE userId = :userId")
    suspend fun find(userId: String?): List<Collector>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(collector: Collector)

    /**
     * Rows are matched by primary key; entries with no stored row are left out.
     */
    @Update
    suspend fun update(collectors: List<Collector>)

    @Delete
    suspend fun delete(collector: Collector)
}

@Dao
interface BrowseDao {
    /**
     * Most recent visits come first; a null userId matches nothing here either.
     */
    @Query("SELECT * FROM browse WHERE userId = :userId ORDER BY time DESC")
    suspend fun find(userId: String?): List<Browse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(browse: Browse)
}

@Dao
interface AccountDao {
    @Query("SELECT * FROM accounts")
    fun query(): Flow<List<Account>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(account: Account)

    @Delete
    suspend fun delete(account: Account)
}

@Dao
interface ReadEventDao {
    /**
     * A null userId matches no row, since = never equals NULL.
     */
    @Query("SELECT * FROM readEvent WHERE userId = :userId")
    suspend fun find(userId: String?): List<ReadEvent>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(readEvent: ReadEvent)
}

@Dao
interface AliasDao {
    /**
     * A row matches when deviceId is either the iot id or the device name. IS, unlike =, also
     * matches when both userIds are null, so a guest's aliases are found.
     */
    @Query("SELECT * FROM alias WHERE deviceId IN (:iotId, :deviceName) AND userId IS :userId LIMIT 1")
    suspend fun queryDevice(deviceName: String?, userId: String?, iotId: String): DeviceAlias?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(alias: DeviceAlias)
}

@Dao
interface DeviceOrderDao {
    /**
     * At most one order row per uid; null when none is stored.
     */
    @Query("SELECT * FROM device_order WHERE uid = :uid LIMIT 1")
    suspend fun find(uid: String): DeviceOrder?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(order: DeviceOrder)
}

@Dao
interface NetDeviceDao {
    /**
     * Devices come in the order they were added, oldest first.
     */
    @Query("SELECT * FROM landevice ORDER BY addTime")
    suspend fun find(): List<NetDevice>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg netDevice: NetDevice)

    @Update
    suspend fun update(netDevice: NetDevice)

    @Delete
    suspend fun delete(netDevice: NetDevice)
}

@Dao
interface NetEventDao {
    /**
     * BETWEEN includes both bounds. For paging, offset rows are skipped and then limit rows are
     * returned, newest first; limit 20 with offset 40 gives the third page.
     */
    @Query("SELECT * FROM net_event WHERE date BETWEEN :begin AND :end AND type = :type ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getLatestEntries(begin: Long, end: Long, type: Int, limit: Int, offset: Int): List<NetAlarmEvent>

    /**
     * Same paging without the type filter, so every type in the range is listed.
     */
    @Query("SELECT * FROM net_event WHERE date BETWEEN :begin AND :end ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getLatestEntries(begin: Long, end: Long, limit: Int, offset: Int): List<NetAlarmEvent>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: NetAlarmEvent)

    // area events2 (event details)
    @Query("DELETE FROM net_event WHERE id = :id")
    suspend fun delete(id: Long): Int
    /**
     * The single-id delete above returns how many rows went, so 0 means that id was not stored;
     * this form removes every listed id in one statement.
     */
    @Query("DELETE FROM net_event WHERE id IN (:ids)")
    suspend fun delete(ids: List<Long>)
}

@Dao
interface PlgEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: PlgAlarmEvent)
}

@Dao
interface RenameDao {
    @Query("SELECT * FROM renames")
    suspend fun getAllRename(): List<Rename>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(rename: Rename)
}

@Dao
interface SwitchDataDao {
    @Query("SELECT * FROM switch_data")
    suspend fun find(): List<SwitchData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(switchData: SwitchData)

    @Update
    suspend fun update(switchData: SwitchData)

    /**
     * Deleting an id with no row is not an error; nothing changes.
     */
    @Query("DELETE FROM switch_data WHERE id = :id")
    suspend fun deleteById(id: Int)
}

@Dao
interface WifiAccountDao {
    /**
     * account is the primary key of WiFiAccount, so saving the same network again replaces its
     * stored password instead of adding a row.
     */
    @Query("SELECT * FROM wifiaccounts")
    suspend fun getAllWifiAccount(): List<WiFiAccount>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(wifiAccount: WiFiAccount)
}
