/*
 * Turns Android layout resource ids and root-view tags into the matching data-binding objects for
 * 74 layouts. A static SparseIntArray maps each R.layout id to a local number from 1 to 74.
 * getDataBinder splits that number into blocks of 50 and hands it to one of two factory methods,
 * and each factory checks the root view's tag string before it constructs the binding class for
 * that layout. getLayoutId runs the other way, from a tag string back to a resource id, through a
 * HashMap held in a nested class, and convertBrIdToString names the three binding variable ids.
 * Every table is static and filled once by a static initializer, so instances carry no state of
 * their own.
 */
package com.telvetia.meettalk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.databinding.LinearContainerBindingImpl;
import com.telvetia.meettalk.databinding.CheckableRowBindingImpl;
import com.telvetia.meettalk.databinding.MenuTabFragmentBindingImpl;
import com.telvetia.meettalk.databinding.ProjectListEmptyLayoutBindingImpl;
import com.telvetia.meettalk.databinding.ReceiverRowBinding;
import com.telvetia.meettalk.databinding.EmptyRecyclerBinding;
import com.telvetia.meettalk.databinding.ProjectListBinding;
import com.telvetia.meettalk.databinding.VoteDetailBinding;
import com.telvetia.meettalk.databinding.ScheduleCalendarBinding;
import com.telvetia.meettalk.databinding.ProjectTopicLayoutAttachBindingImpl;
import com.telvetia.meettalk.databinding.VoteDetailItemBindingImpl;
import com.telvetia.meettalk.databinding.NScheduleDayListGroupItemBindingImpl;
import com.telvetia.meettalk.databinding.ProjectTopicLayoutAttachDummyBindingImpl;
import com.telvetia.meettalk.databinding.VoteListBindingImpl;
import com.telvetia.meettalk.databinding.NScheduleDayListItemBindingImpl;
import com.telvetia.meettalk.databinding.SettingsMainFragmentItemRowBindingImpl;
import com.telvetia.meettalk.databinding.VoteListItemBindingImpl;
import com.telvetia.meettalk.databinding.NScheduleDetailBindingImpl;
import com.telvetia.meettalk.databinding.SettingMenuBinding;
import com.telvetia.meettalk.databinding.TaskTabsBinding;
import com.telvetia.meettalk.databinding.CalendarMainBinding;
import com.telvetia.meettalk.databinding.RoomListBinding;
import com.telvetia.meettalk.databinding.ListViewBinding;
import com.telvetia.meettalk.databinding.TalkLetterListFragmentBindingImpl;
import com.telvetia.meettalk.databinding.VoteWriteBindingImpl;
import com.telvetia.meettalk.databinding.ScheduleCalendarBinding2;
import com.telvetia.meettalk.databinding.TalkRoomEmptyBinding;
import com.telvetia.meettalk.databinding.EditableItemBinding;
import com.telvetia.meettalk.databinding.ScheduleWeekRowBinding;
import com.telvetia.meettalk.databinding.TalkRoomContentBinding;
import com.telvetia.meettalk.databinding.ScheduleSearchListContentBinding;
import com.telvetia.meettalk.databinding.TalkRoomListBinding;
import com.telvetia.meettalk.databinding.ScheduleListItemBinding;
import com.telvetia.meettalk.databinding.MessageWriteBinding;
import com.telvetia.meettalk.databinding.ScheduleSideMenuBindingImpl;
import com.telvetia.meettalk.databinding.DashboardBindingImpl;
import com.telvetia.meettalk.databinding.ScheduleWriteBindingImpl;
import com.telvetia.meettalk.databinding.TitleLetterLayoutBindingImpl;
import com.telvetia.meettalk.databinding.DialogBackupProgressBindingImpl;
import com.telvetia.meettalk.databinding.SearchBarBindingImpl;
import com.telvetia.meettalk.databinding.TodoDetailBindingImpl;
import com.telvetia.meettalk.databinding.MemberProfileRowBinding;
import com.telvetia.meettalk.databinding.TodoDetailMoreLayoutBindingImpl;
import com.telvetia.meettalk.databinding.TitleListBinding;
import com.telvetia.meettalk.databinding.OrganizationGroupItemBinding;
import com.telvetia.meettalk.databinding.ProjectListBinding2;
import com.telvetia.meettalk.databinding.OrganizationMainTabFragmentBindingImpl;
import com.telvetia.meettalk.databinding.TodoListV2BindingImpl;
import com.telvetia.meettalk.databinding.InfoDeskBindingImpl;
import com.telvetia.meettalk.databinding.ItemMemberBindingImpl;
import com.telvetia.meettalk.databinding.TodoMainBindingImpl;
import com.telvetia.meettalk.databinding.LayoutAttachBindingImpl;
import com.telvetia.meettalk.databinding.OrganizationSearchLayoutBindingImpl;
import com.telvetia.meettalk.databinding.TodoModifyBindingImpl;
import com.telvetia.meettalk.databinding.FileItemRowBindingImpl;
import com.telvetia.meettalk.databinding.OrganizationSuggestedListItemBindingImpl;
import com.telvetia.meettalk.databinding.TodoModifyEndDateInfoBindingImpl;
import com.telvetia.meettalk.databinding.LetterMemberFragmentBindingImpl;
import com.telvetia.meettalk.databinding.OrganizationSuggestedListLayoutKBindingImpl;
import com.telvetia.meettalk.databinding.DateReasonBindingImpl;
import com.telvetia.meettalk.databinding.ProfileItemBindingImpl;
import com.telvetia.meettalk.databinding.OrganizationTreeBindingImpl;
import com.telvetia.meettalk.databinding.TodoWriteAttBindingImpl;
import com.telvetia.meettalk.databinding.LetterTitleLayoutBindingImpl;
import com.telvetia.meettalk.databinding.TreeItemBindingImpl;
import com.telvetia.meettalk.databinding.TodoWriteBindingImpl;
import com.telvetia.meettalk.databinding.LoginFragmentVariantBindingImpl;
import com.telvetia.meettalk.databinding.ButtonRowBinding;
import com.telvetia.meettalk.databinding.TodoWriteBinding3;
import com.telvetia.meettalk.databinding.MenuItemBinding;
import com.telvetia.meettalk.databinding.NoSearchBindingImpl;
import com.telvetia.meettalk.databinding.RefreshBindingImpl;
import com.telvetia.meettalk.databinding.FooterviewLoadingLayoutBindingImpl;
import com.telvetia.meettalk.databinding.TitleListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for this app's layouts, built on the data-binding DataBinderMapper base class. It
 * declares no instance fields, so separate instances behave the same and read the same static
 * tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of these layouts". If numbering started at 0,
   * common_no_search_layout could not be told apart from an unknown id and would never get a
   * binding.
   */
  private static final int LAYOUT_COMMON_NO_SEARCH_LAYOUT = 1;

  private static final int LAYOUT_COMMON_REFRESH_LAYOUT = 2;

  private static final int LAYOUT_DIALOG_BACKUP_PROGRESS = 3;

  private static final int LAYOUT_FAVORITE_GROUP_MEMBERS_FRAGMENT = 4;

  private static final int LAYOUT_FOOTERVIEW_LOADING_LAYOUT = 5;

  private static final int LAYOUT_INFO_DESK = 6;

  private static final int LAYOUT_LAYOUT_ATTACH = 7;

  private static final int LAYOUT_LAYOUT_ATTACH_ROW = 8;

  private static final int LAYOUT_LETTER_MEMBER_FRAGMENT = 9;

  private static final int LAYOUT_LETTER_MEMBER_ITEM_ROW = 10;

  private static final int LAYOUT_LETTER_TITLE_LAYOUT = 11;

  /**
   * Registered for the resource login_fragment_kolon and its tag string. The constant name leaves
   * out that suffix, so search by the resource name when changing this layout.
   */
  private static final int LAYOUT_LOGIN_FRAGMENT = 12;

  private static final int LAYOUT_MENU_TAB_BUTTON = 13;

  private static final int LAYOUT_MENU_TAB_FRAGMENT = 14;

  private static final int LAYOUT_N_SCHEDULE_DAY_LIST = 15;

  private static final int LAYOUT_N_SCHEDULE_DAY_LIST_DIALOG = 16;

  private static final int LAYOUT_N_SCHEDULE_DAY_LIST_GROUP_ITEM = 17;

  private static final int LAYOUT_N_SCHEDULE_DAY_LIST_ITEM = 18;

  private static final int LAYOUT_N_SCHEDULE_DETAIL = 19;

  private static final int LAYOUT_N_SCHEDULE_MAIN = 20;

  private static final int LAYOUT_N_SCHEDULE_MEETING_ATTEND = 21;

  private static final int LAYOUT_N_SCHEDULE_MONTH = 22;

  private static final int LAYOUT_N_SCHEDULE_MONTH_ROW = 23;

  private static final int LAYOUT_N_SCHEDULE_SEARCH_LIST = 24;

  private static final int LAYOUT_N_SCHEDULE_SEARCH_LIST_ITEM = 25;

  private static final int LAYOUT_N_SCHEDULE_SIDE_MENU = 26;

  private static final int LAYOUT_N_SCHEDULE_WRITE = 27;

  private static final int LAYOUT_ORGANIZATION_CATEGORY_LAYOUT = 28;

  /**
   * Stands for the resource organization_expandable_list_fragment_item_row_child. The constant
   * uses a shortened name, but the map entry, the tag literal and the error message all use the
   * full resource name.
   */
  private static final int LAYOUT_ORGANIZATION_EXPANDABLE_CHILD = 29;

  /**
   * Stands for the resource organization_expandable_list_fragment_item_row_group, with the same
   * split between a short constant name and a full resource name as the child row above.
   */
  private static final int LAYOUT_ORGANIZATION_EXPANDABLE_GROUP = 30;

  private static final int LAYOUT_ORGANIZATION_MAIN_TAB_FRAGMENT_K = 31;

  private static final int LAYOUT_ORGANIZATION_SEARCH_ITEM = 32;

  private static final int LAYOUT_ORGANIZATION_SEARCH_LAYOUT = 33;

  private static final int LAYOUT_ORGANIZATION_SUGGESTED_LIST_ITEM = 34;

  private static final int LAYOUT_ORGANIZATION_SUGGESTED_LIST_LAYOUT_K = 35;

  private static final int LAYOUT_ORGANIZATION_TREE = 36;

  private static final int LAYOUT_ORGANIZATION_TREE_ITEM = 37;

  private static final int LAYOUT_POPUP_MENU_BUTTON = 38;

  private static final int LAYOUT_POPUP_MENU_CONTAINER = 39;

  private static final int LAYOUT_PROJECT_LIST_EMPTY_LAYOUT = 40;

  private static final int LAYOUT_PROJECT_SCHEDULE_SEARCH_LIST = 41;

  private static final int LAYOUT_PROJECT_TOPIC_LAYOUT_ATTACH = 42;

  private static final int LAYOUT_PROJECT_TOPIC_LAYOUT_ATTACH_DUMMY = 43;

  private static final int LAYOUT_SETTINGS_MAIN_FRAGMENT_ITEM_ROW = 44;

  private static final int LAYOUT_SETTINGS_MAIN_FRAGMENT_N = 45;

  private static final int LAYOUT_TALK_BOOKMARK_ACTIVITY = 46;

  private static final int LAYOUT_TALK_LETTER_LIST_FRAGMENT = 47;

  private static final int LAYOUT_TALK_ROOM_EMPTY_LAYOUT = 48;

  private static final int LAYOUT_TALK_ROOM_FRAGMENT = 49;

  /**
   * 50 is the last number of the first block: (50 - 1) / 50 = 0, so talk_room_fragmentk is built
   * by createFirstGroupBinding.
   */
  private static final int LAYOUT_TALK_ROOM_FRAGMENTK = 50;

  /**
   * 51 opens the second block: (51 - 1) / 50 = 1. This constant and every later one must have its
   * case in createSecondGroupBinding; a case placed in the first factory would never be reached.
   */
  private static final int LAYOUT_TASK_BOARD_EMPTY_LAYOUT = 51;

  private static final int LAYOUT_TASK_BOARD_FRAGMENT = 52;

  private static final int LAYOUT_TITLE_LETTER_LAYOUT = 53;

  private static final int LAYOUT_TODO_DETAIL = 54;

  private static final int LAYOUT_TODO_DETAIL_MORE_LAYOUT = 55;

  private static final int LAYOUT_TODO_LIST = 56;

  private static final int LAYOUT_TODO_LIST_V2 = 57;

  private static final int LAYOUT_TODO_MAIN = 58;

  private static final int LAYOUT_TODO_MODIFY_END_DATE = 59;

  private static final int LAYOUT_TODO_MODIFY_END_DATE_INFO = 60;

  private static final int LAYOUT_TODO_MODIFY_END_DATE_ROW = 61;

  private static final int LAYOUT_TODO_WRITE = 62;

  private static final int LAYOUT_TODO_WRITE_ATT = 63;

  private static final int LAYOUT_TODO_WRITE_MORE_LAYOUT = 64;

  private static final int LAYOUT_TODO_WRITE_MORE_MENU = 65;

  private static final int LAYOUT_TODO_WRITE_ROW = 66;

  private static final int LAYOUT_VOTE_DETAIL = 67;

  private static final int LAYOUT_VOTE_DETAIL_ITEM = 68;

  private static final int LAYOUT_VOTE_LIST = 69;

  private static final int LAYOUT_VOTE_LIST_ITEM = 70;

  private static final int LAYOUT_VOTE_MAIN = 71;

  private static final int LAYOUT_VOTE_USER_LIST = 72;

  private static final int LAYOUT_VOTE_WRITE = 73;

  /**
   * 74 is the highest number and matches the initial capacity of LAYOUT_ID_MAP and
   * InnerLayoutIdLookup.sKeys. Adding a layout takes a new number here, a put in both static
   * tables, and a case in the factory chosen by (n - 1) / 50. A number above 100 gives block 2,
   * which has no case in getDataBinder's switch, so that layout would get null.
   */
  private static final int LAYOUT_VOTE_WRITE_ITEM = 74;

  /**
   * Keys are app layout resource ids and values are the local numbers above. The capacity of 74
   * only sizes the array at the start; SparseIntArray still grows if more entries are put.
   */
  private static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(74);

  static {
    // Each put pairs one resource id with one local number. If two resource ids shared a number,
    // both would reach the same factory case, and the one whose tag does not match that case's
    // literal would throw IllegalArgumentException. Putting the same resource id twice keeps only
    // the later value.
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.common_no_search_layout, LAYOUT_COMMON_NO_SEARCH_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.common_refresh_layout, LAYOUT_COMMON_REFRESH_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.dialog_backup_progress, LAYOUT_DIALOG_BACKUP_PROGRESS);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment, LAYOUT_FAVORITE_GROUP_MEMBERS_FRAGMENT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.footerview_loading_layout, LAYOUT_FOOTERVIEW_LOADING_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.info_desk, LAYOUT_INFO_DESK);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.layout_attach, LAYOUT_LAYOUT_ATTACH);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.layout_attach_row, LAYOUT_LAYOUT_ATTACH_ROW);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.letter_member_fragment, LAYOUT_LETTER_MEMBER_FRAGMENT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.letter_member_item_row, LAYOUT_LETTER_MEMBER_ITEM_ROW);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.letter_title_layout, LAYOUT_LETTER_TITLE_LAYOUT);
    // The resource name here ends in _kolon, while the constant it maps to does not.
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.login_fragment_kolon, LAYOUT_LOGIN_FRAGMENT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.menu_tab_button, LAYOUT_MENU_TAB_BUTTON);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.menu_tab_fragment, LAYOUT_MENU_TAB_FRAGMENT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_day_list, LAYOUT_N_SCHEDULE_DAY_LIST);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_day_list_dialog, LAYOUT_N_SCHEDULE_DAY_LIST_DIALOG);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_day_list_group_item, LAYOUT_N_SCHEDULE_DAY_LIST_GROUP_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_day_list_item, LAYOUT_N_SCHEDULE_DAY_LIST_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_detail, LAYOUT_N_SCHEDULE_DETAIL);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_main, LAYOUT_N_SCHEDULE_MAIN);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_meeting_attend, LAYOUT_N_SCHEDULE_MEETING_ATTEND);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_month, LAYOUT_N_SCHEDULE_MONTH);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_month_row, LAYOUT_N_SCHEDULE_MONTH_ROW);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_search_list, LAYOUT_N_SCHEDULE_SEARCH_LIST);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_search_list_item, LAYOUT_N_SCHEDULE_SEARCH_LIST_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_side_menu, LAYOUT_N_SCHEDULE_SIDE_MENU);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.n_schedule_write, LAYOUT_N_SCHEDULE_WRITE);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_category_layout, LAYOUT_ORGANIZATION_CATEGORY_LAYOUT);
    // The long child and group row names map to the shortened constants 29 and 30.
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_child, LAYOUT_ORGANIZATION_EXPANDABLE_CHILD);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group, LAYOUT_ORGANIZATION_EXPANDABLE_GROUP);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_main_tab_fragment_k, LAYOUT_ORGANIZATION_MAIN_TAB_FRAGMENT_K);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_search_item, LAYOUT_ORGANIZATION_SEARCH_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_search_layout, LAYOUT_ORGANIZATION_SEARCH_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_suggested_list_item, LAYOUT_ORGANIZATION_SUGGESTED_LIST_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_suggested_list_layout_k, LAYOUT_ORGANIZATION_SUGGESTED_LIST_LAYOUT_K);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_tree, LAYOUT_ORGANIZATION_TREE);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.organization_tree_item, LAYOUT_ORGANIZATION_TREE_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.popup_menu_button, LAYOUT_POPUP_MENU_BUTTON);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.popup_menu_container, LAYOUT_POPUP_MENU_CONTAINER);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.project_list_empty_layout, LAYOUT_PROJECT_LIST_EMPTY_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.project_schedule_search_list, LAYOUT_PROJECT_SCHEDULE_SEARCH_LIST);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.project_topic_layout_attach, LAYOUT_PROJECT_TOPIC_LAYOUT_ATTACH);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.project_topic_layout_attach_dummy, LAYOUT_PROJECT_TOPIC_LAYOUT_ATTACH_DUMMY);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.settings_main_fragment_item_row, LAYOUT_SETTINGS_MAIN_FRAGMENT_ITEM_ROW);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.settings_main_fragment_n, LAYOUT_SETTINGS_MAIN_FRAGMENT_N);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.talk_bookmark_activity, LAYOUT_TALK_BOOKMARK_ACTIVITY);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.talk_letter_list_fragment, LAYOUT_TALK_LETTER_LIST_FRAGMENT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.talk_room_empty_layout, LAYOUT_TALK_ROOM_EMPTY_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.talk_room_fragment, LAYOUT_TALK_ROOM_FRAGMENT);
    // talk_room_fragment and talk_room_fragmentk differ only by the trailing k and map to separate
    // numbers, 49 and 50, which build different binding classes.
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.talk_room_fragmentk, LAYOUT_TALK_ROOM_FRAGMENTK);
    // From this entry on, the numbers are 51 or higher, so these layouts are built in the second
    // factory method.
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.task_board_empty_layout, LAYOUT_TASK_BOARD_EMPTY_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.task_board_fragment, LAYOUT_TASK_BOARD_FRAGMENT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.title_letter_layout, LAYOUT_TITLE_LETTER_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_detail, LAYOUT_TODO_DETAIL);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_detail_more_layout, LAYOUT_TODO_DETAIL_MORE_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_list, LAYOUT_TODO_LIST);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_list_v2, LAYOUT_TODO_LIST_V2);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_main, LAYOUT_TODO_MAIN);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_modify_end_date, LAYOUT_TODO_MODIFY_END_DATE);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_modify_end_date_info, LAYOUT_TODO_MODIFY_END_DATE_INFO);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_modify_end_date_row, LAYOUT_TODO_MODIFY_END_DATE_ROW);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_write, LAYOUT_TODO_WRITE);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_write_att, LAYOUT_TODO_WRITE_ATT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_write_more_layout, LAYOUT_TODO_WRITE_MORE_LAYOUT);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_write_more_menu, LAYOUT_TODO_WRITE_MORE_MENU);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.todo_write_row, LAYOUT_TODO_WRITE_ROW);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_detail, LAYOUT_VOTE_DETAIL);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_detail_item, LAYOUT_VOTE_DETAIL_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_list, LAYOUT_VOTE_LIST);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_list_item, LAYOUT_VOTE_LIST_ITEM);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_main, LAYOUT_VOTE_MAIN);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_user_list, LAYOUT_VOTE_USER_LIST);
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_write, LAYOUT_VOTE_WRITE);
    // The last put gives 74 entries in all, one for each constant from 1 to 74.
    LAYOUT_ID_MAP.put(com.wemeets.meettalk.yura.R.layout.vote_write_item, LAYOUT_VOTE_WRITE_ITEM);
  }

  /**
   * Returns a one-element list holding the data-binding library's baseAdapters mapper, which this
   * mapper declares as its dependency. A new list and a new mapper object are created on every
   * call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Gives the variable name for a binding variable id by reading VariableNameLookup. Ids 0, 1 and
   * 2 give "_all", "isDetail" and "loadingText"; any other id, such as 3 or -1, gives null,
   * because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call loads the nested VariableNameLookup class and runs its static block; later
    // calls reuse the same SparseArray.
    return VariableNameLookup.variableNamesById.get(localId);
  }

  /**
   * Builds the binding for a layout with a single root view. The resource id becomes a local
   * number through LAYOUT_ID_MAP, a missing tag is rejected, and the block index (local - 1) / 50
   * picks the factory method that holds the case for that number. Whatever the factory returns is
   * passed straight back, and an unknown resource id gives null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id missing from the table yields 0, the SparseIntArray default. That fails the check
    // below, so the method returns null without reading the view. A null view paired with an
    // unknown id therefore returns null instead of throwing.
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. It is the string that each factory case compares
      // with its literal, for example "layout/info_desk_0".
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag stops here with a RuntimeException and never
        // reaches a factory method.
        throw new RuntimeException("view must have a tag");
      }
      // layouts are handled in groups of 50 per factory method
      switch((localizedLayoutId - 1) / 50) {
        // Block 0 covers local numbers 1 to 50; for example, LAYOUT_INFO_DESK = 6 gives (6 - 1) /
        // 50 = 0.
        case 0: {
          return createFirstGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 1 covers numbers 51 to 100, and only 51 to 74 are defined. For example,
        // LAYOUT_VOTE_WRITE = 73 gives 72 / 50 = 1.
        case 1: {
          return createSecondGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for a resource id missing from LAYOUT_ID_MAP, or for a block index other than 0 and
    // 1. A null returned by a factory method is passed back by the return inside the switch, not
    // here.
    return null;
  }

  /**
   * Builds bindings for local numbers 1 to 50. Each case accepts exactly one tag literal and
   * constructs the binding class tied to that layout. Any other tag throws
   * IllegalArgumentException, and the message quotes the tag that was received.
   */
  private final ViewDataBinding createFirstGroupBinding(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case LAYOUT_COMMON_NO_SEARCH_LAYOUT: {
        // The literal is the receiver of equals, so a tag that is not a String fails the match and
        // ends in the exception below rather than a ClassCastException.
        if ("layout/common_no_search_layout_0".equals(tag)) {
          return new NoSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_no_search_layout is invalid. Received: " + tag);
      }
      case LAYOUT_COMMON_REFRESH_LAYOUT: {
        if ("layout/common_refresh_layout_0".equals(tag)) {
          return new RefreshBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_refresh_layout is invalid. Received: " + tag);
      }
      case LAYOUT_DIALOG_BACKUP_PROGRESS: {
        if ("layout/dialog_backup_progress_0".equals(tag)) {
          return new DialogBackupProgressBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_backup_progress is invalid. Received: " + tag);
      }
      // favorite_group_members_fragment builds TitleListBinding, while n_schedule_meeting_attend
      // (case 21) builds the separate class TitleListBindingImpl. Keep the two apart when editing
      // either case.
      case LAYOUT_FAVORITE_GROUP_MEMBERS_FRAGMENT: {
        if ("layout/favorite_group_members_fragment_0".equals(tag)) {
          return new TitleListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for favorite_group_members_fragment is invalid. Received: " + tag);
      }
      case LAYOUT_FOOTERVIEW_LOADING_LAYOUT: {
        if ("layout/footerview_loading_layout_0".equals(tag)) {
          return new FooterviewLoadingLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for footerview_loading_layout is invalid. Received: " + tag);
      }
      case LAYOUT_INFO_DESK: {
        if ("layout/info_desk_0".equals(tag)) {
          return new InfoDeskBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for info_desk is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUT_ATTACH: {
        if ("layout/layout_attach_0".equals(tag)) {
          return new LayoutAttachBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_attach is invalid. Received: " + tag);
      }
      // The class built here, FileItemRowBindingImpl, does not follow the resource name
      // layout_attach_row. The class decides the type of the returned object, so callers that cast
      // the result must use this class.
      case LAYOUT_LAYOUT_ATTACH_ROW: {
        if ("layout/layout_attach_row_0".equals(tag)) {
          return new FileItemRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_attach_row is invalid. Received: " + tag);
      }
      case LAYOUT_LETTER_MEMBER_FRAGMENT: {
        if ("layout/letter_member_fragment_0".equals(tag)) {
          return new LetterMemberFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for letter_member_fragment is invalid. Received: " + tag);
      }
      // letter_member_item_row builds ProfileItemBindingImpl, a class whose name differs from the
      // layout's.
      case LAYOUT_LETTER_MEMBER_ITEM_ROW: {
        if ("layout/letter_member_item_row_0".equals(tag)) {
          return new ProfileItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for letter_member_item_row is invalid. Received: " + tag);
      }
      case LAYOUT_LETTER_TITLE_LAYOUT: {
        if ("layout/letter_title_layout_0".equals(tag)) {
          return new LetterTitleLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for letter_title_layout is invalid. Received: " + tag);
      }
      // The tag literal and the error message use the full resource name login_fragment_kolon, not
      // the constant's shorter name. A root view tagged "layout/login_fragment_0" would be
      // rejected.
      case LAYOUT_LOGIN_FRAGMENT: {
        if ("layout/login_fragment_kolon_0".equals(tag)) {
          return new LoginFragmentVariantBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login_fragment_kolon is invalid. Received: " + tag);
      }
      case LAYOUT_MENU_TAB_BUTTON: {
        if ("layout/menu_tab_button_0".equals(tag)) {
          return new MenuItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for menu_tab_button is invalid. Received: " + tag);
      }
      case LAYOUT_MENU_TAB_FRAGMENT: {
        if ("layout/menu_tab_fragment_0".equals(tag)) {
          return new MenuTabFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for menu_tab_fragment is invalid. Received: " + tag);
      }
      // n_schedule_day_list builds EmptyRecyclerBinding, a class whose name differs from the
      // layout's.
      case LAYOUT_N_SCHEDULE_DAY_LIST: {
        if ("layout/n_schedule_day_list_0".equals(tag)) {
          return new EmptyRecyclerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_day_list is invalid. Received: " + tag);
      }
      // n_schedule_day_list_dialog builds ScheduleCalendarBinding, while n_schedule_month (case
      // 22) builds ScheduleCalendarBinding2. These are distinct classes, so the two layouts return
      // different types.
      case LAYOUT_N_SCHEDULE_DAY_LIST_DIALOG: {
        if ("layout/n_schedule_day_list_dialog_0".equals(tag)) {
          return new ScheduleCalendarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_day_list_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_DAY_LIST_GROUP_ITEM: {
        if ("layout/n_schedule_day_list_group_item_0".equals(tag)) {
          return new NScheduleDayListGroupItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_day_list_group_item is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_DAY_LIST_ITEM: {
        if ("layout/n_schedule_day_list_item_0".equals(tag)) {
          return new NScheduleDayListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_day_list_item is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_DETAIL: {
        if ("layout/n_schedule_detail_0".equals(tag)) {
          return new NScheduleDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_detail is invalid. Received: " + tag);
      }
      // n_schedule_main builds CalendarMainBinding.
      case LAYOUT_N_SCHEDULE_MAIN: {
        if ("layout/n_schedule_main_0".equals(tag)) {
          return new CalendarMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_main is invalid. Received: " + tag);
      }
      // This case builds TitleListBindingImpl, not the TitleListBinding used for case 4.
      case LAYOUT_N_SCHEDULE_MEETING_ATTEND: {
        if ("layout/n_schedule_meeting_attend_0".equals(tag)) {
          return new TitleListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_meeting_attend is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_MONTH: {
        if ("layout/n_schedule_month_0".equals(tag)) {
          return new ScheduleCalendarBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_month is invalid. Received: " + tag);
      }
      // n_schedule_month_row builds ScheduleWeekRowBinding.
      case LAYOUT_N_SCHEDULE_MONTH_ROW: {
        if ("layout/n_schedule_month_row_0".equals(tag)) {
          return new ScheduleWeekRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_month_row is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_SEARCH_LIST: {
        if ("layout/n_schedule_search_list_0".equals(tag)) {
          return new ScheduleSearchListContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_search_list is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_SEARCH_LIST_ITEM: {
        if ("layout/n_schedule_search_list_item_0".equals(tag)) {
          return new ScheduleListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_search_list_item is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_SIDE_MENU: {
        if ("layout/n_schedule_side_menu_0".equals(tag)) {
          return new ScheduleSideMenuBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_side_menu is invalid. Received: " + tag);
      }
      case LAYOUT_N_SCHEDULE_WRITE: {
        if ("layout/n_schedule_write_0".equals(tag)) {
          return new ScheduleWriteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for n_schedule_write is invalid. Received: " + tag);
      }
      // organization_category_layout builds SearchBarBindingImpl, whose name does not follow the
      // layout's.
      case LAYOUT_ORGANIZATION_CATEGORY_LAYOUT: {
        if ("layout/organization_category_layout_0".equals(tag)) {
          return new SearchBarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_category_layout is invalid. Received: " + tag);
      }
      // The tag is compared with the full resource name even though the constant uses the short
      // name EXPANDABLE_CHILD. The binding class built here is MemberProfileRowBinding.
      case LAYOUT_ORGANIZATION_EXPANDABLE_CHILD: {
        if ("layout/organization_expandable_list_fragment_item_row_child_0".equals(tag)) {
          return new MemberProfileRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_expandable_list_fragment_item_row_child is invalid. Received: " + tag);
      }
      // The group row builds OrganizationGroupItemBinding, a different class from the child row's.
      case LAYOUT_ORGANIZATION_EXPANDABLE_GROUP: {
        if ("layout/organization_expandable_list_fragment_item_row_group_0".equals(tag)) {
          return new OrganizationGroupItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_expandable_list_fragment_item_row_group is invalid. Received: " + tag);
      }
      case LAYOUT_ORGANIZATION_MAIN_TAB_FRAGMENT_K: {
        if ("layout/organization_main_tab_fragment_k_0".equals(tag)) {
          return new OrganizationMainTabFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_main_tab_fragment_k is invalid. Received: " + tag);
      }
      case LAYOUT_ORGANIZATION_SEARCH_ITEM: {
        if ("layout/organization_search_item_0".equals(tag)) {
          return new ItemMemberBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_search_item is invalid. Received: " + tag);
      }
      case LAYOUT_ORGANIZATION_SEARCH_LAYOUT: {
        if ("layout/organization_search_layout_0".equals(tag)) {
          return new OrganizationSearchLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_search_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ORGANIZATION_SUGGESTED_LIST_ITEM: {
        if ("layout/organization_suggested_list_item_0".equals(tag)) {
          return new OrganizationSuggestedListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_suggested_list_item is invalid. Received: " + tag);
      }
      case LAYOUT_ORGANIZATION_SUGGESTED_LIST_LAYOUT_K: {
        if ("layout/organization_suggested_list_layout_k_0".equals(tag)) {
          return new OrganizationSuggestedListLayoutKBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_suggested_list_layout_k is invalid. Received: " + tag);
      }
      case LAYOUT_ORGANIZATION_TREE: {
        if ("layout/organization_tree_0".equals(tag)) {
          return new OrganizationTreeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_tree is invalid. Received: " + tag);
      }
      case LAYOUT_ORGANIZATION_TREE_ITEM: {
        if ("layout/organization_tree_item_0".equals(tag)) {
          return new TreeItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for organization_tree_item is invalid. Received: " + tag);
      }
      // popup_menu_button builds ButtonRowBinding, and the next case, popup_menu_container, builds
      // LinearContainerBindingImpl.
      case LAYOUT_POPUP_MENU_BUTTON: {
        if ("layout/popup_menu_button_0".equals(tag)) {
          return new ButtonRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_menu_button is invalid. Received: " + tag);
      }
      case LAYOUT_POPUP_MENU_CONTAINER: {
        if ("layout/popup_menu_container_0".equals(tag)) {
          return new LinearContainerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_menu_container is invalid. Received: " + tag);
      }
      case LAYOUT_PROJECT_LIST_EMPTY_LAYOUT: {
        if ("layout/project_list_empty_layout_0".equals(tag)) {
          return new ProjectListEmptyLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for project_list_empty_layout is invalid. Received: " + tag);
      }
      case LAYOUT_PROJECT_SCHEDULE_SEARCH_LIST: {
        if ("layout/project_schedule_search_list_0".equals(tag)) {
          return new ProjectListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for project_schedule_search_list is invalid. Received: " + tag);
      }
      case LAYOUT_PROJECT_TOPIC_LAYOUT_ATTACH: {
        if ("layout/project_topic_layout_attach_0".equals(tag)) {
          return new ProjectTopicLayoutAttachBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for project_topic_layout_attach is invalid. Received: " + tag);
      }
      case LAYOUT_PROJECT_TOPIC_LAYOUT_ATTACH_DUMMY: {
        if ("layout/project_topic_layout_attach_dummy_0".equals(tag)) {
          return new ProjectTopicLayoutAttachDummyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for project_topic_layout_attach_dummy is invalid. Received: " + tag);
      }
      case LAYOUT_SETTINGS_MAIN_FRAGMENT_ITEM_ROW: {
        if ("layout/settings_main_fragment_item_row_0".equals(tag)) {
          return new SettingsMainFragmentItemRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_main_fragment_item_row is invalid. Received: " + tag);
      }
      // settings_main_fragment_n builds SettingMenuBinding, whereas the item row above builds a
      // class named after its layout.
      case LAYOUT_SETTINGS_MAIN_FRAGMENT_N: {
        if ("layout/settings_main_fragment_n_0".equals(tag)) {
          return new SettingMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_main_fragment_n is invalid. Received: " + tag);
      }
      // talk_bookmark_activity builds RoomListBinding.
      case LAYOUT_TALK_BOOKMARK_ACTIVITY: {
        if ("layout/talk_bookmark_activity_0".equals(tag)) {
          return new RoomListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for talk_bookmark_activity is invalid. Received: " + tag);
      }
      case LAYOUT_TALK_LETTER_LIST_FRAGMENT: {
        if ("layout/talk_letter_list_fragment_0".equals(tag)) {
          return new TalkLetterListFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for talk_letter_list_fragment is invalid. Received: " + tag);
      }
      case LAYOUT_TALK_ROOM_EMPTY_LAYOUT: {
        if ("layout/talk_room_empty_layout_0".equals(tag)) {
          return new TalkRoomEmptyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for talk_room_empty_layout is invalid. Received: " + tag);
      }
      // talk_room_fragment builds TalkRoomContentBinding, while the next case,
      // talk_room_fragmentk, builds TalkRoomListBinding. The two tags differ only by the k before
      // "_0".
      case LAYOUT_TALK_ROOM_FRAGMENT: {
        if ("layout/talk_room_fragment_0".equals(tag)) {
          return new TalkRoomContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for talk_room_fragment is invalid. Received: " + tag);
      }
      case LAYOUT_TALK_ROOM_FRAGMENTK: {
        if ("layout/talk_room_fragmentk_0".equals(tag)) {
          return new TalkRoomListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for talk_room_fragmentk is invalid. Received: " + tag);
      }
    }
    // Every number from 1 to 50 has a case above, so this null is returned only for a number
    // outside that range.
    return null;
  }

  /**
   * Builds bindings for local numbers 51 to 74 with the same pattern as the first factory: an
   * exact tag match constructs the binding, and any other tag throws IllegalArgumentException that
   * quotes the tag received.
   */
  private final ViewDataBinding createSecondGroupBinding(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // task_board_empty_layout builds MessageWriteBinding, a class whose name differs from the
      // layout's.
      case LAYOUT_TASK_BOARD_EMPTY_LAYOUT: {
        if ("layout/task_board_empty_layout_0".equals(tag)) {
          return new MessageWriteBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_board_empty_layout is invalid. Received: " + tag);
      }
      // task_board_fragment builds DashboardBindingImpl.
      case LAYOUT_TASK_BOARD_FRAGMENT: {
        if ("layout/task_board_fragment_0".equals(tag)) {
          return new DashboardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_board_fragment is invalid. Received: " + tag);
      }
      case LAYOUT_TITLE_LETTER_LAYOUT: {
        if ("layout/title_letter_layout_0".equals(tag)) {
          return new TitleLetterLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for title_letter_layout is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_DETAIL: {
        if ("layout/todo_detail_0".equals(tag)) {
          return new TodoDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_detail is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_DETAIL_MORE_LAYOUT: {
        if ("layout/todo_detail_more_layout_0".equals(tag)) {
          return new TodoDetailMoreLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_detail_more_layout is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_LIST: {
        if ("layout/todo_list_0".equals(tag)) {
          return new ProjectListBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_list is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_LIST_V2: {
        if ("layout/todo_list_v2_0".equals(tag)) {
          return new TodoListV2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_list_v2 is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_MAIN: {
        if ("layout/todo_main_0".equals(tag)) {
          return new TodoMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_main is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_MODIFY_END_DATE: {
        if ("layout/todo_modify_end_date_0".equals(tag)) {
          return new TodoModifyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_modify_end_date is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_MODIFY_END_DATE_INFO: {
        if ("layout/todo_modify_end_date_info_0".equals(tag)) {
          return new TodoModifyEndDateInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_modify_end_date_info is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_MODIFY_END_DATE_ROW: {
        if ("layout/todo_modify_end_date_row_0".equals(tag)) {
          return new DateReasonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_modify_end_date_row is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_WRITE: {
        if ("layout/todo_write_0".equals(tag)) {
          return new TodoWriteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_write is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_WRITE_ATT: {
        if ("layout/todo_write_att_0".equals(tag)) {
          return new TodoWriteAttBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_write_att is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_WRITE_MORE_LAYOUT: {
        if ("layout/todo_write_more_layout_0".equals(tag)) {
          return new TodoWriteBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_write_more_layout is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_WRITE_MORE_MENU: {
        if ("layout/todo_write_more_menu_0".equals(tag)) {
          return new CheckableRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_write_more_menu is invalid. Received: " + tag);
      }
      case LAYOUT_TODO_WRITE_ROW: {
        if ("layout/todo_write_row_0".equals(tag)) {
          return new ReceiverRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for todo_write_row is invalid. Received: " + tag);
      }
      case LAYOUT_VOTE_DETAIL: {
        if ("layout/vote_detail_0".equals(tag)) {
          return new VoteDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_detail is invalid. Received: " + tag);
      }
      case LAYOUT_VOTE_DETAIL_ITEM: {
        if ("layout/vote_detail_item_0".equals(tag)) {
          return new VoteDetailItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_detail_item is invalid. Received: " + tag);
      }
      case LAYOUT_VOTE_LIST: {
        if ("layout/vote_list_0".equals(tag)) {
          return new VoteListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_list is invalid. Received: " + tag);
      }
      case LAYOUT_VOTE_LIST_ITEM: {
        if ("layout/vote_list_item_0".equals(tag)) {
          return new VoteListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_list_item is invalid. Received: " + tag);
      }
      // vote_main builds TaskTabsBinding, and vote_user_list (next case) builds ListViewBinding.
      case LAYOUT_VOTE_MAIN: {
        if ("layout/vote_main_0".equals(tag)) {
          return new TaskTabsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_main is invalid. Received: " + tag);
      }
      case LAYOUT_VOTE_USER_LIST: {
        if ("layout/vote_user_list_0".equals(tag)) {
          return new ListViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_user_list is invalid. Received: " + tag);
      }
      case LAYOUT_VOTE_WRITE: {
        if ("layout/vote_write_0".equals(tag)) {
          return new VoteWriteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_write is invalid. Received: " + tag);
      }
      // vote_write_item builds EditableItemBinding, the last of the 74 layouts.
      case LAYOUT_VOTE_WRITE_ITEM: {
        if ("layout/vote_write_item_0".equals(tag)) {
          return new EditableItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vote_write_item is invalid. Received: " + tag);
      }
    }
    // Numbers 51 to 74 each have a case. A new number from 75 to 100 would still reach this method
    // through block 1 and would return null here until a case is added.
    return null;
  }

  /**
   * Handles a layout inflated as several root views. It returns null for a null or empty array and
   * for an unknown resource id. For a known id it only checks that the first view has a tag,
   * throwing RuntimeException if not, and then breaks out to the final return of null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The array is checked before views[0] is read, so an empty array cannot cause an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same table lookup as the single-view method is used, with 0 meaning an unknown resource
    // id.
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags of the other views are never examined.
      final Object tag = views[0].getTag();
      // Both blocks apply the same null-tag check. The (local - 1) / 50 split mirrors the
      // single-view method, so numbers 1 to 100 reach a check and any higher number skips it.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          break;
        }
        case 1: {
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          break;
        }
      }
    }
    // Returned in every case that does not throw, including known layouts with a valid tag.
    return null;
  }

  /**
   * The reverse of the tag check: maps a tag string such as "layout/vote_list_0" to its resource
   * id. Null tags and tags missing from the table both give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before InnerLayoutIdLookup is touched, so its table is not loaded for
    // such a call. The map holds no null key, so the result would be 0 either way.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static block and fills all 74 entries once;
    // later calls reuse the map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key becomes 0 before
    // the int is returned.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Because this table is a separate nested class, its map is built on the first call to
   * getLayoutId, not when DataBinderMapperImpl loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys must match the tag literals the factory cases compare against. A layout renamed in one
     * place and not the other would make getLayoutId and getDataBinder disagree about the same
     * tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(74);

    static {
      // Each key is "layout/", then the resource name, then "_0", and each value is that resource
      // id. This inverts the per-case tag check in the factory methods.
      sKeys.put("layout/common_no_search_layout_0", com.wemeets.meettalk.yura.R.layout.common_no_search_layout);
      sKeys.put("layout/common_refresh_layout_0", com.wemeets.meettalk.yura.R.layout.common_refresh_layout);
      sKeys.put("layout/dialog_backup_progress_0", com.wemeets.meettalk.yura.R.layout.dialog_backup_progress);
      sKeys.put("layout/favorite_group_members_fragment_0", com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment);
      sKeys.put("layout/footerview_loading_layout_0", com.wemeets.meettalk.yura.R.layout.footerview_loading_layout);
      sKeys.put("layout/info_desk_0", com.wemeets.meettalk.yura.R.layout.info_desk);
      sKeys.put("layout/layout_attach_0", com.wemeets.meettalk.yura.R.layout.layout_attach);
      sKeys.put("layout/layout_attach_row_0", com.wemeets.meettalk.yura.R.layout.layout_attach_row);
      sKeys.put("layout/letter_member_fragment_0", com.wemeets.meettalk.yura.R.layout.letter_member_fragment);
      sKeys.put("layout/letter_member_item_row_0", com.wemeets.meettalk.yura.R.layout.letter_member_item_row);
      sKeys.put("layout/letter_title_layout_0", com.wemeets.meettalk.yura.R.layout.letter_title_layout);
      // The key keeps the full resource name login_fragment_kolon, matching the literal in case
      // 12.
      sKeys.put("layout/login_fragment_kolon_0", com.wemeets.meettalk.yura.R.layout.login_fragment_kolon);
      sKeys.put("layout/menu_tab_button_0", com.wemeets.meettalk.yura.R.layout.menu_tab_button);
      sKeys.put("layout/menu_tab_fragment_0", com.wemeets.meettalk.yura.R.layout.menu_tab_fragment);
      sKeys.put("layout/n_schedule_day_list_0", com.wemeets.meettalk.yura.R.layout.n_schedule_day_list);
      sKeys.put("layout/n_schedule_day_list_dialog_0", com.wemeets.meettalk.yura.R.layout.n_schedule_day_list_dialog);
      sKeys.put("layout/n_schedule_day_list_group_item_0", com.wemeets.meettalk.yura.R.layout.n_schedule_day_list_group_item);
      sKeys.put("layout/n_schedule_day_list_item_0", com.wemeets.meettalk.yura.R.layout.n_schedule_day_list_item);
      sKeys.put("layout/n_schedule_detail_0", com.wemeets.meettalk.yura.R.layout.n_schedule_detail);
      sKeys.put("layout/n_schedule_main_0", com.wemeets.meettalk.yura.R.layout.n_schedule_main);
      sKeys.put("layout/n_schedule_meeting_attend_0", com.wemeets.meettalk.yura.R.layout.n_schedule_meeting_attend);
      sKeys.put("layout/n_schedule_month_0", com.wemeets.meettalk.yura.R.layout.n_schedule_month);
      sKeys.put("layout/n_schedule_month_row_0", com.wemeets.meettalk.yura.R.layout.n_schedule_month_row);
      sKeys.put("layout/n_schedule_search_list_0", com.wemeets.meettalk.yura.R.layout.n_schedule_search_list);
      sKeys.put("layout/n_schedule_search_list_item_0", com.wemeets.meettalk.yura.R.layout.n_schedule_search_list_item);
      sKeys.put("layout/n_schedule_side_menu_0", com.wemeets.meettalk.yura.R.layout.n_schedule_side_menu);
      sKeys.put("layout/n_schedule_write_0", com.wemeets.meettalk.yura.R.layout.n_schedule_write);
      sKeys.put("layout/organization_category_layout_0", com.wemeets.meettalk.yura.R.layout.organization_category_layout);
      // The expandable child and group keys use the full resource names, not the shortened
      // constant names.
      sKeys.put("layout/organization_expandable_list_fragment_item_row_child_0", com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_child);
      sKeys.put("layout/organization_expandable_list_fragment_item_row_group_0", com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group);
      sKeys.put("layout/organization_main_tab_fragment_k_0", com.wemeets.meettalk.yura.R.layout.organization_main_tab_fragment_k);
      sKeys.put("layout/organization_search_item_0", com.wemeets.meettalk.yura.R.layout.organization_search_item);
      sKeys.put("layout/organization_search_layout_0", com.wemeets.meettalk.yura.R.layout.organization_search_layout);
      sKeys.put("layout/organization_suggested_list_item_0", com.wemeets.meettalk.yura.R.layout.organization_suggested_list_item);
      sKeys.put("layout/organization_suggested_list_layout_k_0", com.wemeets.meettalk.yura.R.layout.organization_suggested_list_layout_k);
      sKeys.put("layout/organization_tree_0", com.wemeets.meettalk.yura.R.layout.organization_tree);
      sKeys.put("layout/organization_tree_item_0", com.wemeets.meettalk.yura.R.layout.organization_tree_item);
      sKeys.put("layout/popup_menu_button_0", com.wemeets.meettalk.yura.R.layout.popup_menu_button);
      sKeys.put("layout/popup_menu_container_0", com.wemeets.meettalk.yura.R.layout.popup_menu_container);
      sKeys.put("layout/project_list_empty_layout_0", com.wemeets.meettalk.yura.R.layout.project_list_empty_layout);
      sKeys.put("layout/project_schedule_search_list_0", com.wemeets.meettalk.yura.R.layout.project_schedule_search_list);
      sKeys.put("layout/project_topic_layout_attach_0", com.wemeets.meettalk.yura.R.layout.project_topic_layout_attach);
      sKeys.put("layout/project_topic_layout_attach_dummy_0", com.wemeets.meettalk.yura.R.layout.project_topic_layout_attach_dummy);
      sKeys.put("layout/settings_main_fragment_item_row_0", com.wemeets.meettalk.yura.R.layout.settings_main_fragment_item_row);
      sKeys.put("layout/settings_main_fragment_n_0", com.wemeets.meettalk.yura.R.layout.settings_main_fragment_n);
      sKeys.put("layout/talk_bookmark_activity_0", com.wemeets.meettalk.yura.R.layout.talk_bookmark_activity);
      sKeys.put("layout/talk_letter_list_fragment_0", com.wemeets.meettalk.yura.R.layout.talk_letter_list_fragment);
      sKeys.put("layout/talk_room_empty_layout_0", com.wemeets.meettalk.yura.R.layout.talk_room_empty_layout);
      sKeys.put("layout/talk_room_fragment_0", com.wemeets.meettalk.yura.R.layout.talk_room_fragment);
      sKeys.put("layout/talk_room_fragmentk_0", com.wemeets.meettalk.yura.R.layout.talk_room_fragmentk);
      // From here on the resource ids correspond to local numbers 51 and above in LAYOUT_ID_MAP.
      // This table is flat and takes no part in the block split.
      sKeys.put("layout/task_board_empty_layout_0", com.wemeets.meettalk.yura.R.layout.task_board_empty_layout);
      sKeys.put("layout/task_board_fragment_0", com.wemeets.meettalk.yura.R.layout.task_board_fragment);
      sKeys.put("layout/title_letter_layout_0", com.wemeets.meettalk.yura.R.layout.title_letter_layout);
      sKeys.put("layout/todo_detail_0", com.wemeets.meettalk.yura.R.layout.todo_detail);
      sKeys.put("layout/todo_detail_more_layout_0", com.wemeets.meettalk.yura.R.layout.todo_detail_more_layout);
      sKeys.put("layout/todo_list_0", com.wemeets.meettalk.yura.R.layout.todo_list);
      sKeys.put("layout/todo_list_v2_0", com.wemeets.meettalk.yura.R.layout.todo_list_v2);
      sKeys.put("layout/todo_main_0", com.wemeets.meettalk.yura.R.layout.todo_main);
      sKeys.put("layout/todo_modify_end_date_0", com.wemeets.meettalk.yura.R.layout.todo_modify_end_date);
      sKeys.put("layout/todo_modify_end_date_info_0", com.wemeets.meettalk.yura.R.layout.todo_modify_end_date_info);
      sKeys.put("layout/todo_modify_end_date_row_0", com.wemeets.meettalk.yura.R.layout.todo_modify_end_date_row);
      sKeys.put("layout/todo_write_0", com.wemeets.meettalk.yura.R.layout.todo_write);
      sKeys.put("layout/todo_write_att_0", com.wemeets.meettalk.yura.R.layout.todo_write_att);
      sKeys.put("layout/todo_write_more_layout_0", com.wemeets.meettalk.yura.R.layout.todo_write_more_layout);
      sKeys.put("layout/todo_write_more_menu_0", com.wemeets.meettalk.yura.R.layout.todo_write_more_menu);
      sKeys.put("layout/todo_write_row_0", com.wemeets.meettalk.yura.R.layout.todo_write_row);
      sKeys.put("layout/vote_detail_0", com.wemeets.meettalk.yura.R.layout.vote_detail);
      sKeys.put("layout/vote_detail_item_0", com.wemeets.meettalk.yura.R.layout.vote_detail_item);
      sKeys.put("layout/vote_list_0", com.wemeets.meettalk.yura.R.layout.vote_list);
      sKeys.put("layout/vote_list_item_0", com.wemeets.meettalk.yura.R.layout.vote_list_item);
      sKeys.put("layout/vote_main_0", com.wemeets.meettalk.yura.R.layout.vote_main);
      sKeys.put("layout/vote_user_list_0", com.wemeets.meettalk.yura.R.layout.vote_user_list);
      sKeys.put("layout/vote_write_0", com.wemeets.meettalk.yura.R.layout.vote_write);
      // The last put gives 74 entries, the same count as LAYOUT_ID_MAP.
      sKeys.put("layout/vote_write_item_0", com.wemeets.meettalk.yura.R.layout.vote_write_item);
    }
  }

  /**
   * Names for the binding variable ids used by convertBrIdToString, numbered densely from 0 to 2;
   * a gap or renumbering here changes which name an id returns.
   */
  private static class VariableNameLookup {
    /**
     * The capacity of 3 matches the three puts below; SparseArray grows if more are added.
     */
    static final SparseArray<String> variableNamesById = new SparseArray<String>(3);

    static {
      // Id 0 is "_all", the name data binding uses for the entry that covers all properties rather
      // than one variable.
      variableNamesById.put(0, "_all");
      // Ids 1 and 2 name the variables "isDetail" and "loadingText", and the lookup returns these
      // strings exactly as stored.
      variableNamesById.put(1, "isDetail");
      variableNamesById.put(2, "loadingText");
    }
  }
}
