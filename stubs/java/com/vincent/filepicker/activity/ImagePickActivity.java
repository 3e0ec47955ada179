// Stand-in for the file-picker library's image picker (com.vincent.filepicker, not served).
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BasePickActivity<ImageFile> {
    @Override
    protected String resultKey() { return "ResultPickImage"; }

    @Override
    protected boolean accepts(String name) { return name.matches(".*\\.(jpe?g|png|gif|bmp|webp)"); }

    @Override
    protected ImageFile newFile() { return new ImageFile(); }
}
