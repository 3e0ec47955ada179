/*
 * Lists hidden maintenance items whose titles come from a string array resource, with behavior
 * tied to fixed row positions. Tapping any row opens a password dialog. For the first two
 * positions, the right input copies the database files or four shared-preference XML files into
 * StoragePaths.tempDir. The file-log and external-storage rows carry check boxes that write the
 * setting to userSession and then push it to Logger and LogConfig. The titles must be loaded in
 * onCreate through initViews before onCreateView hands them to the adapter.
 */
package com.telvetia.mt.ui.settings.hidden;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.app.AppConfig.Defaults.StoragePaths;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.wemeets.meettalk.yura.R;

import log.sdk.core.config.LogConfig;

import java.io.File;

public class HiddenMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Row order in this array must match the ITEM_ position constants below.
	 */
	private String[] titles;

	/**
	 * These are list positions, so reordering the string array resource changes which row dumps
	 * data and which toggles logging.
	 */
	private static final int ITEM_DB_DUMP = 0;
	private static final int ITEM_PREFS_DUMP = 1;
	private static final int ITEM_FILELOG = 2;
	private static final int ITEM_EXTERNAL_STORAGE = 3;
	private static final String PASSWORD = "HIDDEN_MENU_PASSWORD";
	private static final String PASSWORD_ALT = "HIDDEN_MENU_PASSWORD";

	/**
	 * Binds titles by position from the fragment's array and shows a check box only on the two
	 * logging rows.
	 */
	private class MenuItemAdapter extends ArrayAdapter<String> {
		private LayoutInflater inflater;
		private int layoutResId;

		public MenuItemAdapter(Context context, int layoutResId, String[] objects) {
			super(context, layoutResId, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutResId = layoutResId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {
				view = inflater.inflate(layoutResId, parent, false);
			} else {
				view = convertView;
			}

			TextView title = (TextView) view.findViewById(com.bumptech.glide.R.id.title);
			// Reads the outer titles array, which is the same array given to the constructor.
			title.setText(titles[position]);
			title.setTextColor(Color.BLACK);

			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);

			// Each bind installs a new listener capturing this row's check box, replacing any
			// listener left on a recycled view.
			if (position == ITEM_FILELOG) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(userSession.isSaveFileLog());
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The session is written first, and Logger and LogConfig then read it
						// back, so all three hold the same value.
						userSession.setSaveFileLog(checkBox.isChecked());
						Logger.setFileLogEnabled(userSession.isSaveFileLog());
						LogConfig.apply(userSession.isSaveFileLog(), userSession.isExternalStorageEnabled());
						if (checkBox.isChecked()) {
							Toast.makeText(context, R.string.comment_filelog_alert, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if (position == ITEM_EXTERNAL_STORAGE) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(userSession.isExternalStorageEnabled());
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is stored before permission is asked; onDenied sets it back to
						// false and unticks the box, and Logger and LogConfig are updated only
						// after permission is granted.
						userSession.setExternalStorageEnabled(checkBox.isChecked());
						if (checkBox.isChecked()) {
							requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
								@Override
								public void onGranted() {
									Logger.setExternalStorageLogEnabled(userSession.isExternalStorageEnabled());
									LogConfig.apply(userSession.isSaveFileLog(), userSession.isExternalStorageEnabled());
									Toast.makeText(context, R.string.comment_filelog_alert, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onDenied() {
									userSession.setExternalStorageEnabled(false);
									checkBox.setChecked(false);
								}
							});
						} else {
							// Turning the option off needs no permission, so it is applied at
							// once.
							Logger.setExternalStorageLogEnabled(userSession.isExternalStorageEnabled());
							LogConfig.apply(userSession.isSaveFileLog(), userSession.isExternalStorageEnabled());
						}
					}
				});
			} else {
				// This hides a check box that a recycled logging row may have left visible.
				checkBox.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Inflates a password field into an AlertDialog whose positive button checks the input against
	 * the value expected for the tapped position.
	 */
	private void showPasswordDialog(final int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = inflater.inflate(R.layout.settings_hidden_password_dialog, null);

		final EditText passwordField = (EditText) dialog.findViewById(R.id.edit);

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(R.string.input_password);
		builder.setView(dialog);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputPassword = passwordField.getEditableText().toString();
				// Only the dump items have a password; other items accept an empty input and do nothing.
				String password = position == ITEM_DB_DUMP || position == ITEM_PREFS_DUMP ? PASSWORD : "";

				// On a logging row any non-empty input fails this comparison and shows the
				// wrong-password toast; an empty one matches but no case below handles that
				// position.
				if (inputPassword.equals(password)) {
					switch (position) {
					case ITEM_DB_DUMP:
						// The directory is created before the copies. The string concatenation
						// here relies on tempDir ending with a path separator, whereas the push
						// file uses the File(parent, child) form.
						FileUtils2.makeDirectory(StoragePaths.tempDir);
						FileUtils2.copyFile(context.getDatabasePath("tmt.db"), new File(StoragePaths.tempDir + "tmt.db"));
						File pushLast = context.getDatabasePath("push-item.dat");
						FileUtils2.copyFile(pushLast, new File(StoragePaths.tempDir, pushLast.getName()));
						Toast.makeText(context, "DB Dump OK!!!", Toast.LENGTH_SHORT).show();
						break;

					case ITEM_PREFS_DUMP:
						FileUtils2.makeDirectory(StoragePaths.tempDir);
						// Each preference file is read from the app's private shared_prefs
						// directory, built from the package name, and copied under the same file
						// name.
						FileUtils2.copyFile(new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_DEVICEINFO_PREFERENCES.xml"), new File(StoragePaths.tempDir + "MT_DEVICEINFO_PREFERENCES.xml"));
						FileUtils2.copyFile(new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_SERVERINFO_PREFERENCES.xml"), new File(StoragePaths.tempDir + "MT_SERVERINFO_PREFERENCES.xml"));
						FileUtils2.copyFile(new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_SETTINGSINFO_PREFERENCES.xml"), new File(StoragePaths.tempDir + "MT_SETTINGSINFO_PREFERENCES.xml"));
						FileUtils2.copyFile(new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_USERINFO_PREFERENCES.xml"), new File(StoragePaths.tempDir + "MT_USERINFO_PREFERENCES.xml"));
						Toast.makeText(context, "PREFERENCES Dump OK!!!", Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(context, R.string.wrong_password, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// A null listener means the negative button only dismisses the dialog.
		builder.setNegativeButton(R.string.no, null);
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading titles here means the array is ready before onCreateView builds the adapter.
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_hidden_menu_fragment, container, false);

		MenuItemAdapter adapter = new MenuItemAdapter(context, R.layout.settings_hidden_menu_fragment_item_row, titles);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row goes through the password dialog, including the two check-box rows.
		showPasswordDialog(position);
	}

	@Override
	protected void initViews() {
		titles = getResources().getStringArray(R.array.settings_hidden_menu);
	}
}
