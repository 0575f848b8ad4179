package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

/**
 * @param securityToken ：安全令牌
 * @param accessKeyId ：访问密钥ID
 * @param accessKeySecret : 密钥
 * @param expiration ：令牌的过期时间
 */
data class Credential(
        @SerializedName("expiration")
        var expiration: Int,
        @SerializedName("security_token")
        var securityToken: String,
        @SerializedName("access_key_id")
        var accessKeyId: String,
        @SerializedName("access_key_secret")
        var accessKeySecret: String
)
