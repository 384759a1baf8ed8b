/*
 * Checks audioTransition on XFModule against three inputs: a one-second stereo WAV built in
 * memory, a path with no file, and a file holding plain text. The good file must become exactly
 * one second of 16 kHz mono 16-bit output. The missing file is answered at once, so last() is
 * read. The text file is answered later with a code-prefixed failure, so await is used.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Audio conversion to raw 16 kHz mono 16-bit PCM through ffmpeg. */
public class AudioTransitionTest extends PluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String paths(File input, File output) {
        return "{\"inputPath\":\"" + input + "\",\"outputPath\":\"" + output + "\"}";
    }

    @Test
    public void audioBecomesRawPcm() throws Exception {
        XFModule module = load(XFModule.class);
        File wav = folder.newFile("in.wav");
        Files.write(wav.toPath(), stereoWav(44100));
        // The "new" folder does not exist yet, so the length check below also covers the
        // conversion creating it.
        File output = new File(folder.getRoot(), "new/out.pcm");

        assertAnswer(0, "操作成功", call(module, "audioTransition", paths(wav, output)).await(a -> true));
        // 32000 bytes is 16000 samples a second × 1 channel × 2 bytes.
        assertEquals(32000, output.length());

        assertAnswer(10099, "输入文件不存在",
                call(module, "audioTransition", paths(new File(folder.getRoot(), "missing.wav"), output)).last());
        File garbage = folder.newFile("garbage.wav");
        Files.write(garbage.toPath(), "not audio".getBytes());
        JSONObject failed = call(module, "audioTransition", paths(garbage, output)).await(a -> true);
        assertEquals(10099, failed.getIntValue("code"));
        assertTrue(failed.getString("data"), failed.getString("data").startsWith("转换失败，返回码: "));
    }

    /** One second of a 440 Hz tone as a 16-bit stereo WAV file. */
    private static byte[] stereoWav(int rate) {
        // Each frame is 2 channels × 2 bytes, so 44100 Hz gives 176400 data bytes.
        int dataSize = rate * 4;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header holds the RIFF size (36 + data) and a 16-byte fmt chunk: format 1, 2
        // channels, rate, byte rate rate × 4, block align 4, 16 bits. The data chunk size follows
        // it.
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        for (int i = 0; i < rate; i++) {
            // The amplitude is 8000, well inside the short range, and the same sample goes to both
            // channels.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
            wav.putShort(sample).putShort(sample);
        }
        return wav.array();
    }
}
