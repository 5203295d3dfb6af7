// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta

import org.bukkit.enchantments.Enchantment

class ItemMeta : Cloneable {
    var displayName: String? = null
        private set
    var lore: List<String>? = null
    var enchants = mapOf<Enchantment, Int>()
        private set
    var isUnbreakable = false

    fun setDisplayName(name: String?) {
        displayName = name
    }

    /**
     * Ignores ignoreLevelRestriction; Bukkit may refuse an over-limit level.
     */
    fun addEnchant(enchantment: Enchantment, level: Int, ignoreLevelRestriction: Boolean) {
        enchants += enchantment to level
    }

    public override fun clone() = super.clone() as ItemMeta
}
