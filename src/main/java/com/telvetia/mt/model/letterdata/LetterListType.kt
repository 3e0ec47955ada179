package com.telvetia.mt.model.letterdata

import com.wemeets.meettalk.yura.R

enum class LetterListType(val resId: Int) {
    ALL(R.string.letter_list_all),
    RECEIVE(R.string.letter_list_receive),
    SEND(R.string.letter_list_send),
    UNREAD(R.string.letter_list_unread),
    ATTACH(R.string.letter_list_attach)
}
