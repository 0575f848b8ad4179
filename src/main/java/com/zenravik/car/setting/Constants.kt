/*
 * Holds the "mid=" prefix, read through getMidPrefix, and three empty objects.
 */
package com.zenravik.car.setting

object Constants {

    private var midPrefix = "mid="

    fun getMidPrefix() = midPrefix

    object ReturnStatus

    object EventConfig

    object CMDConfig

}
