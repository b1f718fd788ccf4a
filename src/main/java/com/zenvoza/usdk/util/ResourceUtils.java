/*
 * Reads whole streams or raw resources into UTF-8 strings.
 */
package com.zenvoza.usdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 资源读取
 * 
 */
public class ResourceUtils {

    /**
     * 以UTF-8文本读取raw资源，资源不存在时抛出异常
     */
    public static String readRawText(Context context, int resId) throws IOException {
        // openRawResource throws the unchecked Resources.NotFoundException for an unknown id.
        return readText(context.getResources().openRawResource(resId));
    }

    /**
     * 以UTF-8文本读完输入流并关闭
     */
    public static String readText(InputStream in) throws IOException {
        // The stream is closed in finally even when reading fails, so callers must not reuse it.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding happens once at the end, so a multi-byte UTF-8 character split across two
            // 1024-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
