/*
 * Runs an interactive loop that shows the working directory from Utils.currentPwd as a prompt,
 * reads a line, and splits it into words. commandParser maps the first word to a Cmd constant by
 * its upper-cased name and builds a Command from the remaining words. Any Throwable from parsing
 * or running is printed, and the loop asks again.
 */
package com.jallevel.mxshell

import java.io.File
import java.util.Scanner

/**
 * shell命令，输出到终端
 */
object Main {

    @JvmStatic
    fun main(args: Array<String>) {
        val sc = Scanner(System.`in`)
        println(
            """
		
  __  ____   __   _____ _    _ ______ _      _      
 |  \/  \ \ / /  / ____| |  | |  ____| |    | |     
 | \  / |\ V /  | (___ | |__| | |__  | |    | |     
 | |\/| | > <    \___ \|  __  |  __| | |    | |     
 | |  | |/ . \   ____) | |  | | |____| |____| |____ 
 |_|  |_/_/ \_\ |_____/|_|  |_|______|______|______|
                                                    
                                                    
"""
        )
        while (true) {
            val absPath = File(Utils.currentPwd).absolutePath
            // 以 "." 结尾时去掉末尾的 "\." 两个字符
            val removeLen = if (absPath.endsWith(".")) 2 else 0
            // For example, "/home/u/." loses its last two characters and becomes "/home/u"; other
            // paths are kept whole.
            val workPath = absPath.removeRange(absPath.length - removeLen, absPath.length)
            // Stores the trimmed path; the currentPwd getter adds one trailing File.separator back on
            // the next read.
            Utils.currentPwd = workPath

            print("$workPath> ")
            val line = sc.nextLine()
            // Runs of spaces leave empty pieces that are dropped, so "ls  a" gives [ls, a].
            val cmds = line.split(" ").filter { it.isNotBlank() }
            try {
                println("执行命令 -> $cmds")
                commandParser(cmds)
            } catch (e: Throwable) {
                println("出现异常 ->　${e.localizedMessage}")
            }
        }
    }

    private fun commandParser(args: List<String>) {

        val argLen = args.size
        // An empty list throws here, and the catch in main prints the error.
        val cmd = args[0]
        // Holds the words after the name, and is empty when only the name was typed.
        val param = args.subList(1, argLen).toTypedArray()
        var cmdValue: Cmd? = null

        try {
            // valueOf throws for an unknown name; cmdValue then stays null and nothing runs.
            cmdValue = Cmd.valueOf(cmd.uppercase())
        } catch (e: Throwable) {
            println("命令错误！")
        }

        // Argument-count errors from the Command constructor reach the catch in main.
        cmdValue?.let { Command(it, param).doStuff() }
    }

}
