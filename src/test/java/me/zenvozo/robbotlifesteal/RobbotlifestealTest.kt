package me.zenvozo.robbotlifesteal

import org.bukkit.Server
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.EquipmentSlot
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.logging.Filter
import java.util.logging.Logger
import kotlin.io.path.createTempDirectory

// Each test runs the plug-in as the stand-in server loads it, with an op (admin) and bob online
class RobbotlifestealTest {
    /**
     * Building a Server makes it Bukkit.server, so each test has its own players, bans and
     * plug-in.
     */
    private val server = Server(createTempDirectory().toFile())
    private val admin = server.getOfflinePlayer("admin")
    private val bob = server.getOfflinePlayer("bob")

    init {
        server.load(javaClass.classLoader)
        listOf("op admin", "join admin", "join bob").forEach(server::console)
    }

    // Types the lines into the console and gives the last message that the sender got
    private fun type(vararg lines: String, sender: CommandSender = server.consoleSender): String {
        // Messages pile up per sender, so a line that sends nothing leaves an earlier reply as the
        // result.
        lines.forEach(server::console)
        return sender.messages.last()
    }

    private fun hand() = bob.inventory.getItem(EquipmentSlot.HAND)!!

    @Test
    fun keepsHeartsAndTheMaxOverARestart() {
        val logged = mutableListOf<String>()
        // Collects each message of the logger named after the plug-in's main class, and returns
        // true so records still get logged.
        Logger.getLogger("Robbotlifesteal").filter = Filter { logged += it.message; true }
        type("sethearts bob 25", "setmaxhearts 30")
        server.disable()
        // Sharing the folder lets the new plug-in read what the old one saved.
        val restarted = Server(server.folder).apply { load(javaClass.classLoader) }
        assertEquals(listOf("[Zenvozo's Lifesteal] Has been unloaded", "[Zenvozo's Lifesteal] Has loaded"), logged)
        listOf("join admin", "join bob", "kill admin bob").forEach(restarted::console)
        // 25 hearts is 50.0; killing admin adds a heart, giving 52.0, within the 30-heart cap of
        // 60.0.
        assertEquals(52.0, restarted.getOfflinePlayer("bob").maxHealth)
    }

    @Test
    fun joinGivesTenHeartsAndKicksWhoHasNone() {
        // One heart (2.0) before rejoining must become ten (20.0).
        bob.maxHealth = 2.0
        type("join bob", "sethearts carol 0", "join carol")
        assertEquals(20.0, bob.maxHealth)
        assertFalse(server.getOfflinePlayer("carol").isOnline)
    }

    @Test
    fun deathMovesAHeartOrDropsOne() {
        type("kill bob")
        assertEquals(18.0, bob.maxHealth)
        assertEquals("§cHeart", server.world.drops.single().itemMeta!!.displayName)
        // With a killer the heart moves instead: bob goes from 18.0 to 16.0, admin from 20.0 to
        // 22.0, and nothing new drops.
        type("kill bob admin")
        assertEquals(16.0, bob.maxHealth)
        assertEquals(22.0, admin.maxHealth)
        assertEquals(1, server.world.drops.size)
    }

    @Test
    fun losingTheLastHeartEliminates() {
        // The stub sends broadcasts to the console, so the elimination notice is the console's
        // last message.
        assertEquals("§4bob has been eliminated! \uD83D\uDC80", type("sethearts bob 1", "kill bob"))
        assertTrue("bob" in server.banned)
        assertFalse(bob.isOnline)
    }

    @Test
    fun usingAHeartAbsorbsItUpToTheMax() {
        type("giveheart bob 2")
        bob.health = 5.0
        val event = PlayerInteractEvent(bob, EquipmentSlot.HAND).also(server.pluginManager::callEvent)
        assertTrue(event.isCancelled)
        assertEquals(22.0, bob.health)
        assertEquals(1, hand().amount)
        // A cap of 11 hearts (22.0) leaves the remaining Heart unused.
        assertEquals("§eYou already have max hearts!", type("setmaxhearts 11", "use bob", sender = bob))
        assertEquals(1, hand().amount)
    }

    @Test
    fun setheartsSetsTheHearts() {
        assertEquals("§aSet bob's hearts to 5.", type("sethearts bob 5"))
        assertEquals(10.0, bob.maxHealth)
    }

    @Test
    fun reviveLiftsTheBan() {
        assertEquals("§aRevived bob.", type("sethearts bob 1", "kill bob", "revive bob"))
        type("join bob")
        assertTrue(bob.isOnline)
        assertEquals(20.0, bob.maxHealth)
    }

    @Test
    fun giveheartGivesHeartItems() {
        assertEquals("§aGave 3 Heart(s) to bob.", type("as admin giveheart bob 3", sender = admin))
        assertEquals("§cHeart", hand().itemMeta!!.displayName)
        assertEquals(3, hand().amount)
        // With all 37 slots holding a stack, addItem finds no space and the next items drop into
        // the world.
        bob.inventory.contents.fill(hand())
        type("giveheart bob 2")
        assertEquals(2, server.world.drops.single().amount)
    }

    @Test
    fun withdrawTurnsHeartsIntoItems() {
        type("as bob withdraw 3")
        // Withdrawing 3 of 10 hearts leaves 7, or 14.0.
        assertEquals(14.0, bob.maxHealth)
        assertEquals(3, hand().amount)
        bob.inventory.contents.fill(hand())
        type("as bob withdraw 2")
        assertEquals(2, server.world.drops.single().amount)
    }

    @Test
    fun setmaxheartsCapsTheKillersGain() {
        assertEquals("§aMax hearts has been set to 10.", type("setmaxhearts 10"))
        type("kill bob admin")
        assertEquals(20.0, admin.maxHealth)
    }

    /**
     * Lines run as op admin, so only the input is judged; withdraw 10 would leave none of the
     * default ten hearts.
     */
    @Test
    fun refusesBadInput() = mapOf(
        "sethearts bob" to "Usage: /sethearts <player> <amount>",
        "revive" to "Usage: /revive <player>",
        "giveheart bob" to "Usage: /giveheart <player> <amount>",
        "withdraw" to "Usage: /withdraw <amount>",
        "setmaxhearts" to "Usage: /setmaxhearts <number>",
        "sethearts bob x" to "Invalid heart amount.",
        "sethearts bob 0" to "Invalid heart amount.",
        "giveheart bob 0" to "Invalid player or amount.",
        "withdraw -1" to "Invalid number of hearts to withdraw.",
        "withdraw 10" to "You cannot withdraw all your hearts! You must keep at least 1.",
        "setmaxhearts 0" to "Invalid number. Must be a positive integer.",
    ).forEach { (line, reply) -> assertEquals("§c$reply", type("as admin $line", sender = admin)) }

    @Test
    fun refusesWhoMayNot() {
        assertEquals("§cOnly players can use this command.", type("withdraw 1"))
        // bob is not op, and the stub Player grants permissions only to ops.
        assertEquals("§cYou don't have permission to use this command.", type("as bob giveheart bob 1", sender = bob))
        assertEquals("§cYou don't have permission to use this command.", type("as bob setmaxhearts 30", sender = bob))
    }
}
