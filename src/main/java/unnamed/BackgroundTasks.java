package unnamed;

/**
 * Runs a job of the home screen in the background (on ThreadUtils' pool).
 */
public class BackgroundTasks {
    public static void execute(Runnable task) {
        ThreadUtils.execute(task);
    }
}
