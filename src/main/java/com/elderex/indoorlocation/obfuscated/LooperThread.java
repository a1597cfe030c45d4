/*
 * A HandlerThread that carries a task and a handler for callers to fill in.
 */
package com.elderex.indoorlocation.obfuscated;

import android.os.Handler;
import android.os.HandlerThread;

public final class LooperThread extends HandlerThread {
	
	public Runnable task;
	public Handler handler;

	public LooperThread(String name){
		super(name);
	}
	
}
