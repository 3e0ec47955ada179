/*
 * Turns raw chat message text into styled, clickable Android text. convertTalkSpannable wraps the
 * message in a Spannable and runs it through four steps in order: link detection, accent markup,
 * emoticon replacement and mention markup. Each step returns the Spannable that the next step
 * takes. convertTalkNotifySpannable runs only the accent and mention steps. The accent and mention
 * steps rewrite the text, either deleting marker characters or replacing "/@id,name@/" with
 * "@name", and they adjust their indexes as the text shrinks; notice and reply message types get
 * an inverted accent color.
 */
package com.telvetia.mt.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.Logger
import com.telvetia.mt.util.StringUtils2
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.ui.component.contact.EmoticonManager
import com.wemeets.meettalk.yura.R
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Holds only a companion object, so every member is called statically.
 */
class TalkMessageUtil {
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_NOTICE = 1
        const val TYPE_PREVIEW = 2
        const val TYPE_REPLY = 3
        const val PATTERN_URL = 0
        const val PATTERN_EMAIL = 1
        const val PATTERN_NUMBER = 2
        /**
         * Built from the PATTERN_* values, so links are searched as web addresses first, then
         * email addresses, then phone numbers.
         */
        private val LINK_PATTERNS = arrayOf(LinkPattern(0), LinkPattern(1), LinkPattern(2))
        /**
         * Both markers carry Color.RED, which getAccentColor maps to msg_accent_red_old for normal
         * and preview messages.
         */
        private val ACCENT_CODES = arrayOf(
            AccentCode("!", Color.RED),
            AccentCode("*", Color.RED)
        )

        /**
         * Skips link and emoticon handling, uses TYPE_NORMAL colors and passes no mention
         * listener, so mentions are rewritten and colored but clicking one does nothing.
         */
        fun convertTalkNotifySpannable(context: Context, message: String): Spannable {
            var spannable = Spannable.Factory().newSpannable(message)
            spannable = convertAccentText(context, TYPE_NORMAL, spannable)
            return convertMention(context, TYPE_NORMAL, spannable, null)
        }

        fun convertTalkSpannable(
            context: Context,
            type: Int,
            message: String,
            linkClick: OnLinkClick?,
            mentionClick: OnMentionClick?
        ): Spannable {
            // Links are found on the raw text first; the later steps copy the text together with
            // its spans into SpannableStringBuilders, so the link spans are carried along as
            // markers are deleted or replaced.
            var spannable = Spannable.Factory().newSpannable(message)
            spannable = convertLink(context, type, spannable, linkClick)
            spannable = convertAccentText(context, type, spannable)
            spannable = convertEmoticon(context, spannable)
            return convertMention(context, type, spannable, mentionClick)
        }

        fun convertEmoticon(context: Context, message: Spannable): Spannable {
            // Delegates to the EmoticonManager singleton; in convertTalkSpannable it runs after
            // accents and before mentions.
            return EmoticonManager.getInstance().replaceEmoticons(context, message)
        }

        /**
         * Bolds and colors text wrapped in a pair of "!" or "*" on one line, then deletes both
         * markers, handling all "!" pairs before all "*" pairs. Example: for "a !hi! b" the match
         * is 2..6 and the spans are set on 2..6. The marker at 2 is deleted, end becomes 4, and
         * the marker at 4 is deleted, leaving "a hi b" with the spans shrunk onto "hi".
         */
        private fun convertAccentText(context: Context, type: Int, text: CharSequence): Spannable {
            val builder = SpannableStringBuilder(text)
            for (accentCode in ACCENT_CODES) {
                val code = accentCode.code
                var pattern: Pattern
                var matcher: Matcher
                pattern = if (code == "*") {
                    // The "*" is escaped to be a literal. The {0} quantifier matches nothing, so a
                    // match is the marker, the shortest run of characters on the same line, one
                    // character that is neither a line break nor the marker, and the closing
                    // marker; the shortest match is three characters such as "*a*".
                    Pattern.compile("\\" + code + "[^\\r\\n]{0}.*?[^\\r\\n\\" + code + "]\\" + code)
                } else {
                    Pattern.compile(code + "[^\\r\\n]{0}.*?[^\\r\\n" + code + "]" + code)
                }
                matcher = pattern.matcher(builder)
                // Each styled match removes two characters, so addIndex subtracts 2 per match to
                // map the matcher's positions onto the shortened builder.
                var addIndex = 0
                while (matcher.find()) {
                    val start = matcher.start() + addIndex
                    var end = matcher.end() + addIndex
                    // 특수 문자열만 존재하는 경우는 PASS함
                    val matchString = builder.subSequence(start + 1, end - 1).toString().trim()
                    if (StringUtils2.isEmpty(matchString)) continue

                    // 스타일 적용을 위한 span 설정
                    builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(
                        ForegroundColorSpan((getAccentColor(context, type, accentCode.color))),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    if (code == "!") {
                        // Only "!" text is enlarged: a preference font size below 14 gets 4 more,
                        // otherwise 3 (12 becomes 16 and 15 becomes 18), and the result is
                        // converted with AppInfo.spToPx.
                        val addFontSize: Int = if (AppPreferences.getInstance().fontSize < 14) 4 else 3
                        builder.setSpan(
                            AbsoluteSizeSpan(AppInfo.spToPx(context, AppPreferences.getInstance().fontSize + addFontSize)),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // 특수 문자열 삭제
                    builder.delete(start, start + 1) // 앞 특수 문자 삭제
                    // After the first deletion the closing marker sits at end - 2, one position
                    // before the shifted end.
                    end -= 2 // 문자열 삭제 후 길이 두가지(end index 조정을 위한 문자열 길이)
                    builder.delete(end, end + 1) // 끝 특수 문자 삭제
                    addIndex -= 2 // index 조정
                }
            }
            return builder
        }

        /**
         * link 텍스트를 분석하고 이벤트 처리 콜백 설정함
         */
        private fun convertLink(
            context: Context, type: Int, spannable: Spannable,
            callback: OnLinkClick?
        ): Spannable {
            // Sets spans directly on the given Spannable and returns that same object without
            // changing its text. Each pattern is searched over the whole text independently, so a
            // run matched by more than one pattern gets spans from each.
            val linkPatterns = LINK_PATTERNS
            for (pattern in linkPatterns) {
                val p = Pattern.compile(pattern.regex)
                val m = p.matcher(spannable)
                while (m.find()) {
                    // The matched text is captured here, so a click passes that text and the
                    // pattern's type value (1 web, 2 email, 0 phone) to the callback.
                    val text = m.group()
                    spannable.setSpan(UnderlineSpan(), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View) {
                            callback?.onClick(text, pattern.type)
                        }
                        // Left empty so that ClickableSpan's default link color and underline are
                        // not applied; the underline comes from the UnderlineSpan set above.
                        override fun updateDrawState(ds: TextPaint) {
                        }
                    }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return spannable
        }

        /**
         * 멘션을 처리와 이벤트콜백 설정함
         */
        fun convertMention(
            context: Context,
            type: Int,
            message: Spannable,
            listener: OnMentionClick?,
            mentionTargetUserId: MutableList<Int>? = null
        ): Spannable {
            // Works on a copy of the message. searchStartIndex starts at -1, which String.indexOf
            // treats as 0, and always moves past the last match, so each marker pair is examined
            // once; the loop ends when findMention returns null.
            val msg = SpannableStringBuilder(message)
            var searchStartIndex = -1
            while (true) {
                val findText = msg.toString()
                val matchResult = findMention(findText, searchStartIndex)

                // 해당 문자열 없을 경우
                if (matchResult == null) {
                    return msg
                } else {
                    // Set to the end of the match before the match is handled, so matches of kind
                    // -1, and mentions skipped below, are passed over unchanged.
                    searchStartIndex = matchResult[1]
                    when (matchResult[2]) {
                        1 -> {
                            // 멤션 처리
                            val matchString = msg.subSequence(matchResult[0], matchResult[1]).toString()
                            Logger.d("StringUtil", "matchString : $matchString")
                            // Strips the two-character marker at each end: "/@12,Kim@/" gives
                            // "12,Kim".
                            val mentionString = matchString.substring(2, matchString.length - 2)
                            // Content of four or fewer characters, such as "1,Ab", stays as raw
                            // marker text and its id is not collected, even though findMention
                            // classified it as a mention.
                            if (mentionString.length > 4) {
                                val vsIndex = mentionString.indexOf(",", 0)
                                // Kind 1 guarantees a comma. A comma at index 0 means an empty id,
                                // which findMention already turns into kind -1 because parsing ""
                                // fails.
                                if (vsIndex != 0) {
                                    try {
                                        val userId = mentionString.substring(0, vsIndex)
                                        // Everything after the first comma is the name, so
                                        // "12,Kim,Lee" shows as "@Kim,Lee".
                                        val userName = mentionString.substring(vsIndex + 1)
                                        val mentionUserName = "@$userName"
                                        // 신규 문자열로 치환
                                        msg.replace(matchResult[0], matchResult[1], mentionUserName)
                                        // 신규 문자열 추가로 인한 index 재 설정
                                        searchStartIndex -= matchString.length - mentionUserName.length
                                        // searchStartIndex was reduced by the length lost in the
                                        // replacement: replacing "/@12,Kim@/" (10 chars) at 0 with
                                        // "@Kim" (4 chars) moves it from 10 to 4, right after the
                                        // new text. The click span covers exactly the inserted
                                        // "@name".
                                        msg.setSpan(object : ClickableSpan() {
                                            override fun onClick(view: View) {
                                                try {
                                                    // Any exception thrown while parsing the id or
                                                    // calling the listener shows the id in a short toast
                                                    // instead.
                                                    listener?.onClick(userId.toInt())
                                                } catch (e: Exception) {
                                                    Toast.makeText(context, "userId : $userId", Toast.LENGTH_SHORT).show()
                                                }
                                            }

                                            override fun updateDrawState(ds: TextPaint) {
                                                super.updateDrawState(ds)
                                                ds.isUnderlineText = false // 밑줄 제거
                                            }
                                        }, matchResult[0], matchResult[0] + mentionUserName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                        // 멘션 색상 설정
                                        msg.setSpan(
                                            ForegroundColorSpan(getMentionColor(context, type)),
                                            matchResult[0],
                                            matchResult[0] + mentionUserName.length,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        // 멘션 대상 사용자 ID 수집
                                        if (mentionTargetUserId != null) {
                                            // Adds the id parsed by findMention; only mentions
                                            // that pass the checks above are added, and duplicates
                                            // are kept.
                                            mentionTargetUserId.add(matchResult[3])
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 멘션 처리 문자열 검색 비교
         * @return 0 : 문자열 시작index, 1 : 문자열 마지막 index, 2: 처리 결과(-1:예외, 1:멘션), 3: 멘션 대상 사용자 ID
         */
        private fun findMention(target: String, fromIndex: Int): IntArray? {
            // If no "/@" follows fromIndex, indexOf_s is -1 and the check below fails, so null is
            // returned. Result arrays hold the start index, the end index just past "@/", the
            // kind, and for kind 1 the id.
            val indexOf_s = target.indexOf("/@", fromIndex)
            val indexOf_e = target.indexOf("@/", indexOf_s)
            // The closing "@/" may overlap the opening "/@", as in "/@/". There substring(2, 1)
            // throws and the catch returns kind -1 spanning the three characters.
            if (indexOf_s >= 0 && indexOf_s < indexOf_e) {
                try {
                    val targetId = target.substring(indexOf_s + 2, indexOf_e)
                    val comma = targetId.split(",").toTypedArray()
                    if (comma.size > 1) {
                        var mentionTargetUserId = 0
                        // "[0-9]*" also accepts an empty id. toInt then throws for "" or for
                        // digits beyond Int range, and the catch returns kind -1.
                        if (comma[0].matches("[0-9]*".toRegex())) {
                            mentionTargetUserId = comma[0].toInt()
                            return intArrayOf(indexOf_s, indexOf_e + 2, 1, mentionTargetUserId)
                        } else {
                            // 문자열 패턴 맞지 않는 경우 예외처리 계속적으로 수행
                            return intArrayOf(indexOf_s, indexOf_e + 2, -1, mentionTargetUserId)
                        }
                    } else {
                        // With no comma inside the markers the array has only three values, so
                        // index 3 is read only when the kind is 1.
                        return intArrayOf(indexOf_s, indexOf_e + 2, -1)
                    }
                } catch (ex: Exception) {
                    return intArrayOf(indexOf_s, indexOf_e + 2, -1)
                }
            }

            // index인 경우 없음
            return null
        }

        private fun getAccentColor(context: Context, type: Int, color: Int): Int {
            val result: Int
            when (type) {
                // Notice and reply messages ignore the marker color and always use the inverted
                // accent color.
                TYPE_NOTICE, TYPE_REPLY -> return ContextCompat.getColor(context, R.color.msg_accent_inversion)
                else -> when (color) {
                    Color.BLACK -> result = ContextCompat.getColor(context, R.color.msg_accent_black)
                    Color.RED -> result = ContextCompat.getColor(context, R.color.msg_accent_red_old)
                    Color.BLUE -> result = ContextCompat.getColor(context, R.color.msg_accent_blue)
                    else -> result = ContextCompat.getColor(context, R.color.msg_accent_inversion)
                }
            }
            return result
        }

        /**
         * link 색상 선택
         */
        private fun getLinkColor(context: Context, type: Int): Int {
            return if (type == TYPE_NORMAL) ContextCompat.getColor(context, R.color.msg_link_normal) else ContextCompat.getColor(context, R.color.msg_link_inversion)
        }

        /**
         * 멘션 색상 선택
         */
        private fun getMentionColor(context: Context, type: Int): Int {
            // Notice and reply messages use the inverted accent color for mentions; all other
            // types use msg_mention.
            return if (type == TYPE_NOTICE || type == TYPE_REPLY) ContextCompat.getColor(context, R.color.msg_accent_inversion) else ContextCompat.getColor(
                context,
                R.color.msg_mention
            )
        }

        /**
         * 대상자 멘션 여부 체크
         */
        fun isTargetMention(context: Context, message: String, targetUserId: Int): Boolean {
            // Runs convertMention only to fill the id list and discards the styled text; an empty
            // message returns false without parsing.
            return if (TextUtils.isEmpty(message)) {
                false
            } else {
                val mentionTargetUserId: MutableList<Int> = ArrayList()
                val spannable = Spannable.Factory().newSpannable(message)
                convertMention(context, TYPE_NORMAL, spannable, null, mentionTargetUserId)
                mentionTargetUserId.contains(targetUserId)
            }
        }
    }
}

/**
 * 링크로 바꿀 글자 패턴. type 은 OnLinkClick 으로 넘기는 값이다 (0: 전화번호, 1: 웹 주소, 2: 메일 주소).
 */
class LinkPattern(pattern: Int) {
    /**
     * PATTERN_URL and PATTERN_EMAIL map to Android's Patterns regexes; any other value, including
     * PATTERN_NUMBER, falls back to the phone pattern.
     */
    val regex: String = when (pattern) {
        TalkMessageUtil.PATTERN_URL -> Patterns.WEB_URL.pattern()
        TalkMessageUtil.PATTERN_EMAIL -> Patterns.EMAIL_ADDRESS.pattern()
        else -> Patterns.PHONE.pattern()
    }
    /**
     * The value passed to OnLinkClick differs from the PATTERN_* constant: URL (0) becomes 1,
     * email (1) becomes 2, and anything else becomes 0.
     */
    val type: Int = when (pattern) {
        TalkMessageUtil.PATTERN_URL -> 1
        TalkMessageUtil.PATTERN_EMAIL -> 2
        else -> 0
    }
}

/**
 * 강조 표시 기호와 그 글자색.
 */
class AccentCode(val code: String, val color: Int)
