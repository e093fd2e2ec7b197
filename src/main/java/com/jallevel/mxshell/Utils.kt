package com.jallevel.mxshell

import java.io.File
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 工具类
 */
object Utils : CmdAdapter() {

    private val pool: ExecutorService = Executors.newFixedThreadPool(4)

    var currentPwd: String = "."
        get() {
            // The value read always ends with File.separator, so a name can be appended directly.
            return if (!field.endsWith(File.separator)) {
                "${field}${File.separator}"
            } else field
        }

    fun exec(command: Runnable) {
        val future = pool.submit(command)
        try {
            // Waits up to 4 seconds; a timeout or a failing task throws into the empty catch.
            future[4, TimeUnit.SECONDS]
        } catch (e: Throwable) {
            // 超时或执行失败时忽略
        } finally {
            future.cancel(true)
        }
    }

    fun getAbsPwd(param: String?): String {
        param!!
        return if ("..".equals(param)) {
            toFile(currentPwd).parent ?: currentPwd
        } else {
            // A path containing ':' or absolute on this platform is returned as is; otherwise it
            // is relative to currentPwd.
            if (!param.contains(":") && !toFile(param).isAbsolute) {
                "${currentPwd}$param"
            } else {
                param
            }
        }
    }

    fun print(msg: CharSequence) {
        println("\n$msg\n")
    }

    fun listFiles(path: File): StringBuilder {
        val sb = StringBuilder()
        // listFiles gives null for a non-directory or an I/O error, which !! turns into an
        // exception.
        val files = path.listFiles()!!

        if (files.size > 1) {
            // Directories (key 0) sort before files (key 1); sortBy is stable, so each group keeps
            // listFiles order.
            files.sortBy { if (it.isFile) 1 else 0 }
        }

        files.forEach {
            sb.append(it.absolutePath).append("\n")
        }

        return sb
    }

    fun recursionListFiles(
        path: File = toFile(currentPwd),
        files: LinkedList<File> = LinkedList<File>()
    ): LinkedList<File> {

        // listFiles gives null for a directory that cannot be read; it is skipped.
        val children = path.listFiles() ?: return files
        children.forEach {
            // push adds at the head, so later entries come first in the result.
            files.push(it)

            if (it.isDirectory) {
                recursionListFiles(it, files)
            }
        }
        return files
    }

    override val paramStatus: ParamStatus
        get() = throw IllegalAccessException("该类只是工具类！")

}
