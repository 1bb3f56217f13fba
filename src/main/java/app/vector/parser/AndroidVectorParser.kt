/*
 * Wraps an XML resource parser together with a matrix stack and a configuration mask used while
 * reading vector attributes. Each attribute read through getFloatAttribute ORs the typed array's
 * changing configurations into config, so the mask only grows. Equality and hash depend on the
 * parser and config, not on the matrix stack.
 */
package app.vector.parser

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import graphics.MatrixStack
import resources.AttributeUtils

/**
 * Holds the mutable state needed while walking and decoding a vector XML document.
 */
class AndroidVectorParser(val xmlParser: XmlResourceParser) {
    val matrixStack: MatrixStack = MatrixStack()
    var config: Int = 0

    init {
        matrixStack.values = FloatArray(64)
    }

    fun getFloatAttribute(typedArray: TypedArray, name: String, index: Int, defaultValue: Float): Float {
        // Falls back to defaultValue without consulting the typed array when the parser lacks the
        // named attribute; the mask is merged either way.
        val value = if (AttributeUtils.hasAttribute(xmlParser, name)) typedArray.getFloat(index, defaultValue) else defaultValue
        addConfig(typedArray.changingConfigurations)
        return value
    }

    fun addConfig(config: Int) {
        this.config = config or this.config
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AndroidVectorParser) {
            return false
        }
        return xmlParser == other.xmlParser && config == other.config
    }

    override fun hashCode(): Int = config.hashCode() + xmlParser.hashCode() * 31

    override fun toString(): String = "AndroidVectorParser(xmlParser=$xmlParser, config=$config)"
}
