/*
 * Shows the organization tab: it loads a grouped organization list from the server into a
 * sticky-header adapter, lets the user search it with suggested keywords, and updates member
 * presence live from MQTT messages. Server responses and the retry, refresh, search and back
 * actions all go through updateLoadingLayout, which records uiState and switches which of the
 * list, search bar, loading footer, empty, refresh and suggestion views are visible. isSearchMode
 * and searchKeyword remember the last request kind so the refresh button can repeat it, and
 * featuredSearchList is refilled from each list response to feed the suggestion view. Events from
 * onServerEvent either patch the adapter in place or trigger a reload or an MQTT start or stop,
 * and group menus open talk, letter or member-editing screens.
 */
package com.telvetia.mt.ui.organization

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telvetia.meettalk.databinding.OrganizationMainTabFragmentKBinding
import com.telvetia.meettalk.databinding.OrganizationSuggestedListItemBinding
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.base.startFavoriteGroupCreateActivity
import com.telvetia.mt.base.startFavoriteGroupManagementActivity
import com.telvetia.mt.base.startFavoriteGroupMemberListActivity
import com.telvetia.mt.base.startMyProfileActivity
import com.telvetia.mt.base.startOrganizationTreeActivity
import com.telvetia.mt.base.startOrganizationTreeActivityByLauncher
import com.telvetia.mt.base.startProfileActivity
import com.telvetia.mt.config.ServerConfig
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.telvetia.mt.util.Logger
import com.telvetia.mt.util.StringUtils2
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.GroupInfo2
import com.telvetia.mt.dto.MqttJsonDataDTO
import com.telvetia.mt.model.letterdata.TalkUser
import com.telvetia.mt.model.letterdata.LetterAddress
import com.telvetia.mt.database.LetterRepository
import com.telvetia.mt.f.inbox.OrganizationInfo
import com.telvetia.mt.protocol.talk.V2_PPADDR003_UserSearch
import com.telvetia.mt.protocol.talk.V2_PPFVGP004
import com.telvetia.mt.protocol.talk.V2_PPTLIST04_MainOrganList
import com.telvetia.mt.base.TasRequestFragment
import com.telvetia.mt.ui.letter.LetterWriteActivity
import com.telvetia.mt.ui.main.ActionItem
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.ui.organization.adapter.FavoriteListAdapter
import com.telvetia.mt.ui.organization.favorite.FavoriteMenuType
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderHost
import com.wemeets.meettalk.yura.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.igenius.mqttservice.MQTTServiceCommand
import net.igenius.mqttservice.MQTTServiceReceiver
import java.util.UUID

/**
 * 조직도 탭 화면을 구성한다.
 *
 */
class OrganizationMainTabFragmentK : TasRequestFragment(), Toggleable {

  /**
   * Assigned in onCreateView; any view access before that fails on the uninitialized lateinit.
   */
  private lateinit var bind: OrganizationMainTabFragmentKBinding
  /**
   * True after a keyword search is issued and false after a list reload; the refresh button and
   * the favorites event both read it.
   */
  private var isSearchMode = false

  private val gson = Gson()

  /**
   * The last keyword given to requestPPADDR003, reused when the refresh button retries a failed
   * search.
   */
  private var searchKeyword = ""

  /**
   * Mirrors the last state passed to updateLoadingLayout; isActive reads it to decide what a back
   * press undoes.
   */
  private var uiState = UIState.LIST

  /**
   * Keywords for the suggestion view, replaced with the first group's groupNames on each
   * successful list load and left as they were on failure.
   */
  private var featuredSearchList: MutableList<String> = ArrayList()

  /**
   * Built on first access, which happens in onCreateView while the RecyclerView is set up, so
   * requireContext is available by then.
   */
  private val adapter by lazy {
    // Loading, empty-URI and failed images all fall back to the same default thumbnail, cached in
    // memory and on disk.
    val displayOption = DisplayImageOptions.Builder()
      .showImageOnLoading(R.drawable.thumb_list_default)
      .showImageForEmptyUri(R.drawable.thumb_list_default)
      .showImageOnFail(R.drawable.thumb_list_default)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .considerExifParams(true)
      .build()
    // The first callback gets clicked member rows and the second gets group clicks, routed to
    // itemClick and groupClick respectively.
    FavoriteListAdapter(
      requireContext(),
      ImageLoader.getInstance(),
      displayOption,
      {
        // 클릭한 아이템을 처리
        itemClick(it)
      },
      {
        groupClick(it)
      }
    )
  }

  /**
   * 진입할 수 있는 View 모드 타입
   *
   */
  private enum class UIState {
    /** 처리중 화면 */
    LOADING,
    /** 검색결과 없음 화면 */
    EMPTY,
    /** 에러발생 화면 */
    REFRESH,
    /** 리스트 화면 */
    LIST,
    /** 검색 및 추천 키워드 화면 */
    SUGGEST,
    /** 검색결과 화면 */
    SEARCH
  }

  /**
   * 서버에서 전송한 데이터를 수신할 수 있는 BroadcastReceiver를 구현한다.
   *
   */
  private val mqttReceiver: MQTTServiceReceiver = object : MQTTServiceReceiver() {

    override fun onConnectionStatus(context: Context?, connected: Boolean) {
      /** no-impl */
    }

    override fun onConnectionSuccessful(context: Context?, serverURI: String?) {
      Logger.d(TAG, "onConnectionSuccessful=$serverURI")
    }

    override fun onException(context: Context?, serverURI: String?, throwable: Exception?) {
      Logger.e(TAG, "onException=$serverURI", throwable)
    }

    // Only messages on the presence topic prefix whose body parses and carries a presence object
    // reach the adapter; everything else is logged and dropped.
    override fun onMessageArrived(context: Context?, topic: String?, payload: ByteArray?) {
      // Presence 토픽이 아니면 무시
      if (topic != null && !topic.startsWith("/m-talk/silvy/PRESENCE/USER/")) {
        Logger.d(TAG, "onMessageArrived, prefix not matched")
        return
      }
      if (payload == null) {
        Logger.d(TAG, "onMessageArrived, payload is null")
        return
      }

      val payloadStr = String(payload, Charsets.UTF_8)
      Logger.d(TAG, "onMessageArrived, payload=$payloadStr")
      // Malformed JSON yields null instead of throwing, so the presence check below skips the
      // update.
      val jsonData = try { gson.fromJson(payloadStr, MqttJsonDataDTO::class.java) } catch (e: JsonParseException) { null }
      if (jsonData?.presence != null) {
        // Sets the PC and mobile status of the adapter row whose id matches the message uid.
        adapter.updateChildStat(
          jsonData.uid, jsonData.presence.pcStat, jsonData.presence.moStat
        )
      }
    }

    override fun onPublishSuccessful(context: Context?, requestId: String?, topic: String?) {
      Logger.d(TAG, "onPublishSuccessful=$topic")
    }

    override fun onSubscriptionError(context: Context?, requestId: String?, topic: String?, throwable: Exception?) {
      Logger.e(TAG, "onSubscriptionError=$topic", throwable)
    }

    override fun onSubscriptionSuccessful(context: Context?, requestId: String?, topic: String?) {
      Logger.d(TAG, "onSubscriptionSuccessful=$topic")
    }
  }

  /**
   * 즐겨찾기 그룹에 대한 메뉴(대화, 쪽지, 멤버추가, 멤버제외, 즐겨찾기 관리)를 선택 박스로 보여주고, 선택한 메뉴를 처리한다.
   *
   * @param item 클릭한 아이템
   */
  private fun groupClick(item: Any) {
    // Items that are not GroupInfo2 are ignored and no menu is shown.
    if (item is GroupInfo2) {
      // Labels are built in menuList order, so the selected index maps straight back to a
      // FavoriteMenuType.
      val menuList = FavoriteMenuType.allItems()
      val labelStrings = menuList.map {
        getString(it.labelResId)
      }.toTypedArray()

      dialogManager.showSelectionListWithListener(labelStrings,
        false,
        { _, which, _ ->
          if (which == -1) {
            // An index of -1 means no row was chosen, so the dialog result is ignored.
            return@showSelectionListWithListener
          }
          val selectedItem = menuList[which]
          when (selectedItem) {
            FavoriteMenuType.TALK -> {
              val userIdList = item.members
              // A group with no members shows a notice instead of opening a conversation.
              if (userIdList.isNullOrEmpty()) {
                dialogManager.showMessageWithOptions(
                  getString(R.string.talk_member_none),
                  getString(R.string.confirm),
                  null
                )
                return@showSelectionListWithListener
              }

              // The conversation screen is addressed by class name and opened with NEW_TASK and
              // CLEAR_TOP flags.
              val intent = Intent().setClassName(requireContext(), "com.telvetia.mt.ui.talk.TalkConversationActivity").apply {
                this.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
              }

              // Members are passed twice: as a string array of ids and as the full parcelable
              // member list.
              val paramsIdList = userIdList.map { it.id.toString() }.toTypedArray()
              intent.putExtra("USERIDNFR_LIST", paramsIdList)
              intent.putParcelableArrayListExtra(
                "ADDRESS_LIST", ArrayList(userIdList)
              )
              startActivity(intent)
            }

            FavoriteMenuType.LETTER -> {
              val userIdList = item.members
              // As with talk, a group with no members only shows a notice.
              if (userIdList.isNullOrEmpty()) {
                dialogManager.showMessageWithOptions(
                  getString(R.string.talk_member_none),
                  getString(R.string.confirm),
                  null
                )
                return@showSelectionListWithListener
              }

              val intent = Intent(context, LetterWriteActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
              )

              // Each member becomes a TalkUser built from id, name, position and department for
              // the RECEIVERS extra.
              val paramsIdList = userIdList.map {
                TalkUser(it.id.toString(), it.name, it.position, it.deptName)
              }
              intent.putExtra("RECEIVERS", ArrayList(paramsIdList))
              // The letter screen takes its receivers from the shared repository list, as the profile's letter button fills it.
              LetterRepository.clearSelectLetterUserList()
              LetterRepository.addSelectLetterUserList(userIdList.map { LetterAddress(it.id, it.name, it.position, it.deptName) })
              startActivity(intent)
            }

            FavoriteMenuType.ADD_MEMBER -> {
              val maxMemberCount = FavoriteGroupMemberListFragment.MAX_MEMBERS
              val title = getString(R.string.favorit_group_select_member_title)
              // Opens the organization tree picker capped at MAX_MEMBERS, with the group's current
              // members passed in.
              val orgIntent = requireContext().startOrganizationTreeActivityByLauncher(
                maxMemberCount,
                3,
                title,
                ArrayList(item.members)
              )
              // The group id travels on the intent so onActivityResult can read it back under
              // request code 5892.
              startActivityForResult(orgIntent.putExtra("FG_GROUP_ID", item.favoriteGroupId), 5892)
            }

            FavoriteMenuType.DEL_MEMBER -> {
              requireContext().startFavoriteGroupMemberListActivity(item)
            }

            FavoriteMenuType.MANAGER -> {
              requireContext().startFavoriteGroupManagementActivity(item)
            }
          }
        },
        item.groupName,
        getString(R.string.cancel),
        null
      )
    }
  }

  /**
   * 클릭한 아이템에 따라 즐겨찾기 그룹 멤버 목록, 내 프로필 또는 사용자 프로필 화면을 연다.
   *
   * @param item 클릭한 아이템
   */
  private fun itemClick(item: UserProfile) {
    // While a pull-to-refresh reload is running, clicks only show a toast, because the adapter
    // contents are about to be replaced.
    if (bind.swipeRefresh.isRefreshing) {
      Toast.makeText(requireContext(), R.string.organization_loading, Toast.LENGTH_SHORT).show()
      return
    }

    // Group rows open the member list; a member row opens the own profile when its id equals
    // BaseFragment.myUserId, and that user's profile otherwise.
    if (item is GroupInfo2) {
      requireContext().startFavoriteGroupMemberListActivity(item)
    } else {
      if (item.id == BaseFragment.myUserId) {
        requireContext().startMyProfileActivity()
      }
      else {
        requireContext().startProfileActivity(item)
      }
    }
  }

  /**
   * 입력한 키워드를 기반으로 검색 서버에 조회를 요청한다.
   *
   * @param keyword 검색 키워드
   */
  private fun requestPPADDR003(keyword: String) {
    // Both the success and the failure callbacks dismiss this dialog.
    dialogManager.showLoadingDialog(false)
    // Set before the request so that a failed search is retried as a search by the refresh button.
    isSearchMode = true
    searchKeyword = keyword

    requestToServerWithFail(V2_PPADDR003_UserSearch(requireContext(), keyword), {
      dialogManager.dismissLoading()
      if (it.isSuccess()) {
        // Search results replace the whole list contents.
        adapter.clear()
        adapter.setGroups(it.organizationList)

        // Only the first returned group's member list decides between the empty view and the
        // result view.
        if (it.organizationList[0].members.isEmpty()) {
          updateLoadingLayout(UIState.EMPTY)
        }
        else{
          updateLoadingLayout(UIState.SEARCH)
        }
      }
      else{
        // Status 1 is shown as the empty view rather than as an error message.
        if(it.status == 1){
          updateLoadingLayout(UIState.EMPTY)
        }
        else{
          showErrorResultCode(it.status)
          updateLoadingLayout(UIState.REFRESH)
        }
      }

    }, {
      // A failed request leaves the refresh view so the user can retry the search.
      dialogManager.dismissLoading()
      updateLoadingLayout(UIState.REFRESH)
    })
  }

  /**
   * 서버에서 조직도 리스트를 조회하여 갱신한다.
   *
   */
  private fun requestPPTLIST03() {
    // Clearing isSearchMode makes the refresh button retry the full list and lets the favorites
    // event apply to it again.
    isSearchMode = false
    // No dialog is shown here; callers show the LOADING state or the swipe spinner, and the LIST
    // and REFRESH states stop that spinner.
    requestToServerWithFail(V2_PPTLIST04_MainOrganList(requireContext()), {

      if (it.isSuccess()) {
        adapter.clear()
        adapter.setGroups(it.organizationList)
        updateLoadingLayout(UIState.LIST)

        featuredSearchList.clear()
        // Suggestions are taken from the first returned group's groupNames.
        featuredSearchList.addAll(it.organizationList[0].groupNames)
      }
      else{
        showErrorResultCode(it.status)
        updateLoadingLayout(UIState.REFRESH)
      }
    }, {
      updateLoadingLayout(UIState.REFRESH)
    })
  }

  /**
   * 서비스 서버로 부터 지속적인 연결을 유지하기 위해 MQTT 서비스를 시작한다.
   *
   */
  private fun startMqttService() {
    // A new random client id is used on every connect.
    MQTTServiceCommand.connect(
      requireContext(),
      ServerConfig.getMqttUrl(),
      UUID.randomUUID().toString(),
      "guest",
      "guest"
    )
    // Subscribes to the presence topic of the current user, matching the prefix onMessageArrived
    // filters on; the receiver is registered after connect and subscribe.
    val topic = "/m-talk/silvy/PRESENCE/USER/${BaseFragment.myUserId}"
    MQTTServiceCommand.subscribe(requireContext(), 0, true, topic)
    mqttReceiver.register(requireContext())
  }

  /**
   * 서버와 지속적인 연결을 해제하기 위해 MQTT 서비스를 종료한다.
   *
   */
  private fun stopMqttService() {
    MQTTServiceCommand.disconnect(requireContext())
    // unregister throws IllegalArgumentException when the receiver is not registered, for example
    // when a stop runs without a matching start; that case is caught and only logged.
    try {
      mqttReceiver.unregister(requireContext())
    } catch (e: IllegalArgumentException) {
      Logger.d(TAG, "MQTTServiceReceiver not registered, nothing to unregister")
    }
  }

  /**
   * UI 상태에 따른 모드를 처리한다.
   *
   * @param uiState [UIState]
   */
  private fun updateLoadingLayout(uiState: UIState) {
    // Stored before the views change so isActive sees the new state.
    this.uiState = uiState
    // Each state sets all six views explicitly, so the result does not depend on the state before.
    when (uiState) {
      // LOADING shows only the footer and, unlike the other states, leaves the swipe spinner as it
      // is.
      UIState.LOADING -> {
        bind.recyclerView.visibility = View.GONE
        bind.searchBar.visibility = View.GONE
        bind.loadingFooter.root.visibility = View.VISIBLE
        bind.noSearchLayout.root.visibility = View.GONE
        bind.refreshLayout.root.visibility = View.GONE
        bind.suggestedList.root.visibility = View.GONE
      }

      // LIST and SEARCH share one layout and differ only in uiState, which changes what a back
      // press does.
      UIState.LIST, UIState.SEARCH -> {
        bind.recyclerView.visibility = View.VISIBLE
        bind.searchBar.visibility = View.VISIBLE
        bind.loadingFooter.root.visibility = View.GONE
        bind.noSearchLayout.root.visibility = View.GONE
        bind.refreshLayout.root.visibility = View.GONE
        bind.suggestedList.root.visibility = View.GONE
        bind.swipeRefresh.setRefreshing(false)
      }

      UIState.REFRESH -> {
        bind.recyclerView.visibility = View.GONE
        bind.searchBar.visibility = View.GONE
        bind.loadingFooter.root.visibility = View.GONE
        bind.noSearchLayout.root.visibility = View.GONE
        bind.refreshLayout.root.visibility = View.VISIBLE
        bind.suggestedList.root.visibility = View.GONE
        bind.swipeRefresh.setRefreshing(false)
      }

      UIState.SUGGEST -> {
        bind.recyclerView.visibility = View.GONE
        bind.searchBar.visibility = View.VISIBLE
        bind.loadingFooter.root.visibility = View.GONE
        bind.noSearchLayout.root.visibility = View.GONE
        bind.refreshLayout.root.visibility = View.GONE
        bind.suggestedList.root.visibility = View.VISIBLE
        bind.swipeRefresh.setRefreshing(false)
        // The suggestion rows are rebuilt every time SUGGEST is entered.
        updateSuggestLayout()
      }

      UIState.EMPTY -> {
        bind.recyclerView.visibility = View.GONE
        bind.searchBar.visibility = View.VISIBLE
        bind.loadingFooter.root.visibility = View.GONE
        bind.noSearchLayout.root.visibility = View.VISIBLE
        bind.refreshLayout.root.visibility = View.GONE
        bind.suggestedList.root.visibility = View.GONE
        bind.swipeRefresh.setRefreshing(false)
      }
    }
  }

  /**
   * 추천 검색 키워드 화면을 그리는 함수로, uiState가 SUGGEST 될 때 호출만 해주면, 자동으로 데이터를 가지고 화면을 새로 그려준다.
   */
  private fun updateSuggestLayout() {
    // Old rows are removed first so that entering SUGGEST again does not duplicate them.
    bind.suggestedList.container.removeAllViews()
    bind.suggestedList.container.visibility = View.VISIBLE

    // With no keywords the whole container is hidden.
    if (featuredSearchList.size == 0) {
      bind.suggestedList.container.visibility = View.GONE
      return
    }

    val inflater = LayoutInflater.from(requireContext())

    for (suggest in featuredSearchList) {
      val headerBinding = OrganizationSuggestedListItemBinding.inflate(inflater, null, false)

      headerBinding.text.text = suggest
      val setRootClickListener =  View.OnClickListener {
        // Tapping a keyword puts it into the search bar through setTextAndSearch.
        bind.searchBar.setTextAndSearch(suggest)
      }
      headerBinding.root.setOnClickListener(setRootClickListener)
      bind.suggestedList.container.addView(headerBinding.root)
    }
  }

  /**
   * 다른 화면에서 전송된 Event에 따른 처리를 한다.
   *
   */
  @SuppressLint("NotifyDataSetChanged")
  override fun onServerEvent(
    updateCase: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?
  ) {
    // The base class handles the event first; only the codes listed below are handled here.
    super.onServerEvent(updateCase, arg1, arg2, obj1, obj2)
    when (updateCase) {
      4115 -> {
        // Runs on the main dispatcher because it changes adapter data and notifies the
        // RecyclerView.
        CoroutineScope(Dispatchers.Main).launch {
          val maxSize = adapter.groupInfos.size
          for (i in 0 until maxSize) {
            // Every group in the adapter is cast to OrganizationInfo to reach its members.
            val parent = adapter.getGroupInfo(i) as OrganizationInfo
            val childList = parent.members
            var isFound = false
            for (child in childList) {
              // Only the first member whose id equals BaseFragment.myUserId gets the new picture,
              // and the search stops there.
              if (child.id == BaseFragment.myUserId) {
                // The picture URL is the string form of obj1.
                child.pictureUrl = "$obj1"
                adapter.notifyDataSetChanged()
                isFound = true
                break
              }
            }

            // Stops the outer loop as soon as one group contained the user.
            if (isFound) {
              break
            }
          }
        }
      }

      65634 -> {
        // Reloads the full organization list.
        requestPPTLIST03()
      }

      65639 -> {
        // Starts presence updates, as onResume does.
        startMqttService()
      }

      65640 -> {
        // Stops presence updates, as onPause does.
        stopMqttService()
      }

      65633 -> {
        run {
          // Ignored while search results are shown, because the adapter then holds search groups
          // instead of the favorites section.
          if (obj1 != null && !isSearchMode) {
            var targetPosition = 0
            val maxSize = adapter.groupInfos.size
            for (i in 0 until maxSize) {
              val group = adapter.groupInfos[i]
              // The target is the favorites section (favorite but not the favorite-group one); if none matches, position
              // 0 is used.
              if (group.favorite && !group.favoriteGroup) {
                targetPosition = i
                break
              }
            }

            val info = obj1 as UserProfile
            val parent = adapter.getGroupInfo(targetPosition) as OrganizationInfo
            when (arg1) {
              // Adding expands the section if it is collapsed, then puts the profile at the top of
              // both the adapter and the members list.
              5889 -> {
                Logger.d(TAG, "즐겨찾기 추가 : $targetPosition")
                if (!parent.expanded) {
                  parent.expanded = true
                  adapter.notifyDataSetChanged()
                }
                adapter.addChild(targetPosition, info)
                parent.members.add(0, info)
              }

              5890 -> {
                Logger.d(TAG, "즐겨찾기 제거 : $targetPosition")
                val childList = parent.members
                val childMaxSize = childList.size

                // Removing drops the first member with a matching id from both the adapter and the
                // members list.
                for (i in 0 until childMaxSize) {
                  val child = childList[i]
                  if (info.id == child.id) {
                    Logger.d(TAG, "즐겨찾기 찾았음 : $i")
                    adapter.removeChild(targetPosition, i)
                    parent.members.removeAt(i)
                    break
                  }
                }

                // A section left with no members is collapsed.
                if (childList.size <= 0) {
                  parent.expanded = false
                  adapter.notifyDataSetChanged()
                }
              }
            }

            // The title is rebuilt after both cases: with 3 children it becomes the favorites
            // title followed by " (3)", and with 0 it is the plain title.
            val childSize = adapter.getChildCount(targetPosition)
            parent.displayName = requireContext().resources.getString(R.string.favorit_title)
            if (childSize > 0) {
              parent.displayName = "${parent.displayName} ($childSize)"
            }
          }
        }
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Handles only the member picker started with request code 5892 that returned RESULT_OK with
    // data.
    if (requestCode == 5892 && resultCode == Activity.RESULT_OK && data != null) {
      dialogManager.showLoadingDialog(false)

      // Falls back to -1 when the group id extra is missing.
      val fvgid = data.getIntExtra(
        "FG_GROUP_ID", -1
      )
      val selectParcelableList =
        data.getParcelableArrayListExtra<UserProfile>("SELECT_LIST")!!
      // The request gets the ids as strings alongside the full selected profiles.
      val paramsIdList = selectParcelableList.map { it.id.toString() }.toTypedArray()

      requestToServer(V2_PPFVGP004(
        fvgid, paramsIdList, selectParcelableList
      )) {
        dialogManager.dismissLoading()
        if (it.isSuccess()) {
          // On success the whole list is reloaded so the group shows its new members.
          requestPPTLIST03()
        }
        else {
          showErrorResultCode(it.status)
        }
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The title bar is set before the view is inflated; updateTitleLayout needs only the activity
    // and context.
    updateTitleLayout()
    bind = OrganizationMainTabFragmentKBinding.inflate(inflater, container, false)
    // RecyclerView 에 adapter 등록
    bind.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    bind.recyclerView.itemAnimator = DefaultItemAnimator()
    // The sticky header decoration reads group headers from the same adapter the list uses.
    bind.recyclerView.addItemDecoration(StickyHeaderHost(adapter))
    bind.recyclerView.adapter = adapter

    // Pull-to-refresh always reloads the full list, even after a search, which also clears
    // isSearchMode.
    bind.swipeRefresh.setOnRefreshListener { _ ->
      requestPPTLIST03()
    }

    // The refresh button repeats the last kind of request: the search with its stored keyword or
    // the full list.
    bind.refreshLayout.refreshButton.setOnClickListener {
      updateLoadingLayout(UIState.LOADING)
      if (isSearchMode) {
        requestPPADDR003(searchKeyword)
      }
      else {
        requestPPTLIST03()
      }
    }

    val et = bind.searchBar.getSearchEdit()
    // Pressing the search field switches to the suggestion view; returning false lets the field
    // still handle the touch itself.
    et.setOnTouchListener { _, event ->
      if (event.action == MotionEvent.ACTION_DOWN) {
        et.requestFocus()
        updateLoadingLayout(UIState.SUGGEST)
      }

      return@setOnTouchListener false
    }
    bind.searchBar.setOnSearchText {

      if (it.isEmpty()) { // 빈칸이면  검색 미리보기 닫기
        requestPPTLIST03()
      }
      else if (StringUtils2.isBlank(it) || (StringUtils2.hasMultiByteChars(it) && it.length < 4) || (!StringUtils2.hasMultiByteChars(
          it
        ) && it.length < 2)
      ) {
        // Blank input is rejected, as is multibyte input shorter than 4 characters or other input
        // shorter than 2: "ab" is searched, while "a" only shows this toast.
        Toast.makeText(requireContext(), R.string.search_input_message_min_length, Toast.LENGTH_SHORT).show()
      }
      else {
        // The keypad is hidden before the search starts.
        bind.searchBar.hideKeypad()
        requestPPADDR003(it)
      }
    }
    return bind.root
  }

  override fun onPause() {
    super.onPause()
    // MQTT is stopped here and started in onResume only while this tab is attached, visible and
    // marked visible to the user.
    if (isAdded && isVisible && userVisibleHint) {
      stopMqttService()
    }
  }

  override fun onResume() {
    super.onResume()
    if (isAdded && isVisible && userVisibleHint) {
      startMqttService()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The loading footer shows until the first list response sets another state.
    updateLoadingLayout(UIState.LOADING)
    requestPPTLIST03()
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // The title bar is refreshed whenever the visibility hint changes; updateTitleLayout itself
    // checks the hint.
    updateTitleLayout()
  }

  /**
   * Back-press handler that returns true when it used the press: open dialogs close first, then
   * SUGGEST reloads the list, then SEARCH or EMPTY cancels the search.
   */
  override fun isActive(): Boolean {
    Logger.d(TAG, "onTabBackPressed")
    if (dialogManager.isAnyDialogShowing()) {
      dialogManager.dismissAll()
      return true
    }
    if (uiState == UIState.SUGGEST) {
      requestPPTLIST03()
      return true
    }
    else if (uiState == UIState.SEARCH || uiState == UIState.EMPTY) {
      bind.searchBar.cancelSearch()
      return true
    }

    return false
  }

  fun updateTitleLayout() {
    Logger.d(TAG, "updateTitleLayout, getUserVisibleHint: $userVisibleHint, isAdded : $isAdded")
    // The title layout is pushed only when the host implements ActionItem and this tab
    // is visible and attached.
    if (activity is ActionItem && userVisibleHint && isAdded) {
      val layoutInflater = LayoutInflater.from(requireContext())
      // The title layout is inflated without a parent and handed to the host activity through
      // onItemClick.
      val layout = layoutInflater.inflate(R.layout.title_organization_layout, null)
      layout.findViewById<View>(R.id.org_talk_plus_icon).setOnClickListener {
        requireContext().startOrganizationTreeActivity()
      }
      layout.findViewById<View>(R.id.fvrt_group_creation_icon).setOnClickListener {
        requireContext().startFavoriteGroupCreateActivity()
      }
      (activity as ActionItem).onItemClick(layout)
    }
  }

  companion object {
    /**
     * Log tag shared by all logging in this class.
     */
    val TAG = OrganizationMainTabFragmentK::class.java.simpleName
  }
}
