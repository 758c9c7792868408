package com.minelia.vss.bean;

/**
 * The getter-style half of {@link Equipment}. Declared in Java so that Kotlin callers can read
 * these both as properties ({@code device.isOnline}) and as calls ({@code device.isOnline()}),
 * while the Kotlin subclasses override them as functions.
 */
public abstract class EquipmentBase {

    public abstract String getName();

    public abstract boolean isOnline();

    public abstract boolean isOwner();

    public abstract boolean isSubItem();

    public abstract boolean isGateWay();

    public abstract boolean isTransType();

    /** Cover picture of the device's catalogue entry; only cloud catalogue devices have one. */
    public String getCatalogCover() {
        return null;
    }
}
