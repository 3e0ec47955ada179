package com.telvetia.mt.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.LetterMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The letter store (nletter_11.db) as LetterRepository opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void letterWithReceiversAndAttachmentIsListedSearchedPinnedAndKeptAcrossReopen() {
        LetterDao dao = new LetterDao(context);
        LetterAddress sender = new LetterAddress(1, "Kim", "Manager", "Sales");
        LetterAddress to = new LetterAddress(2, "Lee", "Staff", "Sales", "", "N", "", "TO", "", "");
        LetterAddress cc = new LetterAddress(3, "Park", "Staff", "Dev", "", "Y", "20240102", "CC", "", "");
        LetterAttachment file = new LetterAttachment("101", 9, "plan.pdf", "/f/9", "", 2048L, 8, "");
        dao.insertLetterInfo(new Letter("T1", "101", "", "Plan", "<p>quarter plan</p>", "quarter plan", "quarter plan",
                sender, Collections.singletonList(to), Collections.singletonList(cc), Collections.singletonList(file),
                "20240102093000000", 200, false, false, ""));

        List<LetterMeta> metas = dao.selectMeta(1);
        assertEquals(1, metas.size());
        LetterMeta meta = metas.get(0);
        assertEquals("Kim Manager /Sales", meta.getSender());
        assertEquals("Lee Staff|Park Staff", meta.getReceiver());
        assertTrue(meta.isSend());
        assertTrue(meta.getHasAttach());
        assertEquals(Collections.singletonList("101"), dao.selectSearchContent("quarter"));
        assertEquals(1, dao.selectAttachList("-888", Arrays.asList(8)).size());
        assertTrue(dao.selectAttachList("101", Arrays.asList(5)).isEmpty());

        dao.updatePin("101", true, "1700000000000");
        dao.updateRead("101", true);
        dao.updateReceiverRead("101", 2, "20240103");
        dao.close();

        LetterDao reopened = new LetterDao(context);
        Letter letter = reopened.selectLetter("101");
        assertTrue(letter.isPin());
        assertTrue(letter.isRead());
        assertEquals("Lee", letter.getToList().get(0).getName());
        assertEquals("Y", letter.getToList().get(0).getReadYn());
        assertEquals("Park", letter.getCcList().get(0).getName());
        assertEquals("plan.pdf", letter.getAttachList().get(0).getName());

        reopened.deleteLetterInfo("101");
        assertNull(reopened.selectLetter("101"));
        assertTrue(reopened.selectMeta(1).isEmpty());
    }

    @Test
    public void storingALetterAgainKeepsTheSavedAttachmentPath() {
        LetterDao dao = new LetterDao(context);
        LetterAddress sender = new LetterAddress(1, "Kim", "Manager", "Sales");
        Letter letter = new Letter("T1", "102", "", "Photo", "", "", "", sender, Collections.<LetterAddress>emptyList(),
                Collections.<LetterAddress>emptyList(), Collections.singletonList(new LetterAttachment("102", 4, "a.jpg", "/f/4", "", 1L, 5, "")),
                "20240102093000000", 100, false, false, "");
        dao.insertLetterInfo(letter);
        dao.updateAttachSavePath("102", 4, "/sdcard/a.jpg");
        dao.insertLetterInfo(letter);

        List<LetterAttachment> files = dao.selectLetter("102").getAttachList();
        assertEquals(1, files.size());
        assertEquals("/sdcard/a.jpg", files.get(0).getLocalPath());
        assertFalse(dao.selectMeta(2).get(0).isSend());
    }

    @Test
    public void aLetterMarkedUnreadStaysUnreadAfterReopen() {
        LetterDao dao = new LetterDao(context);
        dao.insertLetterInfo(new Letter("T1", "104", "", "Plan", "", "", "", new LetterAddress(1, "Kim", "Manager", "Sales"),
                Collections.<LetterAddress>emptyList(), Collections.<LetterAddress>emptyList(), Collections.<LetterAttachment>emptyList(),
                "20240102093000000", 100, true, false, ""));
        dao.close();

        LetterRepository letters = new LetterRepository(context);
        letters.updateRead("104", false);
        assertFalse(letters.getMeta("104").isRead());
        assertFalse(new LetterDao(context).selectLetter("104").isRead());
    }

    @Test
    public void lettersAreStoredInThePrivateDatabaseDirectoryAndAnOlderExternalStoreIsKept() {
        LetterDao dao = new LetterDao(context);
        dao.insertLetterInfo(new Letter("T1", "103", "", "Plan", "", "", "", new LetterAddress(1, "Kim", "Manager", "Sales"),
                Collections.<LetterAddress>emptyList(), Collections.<LetterAddress>emptyList(), Collections.<LetterAttachment>emptyList(),
                "20240102093000000", 100, false, false, ""));
        dao.close();
        File external = new File(context.getExternalFilesDir(null), "nletter_11.db");
        assertFalse(external.exists());

        // A store an earlier version left on external storage is moved in with its letters.
        assertTrue(context.getDatabasePath("nletter_11.db").renameTo(external));
        assertNotNull(new LetterDao(context).selectLetter("103"));
        assertFalse(external.exists());
    }
}
