// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit

import org.bukkit.command.CommandSender
import org.bukkit.inventory.ItemStack
import java.util.UUID

object Bukkit {
    lateinit var server: Server

    fun getPlayer(name: String) = server.getPlayer(name)
    fun getOfflinePlayer(name: String) = server.getOfflinePlayer(name)
    fun getConsoleSender() = server.consoleSender
    fun dispatchCommand(sender: CommandSender, commandLine: String) = server.dispatchCommand(sender, commandLine)
    fun broadcastMessage(message: String) = server.consoleSender.sendMessage(message)
}

enum class Material { NETHER_STAR }

interface OfflinePlayer {
    val name: String
    val uniqueId: UUID
}

data class Location(val world: World, val x: Double, val y: Double, val z: Double)

class World(val name: String) {
    val drops = mutableListOf<ItemStack>()

    fun dropItemNaturally(location: Location, item: ItemStack) {
        drops += item
        show("$item fell at $location")
    }

    override fun toString() = name
}

// Prints a line as the game shows it, without its colour codes
internal fun show(text: String) = println(text.replace(Regex("§."), ""))
