// Stand-in for the Bukkit API.
package org.bukkit.plugin

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import java.lang.reflect.Method

interface Plugin

class PluginManager {
    private val handlers = mutableListOf<Pair<Listener, Method>>()

    fun registerEvents(listener: Listener, plugin: Plugin) {
        handlers += listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }.map { listener to it }
    }

    // Calls the event on each handler that takes it
    fun callEvent(event: Any) = handlers.filter { it.second.parameterTypes[0].isInstance(event) }.forEach { it.second.invoke(it.first, event) }
}
