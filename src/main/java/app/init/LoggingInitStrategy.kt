/*
 * Initialization strategy for an object factory: the run method looks up a LocatedObject through
 * the given service locator, and the parameterless check reports true unconditionally.
 */
package app.init

import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import app.factory.InitCallback
import app.factory.LocatedObject
import app.factory.ServiceLocator

class LoggingInitStrategy : ObjectFactoryInitializationStrategy {
    override fun a(
        serviceLocator: ServiceLocator,
        callback: InitCallback?
    ) {
        val locatedObject = serviceLocator.get(LocatedObject::class.java)
    }

    fun logMessage(tag: String, message: String) {
        "msg : $message"
    }

    override fun a(): Boolean {
        return true
    }
}
