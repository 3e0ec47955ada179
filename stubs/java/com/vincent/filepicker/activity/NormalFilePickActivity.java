// Stand-in for the file-picker library's document picker (com.vincent.filepicker, not served): files whose
// extension is in the "Suffix" extra.
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.NormalFile;

public class NormalFilePickActivity extends BasePickActivity<NormalFile> {
    @Override
    protected String resultKey() { return "ResultPickFILE"; }

    @Override
    protected boolean accepts(String name) {
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        if (suffixes == null) return true;
        for (String s : suffixes) if (name.endsWith("." + s)) return true;
        return false;
    }

    @Override
    protected NormalFile newFile() { return new NormalFile(); }
}
