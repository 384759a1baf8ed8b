/*
 * Runs speech recognition inside an Android service that bound clients reach through the binder. A
 * client starts one of four sessions: real-time transcription, dictation, a zh_cn model recogniser
 * or a mul_cn model recogniser. A successful start sets that session's running flag and tells the
 * shared AudioRecorderManager to record with data type 1 to 4. onAudioData then writes each buffer
 * to the engine matching its type. Engine results and errors pass through the four callback
 * objects to the stored JS callback. A final status or an error stops engine and recorder and
 * makes the notification clearable.
 */
package io.dcloud.uniplugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.iflytek.sparkchain.core.asr.Vad;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.uniplugin.homebean.AsrParams;
import io.dcloud.uniplugin.homebean.InitWorldAsrParams;
import io.dcloud.uniplugin.homebean.InitZhAsrParams;
import io.dcloud.uniplugin.homebean.RtasrParams;
import io.dcloud.uniplugin.utils.AudioRecorderManager;
import io.dcloud.uniplugin.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音前台服务，负责语音识别引擎与录音的调度
 */
public class XFService extends Service implements AudioRecorderManager.AudioDataCallback {

    private static final String TAG = "XFService";
    /**
     * The channel id and notification id are shared by the ongoing recording notification and the
     * finished one, so updateNotificationToNormal replaces the foreground notification under the
     * same id rather than adding a second one.
     */
    private static final String CHANNEL_ID = "recording_foreground_service";
    private static final int NOTIFICATION_ID = 1001;


    /**
     * Each running flag is set only after its engine's start returned 0, and it is cleared by the
     * matching stop...AndRecord method. While a flag is set, a new start of that kind is refused
     * with code 10099.
     */
    private boolean isRunRtasr = false;
    private boolean isRunAsr = false;

    /**
     * Engines are created on first use and kept for the life of the service. The stop methods
     * never null them, so a later start reuses the same instance with whatever settings it already
     * holds.
     */
    private RTASR mRTASR;
    /**
     * Each stored JS callback receives every result and error of its session. The next start that
     * passes the running check replaces it.
     */
    private UniJSCallback rtasrCallback;

    private ASR mAsr = null;
    private UniJSCallback asrCallback;

    private ASR zhAsr = null;
    private boolean isRunZhAsr = false;
    private UniJSCallback zhAsrCallback;

    private boolean isRunWorldAsr = false;
    private ASR worldAsr = null;
    private UniJSCallback worldAsrCallback;

    /**
     * One recorder reference serves all four session kinds. Every stop...AndRecord stops it and
     * sets it to null, whichever session started it, and every successful start fetches the
     * singleton again when the field is null.
     */
    private AudioRecorderManager audioRecorderManager;

    /**
     *将sdk提供的实时转写识别结果同步回调给开发者
     */
    RTASRCallbacks mRtAsrCallbacks = new RTASRCallbacks() {
        // Copies the transcript, the session id and the translation fields (src, dst, transStatus)
        // of each result into one map for JS.
        @Override
        public void onResult(RTASR.RtAsrResult result, Object usrTag) {
            String data = result.getData();
            String rawResult = result.getRawResult();
            int status = result.getStatus();
            String sid = result.getSid();

            String src = result.getTransResult().getSrc();
            String dst = result.getTransResult().getDst();
            int transStatus = result.getTransResult().getStatus();

            Map map2 = new HashMap();
            map2.put("data", data);
            map2.put("rawResult", rawResult);
            map2.put("status", status);
            map2.put("src", src);
            map2.put("dst", dst);
            map2.put("sid", sid);
            map2.put("transStatus", transStatus);
            Log.e(TAG, "实时语音转写: status：" + status + "data：" + data);

            // Status 3 is treated as the end of a transcription session. Engine and recorder are
            // stopped and the notification is made clearable first, and the final result is still
            // delivered to JS afterwards.
            if (status == 3) {
                Log.e(TAG, "关闭通知 ");
                stopRtasrAndRecord();
                updateNotificationToNormal();
            }

            setResultKeepAlive(rtasrCallback, 0, map2, "成功");

        }

        // An error ends the session the same way as status 3. The engine's error code then goes
        // out as the code field, so JS can tell it apart from the 0 sent with normal results.
        @Override
        public void onError(RTASR.RtAsrError error, Object usrTag) {
            //  使用HashMap构建错误信息
            int errCode = error.getCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            Log.d(TAG, "实时语音转写错误:" + "errCode:" + errCode + ",errMsg:" + errMsg);
            // An empty engine message is replaced, so both msg and data.msg always carry text.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            Map map2 = new HashMap();
            map2.put("sid", sid);
            map2.put("msg", errMsg);

            stopRtasrAndRecord();
            updateNotificationToNormal();
            setResultKeepAlive(rtasrCallback, errCode, map2, errMsg);

        }

        // Speech begin and end events are not forwarded to JS.
        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }
    };

    /**
     * Dictation results use the begin and end that the result itself reports. The two model
     * recognisers below derive those values from the VAD list instead.
     */
    AsrCallbacks mAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult result, Object o) {
            // 获取最佳匹配的文本
            int begin = result.getBegin();
            int end = result.getEnd();
            int status = result.getStatus();
            String bestMatchText = result.getBestMatchText();
            String sid = result.getSid();
            // 获取VAD（语音活动检测）结果
            List<Vad> vads = result.getVads();
            // 获取转写结果
            List<Transcription> transcriptions = result.getTranscriptions();
            // 构建结果Map
            Map map = new HashMap();
            map.put("bestMatchText", bestMatchText);
            map.put("begin", begin);
            map.put("end", end);
            map.put("status", status);
            map.put("sid", sid);
            map.put("vads", vads);
            map.put("transcriptions", transcriptions);
            Log.e(TAG, "语音听写: " + "{begin:" + begin + ",end:" + end + ",status:" + status + ",result:" + bestMatchText + ",sid:" + sid + "}");

            // For dictation the closing status is 2, not the 3 used by real-time transcription.
            if (status == 2) {
                stopAsrAndRecord();
                updateNotificationToNormal();
            }
            setResultKeepAlive(asrCallback, 0, map, "成功");
        }

        // Errors stop dictation and recording before JS is told, so a new asr call made from the
        // error handler passes the running check.
        @Override
        public void onError(ASR.ASRError error, Object o) {
            // 获取错误代码和错误信息
            int errCode = error.getCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            String errInfo = "语音听写出错！" + "错误信息:" + errMsg + "，Sid:" + sid;
            // 使用 Log 记录错误信息
            Log.e(TAG, "语音听写错误: " + errInfo);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            stopAsrAndRecord();
            updateNotificationToNormal();
            // 构建错误信息Map
            Map map2 = new HashMap();
            map2.put("sid", sid);
            map2.put("msg", errMsg);
            setResultKeepAlive(asrCallback, errCode, map2, errMsg);

        }

        // Volume readings and speech begin and end events from the dictation engine are ignored.
        @Override
        public void onRecordVolume(double v, int i) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }
    };
    /**
     * Results of the zh_cn model recogniser end up in zhAsrCallback, and its status 2 or any error
     * stops only the zhAsr session.
     */
    AsrCallbacks zhAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult result, Object o) {
            // 获取最佳匹配的文本
            String bestMatchText = result.getBestMatchText();
            int status = result.getStatus();
            String sid = result.getSid();
            // 获取VAD（语音活动检测）结果
            List<Vad> vads = result.getVads();
            // 获取转写结果
            List<Transcription> transcriptions = result.getTranscriptions();
            // 初始化变量
            int begin = -1, end = -1;
            // 遍历所有VAD结果，取最后一段
            for (Vad vad : vads) {
                // Each pass overwrites both values, so they end up as the bounds of the last
                // segment. For segments (0, 120) and (150, 300), begin is 150 and end is 300. An
                // empty list leaves both at -1.
                begin = vad.getBegin();
                end = vad.getEnd();
            }
            // 构建结果Map
            Map map = new HashMap();
            map.put("bestMatchText", bestMatchText);
            map.put("begin", begin);
            map.put("end", end);
            map.put("status", status);
            map.put("sid", sid);
            map.put("vads", vads);
            map.put("transcriptions", transcriptions);
            Log.e(TAG, "中文语音大模型识别: " + "{begin:" + begin + ",end:" + end + ",status:" + status + ",result:" + bestMatchText + ",sid:" + sid + "}");

            if (status == 2) {
                stopZhAsrAndRecord();
                updateNotificationToNormal();
            }
            setResultKeepAlive(zhAsrCallback, 0, map, "成功");

        }

        @Override
        public void onError(ASR.ASRError error, Object usrTag) {
            // 获取错误代码和错误信息
            int errCode = error.getCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            String errInfo = "中文语音大模型识别出错！" + "错误信息:" + errMsg + "，Sid:" + sid;
            // 使用 Log 记录错误信息
            Log.e(TAG, "中文语音大模型识别错误: " + errInfo);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            // 构建错误信息Map
            Map map2 = new HashMap();
            map2.put("sid", sid);
            map2.put("msg", errMsg);
            // As with dictation, the engine and recorder are stopped before the error code reaches
            // JS.
            stopZhAsrAndRecord();
            updateNotificationToNormal();
            setResultKeepAlive(zhAsrCallback, errCode, map2, errMsg);

        }

        @Override
        public void onRecordVolume(double v, int i) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }
    };


    /**
     * Handles the mul_cn model recogniser like the zh_cn callbacks above, with the same
     * last-segment begin and end. It reports to worldAsrCallback and stops only the worldAsr
     * session.
     */
    AsrCallbacks worldAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult result, Object o) {
            // 获取最佳匹配的文本
            String bestMatchText = result.getBestMatchText();
            int status = result.getStatus();
            String sid = result.getSid();
            // 获取VAD（语音活动检测）结果
            List<Vad> vads = result.getVads();
            // 获取转写结果
            List<Transcription> transcriptions = result.getTranscriptions();
            // 初始化变量
            int begin = -1, end = -1;
            // 遍历所有VAD结果，取最后一段
            for (Vad vad : vads) {
                // The same last-segment rule applies: an empty VAD list sends begin and end as -1.
                begin = vad.getBegin();
                end = vad.getEnd();
            }
            // 构建结果Map
            Map map = new HashMap();
            map.put("bestMatchText", bestMatchText);
            map.put("begin", begin);
            map.put("end", end);
            map.put("status", status);
            map.put("sid", sid);
            map.put("vads", vads);
            map.put("transcriptions", transcriptions);
            Log.e(TAG, "多语种语音大模型识别: " + "{begin:" + begin + ",end:" + end + ",status:" + status + ",result:" + bestMatchText + ",sid:" + sid + "}");

            if (status == 2) {
                stopWorldAsrAndRecord();
                updateNotificationToNormal();
            }
            setResultKeepAlive(worldAsrCallback, 0, map, "成功");

        }

        @Override
        public void onError(ASR.ASRError error, Object usrTag) {
            // 获取错误代码和错误信息
            int errCode = error.getCode();
            String errMsg = error.getErrMsg();
            String sid = error.getSid();
            String errInfo = "多语种语音大模型识别出错！" + "错误信息:" + errMsg + "，Sid:" + sid;
            // 使用 Log 记录错误信息
            Log.e(TAG, "多语种语音大模型识别错误: " + errInfo);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "未知错误，请联系开发人员";
            }
            // 构建错误信息Map
            Map map2 = new HashMap();
            map2.put("sid", sid);
            map2.put("msg", errMsg);
            stopWorldAsrAndRecord();
            updateNotificationToNormal();
            setResultKeepAlive(worldAsrCallback, errCode, map2, errMsg);

        }

        @Override
        public void onRecordVolume(double v, int i) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }
    };

    /**
     * A single binder instance is returned to every client. Its getService hands out this service
     * object, so clients call the start and stop methods directly on it.
     */
    private final IBinder binder = new RecordingBinder();

    /**
     * Only creates the transcription engine and registers its callbacks. The appid is used on the
     * first call alone, because a later call finds mRTASR set and keeps the existing engine. The
     * callback is answered once and is not stored.
     */
    public void initRtasr(String appid, UniJSCallback callback) {
        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }
        if (mRTASR == null) {
            mRTASR = new RTASR(appid);
            mRTASR.registerCallbacks(mRtAsrCallbacks);
        }
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * The callback is stored only after the checks below, so a rejected call does not replace the
     * callback of the running session.
     */
    public void rtasr(RtasrParams params,  UniJSCallback callback) {
        if (mRTASR == null) {
            Log.e(TAG, "实时语音转写未初始化: ");
            setResult(callback, 10099, "实时语音转写未初始化", "实时语音转写未初始化");
            return;
        }
        if (isRunRtasr) {
            setResult(callback, 10099, "实时语音转写已运行", "实时语音转写已运行");
            return;
        }
        rtasrCallback = callback;
        // Optional settings are applied only when present. Nothing here clears a value set on the
        // same engine by an earlier session.
        if (!TextUtils.isEmpty(params.getTargetLang())) {
            mRTASR.targetLang(params.getTargetLang());
        }
        if (!TextUtils.isEmpty(params.getPd())) {
            mRTASR.pd(params.getPd());
        }
        // 说话人分离
        if (params.getRoleType() != null) {
            mRTASR.roleType(params.getRoleType());
        }
        // lang is passed on without any check, unlike the optional settings above.
        mRTASR.lang(params.getLang());
        // Each session starts with a fresh hyphen-free UUID as its tag. A non-zero return goes to
        // JS as the code, and the running flag stays false.
        int ret = mRTASR.start(StringUtils.getUUIDWithoutHyphens());
        if (ret != 0) {
            setResult(callback, ret, "转写启动出错", "转写启动出错");
        } else {
            isRunRtasr = true;
            // 开始录音
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            // Data type 2 makes onAudioData route the recorder's buffers to mRTASR.
            audioRecorderManager.startRecord(2);
            audioRecorderManager.registerCallBack(this);
        }
    }

    /**
     * Always reports success, even when no session ran, because stopRtasrAndRecord tolerates a
     * missing engine.
     */
    @UniJSMethod(uiThread = false)
    public void stopRtasr(UniJSCallback callback) {
        stopRtasrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * The flag is cleared even when mRTASR is null. The recorder and engine are stopped only when
     * the engine exists, with the recorder first. Because the recorder field is shared, this also
     * stops recording for any other running session.
     */
    private void stopRtasrAndRecord() {
        isRunRtasr = false;
        if (mRTASR != null) {
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
            }
            mRTASR.stop();
            Log.e(TAG, "stopRtasr: 停止语音转写");
        }
    }


    /**
     * Dictation has no separate init step: the engine is made on first use. The callback is stored
     * before start, so even a failed start leaves it as asrCallback.
     */
    public void asr(AsrParams params, UniJSCallback callback) {
        if (isRunAsr) {
            setResult(callback, 10099, "语音听写已运行", "语音听写已运行");
            return;
        }
        asrCallback = callback;
        if (mAsr == null) {
            mAsr = new ASR();
        }
        // 音频语言
        mAsr.language(params.getLanguage());

        // 识别领域
        mAsr.domain(params.getDomain());

        // 方言/口音
        mAsr.accent(params.getAccent());

        // language, domain, accent and vadEos are passed on every call whatever the params hold,
        // while dwa is applied only when non-empty.
        mAsr.vadEos(params.getVadEos());

        // 注册回调
        mAsr.registerCallbacks(mAsrCallbacks);
        // 开启VAD信息返回
        mAsr.vinfo(true);

        if (!TextUtils.isEmpty(params.getDwa())) {
            // 开启动态修正
            mAsr.dwa(params.getDwa());
        }


        // A non-zero return is only reported to JS. No recording starts, and isRunAsr stays false,
        // so the call can be retried.
        int ret = mAsr.start(StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "asr: " + ret);
        if (ret != 0) {
            // 返回值为0说明正常调用，会在callbacks中返回，否则错误
            setResult(callback, ret, "语音听写启动出错", "语音听写启动出错");
        } else {
            isRunAsr = true;
            // 开始录音
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            // Data type 1 routes recorded buffers to mAsr in onAudioData.
            audioRecorderManager.startRecord(1);
            audioRecorderManager.registerCallBack(this);
        }
    }

    /**
     * Reports success whether or not a dictation session was running.
     */
    public void stopAsr(UniJSCallback callback) {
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
     * Configures and also starts a session. The engine is built once with fixed zh_cn, slm and
     * mandarin arguments, and each call then applies only the options that are non-null or
     * non-empty.
     */
    public void initZhAsr(InitZhAsrParams params, UniJSCallback callback) {
        if (isRunZhAsr) {
            setResult(callback, 10099, "中文语音大模型已运行", "中文语音大模型已运行");
            return;
        }
        zhAsrCallback = callback;
        if (zhAsr == null) {
            // slm 大模型
            zhAsr = new ASR("zh_cn", "slm", "mandarin");
        }
        if (params.getVgap() != null) {
            zhAsr.vgap(params.getVgap());
        }

        if (params.getVadEos() != null) {
            zhAsr.vadEos(params.getVadEos());
        }

        // 动态修正
        if (!TextUtils.isEmpty(params.getDwa())) {
            zhAsr.dwa(params.getDwa());
        }
        // 标点符号
        if (params.getPtt() != null) {
            zhAsr.ptt(params.getPtt());
        }
        if (params.getSmth() != null) {
            zhAsr.smth(params.getSmth());
        }

        // 数值转换功能
        if (params.getNunum() != null) {
            zhAsr.nunum(params.getNunum());
        }


        // 注册回调
        zhAsr.registerCallbacks(zhAsrCallbacks);


        int ret = zhAsr.start(StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "zhAsr: " + ret);
        if (ret != 0) {
            // 返回值为0说明正常调用，会在callbacks中返回，否则错误
            setResult(callback, ret, "中文语音大模型识别启动出错", "中文语音大模型识别启动出错");
        } else {
            isRunZhAsr = true;
            // 开始录音
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            // Data type 3 routes recorded buffers to zhAsr.
            audioRecorderManager.startRecord(3);
            audioRecorderManager.registerCallBack(this);
        }
    }

    public void stopZhAsr(UniJSCallback callback) {
        stopZhAsrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

    /**
     * Like the other stop helpers, this clears the shared recorder reference, so any other session
     * that is still running stops receiving audio too.
     */
    private void stopZhAsrAndRecord() {
        isRunZhAsr = false;
        if (zhAsr != null) {
            if (audioRecorderManager != null) {
                audioRecorderManager.stopRecord();
                audioRecorderManager = null;
            }
            zhAsr.stop(false);
            Log.e(TAG, "stopAsr: 停止中文语音大模型识别");
        }
    }


    /**
     * Follows the initZhAsr flow with an engine built from mul_cn, slm and mandarin. Only vgap,
     * vadEos and ln can be set, and data type 4 routes the audio to worldAsr.
     */
    public void initWorldAsr(InitWorldAsrParams params, UniJSCallback callback) {
        if (isRunWorldAsr) {
            setResult(callback, 10099, "多语种语音大模型已运行", "多语种语音大模型已运行");
            return;
        }
        worldAsrCallback = callback;
        if (worldAsr == null) {
            worldAsr = new ASR("mul_cn", "slm", "mandarin");
        }
        if (params.getVgap() != null) {
            worldAsr.vgap(params.getVgap());
        }

        if (params.getVadEos() != null) {
            worldAsr.vadEos(params.getVadEos());
        }
        // 指定语种
        if (!TextUtils.isEmpty(params.getLn())) {
            worldAsr.ln(params.getLn());
        }


        // 注册回调
        worldAsr.registerCallbacks(worldAsrCallbacks);

        // A failed start is reported once through the non-keep-alive callback. isRunWorldAsr stays
        // false, so the next call is accepted.
        int ret = worldAsr.start(StringUtils.getUUIDWithoutHyphens());
        Log.e(TAG, "zhAsr: " + ret);
        if (ret != 0) {
            // 返回值为0说明正常调用，会在callbacks中返回，否则错误
            setResult(callback, ret, "多语种语音大模型识别启动出错", "多语种语音大模型识别启动出错");
        } else {
            isRunWorldAsr = true;
            // 开始录音
            if (audioRecorderManager == null) {
                audioRecorderManager = AudioRecorderManager.getInstance();
            }
            audioRecorderManager.startRecord(4);
            audioRecorderManager.registerCallBack(this);
        }
    }

    public void stopWorldAsr(UniJSCallback callback) {
        stopWorldAsrAndRecord();
        setResult(callback, 0, "操作成功", "成功");
    }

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
     * onCreate runs before the first onStartCommand, so the channel exists by the time
     * startForeground posts the recording notification on Android 8 and later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        // The recorder is fetched here so the field is set before the first session. The stop
        // methods later null it, and the start methods fetch it again.
        audioRecorderManager = AudioRecorderManager.getInstance();
    }

    /**
     * A null intent, which Android can pass when restarting a START_STICKY service, is ignored, as
     * is any other action.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("START_RECORDING".equals(action)) {
                startForegroundRecording();
            } else if ("STOP_RECORDING".equals(action)) {
                // stopSelf ends the service only once no client is still bound. onDestroy then
                // stops any session that is running.
                stopForeground(true);
                stopSelf();
            }
        }
        return START_STICKY; // 服务被杀死后自动重启
    }

    /**
     * Posts the recognition-finished notification under NOTIFICATION_ID, replacing the ongoing
     * one, and marks it clearable. Every session end calls it, whatever the session kind.
     */
    private void updateNotificationToNormal() {
        // 创建普通通知
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("语音识别")
                .setContentText("识别已结束")
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setOngoing(false) // 设置可被清除
                .build();

        // 更新通知
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Places the service in the foreground with the ongoing recording notification. It is reached
     * only through the START_RECORDING intent.
     */
    private void startForegroundRecording() {
        Notification notification = createRecordingNotification();
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Each buffer goes to at most one engine, chosen by dataType and only if that engine exists. A
     * non-zero write result is only logged and does not end the session.
     */
    @Override
    public void onAudioData(byte[] buffer, int size, int dataType) {
        // 按数据类型写入对应的识别引擎
        if (dataType == 1 && mAsr != null) {
            int ret = mAsr.write(buffer);
            if (ret != 0) {
                Log.e(TAG, "语音听写写入错误: " + ret);
            }
        }
        if (dataType == 2 && mRTASR != null) {
            int ret = mRTASR.write(buffer);
            if (ret != 0) {
                Log.e(TAG, "语音转写写入错误: " + ret);
            }
        }
        if (dataType == 3 && zhAsr != null) {
            int ret = zhAsr.write(buffer);
            if (ret != 0) {
                Log.e(TAG, "中文语音大模型识别写入错误: " + ret);
            }
        }
        if (dataType == 4 && worldAsr != null) {
            int ret = worldAsr.write(buffer);
            if (ret != 0) {
                Log.e(TAG, "多语种语音大模型识别写入错误: " + ret);
            }
        }

    }

    /**
     * Volume updates from the recorder are ignored.
     */
    @Override
    public void onAudioVolume(double volumeRange, int volumeElapsedTime) {
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8. On older versions the builder's channel
        // id is unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "录音服务",
                    NotificationManager.IMPORTANCE_LOW  // 避免通知音
            );
            channel.setDescription("实时语音转写录音服务");
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * setOngoing(true) keeps the notification from being swiped away while recording, and setWhen
     * stamps it with the time it was built.
     */
    private Notification createRecordingNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("语音识别")
                .setContentText("正在识别...")
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setOngoing(true) // 设置不可被清除
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * Sessions still running end with the service: their engines and the shared recorder stop,
     * and the recorder lets go of this service.
     */
    @Override
    public void onDestroy() {
        if (isRunRtasr || isRunAsr || isRunZhAsr || isRunWorldAsr) {
            stopRtasrAndRecord();
            stopAsrAndRecord();
            stopZhAsrAndRecord();
            stopWorldAsrAndRecord();
            // Clearing the recorder's registered callback lets the singleton stop calling back
            // into this destroyed service.
            AudioRecorderManager.getInstance().registerCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class RecordingBinder extends Binder {


        public XFService getService() {
            return XFService.this;
        }
    }

    /**
     * Answers a one-shot call with a JSON object of code, data and msg, and skips a null callback
     * silently. Code 0 marks success here and in every result sent to the session callbacks.
     */
    private void setResult(UniJSCallback callback, Integer code, Object data, String msg) {
        if (callback != null) {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("data", data);
            json.put("msg", msg);
            callback.invoke(json);
        }
    }

    /**
     * Sends the same JSON shape through invokeAndKeepAlive, which leaves the JS callback usable
     * for further calls. Each session relies on this, since one callback receives every partial
     * result, the final one and any error.
     */
    private void setResultKeepAlive(UniJSCallback callback, Integer code, Object data, String msg) {
        if (callback != null) {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("data", data);
            json.put("msg", msg);
            callback.invokeAndKeepAlive(json);
        }
    }
}
