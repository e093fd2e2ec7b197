/*
 * Covers open, close and syscall, which start outside processes, through scripted runShell
 * sessions in a fresh temp directory.
 */
package com.jallevel.mxshell

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class ProcessCommandsTest {

    private val dir = newWorkDir()

    @Test
    fun openAndClose() {
        File(dir, "a.txt").createNewFile()
        File(dir, "d").mkdir()
        val replies = runShell(
            "open nope", "open d", "open a.txt", "close a.txt", "close a.txt", "exit", dir = dir
        ).replies
        assertTrue(replies[0].contains("文件不存在！"), replies[0])
        assertTrue(replies[1].contains("该路径是文件夹！"), replies[1])
        assertTrue(replies[2].contains("文件以打开！"), replies[2])
        assertTrue(replies[3].contains("SUCCESS"), replies[3])
        // A second close of the same file must be rejected.
        assertTrue(replies[4].contains("该文件还未打开或已关闭！"), replies[4])
    }

    @Test
    fun syscall() {
        File(dir, "a.txt").writeText("你好")
        // 每次 syscall 都须放开它占用的线程，池中只有 4 个
        val replies = runShell(
            "syscall ls", "syscall cat a.txt", "syscall ls", "syscall ls", "syscall cat a.txt", "exit", dir = dir
        ).replies
        // syscall runs in the shell's working directory, so ls lists a.txt.
        assertTrue(replies[0].contains("\na.txt\n"), replies[0])
        assertTrue(replies[1].contains("你好"), replies[1])
        // Five calls exceed the four threads, so this last cat only succeeds if the earlier calls
        // gave their threads back.
        assertTrue(replies[4].contains("你好"), replies[4])
    }
}
