package engine.com.att.connect;

import engine.com.att.connect.states.StateSwitchConference;

/**
 * Switches from the current conference to the one of the task's invitation: the task's values
 * are handed, in order, to StateSwitchConference, which leaves the meeting and starts GG login
 * for the new one.
 */
final class StartMeetingRunner implements Runnable {
    final StartMeetingTask task;

    StartMeetingRunner(StartMeetingTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ConnectController controller = task.conference;
        controller.stateMachine.setStateAsync(new StateSwitchConference(controller.stateMachine, task.app, task.handler,
                task.activityClass, task.invitation, task.username, task.password, task.firstName, task.lastName,
                task.email));
    }
}
