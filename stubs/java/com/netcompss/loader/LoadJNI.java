// Stand-in for ffmpeg4android's LoadJNI (com.netcompss.loader): the real library runs its own
// native ffmpeg build, which is not served and cannot run on this host, so the command is run by
// the ffmpeg executable on the PATH (Debian's /usr/bin/ffmpeg). Only the members the app uses.
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one ffmpeg command and waits for it. Everything ffmpeg prints goes to vk.log in the work
 * folder, followed by a line with its exit code, which GeneralUtils.getReturnCodeFromLog reads.
 */
public class LoadJNI {

    /**
     * args holds the whole command line, "ffmpeg" first, as given to the native library.
     */
    public void run(String[] args, String workFolder, Context context) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (i == 0 && "ffmpeg".equals(args[0])) {
                command.add(GeneralUtils.ffmpegPath());
            } else {
                command.add(args[i]);
            }
        }
        File folder = new File(workFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.directory(folder);
        Process process = builder.start();
        process.getOutputStream().close();
        FileWriter log = new FileWriter(new File(folder, "vk.log"));
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.write(line);
                log.write('\n');
            }
            reader.close();
            int exitCode = process.waitFor();
            log.write(GeneralUtils.EXIT_CODE_PREFIX + exitCode + "\n");
        } finally {
            log.close();
        }
    }
}
