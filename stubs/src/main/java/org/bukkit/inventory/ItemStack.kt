// Stand-in for the Bukkit API.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.inventory.meta.ItemMeta

class ItemStack(val type: Material, var amount: Int = 1) {
    var itemMeta: ItemMeta? = ItemMeta()

    fun clone() = ItemStack(type, amount).also { it.itemMeta = itemMeta?.clone() }

    override fun toString() = "$type x$amount ${itemMeta?.displayName ?: ""}".trim()
}

enum class EquipmentSlot { HAND, OFF_HAND }

// Slots 0 to 35 hold the items, the main hand holds slot 0 and the off hand slot 36
class PlayerInventory {
    val contents = arrayOfNulls<ItemStack>(37)

    fun getItem(slot: EquipmentSlot) = contents[slot.ordinal * 36]

    fun setItem(slot: EquipmentSlot, item: ItemStack?) {
        contents[slot.ordinal * 36] = item
    }

    // Gives back, by their place among the arguments, the items that a full inventory can't hold
    fun addItem(vararg items: ItemStack) =
        items.withIndex().filter { (_, item) -> (0..35).find { contents[it] == null }?.also { contents[it] = item } == null }.associate { it.index to it.value }
}
