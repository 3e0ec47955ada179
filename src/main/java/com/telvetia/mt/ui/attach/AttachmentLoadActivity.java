package com.telvetia.mt.ui.attach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 파일을 선택하는 Activity
 */
public class AttachmentLoadActivity extends PermissionActivity {
	private static final String TAG = AttachmentLoadActivity.class.getSimpleName();

	/**
	 * 파일 선택 Activity가 실행되기 위해 필요한 Intent 인스턴스 생성
	 *
	 * @param context             Activity Instnace
	 * @param type                파일 선택 타입을 결정한다.
	 * @param maxCount            최대 파일 선택 가능 개수를 입력한다.
	 * @param maxSize             최대 파일 사이즈를 입력한다.
	 * @param alreadySelectedList 이미 선택한 파일들의 uri 정보를 넘겨준다.
	 */
	public static Intent createIntent(Activity context, AttachmentType type, int maxCount, long maxSize, ArrayList<String> alreadySelectedList) {
		// The four extras keys are handed unchanged to AttachPickerFragment as its arguments, so
		// the fragment must read these same keys.
		return new Intent(context, AttachmentLoadActivity.class).putExtra("type", type).putExtra("maxCount", maxCount).putExtra("maxSize", maxSize)
				.putStringArrayListExtra("alreadySelectedList", alreadySelectedList);
	}

	/**
	 * 파일 선택 Activity를 실행한다.
	 *
	 * @param context             Activity Instnace
	 * @param type                파일 선택 타입을 결정한다.
	 * @param maxCount            최대 파일 선택 가능 개수를 입력한다.
	 * @param maxSize             최대 파일 사이즈를 입력한다.
	 * @param alreadySelectedList 이미 선택한 파일들의 uri 정보를 넘겨준다.
	 * @param requestCode         호출한 context의 결과를 받기위한 코드 값
	 */
	public static void startAttachmentLoad(Activity context, AttachmentType type, int maxCount, long maxSize, ArrayList<String> alreadySelectedList, int requestCode) {
		// The picker's result comes back to the caller's onActivityResult under requestCode.
		context.startActivityForResult(createIntent(context, type, maxCount, maxSize, alreadySelectedList), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call
		// cannot move below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_content_layout);
		initContent(savedInstanceState);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The fragment is created only on first launch. After recreation the fragment manager
		// restores the earlier one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = new AttachPickerFragment();
			fragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
		}
	}
}
