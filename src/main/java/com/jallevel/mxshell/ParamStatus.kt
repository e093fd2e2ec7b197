/*
 * Argument-count rules that Command checks in its constructor and uses to choose how doStuff
 * passes arguments.
 */
package com.jallevel.mxshell

enum class ParamStatus {
    /**
     * 必选一个参数
     */
    YES_ONLY_ONE,

    /**
     * 必须选择两个参数
     */
    YES_TWO_PARAM,

    /**
     * 不能携带参数
     */
    NO_DO_NOT_GIVE,

    /**
     * 可以有一个参数，或者没有
     */
    MAYBE_ONE_PARAM,

    /**
     * 最多两个参数
     */
    MAYBE_TWO_PARAM,
}
