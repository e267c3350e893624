// Stand-in for RongCloud IMLib's real-time location states and error codes.
package io.rong.imlib.location;

public class RealTimeLocationConstant {

    public enum RealTimeLocationStatus {
        RC_REAL_TIME_LOCATION_STATUS_IDLE,
        RC_REAL_TIME_LOCATION_STATUS_OUTGOING,
        RC_REAL_TIME_LOCATION_STATUS_INCOMING,
        RC_REAL_TIME_LOCATION_STATUS_CONNECTED
    }

    public enum RealTimeLocationErrorCode {
        RC_REAL_TIME_LOCATION_SUCCESS,
        /** No location sharing session exists for the conversation. */
        RC_REAL_TIME_LOCATION_NOT_INIT
    }
}
