/*
 * Runs Main in a separate JVM as a user would and collects what it prints. runShell writes the
 * lines to the child's stdin, merges stderr into stdout, and wraps the text and exit code in
 * ShellRun. ShellRun's replies splits on the command marker and drops the text before the first
 * command. newWorkDir returns a canonical path so it matches the directory the shell prints.
 */
package com.jallevel.mxshell

import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * 子 JVM 中一次运行的结果
 */
class ShellRun(val output: String, val exitCode: Int) {
    /**
     * 每条命令的回应 (从 "[命令, 参数]" 起，到下一个提示符止)，按输入顺序
     */
    val replies: List<String>
        get() = output.split("执行命令 -> ").drop(1)
}

/**
 * 新建一个临时目录，用作运行目录
 */
fun newWorkDir(): File = Files.createTempDirectory("mxshell").toFile().canonicalFile

/**
 * 在子 JVM 中启动 Main (前面可加 launcher 命令)，像用户一样逐行输入 lines (最后一行应为 exit)，返回其输出与退出代码
 */
fun runShell(vararg lines: String, dir: File = newWorkDir(), launcher: List<String> = emptyList()): ShellRun {
    // Uses the same Java runtime and classpath as the test, so Main and its dependencies are
    // found.
    val java = File(System.getProperty("java.home"), "bin/java").path
    val process = ProcessBuilder(
        launcher + listOf(java, "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), Main::class.java.name)
    ).directory(dir).redirectErrorStream(true).start()
    // Closing the writer ends stdin after the last line.
    process.outputStream.bufferedWriter(Charsets.UTF_8).use { writer ->
        // 每行之后稍停，如同用户输入；open 启动的编辑器借此在下一条命令前就绪
        lines.forEach { writer.write(it); writer.newLine(); writer.flush(); Thread.sleep(100) }
    }
    // Reads until the child closes its output, so the whole session's text is returned.
    val output = process.inputStream.bufferedReader(Charsets.UTF_8).readText()
    // Throws IllegalStateException if the process has not ended within 60 seconds.
    check(process.waitFor(60, TimeUnit.SECONDS)) { "mxshell 未退出" }
    return ShellRun(output, process.exitValue())
}
