// Stand-in for the FastVideoPlayer library: only an unused field names it, so it is empty.
package com.hengyi.fastvideoplayer.library;

public class FastVideoPlayer {
}
