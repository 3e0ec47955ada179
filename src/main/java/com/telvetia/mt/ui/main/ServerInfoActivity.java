/*
 * Lets the user view and edit host and port for five servers: talk, push, file, MQTT and TDS.
 * initContent fills the fields from ServerConfig and ServerPreferences and sets each port's
 * default as its hint. onSaveClick parses the fields, hands them to ServerConfig, logs and starts
 * it, and finishes with RESULT_OK once the notice dialog is dismissed. Two helper buttons copy the
 * talk host to the other hosts or restore the default ports.
 */
package com.telvetia.mt.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.preferences.ServerPreferences;
import com.wemeets.meettalk.yura.R;

import java.util.regex.Pattern;

public class ServerInfoActivity extends PermissionActivity {
	private static final String TAG = ServerInfoActivity.class.getSimpleName();
	
	private EditText talkIpEdit, talkPortEdit;
	private EditText pushIpEdit, pushPortEdit;
	private EditText fileIpEdit, filePortEdit;
	private EditText mqttIpEdit, mqttPortEdit;
	private EditText tdsIpEdit, tdsPortEdit;
	
	/**
	 * Port fields take only digit text: inserted text that is empty or all digits passes, and
	 * anything else is replaced by an empty string and so dropped whole. Example: typing 8 passes,
	 * pasting 80a inserts nothing. Value range is not checked here.
	 */
	private InputFilter portFilter = new InputFilter() {
		private Pattern pattern = Pattern.compile("^[0-9]+$");
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
						Spanned dest, int dstart, int dend) {
			CharSequence result = "";
			if ("".equals(source) || pattern.matcher(source).matches()) {
				result = source;
			}
			return result;
		}
	};
	
	public void onBackClick(View view) {
		// Leaves without saving or setting a result.
		AppInfo.hideKeyboard(this, talkIpEdit);
		finish();
	}
	
	public void onSaveClick(View view) {
		String talkIp = talkIpEdit.getText().toString();
		String pushIp = pushIpEdit.getText().toString();
		String fileIp = fileIpEdit.getText().toString();
		String mqttIp = mqttIpEdit.getText().toString();
		String tdsIp = tdsIpEdit.getText().toString();
		
		// A blank port falls back to its hint, the default set in initContent; a blank talk port
		// saves as 15000. Host fields have no fallback and go through as typed, even when empty.
		String talkPort = (talkPortEdit.getText().toString().equals("")) ? 
				talkPortEdit.getHint().toString() : talkPortEdit.getText().toString();
		String pushPort = (pushPortEdit.getText().toString().equals("")) ? 
				pushPortEdit.getHint().toString() : pushPortEdit.getText().toString();
		String filePort = (filePortEdit.getText().toString().equals("")) ? 
				filePortEdit.getHint().toString() : filePortEdit.getText().toString();
		String mqttPort = (mqttPortEdit.getText().toString().equals("")) ? 
				mqttPortEdit.getHint().toString() : mqttPortEdit.getText().toString();
		String tdsPort = (tdsPortEdit.getText().toString().equals("")) ? 
				tdsPortEdit.getHint().toString() : tdsPortEdit.getText().toString();
		
		// A port too large for an int, such as 99999999999, makes parseInt throw; that and any
		// failure from ServerConfig land in the catch, which shows the message and leaves the
		// screen open.
		try {
			ServerConfig.setServerInfo(talkIp, Integer.parseInt(talkPort), pushIp, Integer.parseInt(pushPort), 
										fileIp, Integer.parseInt(filePort), 
										mqttIp, Integer.parseInt(mqttPort),
										tdsIp, Integer.parseInt(tdsPort));
			ServerConfig.logServerInfo();
			ServerConfig.start();
			
			// RESULT_OK and finish wait until the dialog is dismissed, so the save notice is seen
			// first.
			dialogManager.showMessageWithOptions(getString(R.string.server_save), 
					getString(R.string.confirm), new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					setResult(Activity.RESULT_OK);
					ServerInfoActivity.this.finish();
				}
			});
			
		} catch (Exception e) {
			dialogManager.showMessage(getString(R.string.server_save_fail, e.getMessage()), getString(R.string.confirm));
		}
	}
	
	@SuppressLint("SetTextI18n")
	public void onApplyAllClick(View view) {
		// The copy runs in the dismiss listener and reads the talk host as it stands at that
		// moment, then writes it into the other four host fields.
		dialogManager.showConfirm(getString(R.string.server_apply_all), new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				String ip = talkIpEdit.getText().toString();
				pushIpEdit.setText(ip);
				fileIpEdit.setText(ip);
				mqttIpEdit.setText(ip);
				tdsIpEdit.setText(ip);
			}
		});
	}
	
	public void onDefaultClick(View view) {
		// Restores the same five defaults that initContent sets as hints.
		dialogManager.showConfirm(getString(R.string.server_port_default), new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				talkPortEdit.setText(String.valueOf(15000));
				pushPortEdit.setText(String.valueOf(14000));
				filePortEdit.setText(String.valueOf(9092));
				mqttPortEdit.setText(String.valueOf(1887));
				tdsPortEdit.setText(String.valueOf(25000));
			}
		});
	}
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_server_info);
		
		initContent(savedInstanceState);
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		talkIpEdit = findViewById(R.id.editTalkIP);
		talkPortEdit = findViewById(R.id.editTalkPort);
		pushIpEdit = findViewById(R.id.editPushIP);
		pushPortEdit = findViewById(R.id.editPushPort);
		fileIpEdit = findViewById(R.id.editFileIP);
		filePortEdit = findViewById(R.id.editFilePort);
		mqttIpEdit = findViewById(R.id.editMqttIP);
		mqttPortEdit = findViewById(R.id.editMqttPort);
		tdsIpEdit = findViewById(R.id.editTdsIP);
		tdsPortEdit = findViewById(R.id.editTdsPort);
		
		// Filters are attached before the stored values are written into the fields below.
		talkPortEdit.setFilters(new InputFilter[] { portFilter });
		pushPortEdit.setFilters(new InputFilter[] { portFilter });
		filePortEdit.setFilters(new InputFilter[] { portFilter });
		mqttPortEdit.setFilters(new InputFilter[] { portFilter });
		tdsPortEdit.setFilters(new InputFilter[] { portFilter });
		
		// The hints double as the fallback values read by onSaveClick for blank ports.
		talkPortEdit.setHint(String.valueOf(15000));
		pushPortEdit.setHint(String.valueOf(14000));
		filePortEdit.setHint(String.valueOf(9092));
		mqttPortEdit.setHint(String.valueOf(1887));
		tdsPortEdit.setHint(String.valueOf(25000));
		
		// Talk, push and TDS values come from ServerConfig, while file and MQTT values come from
		// ServerPreferences.
		talkIpEdit.setText(ServerConfig.getTalkHost());
		talkPortEdit.setText(String.valueOf(ServerConfig.getTalkPort()));
		pushIpEdit.setText(ServerConfig.getPushHost());
		pushPortEdit.setText(String.valueOf(ServerConfig.getPushPort()));
		fileIpEdit.setText(ServerPreferences.getFileServerIp());
		filePortEdit.setText(String.valueOf(ServerPreferences.getFileServerPort()));
		mqttIpEdit.setText(ServerPreferences.getMqttServerIp());
		mqttPortEdit.setText(String.valueOf(ServerPreferences.getMqttServerPort()));
		tdsIpEdit.setText(ServerConfig.getTdsHost());
		tdsPortEdit.setText(String.valueOf(ServerConfig.getTdsPort()));
	}
}
