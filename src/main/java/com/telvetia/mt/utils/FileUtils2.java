package com.telvetia.mt.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.core.util.FileUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.preferences.AppPreferences;
import com.wemeets.meettalk.yura.R;

import java.io.File;

/**
 * FileUtils 클래스 2
 * 
 *
 */
public class FileUtils2 {
	
	private static final String TAG = "p";

	private FileUtils2() {
		
	}
	
	/**
	 * 지원하는 기능에 대한 타입을 반환한다.
	 * 
	 * @param path
	 * @return 0 : 이미지 파일인 경우, 1 : 비디오 파일인 경우, 2 : 오디오 파일인 경우, 3 : 지원하지 않는 기능, 4 : 일반 (첨부)파일인 경우
	 */
	public static short getFileTypeCode(String path) {
		// The first match wins, so a path that passes several checks gets the lowest code.
		if (FileUtils.isImageFile(path))
		{
			return 0;	// 사진
		}
		else if (FileUtils.isVideoFile(path))
		{
			return 1;	// 동영상
		}
		else if (FileUtils.isAudioFile(path))
		{
		    return 2;
		}
		else if (FileUtils.isUnsupportedFile(path))
		{
		    return 3;
		}
		return 4; // 일반 파일
	}
	
	public static int getFileTypeColor(Context context, String fileType) {
		int color = ContextCompat.getColor(context, R.color.RGB_FFA0AAB9);
		if (! StringUtils2.isEmpty(fileType)) {
			// Matching is case-sensitive, so callers must pass upper-case extensions. An empty
			// type and an unknown type both get the same default color.
			if(fileType.equals("TXT")){
				return ContextCompat.getColor(context, R.color.RGB_FFA0AAB9);
			}else if(fileType.equals("DOCX") || fileType.equals("DOC") || fileType.equals("HWP")){
				return ContextCompat.getColor(context, R.color.RGB_FF3C7DF0);
			}else if(fileType.equals("XLSX") || fileType.equals("XLS")){
				return ContextCompat.getColor(context, R.color.RGB_FF6EAF19);
			}else if(fileType.equals("PPSX") || fileType.equals("PPS")){
				return ContextCompat.getColor(context, R.color.RGB_FFFF8C3C);
			}else if(fileType.equals("PPTX") || fileType.equals("PPT")){
				return ContextCompat.getColor(context, R.color.RGB_FFFF8C3C);
			}else if(fileType.equals("HTML")){
				return ContextCompat.getColor(context, R.color.RGB_FFF16D34);
			}else if(fileType.equals("PDF")){
				return ContextCompat.getColor(context, R.color.RGB_FFF56363);
			}
			return ContextCompat.getColor(context, R.color.RGB_FFA0AAB9);
		}
		return color;
	}
	
	public static int getFileTypeIcon(Context context, String fileType) {
		// An empty type gets the generic document icon, not the unknown icon.
		if (StringUtils2.isEmpty(fileType) || "TXT".equals(fileType) || "DOCX".equals(fileType)
				|| "DOC".equals(fileType) || "HWP".equals(fileType)) {
			return R.drawable.icon_document;
		} else if ("XLSX".equals(fileType) || "XLS".equals(fileType)) {
			return R.drawable.icon_document_xlsx;
		} else if ("PPSX".equals(fileType) || "PPS".equals(fileType)) {
			return R.drawable.icon_document_ppsx;
		} else if ("PPTX".equals(fileType) || "PPT".equals(fileType)) {
			return R.drawable.icon_document_pptx;
		} else if ("HTML".equals(fileType)) {
			return R.drawable.icon_document_html;
		} else if ("PDF".equals(fileType)) {
			return R.drawable.icon_document_pdf;
		} else { 
			return R.drawable.icon_unknown;
		}
	}
	
	public static int getAttachButtonIcon(Context context, String fileType) {
		if (StringUtils2.isEmpty(fileType) || "TXT".equals(fileType) || "DOCX".equals(fileType)
				|| "DOC".equals(fileType) || "HWP".equals(fileType)) {
			return R.drawable.attach_btn_doc_selector;
		} else if ("XLSX".equals(fileType) || "XLS".equals(fileType)) {
			return R.drawable.attach_btn_xls_selector;
		} else if ("PPSX".equals(fileType) || "PPS".equals(fileType)) {
			return R.drawable.attach_btn_pps_selector;
		} else if ("PPTX".equals(fileType) || "PPT".equals(fileType)) {
			return R.drawable.attach_btn_ppt_selector;
		} else if ("HTML".equals(fileType)) {
			return R.drawable.attach_btn_html_selector;
		} else if ("PDF".equals(fileType)) {
			return R.drawable.attach_btn_pdf_selector;
		} else { 
			return R.drawable.attach_btn_unknown_selector;
		}
	}
	
	public static int getFileListIcon(String path) {
		int iconId = R.drawable.ic_filebox_files_txt;
		// The extension is upper-cased here, unlike in the lookups that take fileType directly, so
		// lower-case extensions match too.
		final String fileType = FileUtils.getExtension(path).toUpperCase();
		if (StringUtils2.isEmpty(fileType)) {
			// 확장자가 없으면 기본(txt) 아이콘을 사용한다.
		}
		else if ("TXT".equals(fileType)) {
			iconId = R.drawable.ic_filebox_files_txt;
		}
		else if ("DOCX".equals(fileType) || "DOC".equals(fileType) || "HWP".equals(fileType)) {
			iconId = R.drawable.ic_filebox_files_docx;
		}
		else if ("XLSX".equals(fileType) || "XLS".equals(fileType)) {
		 	iconId = R.drawable.ic_filebox_files_xlsx;
		}
		else if ("PPSX".equals(fileType) || "PPS".equals(fileType)) {
		 	iconId = R.drawable.ic_filebox_files_ppsx;
		}
		else if ("PPTX".equals(fileType) || "PPT".equals(fileType)) {
		 	iconId = R.drawable.ic_filebox_files_pptx;
		}
		else if ("HTML".equals(fileType)) {
		 	iconId = R.drawable.ic_filebox_files_html;
		}
		else if ("PDF".equals(fileType)) {
		 	iconId = R.drawable.ic_filebox_files_pdf;
		} else if (FileUtils.isZipFile(path)) {
			iconId = R.drawable.ic_filebox_files_zip;
		}
		return iconId;
	}
	
	public static boolean isSupportedFileType(String path) {
		final String fileType = FileUtils.getExtension(path).toUpperCase();
		return "TXT".equals(fileType)
			|| "DOCX".equals(fileType) || "DOC".equals(fileType) || "HWP".equals(fileType)
			|| "XLSX".equals(fileType) || "XLS".equals(fileType)
			|| "PPSX".equals(fileType) || "PPS".equals(fileType)
			|| "PPTX".equals(fileType) || "PPT".equals(fileType)
			|| "HTML".equals(fileType)
			|| "PDF".equals(fileType);
	}
	
	public static boolean isExtensionAllowed(Context context, String fileName) {
		final String allowExtensions = AppPreferences.getInstance(context).getAllowedExtensions();
		if(TextUtils.isEmpty(allowExtensions)) {
			return true;
		} else {
			final String fileExtension = FileUtils.getExtension(fileName).toLowerCase();
			// An empty setting allows every extension. Otherwise the lower-cased extension only
			// has to appear somewhere inside the setting string.
			return allowExtensions.contains(fileExtension);							
		}
		
	}
	
	public static boolean isNotTmtLink(String url) {
		if(url == null) return true;
		// The match is case-insensitive and can occur anywhere in the URL. A null URL counts as
		// not a link.
		int indexTmtLink = url.toLowerCase().indexOf("tmt://");
		if(indexTmtLink == -1) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * 파일의 만료여부를 확인한다.
	 * 
	 * @param duration : 시스템에 등록된 날짜
	 * @return boolean
	 */
	public static boolean isDurationValid(String duration) {
		boolean valid = true;
		// An empty expiry means there is no limit, so the file stays valid.
		if (! StringUtils2.isEmpty(duration)) {
			long currentTime = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"));
			long durationTime = StringUtils2.toLong(DateUtils.convertDate(duration, "yyyyMMddHHmmssSSS"));
			// Both values are fixed-width yyyyMMddHHmmssSSS digits, so numeric order is the same
			// as time order. A current time equal to the expiry still counts as valid.
			if (currentTime > durationTime) {
				valid = false;
			}
			Logger.info(TAG, "isFileValidDuration : currentTime = " + currentTime + ", durationTime = " + durationTime + "(date:" + duration + "), valid = " + valid);
		}
		return valid;
	}
	
	/**
	 * 업데이트 가능한 경우 true 를 반환한다.
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isUpdateAvailable(Context context) {
		final String currentVersion = AppInfo.getVersionName(context); // 현재 버전
		final String binaryVersion = AppPreferences.getInstance(context).getLatestBinaryVersion(); // 서버 업데이트 버전
		boolean available = false;
		// An update is offered only when the server version, the current version and the update
		// URL are all non-empty.
		if (! StringUtils2.isEmpty(binaryVersion) && ! StringUtils2.isEmpty(currentVersion) && ! StringUtils2.isEmpty(AppPreferences.getInstance(context).getBinaryDownloadUrl())) {
			String[] currArr = currentVersion.split("\\.");
			String[] binaryArr = binaryVersion.split("\\.");
			final int length = Math.max(currArr.length, binaryArr.length);
			for (int i = 0; i < length; i++) {
				int curr = 0;
				try {
					curr = Integer.parseInt(currArr[i]);
				} catch (ArrayIndexOutOfBoundsException e) {
				}
				int binary = 0;
				try {
					binary = Integer.parseInt(binaryArr[i]);
				} catch (ArrayIndexOutOfBoundsException e) {
				}
				if (curr != binary) {
					// Version parts are compared as integers from the left, and a missing part
					// counts as 0. Current "1.10" against server "1.9" compares 10 > 9, so no
					// update is offered. Current "1.2" against server "1.2.1" compares 0 < 1, so
					// an update is offered.
					available = curr < binary;
					break;
				}
			}
		}
		return available;
	}
	
	public static String getUniqueDownloadPath(String fileName) {
		final String fileType = FileUtils.getExtension(fileName);
		final String name = FileUtils.getFileNameWithoutExtension(fileName);
		int suffix = 2;
		String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + name + "." + fileType;
		File file = new File(filePath);
		
		while(file.exists()) {
			// The suffix starts at 2 and rises until a free name is found. If "a.txt" is taken,
			// the result is "a-2.txt", then "a-3.txt".
			filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + name + "-" + suffix + "." + fileType;
			file = new File(filePath);
			suffix++;
		}
		return filePath;
	}
	
	/**
	 * 첨부파일을 열수 있도록 외부앱을 실행한다.
	 * 
	 * @param context Context
	 * @param filePath 파일 경로
	 * @throws ActivityNotFoundException
	 */
	public static void openFile(Context context, String filePath) throws ActivityNotFoundException {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		final String fileType = FileUtils.getExtension(filePath).toUpperCase();
		String mimeType;
		if ("PDF".equals(fileType)) {
			mimeType = "application/pdf";
		}
		else if ("PPT".equals(fileType) || "PPTX".equals(fileType)) {
			mimeType = "application/vnd.ms-powerpoint";
		}
		else if ("DOC".equals(fileType) || "DOCX".equals(fileType)) {
			mimeType = "application/msword";
		}
		else if ("XLS".equals(fileType) || "XLSX".equals(fileType)) {
			mimeType = "application/vnd.ms-excel";
		}
		else if ("HWP".equals(fileType)) {
			mimeType = "application/x-hwp";
		}
		else if ("TXT".equals(fileType)) {
			mimeType = "text/plain";
		}
		else if ("HTML".equals(fileType)) {
			mimeType = "text/html";
		}
		else if ("ZIP".equals(fileType)) {
			mimeType = "application/zip";
		}
		else if (FileUtils.isMovieFile(filePath)){
			mimeType = "video/*";
		}		
		else {
			// A type with no mapping throws the same exception as a missing viewer, so callers
			// handle both cases in one catch.
			throw new ActivityNotFoundException();
		}
		Logger.debug(TAG, "mimeType : " + mimeType);
		// The authority must match the FileProvider declared for this package, or getUriForFile
		// throws. The read grant lets the chosen viewer open the content URI.
		final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, mimeType);
		context.startActivity(intent);
	}
	
	public static void openMediaUrl(Context context, String fileName, String mediaUrl) throws ActivityNotFoundException {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A name that is neither video nor audio keeps the video type.
		String mimeType = "video/*";
		if (FileUtils.isVideoFile(fileName)) {
			mimeType = "video/*";
		} else if (FileUtils.isAudioFile(fileName)) {
			mimeType = "audio/*";
		}
		Logger.debug(TAG, "mimeType : " + mimeType);
		intent.setDataAndType(Uri.parse(mediaUrl), mimeType);
		context.startActivity(intent);
		
	}
	
}
