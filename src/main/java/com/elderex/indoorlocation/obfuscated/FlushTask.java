package com.elderex.indoorlocation.obfuscated;

/**
 * Flushes saved position log batches and reschedules itself every minute.
 *
 */
final class FlushTask implements Runnable {

	/**
	 * Outer PositionHistoryLogger object
	 */
	private PositionHistoryLogger outerThis;
	/**
	 * @param outerThis logger whose batches are flushed
	 */
	FlushTask(PositionHistoryLogger outerThis){
		this.outerThis = outerThis;
	}

	@Override
	public final void run(){
		this.outerThis.flushBatches();
		// flushBatches has just cleared the queue, so this repost is the only pending copy. 60000
		// ms is one minute.
		this.outerThis.handler.postDelayed(this, 60000);
	}

}
