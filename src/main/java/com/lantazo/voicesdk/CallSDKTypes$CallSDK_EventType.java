/*
 * Integer codes named for SDK events: registration, call setup and teardown, hold, transfer, busy
 * messages, video and resets. Values run unbroken from 0 to 52, then 54–56, 59–61 and 64. Codes
 * 53, 57, 58, 62 and 63 have no name here, so code that switches on these values needs a default
 * branch.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_EventType {
	public static final int RegisterSuccess = 0;
	public static final int RegisterFailure = 1;
	public static final int FriendInCall = 2;
	/**
	 * Codes 3 to 8, like the other names ending in SendingFailure, each stand for one kind of
	 * outgoing message that failed to send.
	 */
	public static final int InCallSendingFailure = 3;
	public static final int ByeSendingFailure = 4;
	public static final int CallingSendingFailure = 5;
	public static final int AnswerSendingFailure = 6;
	public static final int BusySendingFailure = 7;
	public static final int CancleSendingFailure = 8;
	public static final int IncomingCall = 9;
	public static final int FriendRinging = 10;
	public static final int CallConnected = 11;
	public static final int FriendBusy = 12;
	public static final int MissedCall = 13;
	public static final int CallEnded = 14;
	public static final int UnholdCall = 15;
	public static final int HoldCall = 16;
	public static final int InternalDetachHandler = 17;
	public static final int EventHandlerAttached = 18;
	public static final int EventHandlerDetached = 19;
	public static final int Unregister = 20;
	/**
	 * Transfer events are split: 21–23 and 25–27 here, with hold, unhold, no-answer, missed and
	 * connected variants at 39–43.
	 */
	public static final int TransferIncoming = 21;
	public static final int TransferBusy = 22;
	public static final int TransferSuccessful = 23;
	public static final int BusyMessage = 24;
	public static final int TransferSendingFailure = 25;
	public static final int TransferSuccessSendingFailure = 26;
	public static final int TransferBusySendingFailure = 27;
	public static final int BusyMessageSendingFailure = 28;
	public static final int NoAnswerSendingFailure = 29;
	public static final int NoAnswer = 30;
	public static final int CallBandwidth = 31;
	public static final int SdkError = 32;
	public static final int CallDisconnectedBusy = 33;
	public static final int CallDisconnectedCancelled = 34;
	public static final int AnotherIncomingCall = 35;
	public static final int OfflineFrined = 36;
	public static final int DonotDisturbFriend = 37;
	public static final int AuthRegistrationFailure = 38;
	public static final int TransferHoldCall = 39;
	public static final int TransferUnholdCall = 40;
	public static final int TransferNoAnswer = 41;
	public static final int TransferMissedCall = 42;
	public static final int TransferCallConnected = 43;
	/**
	 * Video events occupy 44–51, plus 56, 60 and 64 further down.
	 */
	public static final int VideoRegisterSuccessful = 44;
	public static final int VideoStarted = 45;
	public static final int VideoEnded = 46;
	public static final int VideoRegisterFailure = 47;
	public static final int VideoStartFailure = 48;
	public static final int VideoEndFailure = 49;
	public static final int VideoEndedBySender = 50;
	public static final int VideoEndedBySenderConfirmation = 51;
	public static final int VoiceTransferUnholdSendingFailed = 52;
	/**
	 * The confirmation codes 54 and 55 are separate from HoldCall 16 and UnholdCall 15, so hold
	 * and unhold each have two codes.
	 */
	public static final int UnholdCallConfirmation = 54;
	public static final int HoldCallConfirmation = 55;
	public static final int VideoStartedConfirmation = 56;

	public static final int CallSDKReset = 59;
	public static final int VideoStartedByOtherEnd = 60;
	public static final int CallDropped = 61;
	public static final int VideoConnected = 64;

	final CallSDKTypes outer;

	public CallSDKTypes$CallSDK_EventType(CallSDKTypes outer) {
		this.outer = outer;
	}
}
