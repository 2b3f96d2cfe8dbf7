/*
 * On a background thread, checks `InetC.isModal` every 500 ms for at most 60 tries (30000 ms). As
 * soon as it reports no modal state, it calls `CLITool.toFront` once on the stored window. All
 * calls share one instance, so a second `exec` replaces `c_win` for any poll that is still
 * running.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.Window;

public class ExitModal implements Runnable {
	private Window c_win;
	private static ExitModal cem = new ExitModal();
	public static void exec(Window w) {
		cem.c_win = w;
		new Thread(cem).start();
	}
	public void run() {
		try {
			for (long i = 0; i < 30000; i += 500) {
				if (!InetC.isModal()) {
					CLITool.toFront(c_win, false);
					break;
				}
				Thread.sleep(500);
			}
		} catch (Exception ex) {
		}
	}
}
