package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.logger.PositionLogBatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores position logs in files on the device. Uses file names as primary keys.
 *
 */
public class PositionLogStorage
{
	private static String TAG = PositionLogStorage.class.getCanonicalName();

	/**
	 * Saves batch to the internal storage if no equivalent batch is found.
	 *
	 * @param context Context
	 * @param newBatch batch to be saved
	 */
	static void saveBatch(Context context, PositionLogBatch newBatch)
	{
		ArrayList<PositionLogBatch> batches = loadAllBatches(context);

		for (PositionLogBatch batch : batches)
		{
			if (batch.timestamp.equals(newBatch.timestamp))
			{
				Log.e(TAG, "Log of this timestamp already exists!");
				return;
			}
		}


			try
			{
				new StringBuilder("Creating a new log file for map: ").append(newBatch.map_uuid);

				FileStorage.writeInternalJson(context,
						new JSONObject(LoganSquare.serialize(newBatch)),
						newBatch.timestamp + ".json",
						"elderex_indoor_location_position_history_logs");
			}
			catch (JSONException | IOException e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * Returns true if position append was successful and false if it was not. In this case a new batch should be saved
	 * to disk and other positions should be streamed there. This is done automatically by the {@link
	 * PositionHistoryLogger}
	 *
	 * @param context Context
	 * @param position position to append
	 * @return whether the position was appended
	 */
	static synchronized boolean appendPosition(Context context, PositionLogBatch.SinglePosition position)
	{
		PositionLogBatch currentBatch = loadLatestBatch(context);

		if (currentBatch != null)
		{
			// The check is size > 1000, so a batch holding exactly 1000 still takes one more. A
			// batch can therefore reach 1001 positions.
			if (currentBatch.position_history.size() > 1000)
			{
				return false;
			}
			else
			{
				try
				{
					// DATE_FORMAT is shared and static. Its zone is forced to UTC before parsing
					// so stored timestamps read as UTC.
					PositionLogBatch.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date nowDate = new Date();
					Date batchDate = PositionLogBatch.DATE_FORMAT.parse(currentBatch.timestamp);

					// Offset in milliseconds from the batch start. For example, a batch at
					// 10:00:00 and now at 10:00:05 gives 5000.
					position.setOffset(nowDate.getTime() - batchDate.getTime());

					currentBatch.addPositionToHistory(position);

					// The whole batch is rewritten on every append.
					FileStorage.deleteInternalFile(context, currentBatch.timestamp+ ".json",
							"elderex_indoor_location_position_history_logs");
					FileStorage.writeInternalString(context,
							LoganSquare.serialize(currentBatch),
							currentBatch.timestamp + ".json",
							"elderex_indoor_location_position_history_logs");

					return true;
				}
				catch (IOException e)
				{
					Log.e(TAG, "Could not save log item to file!");
					e.printStackTrace();
				}
				catch (ParseException e)
				{
					Log.e(TAG, "Could not parse last log timestamp!");
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * Loads the stored batch with the latest timestamp.
	 *
	 * @return latest batch, or null if it could not be read
	 */
	private static PositionLogBatch loadLatestBatch(Context context)
	{
		// Starts at 0, so with no parseable batch the lookup uses the file for time 0. Unparseable
		// timestamps are skipped.
		long latestTimestamp = 0;
		PositionLogBatch.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

		for (PositionLogBatch batch : loadAllBatches(context))
		{
			try
			{
				long thisTimestamp = PositionLogBatch.DATE_FORMAT.parse(batch.timestamp).getTime();

				if (thisTimestamp > latestTimestamp) latestTimestamp = thisTimestamp;
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		PositionLogBatch latestBatch = null;

		// The file is found by formatting the latest time back to text. This works only while
		// file names are exactly the DATE_FORMAT output plus ".json".
		try (FileInputStream latestFile = FileStorage.openInternalFile(context,
				PositionLogBatch.DATE_FORMAT.format(new Date(latestTimestamp)) + ".json",
				"elderex_indoor_location_position_history_logs"))
		{
			latestBatch = LoganSquare.parse(latestFile, PositionLogBatch.class);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return latestBatch;
	}

	/**
	 * Parses every .json file in the log directory. Files that fail to parse are logged and
	 * skipped.
	 */
	static ArrayList<PositionLogBatch> loadAllBatches(Context context)
	{
		FileInputStream file;
		ArrayList<PositionLogBatch> batchList = new ArrayList<>();

		File[] files = context.getDir("elderex_indoor_location_position_history_logs", Context.MODE_PRIVATE).getAbsoluteFile().listFiles();

		// Iterates over a copy, so iter.remove() drops an entry only from that copy, never from
		// disk.
		for (Iterator<File> iter = new ArrayList<>(Arrays.asList(files)).iterator(); iter.hasNext(); )
		{
			File f = iter.next();

			if (!f.isDirectory() && f.getName().endsWith(".json"))
			{
				file = FileStorage.openInternalFile(context, f.getName(), "elderex_indoor_location_position_history_logs");

				try
				{
					PositionLogBatch batch = LoganSquare.parse(file, PositionLogBatch.class);

					if (batch != null) batchList.add(batch);
					else iter.remove();
				}
				catch (IOException e)
				{
					Log.e(TAG, "log file" + f.getName() + " is corrupted");
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if (file != null) file.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		return batchList;
	}
}
