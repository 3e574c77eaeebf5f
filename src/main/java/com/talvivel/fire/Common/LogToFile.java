/*
 * Appends one timestamped line to Log.txt in a log folder under the app's data directory for each
 * call, creating the folder and file first if they are missing.
 */
package com.talvivel.fire.Common;

import com.talvivel.fire.FireApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogToFile {
    /**
     * 将日志写入txt
     */
    public static void writeLogtoFile(String content) {
        Date date = new Date();
        // The Date's toString form, in local time, is joined to the message by four spaces.
        content = date + "    " + content;

        FileWriter fileWriter = null;
        BufferedWriter bw = null;

        String path = FireApplication.getContext().getApplicationInfo().dataDir + "/log";

        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        File logFile = new File(file.toString(), "Log.txt");

        // If creating the file fails, the failure is ignored, and the append below then gets its
        // own chance to create or fail.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
            }
        }
        try {

            // The true flag opens the file in append mode, so earlier lines are kept. An
            // IOException is only printed, so a failed write loses that line.
            fileWriter = new FileWriter(logFile, true);

            bw = new BufferedWriter(fileWriter);
            bw.write(content);
            bw.newLine();
            bw.close();
            fileWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
