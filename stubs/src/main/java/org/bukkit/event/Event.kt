// Stand-in for the Bukkit API.
package org.bukkit.event

annotation class EventHandler

interface Listener
