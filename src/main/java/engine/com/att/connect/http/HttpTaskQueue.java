/*
 * Unbounded FIFO queue whose blocking is built on this object's monitor. push appends and wakes
 * one waiting taker. take blocks until a task arrives, or returns null when interrupted. requeue
 * appends at the tail, so a retried task runs after those already waiting. Task priority plays no
 * part in ordering.
 */
package engine.com.att.connect.http;

import java.util.ArrayList;
import java.util.List;

import com.att.log.Logger2;

public final class HttpTaskQueue implements TaskQueue { 

	private List<HttpTask> queue;

	public HttpTaskQueue() {
		queue = new ArrayList<HttpTask>();
	}

	@Override
	public final synchronized void push(HttpTask httpTask) {
		new StringBuilder(" TQ pushed (Size: ").append(queue.size()).append("): ").append(httpTask);

		queue.add(httpTask);
		// One push adds one task, so waking a single waiting taker is enough.
		notify();
	}

	@Override
	public final synchronized void clear() {
		new StringBuilder("size before clear: ").append(queue.size());
		// Discards pending tasks without notifying their requests.
		queue.clear();
	}

	/*
	 * Blocks until a task is available; returns null when interrupted.
	 */
	public final synchronized HttpTask pop() {
		HttpTask task;
		// The size is checked again after each wakeup, so a spurious wakeup just waits again.
		do
			try {
				if (queue.size() != 0) {
					task = queue.remove(0);
					new StringBuilder(" TQ popped: ").append(task).append(" Queue Size: ").append(queue.size());
					return task;
				}
				wait();
			} catch (InterruptedException e) {
				Logger2.warn(e);
				task = null;
				return task;
			}
		while (true);
	}

	@Override
	public final HttpTask take() {
		return pop();
	}

	@Override
	public final void requeue(HttpTask task) {
		// The size here is read before push takes the lock.
		new StringBuilder(" TQ retry: ").append(task).append(" Queue Size: ").append(queue.size());
		push(task);
	}

	@Override
	public final String toString() {
		return "HttpTaskQueueImpl";
	}
}
