/*
 * Checks the command loop through runShell: error replies for unknown commands, wrong argument
 * counts and blank lines, the help text, echo and the exit codes. Before any output, every command
 * is echoed back as its token list, "[name, args...]".
 */
package com.jallevel.mxshell

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MainTest {

    @Test
    fun commandLoop() {
        val dir = newWorkDir()
        val out = runShell("foo", "echo", "help x", "", "EcHo hi", "exit", dir = dir).output
        assertTrue(out.contains("\n$dir> "), out)
        assertTrue(out.contains("执行命令 -> [foo]\n命令错误！\n"), out)
        assertTrue(out.contains("执行命令 -> [echo]\n出现异常 ->　参数过少！\n"), out)
        assertTrue(out.contains("执行命令 -> [help, x]\n出现异常 ->　参数过多！\n"), out)
        // A blank line is echoed as an empty list and reported as an exception, not as an unknown
        // command.
        assertTrue(out.contains("执行命令 -> []\n出现异常 ->"), out)
        // "EcHo" must run echo, so command names are matched regardless of case.
        assertTrue(out.contains("执行命令 -> [EcHo, hi]\n\nhi\n"), out)
    }

    @Test
    fun help() {
        val out = runShell("help", "exit").output
        assertTrue(out.contains("可用命令 ( 不区分大小写 ):\nhelp "), out)
        assertTrue(out.contains("\nsyscall <command> <param> "), out)
        assertTrue(out.contains("\nexit [code] "), out)
    }

    @Test
    fun echo() {
        assertTrue(runShell("echo hello", "exit").output.contains("\nhello\n"))
    }

    @Test
    fun exit() {
        assertEquals(0, runShell("exit").exitCode)
        assertEquals(3, runShell("exit 3").exitCode)
        // A non-numeric code prints an error, and the process still ends, with a non-zero status.
        val wrong = runShell("exit abc")
        assertTrue(wrong.output.contains("退出代码有误！"), wrong.output)
        assertTrue(wrong.exitCode != 0)
    }
}
