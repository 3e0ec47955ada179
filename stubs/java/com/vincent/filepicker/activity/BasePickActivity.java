// Stand-in for the file-picker library's pick screens (com.vincent.filepicker, not served): lists the files of one
// kind under external storage, lets the user tick up to "MaxNumber" of them and returns them under the result key.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vincent.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePickActivity<T extends BaseFile> extends Activity {
    private final List<File> files = new ArrayList<>();
    private ListView list;

    protected abstract String resultKey();

    protected abstract boolean accepts(String name);

    protected abstract T newFile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collect(Environment.getExternalStorageDirectory());
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        setContentView(list);
    }

    private void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f);
            else if (accepts(f.getName().toLowerCase())) files.add(f);
        }
    }

    /** Returns the ticked files (at most "MaxNumber", when given) under {@link #resultKey()}. */
    public void done() {
        int max = getIntent().getIntExtra("MaxNumber", Integer.MAX_VALUE);
        ArrayList<T> picked = new ArrayList<>();
        for (int i = 0; i < files.size() && picked.size() < (max > 0 ? max : Integer.MAX_VALUE); i++) {
            if (!list.isItemChecked(i)) continue;
            T f = newFile();
            f.setPath(files.get(i).getAbsolutePath());
            f.setSize(files.get(i).length());
            picked.add(f);
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(resultKey(), picked));
        finish();
    }

    @Override
    public void onBackPressed() {
        done();
    }
}
