package com.telvetia.mt.model.letterdata

import com.wemeets.meettalk.yura.R

enum class LetterSearchType(val resId: Int) {
    ALL(R.string.letter_search_all),
    CONTENT(R.string.letter_search_content),
    SENDER(R.string.letter_search_sender),
    RECEIVER(R.string.letter_search_receiver)
}
