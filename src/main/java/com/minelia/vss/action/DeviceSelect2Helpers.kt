package com.minelia.vss.action

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.minelia.vss.adapter.TotalAdapter2
import com.minelia.vss.bean.Equipment
import com.minelia.vss.utils.Event

/** Filters the picker's list by the search text. */
internal class DeviceSelect2SearchWatcher(private val adapter: TotalAdapter2) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        adapter.filter.filter(s)
    }
}

/** Shows each device list of the store in the picker: the list as it is now (peeked, not taken). */
internal class DeviceSelect2Observer(private val handler: DeviceSelect2DevicesHandler) :
    Observer<Event<List<Equipment>>?> {
    override fun onChanged(value: Event<List<Equipment>>?) {
        handler.handle(value?.peekContent())
    }
}

/** Puts a device list into the picker's adapter. */
internal class DeviceSelect2DevicesHandler(private val adapter: TotalAdapter2) {
    fun handle(devices: List<Equipment>?) {
        adapter.submitData(devices)
    }
}
