/*
 * Checks that every screen's crash-log setup installs a default uncaught-exception handler that
 * writes a stack-trace file and passes the same text and throwable to a callback. Each test
 * installs a handler, crashes a real thread through crashAThread, and then assertLoggedIn reads
 * the single file left in the log directory. Further tests cover a blank directory falling back to
 * the cache, trailing-separator handling, each screen's createFile variant, and the error log
 * written when a write fails. The @After method puts the JVM-wide handler back so one test's
 * handler cannot leak into the next.
 */
package com.brivono.maker.lites;

import android.util.Log;

import com.brivono.maker.lites.car.LuckyCarActivity;
import com.brivono.maker.lites.car.LuckyCarIngActivity;
import com.brivono.maker.lites.car.LuckyCarResultActivity;
import com.brivono.maker.lites.direction.LuckyDirectionActivity;
import com.brivono.maker.lites.direction.LuckyDirectionIngActivity;
import com.brivono.maker.lites.direction.LuckyDirectionResultActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Captured when JUnit builds the test instance, which happens before any test body installs
     * its own handler, so this holds the handler that was in place beforehand.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private String crashText;
    private Throwable crash;
    /**
     * Records what the installed handler reports, so assertLoggedIn can compare the callback's
     * text with the file contents and its throwable by identity.
     */
    private final LuckyCarActivity.CrashCallback callback = (text, throwable) -> {
        crashText = text;
        crash = throwable;
    };

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /** An exception no code catches, on a thread of its own, as a crash happens. */
    private Throwable crashAThread() throws InterruptedException {
        RuntimeException thrown = new IllegalStateException("no seat left in the car");
        // Nothing catches the exception on this thread, so it reaches the JVM's default
        // uncaught-exception handler, which is the one the test just installed.
        Thread thread = new Thread(() -> {
            throw thrown;
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it terminates, so after join the
        // crash file and the callback fields are complete.
        thread.join();
        return thrown;
    }

    /** The one crash file in dir holds the stack trace and is what the callback got. */
    private void assertLoggedIn(File dir, String versionName) throws Exception {
        Throwable thrown = crashAThread();
        // The directory must hold nothing but the crash file, which is why the fresh temporary
        // folder is used as the log directory.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The name must be five two-digit groups, as in "12-31 23-59-59.txt"; the dot is escaped
        // so it only matches a literal ".txt".
        assertTrue(files[0].getName().matches("\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.txt"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("java.lang.IllegalStateException: no seat left in the car"));
        // The trace has to include frames from this test class, because the lambda that throws is
        // defined here.
        assertTrue(text, text.contains("at " + CrashLogTest.class.getName()));
        // The header must carry the screen's version name followed by " (1)".
        assertTrue(text, text.contains("App version: " + versionName + " (1)"));
        // The callback must receive exactly the text that was written to the file, not a shortened
        // or reformatted copy.
        assertEquals(text, crashText);
        assertSame(thrown, crash);
    }

    @Test
    public void mainActivityLogsACrash() throws Exception {
        MainActivity.initCrashHandler(temp.getRoot().getPath(), callback);
        assertLoggedIn(temp.getRoot(), MainActivity.getVersionName());
    }

    @Test
    public void luckyCarActivityLogsACrash() throws Exception {
        LuckyCarActivity.setupCrashLog(temp.getRoot().getPath(), callback);
        assertLoggedIn(temp.getRoot(), LuckyCarActivity.getVersionName());
    }

    @Test
    public void luckyCarIngActivityLogsACrash() throws Exception {
        // The Ing and Result car screens, and the Ing direction screen, take a File rather than a
        // path string, so temp.getRoot() is passed directly.
        LuckyCarIngActivity.setupCrashLogFile(temp.getRoot(), callback);
        assertLoggedIn(temp.getRoot(), LuckyCarIngActivity.getVersionName());
    }

    @Test
    public void luckyCarResultActivityLogsACrash() throws Exception {
        LuckyCarResultActivity.setupCrashLogFile(temp.getRoot(), callback);
        assertLoggedIn(temp.getRoot(), LuckyCarResultActivity.getVersionName());
    }

    @Test
    public void luckyDirectionActivityLogsACrash() throws Exception {
        LuckyDirectionActivity.setupCrashHandler(temp.getRoot().getPath(), callback);
        assertLoggedIn(temp.getRoot(), LuckyDirectionActivity.getVersionName());
    }

    @Test
    public void luckyDirectionIngActivityLogsACrash() throws Exception {
        LuckyDirectionIngActivity.setupCrashHandlerForFile(temp.getRoot(), callback);
        assertLoggedIn(temp.getRoot(), LuckyDirectionIngActivity.getVersionName());
    }

    @Test
    public void luckyDirectionResultActivityLogsACrash() throws Exception {
        LuckyDirectionResultActivity.setupCrashHandler(temp.getRoot().getPath(), callback);
        assertLoggedIn(temp.getRoot(), LuckyDirectionResultActivity.getVersionName());
    }

    @Test
    public void blankLogDirFallsBackToTheCrashDir() throws Exception {
        // A directory made only of whitespace counts as no directory, so the log directory stays
        // null and the handler uses its fallback.
        MainActivity.initCrashHandler(" \t", callback);
        assertNull(MainActivity.getLogDir());
        // Robolectric's external storage is not mounted, so the crash dir is in the internal cache.
        File crashDir = new File(App.instance.getCacheDir(), "crash");
        // The crash directory is reported with one trailing separator, so it equals the cache path
        // plus "/crash/".
        assertEquals(crashDir.getPath() + File.separator, MainActivity.getCrashDir());
        assertLoggedIn(crashDir, MainActivity.getVersionName());
    }

    @Test
    public void logDirGetsOneSeparator() {
        // Both a path without a trailing slash and one that already has it must end in exactly one
        // "/"; a null callback is accepted at setup time.
        LuckyCarActivity.setupCrashLog("/x/logs", null);
        assertEquals("/x/logs/", LuckyCarActivity.getLogDir());
        LuckyDirectionIngActivity.setupCrashHandler("/x/logs/", null);
        assertEquals("/x/logs/", LuckyDirectionIngActivity.getOutputPath());
        MainActivity.initCrashHandler("/x/logs", null);
        assertEquals("/x/logs/", MainActivity.getLogDir());
    }

    @Test
    public void createFileOfEachScreen() throws IOException {
        // The seven method references have distinct identities, so indexOf gives each one a unique
        // index and a separate "new0" to "new6" folder.
        List<Predicate<String>> createFiles = Arrays.asList(MainActivity::ensureFile,
                LuckyCarActivity::createFile, LuckyCarIngActivity::createFile, LuckyCarResultActivity::createFile,
                LuckyDirectionActivity::createFile, LuckyDirectionIngActivity::createFile,
                LuckyDirectionResultActivity::createFile);
        File existing = temp.newFile("existing.txt");
        File directory = temp.newFolder("a-directory");
        for (Predicate<String> createFile : createFiles) {
            File fresh = new File(temp.getRoot(), "new" + createFiles.indexOf(createFile) + "/deeper/crash.txt");
            // The path's parent folders do not exist yet, so a true result means the missing
            // directories were created along with the file.
            assertTrue(createFile.test(fresh.getPath()));
            assertTrue(fresh.isFile());
            // An existing file also counts as success, while an existing directory with that name
            // does not.
            assertTrue(createFile.test(existing.getPath()));
            assertFalse(createFile.test(directory.getPath()));
            // A bare name has no parent directory, and every variant must return false for it.
            assertFalse(createFile.test("bare-name.txt"));
        }
    }

    @Test
    public void failedWriteOfEachScreenLogsAndReturns() {
        List<BiConsumer<String, String>> writers = Arrays.asList(MainActivity::writeCrashInfo,
                LuckyCarActivity::writeCrashInfo, LuckyCarIngActivity::writeCrashInfo,
                LuckyCarResultActivity::writeCrashInfo, LuckyDirectionActivity::writeCrashInfo,
                LuckyDirectionIngActivity::writeCrashInfo, LuckyDirectionResultActivity::writeCrashInfo);
        // The "missing" folder is never created, so every writer's attempt to open this path
        // fails.
        String nowhere = new File(temp.getRoot(), "missing/crash.txt").getPath();
        for (BiConsumer<String, String> writer : writers) {
            // Cleared on each pass so that the single-entry assertion counts only the current
            // writer's log.
            ShadowLog.clear();
            writer.accept("crash text", nowhere);
            // A failed write must produce exactly one error-level entry under the tag
            // "CrashUtils", naming the path, and must not throw.
            assertEquals(1, ShadowLog.getLogsForTag("CrashUtils").size());
            assertEquals(Log.ERROR, ShadowLog.getLogsForTag("CrashUtils").get(0).type);
            assertEquals("write crash info to " + nowhere + " failed!", ShadowLog.getLogsForTag("CrashUtils").get(0).msg);
        }
    }
}
