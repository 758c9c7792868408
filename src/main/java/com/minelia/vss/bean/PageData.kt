package com.minelia.vss.bean

/** One page of a cloud list query. */
data class PageData<T>(
    val data: List<T> = emptyList(),
    val total: Int = 0,
    val pageNo: Int = 1,
    val pageSize: Int = 0
)
