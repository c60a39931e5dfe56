package com.lantazo.voicecall.media;

import java.util.LinkedList;
import java.util.Queue;

/**
 * This class acts as a shared buffer between producer and consumer.
 * Consumer is OpponentVideoRenderThread.
 */

public class FrameQueue {

	/**
	 * When 10 frames are held, offerFrame drops the oldest. The newest frame is always kept.
	 */
	private int maxFrames = 10;
	private Queue<byte[]> frames;
	
	public FrameQueue(){
		frames = new LinkedList<>();
	}
	
	public synchronized int size(){
		return frames.size();
	}
	
	public synchronized void offerFrame(byte[] data){
		if(frames.size()>=maxFrames){
			frames.remove();
		}
		frames.add(data);
	}
	
	public synchronized byte[] pollFrame(){
		// Returns null when empty instead of throwing.
		return frames.size()>0?frames.poll():null;
	}
	
	public synchronized void clearFrames(){
		if(frames.size()>0) frames.clear();
	}
}
