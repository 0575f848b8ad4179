/*
 * Reads and writes three user strings, each under its own key in the "Keep.SP" preference file,
 * through SpUtils.
 */
package com.zenravik.car.setting

import com.zenravik.car.util.SpUtils

object AppSetting {

    fun getUserInfo() = SpUtils.getString("Keep.SP", "sp_user_info")
    fun getUserOrder() = SpUtils.getString("Keep.SP", "sp_user_order")
    fun getUserIncome() = SpUtils.getString("Keep.SP", "sp_user_income")

    fun setUserInfo(data: String?){
        // A null argument leaves the stored string as it was; nothing is cleared.
        if (data != null) {
            SpUtils.putString("Keep.SP", "sp_user_info", data)
        }
    }

    fun setUserOrder(data: String?){
        if (data != null) {
            SpUtils.putString("Keep.SP", "sp_user_order", data)
        }
    }

    fun setUserIncome(data: String?){
        if (data != null) {
            SpUtils.putString("Keep.SP", "sp_user_income", data)
        }
    }

}
