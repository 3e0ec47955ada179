/*
 * Sends camera lock or unlock policy requests to an MDM server through Retrofit and reports each
 * outcome to a callback. camera is the entry point: when AppConfig.USE_MDM is false it reports
 * success at once without a request. Otherwise it builds the request on an IO coroutine and
 * enqueues it, and the listener gets the success flag and message.
 */
package com.telvetia.mt.net.http

import com.telvetia.mt.app.AppConfig
import com.telvetia.mt.model.PolicyResponse
import com.telvetia.mt.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * MDM Http Request 를 처리하는 클래스
 *
 * @property retrofit Retrofit
 */
class MdmHttpRequester {

    /**
     * Built once per instance; each lock or unlock call creates its ApiService from it.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl("https://mdm-server.example")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private fun lockCamera(id: String): Call<PolicyResponse> {
        val body = mutableMapOf<String, String>().apply {
            put("device_owner_id", id)
            put("camera_policy_flag", "camera")
        }.toMap()

        return retrofit.create(ApiService::class.java).lockPolicy(body)
    }

    /**
     * Sends the same body as lockCamera; only the ApiService method differs.
     */
    private fun unlockCamera(id: String): Call<PolicyResponse> {
        val body = mutableMapOf<String, String>().apply {
            put("device_owner_id", id)
            put("camera_policy_flag", "camera")
        }.toMap()

        return retrofit.create(ApiService::class.java).unlockPolicy(body)
    }

    fun camera(id: String, isLock: Boolean, listener: (Boolean, String) -> Unit) {
        // MDM 미사용 시 요청 없이 성공으로 처리
        if(AppConfig.USE_MDM == false) {
            listener(true, "")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val call = if(isLock) {
                lockCamera(id)
            } else {
                unlockCamera(id)
            }
            // enqueue is asynchronous, so the listener runs later from Retrofit's callback, not
            // inside this coroutine.
            call.enqueue(object : Callback<PolicyResponse> {
                override fun onResponse(call: Call<PolicyResponse>, response: Response<PolicyResponse>) {
                    Logger.log("MdmHttpRequester", "onResponse : ${response.body()}")
                    // HTTP error statuses arrive here rather than in onFailure; a missing body
                    // reports false with an empty message.
                    listener(response.body()?.success ?: false, response.body()?.message ?: "")
                }

                override fun onFailure(call: Call<PolicyResponse>, t: Throwable) {
                    Logger.log("MdmHttpRequester", "onFailure : ${t.message}")
                    // A null exception message becomes an empty string.
                    listener(false, t.message ?: "")
                }
            })
        }

    }

}
