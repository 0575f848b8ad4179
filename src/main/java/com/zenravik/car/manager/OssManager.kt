/*
 * Uploads images to Alibaba OSS using temporary credentials fetched from the app's API.
 * requestToken sends an encrypted, signed "OssToken" request, and handleResponse stores the
 * returned token in ossToken and then builds the client. The client's credential provider reads
 * its keys from that stored token. createPutRequest uses the same token for the bucket, directory
 * and domain, so it returns null and starts a token request until a response has arrived. A single
 * shared instance comes from getInstance and is dropped by clearInstance.
 */
package com.zenravik.car.manager

import android.content.Context
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.gson.Gson
import com.zenravik.car.api.APIService
import com.zenravik.car.bean.OssToken
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.di.component.DaggerApplicationComponent
import com.zenravik.car.di.module.ApplicationModule
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EncryptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder
import java.util.Random
import javax.inject.Inject

class OssManager {

    private var ossClient: OSSClient? = null
    private var ossToken: OssToken? = null
    private var endpoint = ""
    private var accessKeyId = ""
    private var accessKeySecret = ""
    private var securityToken = ""
    private var expiration = 0

    /**
     * Read once at construction, so a different user's uid is only used after clearInstance and a
     * new getInstance.
     */
    private val uid: String = UserInfoManager.getInstance().getUserInfo().uid

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var apiService: APIService

    @Inject
    lateinit var mContext: Context

    /**
     * Fills gson, apiService and mContext; it must run before requestToken or getOssClient touch
     * them.
     */
    init {
        DaggerApplicationComponent.builder()
            .applicationModule(ApplicationModule())
            .build()
            .inject(this)
    }

    companion object {

        private var instance: OssManager? = null

        /**
         * Creates the instance on first call and returns that same one until clearInstance empties
         * it.
         */
        fun getInstance(): OssManager {
            if (peekInstance() == null) {
                storeInstance(OssManager())
            }
            return peekInstance() as OssManager
        }

        private fun peekInstance(): OssManager? {
            return instance
        }

        private fun storeInstance(manager: OssManager?) {
            instance = manager
        }

        fun clearInstance() {
            storeInstance(null)
        }

        /**
         * Set by createPutRequest to the full address of the object it prepared, so callers can
         * read where the last upload will appear.
         */
        var lastUploadUrl: String? = null
    }

    /**
     * The client is cached, so the endpoint is taken from ossToken only on the first call; later
     * calls return the existing client.
     */
    fun getOssClient(): OSS {
        if (ossClient == null) {
            endpoint = ossToken?.endpoint ?: ""
            val credentialProvider = object : OSSFederationCredentialProvider() {
                // The OSS SDK calls this when it needs credentials; here the keys come from the
                // most recently stored token.
                override fun getFederationToken(): OSSFederationToken? {
                    return try {
                        // requestToken only starts an async request, so the fields below come from
                        // the ossToken stored by an earlier response.
                        requestToken()
                        ossToken?.run {
                            accessKeyId = credential?.accessKeyId ?: ""
                            expiration = credential?.expiration ?: 0
                            accessKeySecret = credential?.accessKeySecret ?: ""
                            // Only the security token is URL-decoded; the key id and secret are
                            // used as stored.
                            securityToken = URLDecoder.decode(credential?.securityToken ?: "","utf-8")
                        }
                        OSSLog.enableLog()
                        OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration.toLong())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
            ossClient = OSSClient(
                mContext,
                URLDecoder.decode(endpoint,"utf-8"),
                credentialProvider
            )
        }
        return ossClient as OSSClient
    }

    fun requestToken() {
        // The parameters are serialized to JSON, encrypted, then signed together with the action
        // name; nothing is sent if encryption or signing returns null.
        val paramWrap = AppUtils.getParamWrap()
        val json = gson.toJson(paramWrap)
        val ctext = EncryptionUtils.encrypt(json)
        val signCode = EncryptionUtils.buildSign("OssToken", ctext)
        if (ctext != null && signCode != null) {
            apiService.postRequest("OssToken", ctext, uid, signCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    handleResponse(it)
                }, Consumer {
                    // request errors are ignored
                })
        }
    }

    private fun handleResponse(responseData: ResponseData?) {
        if (responseData == null) return
        // The parsed token replaces the stored one. After the first response this mostly refreshes
        // credentials, because the client already exists.
        val token = responseData.getData(OssToken::class.java)
        ossToken = token
        getOssClient()
    }

    fun createPutRequest(outPutPath: String): PutObjectRequest? {
        if (ossToken != null) {
            // nextInt(99999) gives 0 to 99998.
            val fileId = Random().nextInt(99999)
            val dir = URLDecoder.decode(ossToken?.dir,"utf-8")
            val domain = URLDecoder.decode(ossToken?.domain,"utf-8")
            // The numbers are joined with no separator. For example, dir "photos/", time 1000 and
            // fileId 42 give "photos/IMG100042.jpg".
            val objectKey = dir + "IMG" + System.currentTimeMillis() + fileId + ".jpg"
            lastUploadUrl = domain + objectKey
            return PutObjectRequest(ossToken?.bucket, objectKey, outPutPath)
        } else {
            // No token yet, so one is requested; the caller gets null and must retry after the
            // response arrives.
            requestToken()
        }
        return null
    }
}
