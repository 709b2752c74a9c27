package com.pridatra.moa.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued tasks one at a time, in FIFO order, on a single worker from the executor.
 */
public class TaskQueue {

	private boolean workerRunning = true;
	private final LinkedBlockingQueue<Runnable> taskList = new LinkedBlockingQueue<Runnable>();
	private ExecutorService executorService = null;

	public TaskQueue() {
		executorService = MoaUtil.getExecutorService();
		startTask();
	}

	/**
	 * Description: Release resources
	 */
	public void destroy() {
		// The flag is cleared before the notify, so the woken worker leaves its loop.
		workerRunning = false;

		synchronized (taskList) {
			// wake the waiting worker so it can exit
			taskList.notifyAll();
		}

		executorService.shutdownNow();
	}

	/**
	 * Description: add task
	 * 
	 * @param r
	 */
	public void addTask(final Runnable r) {
		// addTask
		taskList.add(r);

		// Wake the worker thread waiting for tasks
		synchronized (taskList) {
			taskList.notifyAll();
		}
	}

	/**
	 * Description: start the task
	 */
	private void startTask() {
		executorService.execute(new Runnable() {
			public void run() {
				while (workerRunning) {
					// Queue is empty, wait for new tasks; checked under the lock that addTask
					// notifies with, so a task added just before the wait is not missed
					synchronized (taskList) {
						if (taskList.size() == 0) {
							try {
								// An interrupt is only printed; the loop then goes back to
								// checking workerRunning.
								taskList.wait(); // waiting for notify
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					// start FIFO task mechanism of task processing
					retry();
				}
			}

			/**
			 * FIFO task processing mechanism
			 */
			private void retry() {
				try {
					while (true) {
						Runnable task = taskList.poll();
						if (task == null)
							break;
						// A throwing task ends this drain. The remaining tasks run on the next
						// pass of the outer loop.
						task.run();
					}
				} catch (Throwable t) {
					/* Exceptions thrown by tasks are ignored */
				}
			}
		});
	}
}
