/*
 * Adapts an HttpTaskQueue to the TaskQueue interface. take pops the next task, and requeue pushes
 * a retried task back exactly as if it were new.
 */
package engine.com.att.connect.http;

public final class SimpleHttpTaskQueue implements TaskQueue {

	private HttpTaskQueue taskList;

	public SimpleHttpTaskQueue() {
		this.taskList = new HttpTaskQueue();
	}

	@Override
	public final void push(HttpTask task) {
		this.taskList.push(task);
	}
	
	@Override
	public final void clear() {
		this.taskList.clear();
	}

	@Override
	public final HttpTask take() {
		return this.taskList.pop();
	}

	@Override
	public final void requeue(HttpTask task) {
		this.push(task);

	}

	@Override
	public final String toString() {
		return "SimpleHttpTaskQueue";
	}
}
