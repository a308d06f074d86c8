/*
 * Producer side of the task queue, adding push and clear to the consuming TaskSource.
 */
package engine.com.att.connect.http;

public interface TaskQueue extends TaskSource {
	void push(HttpTask httpTask);
	void clear();
}
