/*
 * ViewModel for the feedback screen, made by Koin as set up in AppContext.
 */
package com.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.common.utils.ToastUtils
import com.network.api.ApiClient
import com.network.bean.FeedbackRequest
import kotlinx.coroutines.launch

class FeedbackViewModel : ViewModel() {

    /** The server's answer to a sent feedback. */
    val feedback = MutableLiveData<String>()

    /** Sends the feedback; a failure to reach the server is toasted and nothing is published. */
    fun getFeedback(request: FeedbackRequest) {
        // viewModelScope runs on the main thread, so setting value is allowed, and it is cancelled
        // when the screen is cleared.
        viewModelScope.launch {
            try {
                // Publishes msg whatever code the server sends; a null msg becomes "".
                feedback.value = ApiClient(1).service.feedback(request).msg ?: ""
            } catch (e: Exception) {
                ToastUtils.showShort("提交失败，请稍后重试")
            }
        }
    }
}
