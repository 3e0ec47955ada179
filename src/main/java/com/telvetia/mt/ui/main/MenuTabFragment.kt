/*
 * Builds a grid of menu buttons from MoreMenu entries, shows a tappable support email address, and
 * keeps the to-do and vote badges current. initViews passes a fixed list to initMenuLayout, which
 * inflates one button per entry into rows of three and records each badge view in badgeViewMap.
 * updateMenuBadge then toggles those views, both while the grid is built and when onServerEvent
 * delivers a matching update code on the UI thread. Taps go through handleMenuClick to menuClick,
 * which starts the matching activity. Whenever the fragment is visible to the user while added, it
 * hands a title layout to the host activity.
 */
package com.telvetia.mt.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.MenuTabFragmentBinding
import com.telvetia.mt.app.AppConfig
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.util.Logger
import com.telvetia.mt.sync.ui.util.DisplayUtils
import com.telvetia.mt.ui.settings.SettingsMainActivity
import com.telvetia.mt.ui.schedule.NScheduleMainActivity
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2
import com.telvetia.mt.ui.vote.VoteMainActivity
import com.wemeets.meettalk.yura.R

class MenuTabFragment : BaseFragment(), Toggleable {
    private lateinit var binding: MenuTabFragmentBinding

    /**
     * Holds the badge view of each menu entry built by initMenuLayout, keyed by entry. It is empty
     * until the layout is built. A repeated entry such as MENU_EMPTY keeps only the view of its
     * last occurrence.
     */
    private val badgeViewMap = mutableMapOf<com.telvetia.mt.ui.main.MoreMenu, View>()

    init {
        // Replaces the inherited handler with a MessageHandler subclass whose handleMessage only
        // defers to the superclass.
        handler = @SuppressLint("HandlerLeak")
        object : MessageHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        }
    }

    companion object {
        val TAG = MenuTabFragment::class.java.simpleName
    }

    private fun sendEmail(view: View) {
        try {
            // The address comes from the displayed email text. Concatenating it turns the Html
            // span into plain characters, so the <u> markup set in initViews does not reach the
            // URI.
            val intent = Intent(
                Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + binding.infoDesk.emailText.text)
            )
            // If starting the mail app throws, for example because no app handles ACTION_SENDTO,
            // the exception is caught and the tap has no visible effect.
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Lays entries out three per row, with index / 3 choosing the container. Indices 0–2 go to
     * menuContainer1, 3–5 to menuContainer2 and 6–8 to menuContainer3, and a list longer than nine
     * entries throws on the tenth. With the six entries from initViews, the third container stays
     * empty.
     */
    private fun initMenuLayout(menuList: List<com.telvetia.mt.ui.main.MoreMenu>) {
        val menuContainers = listOf(
            binding.menuContainer1, binding.menuContainer2, binding.menuContainer3
        )

        val inflater = LayoutInflater.from(requireContext())

        menuList.forEachIndexed { index, menu ->
            val container = menuContainers[index / 3]

            // The view is inflated without a parent, so its layout params are set by hand below.
            val itemView = inflater.inflate(R.layout.menu_tab_button, null, false).apply {
                val menuButton = findViewById<ImageButton>(R.id.btn_menu)
                val badgeView = findViewById<View>(R.id.ic_new)
                val titleText = findViewById<TextView>(R.id.tv_name)

                // MENU_EMPTY cells become INVISIBLE rather than GONE, so they keep their weighted
                // width and the row keeps three equal columns. Their resource values are never
                // applied.
                if (menu != com.telvetia.mt.ui.main.MoreMenu.MENU_EMPTY) {
                    titleText.setText(menu.getName())
                    menuButton.setImageResource(menu.getIcon())
                } else {
                    visibility = View.INVISIBLE
                }
                // The badge is registered even for invisible cells, so updateMenuBadge can find
                // every entry that was laid out.
                badgeViewMap[menu] = badgeView
                tag = menu

                menuButton.setOnClickListener { view ->
                    handleMenuClick(menu, view)
                }

                // Zero width with weight 1 gives each cell an equal share of the row width, at a
                // fixed height of 100dp.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    DisplayUtils.dpToPx(context, 100)
                ).apply {
                    weight = 1f
                }
            }

            container.addView(itemView)

            // A divider follows every non-empty cell except the last one in a row. With the list
            // from initViews, dividers follow settings, to-do and vote, but not schedule (index 2)
            // or the empty cells.
            if (index % 3 != 2 && menu != com.telvetia.mt.ui.main.MoreMenu.MENU_EMPTY) {
                container.addView(makeMenuDivider())
            }

            // Only vote and to-do read a stored badge flag from userSession. Every other entry
            // starts with its badge hidden.
            val isNew = when (menu) {
                com.telvetia.mt.ui.main.MoreMenu.MENU_VOTE -> userSession.isVoteBadge()
                com.telvetia.mt.ui.main.MoreMenu.MENU_TODO -> userSession.isTodoBadge()
                else -> false
            }

            updateMenuBadge(menu, isNew)
        }
    }

    private fun handleMenuClick(menu: com.telvetia.mt.ui.main.MoreMenu, view: View) {
        menuClick(menu)
    }

    /**
     * Builds a separator 1dp wide that fills the row height, inset 14dp at top and bottom, for
     * placing between cells.
     */
    private fun makeMenuDivider(): View = View(requireContext())
            .apply {
                setBackgroundColor(Color.parseColor("#d9d9d9"))
                layoutParams = LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(requireContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    setMargins(
                        0,
                        DisplayUtils.dpToPx(requireContext(), 14),
                        0,
                        DisplayUtils.dpToPx(requireContext(), 14)
                    )
                }
            }

    // region 클릭이벤트
    private fun menuClick(menu: com.telvetia.mt.ui.main.MoreMenu) {
        // Vote and schedule open only when their AppConfig flag is set; otherwise the tap does
        // nothing. MENU_EMPTY and MENU_FILEBOX fall through to the empty branch.
        when (menu) {
            com.telvetia.mt.ui.main.MoreMenu.MENU_VOTE ->
                if (AppConfig.USE_VOTE) {
                    startActivity(Intent(requireActivity(), VoteMainActivity::class.java))
                }

            com.telvetia.mt.ui.main.MoreMenu.MENU_TODO ->
                startActivity(Intent(requireActivity(), TodoListActivityV2::class.java))

            com.telvetia.mt.ui.main.MoreMenu.MENU_SETTINGS ->
                startActivity(Intent(requireActivity(), SettingsMainActivity::class.java))

            com.telvetia.mt.ui.main.MoreMenu.MENU_SCHEDULE ->
                if (AppConfig.USE_SCHEDULE) {
                    startActivity(Intent(requireActivity(), NScheduleMainActivity::class.java))
                }

            else -> {}
        }
    }
    // endregion

    // region View Events
    private fun onUpdateCase(updateCase: Int) {
        // update codes that refresh the to-do and vote badges
        when (updateCase) {
            // Both cases reread the flag from userSession when the update runs; the event
            // arguments are not used.
            524312 -> updateMenuBadge(
                com.telvetia.mt.ui.main.MoreMenu.MENU_TODO,
                userSession.isTodoBadge()
            )

            524313 -> updateMenuBadge(
                com.telvetia.mt.ui.main.MoreMenu.MENU_VOTE,
                userSession.isVoteBadge()
            )
        }
    }
    // endregion

    // region Badge 업데이트
    private fun updateMenuBadge(
        menu: com.telvetia.mt.ui.main.MoreMenu,
        isNew: Boolean
    ) {
        // Does nothing for an entry that has no badge view, such as MENU_FILEBOX, or for any entry
        // before initMenuLayout has run.
        badgeViewMap[menu]?.let { badgeView ->
            badgeView.visibility = if (isNew) View.VISIBLE else View.GONE
        }
    }
    // endregion

    private fun updateTitleLayout() {
        Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: $userVisibleHint, isAdded : ${isAdded}")
        // Acts only when the fragment is both marked visible and attached. setUserVisibleHint can
        // be called before the fragment is added, and those calls are skipped.
        if (userVisibleHint && isAdded) {
            // The cast throws if the host activity is not an ActionItem.
            val titleOwner = activity as ActionItem
            // The inflated title layout has no parent, and the host activity receives it through
            // onItemClick.
            titleOwner.onItemClick(
                LayoutInflater.from(context).inflate(R.layout.title_menu_layout, null)
            )
        }
    }

    override fun onServerEvent(
        updateCase: Int,
        arg1: Int,
        arg2: Int,
        obj1: Any?,
        obj2: Any?
    ) {
        super.onServerEvent(updateCase, arg1, arg2, obj1, obj2)
        // The update is run on the main thread because badge views are changed there. If the
        // fragment has no activity, the event is dropped.
        activity?.runOnUiThread {
            onUpdateCase(updateCase)
        }
    }

    // region Lifecycle Methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reads no binding, so it can run before the binding is inflated.
        updateTitleLayout()
        // Binding must be set before initViews(), which reads it.
        binding = DataBindingUtil.inflate(inflater, R.layout.menu_tab_fragment, container, false)
        initViews()
        return binding.root
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.debug(TAG, "setUserVisibleHint : $isVisibleToUser, isAdded : ${isAdded}")
        // Every visibility change offers the title layout to the host again.
        updateTitleLayout()
    }

    override fun initViews() {
        // Six entries fill exactly two rows of three, with the two MENU_EMPTY entries padding the
        // second row.
        val menuList = arrayOf(
            com.telvetia.mt.ui.main.MoreMenu.MENU_SETTINGS,
            com.telvetia.mt.ui.main.MoreMenu.MENU_TODO,
            com.telvetia.mt.ui.main.MoreMenu.MENU_SCHEDULE,
            com.telvetia.mt.ui.main.MoreMenu.MENU_VOTE,
            com.telvetia.mt.ui.main.MoreMenu.MENU_EMPTY,
            com.telvetia.mt.ui.main.MoreMenu.MENU_EMPTY
        )

        initMenuLayout(menuList.asList())

        // Shows only the info desk content and the email line, with the header, icon and subtitle
        // hidden.
        binding.infoDesk.apply {
            infoDeskHeader.visibility = View.GONE
            infoDeskContent.visibility = View.VISIBLE
            infoDeskIcon.visibility = View.GONE
            infoDeskSubtitle.visibility = View.GONE
            emailText.setPadding(0, 0, 0, 0)
            // Assigning paintFlags replaces all existing flags with the underline flag alone.
            emailText.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            emailText.text = Html.fromHtml(
                "<u>" + context.resources.getString(R.string.infodesk_email) + "</u>"
            )
            emailText.setOnClickListener { view ->
                sendEmail(
                    view
                )
            }
        }
    }

    override fun isActive(): Boolean {
        return false
    }
    // endregion
}
