// Stand-in for the vendor's MP4 muxer: the app only declares fields of this type and never calls it.
package com.microembed.sccodec;

public class MP4Muxer {
}
