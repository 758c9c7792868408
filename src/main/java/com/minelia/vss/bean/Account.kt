/*
 * Room entity for the accounts table, keyed by a caller-supplied account string.
 */
package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "accounts")
class Account(
    @PrimaryKey(autoGenerate = false)
    val account: String
)
