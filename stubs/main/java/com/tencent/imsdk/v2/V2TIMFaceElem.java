// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a face (emoji) element (type only).
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
}
