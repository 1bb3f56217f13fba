/*
 * Holds a sort key together with a flag for ascending order.
 */
package query

data class OrderByCond(val key: String, val asc: Boolean)
