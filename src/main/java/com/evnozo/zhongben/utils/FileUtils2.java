package com.evnozo.zhongben.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils2 {
    /** Paths of the image files in dir, in name order; null when there are none. */
    public static List<String> getPictures(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles(f -> f.isFile()
                && f.getName().toLowerCase().matches(".+\\.(png|jpe?g|webp|gif|bmp)"));
        if (files == null || files.length == 0) return null;
        Arrays.sort(files, (x, y) -> x.getName().compareTo(y.getName()));
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return paths;
    }
}
