/*
 * Copies letters from LetterDatabase into LetterRepository, turning each old TalkNotice into a
 * Letter. getLetterList pages through the old store, using the last item's updatedAt as the cursor
 * for the next page. start's listener maps each item's talk, sender, files and member lists into
 * the new types and saves each letter as it is built. Items with roomType 300 are skipped.
 * initMeta runs only after paging stops on an empty page.
 */
package com.telvetia.mt.utils

import com.telvetia.mt.database.LetterDatabase
import com.telvetia.mt.database.LetterRepository
import com.telvetia.mt.model.letterdata.Letter
import com.telvetia.mt.model.letterdata.LetterAddress
import com.telvetia.mt.model.letterdata.LetterAttachment
import com.telvetia.mt.model.letterdata.TalkNotice

class LetterMigrationTemp {
    // hands every old letter to the listener, reading 5 at a time
    private fun getLetterList(repo: LetterDatabase, listener: (TalkNotice) -> Unit) {
        // -1 is the cursor for the first page, and each later page is requested after the previous
        // page's last updatedAt.
        var lastId: Long = -1L

        while (true) {
            val list = repo.getContentsAfter(lastId, 5)
            list.forEach(listener)
            // The listener has already run on this page, so an empty page delivers nothing and
            // ends the loop.
            if (list.isEmpty()) {
                break
            }
            lastId = list.last().talk.updatedAt
        }
    }

    fun start() {
        val oldRepo = LetterDatabase.getInstance()
        val repo = LetterRepository.getInstance()

        getLetterList(oldRepo) { old ->
            if (old.talk.roomType == 300) {
                return@getLetterList
            }
            // The summary is derived from the converted text, so the conversion must run first.
            val contentText = repo.convertContentText(old.talk.lastMessage)
            val contentSummary = repo.convertContentSummary(contentText)
            val simpleFiles = old.files.map {
                LetterAttachment(
                    it.fileName,
                    it.filePath.toInt(),
                    it.fileType,
                    it.fileUrl,
                    "",
                    it.fileSize,
                    it.fileSeq,
                    it.thumbnail
                )
            }
            // members become the TO list and invitedMembers the CC list, both read through
            // oldRepo.getReadUserList for the room name.
            val letter = Letter(
                old.talk.roomId,
                old.talk.roomName,
                old.talk.creator.orEmpty(),
                old.talk.createdAt.orEmpty(),
                old.talk.lastMessage.orEmpty(),
                contentText,
                contentSummary,
                LetterAddress(
                    old.sender.userId.toInt(),
                    old.sender.name,
                    old.sender.position,
                    old.sender.dept,
                    old.sender.company,
                    "",
                    "",
                    "",
                    "",
                    ""
                ),
                oldRepo.getReadUserList(old.talk.roomName, old.talk.members, "TO"),
                oldRepo.getReadUserList(old.talk.roomName, old.talk.invitedMembers, "CC"),
                simpleFiles,
                old.talk.updatedAt.toString(),
                old.talk.roomType,
                old.talk.muted,
                old.talk.pinned,
                old.talk.password
            )
            // Each letter is written as a one-element list as soon as it is built, not in one
            // batch.
            repo.addOnlyDB(listOf(letter))
        }

        repo.initMeta()
    }
}
