/*
 * Shared callback that takes no arguments and does nothing.
 */
package com.telrefen.view.frag

val ActivityResultNoOp: () -> Unit = {}
