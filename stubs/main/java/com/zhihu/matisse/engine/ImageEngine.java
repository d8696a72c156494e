// Stand-in for Matisse (image/video picker): how the picker loads thumbnails (unused by the platform picker).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
