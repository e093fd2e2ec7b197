/*
 * Runs each command of a small file shell as an enum constant that implements CmdVerify. Each
 * constant's paramStatus tells the caller how many arguments to pass and which doStuff overload to
 * call. CP, WRITE and SYSCALL do their work in the Array overload and throw IllegalAccessException
 * from the single-argument one. Paths are resolved through Utils.getAbsPwd and wrapped by toFile,
 * and every result or error message goes to Utils.print rather than being returned. CD is the only
 * command here that writes Utils.currentPwd, which LS reads when given no path.
 */
package com.jallevel.mxshell

import java.nio.charset.Charset
import java.util.regex.Pattern
import kotlin.system.exitProcess

/**
 * cmd 与核心逻辑的接口
 */
enum class Cmd : CmdVerify {
    /**
     * Takes no parameter; replaceIndent strips the shared leading indentation so the help text
     * prints flush left.
     */
    HELP {
        override val paramStatus: ParamStatus
            get() = ParamStatus.NO_DO_NOT_GIVE

        override fun doStuff(param: String?) {
            Utils.print(
                """
                可用命令 ( 不区分大小写 ):
                help                        显示此消息
                echo                        输出一条消息
                ls [path]                   显示目录下所有文件
                cf <fileName>               创建新文件 (空文件)
                cat <fileName>              查看文件内容
                cd [path]                   切换当前工作目录
                cp <srcFile> <dstFile>      将 srcFile 复制为 dstFile
                rm <fileName>               删除文件
                rmdir <dirName>             删除空目录
                find <filePattern>          在当前目录下递归查找文件命名规则符合 filePattern 的所有文件 (夹) 
                write <content> <dstFile>   将 content 写入到文件 dstFile 中 (以 UTF-8 编码)
                open <fileName>             使用记事本打开 fileName (仅限 Windows 平台)
                close <fileName>            关闭使用 open 命令打开的 fileName (仅限 Windows 平台)
                syscall <command> <param>   调用系统命令, 暂时只支持传递 [0-2] 个参数的命令
                exit [code]                 退出程序
                """.replaceIndent()
            )
        }
    },
    ECHO {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            // Relies on the caller honouring YES_ONLY_ONE: a null param makes !! throw a
            // NullPointerException.
            Utils.print(param!!)
        }
    },

    LS {
        override val paramStatus: ParamStatus
            get() = ParamStatus.MAYBE_ONE_PARAM

        override fun doStuff(param: String?) {
            // Only an existing directory reaches Utils.listFiles; a missing path or a plain file
            // just prints a message and returns.
            if (param != null) {
                val file = this.toFile(Utils.getAbsPwd(param))
                when {
                    !file.exists() -> {
                        Utils.print("路径不存在！")
                    }
                    file.isFile -> {
                        Utils.print("该路径指向一个文件！")
                    }
                    else -> Utils.print(Utils.listFiles(file))
                }
                return
            }
            Utils.print(Utils.listFiles(this.toFile(Utils.currentPwd)))
        }
    },

    CF {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            val file = this.toFile(Utils.getAbsPwd(param))
            // Creates the file only when its parent directory exists and the path is not a
            // directory; an existing file is reported, not truncated.
            if (file.parentFile.exists() && !file.isDirectory) {
                if (file.exists()) Utils.print("文件已存在！")
                else {
                    if (!file.createNewFile()) Utils.print("创建文件失败！")
                }
            } else Utils.print("路径有误！")
        }
    },

    CD {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        // Stores absolutePath, so currentPwd always holds an absolute path after a successful cd.
        override fun doStuff(param: String?) {
            val file = this.toFile(Utils.getAbsPwd(param))
            when {
                !file.exists() -> Utils.print("路径不存在！")
                file.isFile -> Utils.print("路径非文件夹！")
                else -> Utils.currentPwd = file.absolutePath
            }
        }
    },

    CP {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_TWO_PARAM

        override fun doStuff(param: String?) {
            throw IllegalAccessException("该命令需要两个参数, 请调用 params:Array<String> 的 duStuff !")
        }

        // Checks run in order: the source must exist and be a file, and the destination must not
        // exist; only then is the file copied.
        override fun doStuff(params: Array<String>) {
            val srcFile = this.toFile(Utils.getAbsPwd(params[0]))
            val dstFile = this.toFile(Utils.getAbsPwd(params[1]))
            when {
                !srcFile.exists() -> Utils.print("源文件不存在！")
                srcFile.isDirectory -> Utils.print("源文件不能是目录！")
                dstFile.exists() -> Utils.print("已存在同名目标文件！")
                dstFile.isDirectory -> Utils.print("已存在同名目标文件夹！")
                else -> srcFile.copyTo(dstFile)
            }
        }
    },

    CAT {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        // readText decodes the whole file as UTF-8 into memory; a missing file throws from here
        // instead of printing a message.
        override fun doStuff(param: String?) {
            val file = this.toFile(Utils.getAbsPwd(param))
            Utils.print(file.readText())
        }
    },

    RM {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            val newPath = Utils.getAbsPwd(param)
            // A trailing '*' deletes every plain file directly inside the directory before it,
            // leaving subdirectories alone, and prints one success or failure line per file. The
            // path before '*' must be an existing directory, or listFiles returns null and !!
            // throws.
            if (newPath.endsWith("*")) {
                val path = newPath.removeSuffix("*")
                val files = this.toFile(path).listFiles()!!
                val sb = StringBuilder()
                for (file in files) {
                    if (file.isFile) {
                        sb.append("${file.absolutePath} ${if (file.delete()) "删除成功" else "删除失败"}").append("\n")
                    }
                }
                Utils.print(sb)
                return
            }
            val file = this.toFile(newPath)
            when {
                !file.exists() -> Utils.print("文件不存在！")
                // Directories are refused here and left to rmdir.
                file.isDirectory -> Utils.print("请使用 rmdir 命令删除文件夹")
                else -> Utils.print("${file.absolutePath} ${if (file.delete()) " 删除成功" else "文件删除失败！"}")
            }
        }
    },

    RMDIR {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            val file = this.toFile(Utils.getAbsPwd(param))
            when {
                !file.exists() -> Utils.print("文件不存在！")
                file.isFile -> Utils.print("路径非文件夹！")
                // File.delete removes a directory only when it is empty; on success nothing is
                // printed.
                !file.delete() -> Utils.print("文件删除失败, 请检查该目录下是否有文件！")
            }
        }
    },

    MKDIR {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            val file = this.toFile(Utils.getAbsPwd(param))
            if (file.exists()) {
                Utils.print("已存在同名文件或目录！")
            } else {
                // mkdir creates just the last path level, so it fails when the parent directory is
                // missing.
                Utils.print(if (file.mkdir()) "目录创建成功！" else "目录创建失败！")
            }
        }
    },

    FIND {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            // Each '*' in the pattern becomes ".*", any run of characters. The pattern matches
            // anywhere in the file name, not the whole name.
            val pattern = Pattern.compile(param!!.replace("*", ".*"))
            val sb = StringBuilder()
            for (file in Utils.recursionListFiles()) {
                // Other regex characters keep their meaning: "*.kt" becomes ".*.kt", where '.' is
                // any character, so a name like "xkt" also matches. Only the name is tested, but
                // the full File is printed.
                if (pattern.matcher(file.name).find()) {
                    sb.append(file).append("\n")
                }
            }
            Utils.print(sb)
        }
    },

    WRITE {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_TWO_PARAM

        override fun doStuff(param: String?) {
            throw IllegalAccessException("该命令需要两个参数, 请调用 params:Array<String> 的 duStuff !")
        }

        override fun doStuff(params: Array<String>) {
            // The last parameter is the destination. Every other parameter is concatenated with no
            // separator, so ["ab", "cd", "out.txt"] writes "abcd". Any parameter equal to the
            // destination name is skipped as well. Existing content is replaced.
            val dstFileName = params.last()
            val dstFile = this.toFile(Utils.getAbsPwd(dstFileName))
            if (!dstFile.exists()) {
                if (!dstFile.createNewFile()) {
                    Utils.print("创建文件失败！")
                    return
                }
            } else {
                if (dstFile.isDirectory) {
                    Utils.print("目标文件是文件夹！")
                    return
                }
            }
            val sb = StringBuilder()
            for (param in params) {
                if (param == dstFileName) continue
                sb.append(param)
            }
            dstFile.writeText(sb.toString(), Charset.forName("UTF-8"))// 指定用 UTF-8 编码
        }
    },

    OPEN {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            val file = this.toFile(Utils.getAbsPwd(param))
            when {
                !file.exists() -> Utils.print("文件不存在！")
                file.isDirectory -> Utils.print("该路径是文件夹！")
                else -> {
                    // The editor is started without waiting for it, so the message prints right
                    // after launch.
                    Runtime.getRuntime().exec("notepad " + file.absolutePath)
                    Utils.print("文件以打开！")
                }
            }
        }
    },

    CLOSE {
        override val paramStatus: ParamStatus
            get() = ParamStatus.YES_ONLY_ONE

        override fun doStuff(param: String?) {
            // Lists processes whose window title is built from param. The GBK-decoded output is
            // searched for its first run of 4 to 6 digits, which is taken as the process id and
            // force-killed with taskkill /f. When no such run is found, an
            // IllegalArgumentException is thrown.
            val pb = ProcessBuilder("tasklist", "/FI", "WINDOWTITLE eq $param - Notepad2-mod")
            val process = pb.start()
            val res = process.inputStream.bufferedReader(Charset.forName("GBK")).readText()
            val pattern = "\\d{4,6}".toRegex()
            val result = pattern.find(res)
            if (result != null) {
                val killProcess = Runtime.getRuntime().exec("taskkill /f /pid " + result.value)
                val closeResult = killProcess.inputStream.bufferedReader(Charset.forName("GBK")).readText()
                Utils.print(closeResult)
            } else throw IllegalArgumentException("该文件还未打开或已关闭！")
        }
    },

    SYSCALL {
        override val paramStatus: ParamStatus
            get() = ParamStatus.MAYBE_TWO_PARAM

        override fun doStuff(param: String?) {
            throw IllegalAccessException("该命令需要两个参数, 请调用 params:Array<String> 的 duStuff !")
        }

        override fun doStuff(params: Array<String>) {
            val builder = ProcessBuilder() // 进程构建器, 专门用来执行系统命令的
            // Up to two params are used. Any extra ones are ignored.
            if (params.size <= 1) {
                // cmd /k keeps the shell running after the command, so its output stream stays
                // open; Utils.exec reads it for up to 4 seconds, then the shell is stopped.
                builder.command("cmd", "/k", *params)
            } else {
                builder.command("cmd", "/k", params[0], params[1])
            }
            val process = builder.start()
            Utils.exec {
                val br = process.inputStream.bufferedReader(Charset.forName("GBK"))
                // Echoes cmd's output line by line until readLine returns null at end of stream.
                while (true) println(br.readLine() ?: break)
            }
            // Stopping cmd closes its output, so the read above ends and frees its thread.
            process.destroy()
        }
    },

    EXIT {
        override val paramStatus: ParamStatus
            get() = ParamStatus.MAYBE_ONE_PARAM

        override fun doStuff(param: String?) {
            if (param != null) {
                // exitProcess never returns, so a valid code such as "exit 3" ends here. A
                // non-numeric code makes toInt throw, which prints the error and exits with -1.
                kotlin.runCatching {
                    exitProcess(param.toInt())
                }.onFailure {
                    Utils.print("退出代码有误！")
                    exitProcess(-1)
                }
            }
            // Reached only when no code was given.
            exitProcess(0)
        }
    }
}
