/*
 * Finds and caches the current process name. It first asks ActivityManager for the running process
 * whose pid matches this one, then falls back to reading /proc/self/cmdline. The name is kept in a
 * static field, but a null or empty result is not kept, so the next call tries both lookups again.
 * isMainProcess compares the name with the package name.
 */
package com.galvivo.utils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.galvivo.utils.io.IoUtil;

import java.io.FileInputStream;

/**
 * 进程帮助类
 */
public final class ProcessUtils {

    /**
     * Empty means not resolved yet, which makes getProcessName try the lookups.
     */
    private static String processName = "";

    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameFromManager(context);
            if (TextUtils.isEmpty(processName)) {
                processName = readProcessNameFromProc();
            }
        }

        return processName;
    }

    /**
     * 读取当前进程名称
     */
    private static String readProcessNameFromProc() {
        FileInputStream is = null;
        String process = null;
        try {
            is = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = IoUtil.readBytes(is, 256);
            process = new String(buffer, "UTF-8");
            // The file holds the arguments each ended by a NUL; the name is the first of them.
            int end = process.indexOf('\0');
            if (end >= 0) {
                process = process.substring(0, end);
            }
            // The name is trimmed after it is cut at the first NUL.
            process = process.trim();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(is);
        }

        // Stays null if opening or reading the file failed.
        return process;
    }

    /**
     * 根据进程id从系统中查找进程名称
     */
    private static String getProcessNameFromManager(Context context) {
        if (context == null) {
            return null;
        }

        // Any exception here gives null, so the caller falls back to reading /proc.
        try {
            ActivityManager am = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo proc : am.getRunningAppProcesses()) {
                if (proc.pid == android.os.Process.myPid()) {
                    return proc.processName;
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // context must not be null, because getPackageName is called on it directly.
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        return TextUtils.equals(packageName, processName);
    }
}
