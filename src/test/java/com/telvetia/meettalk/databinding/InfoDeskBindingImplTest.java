package com.telvetia.meettalk.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.wemeets.meettalk.yura.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The info desk binding takes its real layout's views by id and runs its first bindings on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class InfoDeskBindingImplTest {
    @Test
    public void bindsTheLayoutsViewsAndRunsThePendingBindings() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.info_desk, null, false);

        InfoDeskBindingImpl binding = new InfoDeskBindingImpl(null, root);

        assertSame(root, binding.getRoot());
        assertSame(root.findViewById(R.id.infodesk_email), binding.emailText);
        assertSame(root.findViewById(R.id.info_desk_content), binding.infoDeskContent);
        assertSame(root.findViewById(R.id.info_desk_header), binding.infoDeskHeader);
        assertSame(root.findViewById(R.id.infodesk_telephone_layout), binding.telephoneLayout);
        assertSame(binding, root.getTag());
        assertTrue(binding.hasPendingBindings());

        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(binding.hasPendingBindings());
    }
}
