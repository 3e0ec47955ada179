/*
 * Shows the full text of one talk message in its own screen. onCreate reads the message, the room
 * and an optional search keyword from the arguments. onCreateView then converts the text through
 * TalkMessageUtil into a spannable with contact and mention click handlers. A non-empty keyword is
 * highlighted on top of that. LinkMovementMethod lets the clickable spans receive taps. Mention
 * taps open a profile screen, and LinkClickSpan acts on phone, URL and email links as marked by
 * highlightLinks.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.utils.OnMentionClick;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkFullMessageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = TalkFullMessageFragment.class.getSimpleName();

    private TextView fullMessageView = null;
    private String fullMessage = "";
    private String searchKeyword = "";
    private TalkRoom roomInfo;

    /**
     * These values are both span types and indexes into StringUtils2.linkPatterns. 0 gives the
     * call/message/contact choice, 1 opens a URL, and 2 (NORMAL + COUNT) sends an email.
     */
    private final int LINK_COLOR_NORMAL = 0;
    private final int LINK_COLOR_HIGHLIGHT = 1;
    private final int LINK_TYPE_COUNT = 2;
    /**
     * Builds a UserProfile of type 0 with the tapped number as its id and sends it to a profile
     * screen.
     */
    private final OnMentionClick profileClickListener = new OnMentionClick() {

        @Override
        public void onClick(int empNo) {
            Intent actIntent = null;

            UserProfile profile = new UserProfile();
            profile.setType((short) 0);
            profile.setId(empNo);

            // The user's own number opens SettingsMyProfileActivity. Anyone else opens the
            // OrganizationDetailDialog activity by class name.
            if (empNo == userSession.getUserIdNfr()) {
                actIntent = new Intent(context, SettingsMyProfileActivity.class);
            } else {
                actIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
            }

            actIntent.putExtra("PROFILE_DATA", profile);
            actIntent.putExtra("IS_TALK_DISABLE", false);
            actIntent.putExtra("IS_LOCAL", false);

            startActivity(actIntent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    /**
     * The fragment must be created with arguments. The keyword may be missing, which leaves it
     * null, and setupFullMessageText treats null as no search.
     */
    protected void loadArguments() {
        fullMessage = getArguments().getString("ROOM_FULL_MESSAGE");
        roomInfo = getArguments().getParcelable("ROOM_INFO");
        searchKeyword = getArguments().getString("ROOM_SEARCH_KEYWORD");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talk_conversation_fragment_fullmessage_layout, container, false);

        TextView titleName = (TextView) rootView.findViewById(R.id.title_name);
        titleName.setText(context.getResources().getString(R.string.talk_full_message_title));

        Button backBtn = (Button) rootView.findViewById(R.id.close);
        backBtn.setOnClickListener(this);

        fullMessageView = (TextView) rootView.findViewById(R.id.full_message);
        setupFullMessageText();

        return rootView;
    }

    private void setupFullMessageText() {
        // The text is first passed through WideCharConverter, then turned into spans with this
        // fragment's contact listener and the mention listener above.
        Spannable convertedMessage = TalkMessageUtil.Companion.convertTalkSpannable(this.context, 0,
                                                                                    WideCharConverter.toWideString(fullMessage),
                                                                                    this.contactActionListener,
                                    profileClickListener);
        // With a null or empty keyword the converted text is shown as is; otherwise matches are
        // coloured with the two given colours.
        if (!TextUtils.isEmpty(searchKeyword)) {
            SpannableStringBuilder ssb = StringUtils2.highlightText(
                    context,
                    convertedMessage,
                    searchKeyword,
                    ContextCompat.getColor(context, R.color.RGB_FF232323),
                    ContextCompat.getColor(context, R.color.RGB_FFFBC02D));

            fullMessageView.setText(ssb);
        } else {
            fullMessageView.setText(convertedMessage);
        }

        // Without this movement method, the ClickableSpans in the text would not react to taps.
        fullMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        fullMessageView.setOnClickListener(this);
    }

    @Override
    public void onServerEvent(int serverApi, int arg0, int arg1, Object arg2, Object arg3) {
        super.onServerEvent(serverApi, arg0, arg1, arg2, arg3);
    }

    /**
     * For each link type, every regex match gets an underline, a LinkClickSpan of that type and a
     * foreground colour. colorId is a colour resource id resolved through ContextCompat. Spans are
     * added to a new Spannable copy of bodyText, which is returned.
     */
    public CharSequence highlightLinks(String bodyText, int colorId) {
        Spannable chatrow = Spannable.Factory.getInstance().newSpannable(bodyText);

        // Iterate over all possible link types
        for (int i = LINK_TYPE_COUNT; i >= 0; i--) {
            Pattern p = Pattern.compile(StringUtils2.linkPatterns[i]);
            Matcher m = p.matcher(chatrow);
            while (m.find()) {
                String linkStr = m.group();
                LinkClickSpan linkClickSpan = new LinkClickSpan(linkStr, i);
                final UnderlineSpan mUnderlineSpan = new UnderlineSpan();
                chatrow.setSpan(mUnderlineSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                chatrow.setSpan(linkClickSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                chatrow.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)),
                                m.start(),
                                m.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return chatrow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            activity.finish();
            break;
        }
    }

    private class LinkClickSpan extends ClickableSpan {

        private String linkText = null;
        /**
         * Overwritten by the constructor; the default only matters until then.
         */
        private int linkType = LINK_COLOR_NORMAL;

        public LinkClickSpan(String linkText, int linkType) {
            this.linkText = linkText;
            this.linkType = linkType;
        }

        @Override
        public void onClick(View widget) {
            switch (linkType) {
            case LINK_COLOR_NORMAL:
                String message = linkText;
                // The array order fixes the dialog positions: 0 calls, 1 opens SMS, 2 inserts a
                // contact.
                final String[] items = {
                    context.getResources().getString(R.string.voice_call),
                    context.getResources().getString(R.string.message_send),
                    context.getResources().getString(R.string.contact_savel),
                };

                dialogManager.showSelectionListWithTwoMessages(items, false,
                        new ListDialog.ItemCallback() {
                    @Override
                    public void onItemSelected(View v, int position, Object tag) {
                        try {
                            if (position == 0) {
                                // ACTION_CALL dials at once, unlike ACTION_DIAL, and needs the
                                // CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + linkText));

                                startActivity(intent);
                            } else if (position == 1) {
                                Intent intent = null;

                                Uri uri = Uri.parse("sms:" + linkText);
                                intent = new Intent(Intent.ACTION_SENDTO, uri);

                                startActivity(intent);

                            } else if (position == 2) {
                                // Opens the contact editor with the number prefilled and asks it
                                // to close once the contact is saved.
                                Intent intent = new Intent(Intent.ACTION_INSERT);
                                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, linkText); // 전화번호

                                // 추가 저장할 데이터가 있는경우 아래와같이
                                // putExtra()를 이용할 수 있다.
                                intent.putExtra("finishActivityOnSaveCompleted", true); // 저장되면 화면을 닫아준다.

                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, message, context.getResources().getString(R.string.cancel));
                break;
            case LINK_COLOR_HIGHLIGHT:
                try {
                    String url;

                    // scheme이 붙어있으면 그대로 이동하고
                    // 그외에는 scheme를 붙여서 이동
                    if (linkText.toLowerCase().startsWith("https")) {
                        url = "https" + linkText.substring(5).toString();
                    } else if (linkText.toLowerCase().startsWith("http")) {
                        url = "http" + linkText.substring(4).toString();
                    } else {
                        url = "http://" + linkText;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }

                break;
            // This constant expression equals 2, the email type. The address is passed as a
            // one-element EXTRA_EMAIL array on a text/plain ACTION_SEND.
            case LINK_COLOR_NORMAL + LINK_TYPE_COUNT:
                try {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");

                    String aEmailList[] = {
                        linkText
                    };

                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
                    startActivity(emailIntent);
                } catch (Exception e) {
                }
                break;
            }
        }
    }
}
