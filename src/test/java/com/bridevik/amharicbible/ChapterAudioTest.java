/*
 * Checks the chapter reader's audio and its per-chapter network post against a local file server
 * started as a separate Java process before each test and stopped after it. Each test opens the
 * reader on chapter 1 of the first book, taps menu items and answers the download dialog on the
 * main looper, then uses waitFor for results produced on real background threads: files in the
 * app's files directory, views changing, or lines in the server's posts.txt. The test and the
 * server share only the temporary directory, where the server's log and recorded posts are read
 * back through read.
 */
package com.bridevik.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkDispatcher;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Chapter audio and the device-info log against the bible-files.example stand-in (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class ChapterAudioTest {
    private Process server;
    private static Path dir;

    @Before
    public void startStandIn() throws Exception {
        dir = Files.createTempDirectory("bible-files");
        // Runs the server as a single-file Java source program with the JVM running the tests,
        // passing the directory and the javax.net.ssl.trustStore property; that property must be
        // set, as ProcessBuilder rejects a null argument. Output and errors both go to server.log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BibleFilesServer.java",
                dir.toString(), System.getProperty("javax.net.ssl.trustStore")).redirectErrorStream(true)
                .redirectOutput(dir.resolve("server.log").toFile()).start();
        // Blocks until the server logs "ready"; until the log exists read returns no bytes, so the
        // check just fails and polls again.
        waitFor(() -> new String(read(dir.resolve("server.log"))).contains("ready"));
    }

    @After
    public void stopStandIn() throws InterruptedException {
        // Waiting for exit frees the port the server listened on before the next test binds, which
        // downloadCutOffMidwayLeavesNoFile relies on.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void voiceItemDownloadsAndPlaysThenNextChapterPlays() {
        Context context = RuntimeEnvironment.getApplication();
        // Every media source reports 1000 ms, which the end timer shows as 0:01 and which each
        // 1100 ms idle below runs past, so playback completes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ChapterReadActivity activity = openGenesis1();
        shadowOf(activity).clickMenuItem(R.id.voice);
        // Declining leaves the audio bar hidden; the second voice tap asks again.
        answerDownload(false);
        assertEquals(View.GONE, activity.findViewById(R.id.linea_layout_audio_player).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.voice);
        answerDownload(true);
        File mp3 = new File(context.getFilesDir(), "1_1.mp3");
        waitFor(mp3::exists);
        waitFor(() -> activity.findViewById(R.id.linear_layout_player).getVisibility() == View.VISIBLE);
        // A complete download is exactly 4032 bytes, the size the cut-off test's chunk header
        // announces.
        assertEquals(4032, mp3.length());
        assertEquals("0:01", ((TextView) activity.findViewById(R.id.text_view_seek_bar_end_timer)).getText().toString());

        activity.findViewById(R.id.image_view_play_pause).performClick();
        // Play starts chapter 1; idling past its 1000 ms duration fires completion, after which
        // the reader offers chapter 2's audio and the next dialog is answered yes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // chapter 1's audio ends
        answerDownload(true);
        waitFor(() -> new File(context.getFilesDir(), "1_2.mp3").exists());
        // Chapter 2 counts as playing once the play/pause button shows the pause drawable.
        waitFor(() -> shadowOf(((ImageView) activity.findViewById(R.id.image_view_play_pause))
                .getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // chapter 2's ends; the server lacks chapter 3
        answerDownload(true);
        // String.valueOf turns a missing toast (null) into "null", so startsWith never throws
        // while polling.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No audio file"));
        assertEquals(View.GONE, activity.findViewById(R.id.linea_layout_audio_player).getVisibility());
        // Audio completion already moved the reader to chapter 3, so one press of next reaches
        // chapter 4, with the title as Amharic book name plus chapter number.
        activity.findViewById(R.id.fab_next).performClick();   // the reader goes on
        assertEquals("ኦሪት ዘፍጥረት 4", activity.getTitle().toString());
    }

    @Test
    public void eachChapterLoadPostsTheDeviceInfo() {
        // Counted before the reader opens so the check below compares new dispatcher threads, not
        // those of earlier tests still alive.
        long dispatchers = volleyDispatchers();
        ChapterReadActivity activity = openGenesis1();
        activity.findViewById(R.id.fab_next).performClick();
        activity.findViewById(R.id.fab_next).performClick();
        // Opening chapter 1 and pressing next twice make three chapter loads, each expected to
        // record one post.
        waitFor(() -> posts().size() == 3);
        for (String post : posts()) {
            // The post text is the assertion message, so a wrong body shows in the failure report.
            assertTrue(post, post.startsWith("VersionV=1.2.3\tInfo=DeviceInfo{board="));
        }
        // A Volley RequestQueue starts four network dispatchers by default, so more than four new
        // ones means more than one queue was built for these loads.
        assertTrue("one request queue", volleyDispatchers() - dispatchers <= 4);
    }

    @Test
    public void anotherVoiceTapAndAPlaybackErrorFreeThePlayer() throws IOException {
        // A 5000 ms duration keeps playback from completing during the 1100 ms idle below, so only
        // the error listener ends it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // A file already in the files directory makes the voice tap play at once, with no download
        // prompt to answer.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "1_1.mp3").toPath(), new byte[]{0});
        ChapterReadActivity activity = openGenesis1();
        shadowOf(activity).clickMenuItem(R.id.voice);
        shadowOf(Looper.getMainLooper()).idle();
        // mediaPlayer is private and read by reflection; the second voice tap must release this
        // instance, which its shadow reports as END.
        MediaPlayer first = ReflectionHelpers.getField(activity, "mediaPlayer");
        shadowOf(activity).clickMenuItem(R.id.voice);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        activity.findViewById(R.id.image_view_play_pause).performClick();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        // The shadow keeps the registered error listener in a private field; calling it directly
        // simulates a playback failure of the current player.
        MediaPlayer.OnErrorListener onError = ReflectionHelpers.getField(shadowOf(player), "errorListener");
        onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // the seek bar's update is due
        // The error handler shows this toast and hides the audio bar; the idle before it lets the
        // seek bar's scheduled update run after the failure without ending the test.
        assertEquals("Audio File Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.linea_layout_audio_player).getVisibility());
    }

    @Test
    public void downloadCutOffMidwayLeavesNoFile() throws Exception {
        // The server is stopped first so its port is free for a socket that answers a single
        // request and then drops it.
        stopStandIn();
        try (ServerSocket cutting = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cutting.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    OutputStream out = socket.getOutputStream();
                    // Per the chunked encoding, fc0 announces a 0xfc0 = 4032-byte chunk, but only
                    // 1000 bytes follow before the socket closes, so the client receives a
                    // truncated body.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nfc0\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[1000]);   // then the connection drops
                } catch (IOException ignored) {
                }
            }).start();
            ChapterReadActivity activity = openGenesis1();
            shadowOf(activity).clickMenuItem(R.id.voice);
            answerDownload(true);
            // A cut-off download ends with the same "No audio file" toast as a chapter the server
            // lacks.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No audio file"));
        }
        // Checked after the socket is closed: the partial body must not remain under the chapter's
        // file name.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "1_1.mp3").exists());
    }

    private static long volleyDispatchers() {
        // Matches by thread type across the whole JVM and counts only live threads, so dispatchers
        // from queues that have ended are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static ChapterReadActivity openGenesis1() {
        Context context = RuntimeEnvironment.getApplication();
        // Loads the saved settings for the app context before the reader is created.
        AABUtility.initializeSettings(context);
        // Chapter 1 of the Old Testament book key "1 Genesis", language 1, read mode 0; the
        // Amharic name is what the title starts with.
        Intent intent = new Intent(context, ChapterReadActivity.class).putExtra("Book Category", "old_testament")
                .putExtra("Book Name", "1 Genesis").putExtra("Chapter Number", 1).putExtra("Language", 1)
                .putExtra("Read Mode", 0).putExtra("AmharicBookName", "ኦሪት ዘፍጥረት");
        return Robolectric.buildActivity(ChapterReadActivity.class, intent).setup().get();
    }

    private static void answerDownload(boolean yes) {
        // Takes the latest dialog; the cast and the message check fail at once if the reader
        // showed something other than the download prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download audio file?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static List<String> posts() {
        String posts = new String(read(dir.resolve("posts.txt")), StandardCharsets.UTF_8);
        // An empty text gives an empty list, since split on "" would yield one empty line.
        return posts.isEmpty() ? List.of() : List.of(posts.split("\n"));
    }

    private static byte[] read(Path path) {
        try {
            // A missing file reads as empty, so callers can poll before the server creates it.
            return Files.exists(path) ? Files.readAllBytes(path) : new byte[0];
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (background downloads and posts take real time). */
    private static void waitFor(BooleanSupplier condition) {
        // A 60-second ceiling: the assertion fails the test instead of looping forever.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Only the main thread may idle the main looper; a call from another thread only
            // sleeps between checks.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
