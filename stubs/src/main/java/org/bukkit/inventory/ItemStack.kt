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

// Slots 0 to 35 hold the items; the hands hold 0 and 36
class PlayerInventory {
    val contents = arrayOfNulls<ItemStack>(37)

    fun getItem(slot: EquipmentSlot) = contents[slot.ordinal * 36]

    fun setItem(slot: EquipmentSlot, item: ItemStack?) {
        contents[slot.ordinal * 36] = item
    }

    // Gives back what a full inventory can't hold, keyed by the argument's index
    fun addItem(vararg items: ItemStack) =
        items.withIndex().filter { (_, item) -> (0..35).find { contents[it] == null }?.also { contents[it] = item } == null }.associate { it.index to it.value }
}
