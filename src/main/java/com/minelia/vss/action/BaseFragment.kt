package com.minelia.vss.action

import androidx.fragment.app.Fragment

/** The base of the app's plain screens shown in NavHostActivity. */
open class BaseFragment : Fragment()
