// Stand-in for the Bukkit API.
package org.bukkit.entity

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.OfflinePlayer
import org.bukkit.command.CommandSender
import org.bukkit.inventory.PlayerInventory
import org.bukkit.show
import java.util.UUID

class Player(name: String) : CommandSender(name), OfflinePlayer {
    override val uniqueId: UUID = UUID.nameUUIDFromBytes(name.toByteArray())
    var isOnline = false
    var isOp = false
    var health = 20.0
    var maxHealth = 20.0
    var killer: Player? = null
    val inventory = PlayerInventory()
    val world = Bukkit.server.world
    val location = Location()

    /**
     * Only op status counts here; Bukkit also weighs attached permissions and their defaults.
     */
    override fun hasPermission(name: String) = isOp

    fun kickPlayer(message: String) {
        if (isOnline) show("$name was kicked: $message")
        isOnline = false
    }
}
