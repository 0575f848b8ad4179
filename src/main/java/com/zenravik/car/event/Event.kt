/*
 * Carries an integer event code plus any number of payload values of any type.
 */
package com.zenravik.car.event

class Event {
    //第一个参数为事件类别，第二个为事件内容 可以是任意参数
    val code: Int
    val payload: Array<out Any>

    constructor(code: Int, vararg payload: Any) {
        this.code = code
        this.payload = payload
    }

    companion object

}
