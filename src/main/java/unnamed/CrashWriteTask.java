/*
 * Because it is a Callable, it can be handed to an executor, whose Future yields the Boolean. Each
 * call opens the file, writes once and closes it.
 */
package unnamed;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Appends the crash text to the file; true when it was written.
 */
public class CrashWriteTask implements Callable<Boolean> {
    private final String filePath;
    private final String text;

    public CrashWriteTask(String filePath, String text) {
        this.filePath = filePath;
        this.text = text;
    }

    @Override
    public Boolean call() {
        // Append mode (true) keeps any earlier text in the file. Try-with-resources closes the
        // writer on both paths.
        try (FileWriter writer = new FileWriter(filePath, true)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
