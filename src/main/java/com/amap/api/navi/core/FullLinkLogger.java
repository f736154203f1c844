/*
 * Static facade over the full-link log pipeline. init reads persisted switches and configures
 * LogManager. The log methods wrap text in a JSON object with a content field, write it, and pass
 * it to any callback registered on AMapNavi. flushLogs drains the native and Java buffers and then
 * uploads. init must run first so that context and logTag are set; until then entries carry an
 * empty tag. Every method catches Throwable and prints it.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.AppInfo;


import android.content.Context;

import com.amap.api.col._3nsl.ConfigStore;
import com.amap.api.col._3nsl.LogEntry;
import com.amap.api.col._3nsl.LogManager;
import com.amap.api.col._3nsl.LogUploadData;
import com.amap.api.col._3nsl.LogUploader;
import com.amap.api.col._3nsl.SdkInfo;
import com.amap.api.navi.AMapNavi;
import com.autonavi.amap.navicore.AMapNaviLogger;

import org.json.JSONObject;

/**
 * 实现全链路日志相关功能类
 */

public class FullLinkLogger {

    /**
     * Mirrors the forced-upload switch given to LogManager; flushLogs reads it to choose between
     * setting forced upload again and a normal upload.
     */
    private static boolean forcedUpload = false;
    private static Context context;
    /**
     * Tag from AppInfo stamped on every entry; it stays empty until init succeeds.
     */
    private static String logTag = "";

    public static void init(Context ctx) {
        try {
            context = ctx;
            //读取配置的参数
            boolean isLogEnable = ConfigStore.getBoolean(context, "full_link_log_able", true);
            boolean isMobileConnected = ConfigStore.getBoolean(context, "full_link_log_mobile", false);
            boolean isDebug_write = ConfigStore.getBoolean(context, "full_link_log_debug_write", true);
            boolean isDebug_upload = ConfigStore.getBoolean(context, "full_link_log_debug_upload", false);
            // 调用配置接口
            LogManager.getInstance(SdkInfo.getDefault()).init(context, isLogEnable, isMobileConnected, isDebug_write, isDebug_upload, null);
            forcedUpload = ConfigStore.getBoolean(context, "full_link_log_forced_upload", false);
            LogManager.getInstance(SdkInfo.getDefault()).setForcedUpload(forcedUpload);
            AMapNaviLogger.nativeInit();
            logTag = AppInfo.getLogTag(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes through LogEntry.create, unlike logMessage, which uses createDirect; the JSON payload
     * is the same in both.
     */
    public static void logContent(String log) {
        try {
            JSONObject job = new JSONObject();
            job.put("content", log);
            LogManager.getInstance(SdkInfo.getDefault()).write(LogEntry.create(logTag, job.toString()));
            if (AMapNavi.getFullLinkLogCallback() != null) {
                AMapNavi.getFullLinkLogCallback().onLogCallback(job.toString(), System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void uploadLog(String fileSet, String filePath) {
        try {
            // Depends on the context set by init; the module name navi and a fixed version string
            // label the upload of the given file set.
            LogUploadData alogeData = new LogUploadData(context, "navi", "11.3.100", fileSet);
            alogeData.setFilePath(filePath);
            LogUploader.upload(alogeData, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logMessage(String msg) {
        try {
            JSONObject job = new JSONObject();
            job.put("content", msg);
            LogManager.getInstance(SdkInfo.getDefault()).write(LogEntry.createDirect(logTag, job.toString()));
            if (AMapNavi.getFullLinkLogCallback() != null) {
                AMapNavi.getFullLinkLogCallback().onLogCallback(job.toString(), System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 设置参数的接口
    public static void configure(boolean isLogEnable, boolean isMobileConnected,
                                 boolean isDebug_write, boolean isDebug_upload, boolean forceUpload) {
        try {
            // Changes go only to LogManager; no ConfigStore key is written here, unlike the keys
            // init reads.
            forcedUpload = forceUpload;
            // 调用配置接口
            LogManager.getInstance(SdkInfo.getDefault()).configure(isLogEnable, isMobileConnected, isDebug_write, isDebug_upload, null);
            // 配置强制上传开关
            LogManager.getInstance(SdkInfo.getDefault()).setForcedUpload(forceUpload);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logWithModule(String moduleName, String log) {
        try {
            // Prefixes the module and native thread id, so module A on thread 7 gives [LM:A][LT:7]
            // followed by the text.
            log = "[LM:" + moduleName + "]" + "[LT:" + AMapNaviLogger.getTreadId() + "]" + log;
            JSONObject job = new JSONObject();
            job.put("content", log);
            LogManager.getInstance(SdkInfo.getDefault()).write(LogEntry.create(logTag, job.toString()));
            if (AMapNavi.getFullLinkLogCallback() != null) {
                AMapNavi.getFullLinkLogCallback().onLogCallback(job.toString(), System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void flushLogs() {
        try {
            // Flushes the native logger and then LogManager. With forced upload on, the forced
            // flag is set again instead of calling upload().
            AMapNaviLogger.flush();
            LogManager.getInstance(SdkInfo.getDefault()).flush();
            if (forcedUpload) {
                LogManager.getInstance(SdkInfo.getDefault()).setForcedUpload(true);
            } else {
                LogManager.getInstance(SdkInfo.getDefault()).upload();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
