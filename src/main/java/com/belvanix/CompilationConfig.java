package com.belvanix;

public class CompilationConfig {
    // 渠道编号, 小米 = 22 (GameSDK.chanelId)
    public static int _compilation_sdktype = 22;
}
