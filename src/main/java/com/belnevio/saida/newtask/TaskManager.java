package com.belnevio.saida.newtask;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * It's a thread manager, which has vary threads
 */
public class TaskManager {

	/**
	 * Keyed by the task class's simple name, so one single task per name; classes sharing a simple
	 * name share the slot.
	 */
	protected Map<String, GenericTask> singleTasks;
	private List<GenericTask> tasks;
	public static final Integer CANCEL_ALL = 1;

	public TaskManager() {
		singleTasks = new HashMap<String, GenericTask>();
		tasks = new ArrayList<GenericTask>();
	}

	protected void addTask(GenericTask task, String type) {
		if (task != null) {
			if (TextUtils.isEmpty(type))
				tasks.add(task);
			else
				singleTasks.put(type, task);
		}
	}

	/**
	 * cancel(true) interrupts running workers; their later onFinish calls find emptied collections
	 * and remove nothing.
	 */
	public void cancelAll() {
		for (GenericTask task : tasks) {
			task.cancel(true);
		}
		for (Map.Entry<String, GenericTask> me : singleTasks.entrySet()) {
			me.getValue().cancel(true);
		}
		tasks.clear();
		singleTasks.clear();
	}

	/**
	 * 
	 * @param taskType
	 *            the name of task class, never null
	 */
	public void cancel(String taskType) {
		GenericTask task = singleTasks.get(taskType);
		if (task != null) {
			task.cancel(true);
			if (getSingletonTask(taskType) == task) {
				singleTasks.remove(taskType);
			} else {
				tasks.remove(taskType);
			}
		}
	}

	public void deleteTask(GenericTask task) {
		if (task != null) {
			String taskName = task.getClass().getSimpleName();
			// Identity check so a finishing task does not evict a newer task registered under the
			// same name.
			if (getSingletonTask(taskName) == task) {
				singleTasks.remove(taskName);
			} else {
				tasks.remove(task);
			}
		}
	}

	/**
	 * It gets a task named taskType
	 * 
	 * @param taskType
	 * @return task if see the taskType, doesn't exist null
	 */
	public GenericTask getSingletonTask(String taskType) {
		return singleTasks.get(taskType);
	}

	/**
	 * It creates a task; if single is true and a task of the same class is
	 * already registered, that task is returned instead of a new one
	 * 
	 * @param taskClass
	 *            Task
	 * @param context
	 *            the context
	 * @param taskLinster
	 *            the callback
	 * @param param
	 *            the param for a task
	 * @param single
	 *            whether is a single task
	 * @return A task instance
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GenericTask runTask(Class taskClass, Context context,
			TaskListener taskLinster, Map<String, Object> param, boolean single) {
		// An existing single task is returned as is; the new listener and param are not applied to
		// it.
		GenericTask task = singleTasks.get(taskClass.getSimpleName());
		if (!single || task == null) {
			try {
				// Task classes need a public constructor with exactly these four parameter types,
				// or NoSuchMethodException leaves task null.
				Constructor constructor = taskClass.getConstructor(Context.class,
						TaskManager.class, TaskListener.class, Map.class);
				task = (GenericTask) constructor.newInstance(context, this,
						taskLinster, param);

				// Registration and start happen only for single tasks; with single false the new
				// task is returned without being started.
				if (task != null && single) {
					addTask(task, taskClass.getSimpleName());
					// executeOnExecutor exists from API 11; each start gets its own cached thread
					// pool, so single tasks do not queue behind one another.
					if (Build.VERSION.SDK_INT >= 11) {
						task.executeOnExecutor(Executors
								.newCachedThreadPool(), param);
					} else {
						task.execute(param);

					}
				}

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				task = null;
			}
		}
		return task;
	}

}
