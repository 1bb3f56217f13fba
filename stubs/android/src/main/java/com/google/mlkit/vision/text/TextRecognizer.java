// Stand-in for ML Kit's TextRecognizer (its OCR pipeline is a native library no JVM host has): reads the picture with a
// tesseract program found on the PATH (Debian's tesseract-ocr), else fails the task.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import stubs.HostPrograms;

public class TextRecognizer {
    /** Writes the image's bitmap to a PNG and reads it with tesseract; a picture with no text answers empty text. */
    public Task<Text> process(InputImage image) {
        // All the work, including the wait for tesseract, runs on the calling thread, and the task
        // comes back already complete; ML Kit's process returns at once and finishes later.
        File program = HostPrograms.find("tesseract");
        if (program == null) {
            return Tasks.forException(new MlKitException("No tesseract program is available on this device.", MlKitException.UNAVAILABLE));
        }
        try {
            File png = File.createTempFile("text", ".png");
            try {
                try (FileOutputStream out = new FileOutputStream(png)) {
                    image.getBitmapInternal().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Process process = new ProcessBuilder(program.getPath(), png.getPath(), "stdout")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                int exit = process.waitFor();
                if (exit != 0) {
                    return Tasks.forException(new MlKitException("tesseract ended with " + exit, MlKitException.UNKNOWN));
                }
                return Tasks.forResult(read(output));
            } finally {
                png.delete();
            }
        } catch (IOException | InterruptedException e) {
            return Tasks.forException(new MlKitException(String.valueOf(e.getMessage()), MlKitException.UNKNOWN, e));
        }
    }

    /** tesseract's text: paragraphs parted by blank lines (the page ends with a form feed) become blocks of their lines. */
    private static Text read(String output) {
        StringBuilder text = new StringBuilder();
        List<Text.TextBlock> blocks = new ArrayList<>();
        List<Text.Line> lines = new ArrayList<>();
        for (String line : (output + "\n").split("\n", -1)) {
            if (!line.isBlank()) {
                String read = line.strip();
                lines.add(() -> read);
                text.append(text.length() == 0 ? "" : "\n").append(read);
            } else if (!lines.isEmpty()) {
                List<Text.Line> block = lines;
                blocks.add(() -> block);
                lines = new ArrayList<>();
            }
        }
        return new Text(text.toString(), blocks);
    }
}
