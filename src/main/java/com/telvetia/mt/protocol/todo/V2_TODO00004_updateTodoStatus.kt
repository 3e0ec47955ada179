package com.telvetia.mt.protocol.todo

import com.btb.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TSProtocol

class V2_TODO00004_updateTodoStatus(
    val item: TodoDto,
    val todoStatus: Int,
    val isReqBadge: Int = 0) : TSProtocol("TALK", "TODO00004") {
    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val todo = hashMapOf<String, Any>()

        todo["todoId"] = item.todoId
        todo["status"] = todoStatus
        // isReqBadge defaults to 0 when the caller omits it.
        todo["isReqBadge"] = isReqBadge

        tasBean.setValue("IN_JSON", Gson().toJson(todo))

        return tasBean
    }
}
