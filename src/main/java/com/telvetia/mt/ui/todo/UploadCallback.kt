package com.telvetia.mt.ui.todo

import com.telvetia.mt.util.Logger
import com.telvetia.mt.dto.FileUploadDto
import com.telvetia.mt.net.http.UploadRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class UploadCallback(
    private val attacheIds: MutableList<Int>,
    private val index: Int,
    private val activity: TodoWriteActivity
) : UploadRequest.OnUploadCallback<FileUploadDto> {
    override fun onResponse(response: FileUploadDto?, tag: String?) {
        try {
            // A null response throws here, and the catch handles it as an upload failure.
            val files = response!!.files

            Logger.log(TodoWriteActivity.TAG, "onResponse response : $response")
            for (item in files)
                attacheIds.add(item.id)

            // index is the position in getAttacheList; with three attachments, index 2 ends the
            // chain.
            if (index == getAttacheList(activity).size - 1) {
                CoroutineScope(Dispatchers.Default).launch {
                    if (isModifyMode(activity))
                        invokeRequestUpdateTodo(activity, attacheIds)
                    else
                        invokeRequestCreateTodo(activity, attacheIds)
                }
            } else {
                uploadAttache(activity, index + 1, attacheIds)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            invokeShowUploadFailMessage(activity)
        }
    }

    override fun onFailure(errMsg: String?, tag: String?) {
        invokeShowUploadFailMessage(activity)
    }

    override fun onProgress(total: Int, progress: Int) {
    }
}
