/*
 * Plain holder for one incoming-call push: each field starts at Java's default (null, 0 or false)
 * and changes only through its setter, which stores the value as given.
 */
package com.lantazo.voicecall;

/**
 * The fields of an incoming-call push (action 374): the voice server to register with, the call
 * id, caller and callee ids, call type, the caller's device type and calling mode, and the optional
 * extra node.
 */
public class CallPushDTO {

    private String serverIp;
    private int serverPort;
    /**
     * Kept as text, while the caller and callee ids are numeric.
     */
    private String callId;
    private long callerId;
    private long calleeId;
    private int callType;
    private int deviceType;
    private int callingMode;
    /**
     * extraNodeId and hasExtraNode are set independently; nothing in this class ties one to the
     * other.
     */
    private long extraNodeId;
    private boolean hasExtraNode;

    public String getServerIp() {
        return serverIp;
    }

    /**
     * No format or range check happens here or in the port setter.
     */
    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public long getCallerId() {
        return callerId;
    }

    public void setCallerId(long callerId) {
        this.callerId = callerId;
    }

    public long getCalleeId() {
        return calleeId;
    }

    public void setCalleeId(long calleeId) {
        this.calleeId = calleeId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getCallingMode() {
        return callingMode;
    }

    public void setCallingMode(int callingMode) {
        this.callingMode = callingMode;
    }

    public void setExtraNodeId(long extraNodeId) {
        this.extraNodeId = extraNodeId;
    }

    public void setHasExtraNode(boolean hasExtraNode) {
        this.hasExtraNode = hasExtraNode;
    }
}
