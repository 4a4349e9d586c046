/*
 * Stores Serializable objects as files under the ACache folder of the app cache directory, one
 * file per key. get builds a new instance on each call and ensures the folder exists; put writes
 * with Java serialization and getAsObject reads back, both only printing failures.
 */
package com.fenlerio.configCacheUtils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：对象按 key 序列化存放在应用缓存目录的 ACache 文件夹
 */
public class ACache {

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    private File newFile(String key) {
        // The file name is the key's hashCode in decimal, which may be negative, and two keys with
        // equal hash codes share one file, so the later put overwrites.
        return new File(cacheDir, key.hashCode() + "");
    }

    /**
     * 保存 Serializable 对象
     */
    public void put(String key, Serializable value) {
        try (FileOutputStream fos = new FileOutputStream(newFile(key));
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(value);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，没有或读取失败返回 null
     */
    public Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Returned as Object; callers cast it to the type they stored.
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
