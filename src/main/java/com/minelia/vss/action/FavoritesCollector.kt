/*
 * Turns each emitted list of collectors into section heads for the fragment's adapter. For every
 * collector with a non-empty iotIds list, it gathers the current devices and their sub-equipment
 * and attaches the matching ones as item rows. It then submits the heads, or a single Empty
 * section when the list is empty. It reads the fragment's dataCenter and mAdapter, so both must be
 * set before emissions arrive.
 */
package com.minelia.vss.action

import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.CollectorSection
import kotlinx.coroutines.flow.FlowCollector

internal class FavoritesCollector(private val fragment: FavoritesFragment) :
    FlowCollector<List<Collector>> {
    override suspend fun emit(value: List<Collector>) {
        val channelList = value
            .map {
                val head = CollectorSection.Data.Head(it)
                // Flattens each root into its sub-equipment plus itself, so favorites can match
                // child devices too; this is null when the device list has no value yet.
                val deviceList = fragment.dataCenter.devices.value?.flatMap { root ->
                    (root.querySubEquipments() ?: emptyList()) + root
                }
                println("deviceList: $deviceList")
                // Channels are only rebuilt when iotIds is non-empty; otherwise the head keeps
                // whatever Head gave it.
                head.data.iotIds.takeIf { iotIds -> !iotIds.isNullOrEmpty() }
                    ?.let { _ ->
                        val dir = deviceList?.filter { device ->
                            head.data.iotIds.contains(device.equipmentId)
                        }
                        head.channels = dir?.map {
                            CollectorSection.Data.Item(it)
                        }
                        println("channels: ${head.channels}")
                    }
                head
            }
        // An empty list still submits one Empty item, so the list shows a placeholder instead of
        // stale rows.
        if (channelList.isEmpty()) fragment.mAdapter?.submitList(
            listOf(CollectorSection.Empty())
        )
        else fragment.mAdapter?.submitList(channelList)
    }
}
