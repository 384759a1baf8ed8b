/*
 * Base for every test here: it runs under Robolectric and plays the host's part. It makes modules
 * through UniAppHost by simple class name and remembers them. call invokes a method by name with a
 * JSON string and hands back a new Answers. After each test it destroys every module it made,
 * stops the shared recorder manager and uninitialises both SDK singletons, so no state carries
 * into the next test. microphone and voice feed the shadow AudioRecord with made-up PCM.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.sparkchain.core.SparkChain;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.example.Microphone;
import io.dcloud.uniplugin.example.UniAppHost;
import io.dcloud.uniplugin.utils.AudioRecorderManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

/** The host's part for the tests: modules made and called as the runtime does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {

    /**
     * The credentials that loadInitialised passes to init.
     */
    static final String CREDENTIALS = "{\"appId\":\"app\",\"apiKey\":\"key\",\"apiSecret\":\"secret\"}";

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every module loaded during the current test, destroyed in tearDown.
     */
    private final List<UniModule> modules = new ArrayList<>();

    @After
    public void tearDown() {
        for (UniModule module : modules) {
            module.onActivityDestroy();
        }
        // The recorder manager is a shared instance, so it is stopped even when no module ran it.
        AudioRecorderManager.getInstance().stopRecord();
        SparkChain.getInst().unInit();
        AiHelper.getInst().unInit();
    }

    @SuppressWarnings("unchecked")
    <T extends UniModule> T load(Class<T> type) {
        T module = (T) UniAppHost.load(type.getSimpleName(), context);
        modules.add(module);
        return module;
    }

    /** A module with the SDK initialised. */
    <T extends UniModule> T loadInitialised(Class<T> type) throws Exception {
        T module = load(type);
        // init answers at once, and any code other than 0 fails the test.
        assertEquals(0, call(module, "init", CREDENTIALS).last().getIntValue("code"));
        return module;
    }

    /**
     * The receiver may be a module or an XFService object.
     */
    static Answers call(Object receiver, String method, String json) throws Exception {
        Answers answers = new Answers();
        UniAppHost.invoke(receiver, method, json, answers);
        return answers;
    }

    static Answers call(Object receiver, String method) throws Exception {
        return call(receiver, method, null);
    }

    static void assertAnswer(int code, String data, JSONObject answer) {
        // The whole answer is the failure message, so a wrong code shows its data too.
        assertEquals(answer.toJSONString(), code, answer.getIntValue("code"));
        assertEquals(data, answer.getString("data"));
    }

    static void pass(long ms) throws InterruptedException {
        UniAppHost.waitFor(ms);
    }

    /** The microphone plays this PCM, silence after it. */
    static void microphone(byte[] pcm) {
        // Every AudioRecord the code makes now reads from this Microphone.
        ShadowAudioRecord.setSourceProvider(new Microphone(pcm));
    }

    /** 16 kHz mono 16-bit PCM: a tone for the first duration in ms, silence for the next, and so on. */
    static byte[] voice(int... ms) {
        int total = 0;
        for (int m : ms) {
            // 32 bytes per ms: 16 samples × 2 bytes.
            total += m * 32;
        }
        byte[] pcm = new byte[total];
        int at = 0;
        for (int i = 0; i < ms.length; i++) {
            for (int n = 0; n < ms[i] * 16; n++, at += 2) {
                // Durations at even positions are tone and those at odd positions silence, so
                // voice(0, 400) gives 12800 bytes of silence.
                short sample = i % 2 == 0 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000.0)) : 0;
                // Each sample is stored little-endian, low byte first.
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }
}
