// Stand-in for GSYVideoPlayer's GSYVideoHelper (GSYVideoPlayer is not served by any registry). The
// clip grid only holds a field of this type and calls nothing on it.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoHelper {
}
