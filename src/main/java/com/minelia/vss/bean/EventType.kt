package com.minelia.vss.bean

/** An alarm or device-state type as the backend lists it: its code and its titles by language. */
data class EventType(
    val eventType: Int,
    val titles: Map<String, String> = emptyMap()
) {
    /** The title in [language] (e.g. "en", "zh"), else the English one, else the first. */
    fun getTitle(language: String?): String? =
        titles[language] ?: titles["en"] ?: titles.values.firstOrNull()
}
