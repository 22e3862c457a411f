/*
 * Holds one LooperThread per kind of background work, each created when the class loads and kept
 * in volatile static fields so a thread that reassigns one is seen by all other threads.
 */
package unnamed;

public final class ControllerThreads {

	public static volatile LooperThread searchThread = new LooperThread("searchTask");
	public static volatile LooperThread chatroomThread = new LooperThread("chatroomControllerThread");
	public static volatile LooperThread messageThread = new LooperThread("messageControllerThread");
	public static volatile LooperThread connectionThread = new LooperThread("connectionControllerThread");
	public static volatile LooperThread commandThread = new LooperThread("commandControllerThread");
	public static volatile LooperThread dbThread = new LooperThread("dbThread");

	public static volatile LooperThread importThread = new LooperThread("importTask");
	/**
	 * Built with the same name string as importThread, so the name alone does not tell the two
	 * apart.
	 */
	public static volatile LooperThread importThreadAlt = new LooperThread("importTask");
}
