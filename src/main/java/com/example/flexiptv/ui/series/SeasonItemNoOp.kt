/*
 * A shared no-argument callback object whose invocation has no effect.
 */
package com.example.flexiptv.ui.series

internal object SeasonItemNoOp : () -> Unit { override fun invoke() {} }
