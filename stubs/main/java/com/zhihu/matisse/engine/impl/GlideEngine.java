// Stand-in for Matisse (image/video picker): the Glide thumbnail engine (unused by the platform picker).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
