// Stand-in for the Bukkit API.
package org.bukkit.plugin.java

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.plugin.Plugin
import java.io.File
import java.util.logging.Logger

abstract class JavaPlugin : Plugin {
    val server get() = Bukkit.server
    val logger: Logger = Logger.getLogger(javaClass.simpleName)
    /**
     * Bukkit names this after plugin.yml's name, not the class.
     */
    val dataFolder get() = File(server.folder, javaClass.simpleName)

    open fun onEnable() {}
    open fun onDisable() {}
    open fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>) = false
}
