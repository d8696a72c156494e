/*
 * Each key holds a list of values, so a key can repeat, and LinkedHashMap keeps keys in
 * first-insertion order. GetRequest and PostRequest walk these maps to build the query, form or
 * multipart body.
 */
package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

/**
 * Text and file parameters of a request, in the order they were added.
 */
public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A second put with the same key appends rather than replaces: put("a","1") then
        // put("a","2") sends a=1&a=2.
        if (!urlParamsMap.containsKey(key)) urlParamsMap.put(key, new ArrayList<String>());
        urlParamsMap.get(key).add(value);
    }

    public void putFileWrapperParams(String key, List<FileWrapper> files) {
        if (!fileParamsMap.containsKey(key)) fileParamsMap.put(key, new ArrayList<FileWrapper>());
        fileParamsMap.get(key).addAll(files);
    }

    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
