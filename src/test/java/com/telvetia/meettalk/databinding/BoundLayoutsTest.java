package com.telvetia.meettalk.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;

import com.wemeets.meettalk.yura.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Layouts inflated through DataBindingUtil come back as the binding the mapper names, with their views mapped. */
@RunWith(RobolectricTestRunner.class)
public class BoundLayoutsTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void loginLayoutBindsBothIncludedInfoDesksInTheirSlots() {
        LoginFragmentVariantBinding binding = DataBindingUtil.inflate(inflater, R.layout.login_fragment_kolon, null, false);

        ViewGroup content = (ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(0);
        View deskInContent = content.getChildAt(content.getChildCount() - 1);
        View deskInLoginRoot = binding.loginRoot.getChildAt(binding.loginRoot.getChildCount() - 1);

        assertSame(LoginFragmentVariantBindingImpl.class, binding.getClass());
        assertTrue(deskInContent.getTag() instanceof InfoDeskBinding);
        assertTrue(deskInLoginRoot.getTag() instanceof InfoDeskBinding);
        assertSame(binding.getRoot().findViewById(R.id.login_btn), binding.loginBtn);
    }

    @Test
    public void meetingAttendLayoutBindsAsTitleList() {
        MeetingAttendBinding binding = DataBindingUtil.inflate(inflater, R.layout.n_schedule_meeting_attend, null, false);

        assertSame(TitleListBindingImpl.class, binding.getClass());
        assertSame(binding.getRoot().findViewById(R.id.list), binding.recyclerView);
    }

    @Test
    public void todoDetailFillsItsTaggedTextsOnTheFirstPass() {
        TodoDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout.todo_detail, null, false);
        binding.executePendingBindings();

        assertEquals(context.getString(R.string.todo_info_end_date, ""), binding.endDate.getText().toString());
        assertEquals(context.getString(R.string.todo_info_type, ""), binding.typeText.getText().toString());
    }

    @Test
    public void searchBarInItsScreenShowsClearOnlyWhileThereIsText() {
        TalkRoomSearchFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.talk_room_fragmentk, null, false);
        EditText edit = binding.searchBar.getSearchEdit();
        View clear = binding.searchBar.findViewById(R.id.search_clear_btn);

        edit.setText("kim");
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertTrue(edit.getText().toString().isEmpty());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
