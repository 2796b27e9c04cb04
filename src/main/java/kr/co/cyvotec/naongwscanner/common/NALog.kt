/*
 * Logging facade whose helpers each put a tag such as #http in front of the message and pass it,
 * through log(str) or directly, to log(mode, str) with LOGMODE_ALL, whose body is empty.
 */
package kr.co.cyvotec.naongwscanner.common

import kotlin.jvm.JvmStatic
import kr.co.cyvotec.naongwscanner.datastore.ConstStore

object NALog {
    const val TAG: String = "NaLog"
    const val TAG_DEBUG: String = "TAG_DEBUG"


    const val USE_CONSOLELOG: Boolean = true //LogCat에 출력 여부

    const val LOGFILE_NAME: String = "mobile_log_android.txt"//일반로그파일 명

    const val LOGMODE_OPENAPI: Int = 1
    const val LOGMODE_LOGIN: Int = 2
    const val LOGMODE_PUSH: Int = 4
    const val LOGMODE_WEBVIEW: Int = 8
    const val LOGMODE_CONSOLE: Int = 16
    /**
     * The five single-bit modes ORed together: 1|2|4|8|16 = 31.
     */
    const val LOGMODE_ALL: Int = 31

    /**
     * Equals the six entries in LOGMODES, with LOGMODE_ALL counted.
     */
    const val MODE_COUNT = 6

    val ROOT: String = ConstStore.download_root


    val LOGMODES: IntArray = intArrayOf(LOGMODE_ALL,

        LOGMODE_OPENAPI,

        LOGMODE_LOGIN,

        LOGMODE_PUSH,

        LOGMODE_WEBVIEW,

        LOGMODE_CONSOLE
        )

    //출력하지 않음
    @JvmStatic
    fun log(mode: Int, str: String) {

    }


    @JvmStatic
    fun log(str: String) {
        log(LOGMODE_ALL, str)
    }


    //URL 및 OpenAPI 로그 출력
    @JvmStatic
    fun http(message: String) {

        log("#http\t$message")
    }

    //TEST 로그 출력
    @JvmStatic
    fun test(message: String) {

        log("#test\t\t$message")

    }


    //DEBUG 로그 출력
    @JvmStatic
    fun debug(message: String) {

        // Gives the same call as going through log(str).
        log(LOGMODE_ALL, "#debug\t$message")

    }

}
