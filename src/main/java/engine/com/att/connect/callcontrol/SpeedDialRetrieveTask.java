/*
 * Runs the loader's tasks one at a time on the loader's executor, waiting for each result before
 * starting the next. The first unsuccessful result or exception clears everything gathered so far.
 * The executor is shut down in every case, and the speed-dial list is posted afterwards, empty
 * when a reset happened.
 */
package engine.com.att.connect.callcontrol;

import com.att.log.Logger2;
import engine.com.att.connect.callcontrol.SpeedDialNumbersLoader.TaskResult;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class SpeedDialRetrieveTask implements Runnable {
    final DialInManager manager;

    public SpeedDialRetrieveTask(DialInManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        Callable<TaskResult> lastCallable = null;
        SpeedDialNumbersLoader loader = this.manager.retriever;
        Logger2.info(" start retrieve");
        try {
            Iterator<Callable<TaskResult>> it = loader.tasks.iterator();
            while (it.hasNext()) {
                Callable<TaskResult> task = it.next();
                FutureTask<TaskResult> future = new FutureTask<>(task);
                Logger2.info(" speed dial retriever start task: %s", task);
                loader.executor.execute(future);
                // get blocks until the task finishes, so each task starts only after the previous
                // one has completed.
                TaskResult result = future.get();
                Logger2.info(" speed dial retriever end task: %s", task);
                if (!result.success) {
                    Logger2.warn(" speed dial retriever failed in task: %s ", task.toString());
                    Logger2.warn(" snapshot data before reset%s ", loader);
                    reset(loader);
                    break;
                }
                // Records the last task that succeeded. The exception log uses it and shows null
                // when the first task fails.
                lastCallable = task;
            }
        } catch (Exception e) {
            Logger2.error(e, " during last task %s got exception: ", lastCallable);
            reset(loader);
        } finally {
            // Because the shutdown runs in finally, it also happens after a reset or an exception.
            loader.executor.shutdownNow();
        }
        // Posting happens even after a failure, with the lists already cleared by reset.
        loader.postSpeedDialList();
    }

    /**
     * Wipes everything the loader gathered, so nothing half-filled is posted.
     */
    private static void reset(SpeedDialNumbersLoader loader) {
        // Clearing the task list is safe on the failure path, because the loop breaks straight
        // after reset and never advances the iterator again.
        loader.tasks.clear();
        loader.simCountryCode = null;
        loader.simCountryName = null;
        loader.operatorCountryCode = null;
        loader.operatorCountryName = null;
        loader.bodyInviteByEmail = null;
        loader.attTeleConferenceTableURL = null;
        loader.tableHtml = null;
        loader.parsedSpeedDialNumbers.clear();
        loader.speedDialNumbers.clear();
    }
}
