// Stand-in for the Flutter embedding's PlatformViewsController and PlatformViewRegistry (not served): keeps the view factories by view type.
package io.flutter.plugin.platform

class PlatformViewsController {
    val registry: PlatformViewRegistry = PlatformViewRegistry()
}

class PlatformViewRegistry {
    /**
     * Factories are only stored here; Flutter's controller calls create when Dart asks for that
     * view type.
     */
    private val factories = HashMap<String, PlatformViewFactory>()

    /** Returns false when a factory is already registered for [viewTypeId]. */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        synchronized(factories) {
            if (factories.containsKey(viewTypeId)) return false
            factories[viewTypeId] = factory
            return true
        }
    }
}
