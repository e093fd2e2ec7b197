package com.jallevel.mxshell

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException

/**
 * cmd 命令验证
 */
interface CmdVerify {
    /**
     * 获取参数情况
     * @return paramStatus
     */
    @get:Throws(IllegalAccessException::class)
    val paramStatus: ParamStatus

    /**
     * 调用命令
     * @param param 接受一个参数的命令
     */
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun doStuff(param: String?)

    /**
     * 调用命令
     * @param params 接受多个参数的命令
     */
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun doStuff(params: Array<String>) {}

    /**
     * 将 string 转化为 File
     * @return File
     */
    fun toFile(path: String) = File(path)
}
