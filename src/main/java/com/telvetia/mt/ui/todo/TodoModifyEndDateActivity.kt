package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.InputFilter
import android.view.View
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.TodoModifyEndDateBinding
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.util.Logger
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.todo.TODO00005_updateTodo
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.dialog.DateTimePickerDialog
import com.telvetia.mt.utils.InputLengthMessageFilter
import com.wemeets.meettalk.yura.R
import java.text.SimpleDateFormat
import java.util.Date

class TodoModifyEndDateActivity : PermissionActivity() {

    companion object {
        val TAG: String = TodoModifyEndDateActivity::class.java.simpleName
    }

    private lateinit var binding: TodoModifyEndDateBinding
    private val todoDto by lazy { intent.getSerializableExtra("todoDto") as TodoDto }
    /**
     * Defaults to true when the extra is absent; false means nothing is sent and the edited values
     * are only returned to the caller.
     */
    private val isSave by lazy { intent.getBooleanExtra("isSave", true) }

    /**
     * Holds a date as yyyyMMdd, the first value the picker returns; empty means no end date has
     * been chosen.
     */
    private lateinit var endDate: String
    /**
     * Holds a time as HHmmss from the picker; it is only used together with a non-empty endDate.
     */
    private lateinit var endTime: String

    override fun initContent(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.todo_modify_end_date)

        // 완료 기간 수정 초기화
        binding.apply {
            btnBack.setOnClickListener { onBackPressed() }
            btnCancel2.setOnClickListener { showSaveConfirm() }
            // In return-only mode the button acts as a plain confirm rather than a save.
            if(!isSave) btnCancel2.text = getString(R.string.confirm)
            layoutDate.setOnClickListener { showDateTimePicker() }
            toggleAllDay.setOnCheckedChangeListener { _, _ -> updateEndDateLayout() }

            tvDate.text = if(todoDto.endDate.startsWith("0")) getString(R.string.todo_talk_alarm_none)
            else DateUtils.formatDate(todoDto.endDate, if(todoDto.allDayYn == "Y") getString(R.string.talk_schedule_allday_date_format) else getString(R.string.talk_schedule_normal_date_format))
        }
        // Caps the reason at 200 characters, and the filter shows a dialog through dialogManager
        // when input goes past that.
        binding.etEndDate.filters = arrayOf<InputFilter>(
            InputLengthMessageFilter(
                200,
                this,
                getString(R.string.todo_reason_max_length_title),
                String.format(
                    getString(R.string.todo_reason_max_length_msg),
                    200
                ),
                dialogManager
            )
        )

        endDate = ""
        endTime = ""
        // Clearing both fields makes updateEndDateLayout show "none" and hide this button.
        binding.btnCancel.setOnClickListener { endDate = ""; endTime = ""; updateEndDateLayout() }

        updateEndDateLayout()
    }

    override fun onBackPressed() {
        AppInfo.hideKeyboard(this, binding.etEndDate)
        finish()
    }

    private fun showSaveConfirm() {

        dialogManager.showConfirm(getString(R.string.todo_modify_end_date_msg)) {

            // 종일 여부 값 계산
            val allDayYn = if (binding.toggleAllDay.isChecked) "Y" else "N"

            // 완료 기간 변경에 대한 사유 값 가져오기
            val reason = binding.etEndDate.text.toString()

            // 8 date digits plus 6 time digits plus "000" give a 17-character value; an empty
            // endDate sends an empty string.
            val endMsec:String = if (endDate.isEmpty()) "" else endDate+endTime+"000"

            if (isSave) {   // 업무 정보 수정하면서 통신해야 하는 경우

                dialogManager.showLoadingDialog(false)

                // 완료 기간 수정 요청 TR 보냄
                val updateTodo: TALKTasRequester = TODO00005_updateTodo(
                    this, handler, todoDto, 0, 0, "", "", 2,
                    allDayYn, // 종일 여부
                    endMsec,  // 수정된 완료일
                    reason,    // 완료 기간 설정 사유
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
                // The request is built before it is sent; its reply arrives in the handler with
                // what 16388.
                updateTodo.makeTasRequest()
                sendRequest(updateTodo)
            } else {    // 업무 정보 수정을 TR로 바로 보내는게 아닌 경우
                // 수정한 정보들 다시 돌려보낸다
                intent.apply {
                    putExtra("allDayYn", allDayYn)
                    putExtra("endDate", endDate)
                    putExtra("endTime", endTime)
                    putExtra("reason", reason)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }
    }

    private fun showDateTimePicker() {
        // 종일 여부 조회 (결과 미사용)
        binding.toggleAllDay.isChecked
        // With no date chosen, the picker opens at the current date and time; the last argument
        // enables time selection only when all-day is off.
        object : DateTimePickerDialog(this, getString(R.string.todo_end_date), if(endDate.isEmpty()) arrayOf(SimpleDateFormat("yyyyMMdd").format(Date()), SimpleDateFormat("HHmmss").format(Date()))
        else arrayOf(endDate, endTime), !binding.toggleAllDay.isChecked) {
            override fun onConfirm(view: View?, value: Int, extra: Any?) {
                extra as Array<String>

                // All-day dates are checked against 23:59:59, so today remains selectable.
                val finishDate = if(binding.toggleAllDay.isChecked) DateUtils.parseDate(extra[0] + "235959")
                else DateUtils.parseDate(extra[0] + extra[1])
                val today = Date()

                // 완료일이 기간 완료될듯? 하면 선택 불가되게 해야함
                if (today.after(finishDate)) {
                    Logger.log(TodoWriteActivity.TAG, "after!!")
                    dialogManager.showMessage(getString(R.string.todo_end_date_check),getString(R.string.confirm))
                    return
                }

                endDate = extra[0]
                endTime = extra[1]

                updateEndDateLayout()
            }
        }.show()

    }

    private fun updateEndDateLayout() {
        // The all-day toggle selects the date-only or date-and-time format.
        val textResId = when(binding.toggleAllDay.isChecked) { true -> R.string.talk_schedule_allday_date_format else -> R.string.talk_schedule_normal_date_format }

        binding.tvTitle.text = if(endDate.isEmpty()) getString(R.string.todo_talk_alarm_none) else DateUtils.formatDate(endDate + endTime, getString(textResId))
        binding.btnCancel.visibility = if(endDate.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    init {
        // Assigned in the initializer so the handler exists before any request is sent.
        handler = @SuppressLint("HandlerLeak") object : ResponseHandler() {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                // Skips replies that arrive after the screen has begun closing.
                if (isFinishing) return
                dialogManager.dismissLoading()

                when (msg.what) {
                    -1 -> dialogManager.showMessageWithDismissListener(getString(R.string.connection_fail), getString(R.string.confirm)) {}
                    16388 -> {
                        val todo = msg.obj as TODO00005_updateTodo
                        if (todo.isSuccess) {
                            // On success the result carries the server's endDate and allDayYn
                            // only, without endTime or reason.
                            val intent = Intent().putExtra("endDate", todo.endDate).putExtra("allDayYn", todo.allDayYn)
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, todo.status), getString(R.string.confirm)) {}
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
