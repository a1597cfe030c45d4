/*
 * Detects walking steps from a stream of vertical acceleration values and derives step length,
 * speed and a moving/stopped state from them. Each value passes through StepComputeTask: it is
 * smoothed and appended to a 25-sample history, and detectSteps turns each valley followed by a
 * peak into a buffered step. The steps from about the last two seconds set the shared STEP_LENGTH
 * and the speed. Listeners hear of movement starting, of each step once, and of movement stopping
 * 5 s after the last step batch, while takeNewSteps lets a caller collect each step once. The task
 * and takeNewSteps share the buffers under this object's lock.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.elderex.indoorlocation.ElderexMotionMonitorListener;
import com.elderex.indoorlocation.ElderexStep;
import com.elderex.indoorlocation.implementation.motion.BufferedStep;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Step detection algorithm.
 */
public class MotionMonitor {
    public Context context;
    /**
     * A copy-on-write set, so listeners can be added or removed while the step task or the handler
     * is iterating over them.
     */
    public CopyOnWriteArraySet<ElderexMotionMonitorListener> listeners = new CopyOnWriteArraySet<ElderexMotionMonitorListener>();
    public volatile boolean running = false;
    /**
     * Only "MALE", "FEMALE" and "UNKNOWN" change the step length; any other value leaves
     * ElderexStep.STEP_LENGTH as it was.
     */
    public String gender = "UNKNOWN";
    /**
     * Multiplied straight into the step length, so it must be in the same unit as
     * ElderexStep.STEP_LENGTH, which is capped at 1.2.
     */
    public double userHeight = 1.77;
    public SensorMotionTracker motionSensors = null;
    /**
     * Set once at least two steps are buffered and cleared by stopTask; takeNewSteps returns an
     * empty list while this is false.
     */
    public boolean moving;
    float heading;
    private float filterDepth = 8.0f;
    private final float filterAlpha = 0.1f;
    /**
     * With depth 8 and alpha 0.1 the gain is 0.1 / (0.125 + 0.1) ≈ 0.444, so each new value moves
     * the filtered acceleration about 44% of the way toward it.
     */
    private final float filterGain = filterAlpha / ((1.0f / filterDepth) + filterAlpha);
    /**
     * Rolling window of filtered samples, oldest first, capped at 25; detectSteps rescans all of
     * it on every new value.
     */
    private final ArrayList accelHistory = new ArrayList();
    /**
     * Steps in detection order, aged out after two seconds; it drives step-length adaptation,
     * speed, and the step callbacks.
     */
    private final ArrayList stepBuffer = new ArrayList();
    private float speed = 0.0f;
    private float filteredAcceleration = 0.0f;
    /**
     * Epoch milliseconds of the peak most recently reported as a step; a valley must lie more than
     * 100 ms from it to start a new step.
     */
    private long lastStepTime = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the monitor, so stopTask
     * runs there.
     */
    private Handler handler = new Handler();
    /**
     * Posted 5 s after each batch of new steps while moving and cancelled by the next batch, so
     * movement ends after 5 s without detected steps.
     */
    private Runnable stopTask = new Runnable() {
        @Override
        public final void run() {
            MotionMonitor self = MotionMonitor.this;
            self.moving = false;

            for (final ElderexMotionMonitorListener l : self.listeners) {
                l.onMovementChanged(false);
            }
        }
    };

    static {
        MotionMonitor.class.getCanonicalName();
    }

    public MotionMonitor(Context context) {
        this.moving = false;
        this.context = context;
    }

    /**
     * Returns each buffered step at most once by setting its flushed flag. A step that ages out of
     * the two-second buffer before a call is never returned. The lock is the same one the step
     * task holds.
     */
    public final synchronized ArrayList takeNewSteps() {
        ArrayList result = new ArrayList();
        if (moving) {
            for (BufferedStep step : (ArrayList<BufferedStep>) stepBuffer) {
                if (!step.flushed) {
                    step.flushed = true;
                    result.add(step);
                }
            }
        }

        return result;
    }

    /**
     * Filters the candidate list in place and returns the same list. It drops samples already
     * reported and peaks outside (0.5, 2.94) and valleys outside (-2.94, -0.5); for example, a
     * peak of 3.1 or a valley of -0.2 is removed, while a peak of 1.2 stays.
     */
    private static ArrayList pruneSteps(ArrayList inputData) {
        Iterator it = inputData.iterator();

        while (it.hasNext()) {
            AccelSample data = (AccelSample) it.next();
            if (data.reported) {
                it.remove();
            } else {
                if (data.isPeak) {
                    if (!(data.value < 2.94d && data.value > 0.5d)) {
                        it.remove();
                    }
                } else if (data.isValley) {
                    if (!(data.value < -0.5d && data.value > -2.94d)) {
                        it.remove();
                    }
                }
            }
        }
        return inputData;
    }

    /**
     * Finds local extremes in the window, prunes them, and turns each valley immediately followed
     * by a peak into a step. It returns null when the window has fewer than 6 samples, when no
     * extreme is found, or when pruning empties the list. Otherwise it returns a possibly empty
     * list.
     */
    private synchronized ArrayList detectSteps(List values) {
        ArrayList steps = null;
        if (!(values == null || values.size() < 6)) {
            steps = null;
            // Stopping at size - 2 keeps i + 2 in range, so every sample except the first and last
            // is tested once as the middle; equal neighbours mark nothing.
            for (int i = 0; i < values.size() && i < values.size() - 2; i++) {
                double before = ((AccelSample) values.get(i)).value;
                AccelSample next = (AccelSample) values.get(i + 1);
                double middle = (double) next.value;
                double after = ((AccelSample) values.get(i + 2)).value;
                if (before < middle && after < middle) {
                    // Flags are set on the history objects themselves, so they persist while the
                    // sample stays in the 25-sample window and is scanned again.
                    next.isPeak = true;
                    if (steps == null) {
                        steps = new ArrayList();
                    }
                    steps.add(next);
                } else if (before > middle && after > middle) {
                    next.isValley = true;
                    if (steps == null) {
                        steps = new ArrayList();
                    }
                    steps.add(next);
                }
            }
        }

        if (steps != null) {
            steps = pruneSteps(steps);
            if (steps.size() > 0) {
                List edges = new ArrayList();
                // A peak counts only when the entry just before it in the pruned list is a valley;
                // valley -1.0 then peak 1.2 qualifies, two peaks in a row do not.
                for (int i = 1; i < steps.size(); i++) {
                    AccelSample step = (AccelSample) steps.get(i);
                    if (step.isPeak) {
                        AccelSample prevStep = (AccelSample) steps.get(i - 1);
                        if (prevStep.isValley) {
                            // Measured from the valley to the last reported peak; for example, a
                            // valley 80 ms from it is ignored and one 150 ms away lets its peak
                            // count.
                            long gap = Math.abs(lastStepTime - prevStep.timeStamp.getTime());
                            if (gap < 0 || (gap > 0 && gap > 100)) {
                                // Marking the peak reported makes pruneSteps drop it on later
                                // scans, so a peak that stays in the window for many calls is
                                // counted once.
                                step.reported = true;
                                lastStepTime = step.timeStamp.getTime();
                                edges.add(step);
                            }
                        }
                    }
                }

                ArrayList eventList = new ArrayList();
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    AccelSample data = (AccelSample) it.next();
                    // contains uses AccelSample.equals, so samples are matched by time and value.
                    if (edges.contains(data)) {
                        // Each step takes the peak's time, the current heading in degrees, and the
                        // STEP_LENGTH in effect now; the adaptation that follows in the task
                        // affects only later steps.
                        eventList.add(new BufferedStep(data.timeStamp, heading, ElderexStep.STEP_LENGTH));
                    }
                }
                return eventList;
            }
        }
        return null;
    }

    /**
     * One task is created per incoming value. Its work runs under the monitor's lock, and its
     * results reach listeners on the main thread through onPostExecute.
     */
    final class StepComputeTask extends AsyncTask<Float, Void, Void> {
        private MotionMonitor owner;

        private StepComputeTask() {
            owner = MotionMonitor.this;
        }

        /**
         * Entry point used by MotionForwarder; the byte argument is ignored.
         */
        StepComputeTask(byte b) {
            this();
        }

        @Override
        protected final Void doInBackground(Float[] params) {
            // Holding the monitor lock keeps takeNewSteps from reading the step buffer while this
            // task changes it.
            synchronized (MotionMonitor.this) {
                return computeStep(params);
            }
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Listeners get the filtered acceleration and then the speed as they stand after this
            // task, even if the computation threw.
            for (final ElderexMotionMonitorListener l : owner.listeners) {
                l.onVerticalAccelerationUpdate(owner.filteredAcceleration);
            }

            for (final ElderexMotionMonitorListener l : owner.listeners) {
                l.onSpeedChanged(owner.speed);
            }
        }

        private Void computeStep(Float... accelArray) {
            try {
                // Background thread: filtering and step detection.
                MotionMonitor owner = MotionMonitor.this;

                float accel = (float) accelArray[0];
                // Exponential smoothing: from 0.0, a value of 1.0 gives about 0.444, and a second
                // 1.0 gives about 0.691.
                owner.filteredAcceleration = owner.filteredAcceleration + (accel - owner.filteredAcceleration) *
                        owner.filterGain;

                // Samples are stamped with the time the task runs, not the sensor event time.
                owner.accelHistory.add(new AccelSample(new Date(), owner.filteredAcceleration));

                if (owner.accelHistory.size() > 25) {
                    owner.accelHistory.remove(0);
                }

                List newSteps = owner.detectSteps(owner.accelHistory);

                // New steps lead to the full update, including the movement and step callbacks.
                // Without new steps, the else branch only ages the buffer and updates step length
                // and speed.
                if (newSteps != null && newSteps.size() != 0) {
                    owner.stepBuffer.addAll(newSteps);

                    // Discard steps older than two seconds
                    for (Iterator<BufferedStep> it = owner.stepBuffer.iterator(); it
                            .hasNext(); ) {
                        BufferedStep step = it.next();
                        // Age is checked against the current clock, so the buffer drains about two
                        // seconds after the last step even without new input.
                        if (step.timeStamp.getTime() < System.currentTimeMillis() -
                                2000) {
                            it.remove();
                        }
                    }

                    // Adapt the step length to the current step frequency.
                    if (owner.stepBuffer.size() >= 2) {
                        List recentSteps = owner.stepBuffer;
                        double intervalSum = 0.0d;
                        for (int i = 0; i < recentSteps.size(); i++) {
                            if (i + 1 < recentSteps.size()) {
                                intervalSum += (double) (((BufferedStep) recentSteps.get(i + 1)).timeStamp.getTime()
                                        - ((BufferedStep) recentSteps.get(i)).timeStamp.getTime());
                            }
                        }
                        // steps per second
                        double average = 1.0d / (intervalSum / (recentSteps.size() - 1) / 1000.0d);

                        // A rate below 1.1 is raised to 1.1, a rate above 1.4 is multiplied by
                        // (rate − 0.1) so 2.0 becomes 3.8, and a rate in between is kept.
                        if (average < 1.1d) {
                            average = 1.1d;
                        } else if (average > 1.3999999999999999d) {
                            average *= average - 1.1d + 1.0d;
                        }


                        // This is the formula for UNKNOWN. With height 1.77 and rate 3.8 it gives
                        // 0.3057 × 1.77 × 1.1 × √3.8 ≈ 1.16, and at rate 1.1 about 0.62.
                        double round = GeoMath.roundTo((0.3057d * owner.userHeight *
                                1.1d) * Math.sqrt(average), 2);

                        // MALE uses 0.3139 (≈ 1.19 for the same inputs) and FEMALE 0.2975, each
                        // capped at 1.2; STEP_LENGTH is static, so every step created afterwards
                        // uses it.
                        switch (owner.gender) {
                            case "MALE":
                                round = GeoMath.roundTo(((0.3139d * owner.userHeight) *
                                        1.1d) * Math.sqrt(average), 2);
                                if (round > 1.2d) {
                                    ElderexStep.STEP_LENGTH = 1.2d;
                                    break;
                                } else {
                                    ElderexStep.STEP_LENGTH = round;
                                    break;
                                }
                            case "FEMALE":
                                round = GeoMath.roundTo(((0.2975d * owner.userHeight) *
                                        1.1d) * Math.sqrt(average), 2);
                                if (round > 1.2d) {
                                    ElderexStep.STEP_LENGTH = 1.2d;
                                    break;
                                } else {
                                    ElderexStep.STEP_LENGTH = round;
                                    break;
                                }
                            case "UNKNOWN":
                                ElderexStep.STEP_LENGTH = round > 1.2d ? 1.2d : round;
                                break;
                            default:
                                break;
                        }


                    }

                    // Speed is the summed length of the buffered steps over the seconds from the
                    // first to the last. Three steps of 0.62 spanning 1.0 s give 1.86. With one
                    // step the old speed stays; with none it decays, as described below.
                    if (owner.stepBuffer.size() > 1) {

                        double sumStepSize = 0.0d;
                        double timeDiff = ((double) (((BufferedStep) owner.stepBuffer.get(owner.stepBuffer.size() - 1)).timeStamp.getTime() -
                                ((BufferedStep) owner.stepBuffer.get(0)).timeStamp.getTime())) / 1000.0d;

                        for (Object currentStep : owner.stepBuffer) {
                            sumStepSize += ((ElderexStep) currentStep).length;
                        }
                        owner.speed = (float) (sumStepSize / timeDiff);
                    } else if (owner.stepBuffer.size() == 0) {
                        // Decays by a quarter per call while above 0.3, so 1.0 becomes 0.75 and
                        // then about 0.56, and snaps to 0 once at or below 0.3.
                        if (((double) owner.speed) > 0.3d) {

                            owner.speed = (float) (((double) owner.speed) * 0.75d);
                        } else {
                            owner.speed = 0.0f;
                        }
                    }

                    owner.speed = (float) GeoMath.roundTo(owner.speed, 2);

                    // If we're not moving, but steps are being computed, then we must have just started moving
                    if (!owner.moving && owner.stepBuffer.size() > 1) {
                        owner.moving = true;
                        Iterator listenerIterator = owner.listeners.iterator();

                        while (listenerIterator.hasNext()) {
                            ElderexMotionMonitorListener listener = (ElderexMotionMonitorListener)
                                    listenerIterator.next();
                            listener.onMovementChanged(true);
                        }

                        // Arms the stop timer on the first batch; the block below re-arms it
                        // anyway because moving is now true.
                        owner.handler.removeCallbacks(owner.stopTask);
                        owner.handler.postDelayed(owner.stopTask, 5000);
                    }

                    // Every batch while moving pushes the stop timer back 5 s. It then sends each
                    // buffered step not yet marked buffered, once, so the steps that triggered
                    // movement are announced as well.
                    if (owner.moving) {
                        owner.handler.removeCallbacks(owner.stopTask);
                        owner.handler.postDelayed(owner.stopTask, 5000);
                        Iterator stepIterator = owner.stepBuffer.iterator();
                        while (stepIterator.hasNext()) {
                            BufferedStep step = (BufferedStep)
                                    stepIterator.next();
                            if (!step.buffered) {
                                step.buffered = true;

                                Iterator listenerIterator = owner.listeners.iterator();
                                while (listenerIterator.hasNext()) {
                                    ElderexMotionMonitorListener listener = (ElderexMotionMonitorListener)
                                            listenerIterator.next();
                                    listener.onStepDetected(step);
                                }
                            }
                        }
                    }
                } else {

                    // Without new steps, the same ageing, step-length and speed updates run, but
                    // no movement change or step is announced; only stopTask ends movement.
                    Iterator it;
                    // Discard steps older than two seconds
                    for (it = owner.stepBuffer.iterator(); it.hasNext(); ) {
                        BufferedStep step = (BufferedStep)
                                it.next();
                        if (step.timeStamp.getTime() < System.currentTimeMillis() -
                                2000) {
                            it.remove();
                        }
                    }

                    // Adapt the step length to the current step frequency.
                    if (owner.stepBuffer.size() >= 2) {
                        List recentSteps = owner.stepBuffer;
                        double intervalSum = 0.0d;
                        for (int i = 0; i < recentSteps.size(); i++) {
                            if (i + 1 < recentSteps.size()) {
                                intervalSum += (double) (((BufferedStep) recentSteps.get(i + 1)).timeStamp.getTime()
                                        - ((BufferedStep) recentSteps.get(i)).timeStamp.getTime());
                            }
                        }
                        // steps per second
                        double average = 1.0d / (intervalSum / (recentSteps.size() - 1) / 1000.0d);

                        if (average < 1.1d) {
                            average = 1.1d;
                        } else if (average > 1.3999999999999999d) {
                            average *= average - 1.1d + 1.0d;
                        }


                        double round = GeoMath.roundTo((0.3057d * owner.userHeight *
                                1.1d) * Math.sqrt(average), 2);

                        switch (owner.gender) {
                            case "MALE":
                                round = GeoMath.roundTo(((0.3139d * owner.userHeight) *
                                        1.1d) * Math.sqrt(average), 2);
                                if (round > 1.2d) {
                                    ElderexStep.STEP_LENGTH = 1.2d;
                                    break;
                                } else {
                                    ElderexStep.STEP_LENGTH = round;
                                    break;
                                }
                            case "FEMALE":
                                round = GeoMath.roundTo(((0.2975d * owner.userHeight) *
                                        1.1d) * Math.sqrt(average), 2);
                                if (round > 1.2d) {
                                    ElderexStep.STEP_LENGTH = 1.2d;
                                    break;
                                } else {
                                    ElderexStep.STEP_LENGTH = round;
                                    break;
                                }
                            case "UNKNOWN":
                                ElderexStep.STEP_LENGTH = round > 1.2d ? 1.2d : round;
                                break;
                            default:
                                break;
                        }


                    }

                    if (owner.stepBuffer.size() > 1) {

                        double sumStepSize = 0.0d;
                        double timeDiff = ((double) (((BufferedStep) owner.stepBuffer.get(owner.stepBuffer.size() - 1)).timeStamp.getTime() -
                                ((BufferedStep) owner.stepBuffer.get(0)).timeStamp.getTime())) / 1000.0d;

                        for (it = owner.stepBuffer.iterator(); it.hasNext(); ) {
                            ElderexStep currentStep = (ElderexStep) it.next();
                            sumStepSize += currentStep.length;
                        }
                        owner.speed = (float) (sumStepSize / timeDiff);
                    } else if (owner.stepBuffer.size() == 0) {
                        if (((double) owner.speed) > 0.3d) {

                            owner.speed = (float) (((double) owner.speed) * 0.75d);
                        } else {
                            owner.speed = 0.0f;
                        }
                    }

                    owner.speed = (float) GeoMath.roundTo(owner.speed, 2);
                }
            } catch (Exception e) {
                // An exception abandons the rest of this value's processing, but the task still
                // completes, so onPostExecute reports the last values.
                e.printStackTrace();
            }

            return null;
        }
    }
}
