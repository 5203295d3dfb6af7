/*
 * Runs a lifesteal game mode as a Bukkit plugin, where each player's health cap follows a stored
 * heart count. The counts live in the playerHearts map keyed by UUID, with the cap in maxHearts.
 * onEnable loads both from hearts.txt and onDisable writes them back in the same space-separated
 * format. Join, death and item-use events read and change counts, falling back to defaultHearts
 * for players with no entry. Commands let players and admins change counts, reset them or issue
 * heart items. Every change to a count is mirrored onto an online player's max health at two
 * health points per heart.
 */
package me.zenvozo.robbotlifesteal

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.enchantments.Enchantment
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import java.io.File
import java.util.UUID

class Robbotlifesteal : JavaPlugin(), Listener {

    /**
     * Entries appear when a player joins, dies, uses a heart or is targeted by a command; absent
     * players read as defaultHearts everywhere.
     */
    private val playerHearts: MutableMap<UUID, Int> = mutableMapOf()
    private val defaultHearts = 10
    /**
     * Caps gains from kills and absorbed items only; /sethearts, /revive and stored values are not
     * clamped to it.
     */
    private var maxHearts = 20 // Default maxHearts value

    override fun onEnable() {
        server.pluginManager.registerEvents(this, this)
        // Each line must hold two space-separated fields: either "max" and an integer, or a UUID
        // string and an integer. The file is skipped when it does not exist.
        File(dataFolder, "hearts.txt").takeIf { it.exists() }?.readLines()?.map { it.split(" ") }?.forEach { (id, hearts) ->
            if (id == "max") maxHearts = hearts.toInt() else playerHearts[UUID.fromString(id)] = hearts.toInt()
        }
        logger.info("[Zenvozo's Lifesteal] Has loaded")
    }

    override fun onDisable() {
        dataFolder.mkdirs()
        // mkdirs runs first so writeText has a folder to write into. One "uuid count" line is
        // written per map entry, followed by the "max" line that onEnable reads back.
        File(dataFolder, "hearts.txt").writeText(playerHearts.entries.joinToString("") { "${it.key} ${it.value}\n" } + "max $maxHearts\n")
        logger.info("[Zenvozo's Lifesteal] Has been unloaded")
    }

    // When a player joins, check how many hearts they have and kick them if they have no lives left
    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        val player = event.player
        val id = player.uniqueId
        // getOrPut stores the default for a first-time player, so they are included in the next
        // save.
        val hearts = playerHearts.getOrPut(id) { defaultHearts }

        // A count of zero or below can reach here through a fatal death or a /sethearts on an
        // offline name. Such a player is kicked on every join until revived.
        if (hearts <= 0) {
            player.kickPlayer("§cYou are out of lives!")
        } else {
            // Two health points per heart; for example, 10 hearts gives a max health of 20.0, and
            // health is refilled to it.
            player.maxHealth = hearts * 2.0
            player.health = player.maxHealth
        }
    }

    // When a player dies, update their hearts and drop a heart item if no other player killed them
    @EventHandler
    fun onPlayerDeath(event: PlayerDeathEvent) {
        val victim = event.entity
        val killer = victim.killer

        val victimId = victim.uniqueId
        val currentVictimHearts = playerHearts.getOrDefault(victimId, defaultHearts)
        // Clamped so the count never goes below zero; for example, 1 heart becomes 0 rather than
        // staying at 1.
        val updatedVictimHearts = (currentVictimHearts - 1).coerceAtLeast(0)
        playerHearts[victimId] = updatedVictimHearts
        // At zero, max health is left alone and the elimination branch below handles the player
        // instead.
        if (updatedVictimHearts > 0) victim.maxHealth = updatedVictimHearts * 2.0

        // Covers deaths with no player killer and self-kills. The victim still loses the heart,
        // but it is dropped as an item instead of going to a killer.
        if (killer == null || killer == victim) {
            // This dropped star carries no enchantment, yet onHeartUse still accepts it because it
            // checks only the material and display name.
            val heartItem = ItemStack(Material.NETHER_STAR).apply {
                itemMeta = itemMeta!!.apply {
                    setDisplayName("§cHeart")
                    lore = listOf("§7Right-click to absorb life")
                }
            }
            victim.world.dropItemNaturally(victim.location, heartItem)
        }

        if (killer != null && killer != victim) {
            val killerId = killer.uniqueId
            val killerHearts = playerHearts.getOrDefault(killerId, defaultHearts)
            // Clamped to maxHearts; for example, a killer at 20 with a max of 20 stays at 20, so
            // the victim's lost heart is not passed on.
            val updatedKillerHearts = (killerHearts + 1).coerceAtMost(maxHearts)
            playerHearts[killerId] = updatedKillerHearts
            killer.maxHealth = updatedKillerHearts * 2.0
        }

        // The console ban is dispatched by name before the kick. The broadcast then announces the
        // elimination to everyone.
        if (updatedVictimHearts <= 0) {
            val name = victim.name
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ban $name Out of lives")
            victim.kickPlayer("§cYou are out of lives!")
            Bukkit.broadcastMessage("§4$name has been eliminated! \uD83D\uDC80")
        }
    }

    // Right-click interaction to absorb a heart (consume the nether star)
    @EventHandler
    fun onHeartUse(event: PlayerInteractEvent) {
        val player = event.player
        // Some interactions carry no hand, and those are ignored.
        val slot = event.hand ?: return
        val item = player.inventory.getItem(slot) ?: return

        if (item.type == Material.NETHER_STAR) {
            // The item is identified by its display name alone, so any nether star with exactly
            // this name counts as a heart.
            if (item.itemMeta?.displayName == "§cHeart") {
                val currentHearts = playerHearts.getOrDefault(player.uniqueId, defaultHearts)

                // At the cap, the item is neither consumed nor is the event cancelled.
                if (currentHearts < maxHearts) {
                    val newHearts = currentHearts + 1
                    playerHearts[player.uniqueId] = newHearts
                    player.maxHealth = newHearts * 2.0
                    player.health = player.maxHealth
                    player.sendMessage("§aAbsorbed a Heart! You now have $newHearts hearts.")
                    // One item is removed from a clone and written back to the same hand slot; a
                    // stack of 1 becomes 0, so the slot is cleared with null.
                    val updatedItem = item.clone().apply { amount -= 1 }
                    player.inventory.setItem(slot, if (updatedItem.amount > 0) updatedItem else null)
                    // Cancelling the event stops the normal interaction once the heart has been
                    // absorbed.
                    event.isCancelled = true
                } else {
                    player.sendMessage("§eYou already have max hearts!")
                }
            }
        }
    }

    // Commands for setting hearts, reviving players, withdrawing hearts, and setting max hearts
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        // /sethearts <player> <amount>
        if (command.name.equals("sethearts", true)) {
            // Every branch returns true, including usage errors, so Bukkit never prints the
            // command's own usage text.
            if (args.size != 2) {
                sender.sendMessage("§cUsage: /sethearts <player> <amount>")
                return true
            }

            val targetName = args[0]
            val amount = args[1].toIntOrNull()
            val target = Bukkit.getPlayer(targetName)

            // Zero or negative amounts are rejected only for online targets. An offline name can
            // be stored at 0 or below, which leads to a kick on join.
            if (amount == null || target != null && amount <= 0) {
                sender.sendMessage("§cInvalid heart amount.")
                return true
            }

            // For an offline target, the UUID comes from the offline-player lookup by name, so the
            // value takes effect at that player's next join.
            val uuid = target?.uniqueId ?: Bukkit.getOfflinePlayer(targetName).uniqueId
            playerHearts[uuid] = amount

            target?.apply {
                maxHealth = amount * 2.0
                health = maxHealth
                sendMessage("§aYour hearts were set to $amount.")
            }
            sender.sendMessage("§aSet $targetName's hearts to $amount.")
            return true
        }

        // /revive <player>
        if (command.name.equals("revive", true)) {
            if (args.size != 1) {
                sender.sendMessage("§cUsage: /revive <player>")
                return true
            }

            val targetName = args[0]
            // The pardon is sent whether or not the player was banned, and the hearts are reset to
            // the default either way.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pardon $targetName")

            val target = Bukkit.getPlayer(targetName)
            val uuid = target?.uniqueId ?: Bukkit.getOfflinePlayer(targetName).uniqueId
            playerHearts[uuid] = defaultHearts

            target?.apply {
                maxHealth = defaultHearts * 2.0
                health = maxHealth
                sendMessage("§aYou’ve been revived with $defaultHearts hearts!")
            }
            sender.sendMessage("§aRevived $targetName.")
            return true
        }

        // /giveheart <player> <amount>
        if (command.name.equals("giveheart", true)) {
            if (args.size != 2) {
                sender.sendMessage("§cUsage: /giveheart <player> <amount>")
                return true
            }

            val targetName = args[0]
            val amount = args[1].toIntOrNull()
            val target = Bukkit.getPlayer(targetName)

            // Check if the player executing the command has permission to use the command
            if (!sender.hasPermission("robbotlifesteal.giveheart")) {
                sender.sendMessage("§cYou don't have permission to use this command.")
                return true
            }

            // Unlike /sethearts, this command requires the target to be online.
            if (target == null || amount == null || amount <= 0) {
                sender.sendMessage("§cInvalid player or amount.")
                return true
            }

            // Create the heart item(s)
            val heartItem = ItemStack(Material.NETHER_STAR, amount).apply {
                itemMeta = itemMeta!!.apply {
                    setDisplayName("§cHeart")
                    lore = listOf("§7Right-click to absorb life")
                    // The enchantment is forced past level restrictions with the true flag. It
                    // does not affect recognition in onHeartUse.
                    addEnchant(Enchantment.LURE, 1, true)
                    isUnbreakable = true
                }
            }

            // Give the item to the target player
            target.inventory.addItem(heartItem).values.forEach { target.world.dropItemNaturally(target.location, it) }
            target.sendMessage("§aYou received $amount Heart(s)!")
            sender.sendMessage("§aGave $amount Heart(s) to ${target.name}.")
            return true
        }

        // /withdraw <amount>
        if (command.name.equals("withdraw", true)) {
            if (sender !is Player) {
                sender.sendMessage("§cOnly players can use this command.")
                return true
            }

            if (args.size != 1) {
                sender.sendMessage("§cUsage: /withdraw <amount>")
                return true
            }

            val amount = args[0].toIntOrNull()
            if (amount == null || amount <= 0) {
                sender.sendMessage("§cInvalid number of hearts to withdraw.")
                return true
            }

            val currentHearts = playerHearts.getOrDefault(sender.uniqueId, defaultHearts)

            // At least one heart must remain; for example, with 10 hearts, withdrawing 9 leaves 1,
            // while withdrawing 10 is refused.
            if (amount >= currentHearts) {
                sender.sendMessage("§cYou cannot withdraw all your hearts! You must keep at least 1.")
                return true
            }

            val newHearts = currentHearts - amount
            playerHearts[sender.uniqueId] = newHearts
            sender.maxHealth = newHearts * 2.0
            sender.health = sender.maxHealth
            sender.sendMessage("§aYou withdrew $amount hearts. You now have $newHearts hearts.")

            // Give the player a heart item for each withdrawn heart
            val heartItem = ItemStack(Material.NETHER_STAR, amount).apply {
                itemMeta = itemMeta!!.apply {
                    setDisplayName("§cHeart")
                    lore = listOf("§7Right-click to absorb life")
                    addEnchant(Enchantment.LURE, 1, true)
                    isUnbreakable = true
                }
            }
            sender.inventory.addItem(heartItem).values.forEach { sender.world.dropItemNaturally(sender.location, it) }

            return true
        }

        // /setmaxhearts <number>
        if (command.name.equals("setmaxhearts", true)) {
            // Check if the player executing the command has permission to use the command
            if (!sender.hasPermission("robbotlifesteal.setmaxhearts")) {
                sender.sendMessage("§cYou don't have permission to use this command.")
                return true
            }

            if (args.size != 1) {
                sender.sendMessage("§cUsage: /setmaxhearts <number>")
                return true
            }

            val amount = args[0].toIntOrNull()
            if (amount == null || amount < 1) {
                sender.sendMessage("§cInvalid number. Must be a positive integer.")
                return true
            }

            // Update max hearts
            maxHearts = amount
            sender.sendMessage("§aMax hearts has been set to $maxHearts.")
            return true
        }

        // Command names not matched above also return true without doing anything.
        return true
    }
}
