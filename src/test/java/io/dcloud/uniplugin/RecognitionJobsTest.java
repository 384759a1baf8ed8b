/*
 * Runs the recognisers of XFModule, XFForeignModule and XFService on microphone input shaped by
 * voice, or on PCM that JS writes, and checks the segment times the results report. ASR is
 * dictation parameters left without a closing brace, so tests can close it or add fields. Results
 * gather in Answers. Tests wait on status 1, 2 or 3 as a session produces results and ends.
 * Services are started in the foreground through START_RECORDING before recognisers run in them.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** Dictation, real-time transcription and the LLM recognisers, from the microphone or from JS. */
public class RecognitionJobsTest extends PluginTest {

    private static final String ASR = "{\"language\":\"zh_cn\",\"domain\":\"iat\",\"accent\":\"mandarin\",\"vadEos\":600";
    /**
     * Six rounds of 400 ms tone then 800 ms silence, 7.2 s in all.
     */
    private static final int[] TONES = {400, 800, 400, 800, 400, 800, 400, 800, 400, 800, 400, 800};

    /** The segment a transcription result gives, as {begin, end}. */
    private static List<Integer> segment(JSONObject answer) {
        // rawResult is a JSON string inside data, so it is parsed again to read begin and end.
        JSONObject raw = JSON.parseObject(answer.getJSONObject("data").getString("rawResult"));
        return List.of(raw.getIntValue("begin"), raw.getIntValue("end"));
    }

    /** Waits for the final result of an LLM recogniser; its begin and end are those of the last of its two segments. */
    private static void assertLastSegment(Answers results) throws InterruptedException {
        JSONObject data = results.awaitStatus(2).getJSONObject("data");
        // vads is converted through JSON.toJSON, so it can be read as a JSONArray whatever type
        // the answer holds.
        JSONArray vads = (JSONArray) JSON.toJSON(data.get("vads"));
        assertEquals(2, vads.size());
        assertEquals(vads.getJSONObject(1).getIntValue("begin"), data.getIntValue("begin"));
        assertEquals(vads.getJSONObject(1).getIntValue("end"), data.getIntValue("end"));
    }

    @Test
    public void dictationEndsByItselfAfterSpeechAndSilence() throws Exception {
        // Tone 0–1200 ms, silence to 4200, tone to 5400, then silence.
        microphone(voice(1200, 3000, 1200, 3000));
        XFModule module = loadInitialised(XFModule.class);
        // Dropping the vadEos field must be rejected with 10098.
        assertAnswer(10098, "vadEos参数不能为空", call(module, "asr", ASR.replace(",\"vadEos\":600", "") + "}").last());

        Answers results = call(module, "asr", ASR + "}");
        // A second asr while the first is running is refused.
        assertAnswer(10099, "语音听写已运行", call(module, "asr", ASR + "}").last());
        JSONObject partial = results.awaitStatus(1).getJSONObject("data");
        // The first partial covers 0–1000 ms, and the final covers the whole first tone, 0–1200.
        assertEquals(List.of(0, 1000), List.of(partial.getIntValue("begin"), partial.getIntValue("end")));
        JSONObject last = results.awaitStatus(2);
        assertTrue(last.getBooleanValue("keepAlive"));
        assertEquals(List.of(0, 1200), List.of(last.getJSONObject("data").getIntValue("begin"),
                last.getJSONObject("data").getIntValue("end")));

        // Once the first run ends by itself, a new one starts, gives no answer at once and later
        // gives a final result.
        Answers again = call(module, "asr", ASR + "}");
        assertTrue(again.all.isEmpty());
        again.awaitStatus(2);
        assertAnswer(0, "操作成功", call(module, "stopAsr").last());
    }

    @Test
    public void realTimeTranscriptionFromTheMicrophone() throws Exception {
        // Tone 0–600, silence to 1200, tone to 1600, then silence, so the two segments are 0–600
        // and 1200–1600.
        microphone(voice(600, 600, 400, 600));
        XFModule module = loadInitialised(XFModule.class);
        assertAnswer(10099, "实时语音转写未初始化", call(module, "rtasr", "{\"lang\":\"cn\"}").last());
        assertAnswer(0, "操作成功", call(module, "initRtasr", "key").last());

        Answers results = call(module, "rtasr", "{\"lang\":\"cn\"}");
        // The predicate ignores the answer given and only waits until two results exist.
        results.await(a -> results.all.size() >= 2);
        assertEquals(List.of(0, 600), segment(results.all.get(0)));
        assertEquals(List.of(1200, 1600), segment(results.all.get(1)));
        assertAnswer(0, "操作成功", call(module, "stopRtasr").last());
        results.awaitStatus(3);
    }

    @Test
    public void realTimeTranscriptionOfAudioWrittenByJs() throws Exception {
        XFModule module = loadInitialised(XFModule.class);
        assertAnswer(0, "操作成功", call(module, "initRtasrNoRecord", "key").last());
        assertAnswer(0, "操作成功", call(module, "rtasrNoRecord", "{\"lang\":\"cn\"}").last());

        // The first write is 400 ms of tone and the second 400 ms of silence. The 0–400 segment is
        // reported only on the second call's callback, and the first gets nothing.
        Answers first = call(module, "rtasrWriteNoRecord", "{\"data\":\"" + base64(voice(400)) + "\"}");
        Answers second = call(module, "rtasrWriteNoRecord", "{\"data\":\"" + base64(voice(0, 400)) + "\"}");
        assertEquals(List.of(0, 400), segment(second.awaitStatus(1)));
        assertTrue(first.all.isEmpty());
        assertAnswer(0, "操作成功", call(module, "stopRtasrNoRecord").last());
        second.awaitStatus(3);
    }

    @Test
    public void realTimeTranscriptionModel() throws Exception {
        microphone(voice(400, 800));
        XFModule module = loadInitialised(XFModule.class);
        assertAnswer(10098, "lang参数不能为空", call(module, "rtasrModel", "{\"lang\":\"\"}").last());
        assertAnswer(0, "操作成功", call(module, "initRtasrModel").last());

        Answers results = call(module, "rtasrModel", "{\"lang\":\"cn\"}");
        assertEquals(List.of(0, 400), segment(results.awaitStatus(1)));
        assertAnswer(0, "操作成功", call(module, "stopRtasrModel").last());
        results.awaitStatus(3);
    }

    @Test
    public void llmRecognisersAnswerTheLastSegment() throws Exception {
        // The 400 ms gaps are shorter than the vadEos of 600 and the 1000 ms gaps longer, and two
        // segments are expected.
        microphone(voice(400, 400, 400, 1000, 400, 400, 400, 1000));
        XFModule module = loadInitialised(XFModule.class);
        // initZhAsr starts recognising by itself, so its answers hold the results.
        assertLastSegment(call(module, "initZhAsr", "{\"vadEos\":600}"));
        assertAnswer(0, "操作成功", call(module, "stopZhAsr").last());
        assertLastSegment(call(module, "initWorldAsr", "{\"vadEos\":600}"));
        assertAnswer(0, "操作成功", call(module, "stopWorldAsr").last());
    }

    @Test
    public void foreignRecognisers() throws Exception {
        microphone(voice(TONES));
        for (String region : new String[]{"{\"regionType\":2}", "{\"apiKey\":\"key\"}"}) {
            XFForeignModule module = loadInitialised(XFForeignModule.class);
            assertAnswer(0, "操作成功", call(module, "initRtasr", region).last());
            Answers results = call(module, "rtasr", "{\"lang\":\"en\"}");
            results.awaitStatus(1);
            assertAnswer(0, "操作成功", call(module, "stopRtasr").last());
            results.awaitStatus(3);
        }
        XFForeignModule module = loadInitialised(XFForeignModule.class);
        // Foreign dictation takes the same parameters plus regionType 2.
        call(module, "asr", ASR + ",\"regionType\":2}").awaitStatus(2);
        assertAnswer(0, "操作成功", call(module, "stopAsr").last());
        Answers world = call(module, "initWorldAsr", "{\"language\":\"en_us\",\"domain\":\"slm\",\"accent\":\"mandarin\",\"vadEos\":600}");
        world.awaitStatus(2);
        assertAnswer(0, "操作成功", call(module, "stopWorldAsr").last());
    }

    @Test
    public void serviceRecognisersEndTheNotification() throws Exception {
        microphone(voice(TONES));
        loadInitialised(XFModule.class);
        ServiceController<XFService> controller = Robolectric.buildService(XFService.class).create();
        controller.withIntent(new Intent("START_RECORDING")).startCommand(0, 1);
        // The bound service is the receiver for every call below.
        XFService service = ((XFService.RecordingBinder) controller.get().onBind(new Intent())).getService();

        assertAnswer(0, "操作成功", call(service, "initRtasr", "key").last());
        Answers results = call(service, "rtasr", "{\"lang\":\"cn\"}");
        results.awaitStatus(1);
        assertAnswer(10099, "实时语音转写已运行", call(service, "rtasr", "{\"lang\":\"cn\"}").last());
        assertAnswer(0, "操作成功", call(service, "stopRtasr").last());
        results.awaitStatus(3);
        // After stopRtasr, notification 1001 shows the ended text.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals("识别已结束", notification.extras.getString(Notification.EXTRA_TEXT));

        call(service, "asr", ASR + "}").awaitStatus(2);
        assertAnswer(0, "操作成功", call(service, "stopAsr").last());
        call(service, "initZhAsr", "{\"vadEos\":600}").awaitStatus(2);
        assertAnswer(0, "操作成功", call(service, "stopZhAsr").last());
        call(service, "initWorldAsr", "{\"vadEos\":600}").awaitStatus(2);
        assertAnswer(0, "操作成功", call(service, "stopWorldAsr").last());

        // A session still running ends when the service is destroyed.
        Answers running = call(service, "rtasr", "{\"lang\":\"cn\"}");
        running.awaitStatus(1);
        // Destroying the service ends the running session with status 3.
        controller.destroy();
        running.awaitStatus(3);
    }

    private static String base64(byte[] data) {
        // NO_WRAP keeps the Base64 on one line, so it sits inside the JSON string with no line
        // break.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
