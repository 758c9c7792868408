/*
 * Gives Room access to the plgdevice table. Inserts replace rows on conflict, updates and deletes
 * go by primary key, and clear empties the table. Reads come newest-created first, either once or
 * as a flow that re-emits after each write.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.PlgDevice
import kotlinx.coroutines.flow.Flow

@Dao
interface PlgDeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg plgDevice: PlgDevice)

    @Delete
    suspend fun delete(plgDevice: PlgDevice)

    @Query("DELETE FROM plgdevice")
    suspend fun clear()

    @Query("SELECT * FROM plgdevice ORDER BY createTime DESC")
    suspend fun find(): List<PlgDevice>

    /**
     * Same rows as find, but live.
     */
    @Query("SELECT * FROM plgdevice ORDER BY createTime DESC")
    fun query(): Flow<List<PlgDevice>>

    @Update
    suspend fun update(vararg plgDevice: PlgDevice)

    @Update
    suspend fun update(plgDevice: PlgDevice)
}
