package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity

/**
 * The base of screens that send cloud and SDK requests for one device (PTZ, reboot, unbind):
 * BaseActivity's loading dialog and toasts report their results.
 */
open class BaseCloudActivity : BaseActivity()
