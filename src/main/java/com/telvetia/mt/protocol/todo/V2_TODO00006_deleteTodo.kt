package com.telvetia.mt.protocol.todo

import com.btb.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TSProtocol

class V2_TODO00006_deleteTodo(
    val item: TodoDto) : TSProtocol("TALK", "TODO00006") {
    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val todo = hashMapOf<String, Any>()

        todo["todoId"] = item.todoId

        tasBean.setValue("IN_JSON", Gson().toJson(todo))

        return tasBean
    }
}
