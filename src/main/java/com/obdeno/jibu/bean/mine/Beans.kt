/*
 * Empty classes with no fields; converting a result into one of them keeps no data.
 */
package com.obdeno.jibu.bean.mine

// Results of API calls that no screen reads yet

class BaseBean
class ChangeCashBean
class DicInfoByKeyBean
class GoldDetailsBean
class PresentationDetailsBean
class ProblemBean
class InviteUserBean
