/*
 * Connects a uni-app JavaScript layer to the SparkChain and AIKit speech SDKs. It covers text
 * translation, online speech synthesis, real-time transcription, dictation, multilingual
 * recognition, recorded-file transcription, LLM chat and offline wake-word detection, plus raw
 * AudioTrack playback and AudioRecord capture. The SparkChain feature methods check isAuth, which
 * only a successful init sets, and then their own engine field. They store the JS callback in a
 * per-feature field and start an asynchronous SDK call, whose answer arrives in the matching
 * callbacks object, is packed into a map and returned through setResult or setResultKeepAlive. The
 * streaming recognisers share one AudioRecorderManager, whose frames reach onAudioData and are
 * routed by pattern number (1 dictation, 2 real-time, 4 multilingual). Playback and capture each
 * run on their own Looper thread, which their init method starts on its first call, so init must
 * come before play, write or start.
 */
package io.dcloud.uniplugin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.aikit.core.AiAudio;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiStatus;
import com.iflytek.aikit.core.BaseLibrary;
import com.iflytek.aikit.core.CoreListener;
import com.iflytek.aikit.core.ErrType;
import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMConfig;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.iflytek.sparkchain.core.LogLvl;
import com.iflytek.sparkchain.core.Memory;
import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.SparkChainConfig;
import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.iflytek.sparkchain.core.asr.Vad;
import com.iflytek.sparkchain.core.common.ApiType;
import com.iflytek.sparkchain.core.its.ITS;
import com.iflytek.sparkchain.core.its.ITSCallbacks;
import com.iflytek.sparkchain.core.its.TransType;
import com.iflytek.sparkchain.core.raasr.RAASR;
import com.iflytek.sparkchain.core.raasr.RAASRCallbacks;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.iflytek.sparkchain.core.tts.OnlineTTS;
import com.iflytek.sparkchain.core.tts.TTS;
import com.iflytek.sparkchain.core.tts.TTSCallbacks;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.foreignbean.AsrForeignParams;
import io.dcloud.uniplugin.foreignbean.InitRaasrForeignParams;
import io.dcloud.uniplugin.foreignbean.InitRtasrForeignParams;
import io.dcloud.uniplugin.foreignbean.InitWorldAsrForeignParams;
import io.dcloud.uniplugin.foreignbean.RaasrForeignParams;
import io.dcloud.uniplugin.foreignbean.RtasrForeignParams;
import io.dcloud.uniplugin.foreignbean.SeleteRaasrForeignParams;
import io.dcloud.uniplugin.homebean.ChatParams;
import io.dcloud.uniplugin.homebean.InitAeeParams;
import io.dcloud.uniplugin.homebean.InitAudioTrackParams;
import io.dcloud.uniplugin.homebean.InitChatParams;
import io.dcloud.uniplugin.homebean.InitParams;
import io.dcloud.uniplugin.homebean.ItsParams;
import io.dcloud.uniplugin.homebean.LoadDataAeeParams;
import io.dcloud.uniplugin.homebean.TtsParams;
import io.dcloud.uniplugin.homebean.WriteDataAeeParams;
import io.dcloud.uniplugin.utils.AudioRecorderManager;
import io.dcloud.uniplugin.utils.FileUtils;
import io.dcloud.uniplugin.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements AudioDataCallback so that the shared AudioRecorderManager can push microphone frames
 * into onAudioData while a streaming recogniser is running.
 */
public class XFForeignModule extends UniModule implements AudioRecorderManager.AudioDataCallback {
    private static final String TAG = "XFForeignModule";
    /**
     * Becomes true only when SDKInit gets 0 from SparkChain, and is cleared by unInit and
     * onActivityDestroy. Every SparkChain-backed method replies 10099 while it is false. The AIKit
     * wake-word methods and the raw audio methods do not consult it.
     */
    private boolean isAuth = false;
    private UniJSCallback initAeeCallback;
    private UniJSCallback itsCallback;
    private UniJSCallback ttsCallback;
    private UniJSCallback rtasrCallback;
    private UniJSCallback asrCallback;
    private UniJSCallback raasrCallback;
    private UniJSCallback llmCallback;
    /**
     * One rate serves both the playback track and the microphone recorder, so recorded frames and
     * played frames share a timebase of 16000 samples per second.
     */
    private static final int SAMPLE_RATE = 16000;//音频采样率
    /**
     * Output channel mask, used only for the AudioTrack; the recorder is built with
     * CHANNEL_IN_MONO instead.
     */
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;//音频通道（单声道）
    private AudioTrack audioTrack;//音频播放
    /**
     * These two flags let each Looper thread be started only once. Java throws
     * IllegalThreadStateException on a second Thread.start, and the init methods may be called
     * repeatedly.
     */
    private boolean isAudioRecordInitialized = false;
    private boolean isAudioTrackInitialized = false;
    /**
     * Each engine below is created lazily on the first call that needs it and then reused, so
     * constructor arguments from that first call stay in force for later sessions.
     */
    private ITS its = null;
    private OnlineTTS mOnlineTTS = null;
    private RTASR mRtsr = null;
    private ASR mAsr = null;
    private RAASR mRaasr = null;
    private LLM llm = null;
    private static final int START = 17;
    private static final int END = 20;
    /**
     * Passed as the ability to the AIKit library params. It is also the key under which edListener
     * is registered and the key given to loadData, specifyDataSet and start, so all of these must
     * use the same value.
     */
    private String abilityId = "e867a88f2";
    /**
     * Directory holding the wake-word resource files and keyword.txt. initAee fills it from
     * assets, and keyword2File and loadDataAee read and write inside it.
     */
    private String RES_DIR = "/sdcard/iflytek/aikit/ivw";
    /**
     * Starts as true, so writeDataAee refuses audio until loadDataAee has started a session.
     * endDataAee and unInitDataAee set it back to true. It is atomic because writeDataAee runs off
     * the UI thread while the other methods run on it.
     */
    private AtomicBoolean isAeeEnd = new AtomicBoolean(true);
    /**
     * Each run flag blocks a second start of the same recogniser. The matching stop...AndRecord
     * helper clears it, whether called on a final result, on an error or by an explicit stop.
     */
    private boolean isRunRtasr = false;
    private boolean isRunAsr = false;
    private boolean isRunWorldAsr = false;
    private ASR worldAsr = null;
    /**
     * Receives multilingual recognition output. Partial and final results both go to
     * worldAsrCallback through keep-alive invokes, so one JS callback sees the whole stream.
     */
    AsrCallbacks worldAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult result, Object usrTag) {
            String bestMatchText = result.getBestMatchText();
            int status = result.getStatus();
            String sid = result.getSid();
            List<Vad> vads = result.getVads();
            // begin and end take the values of the last Vad in the list; an empty list leaves both
            // at -1. With Vads (0,30) and (40,90), the map reports begin 40 and end 90, while the
            // full list is still sent under "vads".
            int begin = -1;
            int end = -1;
            for (Vad v : vads) {
                begin = v.getBegin();
                end = v.getEnd();
            }
            List<Transcription> transcriptions = result.getTranscriptions();
            Map map = new HashMap<>();
            map.put("bestMatchText", bestMatchText);
            map.put("begin", begin);
            map.put("end", end);
            map.put("status", status);
            map.put("sid", sid);
            map.put("vads", vads);
            map.put("transcriptions", transcriptions);
            Log.e(TAG, "多语种语音大模型识别: " + "{begin:" + begin + ",end:" + end + ",status:" + status + ",result:" + bestMatchText + ",sid:" + sid + "}");
            // Status 2 is treated as the final result. Recording and the session are stopped
            // before this last result is sent, and isRunWorldAsr is cleared so initWorldAsr can
            // start again.
            if (status == 2) {
                stopWorldAsrAndRecord();
            }
            setResultKeepAlive(worldAsrCallback, 0, map, "成功");
        }

        @Override
        public void onError(ASR.ASRError asrError, Object usrTag) {
            int errCode = asrError.getCode();
            String errMsg = asrError.getErrMsg();
            String sid = asrError.getSid();
            String msg = "多语种语音大模型识别出错！错误信息:" + errMsg + "，Sid:" + sid;
            Log.e(TAG, "多语种语音大模型识别错误: " + msg);
            // An empty SDK message is replaced with a fixed fallback text, so JS always gets a
            // non-empty msg. The raw message, even when empty, has already been logged above.
            if (TextUtils.isEmpty(errMsg)) errMsg = "未知错误，请联系开发人员";
            Map map = new HashMap<>();
            map.put("sid", sid);
            map.put("msg", errMsg);
            // An error ends the session the same way a final result does, freeing the recorder and
            // the run flag before the error is reported.
            stopWorldAsrAndRecord();
            setResultKeepAlive(worldAsrCallback, errCode, map, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG, "onBeginOfSpeech: ");
        }

        @Override
        public void onEndOfSpeech() {
            Log.e(TAG, "onEndOfSpeech: ");
        }

        @Override
        public void onRecordVolume(double volume, int data_len) {
            Log.e(TAG, "onRecordVolume: ");
        }
    };
    /**
     * Streams LLM output to llmCallback. usrTag is the string that chat passed to arun, echoed
     * back as "usrTag" so JS can match each chunk to its request.
     */
    LLMCallbacks llmCallbacks = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrTag) {
            // The cast holds because chat only ever passes options.getUsrTag(), a String, as the
            // tag.
            String llmTag = (String) usrTag;
            String content = llmResult.getContent();
            int status = llmResult.getStatus();
            String role = llmResult.getRole();
            String sid = llmResult.getSid();
            String rawResult = llmResult.getRaw();
            int completionTokens = llmResult.getCompletionTokens();
            int promptTokens = llmResult.getPromptTokens();
            int totalTokens = llmResult.getTotalTokens();
            Map map = new HashMap<>();
            map.put("usrTag", llmTag);
            map.put("content", content);
            map.put("status", status);
            map.put("role", role);
            map.put("sid", sid);
            map.put("rawResult", rawResult);
            map.put("completionTokens", completionTokens);
            map.put("promptTokens", promptTokens);
            map.put("totalTokens", totalTokens);
            Log.e(TAG, "大模型交互回调: " + map);
            // Keep-alive lets one chat callback receive every streamed chunk; the per-chunk status
            // in the map tells JS which chunk is the last.
            setResultKeepAlive(llmCallback, 0, map, "成功");
        }

        @Override
        public void onLLMEvent(LLMEvent llmEvent, Object usrTag) {
            // Events are only logged; nothing is forwarded to JS.
            int eventID = llmEvent.getEventID();
            String eventMsg = llmEvent.getEventMsg();
            llmEvent.getSid();
            Log.w(TAG, "onLLMEvent: " + eventID + " " + eventMsg);
        }

        @Override
        public void onLLMError(LLMError llmError, Object usrTag) {
            int errCode = llmError.getErrCode();
            String errMsg = llmError.getErrMsg();
            String sid = llmError.getSid();
            Log.e(TAG, "onLLMError:" + errCode + "errDesc:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) errMsg = "未知错误，请联系开发人员";
            Map map = new HashMap<>();
            map.put("sid", sid);
            map.put("msg", errMsg);
            setResultKeepAlive(llmCallback, errCode, map, errMsg);
        }
    };
    /**
     * Serves both uploads and queries. raasr and seleteRaasr each overwrite raasrCallback, so
     * every RAASR result goes to whichever JS callback was stored last. The usrContext string
     * ("UPLOAD" or "SELETE") tells the two kinds apart.
     */
    RAASRCallbacks mRAASRCallbacks = new RAASRCallbacks() {
        @Override
        public void onResult(RAASR.RaAsrResult result, Object usrContext) {
            String ostTaskStatus = result.getOstTaskStatus();
            int errCode = result.getCode();
            String orderResult = result.getOrderResult();
            // A non-empty order result is passed through StringUtils.analysisResult; null or empty
            // becomes "", so JS never sees null under "orderResult".
            if (!TextUtils.isEmpty(orderResult)) {
                orderResult = StringUtils.analysisResult(orderResult);
            } else
                orderResult = "";

            RAASR.RaAsrTransResult[] rst = result.getTransResult();
            String orderId = result.getOstTaskId();
            String ostTaskType = result.getOstTaskType();
            String ostSid = result.getOstSid();
            // usrContext is the string given as the last argument to uploadAsync or
            // getResultOnceAsync.
            String ctx = (String) usrContext;
            Map map = new HashMap<>();
            map.put("status", ostTaskStatus);
            map.put("orderResult", orderResult);
            map.put("raAsrTransResults", rst);
            map.put("orderId", orderId);
            map.put("usrContext", ctx);
            map.put("taskType", ostTaskType);
            map.put("sid", ostSid);
            Log.e(TAG, "录音文件转写回调: " + ctx + "  " + map);
            // The code sent is the result's own code rather than 0, while msg is the fixed success
            // text, so JS has to inspect code to find failures reported inside a result.
            setResultKeepAlive(raasrCallback, errCode, map, "成功");
        }

        @Override
        public void onError(RAASR.RaAsrError raAsrError, Object usrContext) {
            String errMsg = raAsrError.getErrMsg();
            int errCode = raAsrError.getCode();
            String orderId = raAsrError.getOrderId();
            int failType = raAsrError.getFailType();
            String msg = "错误信息：" + errMsg + "，orderId：" + orderId;
            Log.e(TAG, "录音文件转写错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) errMsg = "未知错误，请联系开发人员";
            Map map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("failType", failType);
            map.put("msg", errMsg);
            setResultKeepAlive(raasrCallback, errCode, map, errMsg);
        }

        @Override
        public void onProcess(double percent, double processTime, double transTime, double duration, Object o) {

        }
    };
    /**
     * Receives dictation results for asr. It behaves like worldAsrCallbacks, but begin and end
     * come straight from the result instead of from the Vad list.
     */
    AsrCallbacks mAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult result, Object usrTag) {
            int begin = result.getBegin();
            int end = result.getEnd();
            int status = result.getStatus();
            String bestMatchText = result.getBestMatchText();
            String sid = result.getSid();
            List<Vad> vads = result.getVads();
            List<Transcription> transcriptions = result.getTranscriptions();
            Map map = new HashMap<>();
            map.put("bestMatchText", bestMatchText);
            map.put("begin", begin);
            map.put("end", end);
            map.put("status", status);
            map.put("sid", sid);
            map.put("vads", vads);
            map.put("transcriptions", transcriptions);
            Log.e(TAG, "语音听写: " + "{begin:" + begin + ",end:" + end + ",status:" + status + ",result:" + bestMatchText + ",sid:" + sid + "}");
            // Status 2 marks the final result. Stopping here releases the recorder and clears
            // isRunAsr before the final map is sent.
            if (status == 2) {
                stopAsrAndRecord();
            }
            setResultKeepAlive(asrCallback, 0, map, "成功");
        }

        @Override
        public void onError(ASR.ASRError asrError, Object usrTag) {
            int errCode = asrError.getCode();
            String errMsg = asrError.getErrMsg();
            String sid = asrError.getSid();
            String msg = "语音听写出错！错误信息:" + errMsg + "，Sid:" + sid;
            Log.e(TAG, "语音听写错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) errMsg = "未知错误，请联系开发人员";
            // The session and recorder are stopped before the error reaches JS, so a retry from
            // the error handler is not refused as already running.
            stopAsrAndRecord();
            Map map = new HashMap<>();
            map.put("sid", sid);
            map.put("msg", errMsg);
            setResultKeepAlive(asrCallback, errCode, map, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onRecordVolume(double volume, int data_len) {
        }
    };
    //在线翻译回调
    ITSCallbacks miTransCallback = new ITSCallbacks() {
        @Override
        public void onResult(ITS.ITSResult result, Object usrTag) {
            String src = result.getTransResult().getSrc();
            String dst = result.getTransResult().getDst();
            int status = result.getStatus();
            String from = result.getFrom();
            String to = result.getTo();
            String sid = result.getSid();
            Log.e(TAG, "{src:" + src + ",dst:" + dst + ",status:" + status + ",from:" + from + ",to:" + to + ",sid:" + sid + "}");
            Map map = new HashMap<>();
            map.put("src", src);
            map.put("dst", dst);
            map.put("status", status);
            map.put("from", from);
            map.put("to", to);
            map.put("sid", sid);
            setResult(itsCallback, 0, map, "成功");
        }

        @Override
        public void onError(ITS.ITSError itsError, Object usrTag) {
            int errCode = itsError.getCode();
            String errMsg = itsError.getErrMsg();
            String sid = itsError.getSid();
            String msg = "在线翻译出错！错误码:" + errCode + "错误信息:" + errMsg + "，Sid:" + sid;
            Log.e(TAG, "在线翻译错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) errMsg = "未知错误，请联系开发人员";
            Map map = new HashMap<>();
            map.put("sid", sid);
            map.put("msg", errMsg);
            setResult(itsCallback, errCode, map, errMsg);
        }
    };

    //在线语音合成回调
    TTSCallbacks mTTSCallback = new TTSCallbacks() {
        @Override
        public void onResult(TTS.TTSResult result, Object usrTag) {
            byte[] audio = result.getData();
            int status = result.getStatus();
            int len = result.getLen();
            String ced = result.getCed();
            String sid = result.getSid();
            Map map = new HashMap<>();
            map.put("audio", audio);
            map.put("len", len);
            map.put("status", status);
            map.put("ced", ced);
            map.put("sid", sid);
            Log.e(TAG, "语音合成回调: " + "status：" + status + "  " + "len：" + len + "  " + "ced：" + ced + "  " + "sid：" + sid);
            setResultKeepAlive(ttsCallback, 0, map, "成功");
        }

        @Override
        public void onError(TTS.TTSError error, Object usrTag) {
            int errCode = error.getCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            Log.d(TAG, "语音合成出错:" + errCode + ",errMsg:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) errMsg = "未知错误，请联系开发人员";
            Map map = new HashMap<>();
            map.put("sid", sid);
            map.put("msg", errMsg);
            setResultKeepAlive(ttsCallback, errCode, map, errMsg);

        }
    };

    //实时语音转写回调
    RTASRCallbacks mRtAsrCallbacks = new RTASRCallbacks() {
        @Override
        public void onResult(RTASR.RtAsrResult result, Object usrTag) {
            String data = result.getData();
            String rawResult = result.getRawResult();
            int status = result.getStatus();
            String sid = result.getSid();
            String src = result.getTransResult().getSrc();
            String dst = result.getTransResult().getDst();
            int statusTransResult = result.getTransResult().getStatus();
            Map map = new HashMap<>();
            map.put("data", data);
            map.put("rawResult", rawResult);
            map.put("status", status);
            map.put("src", src);
            map.put("dst", dst);
            map.put("sid", sid);
            map.put("transStatus", statusTransResult);
            Log.e(TAG, "实时语音转写: status：" + status + "data：" + data);
            // Here the final status is 3, unlike the status 2 used by the dictation callbacks.
            if (status == 3) {
                stopRtasrAndRecord();
            }
            setResultKeepAlive(rtasrCallback, 0, map, "成功");
        }

        @Override
        public void onError(RTASR.RtAsrError error, Object usrTag) {
            int errCode = error.getCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            Log.d(TAG, "实时语音转写错误:" + "errCode:" + errCode + ",errMsg:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) errMsg = "未知错误，请联系开发人员";
            Map map = new HashMap<>();
            map.put("sid", sid);
            map.put("msg", errMsg);
            // The session is stopped before reporting, so isRunRtasr is already false when JS
            // receives the error.
            stopRtasrAndRecord();
            setResultKeepAlive(rtasrCallback, errCode, map, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }
    };
    private static final int AUDIOPLAYER_INIT = 0;
    private static final int AUDIOPLAYER_START = 1;
    /**
     * The only message code the play handler acts on; writeAudioTrack posts it.
     */
    private static final int AUDIOPLAYER_WRITE = 2;
    private static final int AUDIOPLAYER_END = 3;
    private static final int AUDIOPLAYER_STOP = 4;
    /**
     * Kept so the final frame posted by stopAudioRecord goes to the callback that started
     * recording rather than to the stop call's callback.
     */
    private UniJSCallback startAudioRecordCallback;
    /**
     * Assigned on the play thread once its Looper is prepared. Writes are queued through it so
     * that AudioTrack.write, which can block in streaming mode, runs off the caller's thread.
     */
    private Handler mAudioPlayHandler;
    private final Thread mAudioPlayThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            mAudioPlayHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == AUDIOPLAYER_WRITE) {
                        Log.e(TAG, "audioWrite");
                        WriteTask task = (WriteTask) msg.obj;
                        if (null != audioTrack) {//播放音频数据
                            // An empty array is skipped and gets no reply. Otherwise success is
                            // reported only after write returns, through a keep-alive invoke on
                            // that write's own callback.
                            if (task.audioData.length > 0) {
                                audioTrack.write(task.audioData, 0, task.audioData.length);
                                setResultKeepAlive(task.callback, 0, "操作成功", "成功");
                            }
                        }
                    }
                }
            };
            Looper.loop();
        }
    });
    private AudioRecord audioRecord = null;
    private Handler mAudioRecordHandler;
    /**
     * 1280 bytes of 16-bit mono audio is 640 samples; at 16000 Hz that is 40 ms. This matches the
     * 40 ms delay between reads in the record loop.
     */
    private final int BUFFER_SIZE = 1280;
    private static final int WRITE_BY_RECORDING = 18;
    private AudioRecorderManager audioRecorderManager;
    /**
     * Atomic because the UI-thread start and stop methods write it while the record thread reads
     * it to decide whether to schedule the next read.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    /**
     * Reads one frame per message and reschedules itself every 40 ms while recording, so capture
     * runs as a self-perpetuating chain of handler messages.
     */
    private final Thread mAudioRecordThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            mAudioRecordHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WRITE_BY_RECORDING) {//读取一帧录音数据
                        Log.e(TAG, "audioWrite");
                        AudioRecordTask task = (AudioRecordTask) msg.obj;
                        // Status 1 is the first frame (posted by startAudioRecord), 2 marks
                        // continuation frames posted by this loop, and 3 is the closing frame
                        // posted by stopAudioRecord.
                        int status = task.status;
                        byte[] audioBuffer = new byte[BUFFER_SIZE];
                        // A read queued before unInitAudioRecord finds no recorder and sends nothing.
                        AudioRecord record = audioRecord;
                        int readSize = record != null ? record.read(audioBuffer, 0, audioBuffer.length) : AudioRecord.ERROR_INVALID_OPERATION;
                        // Only ERROR_INVALID_OPERATION suppresses the reply. The whole 1280-byte
                        // buffer is sent, not just readSize bytes.
                        if (AudioRecord.ERROR_INVALID_OPERATION != readSize) {//录音数据
                            Map map = new HashMap<>();
                            map.put("audio", audioBuffer);
                            map.put("status", status);
                            setResultKeepAlive(task.callback, 0, map, "成功");
                        }

                        // Status 3 ends the chain: no further read is scheduled after the closing
                        // frame.
                        if (status == 3) {//停止录音
                            Log.e(TAG, "停止录音 ");
                        } else {//循环录音
                            Log.e(TAG, "发送数据 ");
                            // The loop continues only while isRecording is set, so clearing it in
                            // stopAudioRecord or unInitAudioRecord stops further reads after the
                            // current one.
                            if (isRecording.get()) {
                                // Clearing the queue first keeps at most one pending read, so
                                // frames are never read twice in parallel.
                                mAudioRecordHandler.removeCallbacksAndMessages(null);
                                Message message = mAudioRecordHandler.obtainMessage(WRITE_BY_RECORDING);
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("audio", null);
                                message.setData(bundle);
                                message.obj = new AudioRecordTask(task.callback, null, 2);
                                mAudioRecordHandler.sendMessageDelayed(message, 40);
                            }
                        }
                    }
                }
            };
            Looper.loop();
        }
    });
    /**
     * Reports the AIKit authorisation outcome of initAee once, on initAeeCallback: code 0 is
     * success, and any other code is returned as is.
     */
    private CoreListener coreListener = new CoreListener() {
        @Override
        public void onAuthStateChange(ErrType type, int code) {
            Log.e(TAG, "core listener code:" + code);
            if (code == 0) {
                setResult(initAeeCallback, 0, "操作成功", "成功");
            } else {
                setResult(initAeeCallback, code, "初始化失败", "初始化失败");
            }
        }
    };
    private AiHandle aiHandle;
    /**
     * Forwards wake-word output from the running AIKit session. Each AiResponse in a batch becomes
     * its own keep-alive message on writeAeeCallback; a null or empty batch is ignored.
     */
    private AiListener edListener = new AiListener() {
        @Override
        public void onResult(int handleID, List<AiResponse> outputData, Object usrContext) {
            if (outputData == null || outputData.size() <= 0) {
                return;
            }
            Log.e(TAG, "onResult:handleID:" + handleID + ":" + outputData.size() + ",usrContext:" + usrContext);
            for (int i = 0; i < outputData.size(); i++) {
                Log.e(TAG, "onResult:handleID:" + handleID + ":" + outputData.get(i).getKey());
                String key = outputData.get(i).getKey();
                byte[] value = outputData.get(i).getValue();
                // The bytes are decoded with the platform default charset before being sent as a
                // string.
                String valueString = new String(value);
                Log.e(TAG, "key=" + key);
                Log.e(TAG, "value=" + valueString);
                Log.e(TAG, "status=" + outputData.get(i).getStatus());
                Map map = new HashMap<>();
                map.put("key", key);
                map.put("value", valueString);
                map.put("status", outputData.get(i).getStatus());
                setResultKeepAlive(writeAeeCallback, 0, map, "成功");
            }
        }

        @Override
        public void onEvent(int handleID, int event, List<AiResponse> eventData, Object usrContext) {
            Log.e(TAG, "onEvent:" + handleID + ",event:" + event);
        }

        // The handle id goes out under "sid", and the one-shot setResult ends writeAeeCallback.
        @Override
        public void onError(int handleID, int err, String msg, Object o) {
            Map map = new HashMap<>();
            map.put("sid", handleID);
            setResult(writeAeeCallback, err, map, msg);
        }
    };
    private UniJSCallback worldAsrCallback;
    private UniJSCallback writeAeeCallback;

    @UniJSMethod(uiThread = false)
    public void initWorldAsr(InitWorldAsrForeignParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (isRunWorldAsr) {
            setResult(callback, 10099, "多语种语音大模型已运行", "多语种语音大模型已运行");
            return;
        }
        this.worldAsrCallback = callback;
        // Only regionType 2 selects the EU region; null or any other value builds the
        // default-region recogniser.
        if (options.getRegionType() != null && options.getRegionType().equals(2)) {//欧洲节点
            if (worldAsr == null) {
                worldAsr = new ASR(options.getLanguage(), options.getDomain(), options.getAccent(), RegionType.EU_TYPE);
            }
        } else {
            if (worldAsr == null) {
                worldAsr = new ASR(options.getLanguage(), options.getDomain(), options.getAccent());
            }
        }
        if (options.getVgap() != null) {
            worldAsr.vgap(options.getVgap());
        }
        if (options.getVadEos() != null) {
            worldAsr.vadEos(options.getVadEos());
        }
        if (!TextUtils.isEmpty(options.getDwa())) {
            // The dwa option is passed to ln here, whereas asr passes its dwa option to dwa.
            worldAsr.ln(options.getDwa());
        }
        if (options.getNunum() != null) {
            worldAsr.nunum(options.getNunum());
        }
        worldAsr.language(options.getLanguage());
        worldAsr.domain(options.getDomain());
        worldAsr.accent(options.getAccent());
        worldAsr.registerCallbacks(worldAsrCallbacks);

        // A fresh UUID without hyphens tags each session.
        int ret = worldAsr.start(StringUtils.getUUIDWithoutHyphens()); //开始请求控制
        Log.e(TAG, "zhAsr: " + ret);
        if (ret != 0) {
            setResult(callback, ret, "多语种语音大模型识别启动出错", "多语种语音大模型识别启动出错");
        } else {
            isRunWorldAsr = true;
            // The manager is fetched again because each stop helper sets the field to null.
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            audioRecorderManager.startRecord(4);
            // Registration follows startRecord; frames are only delivered to this module once it
            // is registered.
            audioRecorderManager.registerCallBack(this);
        }
    }

    @UniJSMethod(uiThread = false)
    public void stopWorldAsr(UniJSCallback callback) {
        stopWorldAsrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * Clears the run flag first, then stops the recorder before the session, so no frame is
     * written after stop. The manager is shared, so stopping any one recogniser also stops
     * recording for any other one that is using it.
     */
    private void stopWorldAsrAndRecord() {
        isRunWorldAsr = false;
        if (worldAsr != null) {
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
            }
            worldAsr.stop(false);
            Log.e(TAG, "stopAsr: 停止多语种语音大模型识别");
        }
    }

    /**
     * 初始化SDK
     */
    @UniJSMethod(uiThread = true)
    public void init(InitParams options, UniJSCallback callback) {
        getPermission(options, callback);
    }

    /**
     * 在线翻译
     */
    @UniJSMethod(uiThread = false)
    public void its(ItsParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (!validateItsParams(options, callback)) return;
        this.itsCallback = callback;
        //选择翻译引擎 iTrans(科大讯飞翻译)/NiuTrans（小牛翻译）/GTrans（谷歌翻译）
        TransType type = TransType.ITRANS;
        // Any type other than 0, 1 or 2 keeps the ITRANS default.
        if (options.getType() == 0) {
            type = TransType.ITRANS;
        } else if (options.getType() == 1) {
            type = TransType.NIUTRANS;
        } else if (options.getType() == 2) {
            type = TransType.GTRANS;
        }
        // The engine type is fixed when ITS is first created; later calls change only the
        // languages, so a different type on a later call has no effect.
        if (its == null) {
            its = new ITS(options.getFromLanguage(), options.getToLanguage(), type);
        }
        its.fromlanguage(options.getFromLanguage());//设置输入语言类型
        its.tolanguage(options.getToLanguage());//设置输出语言类型
        its.registerCallbacks(miTransCallback);//注册接口回调
        int ret = its.arun(options.getText(), StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "ret返回: " + ret);
        if (ret != 0) {
            setResult(callback, ret, "翻译启动出错", "翻译启动出错");
        }
    }

    /**
     * Checks text, fromLanguage, toLanguage and type in that order. The first missing field
     * replies 10098 naming it, and false stops its.
     */
    private boolean validateItsParams(ItsParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getText())) {
            setResult(callback, 10098, "text参数不能为空", "text参数不能为空");
            return false;
        } else if (TextUtils.isEmpty(options.getFromLanguage())) {
            setResult(callback, 10098, "fromLanguage参数不能为空", "fromLanguage参数不能为空");
            return false;
        } else if (TextUtils.isEmpty(options.getToLanguage())) {
            setResult(callback, 10098, "toLanguage参数不能为空", "toLanguage参数不能为空");
            return false;
        } else if (options.getType() == null) {
            setResult(callback, 10098, "type参数不能为空", "type参数不能为空");
            return false;
        }
        return true;
    }

    /**
     * 在线语音合成
     */
    @UniJSMethod(uiThread = false)
    public void tts(TtsParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (!validateTtsParams(options, callback)) return;
        this.ttsCallback = callback;
        if (mOnlineTTS == null) {
            mOnlineTTS = new OnlineTTS(options.getVcn());
        }
        mOnlineTTS.vcn(options.getVcn());//发音人
        if (options.getSpeed() != null) {
            mOnlineTTS.speed(options.getSpeed());
        }
        if (options.getPitch() != null) {
            mOnlineTTS.pitch(options.getPitch());
        }
        if (options.getVolume() != null) {
            mOnlineTTS.volume(options.getVolume());
        }
        // Any aue other than "lame" is passed as given. An empty value or "lame" selects lame
        // together with sfl(1). For example, aue "raw" leads to aue("raw") with no sfl call.
        if (!TextUtils.isEmpty(options.getAue()) && !options.getAue().equals("lame")) {
            mOnlineTTS.aue(options.getAue());
        } else {
            mOnlineTTS.aue("lame");
            mOnlineTTS.sfl(1);
        }
        // bgs is set to 0 on every call, whatever the options say.
        mOnlineTTS.bgs(0);
        mOnlineTTS.registerCallbacks(mTTSCallback);//注册接口回调
        int ret = mOnlineTTS.aRun(options.getText());
        Log.e(TAG, "tts合成返回: " + ret);
        if (ret != 0) {
            setResult(callback, ret, "语音合成启动出错", "语音合成启动出错");
        }
    }

    private boolean validateTtsParams(TtsParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getText())) {
            setResult(callback, 10098, "text参数不能为空", "text参数不能为空");
            return false;
        } else if (TextUtils.isEmpty(options.getVcn())) {
            setResult(callback, 10098, "vcn参数不能为空", "vcn参数不能为空");
            return false;
        }
        return true;
    }

    /**
     * 停止合成
     */
    @UniJSMethod(uiThread = false)
    public void stopTts(UniJSCallback callback) {
        // Stops synthesis if an engine exists; the reply is success either way.
        if (mOnlineTTS != null) {
            mOnlineTTS.stop();
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 释放SDK
     */
    @UniJSMethod(uiThread = false)
    public void unInit(UniJSCallback callback) {
        //释放资源
        SparkChain.getInst().unInit();
        isAuth = false;
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 初始化实时语音转写
     */
    @UniJSMethod(uiThread = false)
    public void initRtasr(InitRtasrForeignParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }
        if (options.getRegionType() != null && options.getRegionType().equals(2)) {//欧洲节点
            if (mRtsr == null) {
                mRtsr = new RTASR(null, RegionType.EU_TYPE);
            }
        } else {
            if (mRtsr == null) {
                mRtsr = new RTASR(options.getApiKey());
            }
        }
        mRtsr.registerCallbacks(mRtAsrCallbacks);//注册回调接口
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = false)
    public void rtasr(RtasrForeignParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        // rtasrCallback is stored before the init and run checks, so it can be replaced even when
        // the call is then refused.
        if (!validateRtasrParams(options, callback)) return;
        this.rtasrCallback = callback;
        if (mRtsr == null) {
            Log.e(TAG, "实时语音转写未初始化: ");
            setResult(callback, 10099, "实时语音转写未初始化", "实时语音转写未初始化");
            return;
        }
        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }
        if (!TextUtils.isEmpty(options.getOstDwa())) {
            mRtsr.OstDwa(options.getOstDwa());
        }
        if (!TextUtils.isEmpty(options.getPd())) {
            mRtsr.pd(options.getPd());
        }
        if (options.getOstSpkdia() != null) {
            mRtsr.OstSpkdia(options.getOstSpkdia());
        }
        // Only lang is validated; domain and accent are passed through even when the options leave
        // them null.
        mRtsr.lang(options.getLang());//语言种类
        mRtsr.OstDomain(options.getOstDomain());//领域
        mRtsr.OstAccent(options.getOstAccent());//方言/口音
        int ret = mRtsr.start(StringUtils.getUUIDWithoutHyphens());//开始请求
        if (ret != 0) {
            setResult(callback, ret, "转写启动出错", "转写启动出错");
        } else {
            isRunRtasr = true;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            audioRecorderManager.startRecord(2);
            audioRecorderManager.registerCallBack(this);
        }
    }

    /**
     * lang is the only required field for real-time transcription.
     */
    private boolean validateRtasrParams(RtasrForeignParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getLang())) {
            setResult(callback, 10098, "lang参数不能为空", "lang参数不能为空");
            return false;
        }
        return true;
    }

    @UniJSMethod(uiThread = false)
    public void stopRtasr(UniJSCallback callback) {
        stopRtasrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * Uses the same order as the other stop helpers: flag, recorder, then session, so no frame is
     * written after stop.
     */
    private void stopRtasrAndRecord() {
        isRunRtasr = false;
        if (mRtsr != null) {
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
            }
            mRtsr.stop();
            Log.e(TAG, "stopRtasr: 停止语音转写");
        }
    }

    /**
     * 语音听写
     */
    @UniJSMethod(uiThread = false)
    public void asr(AsrForeignParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (isRunAsr) {
            setResult(callback, 10099, "语音听写已运行", "语音听写已运行");
            return;
        }
        if (!validateAsrParams(options, callback)) return;
        this.asrCallback = callback;
        if (options.getRegionType() != null && options.getRegionType().equals(2)) {//欧洲节点
            if (mAsr == null) {
                mAsr = new ASR();
            }
            // The region is set only on the EU path. A reused mAsr that was once set to EU is not
            // set back by a later non-EU call.
            mAsr.region(RegionType.EU_TYPE.getValue());
        } else {
            if (mAsr == null) {
                mAsr = new ASR();
            }
        }
        mAsr.language(options.getLanguage());//语言
        mAsr.domain(options.getDomain());//语音识别领域
        mAsr.accent(options.getAccent());//方言或口音
        mAsr.vadEos(options.getVadEos());//后端点超时时间（ms）
        mAsr.registerCallbacks(mAsrCallbacks);//注册接口回调
        mAsr.vinfo(true);
        if (!TextUtils.isEmpty(options.getDwa())) {
            mAsr.dwa(options.getDwa());//动态修正
        }
        int ret = mAsr.start(StringUtils.getUUIDWithoutHyphens());//开始请求控制
        Log.e(TAG, "asr: " + ret);
        if (ret != 0) {
            setResult(callback, ret, "语音听写启动出错", "语音听写启动出错");
        } else {
            isRunAsr = true;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            audioRecorderManager.startRecord(1);
            audioRecorderManager.registerCallBack(this);
        }
    }

    /**
     * language, domain, accent and vadEos are all required and are checked in that order.
     */
    private boolean validateAsrParams(AsrForeignParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getLanguage())) {
            setResult(callback, 10098, "language参数不能为空", "language参数不能为空");
            return false;
        } else if (TextUtils.isEmpty(options.getDomain())) {
            setResult(callback, 10098, "domain参数不能为空", "domain参数不能为空");
            return false;
        } else if (TextUtils.isEmpty(options.getAccent())) {
            setResult(callback, 10098, "accent参数不能为空", "accent参数不能为空");
            return false;
        } else if (options.getVadEos() == null) {
            setResult(callback, 10098, "vadEos参数不能为空", "vadEos参数不能为空");
            return false;
        }
        return true;
    }

    @UniJSMethod(uiThread = false)
    public void stopAsr(UniJSCallback callback) {
        // Replies success whether or not dictation was running.
        stopAsrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    private void stopAsrAndRecord() {
        isRunAsr = false;
        if (mAsr != null) {
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
            }
            mAsr.stop(false);
            Log.e(TAG, "stopAsr: 停止语音听写");
        }
    }

    /**
     * 初始化录音文件转写
     */
    @UniJSMethod(uiThread = false)
    public void initRaasr(InitRaasrForeignParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (options.getRegionType() != null && options.getRegionType().equals(2)) {//欧洲节点
            if (mRaasr == null) {
                mRaasr = new RAASR(null, RegionType.EU_TYPE);//可不提供apikey
                mRaasr.registerCallbacks(mRAASRCallbacks);
                mRaasr.OstTaskType("iflyrec_voice_mul_cbm_sp_24h");
            }
        } else {
            if (mRaasr == null) {
                mRaasr = new RAASR(options.getApiKey());
                mRaasr.registerCallbacks(mRAASRCallbacks);
                mRaasr.OstTaskType("iflyrec_voice_cn_10m_ed");
            }
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = false)
    public void raasr(RaasrForeignParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (mRaasr == null) {
            Log.e(TAG, "录音文件转写未初始化: ");
            setResult(callback, 10099, "录音文件转写未初始化", "录音文件转写未初始化");
            return;
        }
        if (!validateRaasrParams(options, callback)) return;
        this.raasrCallback = callback;
        if (options.getOstVsppOn() != null) {
            mRaasr.OstVsppOn(options.getOstVsppOn());
        }
        if (options.getOstSpeakerNum() != null) {
            mRaasr.OstSpeakerNum(options.getOstSpeakerNum());
        }
        if (!TextUtils.isEmpty(options.getLanguage())) {
            mRaasr.language(options.getLanguage());
        }
        if (!TextUtils.isEmpty(options.getPd())) {
            mRaasr.pd(options.getPd());
        }
        // The random UUID tags the upload, and "UPLOAD" returns as usrContext in the callbacks.
        int ret = mRaasr.uploadAsync(options.getAudioPath(), StringUtils.getUUIDWithoutHyphens(), "UPLOAD");
        Log.e(TAG, "raasr: " + ret);
        if (ret != 0) {
            setResult(callback, ret, "录音文件转写启动出错", "录音文件转写启动出错");
        }
    }

    private boolean validateRaasrParams(RaasrForeignParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getAudioPath())) {
            setResult(callback, 10098, "audioPath参数不能为空", "audioPath参数不能为空");
            return false;
        }
        return true;
    }

    @UniJSMethod(uiThread = false)
    public void seleteRaasr(SeleteRaasrForeignParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (mRaasr == null) {
            Log.e(TAG, "录音文件转写未初始化: ");
            setResult(callback, 10099, "录音文件转写未初始化", "录音文件转写未初始化");
            return;
        }
        if (!validateSeleteRaasrParams(options, callback)) return;
        this.raasrCallback = callback;
        int ret = mRaasr.getResultOnceAsync(options.getOrderId(), "SELETE");
        Log.e(TAG, "seleteRaasr: " + ret);
        if (ret != 0) {
            setResult(callback, ret, "查询录音文件转写出错", "查询录音文件转写出错");
        }
    }

    private boolean validateSeleteRaasrParams(SeleteRaasrForeignParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getOrderId())) {
            setResult(callback, 10098, "orderId参数不能为空", "orderId参数不能为空");
            return false;
        }
        return true;
    }

    @UniJSMethod(uiThread = false)
    public void stopRaasr(UniJSCallback callback) {
        if (mRaasr != null) {
            int stop = mRaasr.stop();
            Log.e(TAG, "stopAsr: 停止录音文件转写" + stop);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 初始化大模型
     */
    @UniJSMethod(uiThread = false)
    public void initChat(InitChatParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (!validateInitChatParams(options, callback)) return;
        LLMConfig llmConfig = LLMConfig.builder()
                .domain(options.getDomain())
                .url(options.getUrl());
        llm = LLMFactory.textGeneration(llmConfig);
        if (options.getWindowMemory() != null) {
            llm = LLMFactory.textGeneration(llmConfig, Memory.windowMemory(options.getWindowMemory()));
        }
        if (options.getTokenMemory() != null) {
            llm = LLMFactory.textGeneration(llmConfig, Memory.tokenMemory(options.getTokenMemory()));
        }
        // Callbacks and the system prompt go onto the final instance, after any memory
        // replacement.
        llm.registerLLMCallbacks(llmCallbacks);
        if (!TextUtils.isEmpty(options.getPrompt())) {
            llm.addSystemPrompt(options.getPrompt());
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = false)
    public void chat(ChatParams options, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (llm == null) {
            setResult(callback, 10099, "LLM未初始化", "LLM未初始化");
            return;
        }
        if (!validateChatParams(options, callback)) return;
        this.llmCallback = callback;
        int ret = llm.arun(options.getInput(), options.getUsrTag());
        if (ret != 0) {
            setResult(callback, ret, "大模型交互出错", "大模型交互出错");
        }
    }

    @UniJSMethod(uiThread = false)
    public void stopChat(UniJSCallback callback) {
        if (llm != null) {
            llm.stop();
            Log.e(TAG, "停止大模型: ");
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = true)
    public void initAudioTrack(InitAudioTrackParams options, UniJSCallback callback) {
        if (!isAudioTrackInitialized) {
            mAudioPlayThread.start();
            isAudioTrackInitialized = true;
        }
        // A track from an earlier call is released before it is replaced.
        if (audioTrack != null) {
            audioTrack.release();
        }
        // The minimum buffer size reported for the chosen encoding becomes the track's buffer
        // size.
        int minBufferSize = 0;
        // A null options, a null type or type 2 picks MP3, but only on API 28 and above; every
        // other case uses 16-bit PCM.
        if ((options == null || options.getType() == null || options.getType() == 2) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AudioFormat.ENCODING_MP3);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL_CONFIG, AudioFormat.ENCODING_MP3, minBufferSize, AudioTrack.MODE_STREAM);
        } else {
            minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = true)
    public void playAudioTrack(UniJSCallback callback) {
        if (null != audioTrack) {
            audioTrack.play();
            setResult(callback, 0, "操作成功", "成功");
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    @UniJSMethod(uiThread = false)
    public void writeAudioTrack(byte[] audioData, UniJSCallback callback) {
        if (null != audioTrack && audioData.length > 0) {
            Message msg = mAudioPlayHandler.obtainMessage(AUDIOPLAYER_WRITE);
            Bundle data = new Bundle();
            data.putByteArray("audio", audioData);
            msg.setData(data);
            msg.obj = new WriteTask(callback, audioData);
            mAudioPlayHandler.sendMessage(msg);
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    @UniJSMethod(uiThread = true)
    public void endAudioTrack(UniJSCallback callback) {
        if (null != audioTrack) {
            audioTrack.stop();
            setResult(callback, 0, "操作成功", "成功");
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    @UniJSMethod(uiThread = true)
    public void stopAudioTrack(UniJSCallback callback) {
        if (null != audioTrack) {
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.stop();
            setResult(callback, 0, "操作成功", "成功");
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    //创建存储目录
    private File ensurePcmDirectoryExists() {
        File pcmDir = new File("/sdcard/iflytek/");
        // The directory is returned whether or not mkdirs succeeded.
        if (!pcmDir.exists()) {
            pcmDir.mkdirs();
        }
        return pcmDir;
    }

    @UniJSMethod(uiThread = true)
    public void initAudioRecord(UniJSCallback callback) {
        if (!isAudioRecordInitialized) {
            mAudioRecordThread.start();
            isAudioRecordInitialized = true;
        }
        // A recorder from an earlier call is released before it is replaced.
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        Log.e(TAG, "initAudioRecord: " + audioRecord);
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = true)
    public void startAudioRecord(UniJSCallback callback) {
        if (audioRecord == null) {
            setResult(callback, 10099, "录音未初始化", "录音未初始化");
            return;
        }
        if (isRecording.get()) {
            setResult(callback, 10099, "录音已开始", "录音已开始");
            return;
        }
        this.startAudioRecordCallback = callback;
        // The flag is set before the first read is posted, so the handler's isRecording check
        // schedules the next frames.
        isRecording.set(true);
        audioRecord.startRecording();
        // Drops any read still pending from an earlier session, so the new chain starts clean.
        mAudioRecordHandler.removeCallbacksAndMessages(null);
        Message message = mAudioRecordHandler.obtainMessage(WRITE_BY_RECORDING);
        Bundle bundle = new Bundle();
        bundle.putByteArray("audio", null);
        message.setData(bundle);
        message.obj = new AudioRecordTask(callback, null, 1);
        mAudioRecordHandler.sendMessage(message);
    }

    @UniJSMethod(uiThread = true)
    public void stopAudioRecord(UniJSCallback callback) {
        if (audioRecord != null && isRecording.get()) {
            audioRecord.stop();
            isRecording.set(false);
            // The frame already queued by the loop would read after the last one; it is dropped.
            mAudioRecordHandler.removeCallbacksAndMessages(null);
            Message message = mAudioRecordHandler.obtainMessage(WRITE_BY_RECORDING);
            Bundle bundle = new Bundle();
            bundle.putByteArray("audio", null);
            message.setData(bundle);
            message.obj = new AudioRecordTask(startAudioRecordCallback, null, 3);
            mAudioRecordHandler.sendMessage(message);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = true)
    public void unInitAudioRecord(UniJSCallback callback) {
        isRecording.set(false);
        // 停止录音并释放资源
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = true)
    public void initAee(InitAeeParams options, UniJSCallback callback) {
        this.initAeeCallback = callback;
        // When FileUtils.checkFilesExist returns false for these five names, the asset folder
        // resource/ivw is copied into RES_DIR.
        if (!FileUtils.checkFilesExist(mUniSDKInstance.getContext(), RES_DIR, new String[]{"IVW_FILLER_1", "IVW_GRAM_1", "IVW_KEYWORD_1", "IVW_MLP_1", "keyword.txt"})) {
            FileUtils.copyFolderFromAssets(mUniSDKInstance.getContext(), "resource/ivw", RES_DIR);
        }
        final BaseLibrary.Params libParams = BaseLibrary.Params.builder()
                .appId(options.getAppId())//应用ID
                .apiKey(options.getApiKey())
                .apiSecret(options.getApiSecret())
                .customDeviceId(options.getUid())//设备ID
                .ability(abilityId)//能力ID
                .workDir("/sdcard/iflytek/aikit")//工作路径
                .build();
        //1.注册监听, before initEntry starts, so its outcome can't be missed
        AiHelper.getInst().registerListener(coreListener);
        AiHelper.getInst().registerListener(abilityId, edListener);
        // initEntry runs on a worker thread, so this UI-thread method returns at once; the outcome
        // reaches JS only through coreListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //2.初始化
                AiHelper.getInst().initEntry(mUniSDKInstance.getContext(), libParams);
            }
        }).start();
    }

    /**
     * 加载词典文件
     */
    @UniJSMethod(uiThread = true)
    public void loadDataAee(LoadDataAeeParams options, UniJSCallback callback) {
        String fileName = "keyword.txt";
        // 将提示词写入到文件
        if (!keyword2File(options.getText())) {
            setResult(callback, 10099, "唤醒词文件写入失败，请检查是否有读写权限。", "唤醒词文件写入失败，请检查是否有读写权限。");
            return;
        }
        AiRequest.Builder builder = AiRequest.builder();
        // Index 0 here matches the {0} passed to specifyDataSet below; both name the same keyword
        // data.
        builder.customText("key_word", RES_DIR + "/" + fileName, 0);
        int ret = AiHelper.getInst().loadData(abilityId, builder.build());
        if (ret != 0) {
            setResult(callback, ret, "加载数据失败", "加载数据失败");
            return;
        }
        int[] index = {0};
        //执行set操作
        ret = AiHelper.getInst().specifyDataSet(abilityId, "key_word", index);
        if (ret != 0) {
            setResult(callback, ret, "设置数据失败", "设置数据失败");
            return;
        }

        AiRequest.Builder request = AiRequest.builder();
        // The threshold from the options goes to the engine as wdec_param_nCmThreshold, and
        // gramLoad is always true.
        request.param("wdec_param_nCmThreshold", options.getThreshold());
        request.param("gramLoad", true);

        // The returned handle is kept in a field, because writeDataAee and endDataAee need it.
        aiHandle = AiHelper.getInst().start(abilityId, request.build(), null);

        if (aiHandle.getCode() != 0) {
            setResult(callback, aiHandle.getCode(), "启动失败", "启动失败");
            return;
        }
        // The flag is cleared once the session has started, so writeDataAee accepts audio from
        // this point on.
        isAeeEnd.set(false);
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = false)
    public void writeDataAee(WriteDataAeeParams options, UniJSCallback callback) {
        // The callback is stored before the session check, so edListener reports to the most
        // recent writer even when this call is refused.
        this.writeAeeCallback = callback;
        if (!isAeeEnd.get()) {
            AiRequest.Builder writeRequest = AiRequest.builder();
            AiStatus aiStatus = null;
            if (options.getStatus() == 1) {
                aiStatus = AiStatus.BEGIN;
            }
            if (options.getStatus() == 2) {
                aiStatus = AiStatus.CONTINUE;
            }
            if (options.getStatus() == 3) {
                aiStatus = AiStatus.END;
            }

            // The chunk goes in under the "wav" key, the same data field for every status.
            writeRequest.payload(AiAudio.get("wav").data(options.getData()).status(aiStatus).valid());
            int ret = AiHelper.getInst().write(writeRequest.build(), aiHandle);
            if (ret != 0) {
                setResult(callback, ret, "写入数据失败", "写入数据失败");
            }
        } else {
            setResult(callback, 10099, "离线语音唤醒已结束", "离线语音唤醒已结束");
        }
    }

    @UniJSMethod(uiThread = true)
    public void endDataAee(UniJSCallback callback) {
        isAeeEnd.set(true);
        if (aiHandle != null) {
            AiHelper.getInst().end(aiHandle);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = true)
    public void unInitDataAee(UniJSCallback callback) {
        isAeeEnd.set(true);
        AiHelper.getInst().unInit();
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 将关键词写入到文件
     */
    private boolean keyword2File(String word) {
        // Deletes keyword.txt and keyword.bin, then writes each keyword on its own line followed
        // by ";". Full-width commas are first turned into ASCII commas, so "hello，hi" becomes two
        // lines, "hello;" and "hi;". An empty input uses a fixed default keyword. It returns false
        // on any IOException, and loadDataAee then replies 10099.
        try {
            String fileName = "keyword.txt";
            File file = new File(RES_DIR + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            File binFile = new File(RES_DIR + "/keyword.bin");//删除缓存的bin文件
            if (binFile.exists()) {
                binFile.delete();
            }
            if (TextUtils.isEmpty(word)) {
                word = "你好小迪";
            }
            String content = word.replace("，", ",");
            // split drops trailing empty entries: "a,b," gives ["a","b"], while "a,,b" keeps an
            // empty middle entry that is written as a bare ";".
            String[] keywords = content.split(",");
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            BufferedWriter bw = new BufferedWriter(osw);
            for (int i = 0; i < keywords.length; i++) {
                bw.write(keywords[i]);
                bw.write(";");
                bw.newLine();
            }
            // Closing the BufferedWriter flushes it and closes the stream underneath, so the file
            // is complete before loadDataAee reads it.
            bw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.e(TAG, "onActivityDestroy: ");
        isRecording.set(false);
        // 停止录音并释放资源
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if (audioTrack != null) {
            try {
                // AudioTrack.stop throws IllegalStateException on a track that was never
                // initialised, so stop is called only in that state, while release is always
                // called.
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                audioTrack.release();
            } catch (Exception e) {
                Log.e(TAG, "释放 AudioTrack 出错", e);
            } finally {
                // The field is cleared even if release throws, so nothing later uses a
                // half-released track.
                audioTrack = null;
            }
        }
        if (mAudioPlayHandler != null) {
            mAudioPlayHandler.getLooper().quitSafely();
        }
        if (mAudioRecordHandler != null) {
            mAudioRecordHandler.getLooper().quitSafely();
        }
        itsCallback = null;
        ttsCallback = null;
        rtasrCallback = null;
        asrCallback = null;
        raasrCallback = null;
        llmCallback = null;
        // 释放资源
        SparkChain.getInst().unInit();
        isAuth = false;
    }

    /**
     * Both input and usrTag are required; usrTag must be non-empty because it is echoed back in
     * every chat chunk.
     */
    private boolean validateChatParams(ChatParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getInput())) {
            setResult(callback, 10098, "input参数不能为空", "input参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(options.getUsrTag())) {
            setResult(callback, 10098, "usrTag参数不能为空", "usrTag参数不能为空");
            return false;
        }
        return true;
    }

    /**
     * domain and url are both required to build the LLM config.
     */
    private boolean validateInitChatParams(InitChatParams options, UniJSCallback callback) {
        if (TextUtils.isEmpty(options.getDomain())) {
            setResult(callback, 10098, "domain参数不能为空", "domain参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(options.getUrl())) {
            setResult(callback, 10098, "url参数不能为空", "url参数不能为空");
            return false;
        }
        return true;
    }

    /**
     * Only calls SDKInit.
     */
    private void getPermission(InitParams options, UniJSCallback callback) {
        SDKInit(options, callback);
    }

    /**
     * Builds the SparkChain config with a fixed API type and INFO log level, adding uid only when
     * it is non-empty. isAuth is then set from the init return code, where 0 means success, and
     * the same code goes back to JS.
     */
    private void SDKInit(InitParams options, UniJSCallback callback) {
        Log.e(TAG, "initSDK");
        // 集成 appId、APIKey、APISecret、LogLevel 初始化 SDK
        SparkChainConfig config = SparkChainConfig.builder();
        config.appID(options.getAppId())
                .apiKey(options.getApiKey())
                .apiSecret(options.getApiSecret())
                .apiType(ApiType.TYPE_SG)
                .logLevel(LogLvl.INFO.getValue());
        if (!TextUtils.isEmpty(options.getUid())) {
            config.uid(options.getUid());
        }
        int ret = SparkChain.getInst().init(mUniSDKInstance.getContext(), config);
        if (ret == 0) {
            isAuth = true;
            setResult(callback, 0, "SDK初始化成功", "成功");
        } else {
            isAuth = false;
            setResult(callback, ret, "SDK初始化失败", "SDK初始化失败");
        }
        Log.e(TAG, "SDK初始化" + ret);
    }

    /**
     * Wraps every reply in a {code, data, msg} JSON object and invokes once. A null callback is
     * skipped, so results arriving after onActivityDestroy cleared a callback are dropped.
     */
    private void setResult(UniJSCallback callback, Integer code, Object data, String msg) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("data", data);
            result.put("msg", msg);
            callback.invoke(result);
        }
    }

    /**
     * Same envelope as setResult, but the callback stays alive, so streaming results can be
     * delivered repeatedly through one JS callback.
     */
    private void setResultKeepAlive(UniJSCallback callback, Integer code, Object data, String msg) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("data", data);
            result.put("msg", msg);
            callback.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onAudioData(byte[] audioData, int data_len, int audioPattern) {
        if (audioPattern == 1 && mAsr != null) {
            int ret = mAsr.write(audioData);
            if (ret != 0) {
                Log.e(TAG, "语音听写写入错误: " + ret);
            }
        }
        if (audioPattern == 2 && mRtsr != null) {
            int ret = mRtsr.write(audioData);
            if (ret != 0) {
                Log.e(TAG, "语音转写写入错误: " + ret);
            }
        }
        if (audioPattern == 4 && worldAsr != null) {
            int ret = worldAsr.write(audioData);
            if (ret != 0) {
                Log.e(TAG, "多语种语音大模型识别写入错误: " + ret);
            }
        }
    }

    @Override
    public void onAudioVolume(double volume, int data_len) {
    }
}
