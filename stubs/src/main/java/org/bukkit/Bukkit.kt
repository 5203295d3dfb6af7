// Stand-in for the Bukkit API.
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
    /**
     * Reaches only the console in this stub, unlike Bukkit, which also messages online players.
     */
    fun broadcastMessage(message: String) = server.consoleSender.sendMessage(message)
}

enum class Material { NETHER_STAR }

interface OfflinePlayer {
    val name: String
    val uniqueId: UUID
}

class Location

class World {
    val drops = mutableListOf<ItemStack>()

    fun dropItemNaturally(location: Location, item: ItemStack) {
        drops += item
        show("$item fell")
    }
}

// Prints a line without its colour codes
internal fun show(text: String) = println(text.replace(Regex("§."), ""))
