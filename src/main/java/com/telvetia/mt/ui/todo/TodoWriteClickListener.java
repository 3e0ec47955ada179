package com.telvetia.mt.ui.todo;

import android.view.View;
import android.widget.LinearLayout;

import com.telvetia.meettalk.databinding.LayoutAttachRowBinding;
import com.telvetia.mt.dto.task.TaskAttacheDto;

import java.util.List;

public final class TodoWriteClickListener implements View.OnClickListener {
    public final LinearLayout container;
    public final LayoutAttachRowBinding todoItem;
    public final List todoList;
    public final TodoWriteActivity activity;
    public final TaskAttacheDto attachment;

    public TodoWriteClickListener(LinearLayout container, LayoutAttachRowBinding todoItem, List todoList, TodoWriteActivity activity, TaskAttacheDto attachment) {
        this.container = container;
        this.todoItem = todoItem;
        this.todoList = todoList;
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        TodoWriteActivity.onAttachmentRowClick(container, todoItem, todoList, activity, attachment, view);
    }
}
