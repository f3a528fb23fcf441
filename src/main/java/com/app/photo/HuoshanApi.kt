/*
 * Posts one picture to the segmentation service and hands the returned picture to a
 * ResultCallback. loadHS turns its arguments into JSON, enqueues the POST on a shared
 * OkHttpClient, and then calls finish with the Base64 picture or error. Because the callback comes
 * off the main thread, callers must switch to it before touching views.
 */
package com.app.photo

import com.base.app.AppContext
import com.cs.idphoto.app.R
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Client of the portrait-segmentation service at the segment_service_url setting. The request
 * runs off the main thread and its callback comes on OkHttp's thread.
 */
class HuoshanApi {

    /**
     * Gson uses these property names as the JSON keys, so the snake_case names are what the
     * service receives; renaming a property changes the request.
     */
    private class SegmentRequest(
        val type: Int,
        val image_base64: String,
        val image_url: String,
        val return_url: String,
        val return_form: Int,
        val extra: String
    )

    /**
     * Nullable because Gson fills only the keys present in the reply; a missing code reads as null
     * and counts as a failure.
     */
    private class SegmentResponse(val code: Int?, val msg: String?, val image_base64: String?)

    fun loadHS(
        type: Int,
        imageBase64: String,
        imageUrl: String,
        returnUrl: String,
        returnForm: Int,
        extra: String,
        callback: ResultCallback
    ) {
        val json = Gson().toJson(SegmentRequest(type, imageBase64, imageUrl, returnUrl, returnForm, extra))
        val request = Request.Builder()
            .url(AppContext.CONTEXT.getString(R.string.segment_service_url))
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.error()
            }

            override fun onResponse(call: Call, response: Response) {
                // An empty body, a body that isn't valid JSON, or a read error all give null; use
                // closes the response in every case.
                val result = try {
                    response.use { Gson().fromJson(it.body()?.string(), SegmentResponse::class.java) }
                } catch (e: Exception) {
                    null
                }
                // Success needs an HTTP 2xx status, code 0 and a non-empty image_base64 all at
                // once; for example, HTTP 200 with code 0 but no picture goes to error.
                if (response.isSuccessful && result?.code == 0 && !result.image_base64.isNullOrEmpty()) {
                    callback.finish(result.image_base64)
                } else {
                    callback.error()
                }
            }
        })
    }

    companion object {
        /**
         * One client shared by all instances, so every call uses the same connection pool and
         * threads.
         */
        private val client = OkHttpClient()
    }
}
