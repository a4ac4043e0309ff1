// Stand-in for ffmpeg4android's GeneralUtils (com.netcompss.ffmpeg4android): works with the
// LoadJNI stand-in, which runs Debian's ffmpeg and writes vk.log. Only the members the app uses.
package com.netcompss.ffmpeg4android;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GeneralUtils {

    /** Start of the last vk.log line LoadJNI writes, followed by ffmpeg's exit code. */
    public static final String EXIT_CODE_PREFIX = "ffmpeg exit code: ";

    /** The ffmpeg executable on the PATH, else /usr/bin/ffmpeg. */
    public static String ffmpegPath() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File candidate = new File(dir, "ffmpeg");
                if (!dir.isEmpty() && candidate.isFile() && candidate.canExecute()) {
                    return candidate.getAbsolutePath();
                }
            }
        }
        return "/usr/bin/ffmpeg";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The native library needed a license file in the work folder; ffmpeg here needs none. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String workFolder) {
        File folder = new File(workFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static boolean deleteFileUtil(String path) {
        return new File(path).delete();
    }

    /**
     * Reads the exit code LoadJNI wrote at the end of the log: "Transcoding Status: Finished OK"
     * for 0, "Transcoding Status: Failed" for any other, "Transcoding Status: Unknown" when the
     * log or the line is missing.
     */
    public static String getReturnCodeFromLog(String logPath) {
        String exitCode = null;
        if (logPath != null) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(logPath));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(EXIT_CODE_PREFIX)) {
                        exitCode = line.substring(EXIT_CODE_PREFIX.length()).trim();
                    }
                }
                reader.close();
            } catch (IOException e) {
                exitCode = null;
            }
        }
        if (exitCode == null) {
            return "Transcoding Status: Unknown";
        }
        return "0".equals(exitCode) ? "Transcoding Status: Finished OK" : "Transcoding Status: Failed";
    }
}
