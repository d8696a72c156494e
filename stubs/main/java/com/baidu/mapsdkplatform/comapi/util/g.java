// Stand-in for the Baidu map SDK's util.g (system info): b() is the folder the SDK keeps its files in.
package com.baidu.mapsdkplatform.comapi.util;

public class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public String b() {
        return System.getProperty("java.io.tmpdir");
    }
}
