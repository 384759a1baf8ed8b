/*
 * Bridges uni-app JavaScript calls to speech, translation, large-model and wake-up engines, plus
 * raw audio playback, microphone capture, Bluetooth SCO routing and FFmpeg audio conversion. A
 * typical entry point checks isAuth (set by init), validates its parameters, stores the JS
 * callback in a field, configures a lazily created engine and starts it. Engine listeners turn
 * each result or error into a map and send it to the stored callback as {code, data, msg}, mostly
 * through setResultKeepAlive so the same JS function can receive several responses.
 * Microphone-driven features share one AudioRecorderManager, register this object as its listener,
 * and have frames routed by numeric type in onAudioData. Playback and raw recording each run on
 * their own Looper thread. Calls must follow a set order: init before the SparkChain features,
 * each init* before its start call, initAudioTrack before writes, initAudioRecord before
 * startAudioRecord, and initAee before loadDataAee and writeDataAee.
 */
package io.dcloud.uniplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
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
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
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
import io.dcloud.uniplugin.homebean.AsrParams;
import io.dcloud.uniplugin.homebean.AudioTransitionParams;
import io.dcloud.uniplugin.homebean.ChatParams;
import io.dcloud.uniplugin.homebean.InitAeeParams;
import io.dcloud.uniplugin.homebean.InitAudioTrackParams;
import io.dcloud.uniplugin.homebean.InitChatParams;
import io.dcloud.uniplugin.homebean.InitParams;
import io.dcloud.uniplugin.homebean.InitWorldAsrParams;
import io.dcloud.uniplugin.homebean.InitZhAsrParams;
import io.dcloud.uniplugin.homebean.ItsParams;
import io.dcloud.uniplugin.homebean.LlmImgInitParams;
import io.dcloud.uniplugin.homebean.LlmImgParams;
import io.dcloud.uniplugin.homebean.LoadDataAeeParams;
import io.dcloud.uniplugin.homebean.RaasrModelParams;
import io.dcloud.uniplugin.homebean.RaasrParams;
import io.dcloud.uniplugin.homebean.RtasrModelParams;
import io.dcloud.uniplugin.homebean.RtasrParams;
import io.dcloud.uniplugin.homebean.RtasrWriteNoRecordParams;
import io.dcloud.uniplugin.homebean.SeleteRaasrParams;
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
 * Implements AudioDataCallback so AudioRecorderManager can push microphone frames into
 * onAudioData. One instance holds every engine, running flag and JS callback, so each feature
 * tracks a single session at a time.
 */
public class XFModule extends UniModule implements AudioRecorderManager.AudioDataCallback {

    // 私有变量
    private static final String TAG = "XfyunMoudule";

    /**
     * Set true only by SDKInit when the SparkChain init call returns 0. It is cleared by unInit,
     * by a failed init and by onActivityDestroy. The SparkChain entry points check it first and
     * answer 10099 when it is false. The wake-up methods (initAee, loadDataAee, writeDataAee) do
     * not read it.
     */
    private boolean isAuth = false; // 默认未认证
    /**
     * These two flags guard the Thread.start calls in initAudioRecord and initAudioTrack. A Java
     * Thread can be started only once, and a second start throws IllegalThreadStateException, so
     * repeated init calls must skip the start.
     */
    private boolean isAudioRecordInitialized = false;
    private boolean isAudioTrackInitialized = false;

    // 业务相关变量
    private ITS its = null;
    /**
     * Engine objects are created on first use and then reused by later calls. unInit does not
     * clear them, so after a fresh init the same instances carry on.
     */
    private OnlineTTS mOnlineTTS = null;
    private RTASR mRtsr = null;
    private RTASR mRtsrModel = null;
    /**
     * Three separate recognizers. mAsr is fully configured on every asr call. zhAsr and worldAsr
     * receive fixed language, domain and accent arguments when they are constructed.
     */
    private ASR mAsr = null;
    private ASR zhAsr = null;
    private ASR worldAsr = null;
    /**
     * The plain and large-model file transcribers are separate objects with separate result
     * callbacks, so their uploads and queries report to different JS functions.
     */
    private RAASR mRaasr = null;
    private RAASR mRaasrModel = null;
    /**
     * Shared by chat and image generation. Whichever of initChat or llmImgInit ran last owns this
     * field, together with the callback set that init registered.
     */
    private LLM llm = null;

    // 数据语音唤醒相关变量
    private String abilityId = "e867a88f2";
    /**
     * Returned by start in loadDataAee. It is used by every wake-up write, and
     * stopDataAeeAndRecord ends it and sets it back to null.
     */
    private AiHandle aiHandle;
    /**
     * initAee checks and copies wake-up resources here, keyword2File writes keyword.txt here, and
     * loadDataAee points the engine at RES_DIR + "/keyword.txt". The folder sits under the workDir
     * given to the engine.
     */
    private String RES_DIR = "/sdcard/iflytek/aikit/ivw"; // 唤醒资源存在sd目录下

    // 回调
    private UniJSCallback itsCallback; // 翻译回调
    /**
     * Each callback field holds the JS function from the latest start call for its feature. The
     * SDK listeners report through the field, so a new start call redirects any results still
     * arriving from an earlier session.
     */
    private UniJSCallback ttsCallback; // 语音合成回调
    private UniJSCallback rtasrCallback; // 实时语音转写回调
    private UniJSCallback asrCallback; // 语音听写回调
    private UniJSCallback raasrCallback; // 录音文件转写回调
    private UniJSCallback llmCallback; // 大模型回调
    private UniJSCallback llmImgCallback; // 图片生成回调
    private UniJSCallback rtasrModelCallback; // 实时语音转写大模型回调
    private UniJSCallback raasrModelCallback; // 录音文件转写大模型回调
    private UniJSCallback zhAsrCallback; // 中文语音大模型识别回调
    private UniJSCallback worldAsrCallback; // 多语种语音大模型回调
    private UniJSCallback initAeeCallback; // 初始化回调
    private UniJSCallback startAeeCallback; // 数据语音唤醒回调
    /**
     * Kept so that stopAudioRecord's final frame (status 3) reaches the same JS function that
     * received the live frames, rather than the stop call's own callback.
     */
    private UniJSCallback startAudioRecordCallback; // 开始录音回调
    private UniJSCallback rtasrNoRecordCallback; // 实时语音转写（不录音）回调

    // 业务参数
    private boolean isRunRtasr = false;
    /**
     * Each running flag blocks a second start while a session is live. A flag is set only after
     * the engine's start returns 0. It is cleared by the matching stop helper, or by a final or
     * error callback.
     */
    private boolean isRunRtasrModel = false;
    private boolean isRunAsr = false;
    private boolean isRunZhAsr = false;
    private boolean isRunWorldAsr = false;
    private boolean isRunAee = false;
    /**
     * Wake-up stream phase for mic-fed frames: 0 idle, 1 the next frame begins the stream, 2
     * continuing, 3 the next frame ends it. For example, loadDataAee sets 1, so the first frame is
     * written as BEGIN and the state moves to 2. A stop sets 3, so the next frame is written as
     * END and the state returns to 0.
     */
    private int aeeState = 0;
    /**
     * Set by initAee before the engine has reported its init result, and cleared by unInitDataAee.
     * loadDataAee checks only this flag.
     */
    private boolean isDataAeeInit = false;

    // 音频录制相关
    private static final int SAMPLE_RATE = 16000;
    /**
     * An output channel mask, used only for the AudioTrack. The recorder passes CHANNEL_IN_MONO
     * itself. SAMPLE_RATE is shared by both directions.
     */
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * Replaced by initAudioTrack and written from the play thread. Methods running on the UI
     * thread call play, stop and flush on it.
     */
    private AudioTrack audioTrack;

    // 音频录制
    private AudioRecord audioRecord = null;
    /**
     * 1280 bytes of 16-bit mono audio is 640 samples, which at 16000 Hz is 40 ms. That matches the
     * 40 ms delay between reads in the record loop, so each read asks for about as much audio as
     * the microphone produced since the last one.
     */
    private final int BUFFER_SIZE = 1280;
    /**
     * Atomic because it is written on the UI thread (start, stop, unInit, destroy) and read on the
     * record thread before each reschedule.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);

    // 消息类型
    private static final int AUDIOPLAYER_INIT = 0;
    /**
     * The play handler acts only on AUDIOPLAYER_WRITE. Any other code reaches default and is
     * ignored.
     */
    private static final int AUDIOPLAYER_START = 1;
    private static final int AUDIOPLAYER_WRITE = 2;
    private static final int AUDIOPLAYER_END = 3;
    private static final int AUDIOPLAYER_STOP = 4;

    // 录音消息类型
    private static final int START = 17;
    /**
     * The record handler acts only on WRITE_BY_RECORDING. The first, continuing and last frames
     * are told apart by AudioRecordTask.status, not by message code.
     */
    private static final int WRITE_BY_RECORDING = 18;
    private static final int END = 20;

    // Handler
    private Handler mAudioPlayHandler;
    /**
     * Both handlers are assigned inside their thread's run after Looper.prepare. They stay null
     * until initAudioTrack or initAudioRecord has started the thread and it has begun running.
     * writeAudioTrack and startAudioRecord use them directly.
     */
    private Handler mAudioRecordHandler;
    /**
     * Shared by all six microphone-driven features. The start methods fetch the singleton and pick
     * a frame type. Each stop helper calls stopRecord and sets this field to null, so the next
     * start fetches the instance again.
     */
    private AudioRecorderManager audioRecorderManager;

    private AudioDeviceCallback audioDeviceCallback;

    // 线程
    private final Thread mAudioPlayThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Looper.prepare must come before a Handler is built on Looper.myLooper(). Looper.loop
            // then blocks this thread until onActivityDestroy calls quitSafely.
            Looper.prepare();
            mAudioPlayHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case AUDIOPLAYER_WRITE: {
                            // The task carries both the bytes and the caller's JS function, so
                            // each chunk's acknowledgement goes to the call that sent it.
                            WriteTask writeTask = (WriteTask) msg.obj;
                            // When there is no track or the chunk is empty, nothing is written and
                            // no reply is sent.
                            if (audioTrack != null && writeTask.audioData.length > 0) {
                                audioTrack.write(writeTask.audioData, 0, writeTask.audioData.length);
                                // The reply is sent after write has returned, that is, after the
                                // chunk was handed to the track. JS can wait for it before sending
                                // the next chunk.
                                setResultKeepAlive(writeTask.callback, 0, "操作成功", "成功");
                            }
                        }
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }
    });

    // 录音线程
    private final Thread mAudioRecordThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            mAudioRecordHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case WRITE_BY_RECORDING: {
                            AudioRecordTask audioRecordTask = (AudioRecordTask) msg.obj;
                            int audioState = audioRecordTask.status;
                            // A fresh array is used for each frame. The whole 1280-byte array is
                            // sent even when read returns fewer bytes, so any unread tail holds
                            // zeros, and the read count itself is not reported.
                            byte[] tempBuffer = new byte[BUFFER_SIZE];
                            // A frame queued before unInitAudioRecord finds no recorder and sends nothing.
                            AudioRecord record = audioRecord;
                            int read = record != null ? record.read(tempBuffer, 0, BUFFER_SIZE) : AudioRecord.ERROR_INVALID_OPERATION;
                            // Only ERROR_INVALID_OPERATION suppresses the frame. That is also the
                            // value used when the recorder has already been released.
                            if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                                Map<String, Object> ret = new HashMap<>();
                                ret.put("audio", tempBuffer);
                                ret.put("status", audioState);
                                setResultKeepAlive(audioRecordTask.callback, 0, ret, "成功");
                            }

                            // 状态3为最后一帧
                            if (audioState == 3) {
                                Log.e(TAG, "停止录音 ");
                            } else {
                                // The loop continues only while isRecording holds.
                                // stopAudioRecord, unInitAudioRecord and onActivityDestroy clear
                                // it, so no further frame is scheduled.
                                if (isRecording.get()) {
                                    // Clearing the queue before posting keeps at most one frame
                                    // pending, so the loop and a new start cannot run two read
                                    // chains at once.
                                    mAudioRecordHandler.removeCallbacksAndMessages(null);
                                    Message msgWriteByRecording = mAudioRecordHandler.obtainMessage(
                                            XFModule.WRITE_BY_RECORDING);
                                    // 创建Bundle对象，用于封装要传递的数据
                                    Bundle bundle = new Bundle();
                                    // 将要传递的数据放入Bundle对象中
                                    bundle.putByteArray("audio", null);
                                    // 将Bundle对象设置到Message对象中
                                    msgWriteByRecording.setData(bundle);
                                    // Every frame after the first carries status 2 and reuses the
                                    // original JS callback.
                                    msgWriteByRecording.obj = new AudioRecordTask(audioRecordTask.callback, null, 2);
                                    // The 40 ms delay equals the audio duration of one 1280-byte
                                    // buffer at 16 kHz, 16-bit mono.
                                    mAudioRecordHandler.sendMessageDelayed(msgWriteByRecording, 40);
                                }
                            }
                        }
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }
    });

     // 蓝牙SCO状态管理
     private BroadcastReceiver scoBroadcastReceiver;
     /**
      * Set true by setRecordType and cleared by restorePhoneMic. startScoRetry and
      * onHeadsetButtonClick act only while it is true.
      */
     private boolean isBluetoothAudioSet = false; // 是否已设置蓝牙音频

     // SCO连接状态管理
     private boolean isScoConnected = false; // 增加连接状态标志
     /**
      * Reset to 0 on every CONNECTED broadcast, so MAX_SCO_RETRY limits consecutive retries since
      * the last successful link.
      */
     private int scoRetryCount = 0;          // SCO重试计数
     private static final int MAX_SCO_RETRY = 5; // 最大重试次数

    // 私有AudioManager
    private AudioManager audioManager;

    public XFModule() {
    }

    // ********** 录音文件语音转写大模型 ********** //

    /**
     * 语音转写大模型初始化
     */
    @UniJSMethod(uiThread = false)
    public void initRaasrModel(UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }

        // The large-model transcriber is created and given its callbacks once. Later calls only
        // answer success.
        if (mRaasrModel == null) {
            mRaasrModel = new RAASR("", RegionType.CN_LLM_TYPE);
            mRaasrModel.registerCallbacks(mRAASRModelCallbacks);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /** 录音文件转写大模型回调 */
    RAASRCallbacks mRAASRModelCallbacks = new RAASRCallbacks() {
        @Override
        public void onResult(RAASR.RaAsrResult raAsrResult, Object o) {
            int status = raAsrResult.getStatus();
            // A non-empty order result is passed through StringUtils.analysisResult. A null or
            // empty one becomes "".
            String orderResult = TextUtils.isEmpty(raAsrResult.getOrderResult()) ? ""
                    : StringUtils.analysisResult(raAsrResult.getOrderResult());
            RAASR.RaAsrTransResult[] raAsrTransResults = raAsrResult.getTransResult();
            String orderId = raAsrResult.getOrderId();
            long originalDuration = raAsrResult.getOriginalDuration();
            long realDuration = raAsrResult.getRealDuration();
            int taskEstimateTime = raAsrResult.getTaskEstimateTime();
            String usrContext = (String) o;
            Map<String, Object> ret = new HashMap<>();
            ret.put("status", status);
            ret.put("orderResult", orderResult);
            ret.put("raAsrTransResults", raAsrTransResults);
            ret.put("orderId", orderId);
            ret.put("originalDuration", originalDuration);
            ret.put("realDuration", realDuration);
            ret.put("taskEstimateTime", taskEstimateTime);
            ret.put("usrContext", usrContext);
            Log.e(TAG, "录音文件转写大模型回调: " + usrContext + "  " + ret);
            setResultKeepAlive(raasrModelCallback, 0, ret, "成功");

        }

        // Progress is not forwarded. JS hears only results and errors.
        @Override
        public void onProcess(double percent, double processTime, double transTime, double duration, Object o) {
        }

        @Override
        public void onError(RAASR.RaAsrError raAsrError, Object o) {
            String errMsg = raAsrError.getErrMsg();
            int errCode = raAsrError.getCode();
            String orderId = raAsrError.getOrderId();
            int failType = raAsrError.getFailType();
            String msg = "错误信息：" + errMsg + "，orderId：" + orderId;
            Log.e(TAG, "录音文件转写大模型错误: " + msg);
            // The raw message goes to the log first. The fallback text is substituted only for
            // what JS receives, so msg is never empty there.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("orderId", orderId);
            ret.put("failType", failType);
            ret.put("msg", errMsg);
            // The SDK's own code is forwarded, so JS can tell engine errors from this module's
            // 10098 (bad parameter) and 10099 (wrong state).
            setResultKeepAlive(raasrModelCallback, errCode, ret, errMsg);
        }
    };

    /**
     * 语音转写大模型
     */
    @UniJSMethod(uiThread = false)
    public void raasrModel(RaasrModelParams raasrParams, UniJSCallback callback) {
        // Guards run in order: SDK authorised, engine created, audioPath present. The first
        // failure is the only reply.
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (mRaasrModel == null) {
            Log.e(TAG, "录音文件转写大模型未初始化: ");
            setResult(callback, 10099, "录音文件转写大模型未初始化", "录音文件转写大模型未初始化");
            return;
        }

        if (TextUtils.isEmpty(raasrParams.getAudioPath())) {
            setResult(callback, 10098, "audioPath参数不能为空", "audioPath参数不能为空");
            return;
        }

        // Stored before the upload so that its results go to this call. A later seleteRaasrModel
        // call replaces it.
        raasrModelCallback = callback;
        // Options that JS leaves out are not set in this call. language and duration are passed on
        // as given.
        if (raasrParams.getRoleType() != null) {
            mRaasrModel.roleType(raasrParams.getRoleType());
        }
        if (raasrParams.getRoleNum() != null) {
            mRaasrModel.roleNum(raasrParams.getRoleNum());
        }
        if (!TextUtils.isEmpty(raasrParams.getPd())) {
            mRaasrModel.pd(raasrParams.getPd());
        }
        mRaasrModel.setParams("language", raasrParams.getLanguage());
        mRaasrModel.setParams("duration", raasrParams.getDuration());

        // Returns at once. 0 means the upload was accepted, and results follow through
        // mRAASRModelCallbacks tagged "UPLOAD". The second argument is a new hyphen-free UUID on
        // every call.
        int code = mRaasrModel.uploadAsync(
                raasrParams.getAudioPath(),
                StringUtils.getUUIDWithoutHyphens(),
                "UPLOAD");
        Log.e(TAG, "raasr: " + code);
        // On success nothing is sent here. JS first hears from the callback listener.
        if (code != 0) {
            setResult(callback, code, "录音文件转写大模型启动出错", "录音文件转写大模型启动出错");
        }
    }

    /**
     * 查询语音转写大模型结果
     */
    @UniJSMethod(uiThread = false)
    public void seleteRaasrModel(SeleteRaasrParams seleteRaasrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (mRaasrModel == null) {
            Log.e(TAG, "录音文件转写大模型未初始化: ");
            setResult(callback, 10099, "录音文件转写大模型未初始化", "录音文件转写大模型未初始化");
            return;
        }

        if (!validateSeleteRaasrParams(seleteRaasrParams, callback))
            return;

        raasrModelCallback = callback;
        if (!TextUtils.isEmpty(seleteRaasrParams.getResultType())) {
            mRaasrModel.resultType(seleteRaasrParams.getResultType());
        }
        // Asks once for the result of orderId. The answer comes through mRAASRModelCallbacks
        // tagged "SELETE", and any repeated polling is up to the caller.
        int code = mRaasrModel.getResultOnceAsync(seleteRaasrParams.getOrderId(), "SELETE");
        Log.e(TAG, "seleteRaasr: " + code);
        if (code != 0) {
            setResult(callback, code, "查询录音文件转写大模型出错", "查询录音文件转写大模型出错");
        }
    }

    /**
     * 停止语音转写大模型
     */
    @UniJSMethod(uiThread = false)
    public void stopRaasrModel(UniJSCallback callback) {
        // Works without an engine as well. The JS call is answered with success either way.
        if (mRaasrModel != null) {
            int code = mRaasrModel.stop();
            Log.e(TAG, "stopAsr: 停止录音文件转写" + code);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 图片生成大模型初始化
     */
    @UniJSMethod(uiThread = false)
    public void llmImgInit(LlmImgInitParams llmImgInitParams, UniJSCallback callback) {
        // Builds a new image-generation model with a 2048 token limit at the given width and
        // height. It replaces llm whether or not a chat model was set up, and it does not check
        // isAuth.
        LLMConfig config = LLMConfig.builder().maxToken(2048);
        llm = LLMFactory.imageGeneration(llmImgInitParams.getWidth(), llmImgInitParams.getHeight(), config);
        llm.registerLLMCallbacks(mLLMCallbacksListener);
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = false)
    public void llmImg(LlmImgParams llmImgParams, UniJSCallback callback) {
        llmImgCallback = callback;
        // Uses whatever model llm currently holds. Results come through mLLMCallbacksListener to
        // llmImgCallback, and only a non-zero start code is answered here.
        int ret = llm.arun(llmImgParams.getQuestion());
        if (ret != 0) {
            setResult(callback, ret, "图片生成启动失败", "图片生成启动失败");
        }
    }

    @UniJSMethod(uiThread = false)
    public void stopLlmImg(UniJSCallback callback) {
        int ret = llm.stop();
        Log.i(TAG, "停止图片生成: " + ret);
        setResult(callback, 0, "操作成功", "成功");
    }

    private LLMCallbacks mLLMCallbacksListener = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            // The image arrives as bytes from getImage and is passed to JS unchanged in the map.
            byte[] data = llmResult.getImage();
            String role = llmResult.getRole();
            String sid = llmResult.getSid();
            int completionTokens = llmResult.getCompletionTokens();
            int promptTokens = llmResult.getPromptTokens();
            int totalTokens = llmResult.getTotalTokens();

            Map<String, Object> ret = new HashMap<>();
            ret.put("data", data);
            ret.put("role", role);
            ret.put("completionTokens", completionTokens);
            ret.put("promptTokens", promptTokens);
            ret.put("totalTokens", totalTokens);
            ret.put("sid", sid);
            Log.e(TAG, "图片生成: sid：" + sid + "data：" + data);
            setResultKeepAlive(llmImgCallback, 0, ret, "成功");
        }

        @Override
        public void onLLMEvent(LLMEvent llmEvent, Object usrContext) {
            // The event fields are read but not forwarded to JS.
            int eventID = llmEvent.getEventID();
            String eventMsg = llmEvent.getEventMsg();
            String sid = llmEvent.getSid();
        }

        @Override
        public void onLLMError(LLMError error, Object usrContext) {
            int errCode = error.getErrCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            Log.d(TAG, "图片生成错误:" + "errCode:" + errCode + ",errMsg:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            setResultKeepAlive(llmImgCallback, errCode, ret, errMsg);
        }
    };

    /**
     * Uses setResult rather than the keep-alive form, so each translation request gets one
     * response or one error.
     */
    ITSCallbacks miTransCallback = new ITSCallbacks() {
        @Override
        public void onResult(ITS.ITSResult iTSResult, Object usrContext) {
            String src = iTSResult.getTransResult().getSrc();
            String dst = iTSResult.getTransResult().getDst();
            int status = iTSResult.getStatus();
            String from = iTSResult.getFrom();
            String to = iTSResult.getTo();
            String sid = iTSResult.getSid();
            Log.e(TAG, "{" + "src:" + src + ",dst:" + dst + ",status:" + status + ",from:" + from + ",to:" + to
                    + ",sid:" + sid + "}");
            Map<String, Object> ret = new HashMap<>();
            ret.put("src", src);
            ret.put("dst", dst);
            ret.put("status", status);
            ret.put("from", from);
            ret.put("to", to);
            ret.put("sid", sid);
            setResult(itsCallback, 0, ret, "成功");

        }

        @Override
        public void onError(ITS.ITSError iTSError, Object usrContext) {
            // 获取错误码
            int errCode = iTSError.getCode();
            String errMsg = iTSError.getErrMsg();
            // 获取本次会话sid
            String sid = iTSError.getSid();
            // This text is built only for the log. JS receives errMsg and the sid.
            String msg = "在线翻译出错！错误码:" + "错误信息:" + errMsg + "，Sid:" + sid;
            Log.e(TAG, "在线翻译错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            setResult(itsCallback, errCode, ret, errMsg);
        }
    };

    /**
     * 实时语音转写大模型初始化
     */
    @UniJSMethod(uiThread = false)
    public void initRtasrModel(UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }

        // Refuses to reconfigure while a session is live. The engine is created once and keeps its
        // callbacks.
        if (isRunRtasrModel) {
            setResult(callback, 10099, "实时语音转写大模型已运行", "实时语音转写大模型已运行");
            return;
        }

        if (mRtsrModel == null) {
            mRtsrModel = new RTASR("", RegionType.CN_LLM_TYPE);
            mRtsrModel.registerCallbacks(mRtAsrCallbacksModel);
        }

        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 开始实时语音转写大模型
     */
    @UniJSMethod(uiThread = false)
    public void rtasrModel(RtasrModelParams rtasrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }

        // lang must be present, but the engine language is fixed to autodialect further down.
        if (TextUtils.isEmpty(rtasrParams.getLang())) {
            setResult(callback, 10098, "lang参数不能为空", "lang参数不能为空");
            return;
        }

        rtasrModelCallback = callback;

        if (mRtsrModel == null) {
            Log.e(TAG, "实时语音转写大模型未初始化: ");
            setResult(callback, 10099, "实时语音转写大模型未初始化", "实时语音转写大模型未初始化");
            return;
        }

        if (isRunRtasrModel) {
            setResult(callback, 10099, "实时语音转写大模型已运行", "实时语音转写大模型已运行");
            return;
        }

        // Optional settings are applied only when JS provides them. The two Integer options are
        // unboxed with intValue after their null check.
        if (!TextUtils.isEmpty(rtasrParams.getPd())) {
            mRtsrModel.pd(rtasrParams.getPd());
        }
        if (rtasrParams.getRoleType() != null) {
            mRtsrModel.roleType(rtasrParams.getRoleType());
        }
        if (!TextUtils.isEmpty(rtasrParams.getFeatureIds())) {
            mRtsrModel.setParams("feature_ids", rtasrParams.getFeatureIds());
        }
        if (rtasrParams.getEngSpkMatch() != null) {
            mRtsrModel.setParams("eng_spk_match", rtasrParams.getEngSpkMatch().intValue());
        }
        if (!TextUtils.isEmpty(rtasrParams.getEngPunc())) {
            mRtsrModel.setParams("eng_punc", rtasrParams.getEngPunc());
        }
        if (rtasrParams.getEngVadMdn() != null) {
            mRtsrModel.setParams("eng_vad_mdn", rtasrParams.getEngVadMdn().intValue());
        }

        // Audio format and language are fixed: autodialect, 16-bit little-endian PCM, 16000 Hz.
        mRtsrModel.setParams("lang", "autodialect");
        mRtsrModel.setParams("audio_encode", "pcm_s16le");
        mRtsrModel.setParams("samplerate", "16000");

        int code = mRtsrModel.start(StringUtils.getUUIDWithoutHyphens());
        if (code != 0) {
            setResult(callback, code, "实时语音转写大模型启动出错", "实时语音转写大模型启动出错");
        } else {
            // The running flag is set only after start returned 0. Recorder type 6 makes
            // onAudioData route frames to mRtsrModel.
            isRunRtasrModel = true;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            audioRecorderManager.startRecord(6);
            audioRecorderManager.registerCallBack(XFModule.this);
        }
    }

    /**
     * 停止实时语音转写大模型
     */
    @UniJSMethod(uiThread = false)
    public void stopRtasrModel(UniJSCallback callback) {
        stopRtasrModelAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /** 停止实时语音转写大模型和录音 */
    private void stopRtasrModelAndRecord() {
        // The flag is cleared even when no engine exists. The recorder is stopped and its
        // reference dropped before the engine's stop call.
        isRunRtasrModel = false;
        if (mRtsrModel != null) {
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
            }
            mRtsrModel.stop();
            Log.e(TAG, "stopRtasr: 停止实时语音转写大模型");
        }
    }

    /** 实时语音大模型回调 */
    RTASRCallbacks mRtAsrCallbacksModel = new RTASRCallbacks() {
        @Override
        public void onResult(RTASR.RtAsrResult rtAsrResult, Object usrContext) {
            String data = rtAsrResult.getData();
            String rawResult = rtAsrResult.getRawResult();
            int status = rtAsrResult.getStatus();
            String sid = rtAsrResult.getSid();
            String src = rtAsrResult.getTransResult().getSrc();
            String dst = rtAsrResult.getTransResult().getDst();
            int transStatus = rtAsrResult.getTransResult().getStatus();
            Map<String, Object> ret = new HashMap<>();
            ret.put("data", data);
            ret.put("rawResult", rawResult);
            ret.put("status", status);
            ret.put("src", src);
            ret.put("dst", dst);
            ret.put("sid", sid);
            ret.put("transStatus", transStatus);
            Log.e(TAG, "实时语音转写: " + "status：" + status + "data：" + data);
            if (status == 3) {
                stopRtasrModelAndRecord();
            }
            setResultKeepAlive(rtasrModelCallback, 0, ret, "成功");
        }

        @Override
        public void onError(RTASR.RtAsrError rtAsrError, Object usrContext) {
            int errCode = rtAsrError.getCode();
            String errMsg = rtAsrError.getErrMsg();
            String sid = rtAsrError.getSid();
            Log.d(TAG, "实时语音转写错误:" + "errCode:" + errCode + ",errMsg:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            // Any error ends the session the same way before JS is told.
            stopRtasrModelAndRecord();
            setResultKeepAlive(rtasrModelCallback, errCode, ret, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }
    };

    /**
     * SDK初始化
     */
    @UniJSMethod(uiThread = true)
    public void init(InitParams initParams, UniJSCallback callback) {
        // Runs on the UI thread. The real work is in SDKInit, reached through getPermission.
        getPermission(initParams, callback);
    }

    /**
     * 文本翻译
     */
    @UniJSMethod(uiThread = false)
    public void its(ItsParams itsParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }

        if (!validateItsParams(itsParams, callback))
            return;

        itsCallback = callback;
        TransType type = TransType.ITRANS;
        // getType is an Integer. validateItsParams has already rejected null, so the comparisons
        // can unbox it. For example, type 1 selects NIUTRANS, and 0 or any other value leaves
        // ITRANS.
        if (itsParams.getType() == 0) {
            type = TransType.ITRANS;
        } else if (itsParams.getType() == 1) {
            type = TransType.NIUTRANS;
        }
        // The engine is built with the type of the first call. Later calls reuse it, and their
        // type value does not rebuild it.
        if (its == null) {
            its = new ITS(type);
        }
        // Languages, resource id and callbacks are applied on every call, so they follow the
        // latest request.
        its.fromlanguage(itsParams.getFromLanguage());
        its.tolanguage(itsParams.getToLanguage());
        its.resId("YOUR_ITS_RES_ID");
        its.registerCallbacks(miTransCallback);
        // Starts translation of the text with a new UUID. The one result or error arrives through
        // miTransCallback, and only a non-zero start code is answered here.
        int code = its.arun(itsParams.getText(), StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "ret返回: " + code);
        if (code != 0) {
            setResult(callback, code, "翻译启动出错", "翻译启动出错");
        }
    }

    /**
     * 语音合成
     */
    @UniJSMethod(uiThread = false)
    public void tts(TtsParams ttsParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }

        if (!validateTtsParams(ttsParams, callback))
            return;

        ttsCallback = callback;
        // The engine is built once with the first voice. vcn is applied again on every call so
        // that a new voice takes effect.
        if (mOnlineTTS == null) {
            mOnlineTTS = new OnlineTTS(ttsParams.getVcn());
        }
        mOnlineTTS.vcn(ttsParams.getVcn());
        if (ttsParams.getSpeed() != null) {
            mOnlineTTS.speed(ttsParams.getSpeed());
        }
        if (ttsParams.getPitch() != null) {
            mOnlineTTS.pitch(ttsParams.getPitch());
        }
        if (ttsParams.getVolume() != null) {
            mOnlineTTS.volume(ttsParams.getVolume());
        }
        // For example, aue "raw" is applied as given. An empty aue or "lame" selects lame and also
        // sets sfl(1).
        if (!TextUtils.isEmpty(ttsParams.getAue()) && !ttsParams.getAue().equals("lame")) {
            mOnlineTTS.aue(ttsParams.getAue());
        } else {
            mOnlineTTS.aue("lame");
            mOnlineTTS.sfl(1);
        }
        mOnlineTTS.bgs(0);
        mOnlineTTS.registerCallbacks(mTTSCallback);
        // Synthesis runs asynchronously. Audio chunks arrive through mTTSCallback as keep-alive
        // responses to ttsCallback.
        int code = mOnlineTTS.aRun(ttsParams.getText());
        Log.e(TAG, "tts合成返回: " + code);
        if (code != 0) {
            setResult(callback, code, "语音合成启动出错", "语音合成启动出错");
        }
    }

    /**
     * 停止语音合成
     */
    @UniJSMethod(uiThread = false)
    public void stopTts(UniJSCallback callback) {
        if (mOnlineTTS != null) {
            mOnlineTTS.stop();
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 反初始化
     */
    @UniJSMethod(uiThread = false)
    public void unInit(UniJSCallback callback) {
        // Releases the SparkChain SDK and blocks further feature calls until init runs again.
        // Engine objects stay allocated.
        SparkChain.getInst().unInit();
        isAuth = false;
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 实时语音转写初始化
     */
    @UniJSMethod(uiThread = false)
    public void initRtasr(String audioEncode, UniJSCallback callback) {
        // audioEncode is used only when the engine is first created. Once mRtsr exists, later
        // values are ignored.
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }
        // mRtsr is shared with initRtasrNoRecord. It carries the callbacks registered by whichever
        // of the two created it first.
        if (mRtsr == null) {
            mRtsr = new RTASR(audioEncode);
            mRtsr.registerCallbacks(mRtAsrCallbacks);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 开始实时语音转写
     */
    @UniJSMethod(uiThread = false)
    public void rtasr(RtasrParams rtasrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        // The lang check comes before the engine checks, so a missing lang is reported even when
        // the engine was never initialised.
        if (!validateRtasrParams(rtasrParams, callback))
            return;

        rtasrCallback = callback;

        if (mRtsr == null) {
            Log.e(TAG, "实时语音转写未初始化: ");
            setResult(callback, 10099, "实时语音转写未初始化", "实时语音转写未初始化");
            return;
        }

        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }

        if (!TextUtils.isEmpty(rtasrParams.getTargetLang())) {
            mRtsr.targetLang(rtasrParams.getTargetLang());
        }
        if (!TextUtils.isEmpty(rtasrParams.getPd())) {
            mRtsr.pd(rtasrParams.getPd());
        }
        if (rtasrParams.getRoleType() != null) {
            mRtsr.roleType(rtasrParams.getRoleType());
        }
        // lang is applied on every call. Optional target language, pd and roleType are applied
        // only when present.
        mRtsr.lang(rtasrParams.getLang());
        int code = mRtsr.start(StringUtils.getUUIDWithoutHyphens());
        if (code != 0) {
            setResult(callback, code, "转写启动出错", "转写启动出错");
        } else {
            isRunRtasr = true;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            // Type 2 makes onAudioData feed microphone frames to mRtsr.
            audioRecorderManager.startRecord(2);
            audioRecorderManager.registerCallBack(XFModule.this);
        }
    }

    /**
     * 停止实时语音转写
     */
    @UniJSMethod(uiThread = false)
    public void stopRtasr(UniJSCallback callback) {
        stopRtasrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 语音听写
     */
    @UniJSMethod(uiThread = false)
    public void asr(AsrParams asrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        // The running check comes before validation, so a live session is reported even when the
        // new parameters are bad.
        if (isRunAsr) {
            setResult(callback, 10099, "语音听写已运行", "语音听写已运行");
            return;
        }
        if (!validateAsrParams(asrParams, callback))
            return;

        asrCallback = callback;
        // The recognizer is created with no arguments and fully configured from the required
        // parameters on every call. Callbacks are registered again each time.
        if (mAsr == null) {
            mAsr = new ASR();
        }
        mAsr.language(asrParams.getLanguage());
        mAsr.domain(asrParams.getDomain());
        mAsr.accent(asrParams.getAccent());
        mAsr.vadEos(asrParams.getVadEos());
        mAsr.registerCallbacks(mAsrCallbacks);
        mAsr.vinfo(true);
        if (!TextUtils.isEmpty(asrParams.getDwa())) {
            mAsr.dwa(asrParams.getDwa());
        }
        int code = mAsr.start(StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "asr: " + code);
        if (code != 0) {
            setResult(callback, code, "语音听写启动出错", "语音听写启动出错");
        } else {
            isRunAsr = true;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            // Type 1 routes microphone frames to mAsr.
            audioRecorderManager.startRecord(1);
            audioRecorderManager.registerCallBack(XFModule.this);
        }
    }

    /**
     * 停止语音听写
     */
    @UniJSMethod(uiThread = false)
    public void stopAsr(UniJSCallback callback) {
        stopAsrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 录音文件转写初始化
     */
    @UniJSMethod(uiThread = false)
    public void initRaasr(String audioEncode, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        // Created once. audioEncode from later calls is ignored, and the callbacks are registered
        // only at creation.
        if (mRaasr == null) {
            mRaasr = new RAASR(audioEncode);
            mRaasr.registerCallbacks(mRAASRCallbacks);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 录音文件转写
     */
    @UniJSMethod(uiThread = false)
    public void raasr(RaasrParams raasrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (mRaasr == null) {
            Log.e(TAG, "录音文件转写未初始化: ");
            setResult(callback, 10099, "录音文件转写未初始化", "录音文件转写未初始化");
            return;
        }

        // Here validation runs after the engine check. A missing audioPath is answered with 10098.
        if (!validateRaasrParams(raasrParams, callback))
            return;

        raasrCallback = callback;
        if (raasrParams.getRoleType() != null) {
            mRaasr.roleType(raasrParams.getRoleType());
        }
        if (raasrParams.getRoleNum() != null) {
            mRaasr.roleNum(raasrParams.getRoleNum());
        }
        if (!TextUtils.isEmpty(raasrParams.getLanguage())) {
            mRaasr.language(raasrParams.getLanguage());
        }
        if (!TextUtils.isEmpty(raasrParams.getPd())) {
            mRaasr.pd(raasrParams.getPd());
        }
        if (!TextUtils.isEmpty(raasrParams.getTransLanguage())) {
            mRaasr.transLanguage(raasrParams.getTransLanguage());
        }
        if (!TextUtils.isEmpty(raasrParams.getResultType())) {
            mRaasr.resultType(raasrParams.getResultType());
        }
        // Upload results and errors arrive through mRAASRCallbacks, tagged "UPLOAD", with a new
        // UUID per call.
        int code = mRaasr.uploadAsync(
                raasrParams.getAudioPath(),
                StringUtils.getUUIDWithoutHyphens(),
                "UPLOAD");
        Log.e(TAG, "raasr: " + code);
        if (code != 0) {
            setResult(callback, code, "录音文件转写启动出错", "录音文件转写启动出错");
        }
    }

    /**
     * 查询录音文件转写结果
     */
    @UniJSMethod(uiThread = false)
    public void seleteRaasr(SeleteRaasrParams seleteRaasrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (mRaasr == null) {
            Log.e(TAG, "录音文件转写未初始化: ");
            setResult(callback, 10099, "录音文件转写未初始化", "录音文件转写未初始化");
            return;
        }

        if (!validateSeleteRaasrParams(seleteRaasrParams, callback))
            return;

        raasrCallback = callback;
        if (!TextUtils.isEmpty(seleteRaasrParams.getResultType())) {
            mRaasr.resultType(seleteRaasrParams.getResultType());
        }
        // A single query. Its result arrives through mRAASRCallbacks, tagged "SELETE".
        int code = mRaasr.getResultOnceAsync(seleteRaasrParams.getOrderId(), "SELETE");
        Log.e(TAG, "seleteRaasr: " + code);
        if (code != 0) {
            setResult(callback, code, "查询录音文件转写出错", "查询录音文件转写出错");
        }
    }

    /**
     * 停止录音文件转写
     */
    @UniJSMethod(uiThread = false)
    public void stopRaasr(UniJSCallback callback) {
        if (mRaasr != null) {
            int code = mRaasr.stop();
            Log.e(TAG, "stopAsr: 停止录音文件转写" + code);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 大模型问答交互式接口初始化
     *
     * @param llmInitParams
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void initChat(InitChatParams llmInitParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }

        if (!validateInitChatParams(llmInitParams, callback))
            return;

        // Each call builds a new text-generation model and replaces llm. The memory choice goes by
        // the last set option. With neither option the model has no memory, with windowMemory
        // alone it gets a window memory, and with tokenMemory given it gets token memory. For
        // example, windowMemory 5 with tokenMemory 1000 yields token memory of 1000.
        LLMConfig config = LLMConfig.builder()
                .domain(llmInitParams.getDomain())
                .url(llmInitParams.getUrl());
        llm = LLMFactory.textGeneration(config);
        if (llmInitParams.getWindowMemory() != null) {
            llm = LLMFactory.textGeneration(config, Memory.windowMemory(llmInitParams.getWindowMemory()));
        }
        if (llmInitParams.getTokenMemory() != null) {
            llm = LLMFactory.textGeneration(config, Memory.tokenMemory(llmInitParams.getTokenMemory()));
        }

        // 注册回调函数
        llm.registerLLMCallbacks(llmCallbacks);
        // 设置 prompt
        if (!TextUtils.isEmpty(llmInitParams.getPrompt())) {
            // The system prompt is added only when non-empty, so an empty prompt leaves the model
            // without one.
            llm.addSystemPrompt(llmInitParams.getPrompt());
        }

        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 开始大模型交互
     *
     * @param chatParams
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void chat(ChatParams chatParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }

        // Any model in llm passes this check, including one created by llmImgInit.
        if (llm == null) {
            setResult(callback, 10099, "LLM未初始化", "LLM未初始化");
            return;
        }

        if (!validateChatParams(chatParams, callback))
            return;

        llmCallback = callback;
        // usrTag is passed as the request context and returns as usrContext in llmCallbacks. It is
        // copied into every streamed chunk so JS can match chunks to requests.
        int ret = llm.arun(chatParams.getInput(), chatParams.getUsrTag());
        if (ret != 0) {
            setResult(callback, ret, "大模型交互出错", "大模型交互出错");
        }
    }

    /**
     * 停止大模型
     *
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void stopChat(UniJSCallback callback) {
        if (llm != null) {
            llm.stop();
            Log.e(TAG, "停止大模型: ");
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * AudioTrack初始化
     *
     * @param channelType
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void initAudioTrack(InitAudioTrackParams channelType, UniJSCallback callback) {
        // Starts the play thread once. Later calls only rebuild the track.
        if (!isAudioTrackInitialized) {
            mAudioPlayThread.start();
            isAudioTrackInitialized = true;
        }
        // 未指定类型或类型为2时，在支持的系统上使用MP3编码
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        // For example, type null or 2 on API 28 or later selects MP3, type 1 selects 16-bit PCM,
        // and below API 28 PCM is always used. AudioFormat.ENCODING_MP3 exists only from API 28.
        if ((channelType == null || channelType.getType() == null || channelType.getType() == 2)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            encoding = AudioFormat.ENCODING_MP3;
        }
        // The minimum buffer is computed for the chosen encoding and used as the track's buffer
        // size.
        int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, encoding);
        // A track from an earlier call is released before it is replaced.
        if (audioTrack != null) {
            audioTrack.release();
        }
        // 创建AudioTrack实例
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                encoding,
                minBufferSize,
                AudioTrack.MODE_STREAM);

        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 开始播放音频
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void playAudioTrack(UniJSCallback callback) {
        // Requires initAudioTrack. Chunks written before play stay queued in the track.
        if (audioTrack != null) {
            audioTrack.play(); // 开始播放
            setResult(callback, 0, "操作成功", "成功");
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    @UniJSMethod(uiThread = false)
    public void writeAudioTrack(byte[] audioData, UniJSCallback callback) {
        // Requires initAudioTrack to have started the play thread, since the handler is used
        // directly. The success reply comes from the play thread after the write, not from this
        // method.
        if (audioTrack != null && audioData.length > 0) {
            Message msgUpdateUI = mAudioPlayHandler.obtainMessage(AUDIOPLAYER_WRITE);
            // 创建Bundle对象，用于封装要传递的数据
            Bundle bundle = new Bundle();
            // 将要传递的数据放入Bundle对象中
            bundle.putByteArray("audio", audioData);

            // 将Bundle对象设置到Message对象中
            msgUpdateUI.setData(bundle);
            msgUpdateUI.obj = new WriteTask(callback, audioData);
            mAudioPlayHandler.sendMessage(msgUpdateUI);
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    @UniJSMethod(uiThread = true)
    public void endAudioTrack(UniJSCallback callback) {
        // In streaming mode, stop lets data already written finish playing. stopAudioTrack
        // discards it instead.
        if (audioTrack != null) {
            // 停止播放
            audioTrack.stop();
            setResult(callback, 0, "操作成功", "成功");
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    @UniJSMethod(uiThread = true)
    public void stopAudioTrack(UniJSCallback callback) {
        // Pause comes first because AudioTrack.flush only drops queued data while the track is
        // paused or stopped. The final stop then leaves the track ready for a later play.
        if (audioTrack != null) {
            audioTrack.pause(); // 暂停播放
            audioTrack.flush(); // 清空缓冲区
            audioTrack.stop(); // 停止播放
            setResult(callback, 0, "操作成功", "成功");
        } else {
            setResult(callback, 10098, "audioTrack未初始化", "audioTrack未初始化");
        }
    }

    // ********************************** //

    // ********** PCM文件目录 ********** //

    /**
     * 确保PCM文件存储目录存在
     */
    private File ensurePcmDirectoryExists() {
        // Returns the directory object even when mkdirs failed, so a caller would need to check
        // exists.
        File dir = new File("/sdcard/iflytek/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 切换到蓝牙SCO录音
     * 
     * @param callback 回调
     */
    @UniJSMethod(uiThread = true)
    public void setRecordType(UniJSCallback callback) {
        // The call sequence is: select the SCO input device, listen for SCO broadcasts, enter
        // communication mode, turn SCO on and start it. Success is reported at once; the actual
        // link state arrives later through the receiver and is reflected by isScoConnected.
        try {
            // 1. 检查系统版本
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // <安卓23
                setResult(callback, 10099, "安卓6及以下不支持", "安卓6及以下不支持");
                return;
            }

            // Stored in the field so that the retry logic, the restart helper and the logging
            // methods use the same manager.
            audioManager = (AudioManager) mUniSDKInstance.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The device is selected before SCO starts. It is selected again 100 ms after the
                // CONNECTED broadcast arrives.
                setBluetoothAudioDevice();
                // 注册蓝牙设备监听
                registerScoStateReceiver();
            }

            // 设置音频模式
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setBluetoothScoOn(true);
            // 然后启动SCO
            audioManager.startBluetoothSco();

            // Set after SCO has been started, and this is what lets startScoRetry and
            // onHeadsetButtonClick act.
            isBluetoothAudioSet = true;
            setResult(callback, 0, "操作成功", "成功");

        } catch (Exception e) {
            Log.e(TAG, "setRecordType执行异常: ", e);
            e.printStackTrace();
            setResult(callback, -1, "切换蓝牙录音失败", "切换蓝牙录音失败");
        }
    }

    /**
     * 设置蓝牙音频输入源
     * 
     */
    private void setBluetoothAudioDevice() {
        // Chooses the first input of type TYPE_BLUETOOTH_SCO and passes its id to the audio
        // hardware through setParameters. When no such input exists, nothing changes and nothing
        // is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取所有音频输入设备
            AudioDeviceInfo[] inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

            // 打印所有设备信息用于调试
            for (AudioDeviceInfo device : inputDevices) {
                Log.e(TAG, "音频输入设备类型：" + device.getType() +
                        ", 名称：" + device.getProductName());

                // 找到蓝牙SCO设备
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    Log.e(TAG, "找到蓝牙设备：" + device.getProductName());
                    Log.e(TAG, "设备ID：" + device.getId());

                    // 通过ID设置为输入设备
                    audioManager.setParameters("input_device=" + device.getId());

                    Log.e(TAG, "已设置蓝牙设备为输入源");
                    return;
                }
            }
        }
    }

    /**
     * 注册SCO状态广播接收器
     */
    private void registerScoStateReceiver() {
        // 先注销旧的接收器
        unregisterScoStateReceiver();

        // Registered without a handler, so onReceive runs on the main thread. The new Handler()
        // calls made in handleScoStateChange therefore post to the main looper.
        scoBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.e(TAG, "收到SCO广播: " + action);

                if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                    // -1 is the default when the extra is absent. It matches none of the handled
                    // cases and is ignored.
                    int scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    handleScoStateChange(scoState);

                } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    // Headset plug changes are only logged.
                    int state = intent.getIntExtra("state", -1);
                    Log.e(TAG, "耳机状态变化: " + state);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED); // SCO状态
        filter.addAction(Intent.ACTION_HEADSET_PLUG); // 耳机插拔

        try {
            mUniSDKInstance.getContext().registerReceiver(scoBroadcastReceiver, filter);
            Log.e(TAG, "SCO状态监听器注册成功");
        } catch (Exception e) {
            Log.e(TAG, "注册SCO状态监听器失败: " + e.getMessage());
        }
    }

    /**
     * 注销SCO状态广播接收器
     */
    private void unregisterScoStateReceiver() {
        if (scoBroadcastReceiver != null) {
            try {
                // Failures such as a receiver that is not registered are logged. The field is
                // cleared either way.
                mUniSDKInstance.getContext().unregisterReceiver(scoBroadcastReceiver);
            } catch (Exception e) {
                Log.e(TAG, "注销SCO接收器失败: " + e.getMessage());
            }
            scoBroadcastReceiver = null;
        }
    }

    /**
     * 处理SCO状态变化
     */
    private void handleScoStateChange(int scoState) {
        // CONNECTED records the link. DISCONNECTED starts or continues retries according to
        // connectionState. CONNECTING moves IDLE to INITIATING, so the first link gets a grace
        // period.
        switch (scoState) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                Log.e(TAG, "SCO音频连接已建立");
                isScoConnected = true;
                connectionState = ConnectionState.CONNECTED;
                scoRetryCount = 0;

                // Re-runs device selection 100 ms after the link is up, posted to the looper of
                // the calling (main) thread.
                new Handler().postDelayed(() -> {
                    setBluetoothAudioDevice();
                }, 100);
                break;

            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                Log.e(TAG, "SCO音频连接已断开");
                isScoConnected = false;

                Log.e(TAG, "connectionState状态: " + connectionState);
                // IDLE has no case, so a disconnect after retries have given up, or before any
                // CONNECTING broadcast, does nothing.
                switch (connectionState) {
                    case INITIATING:
                        // 首次连接时，等待一段时间，避免立即重试
                        Log.e(TAG, "首次连接断开，等待系统处理，不立即重试");
                        // Waits 1.5 s. If CONNECTED arrives first, isScoConnected is true and no
                        // retry starts.
                        new Handler().postDelayed(() -> {
                            if (!isScoConnected) {
                                Log.e(TAG, "首次连接超时，开始重试");
                                connectionState = ConnectionState.RECONNECTING;
                                startScoRetry();
                            }
                        }, 1500); // 等待1.5秒
                        break;

                    case CONNECTED:
                        // 已连接状态下断开，立即重试
                        Log.e(TAG, "已连接状态下断开，立即重试");
                        connectionState = ConnectionState.RECONNECTING;
                        startScoRetry();
                        break;

                    case RECONNECTING:
                        // 重连过程中断开，继续重试
                        Log.e(TAG, "重连过程中再次断开，继续重试");
                        startScoRetry();
                        break;
                }
                break;

            // Only IDLE moves to INITIATING. A CONNECTING broadcast during reconnects keeps
            // RECONNECTING, so the 1.5 s grace applies only to a first connection.
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                Log.e(TAG, "SCO音频连接中...");
                // 如果是IDLE状态，设置为INITIATING
                if (connectionState == ConnectionState.IDLE) {
                    connectionState = ConnectionState.INITIATING;
                }
                break;
        }
    }

      /**
     * 启动SCO重试机制
     */
    private void startScoRetry() {
        // Gives up when Bluetooth routing was cleared or the limit is reached. For example, after
        // five retries with no CONNECTED, scoRetryCount is 5, so the next disconnect returns the
        // state to IDLE without retrying.
        if (!isBluetoothAudioSet || scoRetryCount >= MAX_SCO_RETRY) {
            Log.e(TAG, "达到最大重试次数或蓝牙未设置，停止重试");
            connectionState = ConnectionState.IDLE;
            return;
        }

        // The counter grows before each scheduled restart and is reset only by CONNECTED. Each
        // retry starts SCO again after 500 ms plus the 200 ms wait inside restartBluetoothSco.
        scoRetryCount++;
        Log.e(TAG, "尝试重新连接SCO，重试次数: " + scoRetryCount);

        // 延迟后重新连接
        new Handler().postDelayed(() -> {
            restartBluetoothSco();
        }, 500); // 每次重试间隔500ms
    }

    /**
     * 重新启动蓝牙SCO
     */
    private void restartBluetoothSco() {
        // Relies on the audioManager field set by setRecordType. SCO is stopped and switched off
        // at once, then switched on and started 200 ms later on the caller's looper.
        try {
            Log.e(TAG, "重新启动蓝牙SCO连接");

            // 停止当前SCO连接
            audioManager.stopBluetoothSco();
            // 关闭SCO
            audioManager.setBluetoothScoOn(false);

            // 短暂延迟后重新启动
            new Handler().postDelayed(() -> {
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
                Log.e(TAG, "蓝牙SCO已重新启动");
            }, 200);

        } catch (Exception e) {
            Log.e(TAG, "重启蓝牙SCO失败: " + e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void isScoConnected(UniJSCallback callback) {
        // Reflects the last SCO broadcast: 0 when connected, 10099 when not. The message says
        // which.
        if (isScoConnected) {
            setResult(callback, 0, "已连接", "成功");
        } else {
            setResult(callback, 10099, "未连接", "成功");
        }
    }

    // 检查SCO状态
    public void checkScoState() {
        if (audioManager != null) {
            Log.e(TAG, "SCO状态 - " +
                    "isBluetoothScoOn: " + audioManager.isBluetoothScoOn() +
                    ", isSpeakerphoneOn: " + audioManager.isSpeakerphoneOn()
                    + ", 内部状态: " + isScoConnected);
        }
    }

    // 耳机按钮点击时重新设置蓝牙音频
    public boolean onHeadsetButtonClick() {
        // Returns true and schedules device selection plus an SCO restart after 100 ms while
        // Bluetooth routing is on. Otherwise it returns false. new Handler() binds to the caller's
        // looper, so the caller's thread must have one.
        Log.e(TAG, "耳机按钮被点击，重新设置蓝牙音频");

        if (isBluetoothAudioSet) {
            // 重新设置蓝牙音频
            new Handler().postDelayed(() -> {
                setBluetoothAudioDevice();
                restartBluetoothSco();
            }, 100);
            return true;
        }
        return false;
    }

    // 检查当前音频输入状态
    public void checkCurrentAudioInput() {
        // Logs every input device and the two SCO flags. It does nothing until setRecordType has
        // set audioManager.
        if (audioManager != null) {
            Log.e(TAG, "=== 当前音频输入设备列表 ===");

            AudioDeviceInfo[] inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            for (AudioDeviceInfo device : inputDevices) {
                Log.e(TAG, "设备 - 类型: " + getDeviceTypeName(device.getType()) +
                        ", 名称: " + device.getProductName());
            }

            Log.e(TAG, "SCO连接状态: " + isScoConnected);
            Log.e(TAG, "蓝牙音频设置状态: " + isBluetoothAudioSet);
        }
    }

    /**
     * Labels device types for the logs. Unlisted types show their number, for example "未知设备(3)".
     */
    private String getDeviceTypeName(int deviceType) {
        switch (deviceType) {
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "蓝牙SCO";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "蓝牙A2DP";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "有线耳机";
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB耳机";
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return "内置麦克风";
            default:
                return "未知设备(" + deviceType + ")";
        }
    }

    /**
     * 还原手机自带麦克风录音（清理蓝牙设置）
     */
    @UniJSMethod(uiThread = true)
    public void restorePhoneMic(UniJSCallback callback) {
        // This local variable shadows the field; the field is left as it is, and the SCO receiver
        // that setRecordType registered is unregistered.
        AudioManager audioManager = (AudioManager) mUniSDKInstance.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The routing flag is cleared and the receiver unregistered before SCO is stopped. The
        // disconnect this causes is therefore not received, and no retry starts.
        if (audioManager != null) {
            // 1. 重置设备和SCO状态
            isBluetoothAudioSet = false;
            unregisterScoStateReceiver();

            // 2. 关闭蓝牙SCO连接
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);

            // 3. 切换回普通模式
            audioManager.setMode(AudioManager.MODE_NORMAL);

            Log.e(TAG, "已恢复至手机麦克风录音");
            setResult(callback, 0, "操作成功", "成功");
        } else {
            setResult(callback, -1, "音频管理器初始化失败", "音频管理器初始化失败");
        }
    }

    /**
     * Decides how a DISCONNECTED broadcast is handled: wait (INITIATING), retry now (CONNECTED),
     * keep retrying (RECONNECTING), or ignore (IDLE).
     */
    private enum ConnectionState {
        IDLE, // 空闲状态
        INITIATING, // 初始连接中
        RECONNECTING, // 重连中
        CONNECTED // 已连接
    }

    private ConnectionState connectionState = ConnectionState.IDLE;

    /**
     * 初始化录音
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void initAudioRecord(UniJSCallback callback) {
        // Starts the record thread once. Later calls only replace the recorder.
        if (!isAudioRecordInitialized) {
            mAudioRecordThread.start();
            isAudioRecordInitialized = true;
        }
        // A recorder from an earlier call is released before it is replaced.
        if (audioRecord != null) {
            audioRecord.release();
        }
        // Microphone at 16 kHz, mono, 16-bit PCM. The buffer size equals the 1280 bytes the loop
        // reads each time.
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, // 音频源
                SAMPLE_RATE, // 采样率
                AudioFormat.CHANNEL_IN_MONO, // 单声道
                AudioFormat.ENCODING_PCM_16BIT, // 编码格式
                BUFFER_SIZE);
        Log.e(TAG, "initAudioRecord: " + audioRecord);
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 开始录音
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void startAudioRecord(UniJSCallback callback) {
        // Requires initAudioRecord. After unInitAudioRecord this answers 10099 until init runs
        // again.
        if (audioRecord == null) {
            setResult(callback, 10099, "录音未初始化", "录音未初始化");
            return;
        }

        // A second start while recording is refused, so only one read chain runs.
        if (isRecording.get()) {
            setResult(callback, 10099, "录音已开始", "录音已开始");
            return;
        }
        startAudioRecordCallback = callback;
        // The flag is set before recording starts and before the first frame is posted, so the
        // loop sees it as true and keeps rescheduling.
        isRecording.set(true);
        audioRecord.startRecording();

        // Drops any frame left over from an earlier session before the first frame is queued.
        mAudioRecordHandler.removeCallbacksAndMessages(null);
        // 发送第一帧消息
        Message msgInit = mAudioRecordHandler.obtainMessage(
                XFModule.WRITE_BY_RECORDING);
        // 创建Bundle对象，用于封装要传递的数据
        Bundle bundle = new Bundle();
        // 将要传递的数据放入Bundle对象中
        bundle.putByteArray("audio", null);
        // 将Bundle对象设置到Message对象中
        msgInit.setData(bundle);
        // The first frame is tagged status 1. The loop tags later frames 2.
        msgInit.obj = new AudioRecordTask(callback, null, 1);
        mAudioRecordHandler.sendMessage(msgInit);
    }

    /**
     * 停止录音
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void stopAudioRecord(UniJSCallback callback) {
        Log.e(TAG, "停止录音1111 ");
        // When nothing is recording, only the success reply is sent.
        if (audioRecord != null && isRecording.get()) {
            Log.e(TAG, "停止录音2222 ");
            // The recorder is stopped and the flag cleared before the last frame is queued. The
            // status 3 read then runs against the stopped recorder, and anything read returns
            // other than ERROR_INVALID_OPERATION is still sent.
            audioRecord.stop();
            isRecording.set(false);

            // The frame already queued by the loop would read after the last one; it is dropped.
            mAudioRecordHandler.removeCallbacksAndMessages(null);
            Message msgInit = mAudioRecordHandler.obtainMessage(WRITE_BY_RECORDING);
            Bundle bundle = new Bundle();
            bundle.putByteArray("audio", null);
            msgInit.setData(bundle);
            // The last frame goes to the stream callback from startAudioRecord. This stop call's
            // callback gets only the success reply.
            msgInit.obj = new AudioRecordTask(startAudioRecordCallback, null, 3);
            mAudioRecordHandler.sendMessage(msgInit);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * 释放录音
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void unInitAudioRecord(UniJSCallback callback) {
        // 停止且释放麦克风
        isRecording.set(false);
        // release frees the microphone. Setting the field to null makes queued frames skip their
        // read and later starts answer 10099.
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    // ********** 数据语音唤醒 ********** //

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

    @UniJSMethod(uiThread = true)
    public void initAee(InitAeeParams initParams, UniJSCallback callback) {
        // The answer to JS comes later from coreListener, not from this method.
        initAeeCallback = callback;
        // 自定义ed模型所需文件名称
        String[] files = new String[]{
                "IVW_FILLER_1",
                "IVW_GRAM_1",
                "IVW_KEYWORD_1",
                "IVW_MLP_1",
                "keyword.txt"
        };
        // 检查文件是否存在
        boolean isFileExist = FileUtils.checkFilesExist(mUniSDKInstance.getContext(), RES_DIR, files);
        // When the check fails, the bundled resource/ivw folder is copied from assets into
        // RES_DIR.
        if (!isFileExist) {
            // 从assets中获取自定义的唤醒词文件
            FileUtils.copyFolderFromAssets(mUniSDKInstance.getContext(), "resource/ivw", RES_DIR);
        }
        // Set before the engine reports its init result, so loadDataAee may proceed while init is
        // still running.
        isDataAeeInit = true;
        BaseLibrary.Params.Builder builder = BaseLibrary.Params.builder();
        // Credentials and device id come from JS. The ability id and working folder are fixed, and
        // the folder is the parent of RES_DIR.
        builder.appId(initParams.getAppId())
                .apiKey(initParams.getApiKey())
                .apiSecret(initParams.getApiSecret())
                .customDeviceId(initParams.getUid())
                .ability(abilityId)
                .workDir("/sdcard/iflytek/aikit");
        BaseLibrary.Params params = builder.build();

        // The listeners are registered before initEntry starts, so its outcome can't be missed.
        // 注册初始化状态、分能力结果监听器
        AiHelper.getInst().registerListener(coreListener);
        AiHelper.getInst().registerListener(abilityId, edListener);

        // 初始化
        new Thread(new Runnable() {
            @Override
            public void run() {
                // initEntry runs on a new thread so the UI thread is not blocked. Its outcome
                // reaches coreListener.
                AiHelper.getInst().initEntry(mUniSDKInstance.getContext(), params);
            }
        }).start();
    }

    /**
     * Forwards each AiResponse as its own keep-alive response to startAeeCallback. For example, a
     * result holding two responses produces two JS calls. Value bytes are decoded with the default
     * charset, which is UTF-8 on Android.
     */
    private AiListener edListener = new AiListener() {
        @Override
        public void onResult(int handleID, List<AiResponse> outputData, Object usrContext) {
            if (outputData != null && outputData.size() > 0) {
                Log.e(TAG, "onResult:" + "handleID:" + handleID + ":" + outputData.size() + ",usrContext:" + usrContext);
                for (int i = 0; i < outputData.size(); i++) {
                    Log.e(TAG, "onResult:" + "handleID:" + handleID + ":" + outputData.get(i).getKey());
                    String key = outputData.get(i).getKey();
                    byte[] resultData = outputData.get(i).getValue();
                    String value = new String(resultData);
                    Log.e(TAG, "key=" + key);
                    Log.e(TAG, "value=" + value);
                    Log.e(TAG, "status=" + outputData.get(i).getStatus());
                    Map<String, Object> ret = new HashMap<>();
                    ret.put("key", key);
                    ret.put("value", value);
                    ret.put("status", outputData.get(i).getStatus());
                    setResultKeepAlive(startAeeCallback, 0, ret, "成功");
                }
            }
        }

        @Override
        public void onEvent(int handleID, int event, List<AiResponse> eventData, Object usrContext) {
            Log.e(TAG, "onEvent:" + handleID + ",event:" + event);
        }

        // Errors use the one-shot setResult. The sid field carries the handle id.
        @Override
        public void onError(int handleID, int err, String msg, Object usrContext) {
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", handleID);
            setResult(startAeeCallback, err, ret, msg);
        }
    };

    /**
     * 语音唤醒加载数据
     * 
     * @param loadDataParams
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void loadDataAee(LoadDataAeeParams loadDataParams, UniJSCallback callback) {
        // 将唤醒词写入文件
        boolean success = keyword2File(loadDataParams.getText());
        // The keyword file is written before the state checks, so it is rewritten even when
        // loading is then refused.
        if (!success) {
            setResult(callback, 10099, "唤醒词文件写入失败，请检查是否有读写权限。", "唤醒词文件写入失败，请检查是否有读写权限。");
            return;
        }

        if (!isDataAeeInit) {
            setResult(callback, 10099, "语音唤醒未初始化", "语音唤醒未初始化");
            return;
        }

        if (isRunAee) {
            setResult(callback, 10099, "语音唤醒已运行", "语音唤醒已运行");
            return;
        }

        startAeeCallback = callback;
        AiRequest.Builder builder = AiRequest.builder();
        // Points the engine at the keyword file as custom data set "key_word" at index 0.
        builder.customText("key_word", RES_DIR + "/keyword.txt", 0);
        int code = AiHelper.getInst().loadData(abilityId, builder.build());
        if (code != 0) {
            setResult(callback, code, "加载数据失败", "加载数据失败");
            return;
        }

        // Group 0 matches the index given to customText, which makes that keyword set the active
        // one.
        int[] groups = new int[] { 0 };
        // 指定某个引擎下，具体的某几组数据生效
        code = AiHelper.getInst().specifyDataSet(abilityId, "key_word", groups);
        if (code != 0) {
            setResult(callback, code, "设置数据失败", "设置数据失败");
            return;
        }

        // 设置唤醒阈值
        builder.param("wdec_param_nCmThreshold", loadDataParams.getThreshold());
        // The threshold and gramLoad are added to the builder that already holds the custom text,
        // and start receives the combined request.
        builder.param("gramLoad", true);

        // 开启离线唤醒能力
        aiHandle = AiHelper.getInst().start(abilityId, builder.build(), null);
        if (aiHandle.getCode() != 0) {
            setResult(callback, aiHandle.getCode(), "启动失败", "启动失败");
            return;
        }

        if (aiHandle.getCode() != 0) {
            setResult(callback, code, "离线语音唤醒启动出错", "离线语音唤醒启动出错");
        } else {
            // On success the stream phase starts at 1 so the first microphone frame is written as
            // BEGIN. Type 5 routes frames to the wake-up engine.
            isRunAee = true;
            aeeState = 1;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            audioRecorderManager.startRecord(5);
            audioRecorderManager.registerCallBack(XFModule.this);
        }
    }

    /**
     * 离线语音唤醒停止
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void endDataAee(UniJSCallback callback) {
        // Always answers success, even when no session was running.
        stopDataAeeAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /** 停止数据语音唤醒和录音 */
    private void stopDataAeeAndRecord() {
        // The flag is cleared first. Everything else happens only when a handle exists.
        isRunAee = false;
        if (aiHandle != null) {
            // 上传结束标志: set before the recorder stops, so its last frame carries END.
            aeeState = 3;
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
                Log.e(TAG, "停止录音******");
            }
            Log.e(TAG, "停止录音******");
            // end releases the handle. The field is set to null, so a second stop finds nothing to
            // do.
            int code = AiHelper.getInst().end(aiHandle);
            aiHandle = null;
            Log.e(TAG, "stopDataAee: 停止离线语音唤醒： " + code);
        }
    }

    /**
     * 反初始化
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void unInitDataAee(UniJSCallback callback) {
        // 释放操作
        isDataAeeInit = false;
        // Clears isDataAeeInit and releases the engine, so loadDataAee answers 10099 until initAee
        // runs again.
        AiHelper.getInst().unInit();
        setResult(callback, 0, "操作成功", "成功");
    }

    @UniJSMethod(uiThread = false)
    public void writeDataAee(WriteDataAeeParams writeDataAeeParams, UniJSCallback callback) {
        // Audio from JS goes to the running wake-up handle; results arrive on the loadDataAee
        // callback through edListener.
        if (!isRunAee) {
            // Requires a session started by loadDataAee, so that aiHandle exists.
            setResult(callback, 10099, "语音唤醒未运行", "语音唤醒未运行");
            return;
        }
        AiRequest.Builder builder = AiRequest.builder();
        // The stream status comes from JS through aiStatusOf: 1 BEGIN, 2 CONTINUE, 3 END, and any
        // other value null.
        builder.payload(AiAudio.get("wav")
                .data(writeDataAeeParams.getData())
                .status(aiStatusOf(writeDataAeeParams.getStatus()))
                .valid());
        // Only failures are answered. A successful write sends nothing to this callback.
        int code = AiHelper.getInst().write(builder.build(), aiHandle);
        if (code != 0) {
            setResult(callback, code, "写入数据失败", "写入数据失败");
        }
    }

    // ********** 中文语音识别 ********** //
    AsrCallbacks zhAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult asrResult, Object o) {
            String bestMatchText = asrResult.getBestMatchText();
            int status = asrResult.getStatus();
            String sid = asrResult.getSid();
            List<Vad> vadArr = asrResult.getVads();
            List<Transcription> transcriptionArr = asrResult.getTranscriptions();
            int begin = -1;
            int end = -1;
            // The loop keeps the last segment. For example, segments (0,120) and (130,400) give
            // begin 130 and end 400, and an empty list leaves both at -1.
            for (Vad vad : vadArr) {
                begin = vad.getBegin();
                end = vad.getEnd();
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("bestMatchText", bestMatchText);
            ret.put("begin", begin);
            ret.put("end", end);
            ret.put("status", status);
            ret.put("sid", sid);
            ret.put("vads", vadArr);
            ret.put("transcriptions", transcriptionArr);
            Log.e(TAG, "中文语音大模型识别: " + "{begin:" + end + ",end:" + begin + ",status:" + status + ",result:" + bestMatchText
                    + ",sid:" + sid + "}");
            // Status 2 marks the final result. Recognition and recording are stopped before it is
            // forwarded, so isRunZhAsr is already false when JS receives it.
            if (status == 2) {
                stopZhAsrAndRecord();
            }
            setResultKeepAlive(zhAsrCallback, 0, ret, "成功");
        }

        @Override
        public void onError(ASR.ASRError asrError, Object o) {
            int errCode = asrError.getCode();
            String errMsg = asrError.getErrMsg();
            String sid = asrError.getSid();
            String msg = "中文语音大模型识别出错！错误信息:" + errMsg + "，Sid:" + sid;
            Log.e(TAG, "中文语音大模型识别错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            // Stop first, so isRunZhAsr is already false when JS receives the error.
            stopZhAsrAndRecord();
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            setResultKeepAlive(zhAsrCallback, errCode, ret, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onRecordVolume(double volume, int size) {

        }
    };

    /**
     * 中文语音识别大模型
     * 
     * @param initZhAsrParams
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void initZhAsr(InitZhAsrParams initZhAsrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (isRunZhAsr) {
            setResult(callback, 10099, "中文语音大模型已运行", "中文语音大模型已运行");
            return;
        }
        // Despite the name, this both configures and starts recognition, and results stream to
        // this callback.
        zhAsrCallback = callback;
        if (zhAsr == null) {
            // Language, domain and accent are fixed when the recognizer is first built.
            zhAsr = new ASR("zh_cn", "slm", "mandarin");
        }
        // Each option is applied only when JS provides it.
        if (initZhAsrParams.getVgap() != null) {
            zhAsr.vgap(initZhAsrParams.getVgap());
        }
        if (initZhAsrParams.getVadEos() != null) {
            zhAsr.vadEos(initZhAsrParams.getVadEos());
        }
        if (!TextUtils.isEmpty(initZhAsrParams.getDwa())) {
            zhAsr.dwa(initZhAsrParams.getDwa());
        }
        if (initZhAsrParams.getPtt() != null) {
            zhAsr.ptt(initZhAsrParams.getPtt());
        }
        if (initZhAsrParams.getSmth() != null) {
            zhAsr.smth(initZhAsrParams.getSmth());
        }
        if (initZhAsrParams.getNunum() != null) {
            zhAsr.nunum(initZhAsrParams.getNunum());
        }
        zhAsr.registerCallbacks(zhAsrCallbacks);
        int code = zhAsr.start(StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "zhAsr: " + code);
        if (code != 0) {
            setResult(callback, code, "中文语音大模型识别启动出错", "中文语音大模型识别启动出错");
        } else {
            isRunZhAsr = true;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            // Type 3 routes microphone frames to zhAsr.
            audioRecorderManager.startRecord(3);
            audioRecorderManager.registerCallBack(XFModule.this);
        }
    }

    /**
     * 停止中文语音大模型识别
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void stopZhAsr(UniJSCallback callback) {
        stopZhAsrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /** 停止中文语音大模型识别和录音 */
    private void stopZhAsrAndRecord() {
        isRunZhAsr = false;
        if (zhAsr != null) {
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
            }
            // The recorder is stopped before the recognizer's stop call.
            zhAsr.stop(false);
            Log.e(TAG, "stopAsr: 停止中文语音大模型识别");
        }
    }

     // ********** 多语种语音识别 ********** //
     AsrCallbacks worldAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult asrResult, Object o) {
            String bestMatchText = asrResult.getBestMatchText();
            int status = asrResult.getStatus();
            String sid = asrResult.getSid();
            List<Vad> vadArr = asrResult.getVads();
            List<Transcription> transcriptionArr = asrResult.getTranscriptions();
            int begin = -1;
            int end = -1;
            // As with the Chinese recognizer, the last segment's bounds are reported, and -1 is
            // used when there are none.
            for (Vad vad : vadArr) {
                begin = vad.getBegin();
                end = vad.getEnd();
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("bestMatchText", bestMatchText);
            ret.put("begin", begin);
            ret.put("end", end);
            ret.put("status", status);
            ret.put("sid", sid);
            ret.put("vads", vadArr);
            ret.put("transcriptions", transcriptionArr);
            Log.e(TAG, "多语种语音大模型识别: " + "{begin:" + end + ",end:" + begin + ",status:" + status + ",result:" + bestMatchText
                    + ",sid:" + sid + "}");
            // Status 2 is final. The session is stopped before the result is forwarded.
            if (status == 2) {
                stopWorldAsrAndRecord();
            }
            setResultKeepAlive(worldAsrCallback, 0, ret, "成功");
        }

        @Override
        public void onError(ASR.ASRError asrError, Object o) {
            int errCode = asrError.getCode();
            String errMsg = asrError.getErrMsg();
            String sid = asrError.getSid();
            String msg = "多语种语音大模型识别出错！错误信息:" + errMsg + "，Sid:" + sid;
            Log.e(TAG, "多语种语音大模型识别错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            // On error the session is stopped before JS is told.
            stopWorldAsrAndRecord();
            setResultKeepAlive(worldAsrCallback, errCode, ret, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onRecordVolume(double volume, int size) {

        }
    };

    /**
     * 多语种语音识别大模型
     * 
     * @param initWorldAsrParams
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void initWorldAsr(InitWorldAsrParams initWorldAsrParams, UniJSCallback callback) {
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (isRunWorldAsr) {
            setResult(callback, 10099, "多语种语音大模型已运行", "多语种语音大模型已运行");
            return;
        }
        worldAsrCallback = callback;
        if (worldAsr == null) {
            // Built once with fixed language, domain and accent. Only vgap, vadEos and ln vary per
            // call.
            worldAsr = new ASR("mul_cn", "slm", "mandarin");
        }
        if (initWorldAsrParams.getVgap() != null) {
            worldAsr.vgap(initWorldAsrParams.getVgap());
        }
        if (initWorldAsrParams.getVadEos() != null) {
            worldAsr.vadEos(initWorldAsrParams.getVadEos());
        }
        if (!TextUtils.isEmpty(initWorldAsrParams.getLn())) {
            worldAsr.ln(initWorldAsrParams.getLn());
        }
        worldAsr.registerCallbacks(worldAsrCallbacks);
        int code = worldAsr.start(StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "zhAsr: " + code);
        if (code != 0) {
            setResult(callback, code, "多语种语音大模型识别启动出错", "多语种语音大模型识别启动出错");
        } else {
            isRunWorldAsr = true;
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            // Type 4 routes microphone frames to worldAsr.
            audioRecorderManager.startRecord(4);
            audioRecorderManager.registerCallBack(XFModule.this);
        }
    }

    /**
     * 停止多语种语音大模型识别
     * 
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void stopWorldAsr(UniJSCallback callback) {
        stopWorldAsrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /** 停止多语种语音大模型识别和录音 */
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

    // ********** 音频格式转换 ********** //

    /**
     * 音频格式转换
     * 
     * @param audioTransitionParams
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void audioTransition(AudioTransitionParams audioTransitionParams, UniJSCallback callback) {
        // The reply is asynchronous: it comes from the FFmpeg completion callback, or at once when
        // a path check fails.
        convertSbcToPcm(audioTransitionParams.getInputPath(), audioTransitionParams.getOutputPath(), callback);
    }

    // ********** 初始化实时语音转写（不录音） ********** //
    @UniJSMethod(uiThread = false)
    public void initRtasrNoRecord(String audioEncode, UniJSCallback callback) {
        // Shares the running flag and the mRtsr engine with the recorder-driven transcription.
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }
        // Only registers mRtAsrCallbacksNoRecord when it creates the engine. If initRtasr created
        // it first, that method's callbacks stay registered.
        if (mRtsr == null) {
            mRtsr = new RTASR(audioEncode);
            mRtsr.registerCallbacks(mRtAsrCallbacksNoRecord);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    // ********** 实时语音转写（不录音） ********** //
    RTASRCallbacks mRtAsrCallbacksNoRecord = new RTASRCallbacks() {
        // There is no recorder on this path, so status 3 and errors only clear the flag and stop
        // the engine. Results go to the callback set by the latest rtasrWriteNoRecord.
        @Override
        public void onResult(RTASR.RtAsrResult rtAsrResult, Object usrContext) {
            String data = rtAsrResult.getData();
            String rawResult = rtAsrResult.getRawResult();
            int status = rtAsrResult.getStatus();
            String sid = rtAsrResult.getSid();
            String src = rtAsrResult.getTransResult().getSrc();
            String dst = rtAsrResult.getTransResult().getDst();
            int transStatus = rtAsrResult.getTransResult().getStatus();
            Map<String, Object> ret = new HashMap<>();
            ret.put("data", data);
            ret.put("rawResult", rawResult);
            ret.put("status", status);
            ret.put("src", src);
            ret.put("dst", dst);
            ret.put("sid", sid);
            ret.put("transStatus", transStatus);
            Log.e(TAG, "实时语音转写: " + "status：" + status + "data：" + data);
            if (status == 3) {
                isRunRtasr = false;
                if (mRtsr != null) {
                    mRtsr.stop();
                    Log.e(TAG, "stopRtasr: 停止语音转写");
                }
            }
            setResultKeepAlive(rtasrNoRecordCallback, 0, ret, "成功");
        }

        @Override
        public void onError(RTASR.RtAsrError rtAsrError, Object usrContext) {
            int errCode = rtAsrError.getCode();
            String errMsg = rtAsrError.getErrMsg();
            String sid = rtAsrError.getSid();
            Log.d(TAG, "实时语音转写错误:" + "errCode:" + errCode + ",errMsg:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            isRunRtasr = false;
            if (mRtsr != null) {
                mRtsr.stop();
                Log.e(TAG, "stopRtasr: 停止语音转写");
            }
            setResultKeepAlive(rtasrNoRecordCallback, errCode, ret, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }
    };

    // ********** 开始实时语音转写（不录音） ********** //
    @UniJSMethod(uiThread = false)
    public void rtasrNoRecord(RtasrParams rtasrParams, UniJSCallback callback) {
        Log.e(TAG, "开始实时语音转写（不录音）");
        if (!isAuth) {
            setResult(callback, 10099, "SDK未初始化", "SDK未初始化");
            return;
        }
        // Validation precedes the engine checks, so a missing lang is reported first.
        if (!validateRtasrParams(rtasrParams, callback))
            return;

        if (mRtsr == null) {
            Log.e(TAG, "实时语音转写未初始化: ");
            setResult(callback, 10099, "实时语音转写未初始化", "实时语音转写未初始化");
            return;
        }

        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }

        if (!TextUtils.isEmpty(rtasrParams.getTargetLang())) {
            mRtsr.targetLang(rtasrParams.getTargetLang());
        }
        if (!TextUtils.isEmpty(rtasrParams.getPd())) {
            mRtsr.pd(rtasrParams.getPd());
        }
        if (rtasrParams.getRoleType() != null) {
            mRtsr.roleType(rtasrParams.getRoleType());
        }
        mRtsr.lang(rtasrParams.getLang());
        // Starts the engine without setting isRunRtasr and without storing a result callback. Both
        // are set by rtasrWriteNoRecord.
        int code = mRtsr.start(StringUtils.getUUIDWithoutHyphens());
        if (code != 0) {
            setResult(callback, code, "转写启动出错", "转写启动出错");
            return;
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    // ********** 向实时语音转写写入二进制数据（不录音）********** //
    @UniJSMethod(uiThread = false)
    public void rtasrWriteNoRecord(RtasrWriteNoRecordParams rtasrWriteNoRecordParams, UniJSCallback callback) {
        // Each write replaces the result callback, so streamed results and errors go to the
        // callback of the latest write.
        this.rtasrNoRecordCallback = callback;
        if (mRtsr != null) {
            // A failed write is only logged. No reply is sent for a single write.
            int code = mRtsr.write(rtasrWriteNoRecordParams.getData());
            if (code != 0) {
                Log.e(TAG, "语音转写写入错误: " + code);
            }
            // Marks the session as running once a write has reached an engine. The init and start
            // calls then answer "already running" until a stop, a final result or an error clears
            // it.
            isRunRtasr = true;
        }
    }

    // ********** 停止实时语音转写（不录音）********** //
    @UniJSMethod(uiThread = false)
    public void stopRtasrNoRecord(UniJSCallback callback) {
        // Clears the flag even when no engine exists, and always answers success.
        isRunRtasr = false;
        if (mRtsr != null) {
            mRtsr.stop();
            Log.e(TAG, "stopRtasr: 停止语音转写");
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    // 修改唤醒词文件
    private boolean keyword2File(String text) {
        // Returns true only when the whole file was written. An IOException returns false, which
        // loadDataAee reports as 10099.
        try {
            File f = new File(RES_DIR + "/keyword.txt");
            if (f.exists()) {
                f.delete();
            }

            // The old keyword.bin beside the text file is removed too, so both files are replaced
            // together.
            File bin = new File(RES_DIR + "/keyword.bin");
            if (bin.exists()) {
                bin.delete();
            }

            // Missing or empty input falls back to a default wake word, so the file is never
            // written with no keywords.
            if (TextUtils.isEmpty(text)) {
                text = "你好小迪";
            }

            // Full-width commas count as separators. For example, "a，b,c" gives a, b and c. Java
            // split drops trailing empty pieces, so "a,b," gives two words, while ",a" keeps an
            // empty first word.
            String[] keywords = text.replace("，", ",").split(",");

            // The old file was just deleted, so a new empty one is created here.
            if (!f.exists()) {
                f.createNewFile();
            }
            // UTF-8 is set explicitly so that Chinese wake words are encoded the same way whatever
            // the default charset is.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");

            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            // Each word is written followed by ";" and a newline. For example, "a,b" becomes the
            // two lines "a;" and "b;".
            for (int i = 0; i < keywords.length; i++) {
                bufferedWriter.write(keywords[i]);
                bufferedWriter.write(";");
                bufferedWriter.newLine();
            }

            // Closing flushes the buffered text into the file. It is reached only when every write
            // succeeded.
            bufferedWriter.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Teardown order: recorder, then player, then the play and record loopers, then the SCO
     * receiver, callbacks and SDK. quitSafely lets messages already due run before each looper ends.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.e(TAG, "onActivityDestroy: ");
        // 从后台销毁APP的时候 清除所有资源

        // 停止录音
        isRecording.set(false);
        // The flag is cleared first so the record loop does not schedule another frame while the
        // recorder is being released.
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        // 播放器释放
        if (audioTrack != null) {
            try {
                // AudioTrack.stop throws IllegalStateException on a track that never initialised,
                // so stop runs only in the initialised state, while release always runs.
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                audioTrack.release();
            } catch (Exception e) {
                Log.e(TAG, "释放 AudioTrack 出错", e);
            } finally {
                // The field is cleared in finally, so it becomes null even if stop or release
                // throws.
                audioTrack = null;
            }
        }
        if(mAudioPlayHandler != null){
            mAudioPlayHandler.getLooper().quitSafely();
        }
        if (mAudioRecordHandler != null) {
            mAudioRecordHandler.getLooper().quitSafely();
        }
        unregisterScoStateReceiver();

        // With these six callbacks set to null, any late engine result for those features reaches
        // setResult or setResultKeepAlive with null and is dropped.
        itsCallback = null;
        ttsCallback = null;
        rtasrCallback = null;
        asrCallback = null;
        raasrCallback = null;
        llmCallback = null;

        SparkChain.getInst().unInit();
        isAuth = false;
    }

    // ********** 参数验证 ********** //
    private boolean validateChatParams(ChatParams params, UniJSCallback callback) {
        // Each validator reports only the first failing check as 10098 and returns false. Its
        // caller then returns without any further reply.
        if (TextUtils.isEmpty(params.getInput())) {
            setResult(callback, 10098, "input参数不能为空", "input参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(params.getUsrTag())) {
            setResult(callback, 10098, "usrTag参数不能为空", "usrTag参数不能为空");
            return false;
        }
        return true;
    }

    private boolean validateRtasrParams(RtasrParams params, UniJSCallback callback) {
        // lang is the only required field, for both the recorder-driven and the no-record
        // transcription.
        if (TextUtils.isEmpty(params.getLang())) {
            setResult(callback, 10098, "lang参数不能为空", "lang参数不能为空");
            return false;
        }
        return true;
    }

    private boolean validateItsParams(ItsParams params, UniJSCallback callback) {
        // Checks run text, fromLanguage, toLanguage, type. For example, with both text and
        // fromLanguage empty, only the text error is reported.
        if (TextUtils.isEmpty(params.getText())) {
            setResult(callback, 10098, "text参数不能为空", "text参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(params.getFromLanguage())) {
            setResult(callback, 10098, "fromLanguage参数不能为空", "fromLanguage参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(params.getToLanguage())) {
            setResult(callback, 10098, "toLanguage参数不能为空", "toLanguage参数不能为空");
            return false;
        }
        // The null check lets its() unbox type when it picks the engine.
        if (params.getType() == null) {
            setResult(callback, 10098, "type参数不能为空", "type参数不能为空");
            return false;
        }
        return true;
    }

    private boolean validateTtsParams(TtsParams params, UniJSCallback callback) {
        // Both text and voice are required. Speed, pitch, volume and aue are optional in tts.
        if (TextUtils.isEmpty(params.getText())) {
            setResult(callback, 10098, "text参数不能为空", "text参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(params.getVcn())) {
            setResult(callback, 10098, "vcn参数不能为空", "vcn参数不能为空");
            return false;
        }
        return true;
    }

    private boolean validateRaasrParams(RaasrParams params, UniJSCallback callback) {
        if (TextUtils.isEmpty(params.getAudioPath())) {
            setResult(callback, 10098, "audioPath参数不能为空", "audioPath参数不能为空");
            return false;
        }
        return true;
    }

    private boolean validateSeleteRaasrParams(SeleteRaasrParams params, UniJSCallback callback) {
        // Shared by both query methods, which need only orderId.
        if (TextUtils.isEmpty(params.getOrderId())) {
            setResult(callback, 10098, "orderId参数不能为空", "orderId参数不能为空");
            return false;
        }
        return true;
    }

    private boolean validateAsrParams(AsrParams params, UniJSCallback callback) {
        // asr passes all four values straight to its recognizer, so each one must be present.
        if (TextUtils.isEmpty(params.getLanguage())) {
            setResult(callback, 10098, "language参数不能为空", "language参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(params.getDomain())) {
            setResult(callback, 10098, "domain参数不能为空", "domain参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(params.getAccent())) {
            setResult(callback, 10098, "accent参数不能为空", "accent参数不能为空");
            return false;
        }
        if (params.getVadEos() == null) {
            setResult(callback, 10098, "vadEos参数不能为空", "vadEos参数不能为空");
            return false;
        }
        return true;
    }

    private boolean validateInitChatParams(InitChatParams params, UniJSCallback callback) {
        // domain and url are both fed into the LLMConfig built by initChat.
        if (TextUtils.isEmpty(params.getDomain())) {
            setResult(callback, 10098, "domain参数不能为空", "domain参数不能为空");
            return false;
        }
        if (TextUtils.isEmpty(params.getUrl())) {
            setResult(callback, 10098, "url参数不能为空", "url参数不能为空");
            return false;
        }
        return true;
    }

    // ********** 工具方法 ********** //
    private void getPermission(InitParams initParams, UniJSCallback callback) {
        // 初始化SDK 保证唯一性全局调用且保持唯一
        SDKInit(initParams, callback);
    }

    /**
     * Checks the output folder, then the input file, and then runs FFmpeg asynchronously. Each
     * early failure is answered with 10099.
     */
    private void convertSbcToPcm(String inputPath, String outputPath, UniJSCallback callback) {
        // 确保输出目录存在
        File outputFile = new File(outputPath);
        File outputDir = outputFile.getParentFile();
        // For example, "/sdcard/a/b.pcm" creates /sdcard/a when it is absent. A bare "b.pcm" has
        // no parent, so getParentFile returns null and the second branch answers 10099.
        if (outputDir != null && !outputDir.exists()) {
            boolean created = outputDir.mkdirs();
            if (!created) {
                setResult(callback, 10099, "创建输出目录失败", "创建输出目录失败");
                return;
            }
        } else if (outputDir == null) {
            setResult(callback, 10099, "无法获取输出目录路径", "无法获取输出目录路径");
            return;
        }

        // 验证输入文件存在
        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            Log.e(TAG, "输入文件不存在: " + inputPath);
            setResult(callback, 10099, "输入文件不存在", "输入文件不存在");
            return;
        }

        // -y overwrites the output. The output is resampled to 16000 Hz mono and written as raw
        // 16-bit little-endian PCM with no header. That is 32000 bytes per second of audio, so 10
        // s of input yields about 320000 bytes.
        String[] cmd = new String[] {
                "-y", "-i", inputPath,
                "-ar", "16000", "-ac", "1", "-acodec", "pcm_s16le", "-f", "s16le",
                outputPath
        };
        Log.d(TAG, "执行命令: " + TextUtils.join(" ", cmd));
        // executeAsync returns at once. apply runs when FFmpeg ends, and success, cancellation and
        // other return codes are told apart.
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.i(TAG, "转换成功");
                    // 验证输出文件
                    File outputFile = new File(outputPath);
                    if (outputFile.exists()) {
                        Log.i(TAG, "输出文件大小: " + outputFile.length() + " 字节");
                    }
                    // Success is reported from FFmpeg's return code. The output's size is only
                    // logged, and only when the file exists.
                    setResult(callback, 0, "操作成功", "成功");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Log.e(TAG, "转换被取消");
                    setResult(callback, 10099, "转换被取消", "转换被取消");

                } else {
                    Log.e(TAG, "转换失败，返回码: " + returnCode);
                    setResult(callback, 10099, "转换失败，返回码: " + returnCode,
                            "转换失败，返回码: " + returnCode);
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void SDKInit(InitParams params, UniJSCallback callback) {
        Log.d(TAG, "initSDK");
        // Chinese API type and INFO log level are fixed. The credentials and an optional uid come
        // from JS.
        SparkChainConfig config = SparkChainConfig.builder();
        config.appID(params.getAppId())
                .apiKey(params.getApiKey())
                .apiSecret(params.getApiSecret())
                .apiType(ApiType.TYPE_CH)
                .logLevel(LogLvl.INFO.getValue());
        if (!TextUtils.isEmpty(params.getUid())) {
            config.uid(params.getUid());
        }
        // A return of 0 sets isAuth and replies with success. Any other value clears isAuth and is
        // forwarded as the code.
        int ret = SparkChain.getInst().init(mUniSDKInstance.getContext(), config);
        if(ret == 0){
            isAuth = true;
            setResult(callback, 0, "SDK初始化成功", "成功");
        }else{
            isAuth = false;
            setResult(callback, ret, "SDK初始化失败", "SDK初始化失败");
        }
        
        Log.e(TAG, "SDK初始化" + ret);
    }

    /**
     * Sends one {code, data, msg} JSON object through invoke, which delivers a single response. A
     * null callback, for example one cleared in onActivityDestroy, is ignored.
     */
    private void setResult(UniJSCallback callBack, Integer code, Object data, String message) {
        if (callBack != null) {
            JSONObject ret = new JSONObject();
            ret.put("code", code);
            ret.put("data", data);
            ret.put("msg", message);
            callBack.invoke(ret);
        }
    }

    // 回调的方法保持监听
    private void setResultKeepAlive(UniJSCallback callBack, Integer code, Object data, String message) {
        // Same shape as setResult, but invokeAndKeepAlive lets the same JS function receive
        // further responses. Streamed results use this form.
        if (callBack != null) {
            JSONObject ret = new JSONObject();
            ret.put("code", code);
            ret.put("data", data);
            ret.put("msg", message);
            callBack.invokeAndKeepAlive(ret);
        }
    }

    // ********** 回调接口 ********** //
    RTASRCallbacks mRtAsrCallbacks = new RTASRCallbacks() {
        // Recorder-driven transcription results go to rtasrCallback. Status 3 is final and stops
        // the recorder and engine before forwarding.
        @Override
        public void onResult(RTASR.RtAsrResult rtAsrResult, Object usrContext) {
            String data = rtAsrResult.getData();
            String rawResult = rtAsrResult.getRawResult();
            int status = rtAsrResult.getStatus();
            String sid = rtAsrResult.getSid();
            String src = rtAsrResult.getTransResult().getSrc();
            String dst = rtAsrResult.getTransResult().getDst();
            int transStatus = rtAsrResult.getTransResult().getStatus();
            Map<String, Object> ret = new HashMap<>();
            ret.put("data", data);
            ret.put("rawResult", rawResult);
            ret.put("status", status);
            ret.put("src", src);
            ret.put("dst", dst);
            ret.put("sid", sid);
            ret.put("transStatus", transStatus);
            Log.e(TAG, "实时语音转写: " + "status：" + status + "data：" + data);
            if (status == 3) {
                stopRtasrAndRecord();
            }
            setResultKeepAlive(rtasrCallback, 0, ret, "成功");
        }

        @Override
        public void onError(RTASR.RtAsrError rtAsrError, Object usrContext) {
            int errCode = rtAsrError.getCode();
            String errMsg = rtAsrError.getErrMsg();
            String sid = rtAsrError.getSid();
            Log.d(TAG, "实时语音转写错误:" + "errCode:" + errCode + ",errMsg:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            // Errors also end the session before JS hears of them, so a new rtasr call can start
            // straight away.
            stopRtasrAndRecord();
            setResultKeepAlive(rtasrCallback, errCode, ret, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }
    };

    /** 停止实时语音转写和录音 */
    private void stopRtasrAndRecord() {
        // The flag is cleared even without an engine. The recorder is stopped before the engine's
        // stop call.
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
     * Streams chat chunks to llmCallback. usrContext is the usrTag string given to chat, returned
     * in every chunk along with its status and token counts.
     */
    LLMCallbacks llmCallbacks = new LLMCallbacks() {

        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            String usrTag = (String) usrContext;
            // 获取返回的数据
            String content = llmResult.getContent();
            int status = llmResult.getStatus();
            String role = llmResult.getRole();
            // 会话id
            String sid = llmResult.getSid();
            // 原始返回的数据
            String rawResult = llmResult.getRaw();
            int completionTokens = llmResult.getCompletionTokens();
            int promptTokens = llmResult.getPromptTokens();
            int totalTokens = llmResult.getTotalTokens();
            Map<String, Object> ret = new HashMap<>();
            ret.put("usrTag", usrTag);
            ret.put("content", content);
            ret.put("status", status);
            ret.put("role", role);
            ret.put("sid", sid);
            ret.put("rawResult", rawResult);
            ret.put("completionTokens", completionTokens);
            ret.put("promptTokens", promptTokens);
            ret.put("totalTokens", totalTokens);
            Log.e(TAG, "大模型交互回调: " + ret);
            setResultKeepAlive(llmCallback, 0, ret, "成功");

        }

        @Override
        public void onLLMEvent(LLMEvent llmEvent, Object usrContext) {
            int eventID = llmEvent.getEventID();
            String eventMsg = llmEvent.getEventMsg();
            String sid = llmEvent.getSid();
            // Events are only logged. JS does not receive them.
            Log.w(TAG, "onLLMEvent: " + eventID + " " + eventMsg);
        }

        @Override
        public void onLLMError(LLMError error, Object usrContext) {
            int errCode = error.getErrCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            Log.e(TAG, "onLLMError:" + errCode + "errDesc:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            setResultKeepAlive(llmCallback, errCode, ret, errMsg);
        }
    };

    /**
     * Same mapping as the large-model transcription listener, but reports to raasrCallback, for
     * results started by raasr and seleteRaasr.
     */
    RAASRCallbacks mRAASRCallbacks = new RAASRCallbacks() {
        @Override
        public void onResult(RAASR.RaAsrResult raAsrResult, Object o) {
            int status = raAsrResult.getStatus();
            String orderResult = TextUtils.isEmpty(raAsrResult.getOrderResult()) ? ""
                    : StringUtils.analysisResult(raAsrResult.getOrderResult());
            RAASR.RaAsrTransResult[] raAsrTransResults = raAsrResult.getTransResult();
            String orderId = raAsrResult.getOrderId();
            long originalDuration = raAsrResult.getOriginalDuration();
            long realDuration = raAsrResult.getRealDuration();
            int taskEstimateTime = raAsrResult.getTaskEstimateTime();
            String usrContext = (String) o;
            Map<String, Object> ret = new HashMap<>();
            ret.put("status", status);
            ret.put("orderResult", orderResult);
            ret.put("raAsrTransResults", raAsrTransResults);
            ret.put("orderId", orderId);
            ret.put("originalDuration", originalDuration);
            ret.put("realDuration", realDuration);
            ret.put("taskEstimateTime", taskEstimateTime);
            ret.put("usrContext", usrContext);
            Log.e(TAG, "录音文件转写回调: " + usrContext + "  " + ret);
            setResultKeepAlive(raasrCallback, 0, ret, "成功");

        }

        @Override
        public void onProcess(double percent, double processTime, double transTime, double duration, Object o) {
        }

        @Override
        public void onError(RAASR.RaAsrError raAsrError, Object o) {
            String errMsg = raAsrError.getErrMsg();
            int errCode = raAsrError.getCode();
            String orderId = raAsrError.getOrderId();
            int failType = raAsrError.getFailType();
            String msg = "错误信息：" + errMsg + "，orderId：" + orderId;
            Log.e(TAG, "录音文件转写错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("orderId", orderId);
            ret.put("failType", failType);
            ret.put("msg", errMsg);
            setResultKeepAlive(raasrCallback, errCode, ret, errMsg);
        }
    };

    /** 语音听写回调 */
    AsrCallbacks mAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult asrResult, Object o) {
            // Unlike the two large-model recognizers, begin and end are read directly from the
            // result rather than taken from its last segment.
            int begin = asrResult.getBegin();
            int end = asrResult.getEnd();
            int status = asrResult.getStatus();
            String result = asrResult.getBestMatchText();
            String sid = asrResult.getSid();
            List<Vad> vadArr = asrResult.getVads();
            List<Transcription> transcriptionArr = asrResult.getTranscriptions();
            Map<String, Object> ret = new HashMap<>();
            ret.put("bestMatchText", result);
            ret.put("begin", begin);
            ret.put("end", end);
            ret.put("status", status);
            ret.put("sid", sid);
            ret.put("vads", vadArr);
            ret.put("transcriptions", transcriptionArr);
            Log.e(TAG, "语音听写: " + "{begin:" + begin + ",end:" + end + ",status:" + status + ",result:" + result
                    + ",sid:" + sid + "}");
            // Status 2 is final. Dictation and recording stop before the result is forwarded, so
            // asr can be called again at once.
            if (status == 2) {
                stopAsrAndRecord();
            }
            setResultKeepAlive(asrCallback, 0, ret, "成功");
        }

        @Override
        public void onError(ASR.ASRError asrError, Object o) {
            int errCode = asrError.getCode();
            String errMsg = asrError.getErrMsg();
            String sid = asrError.getSid();
            String msg = "语音听写出错！错误信息:" + errMsg + "，Sid:" + sid;
            Log.e(TAG, "语音听写错误: " + msg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            // Errors end the session before JS is told.
            stopAsrAndRecord();
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            setResultKeepAlive(asrCallback, errCode, ret, errMsg);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onRecordVolume(double volume, int size) {
        }
    };

    TTSCallbacks mTTSCallback = new TTSCallbacks() {
        @Override
        public void onResult(TTS.TTSResult ttsResult, Object usrTag) {
            // 通过合成回调获取合成的音频信息，包括状态
            byte[] audio = ttsResult.getData();
            // Each synthesis chunk is forwarded with its bytes, length, status and ced value as a
            // keep-alive response.
            int len = ttsResult.getLen();
            int status = ttsResult.getStatus();
            String ced = ttsResult.getCed();
            String sid = ttsResult.getSid();
            Map<String, Object> ret = new HashMap<>();
            ret.put("audio", audio);
            ret.put("len", len);
            ret.put("status", status);
            ret.put("ced", ced);
            ret.put("sid", sid);
            Log.e(TAG, "语音合成回调: " + "status：" + status + "  len：" + len + "  ced：" + ced + "  sid：" + sid);
            setResultKeepAlive(ttsCallback, 0, ret, "成功");
        }

        @Override
        public void onError(TTS.TTSError ttsError, Object usrTag) {
            int errCode = ttsError.getCode();
            String errMsg = ttsError.getErrMsg();
            String sid = ttsError.getSid();
            Log.d(TAG, "语音合成出错:" + errCode + ",errMsg:" + errMsg);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("sid", sid);
            ret.put("msg", errMsg);
            // The synthesis engine keeps its state. A new tts call simply starts another run.
            setResultKeepAlive(ttsCallback, errCode, ret, errMsg);
        }
    };

    // ********** 后台录音模块 ********** //

    /** 停止语音听写和录音 */
    private void stopAsrAndRecord() {
        // The flag is cleared even without a recognizer. Recording stops before the recognizer's
        // stop call.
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
     * The type is the one passed to startRecord by whichever feature started recording: 1
     * dictation, 2 transcription, 3 Chinese recognition, 4 multilingual recognition, 5 wake-up, 6
     * large-model transcription. A frame whose engine is null is dropped.
     */
    @Override
    public void onAudioData(byte[] data, int size, int type) {
        // 1 语音听写
        if (type == 1) {
            if (mAsr != null) {
                int ret = mAsr.write(data);
                if (ret != 0) {
                    Log.e(TAG, "语音听写写入错误: " + ret);
                }
            }
        }

        // 2 实时语音转写
        if (type == 2) {
            if (mRtsr != null) {
                int ret = mRtsr.write(data);
                if (ret != 0) {
                    Log.e(TAG, "语音转写写入错误: " + ret);
                }
            }
        }

        // 3 中文语音大模型识别
        if (type == 3) {
            if (zhAsr != null) {
                int ret = zhAsr.write(data);
                if (ret != 0) {
                    Log.e(TAG, "中文语音大模型识别写入错误: " + ret);
                }
            }
        }

        // 4 多语种语音大模型识别
        if (type == 4) {
            if (worldAsr != null) {
                int ret = worldAsr.write(data);
                if (ret != 0) {
                    Log.e(TAG, "多语种语音大模型识别写入错误: " + ret);
                }
            }
        }

        // 5 离线语音唤醒
        if (type == 5) {
            // The stream status comes from aeeState. For example, after loadDataAee the first
            // frame is BEGIN and the state moves to 2, so later frames are CONTINUE. After a stop
            // the next frame is END and the state returns to 0, and a further frame at 0 would be
            // given null.
            AiRequest.Builder builder = AiRequest.builder();
            // [必填] 音频参数
            builder.payload(AiAudio.get("wav")
                    .data(data)
                    .status(aiStatusOf(aeeState))
                    .valid());
            int code = AiHelper.getInst().write(builder.build(), aiHandle);
            if (code != 0) {
                Log.e(TAG, "离线语音唤醒写入错误: " + code);
            }
    
            if (aeeState == 1) {
                aeeState = 2;
            }
            // 本轮结束
            if (aeeState == 3) {
                aeeState = 0;
            }
        }
        // 6 实时语音转写大模型
        if (type == 6) {
            // Write failures are only logged. The session keeps running.
            if (mRtsrModel != null) {
                int ret = mRtsrModel.write(data);
                if (ret != 0) {
                    Log.e(TAG, "语音转写大模型写入错误: " + ret);
                }
            }
        }
    }

    /**
     * The stream status of a wake-up frame: 1 gives BEGIN, 2 CONTINUE and 3 END; any other value
     * gives null.
     */
    private static AiStatus aiStatusOf(int status) {
        switch (status) {
            case 1:
                return AiStatus.BEGIN;
            case 2:
                return AiStatus.CONTINUE;
            case 3:
                return AiStatus.END;
            default:
                return null;
        }
    }

    /**
     * Volume readings from the recorder are not forwarded to JS.
     */
    @Override
    public void onAudioVolume(double volume, int size) {
    }
}
