package com.minelia.vss.bean

/**
 * One page of a cloud list query. Device lists carry their items in [data], share lists in
 * [listData].
 */
data class PageData<T>(
    val data: List<T> = emptyList(),
    val listData: List<T>? = null,
    val total: Int = 0,
    val pageNo: Int = 1,
    val pageSize: Int = 0
)
