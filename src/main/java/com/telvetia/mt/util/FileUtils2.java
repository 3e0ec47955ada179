/*
 * Static helpers for files on Android: creating, reading, copying and deleting files and
 * directories, splitting paths into name and extension, and mapping extensions to categories,
 * icons, colors, MIME types and viewer intents. Most type checks go through getExtension, which
 * returns the text after the last dot (or the whole name when there is none); the checks
 * upper-case it and match it against fixed lists, so the content of each list decides which helper
 * claims a file. readText and copyFile open their own streams and close them in finally blocks.
 * copyStream closes neither stream, and writeStreamToFile closes only the file it writes. A few
 * helpers read settings through AppPreferences to decide whether an extension is allowed or an
 * update is offered.
 */
package com.telvetia.mt.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.telvetia.mt.preferences.AppPreferences;
import com.wemeets.meettalk.yura.R;
import java.io.File;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 파일 처리 유틸리티
 *
 */
public class FileUtils2 {
    /* 파일 이름에 포함될 수 있는 특수 문자 조합 허용 */
    private static final Pattern SAFE_PATH_PATTERN = Pattern.compile("(?!(?:.*/)?\\.\\.(?:/|$))[\\w%+,./=_-]+");

    // Static Sections
    private static final String TAG = "h";
    /**
     * Chunk size used only by copyStream; writeStreamToFile and readText use their own buffer
     * sizes.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Constructor
     */
    private FileUtils2() {
    }

    /**
     * 디렉토리를 생성한다.
     *
     * @param directory 디렉토리 패스
     * @return boolean 성공/실패 여부
     */
    public static boolean makeDirectory(String directory) {
        // Success is judged by exists() alone, so any existing path, directory or not, returns
        // true without calling mkdirs().
        File dir = new File(directory);
        if (dir.exists()) {
            return true;
        } else {
            // mkdirs() also creates every missing parent; a false result is logged with the path
            // and reported to the caller.
            if (dir.mkdirs() == false) {
                Logger.e(TAG, "Make Directory Failure -> [" + directory + "]");
                return false;
            }
            return true;
        }
    }

    /**
     * 지정한 파일의 텍스트 컨텐츠를 읽어서 반환한다.<br/>
     *
     * @param file          읽고자 하는 파일
     * @param lines         읽고자 하는 바이트 수, 0이면 전체를 읽고 음수이면 파일 끝에서부터 읽음
     * @param properties    내용이 잘린 경우 덧붙일 문자열 (null이면 덧붙이지 않음)
     * @return 파일 컨텐츠
     */
    public static String readText(File file, int lines, final String properties) throws IOException {
        // The sign of lines picks one of three modes: a head of at most lines bytes, a tail of at
        // most -lines bytes, or the whole file. Bytes become a String in the platform default
        // charset, and the stream is closed in finally even on the early returns.
        String text;
        InputStream is = new FileInputStream(file);
        try {
            if (lines > 0) {  // 지정한 크기 만큼 읽어서 반환
                // One byte more than requested is read so truncation can be detected: with lines =
                // 5, a 10-byte file fills all 6 bytes and the first 5 plus properties come back,
                // while a 5-byte file reads 5 and is returned whole.
                byte[] buffer = new byte[lines + 1];
                int read = is.read(buffer);

                // Only this single read call decides between empty, whole and truncated text; an
                // empty file reads -1 and gives an empty string.
                if (read <= 0) {
                    return "";
                } else if (read <= lines) {
                    text = new String(buffer, 0, read);
                } else {
                    if (properties == null) {
                        text = new String(buffer, 0, lines);
                    } else {
                        text = new String(buffer, 0, lines) + properties;
                    }
                }
            } else if (lines < 0) {  // 끝에서부터 지정한 크기만큼 읽어서 반환
                // The tail mode keeps two buffers of -lines bytes and swaps them after each full
                // read, so buffer2 holds the most recent full chunk and buffer is the one filled
                // next.
                byte[] buffer = null;
                byte[] buffer2 = null;
                int read;
                boolean appended = false;
                // appended turns true when a third read starts, that is once an older full chunk
                // is about to be overwritten, and that is what makes properties get prefixed to
                // mark the cut.
                do {
                    if (buffer != null) {
                        appended = true;
                    }

                    if (buffer == null) {
                        buffer = new byte[-lines];
                    }
                    read = is.read(buffer);

                    // A short read marks the end of the file; a full read that happens to end
                    // exactly at EOF loops once more, and the following read of -1 lands here.
                    if (read != buffer.length) {
                        if (buffer2 == null && read <= 0) {
                            return "";
                        } else if (buffer2 == null) {
                            // The whole file fit into the first read, so it is returned as is,
                            // without properties.
                            return new String(buffer, 0, read);
                        } else {
                            if (read > 0) {
                                // Slide the previous chunk left by read bytes and copy the new
                                // bytes in behind it, so buffer2 ends with the last -lines bytes:
                                // with -lines = 4 and "abcdefghij", buffer2 "efgh" and the final
                                // read "ij" give "ghij", then prefixed with properties.
                                System.arraycopy(buffer2, read, buffer2, 0, buffer2.length - read);
                                System.arraycopy(buffer, 0, buffer2, buffer2.length - read, read);
                                appended = true;
                            }
                            // A file of exactly -lines bytes reaches here with read = -1 and
                            // appended still false, so its content comes back without properties.
                            if (properties == null || appended == false) {
                                text = new String(buffer2);
                            } else {
                                text = properties + new String(buffer2);
                            }
                            break;
                        }
                    }
                    byte[] tmp = buffer2;
                    buffer2 = buffer;
                    buffer = tmp;
                } while (true);
            } else {     // 파일의 모든 내용을 반환
                // Whole-file mode collects 1024-byte chunks and stops after the first read that
                // returns anything other than a full chunk.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] sizebuf = new byte[1024];
                int read;
                do {
                    read = is.read(sizebuf);
                    if (read > 0) {
                        baos.write(sizebuf, 0, read);
                    }
                } while (read == 1024);
                // toString() decodes the collected bytes with the platform default charset.
                text = baos.toString();
            }
        } finally {
            is.close();
        }

        return text;
    }

    /**
     * 파일을 복사한다.
     *
     * @param source Source File
     * @param target Target File
     */
    public static boolean copyFile(File source, File target) {
        // writeStreamToFile reports write errors through its return value, so the catch below sees
        // failures to open or close the source; a missing source yields false and leaves the
        // target untouched.
        boolean result;

        try {
            InputStream is = new FileInputStream(source);

            try {
                result = writeStreamToFile(is, target);
            } finally {
                is.close();
            }
        } catch (final IOException e) {
            result = false;
        }

        return result;
    }

    /**
     * {@code InputStream}로 부터 {@code OutputStream}으로 데이터를 복사한다.
     *
     * @param is InputStream
     * @param os OutputStream
     */
    public static void copyStream(final InputStream is, final OutputStream os) throws IOException {
        // Copies until read returns -1; neither stream is flushed or closed here, and an
        // IOException from either side propagates to the caller.
        final byte[] buf = new byte[BUFFER_SIZE];
        int num;

        do {
            num = is.read(buf, 0, BUFFER_SIZE);
            if (num == -1) {
                break;
            }

            os.write(buf, 0, num);
        } while (true);
    }

    /**
     * {@code InputStream}에서 읽은 내용을 파일에 저장한다.
     *
     * @param is InputStream
     * @param f  파일
     * @return 성공 여부
     */
    public static boolean writeStreamToFile(final InputStream is, final File f) {
        try {
            // FileOutputStream creates the file or truncates an existing one, so a failure part
            // way leaves a partial file; any IOException, a missing parent directory included,
            // gives false.
            OutputStream os = new FileOutputStream(f);

            try {
                final byte[] buf = new byte[4096];
                int nRead;

                // The input stream stays open; copyFile closes it itself after this returns.
                while ((nRead = is.read(buf)) >= 0) {
                    os.write(buf, 0, nRead);
                }
            } finally {
                os.close();
            }
        } catch (final IOException e) {
            return false;
        }

        return true;
    }

    /**
     * 지정한 디렉토리의 모든 하위 파일 및 파일들을 삭제한다.
     *
     * @param directory 디렉토리
     */
    public static void deleteDirectoryContents(String directory) {
        // Files are deleted at every depth, but the subdirectories themselves are only emptied of
        // files and stay in place; delete() results are ignored.
        File aDirectory = new File(directory);
        if (aDirectory.exists()) {
            File[] files = aDirectory.listFiles();

            final int listed = files.length;
            for (int i = 0; i < listed; i++) {
                File item = files[i];
                if (item.isDirectory()) {
                    deleteDirectoryContents(item.getPath());
                } else {
                    item.delete();
                }
            }
        }
    }

    /**
     * 지정한 디렉토리의 모든 파일을 삭제한다.
     *
     * @param directory 디렉토리
     */
    public static void clearDirectory(String directory) {
        File aDirectory = new File(directory);
        if (aDirectory.exists()) {
            File[] files = aDirectory.listFiles();

            final int listed = files.length;
            for (int i = 0; i < listed; i++) {
                // Entries are deleted once without recursion, and File.delete() fails on a
                // non-empty directory, so only files and empty subdirectories directly inside are
                // removed.
                files[i].delete();
            }
        }
    }

    /**
     * 지정한 파일을 삭제한다.
     *
     * @param filepath 파일
     */
    public static void deleteFile(String filepath) {
        // The delete() result is logged at error level whether it succeeded or not, and nothing is
        // returned to the caller.
        if (fileExists(filepath) == true) {
            File aDirectory = new File(filepath);
            boolean del = aDirectory.delete();
            Logger.e(TAG, "delFile, ret=" + del);
        }
    }

    /**
     * 지정한 디렉토리의 파일을 삭제한다.
     */
    public static void deleteFileIn(String directory, String filepath) {
        // Both the check and the delete join the two parts with new File(directory, filepath); the
        // delete result is ignored.
        if (fileExistsIn(directory, filepath)) {
            File aPath = new File(directory, filepath);
            aPath.delete();
        }
    }

    /**
     * 확장자를 제거한 파일 이름을 반환한다.
     *
     * @param path 확장자를 포함한 파일패스
     * @return 확장자를 제거한 파일 이름
     */
    public static String getFileNameWithoutExtension(String path) {
        // Only the last path segment is used and it is cut at its last dot: "dir/archive.tar.gz"
        // gives "archive.tar", "notes" stays "notes", and ".profile" gives an empty string.
        String aFileName = getFileName(path);
        final int lastIndex = aFileName.lastIndexOf('.');
        if (lastIndex == -1) {
            return aFileName;
        }
        return aFileName.substring(0, lastIndex);
    }

    /**
     * 파라미터로 넘어온 해당 경로의 파일 크기를 가져온다.
     *
     * @param directory 디렉토리
     * @param fileName  파일이름
     * @return 파일 크기
     */
    public static long getFileSize(String directory, String fileName) {
        // Any directory part of fileName is dropped first, so ("/data/in", "x/y.txt") measures
        // "/data/in/y.txt"; File.length() returns 0 for a missing file, so missing and empty files
        // look the same.
        fileName = getFileName(fileName);
        File f = new File(directory, fileName);
        return f.length();
    }

    /**
     * 파일 경로에서 확장자를 반환한다.<br>
     * e.g., 파일명.txt -> txt
     *
     * @param fileName 파일명
     */
    public static String getExtension(String fileName) {
        String strReturn = null;

        if (StringUtils2.isEmpty(fileName) == false) {
            // With no dot, lastIndexOf gives -1 and the whole string comes back, so "README"
            // yields "README", "a.tar.gz" yields "gz" and "v1.2/file" yields "2/file"; a trailing
            // dot yields an empty string, and only an input that StringUtils2.isEmpty accepts
            // yields null.
            strReturn = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        }

        return strReturn;
    }

    /**
     * 파라미터 식별자로 오른쪽에 위치한 문자열을 반환한다.
     *
     * @param path 문자열
     * @return 파라미터 식별자로 오른쪽에 위치한 문자열
     */
    public static String getFileName(String path) {
        String strReturn = path;

        if (StringUtils2.isEmpty(strReturn) == false) {
            // Keeps the text after the last '/', so "a/b/c.txt" gives "c.txt" and a string without
            // '/' comes back unchanged; backslashes are not treated as separators.
            strReturn = strReturn.substring(strReturn.lastIndexOf("/") + 1, strReturn.length());
        }

        return strReturn;
    }

    /**
     * 파일 크기 문자열을 생성하여 반환한다.
     *
     * @param bytes 파일 크기
     * @return 파일 크기 문자열
     */
    public static String formatSize(long bytes) {
        // Each unit is 1024 times the previous and the value is divided as a float, so 1536 bytes
        // becomes formatFloat(1.5) + "KB". TB is a long because 1024 GB no longer fits in an int,
        // and any value below 1024, negatives included, takes the Byte branch.
        String strReturn = "";
        final int KB = 1024;
        final int MB = 1024 * KB;
        final int GB = 1024 * MB;
        final long TB = 1024L * GB;

        if (bytes < KB) {
            strReturn = StringUtils2.formatLong(bytes) + "Byte";      // 1KB 미만일 경우 Byte로 표시
        } else if (bytes >= KB && bytes < MB) {
            strReturn = StringUtils2.formatFloat(bytes / (float) KB) + "KB";  // 1MB 미만일 경우 KB 로 표시
        } else if (bytes >= MB && bytes < GB) {
            strReturn = StringUtils2.formatFloat(bytes / (float) MB) + "MB";  // 1GB 미만일 경우 MB 로 표시
        } else if (bytes >= GB && bytes < TB) {
            strReturn = StringUtils2.formatFloat(bytes / (float) GB) + "GB";  // 1TB 미만일 경우 GB 로 표시
        } else {
            strReturn = StringUtils2.formatFloat(bytes / (float) TB) + "TB";  // TB임
        }

        return strReturn;
    }

    /**
     * 파일 크기 문자열을 생성하여 반환한다.
     *
     * @param directory 디렉토리
     * @param fileName  파일이름
     * @return 파일 크기 문자열
     */
    public static String formatFileSize(String directory, String fileName) {
        String strReturn = "";
        final int KB = 1024;
        final int MB = 1024 * KB;
        final int GB = 1024 * MB;
        final long TB = 1024L * GB;
        // Same unit scale as formatSize applied to getFileSize, so a missing file is formatted
        // like an empty one in the Byte branch.
        long bytes = getFileSize(directory, fileName);

        if (bytes < KB) {
            strReturn = StringUtils2.formatLong(bytes) + "Byte";      // 1KB 미만일 경우 Byte로 표시
        } else if (bytes >= KB && bytes < MB) {
            strReturn = StringUtils2.formatFloat(bytes / (float) KB) + "KB";  // 1MB 미만일 경우 KB 로 표시
        } else if (bytes >= MB && bytes < GB) {
            strReturn = StringUtils2.formatFloat(bytes / (float) MB) + "MB";  // 1GB 미만일 경우 MB 로 표시
        } else if (bytes >= GB && bytes < TB) {
            strReturn = StringUtils2.formatFloat(bytes / (float) GB) + "GB";  // 1TB 미만일 경우 GB 로 표시
        } else {
            strReturn = StringUtils2.formatFloat(bytes / (float) TB) + "TB";  // TB임
        }

        return strReturn;
    }

    /**
     * 파일명의 확장자로 MimeType을 반환한다.<br>
     * e.g., "a.txt" => "text/plain"
     *
     * @param fileName 파일명
     * @return 파일의 타입 (알 수 없는 경우 null)
     */
    public static String getMimeType(String fileName) {
        String extension = getExtension(fileName);
        // A name without a dot passes its whole text as the extension, and the platform map
        // returns null for anything it does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * 오디오 파일 여부를 반환한다.
     */
    public static boolean isAudioFile(String fileName) {
        // Upper-casing first makes the match case-insensitive, so "Song.Mp3" counts; MPEG and MPG
        // are listed here rather than among the video types.
        final String ext = getExtension(fileName).toUpperCase();
        if ("AAC".equals(ext) == true ||
                "AMR".equals(ext) == true ||
                "IMELODY".equals(ext) == true ||
                "MID".equals(ext) == true ||
                "MIDI".equals(ext) == true ||
                "MP3".equals(ext) == true ||
                "MPEG3".equals(ext) == true ||
                "MPEG".equals(ext) == true ||
                "MPG".equals(ext) == true) {
            return true;
        }
        return false;
    }

    /**
     * 비디오 파일 여부를 반환한다.
     */
    public static boolean isVideoFile(String fileName) {
        // 3GP and MOV count as video; because getExtension falls back to the whole name, a file
        // literally named "mp4" with no dot matches too.
        final String ext = getExtension(fileName).toUpperCase();
        if ("MP4".equals(ext) == true ||
                "AVI".equals(ext) == true ||
                "MKV".equals(ext) == true ||
                "WMV".equals(ext) == true ||
                "3GP".equals(ext) == true ||
                "MOV".equals(ext) == true) {
            return true;
        }
        return false;
    }

    /**
     * 이미지 파일 여부를 반환한다.
     */
    public static boolean isImageFile(String fileName) {
        // Within this class only getFileTypeCode consults this list, which includes HEIC and HEIF.
        final String ext = getExtension(fileName).toUpperCase();
        if ("PNG".equals(ext) == true ||
                "JPG".equals(ext) == true ||
                "JPEG".equals(ext) == true ||
                "BMP".equals(ext) == true ||
                "GIF".equals(ext) == true ||
                "HEIC".equals(ext) == true ||
                "HEIF".equals(ext) == true) {
            return true;
        }
        return false;
    }

    /**
     * 비디오 또는 오디오 파일 여부를 반환한다.
     */
    public static boolean isMediaFile(String fileName) {
        // Video is tested first, but the two lists share no extension, so the order does not
        // change the result.
        return isVideoFile(fileName) || isAudioFile(fileName);
    }

    /**
     * 아카이브 파일 여부 체크한다.
     */
    public static boolean isArchiveFile(String fileName) {
        // Only the last suffix counts: "x.tgz" is an archive, but "x.tar.gz" yields GZ, which is
        // not listed.
        final String ext = getExtension(fileName).toUpperCase();
        if ("ZIP".equals(ext) == true ||
                "EGG".equals(ext) == true ||
                "ALZ".equals(ext) == true ||
                "TAR".equals(ext) == true ||
                "TBZ".equals(ext) == true ||
                "TGZ".equals(ext) == true ||
                "JAR".equals(ext) == true ||
                "LZH".equals(ext) == true ||
                "LZR".equals(ext) == true ||
                "ISO".equals(ext) == true ||
                "RAR".equals(ext) == true) {
            return true;
        }
        return false;
    }

    /**
     * 문서 파일 여부를 반환한다.
     */
    public static boolean isDocumentFile(String fileName) {
        // This list is wider than the icon and color helpers: HWPX, TIF and TIFF are documents
        // here but get no dedicated icon.
        final String ext = getExtension(fileName).toUpperCase();
        if ("TXT".equals(ext) == true ||
                "DOCX".equals(ext) == true ||
                "DOC".equals(ext) == true ||
                "HWP".equals(ext) == true ||
                "HWPX".equals(ext) == true ||
                "XLSX".equals(ext) == true ||
                "XLS".equals(ext) == true ||
                "PPSX".equals(ext) == true ||
                "PPS".equals(ext) == true ||
                "PPTX".equals(ext) == true ||
                "PPT".equals(ext) == true ||
                "HTML".equals(ext) == true ||
                "PDF".equals(ext) == true ||
                "TIFF".equals(ext) == true ||
                "TIF".equals(ext) == true) {
            return true;
        }
        return false;
    }

    /**
     * 지정한 파일의 존재 유무를 확인한다.
     *
     * @param filepath 파일
     * @return 파일 존재 여부
     */
    public static boolean fileExists(String filepath) {
        // exists() is true for directories as well as files.
        boolean aReturn = false;
        File f = new File(filepath);
        if (f.exists()) {
            aReturn = true;
        }
        return aReturn;
    }

    /**
     * 지정한 디렉토리에 파일이 존재하는지 확인한다.
     */
    public static boolean fileExistsIn(String directory, String fileName) {
        boolean aReturn = false;
        File f = new File(directory, fileName);
        if (f.exists()) {
            aReturn = true;
        }
        return aReturn;
    }

    /**
     * 안전한 파일 패스 확인한다.
     *
     * @param file 파일
     * @return 안전한 패스 여부
     */
    public static boolean isSafePath(File file) {
        // The whole path must match. The lookahead rejects any segment that is exactly "..", as in
        // "../x", "a/../b" or "a/..", while "a..b" passes. The character class allows only ASCII
        // letters, digits, underscore and % + , . / = -, so a path with a space or Korean letters,
        // such as "사진.jpg", is not safe, and neither is an empty path.
        Matcher matcher = SAFE_PATH_PATTERN.matcher(file.getPath());
        return matcher.matches();
    }

    /**
     * Mutable holder of public int and long fields with no behavior of its own; nothing in this
     * class assigns them.
     */
    public static final class NativeFileInfo {
        public int start;
        public int end;
        public int length;
        public int type;
        public int status;
        public int offset;
        public int index;
        public long timestamp;
        public int size;
        public long depth;
        public long count;
        public long level;
        public long mode;
    }

    public static String identity(String x) { return x; }

    public static native int D(String path, int prio, int flags, int maxCount);
    public static native int r(String path, int[] outArray);
    public static native boolean p(String path, NativeFileInfo outInfo);
    public static native int i(String path);

    /**
     * 앱에서 첨부로 다룰 수 없는 실행 파일 여부를 반환한다.
     */
    public static boolean isUnsupportedFile(String fileName) {
        // Case-insensitive like the other checks, so "Setup.Exe" counts; this is the test that
        // makes getFileTypeCode return 3.
        final String ext = getExtension(fileName).toUpperCase();
        return "APK".equals(ext) || "EXE".equals(ext);
    }

	private static final String TAG2 = "p";

	
	/**
	 * 지원하는 기능에 대한 타입을 반환한다.
	 * 
	 * @param path
	 * @return 0 : 이미지 파일인 경우, 1 : 비디오 파일인 경우, 2 : 오디오 파일인 경우, 3 : 지원하지 않는 기능, 4 : 일반 (첨부)파일인 경우
	 */
	public static short getFileTypeCode(String path) {
		// Checks run in a fixed order and the first match wins: "clip.mp4" gives 1, "setup.apk"
		// gives 3, and "report.pdf", which fits none of the four lists, falls through to 4.
		if (isImageFile(path))
		{
			return 0;	// 사진
		}
		else if (isVideoFile(path))
		{
			return 1;	// 동영상
		}
		else if (isAudioFile(path))
		{
		    return 2;
		}
		else if (isUnsupportedFile(path))
		{
		    return 3;
		}
		return 4; // 일반 파일
	}
	
	public static int getFileTypeColor(Context context, String fileType) {
		// fileType is compared exactly, so callers must pass an upper-case extension without the
		// dot; "pdf" in lower case gets the same default color as an empty or unknown type, and
		// TXT maps to that default as well.
		int color = ContextCompat.getColor(context, R.color.RGB_FFA0AAB9);
		if (! StringUtils2.isEmpty(fileType)) {
			if(fileType.equals("TXT")){
				return ContextCompat.getColor(context, R.color.RGB_FFA0AAB9);
			}else if(fileType.equals("DOCX") || fileType.equals("DOC") || fileType.equals("HWP")){
				return ContextCompat.getColor(context, R.color.RGB_FF3C7DF0);
			}else if(fileType.equals("XLSX") || fileType.equals("XLS")){
				return ContextCompat.getColor(context, R.color.RGB_FF6EAF19);
			}else if(fileType.equals("PPSX") || fileType.equals("PPS")){
				// PPS(X) and PPT(X) resolve to the same color resource.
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
		// An empty type is grouped with TXT, DOC, DOCX and HWP under the generic document icon,
		// whereas an unrecognized type such as HWPX gets the unknown icon; matching is exact and
		// case-sensitive.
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
		// Same grouping and exact matching as getFileTypeIcon, returning selector drawables for
		// the attach button instead of plain icons.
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
		// Unlike the two helpers above, this one takes a path and upper-cases the extension
		// itself, and its default is the txt icon rather than an unknown one.
		final String fileType = getExtension(path).toUpperCase();
		// The extension is empty only for a name ending in a dot; a name with no dot yields the
		// whole name, which matches none of the document branches and keeps the txt icon unless
		// isArchiveFile accepts it.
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
		} else if (isArchiveFile(path)) {
			// The archive test comes last, so "a.zip" gets the zip icon while "a.tar.gz", whose
			// extension is GZ, keeps the txt icon.
			iconId = R.drawable.ic_filebox_files_zip;
		}
		return iconId;
	}
	
	public static boolean isSupportedFileType(String path) {
		// Accepts, ignoring case, the document types that have their own branch in
		// getFileListIcon; HWPX, TIF and TIFF, though documents to isDocumentFile, are not
		// supported here.
		final String fileType = getExtension(path).toUpperCase();
		return "TXT".equals(fileType)
			|| "DOCX".equals(fileType) || "DOC".equals(fileType) || "HWP".equals(fileType)
			|| "XLSX".equals(fileType) || "XLS".equals(fileType)
			|| "PPSX".equals(fileType) || "PPS".equals(fileType)
			|| "PPTX".equals(fileType) || "PPT".equals(fileType)
			|| "HTML".equals(fileType)
			|| "PDF".equals(fileType);
	}
	
	public static boolean isExtensionAllowed(Context context, String fileName) {
		final String allowExtensions = AppPreferences.getInstance(context).getFileExtension();
		if(TextUtils.isEmpty(allowExtensions)) {
			return true;
		} else {
			// With a setting of "jpg,png,docx", "photo.JPG" gives "jpg" and is allowed, while
			// "memo.doc" is refused because "doc" is followed by the word character x.
			// Pattern.quote keeps the extension's characters from acting as regex syntax, and a
			// name ending in a dot gives an empty extension and is refused.
			final String fileExtension = getExtension(fileName).toLowerCase();
			// An empty setting allows every extension. Otherwise the lower-cased extension must
			// appear in the setting string as a whole word.
			return !fileExtension.isEmpty() && Pattern.compile("(?<!\\w)" + Pattern.quote(fileExtension) + "(?!\\w)").matcher(allowExtensions).find();
		}
		
	}
	
	public static boolean isNotTmtLink(String url) {
		if(url == null) return true;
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
		// An empty duration means no expiry, so true is returned without logging.
		if (! StringUtils2.isEmpty(duration)) {
			// Both times are requested in the yyyyMMddHHmmssSSS layout, whose numeric order equals
			// time order and whose 17 digits fit in a long; only a strictly later current time
			// invalidates, so the exact expiry millisecond is still valid.
			long currentTime = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"));
			long durationTime = StringUtils2.toLong(DateUtils.convertDate(duration, "yyyyMMddHHmmssSSS"));
			if (currentTime > durationTime) {
				valid = false;
			}
			Logger.info(TAG2, "isFileValidDuration : currentTime = " + currentTime + ", durationTime = " + durationTime + "(date:" + duration + "), valid = " + valid);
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
		// An update is offered only when the server version, the installed version and a download
		// URL are all present; otherwise the result stays false.
		if (! StringUtils2.isEmpty(binaryVersion) && ! StringUtils2.isEmpty(currentVersion) && ! StringUtils2.isEmpty(AppPreferences.getInstance(context).getBinaryDownloadUrl())) {
			String[] currArr = currentVersion.split("\\.");
			String[] binaryArr = binaryVersion.split("\\.");
			// Components are compared as integers from the left, with a missing one read as 0:
			// "1.2" against "1.2.1" reaches 0 < 1 and returns true, "1.10" against "1.9" returns
			// false because 10 > 9, and equal versions leave available false.
			final int length = Math.max(currArr.length, binaryArr.length);
			for (int i = 0; i < length; i++) {
				// The catch covers only a version with fewer parts than the loop length, leaving
				// that part at 0.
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
					available = curr < binary;
					break;
				}
			}
		}
		return available;
	}
	
	public static String getUniqueDownloadPath(String fileName) {
		// The dot test looks at the base name, so a dot in a directory part adds no extension:
		// "report.pdf" keeps ".pdf" while "report" gets none.
		final String fileType = getFileName(fileName).lastIndexOf('.') == -1 ? "" : "." + getExtension(fileName);
		// Only the base name is kept, so any directory in fileName is dropped and the result
		// always sits directly in the public Downloads directory.
		final String name = getFileNameWithoutExtension(fileName);
		// Numbering starts at 2: if report.pdf exists, the next tries are report-2.pdf,
		// report-3.pdf and so on, and the first name not on disk is returned without creating the
		// file.
		int suffix = 2;
		String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + name + fileType;
		File file = new File(filePath);
		
		while(file.exists()) {
			filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + name + "-" + suffix + fileType;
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
		// The MIME type comes from a fixed mapping on the upper-cased extension. DOCX, PPTX and
		// XLSX share the types of their older formats, and images, audio and any other unmapped
		// type reach the throw below before any URI is built.
		final String fileType = getExtension(filePath).toUpperCase();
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
		else if (isVideoFile(filePath)){
			mimeType = "video/*";
		}		
		else {
			// An unmapped type raises the same exception that startActivity raises when no app
			// handles the intent, so callers treat both cases alike.
			throw new ActivityNotFoundException();
		}
		Logger.debug(TAG2, "mimeType : " + mimeType);
		// The authority is the package name plus ".provider", which must match a FileProvider
		// declared for the app; getUriForFile throws IllegalArgumentException when the file lies
		// outside that provider's configured paths.
		final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
		// The read grant lets the app that handles the intent open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, mimeType);
		context.startActivity(intent);
	}
	
	public static void openMediaUrl(Context context, String fileName, String mediaUrl) throws ActivityNotFoundException {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String mimeType = "video/*";
		if (isVideoFile(fileName)) {
			mimeType = "video/*";
		} else if (isAudioFile(fileName)) {
			mimeType = "audio/*";
		}
		Logger.debug(TAG2, "mimeType : " + mimeType);
		intent.setDataAndType(Uri.parse(mediaUrl), mimeType);
		context.startActivity(intent);
		
	}

}
