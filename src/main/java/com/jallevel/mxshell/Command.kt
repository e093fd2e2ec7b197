/*
 * Stores a Cmd with its argument strings and, in the constructor, checks the argument count
 * against the Cmd's ParamStatus, throwing IllegalArgumentException when it does not fit. doStuff
 * then hands the arguments to the Cmd's doStuff in the form its status calls for.
 */
package com.jallevel.mxshell

import com.jallevel.mxshell.ParamStatus.*
import java.io.Serializable

/**
 * 命令实体类
 */
class Command : Serializable {

    private val params: Array<String>
    private val cmd: Cmd

    constructor(cmd: Cmd, params: Array<String>) {
        this.cmd = cmd
        this.params = params

        // Each ParamStatus value has a branch; for example, YES_TWO_PARAM with one argument gets
        // the too-few message, and with three the too-many one.
        when (cmd.paramStatus) {
            YES_ONLY_ONE -> {
                if (params.isEmpty()) {
                    throw IllegalArgumentException("参数过少！")
                }
                if (params.size > 1) {
                    throw IllegalArgumentException("参数过多！")
                }
            }
            NO_DO_NOT_GIVE -> {
                if (params.isNotEmpty()) {
                    throw IllegalArgumentException("参数过多！")
                }
            }
            YES_TWO_PARAM -> {
                if (params.size < 2) {
                    throw IllegalArgumentException("参数过少！")
                }
                if (params.size > 2) {
                    throw IllegalArgumentException("参数过多！")
                }
            }

            // The MAYBE statuses set only an upper bound, so an empty array passes.
            MAYBE_ONE_PARAM -> {
                if (params.size > 1) {
                    throw IllegalArgumentException("参数过多！")
                }
            }

            MAYBE_TWO_PARAM -> {
                if (params.size > 2) {
                    throw IllegalArgumentException("参数过多！")
                }
            }
        }
    }

    fun doStuff() {
        // Two-parameter statuses receive the whole array, which can be empty for MAYBE_TWO_PARAM.
        if (YES_TWO_PARAM == cmd.paramStatus || MAYBE_TWO_PARAM == cmd.paramStatus) {
            cmd.doStuff(params)
        } else {
            // The constructor allowed at most one argument here, so params[0] is the only one; no
            // argument becomes null.
            if (params.isEmpty()) {
                cmd.doStuff(null)
            } else {
                cmd.doStuff(params[0])
            }
        }
    }

}
