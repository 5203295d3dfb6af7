// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.entity

import org.bukkit.entity.Player

class PlayerDeathEvent(val entity: Player)
