package com.minelia.vss.bean

/** A row of the share lists (AccountSharedFragment). */
class ShareSection(val share: Share)
