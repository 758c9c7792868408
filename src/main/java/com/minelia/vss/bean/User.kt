package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The signed-in user's profile, as the backend returns it and as it is kept in `users`. */
@Entity(tableName = "users")
data class User(
    @PrimaryKey(autoGenerate = false)
    var userId: String = "",
    var businessAreaCode: String? = null,
    var company: String? = null,
    var createTime: String? = null,
    var creator: String? = null,
    var domainId: String? = null,
    var email: String? = null,
    var loginAccount: String? = null,
    var loginName: String? = null,
    var password: String? = null,
    var phoneAreaCode: String? = null,
    var phoneNumber: String? = null,
    var picUrl: String? = null,
    var relatedAgentsId: String? = null,
    var roleId: String? = null,
    var status: Int = 0,
    var target1: String? = null,
    var target2: String? = null,
    var target3: String? = null,
    var type: Int = 0,
    var updateTime: String? = null
)
