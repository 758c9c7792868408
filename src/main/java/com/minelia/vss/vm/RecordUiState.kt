package com.minelia.vss.vm

/** What the playback screen shows of RecordVm's work: loading, or an error with its message. */
data class RecordUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val message: String? = null
)
