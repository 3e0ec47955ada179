/*
 * Builds the LETTER006 request that retrieves one letter by its id.
 */
package com.telvetia.mt.protocol.letter

import com.btb.meap.mas.tas.bean.TasBean
import com.telvetia.mt.model.letterdata.LetterMeta
import com.telvetia.mt.protocol.TSProtocol

class V2_LETTER006_RetrieveLetter(val item : LetterMeta) : TSProtocol("TALK", "LETTER006") {
    override fun makeBody(): TasBean = TasBean().apply {
        // Sent as a number; toInt throws NumberFormatException for a non-numeric id.
        setValue("notice-id", item.letterId.toInt())
    }
}
