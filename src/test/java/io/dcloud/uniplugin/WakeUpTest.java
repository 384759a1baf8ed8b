package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.aikit.core.AiHelper;

import android.util.Base64;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Offline wake-up in both modules, from the microphone and from audio written by JS. */
public class WakeUpTest extends PluginTest {

    private static final String RES_DIR = "/sdcard/iflytek/aikit/ivw";

    /**
     * The audio is base64-encoded with NO_WRAP so that it fits in a single JSON string.
     */
    private static String write(int status, byte[] audio) {
        return "{\"status\":" + status + ",\"data\":\"" + Base64.encodeToString(audio, Base64.NO_WRAP) + "\"}";
    }

    /** The wake-up answer's data, with its value parsed. */
    private static JSONObject wakeUp(Answers answers) throws InterruptedException {
        JSONObject data = answers.await(a -> true).getJSONObject("data");
        assertEquals("func_wake_up", data.getString("key"));
        data.put("value", JSON.parseObject(data.getString("value")));
        return data;
    }

    @Test
    public void initAeeAnswersThroughTheCoreListenerAndCopiesTheAssets() throws Exception {
        XFModule module = load(XFModule.class);
        // Deleting the asset first means that its reappearance proves initAee copies the assets
        // even when authorisation fails.
        new File(RES_DIR, "IVW_GRAM_1").delete();
        assertAnswer(AiHelper.ERR_AUTH, "初始化失败",
                call(module, "initAee", "{\"appId\":\"app\",\"apiSecret\":\"secret\"}").await(a -> true));
        assertTrue(new File(RES_DIR, "IVW_GRAM_1").exists());
        assertAnswer(0, "操作成功", call(module, "initAee", CREDENTIALS).await(a -> true));
    }

    @Test
    public void wakeUpFromTheMicrophone() throws Exception {
        microphone(voice(0, 400, 400, 2000));
        XFModule module = load(XFModule.class);
        assertAnswer(0, "操作成功", call(module, "initAee", CREDENTIALS).await(a -> true));
        // The comma splits the text into two keywords, each written on its own line ending in ";".
        Answers wakeUps = call(module, "loadDataAee", "{\"text\":\"你好，小迪\",\"threshold\":\"0 0:800\"}");
        assertEquals(List.of("你好;", "小迪;"), Files.readAllLines(Paths.get(RES_DIR, "keyword.txt")));

        JSONObject value = wakeUp(wakeUps).getJSONObject("value");
        assertEquals(List.of("你好", 400), List.of(value.getString("keyword"), value.getIntValue("begin")));
        // A second start while one is running is refused.
        assertAnswer(10099, "语音唤醒已运行", call(module, "loadDataAee", "{\"text\":\"你好，小迪\"}").last());
        assertAnswer(0, "操作成功", call(module, "endDataAee").last());
        call(module, "loadDataAee", "{}");
        // With no text given, the default keyword is written as a single word.
        assertEquals(List.of("你好小迪;"), Files.readAllLines(Paths.get(RES_DIR, "keyword.txt")));
        assertAnswer(0, "操作成功", call(module, "endDataAee").last());
        assertAnswer(0, "操作成功", call(module, "unInitDataAee").last());
    }

    @Test
    public void wakeUpFromAudioWrittenByJs() throws Exception {
        microphone(new byte[0]);
        XFModule module = load(XFModule.class);
        // Writing before any wake-up has started is refused.
        assertAnswer(10099, "语音唤醒未运行", call(module, "writeDataAee", write(1, voice(400))).last());
        call(module, "initAee", CREDENTIALS).await(a -> true);
        Answers wakeUps = call(module, "loadDataAee", "{\"text\":\"小迪\"}");

        Answers written = call(module, "writeDataAee", write(1, voice(400)));
        JSONObject data = wakeUp(wakeUps);
        // The audio was written with status 1, yet status 0 is expected here; the foreign case
        // writes 2 and expects 1.
        assertEquals(List.of("小迪", 0), List.of(data.getJSONObject("value").getString("keyword"), data.getIntValue("status")));
        // A successful write answers nothing, because the wake-up arrives on loadDataAee's answers
        // instead.
        assertTrue(written.all.isEmpty());
        assertAnswer(0, "操作成功", call(module, "endDataAee").last());
        assertAnswer(10099, "语音唤醒未运行", call(module, "writeDataAee", write(3, voice(40))).last());
    }

    @Test
    public void foreignWakeUpFromAudioWrittenByJs() throws Exception {
        XFForeignModule module = load(XFForeignModule.class);
        assertAnswer(0, "操作成功", call(module, "initAee", CREDENTIALS).await(a -> true));
        // Unlike XFModule, the foreign module answers loadDataAee at once with success.
        assertAnswer(0, "操作成功", call(module, "loadDataAee", "{\"text\":\"你好，小迪\"}").last());

        JSONObject data = wakeUp(call(module, "writeDataAee", write(2, voice(400))));
        assertEquals(List.of("你好", 1), List.of(data.getJSONObject("value").getString("keyword"), data.getIntValue("status")));
        assertAnswer(0, "操作成功", call(module, "endDataAee").last());
        // Once ended, the foreign module refuses writes with a message of its own.
        assertAnswer(10099, "离线语音唤醒已结束", call(module, "writeDataAee", write(3, voice(40))).last());
        assertAnswer(0, "操作成功", call(module, "loadDataAee", "{}").last());
        assertEquals(List.of("你好小迪;"), Files.readAllLines(Paths.get(RES_DIR, "keyword.txt")));
        assertAnswer(0, "操作成功", call(module, "unInitDataAee").last());
    }
}
