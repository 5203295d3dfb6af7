// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event

annotation class EventHandler

interface Listener
