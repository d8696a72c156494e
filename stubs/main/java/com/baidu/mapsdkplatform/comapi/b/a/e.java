// Stand-in for the Baidu map SDK's b.a.e: orders log files newest first.
package com.baidu.mapsdkplatform.comapi.b.a;

import java.io.File;
import java.util.Comparator;

class e implements Comparator<File> {
    @Override
    public int compare(File x, File y) {
        return Long.compare(y.lastModified(), x.lastModified());
    }
}
