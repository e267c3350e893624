// Stand-in for RongCloud IMLib's coordinate type of a shared location (the stand-in shares none).
package io.rong.imlib.location;

public enum RealTimeLocationType {
}
