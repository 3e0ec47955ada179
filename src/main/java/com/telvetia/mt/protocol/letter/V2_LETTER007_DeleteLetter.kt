/*
 * Builds the LETTER007 deletion request, sending the letter id as a string inside a JSON object
 * under IN_JSON, unlike the bare numeric id of LETTER006.
 */
package com.telvetia.mt.protocol.letter

import com.btb.meap.mas.tas.bean.TasBean
import com.telvetia.mt.model.letterdata.LetterMeta
import com.telvetia.mt.protocol.TSProtocol

class V2_LETTER007_DeleteLetter(val item: LetterMeta) : TSProtocol("TALK", "LETTER007")
{
    override fun makeBody(): TasBean = TasBean().apply {
        val params = mutableMapOf<String, String>("notice-id" to item.letterId)
        setValue("IN_JSON", toJson(params))
    }
}
