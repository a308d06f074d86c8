/*
 * Consumer side: take the next task, or hand a task back with requeue.
 */
package engine.com.att.connect.http;

public interface TaskSource {
	HttpTask take(); 
	
	void requeue(HttpTask t);
	
}
