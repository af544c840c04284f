/*
 * Empty classes with no fields; a result converted into one of them keeps no data, only its type.
 */
package com.obdeno.jibu.bean

// Results of API calls that no screen reads yet

class ExclusiveBean
class PKListFragmentBean
class XwRevenueBean
class TipsRet
class ShowNewCoinBean
class xWGameListBean
class GetGameCoinRet
class NewUserDialog
class skipBean
class EventRegistrationBean
class ToPhaseOutDetailBean
class ToPhaseOutBean
class WheelInfoRet
class ClickTurntableRet
class BeginnerBean
class InviteBubbleRet
class NewGiftRet
class NowInfoBean
