/*
 * enter and complete bracket each part of the job. Whichever of complete or setOnComplete finds
 * nothing pending while a task is set takes the task and clears it under the lock, then runs it
 * after releasing the lock. So the task runs once, on the thread that made the last call.
 */
package sync;

/**
 * Counts parts of a job that have started and not yet completed, and runs a task once all have completed.
 */
public class CompletionCounter {
    private int pending;
    private Runnable onComplete;

    public synchronized void enter() {
        pending++;
    }

    public void complete() {
        Runnable task;
        synchronized (this) {
            pending--;
            // With enter, enter, setOnComplete(t): pending is 2, so nothing runs; the first
            // complete leaves 1, and the second leaves 0 and runs t.
            task = takeTaskIfDone();
        }
        if (task != null) {
            task.run();
        }
    }

    /** The task runs once, when every entered part has completed (at once if none is pending). */
    public void setOnComplete(Runnable task) {
        synchronized (this) {
            onComplete = task;
            task = takeTaskIfDone();
        }
        if (task != null) {
            task.run();
        }
    }

    private Runnable takeTaskIfDone() {
        // Only pending > 0 blocks, so a count pushed below zero by extra completes also counts as
        // done.
        if (pending > 0 || onComplete == null) {
            return null;
        }
        Runnable task = onComplete;
        // Clearing the task means later completes find nothing to run.
        onComplete = null;
        return task;
    }
}
