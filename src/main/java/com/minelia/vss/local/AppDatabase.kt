/*
 * Declares the app's Room database: the fifteen entity classes that become its tables, and one DAO
 * accessor for each data area. exportSchema false means Room writes no schema file for the
 * version.
 */
package com.minelia.vss.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.minelia.vss.bean.Account
import com.minelia.vss.bean.Browse
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.DeviceAlias
import com.minelia.vss.bean.DeviceOrder
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.ReadEvent
import com.minelia.vss.bean.Rename
import com.minelia.vss.bean.SearchWord
import com.minelia.vss.bean.SwitchData
import com.minelia.vss.bean.User
import com.minelia.vss.bean.WiFiAccount

/** The app's local tables; Room generates AppDatabase_Impl and the *Dao_Impl classes. */
@Database(
    entities = [
        WiFiAccount::class, User::class, SearchWord::class, Collector::class, Browse::class,
        Account::class, ReadEvent::class, DeviceAlias::class, DeviceOrder::class, NetDevice::class,
        NetAlarmEvent::class, PlgAlarmEvent::class, PlgDevice::class, Rename::class, SwitchData::class
    ],
    version = 21,
    exportSchema = false
)
/**
 * Room generates the implementation, and LocalDataModule builds the single instance. A change to
 * any entity needs a higher version, and because the builder falls back to destructive migration,
 * raising it wipes every table.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun searchDao(): SearchDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun browseDao(): BrowseDao
    abstract fun accountDao(): AccountDao
    abstract fun eventReadDao(): ReadEventDao
    abstract fun aliasDao(): AliasDao
    abstract fun deviceOrderDao(): DeviceOrderDao
    abstract fun netDeviceDao(): NetDeviceDao
    abstract fun netEventDao(): NetEventDao
    abstract fun plgEventDao(): PlgEventDao
    /**
     * This DAO is declared in PlgDeviceDao.kt; the other accessors return interfaces from Daos.kt.
     */
    abstract fun plgDeviceDao(): PlgDeviceDao
    abstract fun reNameDao(): RenameDao
    abstract fun switchDataDao(): SwitchDataDao
    abstract fun wifiAccountDao(): WifiAccountDao
}
