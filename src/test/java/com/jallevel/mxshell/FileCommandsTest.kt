/*
 * Runs the file commands of Main end to end. Each test builds a tree under its own temp directory,
 * runs a scripted session through runShell, then checks the replies and the files left on disk.
 * replies[n] answers the n-th input line, and a cd line counts as one of those lines.
 */
package com.jallevel.mxshell

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class FileCommandsTest {

    /**
     * JUnit 5 makes a new instance for each test method by default, so every test starts in a
     * fresh, empty directory.
     */
    private val dir = newWorkDir()

    /**
     * Makes any missing parent directories first, so nested paths such as "sub/d/e.txt" work, then
     * writes the text, which is empty by default.
     */
    private fun file(path: String, text: String = ""): File =
        File(dir, path).also { it.parentFile.mkdirs(); it.writeText(text) }

    @Test
    fun ls() {
        file("a.txt")
        file("sub/c.txt")
        file("sub/d/e.txt")
        // replies[1] answers the cd, so "ls d" is resolved against sub, and "ls $dir" must give
        // the same listing as the bare ls.
        val replies = runShell("ls", "cd sub", "ls d", "ls $dir", "ls nope", "ls c.txt", "exit", dir = dir).replies
        // Entries are expected as absolute paths, one per line, with sub listed ahead of a.txt.
        assertTrue(replies[0].contains("\n$dir/sub\n$dir/a.txt\n"), replies[0])
        assertTrue(replies[2].contains("\n$dir/sub/d/e.txt\n"), replies[2])
        assertTrue(replies[3].contains("\n$dir/sub\n$dir/a.txt\n"), replies[3])
        assertTrue(replies[4].contains("路径不存在！"), replies[4])
        assertTrue(replies[5].contains("该路径指向一个文件！"), replies[5])
    }

    @Test
    fun cf() {
        val replies = runShell("cf a.txt", "cf a.txt", "exit", dir = dir).replies
        assertEquals("", File(dir, "a.txt").readText())
        // The refused second cf must leave exactly one file, still empty.
        assertEquals(listOf("a.txt"), dir.list()!!.toList())
        assertTrue(replies[1].contains("文件已存在！"), replies[1])
    }

    @Test
    fun cd() {
        File(dir, "sub").mkdir()
        val replies = runShell("cd sub", "cd ..", "cd nope", "exit", dir = dir).replies
        // The prompt is the current directory followed by "> ", and it closes each reply, hence
        // endsWith.
        assertTrue(replies[0].endsWith("$dir/sub> "), replies[0])
        assertTrue(replies[1].endsWith("$dir> "), replies[1])
        assertTrue(replies[2].contains("路径不存在！"), replies[2])
    }

    @Test
    fun cat() {
        file("a.txt", "你好 mxshell")
        assertTrue(runShell("cat a.txt", "exit", dir = dir).output.contains("\n你好 mxshell\n"))
    }

    @Test
    fun cp() {
        file("a.txt", "text")
        file("b.txt")
        val replies = runShell("cp a.txt c.txt", "cp nope d.txt", "cp a.txt b.txt", "exit", dir = dir).replies
        assertEquals("text", File(dir, "c.txt").readText())
        assertTrue(replies[1].contains("源文件不存在！"), replies[1])
        assertTrue(replies[2].contains("已存在同名目标文件！"), replies[2])
        // The refused copy must leave b.txt as it was, not overwrite it with "text".
        assertEquals("", File(dir, "b.txt").readText())
    }

    @Test
    fun rm() {
        file("a.txt")
        file("d/f.txt")
        file("d/inner/g.txt")
        val replies = runShell("rm a.txt", "rm d/*", "rm nope", "rm d", "exit", dir = dir).replies
        assertTrue(replies[0].contains("删除成功"), replies[0])
        assertFalse(File(dir, "a.txt").exists())
        assertFalse(File(dir, "d/f.txt").exists())
        assertTrue(File(dir, "d/inner/g.txt").exists())
        assertTrue(replies[2].contains("文件不存在！"), replies[2])
        assertTrue(replies[3].contains("请使用 rmdir 命令删除文件夹"), replies[3])
    }

    @Test
    fun rmdir() {
        File(dir, "empty").mkdir()
        file("full/a.txt")
        val replies = runShell("rmdir empty", "rmdir full", "exit", dir = dir).replies
        assertFalse(File(dir, "empty").exists())
        // A directory that still holds a file is refused and stays on disk.
        assertTrue(replies[1].contains("文件删除失败, 请检查该目录下是否有文件！"), replies[1])
        assertTrue(File(dir, "full").exists())
    }

    @Test
    fun mkdir() {
        val replies = runShell("mkdir d", "mkdir d", "exit", dir = dir).replies
        assertTrue(replies[0].contains("目录创建成功！"), replies[0])
        assertTrue(File(dir, "d").isDirectory)
        assertTrue(replies[1].contains("已存在同名文件或目录！"), replies[1])
    }

    @Test
    fun find() {
        file("a.txt")
        file("b.md")
        file("sub/c.txt")
        // 无读权限的目录被跳过；root 须先放弃越过权限的能力
        File(dir, "locked").apply { mkdir(); setReadable(false, false) }
        val launcher = if (System.getProperty("user.name") == "root") {
            listOf("setpriv", "--bounding-set=-dac_override,-dac_read_search")
        } else emptyList()
        // "*.txt" must also reach sub/c.txt, while "a*t" must match only names that start with a
        // and end with t, which keeps c.txt out; the locked directory must not stop the search.
        val replies = runShell("find *.txt", "find a*t", "exit", dir = dir, launcher = launcher).replies
        assertTrue(replies[0].contains("\n$dir/a.txt\n"), replies[0])
        assertTrue(replies[0].contains("\n$dir/sub/c.txt\n"), replies[0])
        assertFalse(replies[0].contains("b.md"), replies[0])
        assertTrue(replies[1].contains("\n$dir/a.txt\n"), replies[1])
        assertFalse(replies[1].contains("c.txt"), replies[1])
    }

    @Test
    fun write() {
        File(dir, "sub").mkdir()
        // write resolves its target against the current directory, so the file lands in sub and
        // not in dir.
        val replies = runShell("cd sub", "write hello a.txt", "cat a.txt", "exit", dir = dir).replies
        assertTrue(replies[2].contains("\nhello\n"), replies[2])
        // The text is stored exactly as given, with no trailing newline.
        assertEquals("hello", File(dir, "sub/a.txt").readText())
        assertFalse(File(dir, "a.txt").exists())
    }
}
