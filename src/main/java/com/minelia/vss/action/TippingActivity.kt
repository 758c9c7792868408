package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity

/**
 * The base of setting screens that report each change with a short tip (BaseActivity's
 * tipping).
 */
open class TippingActivity : BaseActivity()
