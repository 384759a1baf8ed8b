/*
 * Runs the module jobs that need no speech engine against Robolectric shadows, in XFModule and
 * XFForeignModule alike: AudioTrack playback, microphone capture, Bluetooth SCO routing and its
 * restarts, release on activity destroy, the foreground XFService and the AudioRecorderManager
 * frame callback. Modules come from PluginTest and answer into Answers. Main-looper work is driven
 * by hand with idle, and background threads are given real time with pass. setUpAudio makes every
 * AudioTrack write record its encoding into writtenEncodings, which the playback test then
 * compares.
 */
package io.dcloud.uniplugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.utils.AudioRecorderManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The jobs that need no vendor engine: playback, microphone capture, Bluetooth SCO, teardown, the service. */
public class DeviceJobsTest extends PluginTest {

    /**
     * A copy-on-write list, because the shadow's data listener may fire on a thread other than the
     * test's.
     */
    private final List<Integer> writtenEncodings = new CopyOnWriteArrayList<>();

    @Before
    public void setUpAudio() {
        // The shadow AudioTrack accepts only PCM unless told otherwise, so MP3 is allowed here for
        // the non-PCM track types.
        ShadowAudioTrack.addAllowedNonPcmEncoding(AudioFormat.ENCODING_MP3);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> writtenEncodings.add(format.getEncoding()));
    }

    @Test
    public void playbackInBothModules() throws Exception {
        // Both modules must give the same answers for the same calls.
        for (UniModule module : List.of(load(XFModule.class), load(XFForeignModule.class))) {
            for (String method : new String[]{"playAudioTrack", "endAudioTrack", "stopAudioTrack"}) {
                // Before initAudioTrack, play, end, stop and write all answer 10098.
                assertAnswer(10098, "audioTrack未初始化", call(module, method).last());
            }
            assertAnswer(10098, "audioTrack未初始化", call(module, "writeAudioTrack", "[1,2]").last());

            writtenEncodings.clear();
            // Three inits in turn: type 1, no parameters, and type 2. The encoding list below
            // shows type 1 writes 16-bit PCM, while no type and type 2 both write MP3.
            for (String params : new String[]{"{\"type\":1}", null, "{\"type\":2}"}) {
                assertAnswer(0, "操作成功", call(module, "initAudioTrack", params).last());
                pass(50); // the play thread starts its looper
                assertAnswer(0, "操作成功", call(module, "playAudioTrack").last());
                // The write is answered later and with keepAlive true, so it is awaited rather
                // than read with last().
                JSONObject written = call(module, "writeAudioTrack", "\"AAECAwQF\"").await(a -> true);
                assertAnswer(0, "操作成功", written);
                assertTrue(written.getBooleanValue("keepAlive"));
            }
            // One encoding per write, in the order of the inits.
            assertEquals(List.of(AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_MP3, AudioFormat.ENCODING_MP3),
                    writtenEncodings);
            assertAnswer(0, "操作成功", call(module, "endAudioTrack").last());
            assertAnswer(0, "操作成功", call(module, "stopAudioTrack").last());
        }
    }

    @Test
    public void microphoneCaptureInBothModules() throws Exception {
        // The microphone gives 3 s of tone, then silence.
        microphone(voice(3000));
        for (UniModule module : List.of(load(XFModule.class), load(XFForeignModule.class))) {
            assertAnswer(10099, "录音未初始化", call(module, "startAudioRecord").last());
            assertAnswer(0, "操作成功", call(module, "initAudioRecord").last());
            pass(50); // the record thread starts its looper
            // This one callback gets every frame of the run: status 1 for the first, 2 for those
            // between, and 3 for the last after stopping.
            Answers frames = call(module, "startAudioRecord");
            frames.awaitStatus(2);
            assertAnswer(10099, "录音已开始", call(module, "startAudioRecord").last());
            // The stop call answers on its own callback and does not keep it alive.
            JSONObject stopped = call(module, "stopAudioRecord").last();
            assertAnswer(0, "操作成功", stopped);
            assertFalse(stopped.getBooleanValue("keepAlive"));
            frames.awaitStatus(3);
            // A further 100 ms after the status-3 frame, so any extra frame would show up in the
            // check below.
            pass(100);

            List<JSONObject> all = frames.all;
            for (int i = 0; i < all.size(); i++) {
                JSONObject data = all.get(i).getJSONObject("data");
                assertEquals(i == 0 ? 1 : i == all.size() - 1 ? 3 : 2, data.getIntValue("status"));
                // Every frame is 1280 bytes, which is 40 ms of 16 kHz mono 16-bit audio.
                assertEquals(1280, ((byte[]) data.get("audio")).length);
                assertTrue(all.get(i).getBooleanValue("keepAlive"));
            }
            assertAnswer(0, "操作成功", call(module, "unInitAudioRecord").last());
            assertAnswer(10099, "录音未初始化", call(module, "startAudioRecord").last());

            // Released while recording, with a read queued: the record thread lives on.
            call(module, "initAudioRecord");
            call(module, "startAudioRecord").awaitStatus(2);
            call(module, "unInitAudioRecord");
            pass(100);
            // After that release, a fresh init and start must still deliver frames.
            call(module, "initAudioRecord");
            call(module, "startAudioRecord").awaitStatus(2);
            call(module, "stopAudioRecord");
        }
    }

    @Test
    public void bluetoothScoRouting() throws Exception {
        XFModule module = load(XFModule.class);
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // With no SCO routing set, the headset button is not handled.
        assertFalse(module.onHeadsetButtonClick());
        assertAnswer(10099, "未连接", call(module, "isScoConnected").last());

        // setRecordType puts the AudioManager in MODE_IN_COMMUNICATION with SCO on, and from then
        // on the headset button is handled.
        assertAnswer(0, "操作成功", call(module, "setRecordType").last());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertTrue(audioManager.isBluetoothScoOn());
        assertTrue(module.onHeadsetButtonClick());
        idle(400);

        // The connected broadcast makes isScoConnected report connected.
        scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
        assertAnswer(0, "已连接", call(module, "isScoConnected").last());
        int restarts = 0;
        // Across seven disconnects, SCO is found off 600 ms later in exactly five of them, yet it
        // is back on 300 ms after that every time.
        for (int i = 0; i < 7; i++) {
            scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
            idle(600);
            restarts += audioManager.isBluetoothScoOn() ? 0 : 1;
            idle(300);
            assertTrue(audioManager.isBluetoothScoOn());
        }
        assertEquals(5, restarts);
        assertAnswer(10099, "未连接", call(module, "isScoConnected").last());

        // restorePhoneMic returns the mode to normal and stops handling the button. After it, a
        // connect and disconnect leave SCO off even 1000 ms later.
        assertAnswer(0, "操作成功", call(module, "restorePhoneMic").last());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertFalse(module.onHeadsetButtonClick());
        scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
        scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        idle(1000);
        assertFalse(audioManager.isBluetoothScoOn());
    }

    @Test
    public void activityDestroyReleasesBothModules() throws Exception {
        for (Class<? extends UniModule> type : List.of(XFModule.class, XFForeignModule.class)) {
            // The SDK is initialised first, so the "SDK未初始化" answer after destroy shows that
            // destroy undoes init.
            UniModule module = loadInitialised(type);
            call(module, "initAudioRecord");
            call(module, "initAudioTrack", "{\"type\":1}");
            pass(50);
            // The private play thread is read by reflection to check that destroy ends it.
            Thread playThread = (Thread) field(module, "mAudioPlayThread");

            module.onActivityDestroy();
            // It must end within 2 s.
            playThread.join(2000);
            assertFalse(playThread.isAlive());
            assertAnswer(10099, "录音未初始化", call(module, "startAudioRecord").last());
            assertAnswer(10098, "audioTrack未初始化", call(module, "playAudioTrack").last());
            assertAnswer(10099, "SDK未初始化",
                    call(module, "its", "{\"text\":\"a\",\"fromLanguage\":\"cn\",\"toLanguage\":\"en\",\"type\":0}").last());
        }
    }

    @Test
    public void recordingServiceInTheForeground() {
        ServiceController<XFService> controller = Robolectric.buildService(XFService.class).create();
        XFService service = controller.get();
        // Creating the service registers the notification channel.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("recording_foreground_service"));
        // The binder hands back the very same service object.
        assertSame(service, ((XFService.RecordingBinder) service.onBind(new Intent())).getService());

        // A null intent does not put the service in the foreground.
        service.onStartCommand(null, 0, 1);
        assertNull(shadowOf(service).getLastForegroundNotification());

        // START_RECORDING starts the foreground with an ongoing notification.
        controller.withIntent(new Intent("START_RECORDING")).startCommand(0, 2);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在识别...", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // STOP_RECORDING leaves the foreground, removes the notification and stops the service
        // itself.
        controller.withIntent(new Intent("STOP_RECORDING")).startCommand(0, 3);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void recorderManagerHandsOnTypedFramesUntilStopped() throws Exception {
        microphone(voice(2000));
        List<int[]> frames = new CopyOnWriteArrayList<>();
        AudioRecorderManager manager = AudioRecorderManager.getInstance();
        manager.registerCallBack(new AudioRecorderManager.AudioDataCallback() {
            @Override
            public void onAudioData(byte[] data, int size, int type) {
                // Each frame is stored as {data length, size, type}.
                frames.add(new int[]{data.length, size, type});
            }

            @Override
            public void onAudioVolume(double volume, int size) {
            }
        });
        // Type 5 must come back unchanged as the third value of each frame.
        manager.startRecord(5);
        pass(300);
        manager.stopRecord();
        int count = frames.size();
        // 300 ms of recording must give at least three frames.
        assertTrue(count >= 3);
        for (int[] frame : frames) {
            assertEquals(List.of(1280, 1280, 5), List.of(frame[0], frame[1], frame[2]));
        }
        // After stopRecord, 200 ms more adds no frames.
        pass(200);
        assertEquals(count, frames.size());
    }

    /**
     * Sends the SCO state broadcast, then idles the main looper so receivers run before the test
     * goes on.
     */
    private void scoState(int state) {
        context.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock on by ms and runs the tasks that fall due.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
