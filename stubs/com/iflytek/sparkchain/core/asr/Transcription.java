package com.iflytek.sparkchain.core.asr;

/**
 * Part of the SparkChain stand-in: a recognised phrase. Nothing here recognises words, so results
 * carry none.
 */
public class Transcription {
}
