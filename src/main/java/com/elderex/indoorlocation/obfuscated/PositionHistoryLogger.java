package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.logger.Logger;
import com.elderex.indoorlocation.logger.PositionLog;
import com.elderex.indoorlocation.logger.PositionLogBatch;
import com.elderex.log.LogItem;
import com.elderex.log.LogsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PositionHistoryLogger extends Logger {
	public static final String TAG = PositionHistoryLogger.class.getCanonicalName();
	/**
	 * Where the position batches are posted.
	 */
	public static String POSITION_LOGS_URL = "https://manager.example/u_applications/il_log_multi";

	private Context context;
	private String appKey;


	/**
	 * Main-thread handler that drives the periodic flush.
	 */
	final Handler handler;

	public PositionHistoryLogger(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		// Bound to the main looper, so the periodic FlushTask and its disk reads run on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
	}


	/**
	 * Called in a loop with a 1 minute delay between calls.
	 * Submits all position log batches that were saved to disk to the logs manager.
	 * Submitted batches are deleted.
	 */
	public final void flushBatches() {
		ArrayList<PositionLogBatch> batchesList = PositionLogStorage.loadAllBatches(context);

		for (PositionLogBatch batch : batchesList) {
			try {
				LogItem item = new LogItem(LoganSquare.serialize(batch), appKey);
				List<String> l = new ArrayList<>();
				l.add(TAG);
				item.setTags(l);
				LogsManager.addLog(context, item);

				// The file is deleted only after addLog; if serializing fails, the file stays for
				// the next flush. The name must match the timestamp-based name PositionLogStorage
				// writes.
				FileStorage.deleteInternalFile(context, batch.timestamp + ".json", "elderex_indoor_location_position_history_logs");

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Drops the queued FlushTask before FlushTask.run reposts itself, so one delayed flush stays
		// pending.
		handler.removeCallbacksAndMessages(null);
	}



	@Override
	public void log(PositionLog pLog) {
		// Nothing is stored without a non-empty app key.
		if (appKey != null && !appKey.equals("")) {
			// The append fails when no batch exists or the latest one is full. A flush is then
			// run, a new batch is started and the position is appended again. The second result
			// is ignored.
			if (!PositionLogStorage.appendPosition(context, new PositionLogBatch.SinglePosition(pLog.lat, pLog.lon, pLog.origin))) {
				new FlushTask(this).run();
				PositionLogStorage.saveBatch(context, new PositionLogBatch(pLog.app_namespace, pLog.user_uuid, pLog.map_uuid));
				PositionLogStorage.appendPosition(context, new PositionLogBatch.SinglePosition(pLog.lat, pLog.lon, pLog.origin));
			}
		}
	}


}
