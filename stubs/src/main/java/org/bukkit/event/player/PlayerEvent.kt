// Stand-in for the Bukkit API.
package org.bukkit.event.player

import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot

class PlayerJoinEvent(val player: Player)

/**
 * Has no action or item, unlike Bukkit's.
 */
class PlayerInteractEvent(val player: Player, val hand: EquipmentSlot?) {
    var isCancelled = false
}
