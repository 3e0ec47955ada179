package com.telvetia.mt.ui.talk.menu;

import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>대화방 대화창에서 사용하는 Action 메뉴 아이템 {@link Enum}</p>
 * <pre>
 *     {@linkplain #PHOTO_ALBUM} <br/>
 *     {@linkplain #VIDEO_ALBUM} <br/>
 *     {@linkplain #FILE_ALBUM} <br/>
 *     {@linkplain #TAKE_PHOTO} <br/>
 *     {@linkplain #TALK_VIDEO} <br/>
 *     {@linkplain #RECORD} <br/>
 * </pre>
 */
public enum AttachOption implements LabeledIcon {
    PHOTO_ALBUM {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_photoalbum_selector;
        }

        @Override
        public int getName() {
            return R.string.option_attach_image;
        }
    },
    VIDEO_ALBUM {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_videoalbum_selector;
        }

        @Override
        public int getName() {
            return R.string.option_attach_video;
        }
    },
    FILE_ALBUM {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName() {
            return R.string.option_attach_document;
        }
    },
    TAKE_PHOTO {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_takephoto_selector;
        }

        @Override
        public int getName() {
            return R.string.option_attach_capture_image;
        }
    },
    TALK_VIDEO {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_takevideo_selector;
        }

        @Override
        public int getName() {
            return R.string.option_attach_capture_video;
        }
    },
    /**
     * getAvailableItems never returns this constant.
     */
    RECORD {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_record_selector;
        }

        @Override
        public int getName() {
            return R.string.option_attach_audio;
        }
    };

    /**
     * <p>대화방 대화창의 대화 Action Panel 에서 보여지는 메뉴달의 Data 정의 값을 반환한다.</p>
     * <p>아래 값을 사용한다.</p>
     * <pre>
     *     {@link #PHOTO_ALBUM} <br/>
     *     {@link #VIDEO_ALBUM} <br/>
     *     {@link #FILE_ALBUM} <br/>
     *     {@link #TAKE_PHOTO} <br/>
     *     {@link #TALK_VIDEO} <br/>
     * </pre>
     *
     * @return {@link List} 에 사용된 메뉴 정의 값
     */
    public static List<AttachOption> getAvailableItems() {
        // A new list is built per call, so callers may modify it. The three album items are always
        // present, in this order.
        List<AttachOption> attachList = new ArrayList<AttachOption>();
        attachList.add(PHOTO_ALBUM);
        attachList.add(VIDEO_ALBUM);
        attachList.add(FILE_ALBUM);

        // The capture items depend on the upload permission as read at call time. Without it the
        // list has 3 items; with it, 5.
        if (AppPreferences.getInstance().isUploadPermitted()) {
            attachList.add(TAKE_PHOTO);
            attachList.add(TALK_VIDEO);
        }

        return attachList;
    }
}
