/*
 * Presents a named group of PLG devices as one Equipment whose state comes from its children.
 */
package com.minelia.vss.bean

/**
 * A group of cloud-bound (PLG) devices shown as one head in the device picker, its devices as
 * [children].
 */
class PlgCommunity(
    equipmentId: String,
    private val communityName: String?,
    val children: List<PlgDevice>?
) : Equipment(equipmentId) {

    override fun getName(): String? = communityName

    override fun getName1(): String? = communityName

    override fun getName2(): String? = null

    override fun getDeviceProductName(): String? = null

    /**
     * Online when any child is online; a null list counts as offline.
     */
    override fun isOnline(): Boolean = children?.any { it.isOnline() } == true

    /**
     * Owned unless some child is not owned; a null or empty list counts as owned.
     */
    override fun isOwner(): Boolean = children?.all { it.isOwner() } != false

    override fun isSubItem(): Boolean = false

    override fun isGateWay(): Boolean = false

    override fun isTransType(): Boolean = false

    /**
     * Matches on the group name, ignoring case, or on any child's match.
     */
    override fun contain(value: String): Boolean =
        communityName?.contains(value, true) == true || children?.any { it.contain(value) } == true

    override fun querySubEquipments(): List<Equipment>? = children
}
