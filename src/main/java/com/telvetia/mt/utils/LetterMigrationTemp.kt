package com.telvetia.mt.utils

import com.telvetia.mt.dao.LetterDao
import com.telvetia.mt.database.LetterRepository
import com.telvetia.mt.model.letterdata.Letter
import com.telvetia.mt.model.letterdata.LetterAddress
import com.telvetia.mt.model.letterdata.LetterAttachment
import com.telvetia.mt.dto.letter.LetterContentDetailDto

class LetterMigrationTemp {
    // hands every old letter to the listener, reading 5 at a time
    private fun getLetterList(repo: LetterDao, listener: (LetterContentDetailDto) -> Unit) {
        var lastId: Long = -1L

        while (true) {
            val list = repo.getContentsAfter(lastId, 5)
            list.forEach(listener)
            // Paging stops at the first empty page, and forEach over that page does nothing.
            if (list.isEmpty()) {
                break
            }
            // The next page's cursor is the last letter's updatedAt, not an id.
            lastId = list.last().contentDto.updatedAt
        }
    }

    fun start() {
        val oldRepo = LetterDao.getInstance()
        val repo = LetterRepository.getInstance()

        getLetterList(oldRepo) { old ->
            if (old.contentDto.roomType == 300) {
                // Skips only this letter, and migration goes on with the next one.
                return@getLetterList
            }
            val contentText = repo.convertContentText(old.contentDto.content)
            val contentSummary = repo.convertContentSummary(contentText)
            val simpleFiles = old.attachList.map {
                // Attachment ids are narrowed with toInt, and the fifth field is always empty.
                LetterAttachment(
                    it.letterId,
                    it.id.toInt(),
                    it.name,
                    it.url,
                    "",
                    it.fileSize,
                    it.fileSeq,
                    it.localSavePath
                )
            }
            // A null creator, createdAt or content becomes an empty string.
            val asd = Letter(
                old.contentDto.threadId,
                old.contentDto.letterId,
                old.contentDto.creator.orEmpty(),
                old.contentDto.createdAt.orEmpty(),
                old.contentDto.content.orEmpty(),
                contentText,
                contentSummary,
                LetterAddress(
                    old.senderDto.id.toInt(),
                    old.senderDto.name,
                    old.senderDto.position,
                    old.senderDto.dept,
                    old.senderDto.team,
                    "",
                    "",
                    "",
                    "",
                    ""
                ),
                oldRepo.getUserN(old.contentDto.letterId, old.contentDto.receiverList, "TO"),
                oldRepo.getUserN(old.contentDto.letterId, old.contentDto.ccList, "CC"),
                simpleFiles,
                old.contentDto.updatedAt.toString(),
                old.contentDto.roomType,
                old.contentDto.muted,
                old.contentDto.pinned,
                old.contentDto.pinDate
            )
            // Each letter is stored on its own as a one-element list.
            repo.addOnlyDB(listOf(asd))
        }

        // Runs once, after every page has been read.
        repo.initMeta()
    }
}
