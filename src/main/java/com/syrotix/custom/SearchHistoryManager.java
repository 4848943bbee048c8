/*
 * Keeps a sorted list of history entries saved as JSON in one file. The constructor stores the
 * file name and the Gson type, then loads the file at once. The file's folder comes lazily from
 * the subclass's getManagerDir through ConfigPath. addHistory merges a new entry or appends it,
 * re-sorts the list, and rewrites the whole file. The entries' compareTo decides the order.
 */
package com.syrotix.custom;

import com.google.gson.Gson;
import com.syrotix.config.ConfigPath;
import com.syrotix.utils.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/**
 *
 * 需子类化使用
 * type建议手动实现，
 * eg：Type type = new TypeToken<ArrayList<SendTextNode>>(){}.getType();
 * @param <T> 历史数据类型
 */
public abstract class SearchHistoryManager<T extends SearchHistoryInterface> {
    /** 历史列表 */
    private ArrayList<T> historyList;

    /** 资源名 */
    private String saveName;

    /** 暂存文件 */
    private File saveFile;
    /** history类型，要和历史列表一致*/
    private Type type;


    /**
     *
     * @param saveName 要长时间保存的文件名,文件内是json数据,采用addHistory添加时会自动保存
     * @param type 传入的类型
     */
    public SearchHistoryManager(String saveName, Type type) {
        this.saveName = saveName;
        this.type = type;
        // Loading here calls the abstract getManagerDir before any subclass field initializer has
        // run, so that method must not rely on subclass instance fields.
        loadHostory();
    }


    /**
     * 加载历史资源
     */
    public boolean loadHostory(){
        boolean load = false;
        FileInputStream is = null;
        try {
            File saveFile = getSaveFile();
            // A missing file is created empty, so the first load reads an empty string and ends
            // with an empty list.
            if(!saveFile.exists()){
                saveFile.createNewFile();
            }
            is = new FileInputStream(saveFile);

            String json = StrUtil.inputStreamToString(is);
            if(!StrUtil.isEmptyOrAllWhiteSpace(json)){
                try {
                    // If parsing fails, historyList keeps its earlier value: null on the first
                    // load, which the next step turns into an empty list.
                    historyList = new Gson().fromJson(json, type);
                } catch (Exception e) {

                }
            }

            if(historyList == null){
                historyList = new ArrayList<T>();
            }else{
                /** 排序 */
                Collections.sort(historyList);
            }
            load = true;
        } catch (Exception e){

        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // Returns false when the file cannot be created or opened. On the first load historyList
        // then stays null, and addHistory returns false.
        return load;
    }

    public ArrayList<T> getHistoryList() {
        return historyList;
    }

    /**
     * 返回用于获取文件夹的目录名
     * @return
     */
    public abstract String getManagerDir();

    /**
     * 获取保存的文件
     * @return
     */
    protected File getSaveFile(){
        if(saveFile == null){
            String p = getManagerDir();
            String path = ConfigPath.getFolder(p, false, false);
            saveFile = new File(path, saveName);
        }
        return saveFile;
    }
    /**
     * 保存数据
     * @return true 为保存成功
     */
    public boolean saveHistory(){
        FileOutputStream out = null;
        boolean save = false;
        try {
            File saveFile = getSaveFile();
            out = new FileOutputStream(saveFile);
            // The whole list is written each time and replaces the file's earlier content.
            String json = new Gson().toJson(historyList);
            out.write(json.getBytes());
            save = true;
        } catch (Exception e) {
            //fail save
        } finally {
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
        return save;
    }


    /**
     * 添加一条数据并存储
     *
     * @param t 数据
     * @return 是否新增成功
     */
    public boolean addHistory(T t){
        if(historyList != null){
            boolean result = false;
            boolean update = false;
            for (T tt : historyList) {
                // Every entry that reports same() is updated, not only the first one found.
                if(tt.same(t)){
                    tt.update(t);
                    update = true;
                }
            }

            if(!update){
                historyList.add(t);
            }

            // Sorting runs again after an update, because update may change what compareTo
            // compares.
            Collections.sort(historyList);
            boolean save = saveHistory();
            if(!save){
                /** if save fail */
                historyList.remove(t);
            }
            // Returns true only when t was appended and the file was written. Updating an existing
            // entry returns false even if the save succeeded.
            if(!update && save){
                result = true;
            }
            return result;
        }
        return false;
    }

}
