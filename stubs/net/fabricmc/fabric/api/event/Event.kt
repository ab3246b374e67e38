// Stand-in for Fabric API's events: an event keeps its listeners, and its invoker is built from them.
package net.fabricmc.fabric.api.event

class Event<T>(private var listeners: Array<T>, private val invokerFactory: (Array<T>) -> T) {
    private var invoker = invokerFactory(listeners)

    fun invoker() = invoker

    fun register(listener: T) {
        listeners += listener
        invoker = invokerFactory(listeners)
    }
}

object EventFactory {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <T> createArrayBacked(type: Class<in T>, invokerFactory: (Array<T>) -> T) =
        Event(java.lang.reflect.Array.newInstance(type, 0) as Array<T>, invokerFactory)
}
