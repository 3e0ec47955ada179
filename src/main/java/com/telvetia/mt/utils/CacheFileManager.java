package com.telvetia.mt.utils;

import android.content.Context;
import android.net.Uri;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * 첨부파일 캐시를 다루는 클래스
 */
public class CacheFileManager {

    private static final String TAG = "r";
    
    private Context context;
    private String subDir;
    
    public CacheFileManager(Context context, String subDir) {
        this.context = context;
        this.subDir = subDir;
    }

    /**
     * Transfer from one(source) channel to another(destination) channel
     *
     * @param source the source
     * @param dest   the destination
     * @throws IOException the io exception
     */
    @SuppressWarnings("ConstantConditions")
    private void transferChannel(ReadableByteChannel source, WritableByteChannel dest) throws IOException {
        // Transfer from input channel to output channel
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        // A write may take only part of the buffer. compact keeps the unwritten bytes at the
        // front, so the next read appends after them.
        while (source.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            buffer.compact();
        }

        // EOF will leave buffer in fill state. Prepare for draining
        buffer.flip();

        // Make sure that the buffer is fully drained
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }
    
    /**
     * 외부 cache 폴더 하위 폴더로 첨부파일을 복사하고, 첨부파일의 경로를 복사본으로 바꾼다.
     * 
     * @param file The file to be copied
     */
    public void copyToCache(AttachFile file) {
        ReadableByteChannel in = null;
        WritableByteChannel out = null;
        
        File attachFile, cacheFile;
        cacheFile = new File(context.getExternalCacheDir()+"/"+subDir+"/");
        if(!cacheFile.exists()) cacheFile.mkdirs();

        try {
            // Create new file for destination . Input stream
            attachFile = new File(cacheFile, "" + System.currentTimeMillis());
            FileOutputStream fileOS = new FileOutputStream(attachFile);
           
            //InputStream 처리.(content://media/..)
            InputStream is = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(file.getFilePath()));
            
            out = Channels.newChannel(fileOS);
            in = Channels.newChannel(is);
            transferChannel(in, out);
            // The path is replaced only after a full copy. On any failure the error is printed and
            // the original path is kept.
            file.setFilePath(attachFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // Closing each channel also closes the stream it wraps.
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    public void clearCache() {
        File cacheFile = new File(context.getExternalCacheDir()+"/"+subDir+"/");
        // Only direct children of the folder are deleted. listFiles returns null when the folder
        // cannot be listed.
        if (cacheFile.exists() && cacheFile.listFiles() != null) {
            for (File file : cacheFile.listFiles()) {
                Logger.info(TAG, "removeTempFile, file : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }
    
}
