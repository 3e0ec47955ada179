package com.telvetia.mt.ui.attach;

/**
 * 파일을 관리하는 유형을 정의
 */
public enum AttachmentType {

	/**
	 * 이미지를 관리하는 UI를 나타내는 타입
	 */
	IMAGE,

	/**
	 * 영상을 관리하는 UI를 나타내는 타입
	 */
	VIDEO,

	/**
	 * 문서를 관리하는 UI를 나타내는 타입
	 */
	DOCUMENT,

    /**
     * 카메라로부터 선택된 이미지를 받고자할 때의 UI를 나타내는 타입
     */
    CAMERA_IMAGE,

    /**
     * 카메라로부터 선택된 비디오를 받고자 할 때의 UI를 나타내는 타입
     */
    CAMERA_VIDEO,

    /**
     * Like every constant here, it reaches the picker as a Serializable intent extra and is
     * restored by name.
     */
    AUDIO_RECODING
}
