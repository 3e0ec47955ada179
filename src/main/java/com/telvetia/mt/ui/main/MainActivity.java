package com.telvetia.mt.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.wemeets.meettalk.yura.R;

/**
 * 메인 화면. 톡, 쪽지, 조직도, 프로젝트, 업무, 더보기 탭을 두고, 선택된 탭의 화면이 제목 영역을 채운다.
 * TO_TAB extra ("Talk", "Letter", "Settings" ...) 로 열 탭을 고른다.
 */
public class MainActivity extends PermissionActivity implements ActionItem, TabLayout.OnTabSelectedListener {

    /** 탭 이름. TO_TAB 값과 같다. 더보기 탭은 설정 메뉴를 담고 있어 "Settings" 로 연다. */
    static final String[] TAB_LABELS = {"Talk", "Letter", "Organization", "Project", "Task", "Settings"};

    /** 탭 화면. 아직 빌드에 없는 화면은 빈 페이지로 보인다. */
    static final String[] TAB_FRAGMENTS = {
            "com.telvetia.mt.ui.talk.TalkRoomSwitchFragment",
            "com.telvetia.mt.ui.letter.adapter.LetterListFragment",
            "com.telvetia.mt.ui.organization.OrganizationMainTabFragmentK",
            "com.telvetia.mt.ui.project.ProjectListFragment",
            "com.telvetia.mt.base.task.TaskBoardFragment",
            "com.telvetia.mt.ui.main.MenuTabFragment"};

    /** 조직도 탭의 위치. */
    private static final int ORGANIZATION_TAB = 2;

    private static final int[] TAB_NAMES = {R.string.tab_talk, R.string.tab_letter, R.string.tab_organization,
            R.string.tab_project, R.string.tab_task, R.string.tab_more};

    private TabLayout tabLayout;
    private ViewGroup titleLayout;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        titleLayout = findViewById(R.id.main_title_layout);
        tabLayout = findViewById(R.id.main_tab_layout);
        for (int name : TAB_NAMES) {
            tabLayout.addTab(tabLayout.newTab().setText(name), false);
        }
        tabLayout.addOnTabSelectedListener(this);
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int index = 0;
        String toTab = intent.getStringExtra("TO_TAB");
        for (int i = 0; i < TAB_LABELS.length; i++) {
            if (TAB_LABELS[i].equals(toTab)) {
                index = i;
            }
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab.isSelected()) {
            showTab(index);
        } else {
            tab.select();
        }
    }

    /**
     * 선택된 탭의 화면을 보이고 나머지는 숨긴다. 화면은 처음 열 때 만든다.
     */
    private void showTab(int index) {
        int left = currentTab;
        currentTab = index;
        titleLayout.removeAllViews();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        boolean shownAgain = false;
        for (int i = 0; i < TAB_LABELS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_LABELS[i]);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_content, createTabFragment(i), TAB_LABELS[i]);
                } else {
                    transaction.show(fragment);
                    shownAgain = true;
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        // 조직도 탭은 보이는 동안만 접속 상태(MQTT)를 받는다: 떠나면 65640, 다시 보이면 65639.
        // 처음 열 때는 탭의 onResume 이 시작한다.
        if (left == ORGANIZATION_TAB && index != left) {
            EventBus.post(65640, 0, 0, null, null);
        } else if (index == ORGANIZATION_TAB && index != left && shownAgain) {
            EventBus.post(65639, 0, 0, null, null);
        }
    }

    private Fragment createTabFragment(int index) {
        try {
            return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), TAB_FRAGMENTS[index]);
        } catch (Fragment.InstantiationException e) {
            return new Fragment();
        }
    }

    /**
     * 탭 화면이 자신의 제목 영역을 올린다.
     */
    @Override
    public void onItemClick(View titleView) {
        titleLayout.removeAllViews();
        if (titleView != null) {
            titleLayout.addView(titleView);
        }
    }

    /**
     * 현재 탭 이름
     */
    @Override
    public String getLabel() {
        return currentTab < 0 ? null : TAB_LABELS[currentTab];
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * 탭 화면이 편집 상태 등으로 뒤로 가기를 처리하면 화면을 닫지 않는다.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getLabel());
        if (fragment instanceof Toggleable && ((Toggleable) fragment).isActive()) {
            return;
        }
        super.onBackPressed();
    }
}
