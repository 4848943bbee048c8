/*
 * Browses the files under the app's data folder in a ListView. init replaces the list with one
 * folder's children and shows its path. Clicking a directory goes down into it, and goBack climbs
 * one level until it reaches root. current holds the folder now shown, and both navigation paths
 * read or change it.
 */
package com.syrotix.custom.appdataexplorer;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * 程序目录范围内的文件管理器
 */
public class DataExplorer implements AdapterView.OnItemClickListener {

    private DataAdapter adapter;
    private File current;
    private File root;
    private Activity activity;
    private ListView listView;
    private TextView tvCurrent;

    public DataExplorer(Activity activity, ListView listView, TextView tvCurrent) {
        this.activity = activity;
        this.listView = listView;
        this.tvCurrent = tvCurrent;
        this.adapter = new DataAdapter(activity);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
        // root is the folder that holds the app's files directory, so browsing starts one level
        // above getFilesDir.
        this.root = activity.getFilesDir().getParentFile();
        init(root);
    }

    /**
     * Replaces the whole list with the children of parent, in the order listFiles returns them. A
     * folder that cannot be listed shows empty.
     */
    private void init(File parent){
        current = parent;
        tvCurrent.setText(current.toString());
        adapter.clear();
        File[] files = parent.listFiles();
        ArrayList<DataFileItem> list = new ArrayList<>();
        // listFiles returns null for a folder that cannot be read, and the empty array turns that
        // into an empty list.
        for (File file : files == null ? new File[0] : files) {
            DataFileItem item = new DataFileItem();
            item.setParent(file.getParentFile());
            item.setThisFile(file);
            list.add(item);
        }
        adapter.appendList(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataFileItem item = adapter.getItem(position);
        // Clicks on plain files do nothing; only directories change the listing.
        if(item.getThisFile().isDirectory()){
            init(item.getThisFile());
        }
    }

    public boolean goBack(){
        boolean result;
        // Folders are compared by path string. At root, goBack returns false so the caller can
        // handle the back press itself; one level below root, it lists root and returns true.
        if(!current.toString().equals(root.toString())){
            init(current.getParentFile());
            result = true;
        }else{
            result = false;
        }
        return result;
    }
}
