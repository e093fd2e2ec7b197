/*
 * Leaves only paramStatus abstract; the single-argument doStuff does nothing by default.
 */
package com.jallevel.mxshell

/**
 * 只需要重写 paramStatus 属性即可
 */
abstract class CmdAdapter : CmdVerify {
    @get:Throws(IllegalAccessException::class)
    abstract override val paramStatus: ParamStatus
    override fun doStuff(param: String?) { }
}
