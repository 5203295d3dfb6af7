// Stand-in for the Bukkit API.
package org.bukkit.command

import org.bukkit.entity.Player
import org.bukkit.show

class Command(val name: String)

// Keeps and prints the messages sent to it; the console may use every command
open class CommandSender(val name: String) {
    val messages = mutableListOf<String>()

    open fun hasPermission(name: String) = true

    fun sendMessage(message: String) {
        messages += message
        show(if (this is Player) "[$name] $message" else message)
    }
}

class ConsoleCommandSender : CommandSender("CONSOLE")
