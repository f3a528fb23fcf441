/*
 * Retrofit client and service for the app's backend, and the shapes of its replies, parsed by
 * Gson.
 */
package com.network.api

import com.base.app.AppContext
import com.cs.idphoto.app.R
import com.data.bean.ConfigRequest
import com.network.bean.FeedbackRequest
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The app's backend. type 1 is the one backend this app has; its address is the api_base_url
 * setting.
 */
class ApiClient(type: Int) {
    /**
     * Each ApiClient builds a new Retrofit; its base url must end in "/", or Retrofit throws.
     */
    val service: ApiService = Retrofit.Builder()
        .baseUrl(AppContext.CONTEXT.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

interface ApiService {
    /**
     * Paths are relative to the base url.
     */
    @POST("api/config")
    suspend fun getUpdate(@Body request: ConfigRequest): BaseResponse<ConfigData>

    @POST("api/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): BaseResponse<Any>
}

/**
 * The common reply shape: code, message and typed data.
 */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)

/** A config entry: its value (for version_message_info, VersionInfo as JSON) and status. */
class ConfigData(val configValue: String?, val status: Int?)
