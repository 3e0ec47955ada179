// Stand-in for the file-picker library's video picker (com.vincent.filepicker, not served).
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.VideoFile;

public class VideoPickActivity extends BasePickActivity<VideoFile> {
    @Override
    protected String resultKey() { return "ResultPickVideo"; }

    @Override
    protected boolean accepts(String name) { return name.matches(".*\\.(mp4|3gp|mkv|avi|mov|webm)"); }

    @Override
    protected VideoFile newFile() { return new VideoFile(); }
}
