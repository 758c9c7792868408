package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity

/** The base of the activities that inflate their own view binding; all it needs is BaseActivity's. */
open class BindingSimpleActivity : BaseActivity()
