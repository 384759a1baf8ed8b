package io.dcloud.uniplugin.homebean;

/** The wake-up engine takes the same credentials as the SDK init. */
public class InitAeeParams extends InitParams {
}
