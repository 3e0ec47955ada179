/*
 * Builds the settings main screen as a list of menu rows, each with an icon, a label and a state
 * summary, and routes row clicks to settings activities, confirm dialogs, backup dialogs or a
 * logout broadcast. When the view is created it asks the server for backup details, stores them in
 * the user session and builds the list only when that reply arrives. Each row binding is kept in
 * menuViews by menu, so activity results and server events can refresh one row's summary or update
 * badge without a rebuild. A long press on the profile row opens a hidden menu and sets
 * hiddenShow, which makes the next row click be dropped.
 */
package com.telvetia.mt.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvetia.meettalk.databinding.SettingsMainFragmentItemRowBinding
import com.telvetia.meettalk.databinding.SettingsMainFragmentNBinding
import com.telvetia.mt.base.TasRequestFragment
import com.telvetia.mt.ui.dialog.DataBackupRestoreDialog
import com.telvetia.mt.ui.dialog.DataBackupUploadDialog
import com.telvetia.mt.core.event.bus.EventBus
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.util.Logger
import com.telvetia.mt.util.StringUtils2
import com.telvetia.mt.database.DbException
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.dao.talk.DatabaseMaintenance
import com.telvetia.mt.protocol.talk.V2_PPBACKUP1_GetBackupDB
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.ui.main.ActionItem
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.ui.settings.hidden.SettingsHiddenMenuActivity
import com.telvetia.mt.ui.settings.menu.SettingMenu
import com.telvetia.mt.util.FileUtils2
import com.wemeets.meettalk.yura.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own touch listener, attached only to the profile row to time long presses.
 */
class SettingsMainFragment2 : TasRequestFragment(), Toggleable, View.OnTouchListener {
	private lateinit var binding: SettingsMainFragmentNBinding
	/**
	 * Lazy, so the lookup waits until the first summary is built, when the context is available.
	 */
	private val loginInfo by lazy { TalkDAOFactory.getMemberInfo(requireContext(), myUserId) }
	/**
	 * Holds the row binding from the latest addMenuLayout call for each menu; until the first
	 * build, lookups return null and the safe calls below skip the update.
	 */
	private val menuViews = HashMap<SettingMenu, SettingsMainFragmentItemRowBinding>()
	/**
	 * Time in milliseconds of the last ACTION_DOWN on the profile row, or 0 when no press is in
	 * progress.
	 */
	private var hiddenDown: Long = 0
	/**
	 * Set once the hidden menu has been opened by the current press; cleared by the next menuClick
	 * or by onStop.
	 */
	private var hiddenShow = false
	private fun addMenuLayout() {
		val inflater = LayoutInflater.from(requireContext())
		// Clearing first lets the method run again, as the backup reply does, without adding
		// duplicate rows.
		binding.layoutContent.removeAllViews()
		getMenuList().forEach { menu ->
			with(binding.layoutContent) {
				SettingsMainFragmentItemRowBinding.inflate(inflater).also { itemRow ->
					menuViews[menu] = itemRow
					itemRow.menuIcon.setImageResource(menu.iconRes)
					itemRow.listItemTitle.text = menu.label
					itemRow.listItemSummary.text = getMenuSummary(menu)
					itemRow.btnOn.visibility = View.GONE
					with(itemRow.root) {
						tag = menu
						setOnClickListener { menuClick(menu) }
					}
					menuBind(itemRow, menu)
					// onTouch returns false, so the click listener still gets the same gesture;
					// menuClick relies on hiddenShow to ignore that click.
					if (menu === SettingMenu.PROFILE) itemRow.root.setOnTouchListener(this@SettingsMainFragment2)
					addView(itemRow.root)
				}
			}
		}
	}
	
	override fun initViews() {}
	override fun isActive(): Boolean {
		return false
	}
	/**
	 * The order of this list is the order the rows appear on screen.
	 */
	private fun getMenuList(): List<SettingMenu> {
		val list = listOf(
			SettingMenu.PROFILE,
			SettingMenu.ALARM,
			SettingMenu.ROOM,
			SettingMenu.PASSWORD_LOCK,
			SettingMenu.BACKUP_DB,
			SettingMenu.TALK_DELETE,
			SettingMenu.VERSION,
			SettingMenu.LOGOUT
		)
		return list
	}
	/**
	 * Menus without a branch here, such as TALK_DELETE, VERSION and LOGOUT, get an empty summary,
	 * as does PROFILE when no member info or name is found.
	 */
	private fun getMenuSummary(menu: SettingMenu): String {
		var str = ""
		when (menu) {
			SettingMenu.PROFILE -> {
				// First access runs the lazy lookup; later rebuilds reuse the same result.
				val name = loginInfo?.name
				if (name != null) {
					str = name
				}
			}
			SettingMenu.ALARM    -> {
				str = if (StringUtils2.isTrue(userSession.newMessageAlarm)) {
					getString(R.string.is_setting_on)
				} else {
					getString(R.string.is_setting_off)
				}
			}
			SettingMenu.ROOM     -> {
				str = ">"
			}
			SettingMenu.PASSWORD_LOCK -> {
				str = if (userSession.isUseLockScreen) {
					getString(R.string.is_setting_on)
				} else {
					getString(R.string.is_setting_off)
				}
			}
			SettingMenu.BACKUP_DB -> {
				val dbDate = userSession.backupDbDate
				// An empty stored date means no backup exists; otherwise the date is reformatted
				// to year/month/day.
				str = if (dbDate.isEmpty()) {
					getString(R.string.backup_empty)
				} else {
					DateUtils.formatDate(dbDate, "yyyy/MM/dd")
				}
			}
			else                 -> {}
		}
		return str
	}
	private fun menuClick(data: SettingMenu) {
		// The click that ends a long press which opened the hidden menu is consumed here, so the
		// row's normal screen does not open on top of it.
		if (hiddenShow) {
			hiddenShow = false
			return
		}
		when (data) {
			SettingMenu.PROFILE          -> startActivity(Intent(requireContext(), SettingsMyProfileActivity::class.java))
			SettingMenu.ALARM            -> startActivityForResult(
				Intent(requireContext(), SettingsAlarmActivity::class.java), data.requestCode)
			
			SettingMenu.ROOM             -> startActivity(Intent(requireContext(), SettingsTalkRoomActivity::class.java))
			SettingMenu.PASSWORD_LOCK    -> startActivityForResult(
				Intent(requireContext(), SettingsLockActivity::class.java), data.requestCode)
			
			SettingMenu.PASSWORD_CHANGE  -> startActivity(Intent(requireContext(), SettingsLoginPasswordChangeActivity::class.java))
			SettingMenu.BACKUP_DB        -> {
				val dbUrl = userSession.backupDbUrl
				// With no download URL the dialog only offers to create a backup and its second
				// button does nothing; with a URL the user picks restore or a new upload.
				if (dbUrl.isEmpty()) {
					dialogManager.showThreeButtonConfirm(getString(R.string.backup_question),
						::showBackupDialog,
						getString(R.string.confirm),
						::dismissDialog,
						getString(R.string.cancel))
				} else {
					dialogManager.showThreeButtonConfirm(getString(R.string.backup_question_exists),
						::showBackupRestoreDialog,
						getString(R.string.backup_download),
						::showBackupUploadDialog,
						getString(R.string.backup_upload))
				}
			}
			SettingMenu.VERSION          -> startActivityForResult(
				Intent(requireContext(), SettingsVersionInfoActivity::class.java), data.requestCode)
			
			SettingMenu.TALK_DELETE      -> dialogManager.showConfirm(getString(R.string.talk_message_del_all_msg), ::onDeleteAllConfirmed)
			SettingMenu.LOGOUT           -> dialogManager.showThreeButtonConfirm(getString(R.string.msg_logout),
				::sendLogoutBroadcast,
				getString(R.string.yes),
				null,
				getString(R.string.no))
			
			else                         -> {}
		}
	}
	private fun onDeleteAllConfirmed(d: DialogInterface) {
		doMessageDeleteAll()
	}
	private fun showBackupDialog(p0: DialogInterface?) {
		val dialog = DataBackupUploadDialog(requireContext())
		dialog.show()
	}
	private fun showBackupRestoreDialog(p0: DialogInterface?) {
		val dialog = DataBackupRestoreDialog(requireContext())
		dialog.show()
	}
	private fun showBackupUploadDialog(p0: DialogInterface?) {
		val dialog = DataBackupUploadDialog(requireContext())
		dialog.show()
	}
	private fun dismissDialog(d: DialogInterface) {
	}
	private fun sendLogoutBroadcast(p0: DialogInterface?) {
		// The intent names MTBroadcastReceiver as its component, so it is delivered only to that
		// receiver.
		val intent = Intent(requireContext(), MTBroadcastReceiver::class.java).apply {
			action = "com.wemeets.meettalk.yura.action.LOGOUT_ACTION"
		}
		requireContext().sendBroadcast(intent)
	}
	private fun sendInfodeskEmail(view: View) {
		try {
			// The address is read from the view with the infodesk_email id; any failure, including
			// no app able to handle mailto, is silently ignored.
			val messageTo = requireView().findViewById<TextView>(R.id.infodesk_email)!!.text
			val sendTo = Uri.parse("mailto:$messageTo")
			val intent = Intent().apply {
				action = Intent.ACTION_SENDTO
				data = sendTo
			}
			startActivity(intent)
		} catch (unused: Exception) {
		}
	}
	private fun doMessageDeleteAll() {
		// The loading dialog is shown on the calling thread, while the deletion runs on the
		// Default dispatcher; the context is taken before launch so the background block never
		// calls requireContext.
		dialogManager.showLoading()
		val scope = CoroutineScope(Dispatchers.Default)
		val ctx = requireContext()
		scope.launch {
			try {
				// Room id -1 is passed together with the current user id.
				TalkDAOFactory.removeRoomMessages(ctx, -1, myUserId)
				DatabaseMaintenance.clearDatabase(ctx)
				EventBus.dispatch(524326, -1, 0, null, null)
				
			} catch (e: DbException) {
				// With logging enabled the full stack trace is printed, otherwise only the message
				// is logged.
				if (Logger.isEnabled()) e.printStackTrace() else Logger.log(TAG, e.message)
			} finally {
				// Runs after success or a DbException, so the loading dialog is dismissed in both
				// cases.
				withContext(Dispatchers.Main) {
					refreshUi()
				}
			}
		}
	}
	private fun refreshUi() {
		activity?.runOnUiThread {
			dialogManager.dismissLoading()
		}
	}
	private fun requestBackupDB() {
		dialogManager.showLoadingDialog(false)
		requestToServer(V2_PPBACKUP1_GetBackupDB()) { response ->
			dialogManager.dismissLoading()
			// On success the URL and date are copied from the reply and may be null; status -1
			// clears both so the summary shows the empty backup text; other failures keep the
			// stored values.
			if (response.isSuccess()) {
				userSession.backupDbUrl = response.responseData?.downloadUrl
				userSession.backupDbDate = response.responseData?.regDate
			} else if (response.status == -1) {
				userSession.backupDbUrl = ""
				userSession.backupDbDate = ""
			}
			// The list is rebuilt after every reply, which is the first time the rows appear.
			addMenuLayout()
		}
	}
	/**
	 * The right icon is shown only on the VERSION row when an update is available; a null binding
	 * is ignored.
	 */
	private fun menuBind(itemRow: SettingsMainFragmentItemRowBinding?, menu: SettingMenu) {
		if (itemRow == null) return
		when (menu) {
			SettingMenu.VERSION -> {
				if (FileUtils2.isUpdateAvailable(requireActivity())) {
					itemRow.rightIcon.visibility = View.VISIBLE
				} else {
					itemRow.rightIcon.visibility = View.GONE
				}
			}
			else                -> itemRow.rightIcon.visibility = View.GONE
		}
	}
	override fun onServerEvent(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Any?) {
		super.onServerEvent(what, arg1, arg2, obj, data)
		when (what) {
			// Event code 2 re-checks the update badge; code 524327 refreshes only the backup row's
			// summary.
			2      -> menuBind(menuViews[SettingMenu.VERSION], SettingMenu.VERSION)
			524327 -> menuViews[SettingMenu.BACKUP_DB]?.listItemSummary?.text =
				getMenuSummary(SettingMenu.BACKUP_DB)
		}
	}
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Each case matches the requestCode used when that menu's activity was started, and
		// refreshes only that row.
		when (requestCode) {
			SettingMenu.ALARM.requestCode       -> menuViews[SettingMenu.ALARM]?.listItemSummary?.text =
				getMenuSummary(SettingMenu.ALARM)
			
			SettingMenu.PASSWORD_LOCK.requestCode -> menuViews[SettingMenu.PASSWORD_LOCK]?.listItemSummary?.text =
				getMenuSummary(SettingMenu.PASSWORD_LOCK)
			
			SettingMenu.VERSION.requestCode     -> menuBind(menuViews[SettingMenu.VERSION], SettingMenu.VERSION)
			SettingMenu.BACKUP_DB.requestCode   -> {
				val dbDate = userSession.backupDbDate
				if (dbDate.isEmpty()) {
					getString(R.string.backup_empty)
				} else {
					DateUtils.formatDate(dbDate, "yyyy/MM/dd")
				}
			}
		}
	}
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// The binding must exist before requestBackupDB, because its reply calls addMenuLayout,
		// which writes into binding.layoutContent.
		binding = SettingsMainFragmentNBinding.inflate(inflater)
		updateTitleLayout()
		requestBackupDB()
		with(binding.includedLayout) {
			telephoneLayout.visibility = View.GONE
			emailLayout.visibility = View.VISIBLE
			introText.visibility = View.GONE
			emailTitle.visibility = View.GONE
			emailText.setPadding(0, 0, 0, 0)
			
			// The address is underlined twice over, by the u tag and by the paint flag.
			val html = "<u>${getString(R.string.infodesk_email)}</u>"
			emailText.paintFlags = Paint.UNDERLINE_TEXT_FLAG
			emailText.text = Html.fromHtml(html)
			emailText.setOnClickListener(::sendInfodeskEmail)
			
		}
		return binding.root
	}
	override fun onStop() {
		super.onStop()
		// Clears a leftover flag so that after coming back, the first row click is not swallowed.
		hiddenShow = false
	}
	// Holding the profile row for more than 7 seconds opens the hidden menu
	override fun onTouch(v: View?, event: MotionEvent): Boolean {
		when (event.action) {
			MotionEvent.ACTION_DOWN -> hiddenDown = System.currentTimeMillis()
			MotionEvent.ACTION_MOVE -> {
				// Only move events are checked, so the finger must move a little while held; for
				// example a down at 1000 ms and a move at 8001 ms gives 7001 > 7000 and opens the
				// menu once, since hiddenShow blocks repeats.
				if (hiddenDown > 0L && System.currentTimeMillis() - hiddenDown > 7000 && !hiddenShow) {
					hiddenShow = true
					startActivity(Intent(requireContext(), SettingsHiddenMenuActivity::class.java))
				}
			}
			// Lifting the finger resets the timer, so the next press starts counting from zero.
			MotionEvent.ACTION_UP   -> hiddenDown = 0L
		}
		return false
	}
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// The title is re-sent to the activity each time the visibility hint changes.
		updateTitleLayout()
	}
	
	private fun updateTitleLayout() {
		Logger.log(TAG, "updateTitleLayout, getUserVisibleHint: $userVisibleHint, isAdded : $isAdded")
		// The title layout is inflated fresh and handed to the host only when it implements
		// ActionItem.
		if (activity is ActionItem) {
			(activity as ActionItem).onItemClick(LayoutInflater.from(context).inflate(R.layout.title_settings_layout, null))
		}
	}
	
	companion object {
		private val TAG = SettingsMainFragment2::class.java.simpleName
		/**
		 * Exposes the private tag so callers can refer to this fragment by its class's simple
		 * name.
		 */
		fun getTag(): String = TAG
	}
	
}
