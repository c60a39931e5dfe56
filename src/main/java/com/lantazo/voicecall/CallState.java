/*
 * Keeps the flags and values of the current call in one lazily created instance that the call code
 * reads and writes through getters and setters. reset returns each field except videoCall to its
 * starting value and then drops the instance. The next getInstance therefore builds a fresh
 * object, while a reference kept from before still points at the old one.
 */
package com.lantazo.voicecall;

public class CallState {
    private static CallState instance;
    private boolean speakerOn = false;
    private boolean incoming;
    private boolean connected;
    /**
     * Starts at 1, and reset restores 1, while every other number returns to 0.
     */
    private int callMode = 1;
    /**
     * A separate counter from retryTimes; both start at 0 and reset clears both.
     */
    private int retryCount;
    private boolean videoReceived = false;
    private boolean engaged = false;
    private int retryTimes = 0;

    private boolean muted = false;
    private boolean videoEnabled = false;
    private String friendName = "";
    private String statusText = "";
    private long startTime = 0;
    /**
     * Package visible as well as behind its accessors, so classes in this package may read or
     * write it directly.
     */
    int callStatus = 0;
    private boolean videoCall = false;
    private int callType=0;




    /**
     * Created on first use and again after each reset, so callers should not cache the result
     * across a reset.
     */
    public static CallState getInstance() {
        if (instance == null) {
            instance = new CallState();
        }
        return instance;
    }
    /**
     * Clears the current object first, so code still holding it sees the cleared values rather
     * than the last call's.
     */
    public void reset(){
        callMode = 1;
        muted=false;
        videoEnabled = false;
        startTime = 0;
        incoming=false;
        connected = false;
        videoReceived = false;
        engaged = false;
        retryTimes = 0;
        callType=0;
        friendName="";
        speakerOn=false;
        statusText="";
        retryCount=0;
        callStatus=0;
        // After this, setters called on the old object no longer reach later getInstance callers.
        instance=null;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speaker) {
        this.speakerOn = speaker;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public boolean isEngaged() {
        return engaged;
    }

    public void setEngaged(boolean engaged) {
        this.engaged = engaged;
    }

    public boolean isVideoReceived() {
        return videoReceived;
    }

    public void setVideoReceived(boolean videoReceived) {
        this.videoReceived = videoReceived;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getCallMode() {
        return callMode;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }
}
