package com.telvetia.mt.net.tas.module.protocol

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.bean.platform.PlatformHeader
import com.btb.meap.mas.tas.client.message.TasRequest
import com.btb.meap.mas.tas.client.message.TasResponse
import org.apache.commons.lang.ArrayUtils

abstract class AbstractTasBean {

    var status = 0
    var outJson = ""

    /**
     * 전형적인 요청 메시지를 만들어 주는 메서드
     * 사용하는 시스템 특성에 맞게 [makeHeader] 를 오버라이드 하여 사용하면 된다.
     */
    fun makeRequester(): TasRequest = TasRequest(makePlatformHeader(), makeHeader(), makeBody())

    protected abstract fun makeHeader(): TasBean

    protected abstract fun makePlatformHeader(): PlatformHeader

    protected abstract fun makeBody(): TasBean

    /**
     * 성공 여부에 대한 결과를 처리하자.
     * 요청은 인증/비인증 등이 있다. 비인증은 플랫폼 헤더에 성공 여부의 값이 있지만 인증은 인증을 위해 성공코드를 정의하여 리턴해 줘야 한다.
     * 이러할 시 수신된 response 를 각자 환경에 맞게 체크하면 된다.
     */
    open fun processResponse(response: TasResponse) {
        // The body header "status" wins over the platform STATUS_CODE, and both are read as Short.
        // If neither is present, the status becomes -1006.
        status = if (response.getHeader()?.let { it.containsKey("status") } == true) {
            response.getHeader()?.getValue("status", Short::class.java)?.toInt() ?: -1006
        } else {
            if (response.getPlatformHeader()?.let { it.containsKey("STATUS_CODE") } == true) {
                response.getPlatformHeader()?.getValue("STATUS_CODE", Short::class.java)?.toInt() ?: -1006
            } else {
                -1006
            }
        }

        // OUT_JSON 이 없으면 이전 값을 유지한다.
        if (response.getBody()?.let { it.containsKey("OUT_JSON") } == true) {
            // If OUT_JSON is present but reads as null, the stored value is reset to "".
            outJson = response.getBody()?.getValue("OUT_JSON", String::class.java) ?: ""
        }
    }

    fun isSuccess() = status == 0

    /**
     * 전문 LEN 에 맞게 값을 설정한다.
     *
     * @param asVal 변경할 string
     * @param ailen 설정할 길이
     *
     * @return lengthFill 맞춘 String
     */
    protected fun setPostfixLen(asVal: String, ailen: Int): String {
        try {
            val tmp = asVal.toByteArray(Charsets.UTF_8)
            val lenSub: Int = ailen - tmp.size
            // Length is counted in UTF-8 bytes, not characters. A string of exactly ailen bytes is
            // returned unchanged, and a longer one is cut to ailen bytes.
            if (ailen <= tmp.size) {
                val result: ByteArray = ArrayUtils.subarray(tmp, 0, ailen)
                return String(result, Charsets.UTF_8)
            }
            var tmpValue = asVal
            // Pads one space per missing byte, so the result is exactly ailen bytes. For example,
            // "가" (3 bytes) with ailen 5 gets two spaces.
            for (i in 1..lenSub) {
                tmpValue += " "
            }
            return tmpValue
        } catch (e: Exception) {
        }
        // Reached only after an exception, and returns the input without padding.
        return asVal
    }
}
