package com.telvetia.mt.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Loads, scales, rotates and encodes images from MediaStore URIs or file paths. Methods that
 * rotate or scale return a new Bitmap and never recycle the input.
 */
public class BitmapUtil {
    /**
     * 섬네일 이미지의 기본 최대 크기
     */
    private static final int MAX_SIZE = 64;

    /**
     * 이미지를 PNG로 압축해서 바이트로 변환
     *
     * @param b 이미지
     * @return 이미지 바이트 스트림
     */
    public static byte[] bitmapToPng(Bitmap b) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        return o.toByteArray();
    }

    /**
     * 이미지 바이트 스트림으로 이미지 생성
     *
     * @param buf 이미지 바이트 스트림
     * @return 이미지
     */
    public static Bitmap decodeBitmap(byte[] buf) {
        // A null buffer throws here. BitmapFactory returns null when the bytes are not a decodable
        // image.
        return BitmapFactory.decodeByteArray(buf, 0, buf.length);
    }

    /**
     * 이미지 파일을 읽어서 이미지 생성. 크기는 1000px(긴쪽)로 줄이고 이미지를 회전
     *
     * @param context 컨텍스트
     * @param path    이미지 경로. media, file 지원
     * @return 이미지
     * @throws Exception 스트림 에러, 미디어 관련 에러
     */
    public static Bitmap loadBitmap(Context context, String path) throws Exception {
        Uri uri = null;

        if (!TextUtils.isEmpty(path) && path.startsWith("content://")) {
            // full uri 처리
            uri = Uri.parse(path);
        } else {
            // file 및 원본 파일 처리
            try {
                // A failed lookup is only logged and leaves uri null, so the code falls back to
                // decoding path as a file.
                uri = BitmapUtil.findImageUri(context, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Bitmap bitmap = null;

        // 이미지에서 이미지를 읽어오고 최대 1000pt로 줄임
        if (uri != null) {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            if (bitmap != null) {
                // The long side becomes at most 1000 px before rotation. Rotating by multiples of
                // 90 may swap the sides but keeps that length.
                bitmap = BitmapUtil.scaleBitmap(bitmap, 1000);
            }
        } else {
            // 파일 시스템에서 파일에서 읽고 최대 1000pt로 줄임
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmap = BitmapUtil.scaleBitmap(bitmap, 1000);
            }
        }

        if (null == bitmap) {
            return null;
        }

        // 이미지 정렬
        ExifInterface ei;
        try {
            // The ExifInterface(InputStream) constructor needs API 24. Below that, the bitmap is
            // returned unrotated, even for plain file paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (uri != null) {
                    try (InputStream exifIn = context.getContentResolver().openInputStream(uri)) {
                        ei = new ExifInterface(exifIn);
                    }
                } else {
                    ei = new ExifInterface(path);
                }

                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                // Only pure rotations are handled. Mirrored and transposed orientations fall
                // through to default and stay unchanged.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 270);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            // 에러가 발생하면 무시 함. 이미지가 회전만 안됨
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 파일을 읽어 바이트 스트림으로 변환. 크기는 1000px(긴쪽)로 줄이고 이미지를 회전. 이미지를 PNG로 압축
     *
     * @param context 컨텍스트
     * @param path    미디어나 파일 경로
     * @return 이미지 바이트 스트림
     * @throws Exception 스트림 에러, 미디어 관련 에러
     */
    public static byte[] loadBitmapBytes(Context context, String path) throws Exception {
        Bitmap b = loadBitmap(context, path);
        if (null != b) {
            return bitmapToPng(b);
        }
        return null;
    }

    /**
     * 이미지를 스트림으로 반환
     *
     * @param bitmap 이미지 객체
     * @param format 포맷
     * @return 이미지 스트림
     */
    public static InputStream toStream(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 80 matters only for lossy formats such as JPEG; PNG ignores it.
        bitmap.compress(format, 80, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 미디어 타입의 이미지에서 사이즈를 구함
     *
     * @param context 컨텍스트
     * @param uri     미디어 URI
     * @param MAX_PX  이미지의 긴쪽 기준으로 사이즈 최대 크기
     * @return 최대크기로 줄어든 이미지 사이즈
     */
    private static Point getImageSize(Context context, Uri uri, int MAX_PX) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Point size = new Point();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are filled without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, new Rect(), options);
        closeQuietly(in);
        int h = options.outHeight;
        int w = options.outWidth;

        // 이미지 사이즈 중에 가장 긴쪽을 기준으로 해서 세로로 긴지 가로로 긴지 판단
        boolean isLandscapeImage;
        // Square images count as portrait and are limited by height.
        if (h >= w) {
            isLandscapeImage = false;
        } else {
            isLandscapeImage = true;
        }

        // 가로로 긴 이미지라면 너비를 줄이고 비율에 따라서 높이를 구함
        if (isLandscapeImage) {
            float RatioH = (float) h / (float) w;
            if (w > MAX_PX) {
                if (isLandscapeImage) {
                    w = MAX_PX;
                } else {
                    w = (int) ((float) MAX_PX * RatioH);
                }
                h = (int) ((float) MAX_PX * RatioH);
            }
        } else {
            // 세로로 긴 이미지는 높이를 줄이고 비율에 따라서 너비를 구함
            float RatioW = (float) w / (float) h;
            if (h > MAX_PX) {
                if (isLandscapeImage) {
                    h = (int) ((float) MAX_PX * RatioW);
                } else {
                    h = MAX_PX;
                }
                w = (int) ((float) MAX_PX * RatioW);
            }
        }

        size.x = w;
        size.y = h;
        return size;
    }

    /**
     * 사진이 원본 파일인 경우 실제 파일 시스템 내의 위치를 하고 등록된 Media Uri를 조사 함
     * @param context 컨텍스트
     * @param path 파일 경로
     * @return MediaStore URI(없을 경우 null)
     */
    public static Uri findImageUri(Context context, String path) {
        Uri uri = null;

        try {
            // The encoded form's getPath() is tried as _data first. The raw path is tried second.
            uri = Uri.parse(URLEncoder.encode(path, StandardCharsets.UTF_8.toString()));
        } catch (Exception ex) {
            // If the UTF-8 name is rejected, the one-argument encode uses the platform default
            // charset.
            uri = Uri.parse(URLEncoder.encode(path));
        }

        String targetPath = uri.getPath();

        // _data holds each MediaStore row's file system path. The matching row's _id builds the
        // content URI.
        Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{targetPath}, null);
        // The method returns on the first row, so when several rows share a path, only the first
        // one is used.
        while (imageCursor.moveToNext()) {
            int id = imageCursor.getInt(imageCursor.getColumnIndex("_id"));
            Uri _uri = ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            imageCursor.close();
            return _uri;
        }
        imageCursor.close();


        imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null);
        while (imageCursor.moveToNext()) {
            int id = imageCursor.getInt(imageCursor.getColumnIndex("_id"));
            Uri _uri = ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            imageCursor.close();
            return _uri;
        }
        imageCursor.close();

        return null;
    }

    /**
     * 미디어 타입의 이미지에서 섬네일 이미지 생성
     *
     * @param context     컨텍스트
     * @param uri         미디어 URI
     * @param DefaultSize 섬네일 사이즈
     * @return 미디어 타입의 이미지
     */
    private static Bitmap createThumbnail(Context context, Uri uri, int DefaultSize) {
        Bitmap bitmap;

        try {
            // The uri is opened three times: once for the size, once for the pixels and once for
            // EXIF.
            Point size = getImageSize(context, uri, DefaultSize);
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                closeQuietly(in);
            }
            // extractThumbnail scales and center-crops to exactly size.x by size.y.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, size.x, size.y);

            ExifInterface ei;
            try {
                // Rotation runs after cropping, so a 90 or 270 result has its width and height
                // swapped relative to size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try (InputStream exifIn = context.getContentResolver().openInputStream(uri)) {
                        ei = new ExifInterface(exifIn);
                    }
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = BitmapUtil.rotateBitmap(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = BitmapUtil.rotateBitmap(bitmap, 270);
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a failure to open the uri yields null. An EXIF IOException keeps the unrotated
            // thumbnail.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * URI 이미지 썸네일을 이미지로 로드
     *
     * @param context 컨텍스트
     * @param uri     미디어 URI
     * @return 이미지(기본 사이즈는 MAX_SIZE)
     */
    public static Bitmap loadThumbnail(Context context, Uri uri) {
        return createThumbnail(context, uri, MAX_SIZE);
    }

    /**
     * 이미지 회전
     *
     * @param bitmap  이미지
     * @param degrees 회전 각도
     * @return 회전된 이미지
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // filter=true smooths the result. For 90 or 270 degrees, the output's width and height are
        // swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 이미지의 정렬 상태를 조사해서 회전
     *
     * @param bitmap  이미지
     * @param resolver  컨텐츠 핸들러
     * @param uri 이미지 URI
     * @return 회전된 이미지
     */
    public static Bitmap rotateByExif(Bitmap bitmap, ContentResolver resolver, Uri uri) {
        // 이미지 정렬
        ExifInterface ei;
        try {
            // Below API 24 the input bitmap is returned as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Matrix matrix = new Matrix();
                try (InputStream exifIn = resolver.openInputStream(uri)) {
                    ei = new ExifInterface(exifIn);
                }
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                    default:
                        matrix.postRotate(0);
                        break;
                }

                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            // If reading fails, the input bitmap is returned unchanged.
            Logger.warn("BitmapUtil", "IOException : " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * 이미지를 max(w/h) 기준으로 max크기로 축소
     *
     * @param bitmap 이미지
     * @param max    최대크기
     * @return 축소된 이미지
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, long max) {
        float originWidth = bitmap.getWidth();
        float originHeight = bitmap.getHeight();

        // Example: 4000x3000 with max 1000 gives scale 4, so the result is 1000x750. A bitmap
        // already within max keeps scale 1, so it is never enlarged.
        float scale = Math.max(1f, Math.max(originWidth, originHeight) / max);
        float width = originWidth / scale;
        float height = originHeight / scale;

        // The casts truncate, so a side can come out one pixel short. filter=false skips bilinear
        // filtering.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }

    /**
     * Pairs a bitmap with a rotation in degrees. The rotated getters report the size after
     * rotation without touching any pixels.
     */
    public static class RotatedBitmap {

        private Bitmap bitmap;
        private int rotation;

        public RotatedBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.rotation = 0;
        }

        public RotatedBitmap(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            // The value is reduced modulo 360, e.g. 450 becomes 90. Negative values keep their
            // sign, e.g. -450 becomes -90.
            this.rotation = rotation % 360;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getRotation() {
            return rotation;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        /**
         * @return the dimension of the rotated image (not the dimension of the raw bitmap)
         */
        public int getRotatedHeight() {
            return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
        }

        /**
         * @return the dimension of the rotated image (not the dimension of the raw bitmap)
         */
        public int getRotatedWidth() {
            return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
        }

        public boolean isSideways() {
            // A rotation is sideways for odd multiples of 90: 90, 270 and -90 are sideways, 180 is
            // not. Integer division truncates, so 45 counts as 0.
            return (rotation / 90) % 2 != 0;
        }

        /**
         * Example: a 400x200 bitmap at 90 degrees is shifted by (-200,-100), rotated, then shifted
         * by (100,200), so it fills a 200x400 area. Integer halving drops a pixel on odd sides.
         */
        public Matrix getRotationMatrix() {
            Matrix matrix = new Matrix();
            if (rotation != 0) {
                // Translate the image so that the origin is at the center.
                matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
                // Rotate
                matrix.postRotate(rotation);
                // Move back to the current rotation
                matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
            }
            return matrix;
        }

        /**
         * bitmap is set to null, so a second call does nothing and getBitmap returns null
         * afterwards.
         */
        public void recycle() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

    }
}
