package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.sparkchain.core.EngineBase;

import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** SDK init and the text engines: translation, synthesis, LLM chat and image generation. */
public class TextJobsTest extends PluginTest {

    /**
     * toLanguage is passed as a whole JSON member with its trailing comma, so passing "" leaves
     * the key out entirely, which the 10098 cases rely on.
     */
    private static String its(String toLanguage, int type) {
        return "{\"text\":\"你好\",\"fromLanguage\":\"cn\"," + toLanguage + "\"type\":" + type + "}";
    }

    /** Stopped at once, a long stream answers no more than the piece already under way. */
    private static void assertStopped(Answers stream, UniModule module, String stop) throws Exception {
        assertAnswer(0, "操作成功", call(module, stop).last());
        pass(300);
        assertTrue(stream.all.toString(), stream.all.size() < 3);
    }

    @Test
    public void initAndUnInitInBothModules() throws Exception {
        for (Class<? extends UniModule> type : List.of(XFModule.class, XFForeignModule.class)) {
            UniModule module = load(type);
            // These credentials have no apiSecret, so init is expected to fail with ERR_PARAM.
            assertAnswer(EngineBase.ERR_PARAM, "SDK初始化失败",
                    call(module, "init", "{\"appId\":\"app\",\"apiKey\":\"key\"}").last());
            // After the failed init, a translation is refused with 10099 before any engine is
            // reached.
            assertAnswer(10099, "SDK未初始化", call(module, "its", its("\"toLanguage\":\"en\",", 0)).last());
            assertAnswer(0, "SDK初始化成功", call(module, "init", CREDENTIALS).last());
            assertAnswer(0, "操作成功", call(module, "unInit").last());
            // The same refusal after unInit shows that unInit undoes init, rather than only
            // answering success.
            assertAnswer(10099, "SDK未初始化", call(module, "its", its("\"toLanguage\":\"en\",", 0)).last());
        }
    }

    @Test
    public void translationInBothModules() throws Exception {
        List<UniModule> modules = List.of(loadInitialised(XFModule.class), loadInitialised(XFForeignModule.class));
        for (int i = 0; i < 2; i++) {
            // i * 2 sends type 0 to XFModule and type 2 to XFForeignModule, and the same answer is
            // expected from both.
            JSONObject answer = call(modules.get(i), "its", its("\"toLanguage\":\"en\",", i * 2)).await(a -> true);
            assertEquals(0, answer.getIntValue("code"));
            assertFalse(answer.getBooleanValue("keepAlive"));
            JSONObject data = answer.getJSONObject("data");
            // The expected dst is the source text itself, and status 2 marks it as the single,
            // final result.
            assertEquals(List.of("你好", "你好", "cn", "en", 2), List.of(data.getString("src"), data.getString("dst"),
                    data.getString("from"), data.getString("to"), data.getIntValue("status")));
            assertFalse(data.getString("sid").isEmpty());
            assertAnswer(10098, "toLanguage参数不能为空", call(modules.get(i), "its", its("", 0)).last());
        }
    }

    @Test
    public void synthesisInBothModules() throws Exception {
        for (UniModule module : List.of(loadInitialised(XFModule.class), loadInitialised(XFForeignModule.class))) {
            Answers chunks = call(module, "tts", "{\"text\":\"你好世界\",\"vcn\":\"xiaoyan\"}");
            chunks.awaitStatus(2);
            // Four pieces are expected for this text. Every piece has keepAlive set, the last
            // included, and only the last has status 2.
            assertEquals(4, chunks.all.size());
            for (int i = 0; i < 4; i++) {
                JSONObject data = chunks.all.get(i).getJSONObject("data");
                assertTrue(chunks.all.get(i).getBooleanValue("keepAlive"));
                assertEquals(List.of(i < 3 ? 1 : 2, String.valueOf(i + 1), ((byte[]) data.get("audio")).length),
                        List.of(data.getIntValue("status"), data.getString("ced"), data.getIntValue("len")));
            }

            assertStopped(call(module, "tts", "{\"text\":\"" + "长".repeat(50) + "\",\"vcn\":\"xiaoyan\"}"), module, "stopTts");
        }
    }

    @Test
    public void chatInBothModules() throws Exception {
        List<UniModule> modules = List.of(loadInitialised(XFModule.class), loadInitialised(XFForeignModule.class));
        String[] memories = {"\"windowMemory\":2", "\"tokenMemory\":5"};
        // A second prompt is 4 for 你是助手, plus the kept history, plus 4 for defg. The first turn
        // adds abc twice, as question and as echoed reply: the window of 2 is expected to keep
        // both (6), the 5-token memory only one (3).
        int[] secondPromptTokens = {4 + 6 + 4, 4 + 3 + 4};
        for (int i = 0; i < 2; i++) {
            UniModule module = modules.get(i);
            // chat is refused with 10099 until initChat has run.
            assertAnswer(10099, "LLM未初始化", call(module, "chat", "{\"input\":\"abc\",\"usrTag\":\"t1\"}").last());
            assertAnswer(0, "操作成功", call(module, "initChat",
                    "{\"domain\":\"d\",\"url\":\"u\",\"prompt\":\"你是助手\"," + memories[i] + "}").last());
            assertAnswer(10098, "usrTag参数不能为空", call(module, "chat", "{\"input\":\"abc\",\"usrTag\":\"\"}").last());

            Answers first = call(module, "chat", "{\"input\":\"abc\",\"usrTag\":\"t1\"}");
            first.awaitStatus(2);
            StringBuilder reply = new StringBuilder();
            for (int n = 0; n < 3; n++) {
                JSONObject data = first.all.get(n).getJSONObject("data");
                reply.append(data.getString("content"));
                // Every piece carries the totals for the whole turn: prompt 4 + 3 (system prompt
                // plus abc, with no history yet), completion 3, total 10. The statuses run 0, 1,
                // 2.
                assertEquals(List.of(n, "t1", "assistant", 4 + 3, 3, 10),
                        List.of(data.getIntValue("status"), data.getString("usrTag"), data.getString("role"),
                                data.getIntValue("promptTokens"), data.getIntValue("completionTokens"),
                                data.getIntValue("totalTokens")));
            }
            // A 3-character question splits into three one-character pieces, which rejoin as abc.
            assertEquals("abc", reply.toString());

            JSONObject second = call(module, "chat", "{\"input\":\"defg\",\"usrTag\":\"t2\"}").awaitStatus(2);
            assertEquals(secondPromptTokens[i], second.getJSONObject("data").getIntValue("promptTokens"));

            assertStopped(call(module, "chat", "{\"input\":\"" + "长".repeat(30) + "\",\"usrTag\":\"t3\"}"), module, "stopChat");
        }
    }

    @Test
    public void imageGeneration() throws Exception {
        XFModule module = loadInitialised(XFModule.class);
        assertAnswer(0, "操作成功", call(module, "llmImgInit", "{\"width\":4,\"height\":2}").last());
        JSONObject data = call(module, "llmImg", "{\"question\":\"一只猫\"}").await(a -> true).getJSONObject("data");
        byte[] image = (byte[]) data.get("data");
        // The header is 11 ASCII bytes: "P5\n", then "4 2\n", then "255\n".
        assertEquals("P5\n4 2\n255\n", new String(image, 0, 11, StandardCharsets.US_ASCII));
        // After the header comes one byte per pixel: 4 × 2 = 8.
        assertEquals(11 + 4 * 2, image.length);
        assertEquals(3, data.getIntValue("promptTokens"));
        assertAnswer(0, "操作成功", call(module, "stopLlmImg").last());
    }

    @Test
    public void imageErrorLeavesTheTranscriptionModelRunning() throws Exception {
        microphone(new byte[0]);
        XFModule module = loadInitialised(XFModule.class);
        call(module, "initRtasrModel");
        // An empty list is expected here, meaning the model has started and has nothing to report
        // yet.
        assertTrue(call(module, "rtasrModel", "{\"lang\":\"cn\"}").all.isEmpty());
        call(module, "llmImgInit", "{\"width\":4,\"height\":2}");

        // An empty question makes the image LLM fail with ERR_PARAM.
        JSONObject error = call(module, "llmImg", "{\"question\":\"\"}").await(a -> true);
        assertEquals(EngineBase.ERR_PARAM, error.getIntValue("code"));
        // The second start is refused as already running, which shows that the image error did not
        // stop the transcription model.
        assertAnswer(10099, "实时语音转写大模型已运行", call(module, "rtasrModel", "{\"lang\":\"cn\"}").last());
        call(module, "stopRtasrModel");
    }
}
