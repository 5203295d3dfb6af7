// Stand-in for a Minecraft server: the players, the ban list, one plug-in and a console that acts for them all.
package org.bukkit

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.entity.Player
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.net.URLClassLoader

class Server(val folder: File) {
    val world = World()
    val pluginManager = PluginManager()
    val consoleSender = ConsoleCommandSender()
    val banned = mutableSetOf<String>()
    private val players = mutableMapOf<String, Player>()
    private var commands = setOf<Any?>()
    private lateinit var plugin: JavaPlugin

    init {
        Bukkit.server = this
    }

    /**
     * Matches the whole name ignoring case; Bukkit's getPlayer also falls back to a name prefix.
     */
    fun getPlayer(name: String) = players[name.lowercase()]?.takeIf { it.isOnline }

    fun getOfflinePlayer(name: String) = players.getOrPut(name.lowercase()) { Player(name) }

    // Reads the plug-in's plugin.yml, creates its main class and enables it
    fun load(loader: ClassLoader) {
        val description = Yaml().load<Map<String, Any>>(loader.getResourceAsStream("plugin.yml"))
        commands = (description["commands"] as Map<*, *>).keys
        plugin = loader.loadClass(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.onEnable()
    }

    fun disable() = plugin.onDisable()

    fun dispatchCommand(sender: CommandSender, commandLine: String): Boolean {
        val args = commandLine.trim().removePrefix("/").split(Regex("\\s+"))
        val label = args[0].lowercase()
        val name = args.getOrNull(1)
        when {
            // The onCommand result is just returned; Bukkit sends the command's plugin.yml usage
            // when it is false.
            label in commands -> return plugin.onCommand(sender, Command(label), label, args.drop(1).toTypedArray())
            label !in listOf("ban", "pardon", "op") -> sender.sendMessage("Unknown command: $label")
            name == null -> sender.sendMessage("Usage: $label <player>")
            label == "op" -> {
                getOfflinePlayer(name).isOp = true
                sender.sendMessage("Made $name a server operator")
            }
            label == "pardon" -> {
                banned -= name.lowercase()
                sender.sendMessage("Unbanned $name")
            }
            else -> {
                banned += name.lowercase()
                getPlayer(name)?.kickPlayer("You are banned from this server.")
                sender.sendMessage("Banned $name: ${args.drop(2).joinToString(" ")}")
            }
        }
        return true
    }

    // A console line: join, kill, use, as and look act for the players, the rest are commands
    fun console(line: String) {
        val args = line.trim().split(Regex("\\s+"))
        val player = args.getOrNull(1)?.let(::getPlayer)
        when {
            args[0] !in listOf("join", "kill", "use", "as", "look") -> if (line.isNotBlank()) dispatchCommand(consoleSender, line)
            args.size < 2 -> show("Usage: ${args[0]} NAME")
            args[0] == "join" -> if (args[1].lowercase() in banned) show("${args[1]} is banned from this server") else getOfflinePlayer(args[1]).let {
                it.isOnline = true
                pluginManager.callEvent(PlayerJoinEvent(it))
            }
            player == null -> show("${args[1]} is not online")
            args[0] == "kill" -> {
                player.killer = args.getOrNull(2)?.let { getPlayer(it) ?: return show("$it is not online") }
                pluginManager.callEvent(PlayerDeathEvent(player))
                player.health = player.maxHealth
            }
            args[0] == "use" -> pluginManager.callEvent(PlayerInteractEvent(player, EquipmentSlot.HAND))
            args[0] == "as" -> dispatchCommand(player, args.drop(2).joinToString(" "))
            else -> show("${player.name}: health ${player.health} of ${player.maxHealth}; ${player.inventory.contents.filterNotNull()}")
        }
    }
}

// Loads the plug-in jar, with its data in plugins/, and reads console lines until stop
fun main(args: Array<String>) {
    val server = Server(File("plugins"))
    server.load(URLClassLoader(arrayOf(File(args[0]).toURI().toURL()), Server::class.java.classLoader))
    generateSequence(::readlnOrNull).takeWhile { it.trim() != "stop" }.forEach(server::console)
    server.disable()
}
