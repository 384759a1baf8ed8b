/*
 * Drives file transcription through its init, upload, query and stop calls: XFModule's plain and
 * LLM jobs, and XFForeignModule's job under two region settings. It then checks how
 * StringUtils.analysisResult turns an order result's lattice into text. audioFile writes a silent
 * PCM file and returns its path as the upload parameter. entry builds lattice items in the nested
 * shape analysisResult reads.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.uniplugin.utils.StringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** File transcription, plain and LLM, and the order result turned into text. */
public class FileTranscriptionTest extends PluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Two seconds of 16 kHz mono 16-bit PCM. */
    private String audioFile() throws Exception {
        File file = folder.newFile("audio.pcm");
        // 64000 zero bytes is 2 s × 16000 samples × 2 bytes, which is why both durations below are
        // 2000.
        Files.write(file.toPath(), new byte[64000]);
        return "{\"audioPath\":\"" + file.getPath() + "\"}";
    }

    @Test
    public void fileTranscriptionInXFModule() throws Exception {
        String audio = audioFile();
        XFModule module = loadInitialised(XFModule.class);
        // Each row holds the init, upload, query and stop methods, then the message given when
        // uploading before init.
        String[][] jobs = {
                {"initRaasr", "raasr", "seleteRaasr", "stopRaasr", "录音文件转写未初始化"},
                {"initRaasrModel", "raasrModel", "seleteRaasrModel", "stopRaasrModel", "录音文件转写大模型未初始化"}};
        for (String[] job : jobs) {
            assertAnswer(10099, job[4], call(module, job[1], audio).last());
            // Only initRaasr takes a parameter ("pcm"); the LLM init takes none.
            assertAnswer(0, "操作成功", call(module, job[0], job[0].equals("initRaasr") ? "pcm" : null).last());
            assertAnswer(10098, "audioPath参数不能为空", call(module, job[1], "{\"audioPath\":\"\"}").last());

            // The upload is answered later, so it is awaited; its orderId feeds the query.
            JSONObject upload = call(module, job[1], audio).await(a -> true).getJSONObject("data");
            assertEquals(List.of("UPLOAD", 0, 2000L, 2000L), List.of(upload.getString("usrContext"),
                    upload.getIntValue("status"), upload.getLongValue("originalDuration"), upload.getLongValue("realDuration")));
            String orderId = upload.getString("orderId");
            // The query must return status 4, the same orderId and an empty orderResult.
            JSONObject done = call(module, job[2], "{\"orderId\":\"" + orderId + "\"}").await(a -> true).getJSONObject("data");
            assertEquals(List.of("SELETE", 4, orderId, ""), List.of(done.getString("usrContext"),
                    done.getIntValue("status"), done.getString("orderId"), done.getString("orderResult")));
            assertAnswer(0, "操作成功", call(module, job[3]).last());
        }
    }

    @Test
    public void foreignFileTranscriptionUploadsTheCallersFile() throws Exception {
        String audio = audioFile();
        // Each pair holds the init parameters and the taskType the upload must report for them.
        String[][] regions = {{"{\"regionType\":2}", "iflyrec_voice_mul_cbm_sp_24h"}, {"{\"apiKey\":\"key\"}", "iflyrec_voice_cn_10m_ed"}};
        for (String[] region : regions) {
            // A fresh module for each region, so one init does not carry into the next.
            XFForeignModule module = loadInitialised(XFForeignModule.class);
            assertAnswer(0, "操作成功", call(module, "initRaasr", region[0]).last());
            JSONObject upload = call(module, "raasr", audio).await(a -> true);
            assertEquals(0, upload.getIntValue("code"));
            JSONObject data = upload.getJSONObject("data");
            // Here status arrives as a string, unlike XFModule's integer.
            assertEquals(List.of("UPLOAD", "0", region[1]),
                    List.of(data.getString("usrContext"), data.getString("status"), data.getString("taskType")));
            JSONObject done = call(module, "seleteRaasr", "{\"orderId\":\"" + data.getString("orderId") + "\"}").await(a -> true);
            assertEquals("4", done.getJSONObject("data").getString("status"));
            assertAnswer(0, "操作成功", call(module, "stopRaasr").last());
        }
    }

    @Test
    public void orderResultBecomesText() {
        // Two items: "你好" (wp n) with "，" (wp p), then "再见" (wp g). The output keeps the first on
        // one line and the second on the next.
        JSONArray lattice = new JSONArray().fluentAdd(entry("你好:n", "，:p")).fluentAdd(entry("再见:g"));
        assertEquals("你好，\n再见", StringUtils.analysisResult(new JSONObject().fluentPut("lattice", lattice).toJSONString()));

        // An item with cut-off JSON, and a readable item after it, add nothing to the text.
        lattice.add(new JSONObject().fluentPut("json_1best", "{\"st\":"));
        lattice.add(entry("不读:n"));
        assertEquals("你好，\n再见", StringUtils.analysisResult(new JSONObject().fluentPut("lattice", lattice).toJSONString()));
        // Input that is not JSON gives an empty string.
        assertEquals("", StringUtils.analysisResult("not json"));
    }

    /** A lattice entry whose json_1best holds the words, each given as "word:wp". */
    private static JSONObject entry(String... words) {
        JSONArray ws = new JSONArray();
        for (String word : words) {
            // Each word needs a colon, or parts[1] throws.
            String[] parts = word.split(":");
            JSONObject cw = new JSONObject().fluentPut("w", parts[0]).fluentPut("wp", parts[1]);
            ws.add(new JSONObject().fluentPut("cw", new JSONArray().fluentAdd(cw)));
        }
        JSONObject rt = new JSONObject().fluentPut("ws", ws);
        // json_1best is stored as a JSON string, not a nested object, with the shape
        // st.rt[0].ws[].cw[0].{w, wp}.
        JSONObject best = new JSONObject().fluentPut("st", new JSONObject().fluentPut("rt", new JSONArray().fluentAdd(rt)));
        return new JSONObject().fluentPut("json_1best", best.toJSONString());
    }
}
