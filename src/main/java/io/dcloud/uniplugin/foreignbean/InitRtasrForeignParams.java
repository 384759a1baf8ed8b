package io.dcloud.uniplugin.foreignbean;

/** Real-time transcription is set up with the same region and key as file transcription. */
public class InitRtasrForeignParams extends InitRaasrForeignParams {
}
