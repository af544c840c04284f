/*
 * eventId is each constant's own name, so renaming a constant changes the id that is sent.
 */
package com.obdeno.jibu

enum class AnalyticsEvent {
    click_gold_icon, click_index_menu, click_task_menu, click_game_menu, click_mine_menu;

    fun eventId(): String = name
}
