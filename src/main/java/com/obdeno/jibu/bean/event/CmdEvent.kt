/*
 * Commands posted on EventBus; REFRESH_COIN follows successful claims and exchanges, and
 * REWARD_DIALOG_DISMISS follows a closed reward dialog.
 */
package com.obdeno.jibu.bean.event

enum class CmdEvent {
    LOGIN, REFRESH_COIN, IS_SHOWPOPE, REWARD_DIALOG_DISMISS
}
