/*
 * Gson model of storage upload settings: a nested Credential plus endpoint, bucket, domain and
 * target directory strings.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class OssToken(
        @SerializedName("credential")
        var credential: Credential,
        @SerializedName("endpoint")
        var endpoint: String,
        @SerializedName("bucket")
        var bucket: String,
        @SerializedName("domain")
        var domain: String,
        @SerializedName("dir")
        var dir: String//文件夹名
)
